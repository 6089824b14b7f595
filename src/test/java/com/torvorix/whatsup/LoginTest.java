/*
 * Drives LogInActivity against the test server's demo user. A good login stores the user's details
 * in the app's shared preferences, sets LogInActivity.currentUser and starts PasscodeActivity. A
 * wrong password or an empty field is refused with a toast and starts nothing. One test continues
 * through the passcode to the tabs screen, whose news, messages and SOS number must load after the
 * login. The forgotten-password button sends a reminder only when an email has been typed.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.torvorix.whatsup.Model.MessagesModel;
import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.mActivities.LogInActivity;
import com.torvorix.whatsup.mActivities.PasscodeActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import org.junit.Test;

/** Logging in with email and password, and the forgotten-password reminder. */
public class LoginTest extends AppTest {

    @Test
    public void logInSavesUserAndOpensPin() {
        assertStarted(PasscodeActivity.class, submitDemoLogin());
        // The file name must match the one the app writes to exactly, or every getString below
        // returns its empty default; the token must equal the one the server holds for user 1.
        SharedPreferences prefs = context().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        assertEquals("demo@example.com", prefs.getString("email", ""));
        assertEquals("1234", prefs.getString("passcode", ""));
        assertEquals("Demo", prefs.getString("firstName", ""));
        assertEquals("Riverside College", prefs.getString("company", ""));
        assertEquals(server.users.get("1").get("token"), prefs.getString("token", ""));
        assertEquals("Demo", LogInActivity.currentUser.getFirstName());
    }

    /** The email and password go to the server as typed, even with characters a URL reserves. */
    @Test
    public void passwordWithReservedCharactersLogsInAndLoadsTheTabs() {
        // Changes the demo user's password, so the login succeeds only if &, # and % reach the
        // server unaltered.
        server.users.get("1").put("password", "a&b#c%d");
        LogInActivity login = launch(LogInActivity.class);
        type(login, R.id.emailTxt, "demo@example.com");
        type(login, R.id.passwordTxt, "a&b#c%d");
        click(login, R.id.login_btn);
        Intent next = awaitStarted(login);
        assertStarted(PasscodeActivity.class, next);
        PasscodeActivity pin = launch(PasscodeActivity.class, next);
        type(pin, R.id.passcode_edit_text, "1234");
        click(pin, R.id.continue_btn);
        // sosTextNumber is static and may still hold an earlier value, so it is blanked; the await
        // then proves the tabs screen loaded it afresh along with the news and messages.
        TabActivity.sosTextNumber = "";
        launch(TabActivity.class);
        await(() -> NewsModel.newsList.size() == 2 && MessagesModel.messagesList.size() == 2
                && !TabActivity.sosTextNumber.isEmpty());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        LogInActivity login = launch(LogInActivity.class);
        type(login, R.id.emailTxt, "demo@example.com");
        click(login, R.id.login_btn);
        // The email alone is refused before any request, so the toast is already there without
        // waiting.
        assertEquals(context().getString(R.string.fill_in_your_email_please), toast());

        type(login, R.id.passwordTxt, "wrong");
        click(login, R.id.login_btn);
        await(() -> "Email and Password entered do not match".equals(toast()));
        // After the server refuses, the password field is cleared.
        assertEquals("", ((EditText) login.findViewById(R.id.passwordTxt)).getText().toString());
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsReminderOnlyWithEmail() {
        LogInActivity login = launch(LogInActivity.class);
        click(login, R.id.forgotPasswordBtn);
        assertEquals(context().getString(R.string.fill_in_your_email_please), toast());
        // Pending work runs first, so a stray reminder request would already have reached the
        // server before the empty check.
        settle();
        assertTrue(server.reminders.isEmpty());

        type(login, R.id.emailTxt, "demo@example.com");
        click(login, R.id.forgotPasswordBtn);
        assertEquals(context().getString(R.string.password_has_beem_resent), toast());
        await(() -> server.reminders.size() == 1);
        assertEquals("demo@example.com", server.reminders.get(0).get("email"));
    }
}
