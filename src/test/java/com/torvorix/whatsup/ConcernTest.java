/*
 * Drives the concern and incident report screens through Robolectric, one screen at a time. Each
 * step clicks a button, takes the intent that screen started, checks its target class and launches
 * that class from it, so answers pass along the real route. Answers live in static setters and
 * getters on ConcernAndReportHelper, which the @Before method blanks before each test. The report
 * reaches the test server as a map of fields. awaitReport picks it out of server.messages by its
 * subtype key, and assertAnswers compares only the expected keys. The failure and validation tests
 * check toasts and that no next screen was started.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.torvorix.whatsup.mActivities.ConcernAndReport.*;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The concern / incident report screens, the questionnaire, and the report the server receives. */
public class ConcernTest extends AppTest {

    /**
     * Runs before each test because the helper's answers are static; a value set in one test would
     * otherwise carry into the next test's report and into its getReportFor and getSex checks.
     */
    @Before
    public void clearAnswers() {
        ConcernAndReportHelper.setReportFor("");
        ConcernAndReportHelper.setConnection("");
        ConcernAndReportHelper.setSituation("");
        ConcernAndReportHelper.setDetails("");
        ConcernAndReportHelper.setEthnicity("");
        ConcernAndReportHelper.setGender("");
        ConcernAndReportHelper.setSex("");
        ConcernAndReportHelper.setAge("");
        ConcernAndReportHelper.setDisability("");
        ConcernAndReportHelper.setReligion("");
        ConcernAndReportHelper.setDanger("");
        // The subtype matters beyond the report: the submitted screen's back target depends on it,
        // as backReturnsToTheStepBelowInItsPlace shows by setting it to the incident string.
        ConcernAndReportHelper.setSubType("");
    }

    /**
     * The concern route has three steps and never asks for connection or situation, so the
     * expected map leaves those empty, and the yes radio on step two arrives as danger "yes".
     */
    @Test
    public void concernRouteSendsTheReportOnNoThanks() {
        logInDemoUser();
        Activity screen = launch(ConcernAndReportInfoActivity.class);
        screen = next(screen, R.id.button, ConcernOrReportActivity.class);
        check(screen, R.id.concernForSomeoneButton);
        screen = next(screen, R.id.nextButton, ComcernAndReport1_3Activity.class);
        type(screen, R.id.editText, "My flatmate Sam");
        screen = next(screen, R.id.nextButton, ConcernAndReport2_3Activity.class);
        check(screen, R.id.yesButton);
        screen = next(screen, R.id.nextButton, ConcernAndReport3_3Activity.class);
        type(screen, R.id.editText, "Sam has not left the room for a week");
        screen = next(screen, R.id.submitButton, ConcernAndReportReportSubmittedActivity.class);

        // No thanks skips the questionnaire, so the six questionnaire fields go out empty, just as
        // answers() fills them by default.
        click(screen, R.id.noThanksButton);
        await(() -> "Thank you, your report has been sent.".equals(toast()));
        assertStarted(TabActivity.class, shadowOf(screen).getNextStartedActivity());
        assertAnswers(answers("concern", "My flatmate Sam", "", "", "Sam has not left the room for a week", "yes"), awaitReport());
    }

