/*
 * Posts mood entries through the real mood screens and backdates each one on the test server. It
 * then drives the History tab's filter: mood toggle buttons, start and end dates from a date
 * picker, and search, which starts HistoryListActivity with the matching rows. Get all starts the
 * same list with no filter. The second test shows that search starts nothing until at least one
 * mood and both dates are set, counting toasts to prove each refused tap shows exactly one.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.Model.DiaryEntryModel;
import com.torvorix.whatsup.mActivities.HistoryListActivity;
import com.torvorix.whatsup.mActivities.Mood2Activity;
import com.torvorix.whatsup.mActivities.Mood3Activity;
import com.torvorix.whatsup.mActivities.MoodActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The History tab: the diary from the server, filtered by moods and dates. */
public class HistoryTest extends AppTest {

    @Test
    public void historyFiltersByMoodsAndDatesAndGetAllShowsEverything() {
        logInDemoUser();
        // Mood, text and day of each entry; the server stamps the day of posting, moved here.
        postMood(R.id.veryHappyBtn, "sunny", "2024-03-10");
        postMood(R.id.happyBtn, "fine", "2024-03-11");
        postMood(R.id.veryUnhappyBtn, "", "2024-03-12");
        postMood(R.id.veryHappyBtn, "start day", "2024-03-05");
        postMood(R.id.veryUnhappyBtn, "end day", "2024-03-20");
        TabActivity tabs = openHistoryTab();

        // Very happy and very unhappy are chosen, so the happy entry of 11/03 is the one left out.
        click(tabs, R.id.very_happy_button);
        click(tabs, R.id.very_unhappy_button);
        // DatePicker months count from zero, so 2 is March, and the field shows 05/03/2024 as
        // checked next.
        pickDate(tabs, R.id.start_date_edit_text, 2024, 2, 5);
        pickDate(tabs, R.id.end_date_edit_text, 2024, 2, 20);
        assertEquals("05/03/2024", ((TextView) tabs.findViewById(R.id.start_date_edit_text)).getText().toString());
        click(tabs, R.id.search_button);
        // The range includes the days it starts and ends on.
        assertEquals(List.of("sunny 10/03/2024", "I am very unhappy 12/03/2024", "start day 05/03/2024",
                "end day 20/03/2024"), shownList(tabs));

        // Get all ignores the moods and dates still set and lists every entry in the order the
        // server holds them.
        click(tabs, R.id.get_all_button);
        assertEquals(List.of("sunny 10/03/2024", "fine 11/03/2024", "I am very unhappy 12/03/2024", "start day 05/03/2024",
                "end day 20/03/2024"), shownList(tabs));
    }

    @Test
    public void searchNeedsAMoodAndBothDates() {
        logInDemoUser();
        TabActivity tabs = openHistoryTab();
        // Drops intents queued by the login and tab launch, so the final null check sees only what
        // the searches start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The okay mood is now selected but no dates are set, so the search below must still be
        // refused.
        click(tabs, R.id.okay_button);
        // Counts toasts rather than reading the text, because the same message repeats; each
        // refused search must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        click(tabs, R.id.search_button);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please fill in the empty fields", toast());

        pickDate(tabs, R.id.start_date_edit_text, 2024, 0, 1);
        click(tabs, R.id.search_button); // only the start date
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // Both dates are now set and the end date is after the start, so once the mood is
        // deselected it is the only thing missing.
        pickDate(tabs, R.id.end_date_edit_text, 2030, 0, 1);
        click(tabs, R.id.okay_button); // a second tap deselects the mood
        click(tabs, R.id.search_button);
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    /**
     * Position 1 of the bottom navigation is the History tab; the await holds until the static
     * diary list matches the server's entries and the tab's search button exists.
     */
    private TabActivity openHistoryTab() {
        TabActivity tabs = launch(TabActivity.class);
        tabs.bottomNavigation.setCurrentItem(1);
        await(() -> DiaryEntryModel.diaryEntryList.size() == server.diary.size() && tabs.findViewById(R.id.search_button) != null);
        return tabs;
    }

    /**
     * Walks the three mood screens for one button, then stamps the new server entry with the given
     * day at 10:00, so entries posted in one run fall on chosen days.
     */
    private void postMood(int button, String comment, String day) {
        MoodActivity mood = launch(MoodActivity.class);
        click(mood, button);
        Mood2Activity mood2 = launch(Mood2Activity.class, shadowOf(mood).getNextStartedActivity());
        click(mood2, R.id.submitMyMoodBtn);
        Mood3Activity mood3 = launch(Mood3Activity.class, shadowOf(mood2).getNextStartedActivity());
        type(mood3, R.id.commentTxt, comment);
        click(mood3, R.id.submitBtn);
        // posted is the size the diary must reach, for example 3 after two earlier posts, and the
        // new entry then sits at index posted - 1.
        int posted = server.diary.size() + 1;
        await(() -> server.diary.size() == posted);
        server.diary.get(posted - 1).put("time", day + " 10:00:00");
    }

    /**
     * The month is zero-based, as DatePickerDialog uses it; the looper is idled so the date
     * listener fills the field before the next step.
     */
    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the list screen the last tap started and returns each row's text and date. */
    private static List<String> shownList(Activity from) {
        // Only the intent started by the last tap is read, so it must be the search or get-all
        // tap.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertStarted(HistoryListActivity.class, next);
        HistoryListActivity screen = launch(HistoryListActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.history_fragment);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.commentTxt)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.date_txt)).getText());
        }
        return rows;
    }
}
