/*
 * Checks the contacts screens against the test server's two categories. Once the tabs screen fills
 * TabActivity.contactsHashMap, the category list shows both categories; tapping a row starts
 * ContactsActivity, and back starts the category list again. The walk visits Mental Health, then
 * Bullying, then Mental Health again, relaunching the list from each back intent. A repeat visit
 * must therefore show the same contacts as the first, never a mix with the previous category. Rows
 * are read from the RecyclerView's laid-out children, and the main looper is idled after each
 * launch so the adapter has bound them.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.mActivities.ContactsActivity;
import com.torvorix.whatsup.mActivities.ContactsCategoryListActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Contacts: categories, then the contacts of the tapped one. Each list is the root view of the
 * fragment its layout's fragment tag adds, so it carries the tag's id.
 */
public class ContactsTest extends AppTest {

    @Test
    public void tappedCategoryShowsOnlyItsOwnContactsOnEveryVisit() {
        logInDemoUser();
        launch(TabActivity.class);
        // The category list reads the static map the tabs screen loads, so the test waits for both
        // categories before opening it.
        await(() -> TabActivity.contactsHashMap.size() == 2);

        ContactsCategoryListActivity categories = launch(ContactsCategoryListActivity.class);
        idle();
        assertEquals(List.of("Mental Health", "Bullying"), texts(categories, R.id.contacts_category_list_fragment, R.id.category_name));
        String[] visits = {"Mental Health", "Bullying", "Mental Health"};
        List<List<String>> expected = List.of(List.of("Listening Line", "Mind Matters"), List.of("Stand Together"),
                List.of("Listening Line", "Mind Matters"));
        for (int i = 0; i < visits.length; i++) {
            ContactsActivity contacts = open(categories, visits[i]);
            assertEquals(visits[i], expected.get(i), texts(contacts, R.id.contacts_fragment, R.id.organisation_name_lbl));
            // Only the single Bullying contact, seen on visit index 1, is checked field by field.
            if (i == 1) {
                assertEquals(List.of("08001112222"), texts(contacts, R.id.contacts_fragment, R.id.telephone_txt));
                assertEquals(List.of("https://standtogether.example"), texts(contacts, R.id.contacts_fragment, R.id.website_txt));
                assertEquals(List.of("Support for anyone affected by bullying."), texts(contacts, R.id.contacts_fragment, R.id.description_text_view));
            }
            contacts.onBackPressed();
            Intent back = shadowOf(contacts).getNextStartedActivity();
            assertStarted(ContactsCategoryListActivity.class, back);
            // The list is relaunched from the back intent, so the next tap happens on a fresh
            // screen.
            categories = launch(ContactsCategoryListActivity.class, back);
            idle();
        }
    }

    /** Taps the category row with this name and opens the screen it starts. */
    private static ContactsActivity open(ContactsCategoryListActivity categories, String name) {
        // Only laid-out children are searched, so the category must be on screen; a name with no
        // matching row ends in the AssertionError below.
        RecyclerView list = categories.findViewById(R.id.contacts_category_list_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.category_name)).getText().toString().equals(name)) {
                // performClick returns true only when a click listener is set, so this also checks
                // that the row is tappable.
                assertTrue(row.performClick());
                Intent next = shadowOf(categories).getNextStartedActivity();
                assertStarted(ContactsActivity.class, next);
                ContactsActivity contacts = launch(ContactsActivity.class, next);
                idle();
                return contacts;
            }
        }
        throw new AssertionError("no category " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads one text view from each laid-out child in order; rows scrolled out of view would not
     * be included.
     */
    private static List<String> texts(Activity screen, int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