    /**
     * The incident route has four steps and then six questionnaire screens. Answers such as "Me &
     * my team = 5" and the percent signs in the ethnicity carry characters that form or URL
     * encoding treats specially, so the check shows they arrive unchanged.
     */
    @Test
    public void incidentRouteAndQuestionnaireSendEveryAnswer() {
        logInDemoUser();
        Activity screen = launch(ConcernAndReportInfoActivity.class);
        screen = next(screen, R.id.button, ConcernOrReportActivity.class);
        check(screen, R.id.reportingIncidentButton);
        screen = next(screen, R.id.nextButton, ConcernAndReport1_4Activity.class);
        other(screen, "Me & my team = 5");
        screen = next(screen, R.id.nextButton, ConcernAndReport2_4Activity.class);
        check(screen, R.id.staffButton);
        screen = next(screen, R.id.nextButton, ConcernAndReport3_4Activity.class);
        check(screen, R.id.harassmentButton);
        screen = next(screen, R.id.nextButton, ConcernAndReport4_4Activity.class);
        type(screen, R.id.editText, "Shouted at in the lab, twice");
        screen = next(screen, R.id.nextButton, ConcernAndReportReportSubmittedActivity.class);

        // The final count of one shows that reaching the submitted screen and then finishing the
        // questionnaire together send a single report, not one each.
        screen = next(screen, R.id.questionnaireButton, Questionnaire1Activity.class);
        check(screen, R.id.year26Button);
        screen = next(screen, R.id.nextButton, Questionnaire2Activity.class);
        check(screen, R.id.femaleButton);
        screen = next(screen, R.id.nextButton, Questionnaire3Activity.class);
        check(screen, R.id.noButton);
        screen = next(screen, R.id.nextButton, Questionnaire4Activity.class);
        check(screen, R.id.bisexualButton);
        screen = next(screen, R.id.nextButton, Questionnaire5Activity.class);
        check(screen, R.id.sikhButton);
        screen = next(screen, R.id.nextButton, Questionnaire6Activity.class);
        other(screen, "Celtic & Norse, 50% + 50%");
        screen = next(screen, R.id.nextButton, QuestionnaireThankYouActivity.class);

        click(screen, R.id.finishButton);
        // The button must already be disabled right after the tap; a second tap could otherwise
        // send a second report, which the count at the end rules out.
        assertFalse("a second tap sends nothing more", screen.findViewById(R.id.finishButton).isEnabled());
        // Danger is expected empty because the incident route has no danger step; "Staff /
        // employee" and "Harassment" are the texts the staff and harassment radios send.
        Map<String, String> expected = answers("incident", "Me & my team = 5", "Staff / employee", "Harassment",
                "Shouted at in the lab, twice", "");
        expected.put("age", "26 to 35");
        expected.put("gender", "female");
        expected.put("disability", "no");
        expected.put("sex", "Bisexual");
        expected.put("religion", "Sikh");
        expected.put("ethnicity", "Celtic & Norse, 50% + 50%");
        assertAnswers(expected, awaitReport());
        // Pending work runs first, so a late start of the tabs screen or a duplicate send shows up
        // in the checks below.
        settle();
        assertStarted(TabActivity.class, shadowOf(screen).getNextStartedActivity());
        // Reads server.messages under the server's monitor, as awaitReport does, so the count does
        // not race with a message being added.
        synchronized (server) {
            assertEquals("one report", 1, server.messages.stream().filter(m -> m.containsKey("subtype")).count());
        }
    }

