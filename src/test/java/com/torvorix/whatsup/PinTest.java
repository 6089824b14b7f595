/*
 * Tests the PIN gate and the launcher's routing. A correct login opens SplashScreenActivity, which
 * shows the organisation's name and logo and continues to TabActivity. A wrong PIN clears the
 * field and leaves the user logged out. A PIN entered after the static user is cleared restores
 * the user with the server's token. Screens that are stopped and restarted ask for the PIN again.
 * Started intents are read from the application's shadow because the starting activities vary, and
 * both checks on saved flags read the same preferences file.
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
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvorix.whatsup.mActivities.*;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The PIN lock, the organisation's splash screen, and the routes back to the PIN. */
public class PinTest extends AppTest {

    @Test
    public void pinOpensOrganisationSplashThenTabs() {
        logInDemoUser();
        Intent splashIntent = nextStarted();
        assertStarted(SplashScreenActivity.class, splashIntent);
        // The flag is spelled as the app stores it; a wrong spelling would read the false default.
        assertTrue(prefs().getBoolean("isLogedIn", false));

        SplashScreenActivity splash = launch(SplashScreenActivity.class, splashIntent);
        assertEquals("Riverside College", ((TextView) splash.findViewById(R.id.companyTxt)).getText().toString());
        ImageView logo = splash.findViewById(R.id.companyImg);
        // The logo loads asynchronously, so its drawable is awaited rather than checked at once.
        await(() -> logo.getDrawable() != null);
        click(splash, R.id.continue_btn);
        assertStarted(TabActivity.class, nextStarted());
    }

    @Test
    public void wrongPinRefusedAndPinAfterRestartRebuildsUser() {
        // submitDemoLogin supplies the intent the login screen produced, so this PIN screen
        // follows a fresh login.
        PasscodeActivity pin = launch(PasscodeActivity.class, submitDemoLogin());
        type(pin, R.id.passcode_edit_text, "9999");
        click(pin, R.id.continue_btn);
        assertEquals("", ((EditText) pin.findViewById(R.id.passcode_edit_text)).getText().toString());
        assertEquals("Please try again!", toast());
        // Nothing may start after a wrong PIN, and the logged-in flag below must stay false.
        assertNull(nextStarted());
        assertFalse(prefs().getBoolean("isLogedIn", false));

        // The app is closed and started again: the static user is gone, the preferences stay.
        LogInActivity.currentUser = null;
        PasscodeActivity again = launch(PasscodeActivity.class);
        type(again, R.id.passcode_edit_text, "1234");
        click(again, R.id.continue_btn);
        assertStarted(SplashScreenActivity.class, nextStarted());
        assertEquals("Demo", LogInActivity.currentUser.getFirstName());
        assertEquals("demo@example.com", LogInActivity.currentUser.getEmail());
        // The restored user must carry the server's current token, not just the names.
        assertEquals(server.users.get("1").get("token"), LogInActivity.currentUser.getToken());
    }

    @Test
    public void restartedScreenAsksForPin() {
        logInDemoUser();
        nextStarted();
        // The same check runs on two screens.
        for (Class<? extends Activity> screen : List.of(StepsActivity.class, ThoughtsActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // The first focus after setup must not ask for the PIN. Only the stop and restart
            // cycle below does.
            controller.windowFocusChanged(true);
            assertNull(nextStarted());
            controller.pause().stop().restart().start().resume().windowFocusChanged(true);
            assertStarted(PasscodeActivity.class, nextStarted());
        }
    }

    @Test
    public void launcherRoutesOnSavedFlags() {
        // Registered and still pending routes to the pending screen. Once pending is cleared and
        // the user is logged in, the same launcher goes to the PIN.
        prefs().edit().putBoolean("isRegistered", true).putBoolean("isPending", true).apply();
        launch(RegisterLoginActivity.class);
        assertStarted(RegisterPendingActivity.class, nextStarted());

        prefs().edit().putBoolean("isPending", false).putBoolean("isLogedIn", true).apply();
        launch(RegisterLoginActivity.class);
        assertStarted(PasscodeActivity.class, nextStarted());
    }

    /**
     * The application's shadow collects starts from every activity, including ones the test never
     * holds a reference to.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The file name must match the app's own; RegisterTest reads the same file.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
    }
}
