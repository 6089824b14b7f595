/*
 * Tests the steps screen's navigation by clicking a button, reading the intent it started from the
 * shadow and launching the next screen from that intent. Each screen is therefore tested on
 * exactly the intent the previous one built. The five step buttons must each open the details
 * screen with the step's title and string resource. The goals button leads through the Be Active
 * idea to setting a goal, and back from details must return to the steps screen with CLEAR_TOP.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torvorix.whatsup.mActivities.MyGoalsActivity;
import com.torvorix.whatsup.mActivities.SetGoalsActivity;
import com.torvorix.whatsup.mActivities.StepDetailsActivity;
import com.torvorix.whatsup.mActivities.StepsActivity;
import com.torvorix.whatsup.mActivities.StepsIdeaActivity;

import org.junit.Test;

/** Five steps. */
public class StepsTest extends AppTest {

    @Test
    public void eachStepOpensItsOwnDetails() {
        logInDemoUser();
        StepsActivity steps = launch(StepsActivity.class);
        // The three arrays are read with the same index, so a button, its title and its text
        // resource must sit at the same position.
        int[] buttons = {R.id.connect_btn, R.id.be_active_btn, R.id.take_notice_btn, R.id.keep_learning_btn, R.id.give_btn};
        String[] titles = {"Connect", "Be Active", "Take Notice", "Keep Learning", "Give"};
        int[] texts = {R.string.connect_txt, R.string.be_active_txt, R.string.take_notcie_txt, R.string.keep_learning_txt, R.string.give_txt};
        for (int i = 0; i < buttons.length; i++) {
            click(steps, buttons[i]);
            // Each click's intent is taken off the queue in the same pass, so the next pass sees
            // only its own.
            Intent next = shadowOf(steps).getNextStartedActivity();
            assertStarted(StepDetailsActivity.class, next);
            // Details decides its title and text from the intent it receives, so it is launched
            // from the real one rather than from a fresh intent; the back test shows the step
            // travels as the "STEP" extra.
            StepDetailsActivity details = launch(StepDetailsActivity.class, next);
            assertEquals(titles[i], details.getTitle().toString());
            assertEquals(context().getString(texts[i]), stepText(details));
        }
    }

    @Test
    public void myGoalsLeadToAStepsIdeasAndSetGoal() {
        logInDemoUser();
        StepsActivity steps = launch(StepsActivity.class);
        click(steps, R.id.my_goals_btn);
        Intent next = shadowOf(steps).getNextStartedActivity();
        assertStarted(MyGoalsActivity.class, next);

        MyGoalsActivity goals = launch(MyGoalsActivity.class, next);
        click(goals, R.id.be_active_btn);
        next = shadowOf(goals).getNextStartedActivity();
        assertStarted(StepsIdeaActivity.class, next);
        // The goals screen finishes itself when it opens the idea, so it is not left below it.
        assertTrue(goals.isFinishing());

        StepsIdeaActivity idea = launch(StepsIdeaActivity.class, next);
        assertEquals("Be Active", idea.getTitle().toString());
        assertEquals(context().getString(R.string.be_active_idea_txt), stepText(idea));
        click(idea, R.id.set_goal_btn);
        assertStarted(SetGoalsActivity.class, shadowOf(idea).getNextStartedActivity());
    }

    /** Back from a step starts the steps screen with CLEAR_TOP, in place of the one below, not a copy. */
    @Test
    public void backFromAStepReplacesTheStepsScreenBelow() {
        // No user is logged in here; details is given the step directly as the "STEP" extra.
        StepDetailsActivity details = launch(StepDetailsActivity.class,
                new Intent(context(), StepDetailsActivity.class).putExtra("STEP", "Give"));
        details.onBackPressed();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertStarted(StepsActivity.class, back);
        // Masking keeps only the CLEAR_TOP bit, so other flags set on the same intent do not fail
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static String stepText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.step_txt)).getText().toString();
    }
}
