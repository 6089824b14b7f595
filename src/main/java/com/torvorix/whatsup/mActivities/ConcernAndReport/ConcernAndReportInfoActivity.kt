package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity
import com.torvorix.whatsup.mActivities.TabActivity

/**
 * Entry screen of the flow. Each time it is created it wipes the answers from any earlier report.
 */
class ConcernAndReportInfoActivity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"

    /**
     * Set only in onRestart, so the PIN check cannot fire when this screen is first shown.
     */
    var isRestarting: Boolean = false

    /** Setup the button, when selected go to the concern or report choice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report_info)
        // subType is not reset here. ConcernOrReportActivity sets it before either branch goes on.
        clearUpTheValues()
        findViewById<Button>(com.torvorix.R.id.button).setOnClickListener{ v: View ->
            startActivity(Intent(this, ConcernOrReportActivity::class.java))
        }
    }

    /** Clear all the report values already collected.
     */
    fun clearUpTheValues() {
        ConcernAndReportHelper.reportFor = ""
        ConcernAndReportHelper.connection = ""
        ConcernAndReportHelper.situation = ""
        ConcernAndReportHelper.details = ""
        ConcernAndReportHelper.ethnicity = ""
        ConcernAndReportHelper.gender = ""
        ConcernAndReportHelper.sex = ""
        ConcernAndReportHelper.age = ""
        ConcernAndReportHelper.disability = ""
        ConcernAndReportHelper.religion = ""
        ConcernAndReportHelper.danger = ""
    }

    /** The user has returned from another activity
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

        // Asks for the PIN only after a return to this screen, once it has focus, and when either
        // the logged-in flag is set or no current user is held.
        if ((prefs.getBoolean("isLogedIn", false) || LogInActivity.currentUser == null) && this.isRestarting && hasFocus) {
            startActivity(Intent(this, PasscodeActivity::class.java))
            // Removes this screen, so it is not left under the PIN screen.
            finish()
        }
    }

    /** Return to Tabs view.
     */
    override fun onBackPressed() {
        // super finishes this screen, then the tabs are opened as a new activity.
        super.onBackPressed()
        startActivity(Intent(this, TabActivity::class.java))
    }
}
