/*
 * Shows the shared news list in a RecyclerView backed by NewsListAdapter and the NewsModel
 * singleton. Creating the view records tab 3, clears the news badge on the bottom navigation and
 * attaches an ItemTouchHelper built around the adapter. onListUpdate refreshes the adapter
 * whenever it is called.
 */
package com.torvorix.whatsup.mFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.torvorix.whatsup.Model.News;
import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.SimpleItemTouchHelperCallback;
import com.torvorix.whatsup.mActivities.NewsListAdapter;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.ArrayList;

/**
 * A fragment representing a list of news items.
 */
public class NewsFragment extends Fragment implements NewsModel.OnListUpdateListener{

    private OnNewsItemClickedListener mListener;
    private RecyclerView newsListView;
    private NewsListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void onListUpdate(ArrayList<News> list) {
        // The adapter is null until onCreateView has run, so earlier updates are skipped.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        Context mContext = container.getContext();

        TabActivity.currentItem = 3;

        // Set the adapter
        newsListView = view.findViewById(R.id.news_list_view);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Opens at the top, unlike the messages tab, which opens near the end.
        layoutManager.scrollToPosition(0);

        newsListView.setLayoutManager(layoutManager);

        adapter = new NewsListAdapter(getActivity());

        newsListView.setAdapter(adapter);

        // The divider and badge clearing both need an Activity; with any other context both are
        // skipped.
        if (mContext instanceof Activity){

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(((Activity)mContext),
                    layoutManager.getOrientation());

            newsListView.addItemDecoration(dividerItemDecoration);

            deleteNewsBadges((Activity)mContext);
        }

        // Create new instance to get an update
        NewsModel.getInstance();


        // The callback wraps the adapter so the drag and swipe gestures that ItemTouchHelper
        // detects on rows reach it; attaching binds the helper to this list.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);


        itemTouchHelper.attachToRecyclerView(newsListView);


        return view;
    }

    /**
     * Clears both the stored badge text and the badge shown on tab 3; the lookup expects the
     * activity's layout to contain the bottom navigation view.
     */
    public void deleteNewsBadges(Activity activity){
        TabActivity.newsBadge = "";
        AHBottomNavigation bottomNavigation = activity.findViewById(R.id.myBottomNavigation_ID);
        bottomNavigation.setNotification("",3);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement the interface.
        if (context instanceof OnNewsItemClickedListener) {
            mListener = (OnNewsItemClickedListener) context;
        }
    }

    /**
     * This interface can be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnNewsItemClickedListener {
        void onNewsItemClicked(int position);
    }
}
