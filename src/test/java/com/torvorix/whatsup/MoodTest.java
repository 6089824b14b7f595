/*
 * Walks the three mood screens. MoodActivity's face buttons start Mood2Activity, which shows the
 * mood. Its submit starts Mood3Activity, whose submit posts the diary entry to the test server
 * with a rating: 4 for happy, 3 for okay, 2 for unhappy and 1 for very unhappy. After posting,
 * happy and okay return to the tabs screen, while unhappy and very unhappy start SorryActivity
 * with its message. The mood travels between screens as an intent extra, so it must survive
 * Mood2Activity being recreated.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvorix.whatsup.mActivities.Mood2Activity;
import com.torvorix.whatsup.mActivities.Mood3Activity;
import com.torvorix.whatsup.mActivities.MoodActivity;
import com.torvorix.whatsup.mActivities.SorryActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Mood check-in. */
public class MoodTest extends AppTest {

    @Test
    public void happyMoodIsPostedWithItsRatingAndTheOrganisationAnswers() {
        logInDemoUser();
        MoodActivity mood = launch(MoodActivity.class);
        click(mood, R.id.happyBtn);
        Intent toMood2 = shadowOf(mood).getNextStartedActivity();
        assertStarted(Mood2Activity.class, toMood2);

        Mood2Activity mood2 = launch(Mood2Activity.class, toMood2);
        assertEquals("I feel happy!", ((TextView) mood2.findViewById(R.id.moodTxt)).getText().toString());
        // The window background is cast to ColorDrawable, so the screen must set a plain colour;
        // this is the colour expected for happy.
        assertEquals(Color.rgb(137, 199, 135), ((ColorDrawable) mood2.getWindow().getDecorView().getBackground()).getColor());
        ImageView face = mood2.findViewById(R.id.moodImg);
        // getCreatedFromResId tells which drawable resource the face image was loaded from.
        assertEquals(R.drawable.happy_face, shadowOf(face.getDrawable()).getCreatedFromResId());
        click(mood2, R.id.submitMyMoodBtn);
        Intent toMood3 = shadowOf(mood2).getNextStartedActivity();
        assertStarted(Mood3Activity.class, toMood3);

        Mood3Activity mood3 = launch(Mood3Activity.class, toMood3);
        type(mood3, R.id.commentTxt, "Good day & sunny");
        click(mood3, R.id.submitBtn);
        assertEquals("Thanks for checking in. Keep it up!", toast());
        assertStarted(TabActivity.class, shadowOf(mood3).getNextStartedActivity());
        await(() -> server.diary.size() == 1);
        assertEquals("Good day & sunny", server.diary.get(0).get("entry"));
        // Ratings reach the server as strings, so happy posts "4".
        assertEquals("4", server.diary.get(0).get("rating"));
    }

    /** A rotation recreates Mood2Activity: it still shows the mood and passes it on. */
    @Test
    public void moodSurvivesRecreation() {
        logInDemoUser();
        MoodActivity mood = launch(MoodActivity.class);
        click(mood, R.id.happyBtn);
        // setup() brings the activity to resumed and recreate() destroys and rebuilds it as a
        // rotation would, keeping the same intent.
        ActivityController<Mood2Activity> mood2 = Robolectric.buildActivity(Mood2Activity.class,
                shadowOf(mood).getNextStartedActivity()).setup().recreate();
        assertEquals("I feel happy!", ((TextView) mood2.get().findViewById(R.id.moodTxt)).getText().toString());
        click(mood2.get(), R.id.submitMyMoodBtn);
        // The MOOD extra carries the rating on to Mood3Activity, "4" for happy.
        assertEquals("4", shadowOf(mood2.get()).getNextStartedActivity().getStringExtra("MOOD"));
    }

    @Test
    public void onlyUnhappyMoodsLeadToSorryWithTheOrganisationsText() {
        logInDemoUser();
        int[] buttons = {R.id.okayBtn, R.id.unhappyBtn, R.id.veryUnhappyBtn};
        // The arrays are parallel: the button, its expected rating and the screen it must lead to
        // share one index.
        String[] ratings = {"3", "2", "1"};
        Class<?>[] next = {TabActivity.class, SorryActivity.class, SorryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            MoodActivity mood = launch(MoodActivity.class);
            click(mood, buttons[i]);
            Mood2Activity mood2 = launch(Mood2Activity.class, shadowOf(mood).getNextStartedActivity());
            click(mood2, R.id.submitMyMoodBtn);
            Mood3Activity mood3 = launch(Mood3Activity.class, shadowOf(mood2).getNextStartedActivity());
            // No comment is typed, and the entry is still posted.
            click(mood3, R.id.submitBtn);
            Intent shown = shadowOf(mood3).getNextStartedActivity();
            assertStarted(next[i], shown);
            // Copied into an effectively final local, because the lambda cannot read the changing
            // loop index.
            int posted = i + 1;
            await(() -> server.diary.size() == posted);
            assertEquals(ratings[i], server.diary.get(i).get("rating"));
            if (next[i] == SorryActivity.class) {
                SorryActivity sorry = launch(SorryActivity.class, shown);
                assertEquals("Sorry you feel this way. The student support team is ready to talk.",
                        ((TextView) sorry.findViewById(R.id.sorryText1)).getText().toString());
            }
        }
    }
}
