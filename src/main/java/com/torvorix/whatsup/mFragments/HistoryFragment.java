/*
 * Shows the diary history as a vertical list with dividers between rows. onCreateView inflates the
 * layout, gives the RecyclerView a linear layout manager scrolled to the top, and sets a
 * HistoryListAdapter built from the hosting activity. onAttach keeps the host as the item-click
 * listener when it implements the nested interface.
 */
package com.torvorix.whatsup.mFragments;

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
import com.torvorix.whatsup.mActivities.HistoryListAdapter;

public class HistoryFragment extends Fragment{

    private OnHistoryItemClickedListener mListener;

    private LinearLayoutManager layoutManager;
    private RecyclerView diaryEntryListView;
    private HistoryListAdapter adapter;

    public HistoryFragment() {
    }

    // Builds the history list view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        diaryEntryListView = (RecyclerView) view.findViewById(R.id.history_list_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        diaryEntryListView.setLayoutManager(layoutManager);
        adapter = new HistoryListAdapter(getActivity());
        diaryEntryListView.setAdapter(adapter);
        // The divider takes its direction from the layout manager, so the lines run between the
        // stacked rows.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        diaryEntryListView.addItemDecoration(itemDecoration);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null.
        if (context instanceof OnHistoryItemClickedListener) {
            mListener = (OnHistoryItemClickedListener) context;
        }
    }

    /**
     * The callback receives the position of the clicked history row.
     */
    public interface OnHistoryItemClickedListener {
        void onHistoryItemClicked(int index);
    }
}
