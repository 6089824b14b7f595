package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.Model.MessagesModel;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/** The Messages tab lists the server's messages, sends new ones and keeps a draft. */
public class MessagesTest extends AppTest {

    private TabActivity tab;

    private void openMessagesTab() {
        logInDemoUser();
        tab = launch(TabActivity.class);
        await(() -> MessagesModel.messagesList.size() == 2);
        selectTab(2);
    }

    private void selectTab(int position) {
        assertTrue(tab.bottomNavigation.getViewAtPosition(position).performClick());
        settle();
    }

    private RecyclerView list() {
        return tab.findViewById(R.id.messages_list_view);
    }

    private TextView row(int position, int id) {
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsMarksReadSendsAndKeepsDraft() {
        openMessagesTab();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Welcome to the app! Message us here any time.", row(0, R.id.message_txt).getText().toString());
        await(() -> server.messages.stream().allMatch(m -> m.get("read").equals("1")));

        // A draft survives leaving the tab and comes back in the field.
        type(tab, R.id.messageTxt, "Half a thought");
        selectTab(3);
        selectTab(2);
        assertEquals("Half a thought", ((TextView) tab.findViewById(R.id.messageTxt)).getText().toString());

        type(tab, R.id.messageTxt, "Can we talk? 5 & 6 = fine");
        click(tab, R.id.sendBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("", ((TextView) tab.findViewById(R.id.messageTxt)).getText().toString());
        assertEquals("Can we talk? 5 & 6 = fine", row(2, R.id.message_txt).getText().toString());
        await(() -> server.messages.size() == 3);
        Map<String, String> sent = server.messages.get(2);
        assertEquals("Can we talk? 5 & 6 = fine", sent.get("message"));
        assertEquals("1", sent.get("mesfrom"));

        // After a send, leaving the tab stores no draft.
        selectTab(3);
        selectTab(2);
        assertEquals("", ((TextView) tab.findViewById(R.id.messageTxt)).getText().toString());
    }

    /** The organisation's messages are orange, the user's own grey; dates show as dd/MM/yyyy. */
    @Test
    public void rowsColourByAuthorAndShowTheDay() {
        openMessagesTab();
        assertEquals(Color.rgb(239, 108, 0), row(0, R.id.message_txt).getCurrentTextColor());
        assertEquals("01/03/2024", row(0, R.id.date_txt).getText().toString());
        assertEquals("03/03/2024", row(1, R.id.date_txt).getText().toString());

        type(tab, R.id.messageTxt, "Mine");
        click(tab, R.id.sendBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(65, 74, 78), row(2, R.id.message_txt).getCurrentTextColor());
        // The row added at once carries the date in the form the list reads.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), row(2, R.id.date_txt).getText().toString());
        await(() -> server.messages.size() == 3);
    }

    /** A message the server never gets leaves the list and goes back in the field. */
    @Test
    public void failedSendIsTakenBackToSendAgain() {
        openMessagesTab();
        server.stop();
        type(tab, R.id.messageTxt, "Are you there?");
        click(tab, R.id.sendBtn);
        await(() -> "Please try again!".equals(toast()));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Are you there?", ((TextView) tab.findViewById(R.id.messageTxt)).getText().toString());
    }

    /** Showing the rows again starts no new request threads. */
    @Test
    public void rowsShownAgainStartNoThreads() {
        openMessagesTab();
        long before = volleyThreads();
        list().getAdapter().notifyDataSetChanged();
        settle();
        assertEquals(before, volleyThreads());
    }

    /** A model load that fails tells the user. */
    @Test
    public void failedModelLoadSaysSo() {
        MessagesModel.getInstance().loadData();
        await(() -> "Please try again!".equals(toast()));
    }
}
