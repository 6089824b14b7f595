package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;
import com.torvorix.stubserver.BackendServer;
import com.torvorix.whatsup.Model.DiaryEntryModel;
import com.torvorix.whatsup.Model.MessagesModel;
import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.mActivities.LogInActivity;
import com.torvorix.whatsup.mActivities.PasscodeActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: a fresh stand-in backend for each test, the app's static state cleared, and
 * helpers that drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.torvorix.whatsup.com.squareup.picasso");
        LogInActivity.currentUser = null;
        MessagesModel.messagesList.clear();
        MessagesModel.listUpdateListener = null;
        NewsModel.newsList.clear();
        DiaryEntryModel.diaryEntryList.clear();
        DiaryEntryModel.filteredDiaryEntryList.clear();
        DiaryEntryModel.isFiltered = false;
        TabActivity.contactsHashMap.clear();
        TabActivity.currentItem = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived), at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets requests that show nothing reach the server. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits for the activity to start another screen and returns the intent it used. */
    protected static Intent awaitStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void assertStarted(Class<?> expected, Intent intent) {
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills in LogInActivity with the seeded demo user, logs in and returns the screen it starts. */
    protected static Intent submitDemoLogin() {
        LogInActivity login = launch(LogInActivity.class);
        type(login, R.id.emailTxt, "demo@example.com");
        type(login, R.id.passwordTxt, "demo123");
        click(login, R.id.login_btn);
        return awaitStarted(login);
    }

    /** Logs the seeded demo user in through LogInActivity and unlocks the PIN, as a user does. */
    protected void logInDemoUser() {
        PasscodeActivity pin = launch(PasscodeActivity.class, submitDemoLogin());
        type(pin, R.id.passcode_edit_text, "1234");
        click(pin, R.id.continue_btn);
    }

    /** How many Volley network threads are running: each request queue starts its own. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
