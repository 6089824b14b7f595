package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity
import com.torvorix.whatsup.mActivities.TabActivity

/**
 * Last screen of the flow. The report is sent from here only by the no-thanks button.
 */
class ConcernAndReportReportSubmittedActivity : AppCompatActivity() {

    val PREFS_FILENAME = "com.torvorix.whatsupp"

    var isRestarting: Boolean = false

    /**
     * Make buttons active.
     * The questionnaire button opens the questionnaire; no thanks sends the report and returns to the tabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report_report_submitted)
        // The questionnaire path does not send the report from this screen.
        findViewById<Button>(com.torvorix.R.id.questionnaireButton).setOnClickListener{ v: View ->
            startActivity(Intent(this, Questionnaire1Activity::class.java))
        }
        // The button stays off while the report is sent, and after it is sent, so it goes once; a
        // failure turns it on again.
        findViewById<Button>(com.torvorix.R.id.noThanksButton).setOnClickListener { v: View ->
            v.isEnabled = false
            ConcernAndReportHelper.pushDataToDB(this) { sent ->
                v.isEnabled = !sent
                if (sent) {
                    var thankyou_message = Toast.makeText(this, getString(R.string.thank_you_your_report), Toast.LENGTH_LONG)
                    thankyou_message.show()
                    startActivity(Intent(this, TabActivity::class.java))
                }
            }
        }
    }

    /**
     * A user has returned from another activity
     */
    override fun onRestart() {
        super.onRestart()
        this.isRestarting = true
    }

    /**
     * A window focus function of the app is here.
     *
     * When the user comes back to this screen, ask for the PIN.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        startPINActivity(hasFocus)
    }

    fun startPINActivity(hasFocus: Boolean) {
        val prefs = this.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

        // Same PIN rule as the other flow screens: only after a restart, with focus, and with the
        // logged-in flag set or no current user.
        if ((prefs.getBoolean("isLogedIn", false) || LogInActivity.currentUser == null) && this.isRestarting && hasFocus) {
            startActivity(Intent(this, PasscodeActivity::class.java))
            finish()
        }
    }

    /**
     * Return to the previous report step.
     */
    override fun onBackPressed() {
        // super finishes this screen, then the last step of the route taken is opened again, with
        // CLEAR_TOP in place of the one below, not as a copy on top of it.
        super.onBackPressed()
        val lastStep = if (ConcernAndReportHelper.subType == getString(R.string.incident_helper))
            ConcernAndReport4_4Activity::class.java else ConcernAndReport3_3Activity::class.java
        startActivity(Intent(this, lastStep).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
