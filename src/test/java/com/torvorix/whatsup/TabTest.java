/*
 * Tests the main tab screen against the test server. Launching it fills static fields that the
 * tests read directly: TabActivity.contactsHashMap, sosCallNumber, sosTextNumber,
 * NewsModel.newsList and MessagesModel.messagesList. Other tests switch the bottom navigation and
 * check which fragment is shown, check the Me tab's greeting and its six tool buttons, and check
 * that with no user the tabs open log in and finish.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvorix.whatsup.Model.Contacts;
import com.torvorix.whatsup.Model.Messages;
import com.torvorix.whatsup.Model.MessagesModel;
import com.torvorix.whatsup.Model.News;
import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.mActivities.ConcernAndReport.ConcernAndReportInfoActivity;
import com.torvorix.whatsup.mActivities.ContactsCategoryListActivity;
import com.torvorix.whatsup.mActivities.DisclaimerActivity;
import com.torvorix.whatsup.mActivities.LogInActivity;
import com.torvorix.whatsup.mActivities.MoodActivity;
import com.torvorix.whatsup.mActivities.QuestionActivity;
import com.torvorix.whatsup.mActivities.StepsActivity;
import com.torvorix.whatsup.mActivities.TabActivity;
import com.torvorix.whatsup.mActivities.ThoughtsActivity;
import com.torvorix.whatsup.mFragments.HistorySearchFragment;
import com.torvorix.whatsup.mFragments.MeFragment;
import com.torvorix.whatsup.mFragments.MessagesFragment;
import com.torvorix.whatsup.mFragments.MoreFragment;
import com.torvorix.whatsup.mFragments.NewsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The tabs and the Me tab. */
public class TabTest extends AppTest {

    @Test
    public void tabsLoadContactsSosNewsAndMessages() {
        // The numbers are static, so they are blanked first; otherwise a value from an earlier
        // launch could satisfy the wait before this launch has loaded its own.
        TabActivity.sosCallNumber = "";
        TabActivity.sosTextNumber = "";
        logInDemoUser();
        launch(TabActivity.class);
        // Waits until all four loads have arrived: two contact categories, an SOS text number, two
        // news items and two messages.
        await(() -> TabActivity.contactsHashMap.size() == 2 && !TabActivity.sosTextNumber.isEmpty()
                && NewsModel.newsList.size() == 2 && MessagesModel.messagesList.size() == 2);

        // contactsHashMap maps a category name to its Contacts, in the order they were loaded. For
        // a missing category, get returns null and orgs throws rather than reporting a mismatch.
        assertEquals(List.of("Listening Line", "Mind Matters"), orgs(TabActivity.contactsHashMap.get("Mental Health")));
        assertEquals(List.of("Stand Together"), orgs(TabActivity.contactsHashMap.get("Bullying")));
        assertEquals("01632960001", TabActivity.sosCallNumber);
        assertEquals("07700900001", TabActivity.sosTextNumber);
        List<String> news = new ArrayList<>();
        for (News n : NewsModel.newsList) {
            news.add(n.getText());
        }
        assertEquals(List.of("Wellbeing week starts on Monday: drop in to the library for free tea and a chat.",
                "The counselling room has moved to room B12."), news);
        List<String> messages = new ArrayList<>();
        for (Messages m : MessagesModel.messagesList) {
            messages.add(m.getContent());
        }
        assertEquals(List.of("Welcome to the app! Message us here any time.", "Reminder: wellbeing week starts on Monday."), messages);
    }

    @Test
    public void bottomBarSwitchesTabsAndMenuOpensSettings() {
        logInDemoUser();
        TabActivity tabs = launch(TabActivity.class);
        Class<?>[] expected = {MeFragment.class, HistorySearchFragment.class, MessagesFragment.class, NewsFragment.class, MoreFragment.class};
        // Walks from the last tab down to the first, so each call after the first moves the
        // selection to a different tab.
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.bottomNavigation.setCurrentItem(i);
            // Settling lets the fragment transaction commit before content_id is looked up.
            settle();
            Fragment shown = tabs.getSupportFragmentManager().findFragmentById(R.id.content_id);
            assertEquals(expected[i], shown.getClass());
        }

        assertTrue(shadowOf(tabs).clickMenuItem(R.id.action_profile));
        assertStarted(DisclaimerActivity.class, shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void withoutUserTabsOpenLogIn() {
        // With no user logged in, launching the tabs must start log in and finish itself.
        TabActivity tabs = launch(TabActivity.class);
        assertStarted(LogInActivity.class, shadowOf(tabs).getNextStartedActivity());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void meTabGreetsByFirstNameAndOpensEachTool() {
        logInDemoUser();
        TabActivity tabs = launch(TabActivity.class);
        // The greeting uses the logged-in user's first name and is read only after the screen has
        // settled.
        settle();
        assertEquals("Hi Demo, what would you like to do today?", ((TextView) tabs.findViewById(R.id.welcome_txt)).getText().toString());

        // Parallel arrays: the button at each index must open the screen at the same index.
        int[] buttons = {R.id.myMoodBtn, R.id.myThoughtsBtn, R.id.questionBtn, R.id.stepsBtn, R.id.contactsBtn, R.id.concernBtn};
        Class<?>[] screens = {MoodActivity.class, ThoughtsActivity.class, QuestionActivity.class, StepsActivity.class,
                ContactsCategoryListActivity.class, ConcernAndReportInfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(tabs, buttons[i]);
            Intent next = shadowOf(tabs).getNextStartedActivity();
            assertStarted(screens[i], next);
        }
    }

    /**
     * Keeps the contacts' order, so the assertions also check the order in which organisations
     * were loaded.
     */
    private static List<String> orgs(List<Contacts> contacts) {
        List<String> names = new ArrayList<>();
        for (Contacts c : contacts) {
            names.add(c.getOrganisation());
        }
        return names;
    }
}
