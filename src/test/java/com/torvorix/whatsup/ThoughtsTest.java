/*
 * Tests the thoughts screen through Robolectric's ActivityController, which lets a test pause,
 * stop and destroy one instance and then build a fresh one to see whether the typed text came back
 * as a draft. A successful post is thanked, returns to the tabs, adds one diary entry on the test
 * server and is not restored. An empty post is refused and a half-typed draft survives leaving. A
 * post made while the server is stopped keeps both the text and the submit button.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torvorix.whatsup.mActivities.TabActivity;
import com.torvorix.whatsup.mActivities.ThoughtsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Thoughts. */
public class ThoughtsTest extends AppTest {

    @Test
    public void thoughtIsPostedToTheDiary() {
        logInDemoUser();
        // setup() takes the activity through create, start and resume, so it is ready for typing
        // and clicks.
        ActivityController<ThoughtsActivity> screen = Robolectric.buildActivity(ThoughtsActivity.class).setup();
        // The percent sign and question mark check that the text reaches the server exactly as
        // typed.
        type(screen.get(), R.id.thoughtsTxt, "Calm today, 100% fine?");
        click(screen.get(), R.id.submitBtn);
        await(() -> "Thanks for posting!".equals(toast()));
        assertStarted(TabActivity.class, shadowOf(screen.get()).getNextStartedActivity());
        await(() -> server.diary.size() == 1);
        // Diary entries are maps, and the posted text is read under "entry".
        assertEquals("Calm today, 100% fine?", server.diary.get(0).get("entry"));

        // The posted text is not kept as a draft when the screen is left.
        screen.pause().stop().destroy();
        // A new instance built after the first was destroyed; an empty field shows that posting
        // cleared the saved draft.
        assertEquals("", text(Robolectric.buildActivity(ThoughtsActivity.class).setup().get()));
    }

    @Test
    public void emptyThoughtIsRefusedAndDraftSurvivesLeaving() {
        logInDemoUser();
        ActivityController<ThoughtsActivity> screen = Robolectric.buildActivity(ThoughtsActivity.class).setup();
        // Clears the queue of intents started through the application, so the null check below
        // sees only what the empty submit starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(screen.get(), R.id.submitBtn);
        assertEquals("Please fill in the empty field", toast());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        type(screen.get(), R.id.thoughtsTxt, "half a thought");
        screen.pause().stop().destroy();
        ThoughtsActivity again = Robolectric.buildActivity(ThoughtsActivity.class).setup().get();
        // The text typed before destroying is restored in the new instance, so the draft outlived
        // the screen.
        assertEquals("half a thought", text(again));
        settle();
        // Settled first, so an empty diary shows that neither the refused click nor leaving the
        // screen posted anything.
        assertTrue(server.diary.isEmpty());
    }

    /** A post that fails is not thanked: the user is asked to try again and the text is kept. */
    @Test
    public void failedPostKeepsTheThought() {
        logInDemoUser();
        ActivityController<ThoughtsActivity> screen = Robolectric.buildActivity(ThoughtsActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type(screen.get(), R.id.thoughtsTxt, "Tired");
        // Stopped after typing and before the click, so only the post itself fails.
        server.stop();
        click(screen.get(), R.id.submitBtn);
        await(() -> "Please try again!".equals(toast()));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        // The button is still enabled after the failure, so the user can submit again.
        assertTrue(screen.get().findViewById(R.id.submitBtn).isEnabled());
        screen.pause().stop().destroy();
        assertEquals("Tired", text(Robolectric.buildActivity(ThoughtsActivity.class).setup().get()));
    }

    private static String text(ThoughtsActivity screen) {
        return ((EditText) screen.findViewById(R.id.thoughtsTxt)).getText().toString();
    }
}
