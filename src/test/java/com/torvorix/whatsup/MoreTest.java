/*
 * Tests the More tab of TabActivity, covering the SOS call and the SOS text. The SOS call asks for
 * confirmation, then starts a dial intent and adds one record to `server.messages`. The SOS text
 * opens SOSTextActivity, keeps a typed draft across a destroyed screen, hands the text to an SMS
 * app and records it. A text that cannot go out is kept for another try. Every test starts with
 * openMoreTab, which sets `tab` for answerDialog. The static duty number and duty contact are
 * reset before each test.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvorix.whatsup.mActivities.SOSTextActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab's SOS call and SOS text. */
public class MoreTest extends AppTest {

    /**
     * Set by openMoreTab; answerDialog and the direct checks read it, so openMoreTab must run
     * first in every test.
     */
    private TabActivity tab;

    /**
     * The two static fields outlive an activity and a test in the same JVM. Without this reset,
     * the awaits in openMoreTab and in the SOS text tests could pass at once on an earlier test's
     * value.
     */
    @Before
    public void forgetDutyNumbers() {
        // Kept non-null because openMoreTab calls equals on it while waiting.
        TabActivity.sosCallNumber = "";
        SOSTextActivity.sosContact = null;
    }

    private void openMoreTab() {
        logInDemoUser();
        tab = launch(TabActivity.class);
        // Waits until the tab has loaded the duty number, so the dial intent checked later carries
        // it.
        await(() -> TabActivity.sosCallNumber.equals("01632960001"));
        // Position 4 of the bottom navigation is the More tab used by every test here.
        assertTrue(tab.bottomNavigation.getViewAtPosition(4).performClick());
        settle();
        // Each call removes one queued intent, so the loop drains them all; later
        // getNextStartedActivity calls then see only intents caused by the test's own clicks.
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // The screens opened on the way in are not the ones checked here.
        }
    }

    /** Clicks the button, checks the dialog's message and answers it with the given choice. */
    private void answerDialog(int button, String message, int choice) {
        // getLatestAlertDialog returns the dialog this click opened. The message check guards
        // against answering a different dialog.
        click(tab, button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(choice).performClick());
        // Idling the main looper runs the work the button's listener posted before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if no message has been recorded, since the index would be -1.
     */
    private Map<String, String> lastRecord() {
        return server.messages.get(server.messages.size() - 1);
    }

    @Test
    public void sosCallRecordsTheCallAndDialsTheDutyNumber() {
        openMoreTab();
        assertEquals("Need help now? Our duty team is here for you.",
                ((TextView) tab.findViewById(R.id.sosTextView)).getText().toString());
        String prompt = "This will call the Riverside duty team. Continue?";

        // Cancel records nothing and dials nothing.
        answerDialog(R.id.sosCallBtn, prompt, AlertDialog.BUTTON_NEGATIVE);
        // Lets any request from the cancel land before counting, so a stray record would show up
        // as 3.
        settle();
        assertEquals(2, server.messages.size());
        assertNull(shadowOf(tab).getNextStartedActivity());

        // Only the positive answer both starts the dial intent and adds the third record.
        answerDialog(R.id.sosCallBtn, prompt, AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01632960001", dial.getDataString());
        // The dial intent is checked at once, but the record arrives from the server
        // asynchronously, hence the wait.
        await(() -> server.messages.size() == 3);
        assertEquals("...---...|phone", lastRecord().get("type"));
        assertEquals("PHONE+SOS", lastRecord().get("message"));
        // "1" is the demo user's id in `server.users`.
        assertEquals("1", lastRecord().get("mesfrom"));
    }

    /** The typed text is encoded, so '&' stays in the record. */
    @Test
    public void sosTextKeepsDraftRecordsAndOpensSmsApp() {
        // Confirming the SOS text dialog starts SOSTextActivity and also adds a third record,
        // awaited below.
        openMoreTab();
        answerDialog(R.id.sosTextBtn, "Your text goes to the Riverside duty team, who will reply as soon as they can.",
                AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertStarted(SOSTextActivity.class, next);
        await(() -> server.messages.size() == 3);

        // The draft survives leaving the screen.
        ActivityController<SOSTextActivity> first = Robolectric.buildActivity(SOSTextActivity.class, next).setup();
        type(first.get(), R.id.sosTxt, "I'm scared & alone");
        first.pause().stop().destroy();
        SOSTextActivity sos = launch(SOSTextActivity.class, next);
        assertEquals("I'm scared & alone", ((TextView) sos.findViewById(R.id.sosTxt)).getText().toString());
        // Sending needs the duty contact, which the screen fetches after it opens.
        await(() -> SOSTextActivity.sosContact != null);

        click(sos, R.id.sendBtn);
        // awaitStarted yields the SMS intent first; the return to TabActivity is the next queued
        // start.
        Intent sms = awaitStarted(sos);
        assertStarted(TabActivity.class, shadowOf(sos).getNextStartedActivity());
        assertEquals("SOS Text Message sent", toast());
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:07700900001", sms.getDataString());
        // The body is the typed text after a fixed prefix, with '&' unchanged; the record below
        // keeps it unchanged too.
        assertEquals("RIVERSIDE I'm scared & alone", sms.getStringExtra("sms_body"));
        assertEquals(4, server.messages.size());
        assertEquals("...---...", lastRecord().get("type"));
        assertEquals("I'm scared & alone", lastRecord().get("message"));

        // An empty field sends nothing.
        click(sos, R.id.sendBtn);
        assertEquals("Please fill in the empty field", toast());
        // Gives any request time to reach the server so the count of 4 proves nothing was sent.
        settle();
        assertEquals(4, server.messages.size());
    }

    /** A text that cannot go out stays to send again: first the duty contact is unknown, then the server is gone. */
    @Test
    public void sosTextThatCannotGoOutStaysToSendAgain() {
        openMoreTab();
        // With the server's password changed, the app's stored credentials no longer match. The
        // duty contact cannot be fetched, so the first send fails with "Please try again!" and
        // records nothing.
        server.users.get("1").put("password", "changed elsewhere");
        SOSTextActivity sos = launch(SOSTextActivity.class);
        settle();
        type(sos, R.id.sosTxt, "Help me");
        click(sos, R.id.sendBtn);
        settle();
        assertEquals("Please try again!", toast());
        assertEquals(2, server.messages.size());

        // Restoring the password lets the next click fetch the contact, awaited below.
        server.users.get("1").put("password", "demo123");
        click(sos, R.id.sendBtn);
        await(() -> SOSTextActivity.sosContact != null);
        // With the server stopped after the contact is known, the third send fails at the sending
        // step itself.
        server.stop();
        click(sos, R.id.sendBtn);
        // The field must still hold the typed text after the failed send, so the user can send it
        // again.
        await(() -> ((TextView) sos.findViewById(R.id.sosTxt)).getText().toString().equals("Help me"));
        assertEquals("Please try again!", toast());
        // A failed send opens no SMS app and does not return to the tabs.
        assertNull(shadowOf(sos).getNextStartedActivity());
    }
}
