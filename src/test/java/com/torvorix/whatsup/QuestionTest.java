/*
 * Tests QuestionActivity. The question's label, text, explanation and hint are shown. A typed
 * answer is sent with '&' intact, thanks the user and returns to TabActivity. An empty answer is
 * refused with a toast, and nothing is sent or started.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.torvorix.whatsup.mActivities.QuestionActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The organisation's question. */
public class QuestionTest extends AppTest {

    @Test
    public void questionIsShownAndTheAnswerSent() {
        logInDemoUser();
        QuestionActivity question = launch(QuestionActivity.class);
        assertEquals("Weekly question", text(question, R.id.questLabelTxt));
        assertEquals("How safe do you feel on campus this week?", text(question, R.id.questDescTxt));
        assertEquals("Answers are read by the student support team only.", text(question, R.id.questExplanationTxt));
        assertEquals("Type your answer here", ((EditText) question.findViewById(R.id.answerTxt)).getHint().toString());

        type(question, R.id.answerTxt, "Quite safe & calm");
        click(question, R.id.sendBtn);
        assertEquals("Thanks for posting!", toast());
        assertStarted(TabActivity.class, shadowOf(question).getNextStartedActivity());
        // The answer is the third message, so index 2 holds it; "1" is the demo user's id.
        await(() -> server.messages.size() == 3);
        Map<String, String> sent = server.messages.get(2);
        assertEquals("Quite safe & calm", sent.get("message"));
        assertEquals("1", sent.get("userid"));
    }

    @Test
    public void emptyAnswerIsRefused() {
        logInDemoUser();
        QuestionActivity question = launch(QuestionActivity.class);
        // Clears the starts queued by the login, so the null check after the click reflects the
        // empty send alone.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(question, R.id.sendBtn);
        assertEquals("Please fill in the empty fields", toast());
        assertNull(shadowOf(question).getNextStartedActivity());
        // Lets any stray request reach the server before checking that the count stays at 2.
        settle();
        assertEquals(2, server.messages.size());
    }

    private static String text(QuestionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
