/*
 * Tests registration from the info screen to approval. The helper next awaits the intent each
 * screen starts, checks its class and launches it, so the walk follows the app's own navigation.
 * Other tests cover each screen's refusals, an unreachable server, and the pending screen's
 * polling. Approval is modelled as the user's `regcode` on the server becoming the organisation's
 * code. Tests share `server.users`, guarded by synchronized (server) because the server thread
 * uses it too, along with the app preferences and the static state of the register screens.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvorix.whatsup.Model.UserID;
import com.torvorix.whatsup.mActivities.*;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering, screen by screen, until the organisation approves and the PIN screen opens. */
public class RegisterTest extends AppTest {

    /**
     * No server record has this address at the start; after a refused or failed attempt the server
     * still holds only the demo user.
     */
    private static final String EMAIL = "new.user@example.com";

    @Test
    public void registerWalksEveryScreenUntilApprovedThenPin() {
        // Next is refused until the terms checkbox is ticked, and nothing starts meanwhile.
        RegisterInfoActivity info = launch(RegisterInfoActivity.class);
        click(info, R.id.next_button);
        assertEquals("Please accept Terms and Conditions", toast());
        assertNull(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.gdprCheckBox).performClick();
        click(info, R.id.next_button);

        RegisterEmailActivity email = next(info, RegisterEmailActivity.class);
        type(email, R.id.email_txt, EMAIL);
        click(email, R.id.next_button);

        RegisterNameActivity name = next(email, RegisterNameActivity.class);
        type(name, R.id.name_edit_text, "Ann");
        type(name, R.id.surname_edit_text, "Lee");
        click(name, R.id.next_button);

        // The static list would otherwise keep entries from an earlier test, and the await below
        // could pass before this screen's fetch. Two organisations are expected.
        RegisterPasswordActivity.organisationList.clear();
        RegisterPasswordActivity password = next(name, RegisterPasswordActivity.class);
        await(() -> RegisterPasswordActivity.organisationList.size() == 2);
        type(password, R.id.password_edit_text, "secret9");
        click(password, R.id.next_button);

        RegisterOrganisationActivity organisation = next(password, RegisterOrganisationActivity.class);
        Spinner spinner = organisation.findViewById(R.id.organisation_spinner);
        // The first organisation is selected; its id is stored on the server as `co_id` "1".
        assertEquals("Riverside College", spinner.getAdapter().getItem(0));
        spinner.setSelection(0);
        settle();
        click(organisation, R.id.next_button);

        RegisterRegistrationCodeActivity code = next(organisation, RegisterRegistrationCodeActivity.class);
        type(code, R.id.registration_code_edit_text, "RIVER2024");
        click(code, R.id.next_button);

        RegisterTelephoneActivity telephone = next(code, RegisterTelephoneActivity.class);
        type(telephone, R.id.mobile_phone_edit_text, "07700900456");
        click(telephone, R.id.next_button);

        RegisterGenderActivity gender = next(telephone, RegisterGenderActivity.class);
        // Tapping a gender moves on by itself, without a Next button.
        click(gender, R.id.female_button);

        RegisterDateOfBirthActivity dob = next(gender, RegisterDateOfBirthActivity.class);
        click(dob, R.id.dob_edit_text);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May; the field shows day/month/year, giving
        // "17/05/2001".
        picker.updateDate(2001, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17/05/2001", ((EditText) dob.findViewById(R.id.dob_edit_text)).getText().toString());
        click(dob, R.id.next_button);

        RegisterPasscodeActivity passcode = next(dob, RegisterPasscodeActivity.class);
        type(passcode, R.id.passcode_edit_text, "4321");
        click(passcode, R.id.next_button);

        RegisterPendingActivity pending = next(passcode, RegisterPendingActivity.class);
        // The code typed earlier matches, so the pending screen is approved and opens the PIN,
        // storing "1" as `approved`.
        assertStarted(PasscodeActivity.class, awaitStarted(pending));
        assertEquals("1", prefs().getString("approved", ""));
        assertTrue(prefs().getBoolean("isRegistered", false));

        Map<String, String> user = serverUser(EMAIL);
        assertEquals("Ann", user.get("first_name"));
        assertEquals("Lee", user.get("last_name"));
        assertEquals("secret9", user.get("password"));
        assertEquals("1", user.get("co_id"));
        assertEquals("RIVER2024", user.get("regcode"));
        assertEquals("07700900456", user.get("tel"));
        // The female button is stored as "F".
        assertEquals("F", user.get("gender"));
        assertEquals("17/05/2001", user.get("dob"));
        assertEquals("4321", user.get("passcode"));
    }

    /** Each refused address leaves Next usable for another try. */
    @Test
    public void emailScreenRefusesInvalidOrUsedEmail() {
        RegisterEmailActivity email = launch(RegisterEmailActivity.class);
        click(email, R.id.next_button);
        assertEquals("Please fill in the empty fields", toast());

        // Read from the app's string resources, so the check follows the resource text.
        String invalid = context().getString(R.string.invalid_email);
        String[] addresses = {"not-an-email", "demo@example.com"};
        // A malformed address and the demo user's existing address are both refused with the same
        // message. The toast count is taken before each click, so the await waits for this try's
        // toast, not the previous one's.
        for (int i = 0; i < addresses.length; i++) {
            int shown = ShadowToast.shownToastCount();
            type(email, R.id.email_txt, addresses[i]);
            assertTrue("Next is not enabled", email.findViewById(R.id.next_button).isEnabled());
            click(email, R.id.next_button);
            await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(invalid, toast());
        }
        // After both refusals nothing starts, and the server still has only the demo user.
        settle();
        assertNull(shadowOf(email).getNextStartedActivity());
        assertEquals(1, server.users.size());
    }

    /** An email and a password with '&' or '#' are registered as typed, even after a pause, and log in. */
    @Test
    public void reservedCharactersInEmailAndPasswordAreKept() {
        String address = "ann&lee@example.com";
        ActivityController<RegisterEmailActivity> email = Robolectric.buildActivity(RegisterEmailActivity.class).setup();
        type(email.get(), R.id.email_txt, address);
        // The pause and resume between typing and clicking must not lose or alter the address.
        email.pause().resume();
        click(email.get(), R.id.next_button);
        assertStarted(RegisterNameActivity.class, awaitStarted(email.get()));

        // Launched directly, this screen relies on the email screen's result to decide which
        // server record gets the password, as the check below shows.
        RegisterPasswordActivity password = launch(RegisterPasswordActivity.class);
        type(password, R.id.password_edit_text, "se&cr#t9");
        click(password, R.id.next_button);
        awaitStarted(password);
        // Held so the server thread cannot use the record between the check and the update.
        // Setting `co_id` and the matching `regcode` approves the account, and the pending screen
        // then reaching the PIN shows the login works with these characters.
        synchronized (server) {
            assertEquals("se&cr#t9", serverUser(address).get("password"));
            serverUser(address).putAll(Map.of("co_id", "1", "regcode", "RIVER2024"));
        }
        assertStarted(PasscodeActivity.class, awaitStarted(launch(RegisterPendingActivity.class)));
    }

    /** Without the server, the email and gender screens ask to try again and Next can be tapped again. */
    @Test
    public void unreachableServerAsksToTryAgain() {
        // Stopped before either screen sends anything.
        server.stop();
        RegisterEmailActivity email = launch(RegisterEmailActivity.class);
        type(email, R.id.email_txt, EMAIL);
        click(email, R.id.next_button);
        // The toast count is cumulative within the test, hence 1 here and 2 after the gender
        // screen.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Please try again!", toast());
        assertTrue(email.findViewById(R.id.next_button).isEnabled());

        click(launch(RegisterGenderActivity.class), R.id.female_button);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Please try again!", toast());
    }

    @Test
    public void passwordTelephoneAndPasscodeRulesRefuse() {
        RegisterPasswordActivity password = launch(RegisterPasswordActivity.class);
        // The space makes the password invalid.
        type(password, R.id.password_edit_text, "two words");
        click(password, R.id.next_button);
        assertEquals("Please fill in the empty field (spaces are not allowed)", toast());

        RegisterTelephoneActivity telephone = launch(RegisterTelephoneActivity.class);
        // Ten digits are refused; the eleven-digit number in the full walk is accepted.
        type(telephone, R.id.mobile_phone_edit_text, "0770090045");
        click(telephone, R.id.next_button);
        assertEquals("Please try again!", toast());

        RegisterPasscodeActivity passcode = launch(RegisterPasscodeActivity.class);
        // Three digits are refused; the four-digit PIN in the full walk is accepted.
        type(passcode, R.id.passcode_edit_text, "123");
        click(passcode, R.id.next_button);
        assertEquals("Please fill in the empty field", toast());
        settle();
        assertNull(shadowOf(passcode).getNextStartedActivity());
    }

    /** Polls until approved, every poll through one request queue (no new Volley threads). */
    @Test
    public void pendingWaitsWhileNotApprovedAndMovesOnOnceApproved() {
        // The wrong registration code makes the first poll store `approved` as "0", awaited below.
        RegisterPendingActivity pending = launch(RegisterPendingActivity.class, pendingUser());
        await(() -> "0".equals(prefs().getString("approved", "")));
        settle();
        assertNull(shadowOf(pending).getNextStartedActivity());
        // Counted before approval so the count after the move on shows polling reused one request
        // queue.
        long threads = volleyThreads();

        approve();
        // 15 seconds is longer than one 10-second poll, leaving room for the poll that sees the
        // approval.
        assertStarted(PasscodeActivity.class, startedWithin(15_000));
        assertEquals(threads, volleyThreads());
    }

    /** A pending screen that is closed stops polling: a later approval opens nothing. */
    @Test
    public void destroyedPendingStopsPolling() {
        ActivityController<RegisterPendingActivity> pending = Robolectric.buildActivity(RegisterPendingActivity.class, pendingUser()).setup();
        await(() -> "0".equals(prefs().getString("approved", "")));
        pending.pause().stop().destroy();
        approve();
        // 12 seconds covers the next 10-second poll, which a screen that still polled after being
        // destroyed would use to start the PIN.
        assertNull(startedWithin(12_000));
    }

    /** Reset leaves the abandoned registration behind: its later approval opens nothing. */
    @Test
    public void resetOnPendingStartsOver() {
        RegisterPendingActivity pending = launch(RegisterPendingActivity.class, pendingUser());
        await(() -> "0".equals(prefs().getString("approved", "")));
        click(pending, R.id.reset_button);
        Intent start = shadowOf(pending).getNextStartedActivity();
        assertStarted(RegisterLoginActivity.class, start);
        // The defaults are true, so a flag left absent rather than set to false also fails this
        // check.
        assertFalse(prefs().getBoolean("isPending", true) || prefs().getBoolean("isRegistered", true));
        launch(RegisterLoginActivity.class, start);
        // Launching the start screen must not cause the reset pending screen to start anything
        // further.
        assertNull(shadowOf(pending).getNextStartedActivity());

        // The abandoned registration no longer leads anywhere, even once approved.
        approve();
        assertNull(startedWithin(12_000));
    }

    @Test
    public void unfinishedRegistrationResumesAtNameScreen() {
        RegisterEmailActivity email = launch(RegisterEmailActivity.class);
        type(email, R.id.email_txt, EMAIL);
        click(email, R.id.next_button);
        assertStarted(RegisterNameActivity.class, awaitStarted(email));

        // The app is closed and started again: its static state is gone, the preferences stay.
        RegisterEmailActivity.currentUserId = new UserID("", "", "");
        RegisterNameActivity name = next(launch(RegisterLoginActivity.class), RegisterNameActivity.class);
        type(name, R.id.name_edit_text, "Ann");
        type(name, R.id.surname_edit_text, "Lee");
        click(name, R.id.next_button);
        assertStarted(RegisterPasswordActivity.class, awaitStarted(name));
        assertEquals("Lee", serverUser(EMAIL).get("last_name"));
    }

    /**
     * Fails if the previous screen started something other than `expected`.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = awaitStarted(from);
        assertStarted(expected, intent);
        return launch(expected, intent);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
    }

    /**
     * findFirst().get() throws if no record has the address. The lock is reentrant, so callers
     * already holding it can call this.
     */
    private Map<String, String> serverUser(String email) {
        synchronized (server) {
            return server.users.values().stream().filter(u -> email.equals(u.get("email"))).findFirst().get();
        }
    }

    /** A registered user whose registration code was wrong, as the register screens leave it. */
    private Intent pendingUser() {
        // Copied into a LinkedHashMap because the Map.of result is immutable, and approve later
        // changes `regcode`.
        Map<String, String> user = new LinkedHashMap<>(Map.of("id", "2", "email", EMAIL, "password", "secret9",
                "token", "token2", "co_id", "1", "regcode", "WRONG1", "passcode", "4321"));
        synchronized (server) {
            server.users.put("2", user);
        }
        // Stores the credentials the register screens would have saved, which the pending screen
        // uses to poll.
        prefs().edit().putString("email", EMAIL).putString("password", "secret9").apply();
        return new Intent(context(), RegisterPendingActivity.class);
    }

    /** The organisation accepts the user: the registration code now matches. */
    private void approve() {
        synchronized (server) {
            serverUser(EMAIL).put("regcode", "RIVER2024");
        }
    }

    /** The next screen started within the time (the pending screen polls every 10 s), or null. */
    private static Intent startedWithin(long millis) {
        // Wall-clock deadline: with nothing started, the test waits the full time, settling on
        // each pass so that polls can run.
        long end = System.currentTimeMillis() + millis;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
