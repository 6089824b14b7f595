/*
 * Asks a yes, no or unsure question and, on Next, writes the matching localized string into
 * ConcernAndReportHelper.danger, then opens ConcernAndReport3_3Activity. Nothing is stored before
 * Next, so changing the choice and pressing Next again overwrites the earlier value. Restarts are
 * tracked so that regaining focus can send the user to PasscodeActivity, and Back rebuilds
 * ComcernAndReport1_3Activity.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity

class ConcernAndReport2_3Activity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    /**
     * Becomes true in onRestart and stays true for the life of this instance.
     */
    var isRestarting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report2_3)

        val nextButton = findViewById<Button>(com.torvorix.R.id.nextButton)

        // Yes is tested first, then no, then unsure, and the first checked one decides. With none
        // checked, danger keeps whatever it held before and only a toast appears.
        nextButton.setOnClickListener {

            val yesButton = findViewById<RadioButton>(com.torvorix.R.id.yesButton)
            if (yesButton.isChecked) {
                ConcernAndReportHelper.danger = getString(R.string.yes_small)
                gotoNextActivity()
            } else {
                val noButton = findViewById<RadioButton>(com.torvorix.R.id.noButton)
                if (noButton.isChecked) {
                    ConcernAndReportHelper.danger = getString(R.string.no_small)
                    gotoNextActivity()
                } else {
                    val unSureButton = findViewById<RadioButton>(com.torvorix.R.id.unsureButton)
                    if (unSureButton.isChecked) {
                        ConcernAndReportHelper.danger = getString(R.string.unsure_small)
                        gotoNextActivity()
                    } else {
                        pleaseSelectOne()
                    }
                }
            }
        }
    }

    fun pleaseSelectOne() {
        Toast.makeText(applicationContext, getString(R.string.please_select_one), Toast.LENGTH_LONG).show()
    }

    fun gotoNextActivity() {
        // This screen is not finished here, so it stays in the back stack below the next step.
        val intent = Intent(this, ConcernAndReport3_3Activity::class.java)
        startActivity(intent)
    }

    override fun onRestart() {
        super.onRestart()
        isRestarting = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        startPINActivity(hasFocus)

    }

    // Asks for the passcode again when the screen regains focus after a restart
    fun startPINActivity(hasFocus: Boolean) {
        // Runs on every focus change. It hands over to PasscodeActivity only when focus is gained
        // after onRestart and either the login flag is true or LogInActivity.currentUser is null;
        // finish() then removes this step.
        val sp = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        val checkLogin = sp.getBoolean("isLogedIn", false)
        if (checkLogin || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                startActivity(Intent(this, PasscodeActivity::class.java))
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // super already closes this screen. CLEAR_TOP then starts ComcernAndReport1_3Activity
        // afresh in place of the one below, not as a copy on top of it.
        super.onBackPressed()
        startActivity(Intent(this, ComcernAndReport1_3Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
