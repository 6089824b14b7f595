/*
 * Shows the contacts held in ContactsModel as a vertical list with dividers, using
 * ContactsAdapter. onAttach insists that the host implements OnContactsItemClickedListener, and
 * the adapter is built from the host activity so it can take that listener itself. Unlike the
 * category fragment, it registers for no model updates, so nothing tells the adapter when the list
 * changes.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.R;

public class ContactsFragment extends Fragment {

    private OnContactsItemClickedListener mListener;
    private LinearLayoutManager layoutManager;
    private RecyclerView contactsView;
    private ContactsAdapter adapter;

    public interface OnContactsItemClickedListener {
        void onContactsItemClicked(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        contactsView = view.findViewById(R.id.contacts_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A newly created view starts at the top of the list.
        layoutManager.scrollToPosition(0);
        contactsView.setLayoutManager(layoutManager);

        // Given the activity, not this fragment, so the adapter checks the host for the click
        // interface.
        adapter = new ContactsAdapter(getActivity());
        contactsView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        contactsView.addItemDecoration(dividerItemDecoration);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach rather than later.
        if (context instanceof OnContactsItemClickedListener) {
            mListener = (OnContactsItemClickedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnContactsItemClickedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
        mListener = null;
    }


}
