/*
 * Tests the settings screen reached from the tab bar's profile menu, and the PIN reset and
 * single-field editor its rows open. openSettings logs in the demo user, launches the tabs,
 * discards what they start on the way in, taps the profile item and launches settings from the
 * intent that tap produced. openRow is how every row is reached: scroll, check the title, click
 * and hand back the started intent. Rows sit at fixed positions: 0 to 2 are web links, 3 is the
 * PIN reset, and 4 to 9 are Name, Surname, Email, Password, PIN and Telephone. Results are read
 * back from the test server's user "1" and, for the name, from the app's SharedPreferences.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.mActivities.DisclaimerActivity;
import com.torvorix.whatsup.mActivities.DisclaimerAdapter;
import com.torvorix.whatsup.mActivities.EditDataActivity;
import com.torvorix.whatsup.mActivities.RegisterLoginActivity;
import com.torvorix.whatsup.mActivities.SetNewPasscodeActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.Map;

import org.junit.Test;

/** The settings list, reset PIN and the profile editor. */
public class SettingsTest extends AppTest {

    /**
     * Empties the shadow's queue of started intents, so that the next getNextStartedActivity
     * returns only what the test's own action starts, not an intent left over from launching the
     * activity.
     */
    private static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // The screens opened on the way in are not the ones checked here.
        }
    }

    /** Scrolls the settings list to the row, checks its title, taps it and returns what it opened. */
    private static Intent openRow(DisclaimerActivity settings, int position, String title) {
        RecyclerView list = settings.findViewById(R.id.disclaimer_list);
        // Scrolling alone is not enough: the main looper must be idled so the RecyclerView lays
        // the row out. Otherwise findViewHolderForAdapterPosition returns null and reading
        // itemView throws a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.disclaimer_name)).getText().toString());
        // performClick returns true only when a click listener ran, so a row with no handler fails
        // here.
        assertTrue(row.performClick());
        // Null when the click started nothing, which makes the caller's assertStarted fail.
        return shadowOf(settings).getNextStartedActivity();
    }

    private DisclaimerActivity openSettings() {
        logInDemoUser();
        TabActivity tab = launch(TabActivity.class);
        drainStarted(tab);
        // clickMenuItem reports whether the activity handled the item, so an unhandled profile
        // item fails here rather than at the next intent.
        assertTrue(shadowOf(tab).clickMenuItem(R.id.action_profile));
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertStarted(DisclaimerActivity.class, next);
        return launch(DisclaimerActivity.class, next);
    }

    private Map<String, String> demoUser() {
        // The server's user with key "1", which these tests treat as the logged-in demo user;
        // saves are checked by reading its map.
        return server.users.get("1");
    }

    @Test
    public void rowsOpenLinksPinResetAndEditors() {
        DisclaimerActivity settings = openSettings();
        // Ten rows: three links, one PIN reset and six profile fields, matching the arrays used
        // below.
        assertEquals(10, ((RecyclerView) settings.findViewById(R.id.disclaimer_list)).getAdapter().getItemCount());
        String[][] links = {{"Our privacy policy", "https://diary-app.example/privacy-policy.pdf"},
                {"Our terms and conditions", "https://diary-app.example/terms-and-conditions.pdf"},
                {"FAQs", "https://diary-app.example/faqs.html"}};
        // Each link row at positions 0 to 2 must start an ACTION_VIEW intent whose data string is
        // the document's address.
        for (int i = 0; i < links.length; i++) {
            Intent view = openRow(settings, i, links[i][0]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i][1], view.getDataString());
        }
        assertStarted(SetNewPasscodeActivity.class, openRow(settings, 3, "Reset PIN and log in"));
        String[][] fields = {{"Name", "firstName"}, {"Surname", "lastName"}, {"Email", "email"},
                {"Password", "password"}, {"PIN", "passcode"}, {"Telephone", "mobile"}};
        // Editor rows run from position 4 to 9. Each starts EditDataActivity and leaves the
        // field's app-side key in the static DisclaimerAdapter.dataSelected. These keys differ
        // from the server's: Name sets firstName here, while the editor test finds the saved value
        // under first_name.
        for (int i = 0; i < fields.length; i++) {
            assertStarted(EditDataActivity.class, openRow(settings, 4 + i, fields[i][0]));
            assertEquals(fields[i][1], DisclaimerAdapter.dataSelected);
        }
    }

    /** The request carries the user's token, so the server stores the new PIN. */
    @Test
    public void resetPinStoresTheNewPinAndLogsOut() {
        logInDemoUser();
        SetNewPasscodeActivity reset = launch(SetNewPasscodeActivity.class);
        // Draining first means any intent started by the screen's own launch is not mistaken for
        // the result of the clicks below.
        drainStarted(reset);
        // The default of true makes this fail if the key is missing, so the check proves the
        // screen actively stored false when it opened.
        assertFalse(reset.getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getBoolean("isLogedIn", true));

        // Three digits are refused with a toast and nothing is started; the four-digit PIN typed
        // next is accepted.
        type(reset, R.id.new_passcode_txt, "987");
        click(reset, R.id.continue_btn);
        assertEquals("Please try again!", toast());
        assertNull(shadowOf(reset).getNextStartedActivity());

        type(reset, R.id.new_passcode_txt, "9876");
        click(reset, R.id.continue_btn);
        assertStarted(RegisterLoginActivity.class, awaitStarted(reset));
        // Read after the login screen has started, this shows the server holds the new PIN as the
        // string "9876".
        assertEquals("9876", demoUser().get("passcode"));
    }

    /** A PIN that the server did not save keeps the user on the screen to try again. */
    @Test
    public void resetPinThatFailsStaysToTryAgain() {
        logInDemoUser();
        SetNewPasscodeActivity reset = launch(SetNewPasscodeActivity.class);
        drainStarted(reset);
        // Stopping the server before the click makes the save request fail. The toast is therefore
        // awaited, and no started intent means the screen stays open.
        server.stop();
        type(reset, R.id.new_passcode_txt, "9876");
        click(reset, R.id.continue_btn);
        await(() -> "Please try again!".equals(toast()));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    /** Each row saves under the server's key; PIN must be 4 digits, telephone 11; email is read-only. */
    @Test
    public void editorSavesUnderServerKeysWithItsChecks() {
        DisclaimerActivity settings = openSettings();
        // Row 4 opens the editor for the first name, which shows a question and the current value
        // as its hint.
        EditDataActivity edit = launch(EditDataActivity.class, openRow(settings, 4, "Name"));
        assertEquals("What's your name?", ((TextView) edit.findViewById(R.id.data_text_view)).getText().toString());
        assertEquals("Demo", ((EditText) edit.findViewById(R.id.data_edit_text)).getHint().toString());
        // Saving with the field empty is refused with a toast.
        click(edit, R.id.save_button);
        assertEquals("Please fill in the empty fields", toast());
        type(edit, R.id.data_edit_text, "Dana");
        click(edit, R.id.save_button);
        assertStarted(DisclaimerActivity.class, awaitStarted(edit));
        // The same value is stored under two keys: first_name on the server and firstName in local
        // preferences.
        assertEquals("Dana", demoUser().get("first_name"));
        assertEquals("Dana", edit.getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getString("firstName", ""));

        // Each entry holds the row position, its title, the text to type and the server key to
        // check. Email (row 6) is left out because it cannot be edited. The password contains a
        // space and an ampersand to show it is stored exactly as typed.
        String[][] rows = {{"5", "Surname", "Smith", "last_name"}, {"7", "Password", "n3w pass&word", "password"},
                {"8", "PIN", "4321", "passcode"}, {"9", "Telephone", "07700900999", "tel"}};
        for (String[] row : rows) {
            edit = launch(EditDataActivity.class, openRow(settings, Integer.parseInt(row[0]), row[1]));
            type(edit, R.id.data_edit_text, row[2]);
            click(edit, R.id.save_button);
            // row is the loop's own variable and is never reassigned, so the lambda may capture
            // it; the check is awaited rather than asserted at once.
            await(() -> row[2].equals(demoUser().get(row[3])));
        }

        // Short PIN and telephone are refused and cleared; longer input is cut by the field.
        String[][] lengths = {{"8", "PIN", "432", "43210", "4321"}, {"9", "Telephone", "0770090099", "077009009991", "07700900999"}};
        // Each entry holds position, title, too-short input, too-long input and what the field
        // keeps. For example, typing "43210" into the PIN field leaves "4321", and twelve
        // telephone digits leave the first eleven.
        for (String[] row : lengths) {
            edit = launch(EditDataActivity.class, openRow(settings, Integer.parseInt(row[0]), row[1]));
            EditText field = edit.findViewById(R.id.data_edit_text);
            type(edit, R.id.data_edit_text, row[2]);
            click(edit, R.id.save_button);
            assertEquals("Please fill in the empty fields", toast());
            // After a refused save the field is emptied, not left holding the short value.
            assertEquals("", field.getText().toString());
            type(edit, R.id.data_edit_text, row[3]);
            assertEquals(row[4], field.getText().toString());
        }

        edit = launch(EditDataActivity.class, openRow(settings, 6, "Email"));
        EditText email = edit.findViewById(R.id.data_edit_text);
        assertEquals("demo@example.com", email.getHint().toString());
        // The email editor disables saving and sets TYPE_NULL input, so no keyboard opens and
        // nothing can be saved.
        assertFalse(edit.findViewById(R.id.save_button).isEnabled());
        assertEquals(InputType.TYPE_NULL, email.getInputType());
        assertTrue(email.performClick());
        // The Snackbar is only attached to the decor view after the main looper runs, so it is
        // idled before the text is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = edit.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Sorry, you are not allowed to change your email", snack.getText().toString());
        // Settling first means any request the taps might have sent has finished before the
        // server's email is compared.
        settle();
        assertEquals("demo@example.com", demoUser().get("email"));
    }
}
