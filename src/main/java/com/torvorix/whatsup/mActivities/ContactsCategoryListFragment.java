/*
 * Builds the vertical, divided category list and keeps it in step with ContactsCategoriesModel.
 * onCreateView creates the adapter and then registers this fragment as the model's update
 * listener, so onListUpdate can refresh the rows when the model reports a change. onAttach
 * requires the host activity to implement the click interface.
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

import com.torvorix.whatsup.Model.ContactsCategories;
import com.torvorix.whatsup.Model.ContactsCategoriesModel;
import com.torvorix.whatsup.R;

import java.util.ArrayList;

public class ContactsCategoryListFragment extends Fragment implements ContactsCategoriesModel.OnListUpdateListener{

    private OnContactsCategoriesItemClickedListener mListener;
    private LinearLayoutManager layoutManager;
    private RecyclerView contactsCategoriesListView;
    private ContactsCategoryListAdapter adapter;

    @Override
    public void onListUpdate(ArrayList<ContactsCategories> contactsCategoriesList) {
        // An update that arrives before onCreateView has built the adapter is ignored; the adapter
        // reads the model directly once it exists.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnContactsCategoriesItemClickedListener {
        void onContactsCategoriesItemClicked(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_category_list, container, false);

        contactsCategoriesListView = view.findViewById(R.id.contacts_categories_list_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        contactsCategoriesListView.setLayoutManager(layoutManager);

        // The adapter is given the host activity, not this fragment, so taps reach the activity's
        // implementation of the click interface.
        adapter = new ContactsCategoryListAdapter(getActivity());
        contactsCategoriesListView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        contactsCategoriesListView.addItemDecoration(dividerItemDecoration);

        // Registered only after the adapter exists, so any update from now on can refresh it.
        ContactsCategoriesModel.getInstance().setOnListUpdateListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here at attach time rather than on a later tap.
        if (context instanceof OnContactsCategoriesItemClickedListener) {
            mListener = (OnContactsCategoriesItemClickedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnContactsCategoriesItemClickedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
        mListener = null;
    }
}
