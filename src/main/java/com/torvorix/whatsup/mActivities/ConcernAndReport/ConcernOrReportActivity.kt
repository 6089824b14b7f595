package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity

/**
 * Lets the user choose between a concern for someone and an incident report. This choice sets
 * subType and the route through the later screens.
 */
class ConcernOrReportActivity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"

    var isRestarting: Boolean = false

    /** Make buttons active.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_or_report)
        // The concern button is checked first. If neither button is checked, a toast is shown and
        // the user stays on this screen.
        findViewById<Button>(com.torvorix.R.id.nextButton).setOnClickListener { v: View ->
            val concern = findViewById<RadioButton>(com.torvorix.R.id.concernForSomeoneButton)
            if (concern.isChecked()) {
                // The same concern_helper string is also sent as the type value in
                // ConcernAndReportHelper's URL.
                ConcernAndReportHelper.subType = getString(R.string.concern_helper)
                startActivity(Intent(this, ComcernAndReport1_3Activity::class.java))
            }
            else {
                val report = findViewById<RadioButton>(com.torvorix.R.id.reportingIncidentButton)
                if (report.isChecked()) {
                    // Incident reports take a different route from concerns, starting at
                    // ConcernAndReport1_4Activity.
                    ConcernAndReportHelper.subType = getString(R.string.incident_helper)
                    startActivity(Intent(this, ConcernAndReport1_4Activity::class.java))
                }
                else
                    pleaseSelectOne()
            }
        }
    }

    /** Alert user that they haven't selected anything
     */
    fun pleaseSelectOne() {
        // The application context is used, so the toast does not hold on to this activity.
        var select_one_message = Toast.makeText(this.applicationContext, getString(R.string.please_select_one), Toast.LENGTH_LONG)
        select_one_message.show()
    }

    /** A user has returned from another activity
     */
    override fun onRestart() {
        super.onRestart()
        this.isRestarting = true
    }

    /** A window focus function of the app is here.
     *
     * When the user comes back to this screen, ask for the PIN.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        startPINActivity(hasFocus)
    }

    /** Start PIN activity when the user has returned and the window has focus.
     */
    fun startPINActivity(hasFocus: Boolean) {
        val prefs = this.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

        // Asks for the PIN only after a return to this screen with focus, when the logged-in flag
        // is set or no current user is held.
        if ((prefs.getBoolean("isLogedIn", false) || LogInActivity.currentUser == null) && this.isRestarting && hasFocus) {
            startActivity(Intent(this, PasscodeActivity::class.java))
            finish()
        }
    }

    /** Return to Concern and Report view.
     */
    override fun onBackPressed() {
        // super finishes this screen, then the info screen is recreated in place of the one below
        // (CLEAR_TOP), which clears the collected answers in its onCreate.
        super.onBackPressed()
        startActivity(Intent(this, ConcernAndReportInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