    /** A report that fails to go is not thanked: the user is asked to try again and can. */
    @Test
    public void failedReportIsNotShownAsSent() {
        logInDemoUser();
        Activity screen = launch(ConcernAndReportReportSubmittedActivity.class);
        // Clears intents queued by the login and launch, so the null check below sees only what
        // the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With the server stopped, the send fails.
        server.stop();
        click(screen, R.id.noThanksButton);
        await(() -> "Please try again!".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The button is enabled again, so the user can retry the send.
        assertTrue(screen.findViewById(R.id.noThanksButton).isEnabled());
    }

    @Test
    public void nothingChosenOrTypedKeepsTheUserOnTheScreen() {
        // No choice at all: a radio screen shows please_select_one.
        Activity choice = launch(ConcernOrReportActivity.class);
        click(choice, R.id.nextButton);
        assertEquals("Please select one option.", toast());
        assertNull(shadowOf(choice).getNextStartedActivity());

        // Only spaces in a text screen: please_fill.
        Activity concernFor = launch(ComcernAndReport1_3Activity.class);
        type(concernFor, R.id.editText, "   ");
        click(concernFor, R.id.nextButton);
        assertEquals("Please fill in the empty fields", toast());
        assertNull(shadowOf(concernFor).getNextStartedActivity());

        // "Other" confirmed with a blank answer is unchecked again, so nothing counts as chosen.
        Activity reportFor = launch(ConcernAndReport1_4Activity.class);
        // A single space counts as blank, like the spaces typed into the text screen above.
        other(reportFor, " ");
        assertFalse(((RadioButton) reportFor.findViewById(R.id.otherButton)).isChecked());
        click(reportFor, R.id.nextButton);
        assertEquals("Please select one option.", toast());
        assertNull(shadowOf(reportFor).getNextStartedActivity());
        // The helper still holds the empty value the @Before method set, so the blank answer was
        // never stored.
        assertEquals("", ConcernAndReportHelper.getReportFor());
    }

    /** After a blank "Other", Other can be chosen again with an answer, on the report and questionnaire screens. */
    @Test
    public void otherCanBeChosenAgainAfterABlankOther() {
        // The first, empty Other unchecks the button; the second call works only if tapping Other
        // again opens a fresh dialog, which this test checks on both screens.
        Activity reportFor = launch(ConcernAndReport1_4Activity.class);
        other(reportFor, "");
        other(reportFor, "Cousin");
        next(reportFor, R.id.nextButton, ConcernAndReport2_4Activity.class);
        assertEquals("Cousin", ConcernAndReportHelper.getReportFor());

        Activity sex = launch(Questionnaire4Activity.class);
        other(sex, "");
        other(sex, "Pansexual");
        next(sex, R.id.nextButton, Questionnaire5Activity.class);
        assertEquals("Pansexual", ConcernAndReportHelper.getSex());
    }

    /**
     * Back starts the step below with CLEAR_TOP, so it takes the old one's place and no copy piles up;
     * from the submitted screen it goes back along the route taken.
     */
    @Test
    public void backReturnsToTheStepBelowInItsPlace() {
        // With the incident string as subtype, back from the submitted screen must lead to the
        // last incident step, ConcernAndReport4_4Activity.
        ConcernAndReportHelper.setSubType(context().getString(R.string.incident_helper));
        // Each pair is the screen back is pressed on, followed by the screen back must start.
        Class<?>[][] steps = {{Questionnaire3Activity.class, Questionnaire2Activity.class},
                {Questionnaire5Activity.class, Questionnaire4Activity.class},
                {Questionnaire6Activity.class, Questionnaire5Activity.class},
                {ConcernAndReportReportSubmittedActivity.class, ConcernAndReport4_4Activity.class}};
        for (Class<?>[] step : steps) {
            Activity screen = launch((Class<? extends Activity>) step[0]);
            screen.onBackPressed();
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertStarted(step[1], back);
            // Masks out every other flag, so only CLEAR_TOP is checked and any further flags on
            // the intent do not fail the test.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /** Clicks the button and opens the screen it started, which must be the expected one. */
    private static Activity next(Activity screen, int button, Class<? extends Activity> expected) {
        click(screen, button);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertStarted(expected, intent);
        // Launching from the started intent hands its extras to the new screen, as the real
        // navigation does.
        return launch(expected, intent);
    }

    /**
     * performClick fires the radio's click handling as a real tap does, which is what opens the
     * Other dialog.
     */
    private static void check(Activity screen, int radio) {
        ((RadioButton) screen.findViewById(radio)).performClick();
    }

    /** Taps "Other", types the answer into the dialog it opens and presses OK. */
    private static void other(Activity screen, String answer) {
        check(screen, R.id.otherButton);
        // The dialog the Other tap just opened is the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(answer);
        // OK is pressed and then the main looper is idled, so the dialog's handler and any posted
        // work finish before the test reads the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the full map the server should get. Type is "concern" even for incidents, and the
     * details go under "message". The six questionnaire fields start empty, so tests that skip the
     * questionnaire check they were sent blank.
     */
    private static Map<String, String> answers(String subtype, String reportFor, String connection,
                                               String situation, String details, String danger) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", "concern");
        m.put("subtype", subtype);
        m.put("reportfor", reportFor);
        m.put("connection", connection);
        m.put("situation", situation);
        m.put("message", details);
        m.put("danger", danger);
        for (String questionnaire : new String[] {"age", "gender", "sex", "disability", "religion", "ethnicity"}) {
            m.put(questionnaire, "");
        }
        return m;
    }

    /**
     * Checks only the expected keys and uses each key as the failure message. Extra fields in the
     * sent map are ignored, and a key missing from it fails as null against the expected value.
     */
    private static void assertAnswers(Map<String, String> expected, Map<String, String> sent) {
        for (Map.Entry<String, String> e : expected.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), sent.get(e.getKey()));
        }
    }

    /** Waits until the server holds the one report and returns it. */
    private Map<String, String> awaitReport() {
        // Messages without a subtype key, such as chat messages, do not count as a report.
        await(() -> {
            synchronized (server) {
                return server.messages.stream().anyMatch(m -> m.containsKey("subtype"));
            }
        });
        synchronized (server) {
            // get() cannot fail here, because the await above already saw a matching message.
            return server.messages.stream().filter(m -> m.containsKey("subtype")).findFirst().get();
        }
    }
}
