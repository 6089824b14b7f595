package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.View.SimpleItemTouchHelperCallback;
import com.torvorix.whatsup.mActivities.MoodActivity;
import com.torvorix.whatsup.mActivities.NewsListAdapter;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The News tab lists news; like, read, share, mood and swipe-to-delete. */
public class NewsTest extends AppTest {

    private TabActivity tab;

    private RecyclerView openNewsTab() {
        logInDemoUser();
        tab = launch(TabActivity.class);
        await(() -> NewsModel.newsList.size() == 2);
        assertTrue(tab.bottomNavigation.getViewAtPosition(3).performClick());
        settle();
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // The screens opened on the way in are not the ones checked here.
        }
        return tab.findViewById(R.id.news_list_view);
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String likes(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.likesTxt)).getText().toString();
    }

    @Test
    public void listsReadsLikesSharesOpensMoodAndSwipeDeletes() throws Exception {
        RecyclerView list = openNewsTab();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Wellbeing week starts on Monday: drop in to the library for free tea and a chat.",
                ((TextView) row(list, 0, R.id.commentTxt)).getText().toString());
        assertEquals("0 likes", likes(list, 0));

        // Opening an unread item lifts the blur and marks it read.
        assertEquals(View.VISIBLE, row(list, 0, R.id.blurLayout).getVisibility());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals(View.GONE, row(list, 0, R.id.blurLayout).getVisibility());
        await(() -> server.newsRead.contains("1/1"));

        row(list, 0, R.id.likeBtn).performClick();
        assertEquals("1 likes", likes(list, 0));
        await(() -> server.newsLiked.contains("1/1"));
        row(list, 0, R.id.likeBtn).performClick();
        assertEquals("0 likes", likes(list, 0));
        await(() -> server.newsLiked.isEmpty());

        row(list, 0, R.id.newsMoodBtn).performClick();
        assertStarted(MoodActivity.class, shadowOf(tab).getNextStartedActivity());

        // Share fetches the picture, then offers it with the text through a chooser.
        row(list, 0, R.id.shareBtn).performClick();
        Intent chooser = awaitStarted(tab);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Wellbeing week starts on Monday: drop in to the library for free tea and a chat.  by @newsapp",
                send.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(Files.size(Paths.get("stubs/server/seed/images/news/news1.png")), image.length());

        // A swipe removes the row and the server drops the item for this user.
        new SimpleItemTouchHelperCallback((NewsListAdapter) list.getAdapter())
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        assertEquals(1, list.getAdapter().getItemCount());
        await(() -> server.newsDeleted.contains("1/1"));
    }

    /**
     * An item the user liked before shows its count with the like button disabled; liking another
     * row counts from that row's own likes. A tall screen shows both rows at once.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void likeCountsFromItsOwnRow() {
        server.newsLiked.add("1/2");
        RecyclerView list = openNewsTab();
        assertEquals("1 likes", likes(list, 1));
        assertFalse(row(list, 1, R.id.likeBtn).isEnabled());

        row(list, 0, R.id.likeBtn).performClick();
        await(() -> server.newsLiked.contains("1/1") && server.newsRead.contains("1/1"));
        assertEquals("1 likes", likes(list, 0));
    }

    /** A like and a read stay on the row when the News tab is shown again. */
    @Test
    public void likeAndReadStayWhenTheTabIsShownAgain() {
        RecyclerView list = openNewsTab();
        row(list, 0, R.id.likeBtn).performClick();
        await(() -> server.newsLiked.contains("1/1") && server.newsRead.contains("1/1"));

        assertTrue(tab.bottomNavigation.getViewAtPosition(0).performClick());
        settle();
        assertTrue(tab.bottomNavigation.getViewAtPosition(3).performClick());
        settle();
        list = tab.findViewById(R.id.news_list_view);
        assertEquals("1 likes", likes(list, 0));
        assertFalse(row(list, 0, R.id.likeBtn).isEnabled());
        assertEquals(View.GONE, row(list, 0, R.id.blurLayout).getVisibility());
    }

    /** Linear lists drag up/down and swipe sideways, grids only drag; rows fade as they are swiped. */
    @Test
    public void touchCallbackFlagsMovesAndFade() {
        RecyclerView list = openNewsTab();
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);

        assertTrue(callback.isItemViewSwipeEnabled());
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END), callback.getMovementFlags(list, first));
        RecyclerView grid = new RecyclerView(tab);
        grid.setLayoutManager(new GridLayoutManager(tab, 2));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0), callback.getMovementFlags(grid, first));

        assertFalse(callback.onMove(list, first, adapter.createViewHolder(list, 1)));
        assertTrue(callback.onMove(list, first, adapter.createViewHolder(list, 0)));
        assertEquals(2, adapter.getItemCount());

        // Starting to swipe an unread row reads it; the row fades with the distance and comes back.
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_SWIPE);
        await(() -> server.newsRead.contains("1/1"));
        first.itemView.layout(0, 0, 400, 100);
        callback.onChildDraw(new Canvas(), list, first, -100, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        assertEquals(0.75f, first.itemView.getAlpha(), 0.001f);
        assertEquals(-100f, first.itemView.getTranslationX(), 0.001f);
        callback.clearView(list, first);
        assertEquals(1f, first.itemView.getAlpha(), 0.001f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A holder reused for another item, as the list does on scrolling, takes that item's like button and text. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void reboundRowTakesItsNewItemsLikeButtonAndText() {
        server.newsLiked.add("1/2");
        server.news.get(1).put("text", "");
        RecyclerView list = openNewsTab();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        assertFalse(row(list, 1, R.id.likeBtn).isEnabled());
        assertEquals(0, row(list, 1, R.id.commentTxt).getLayoutParams().height);

        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, 0);
        assertTrue(holder.itemView.findViewById(R.id.likeBtn).isEnabled());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.itemView.findViewById(R.id.commentTxt).getLayoutParams().height);
    }
}
