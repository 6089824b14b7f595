/*
 * Collects the reporter's age band as the first questionnaire step. The next button's listener
 * checks six radio buttons in a fixed order. It stores the resource string of the first checked
 * one into the shared ConcernAndReportHelper.age and opens Questionnaire2Activity, or shows a
 * toast if none is checked. A passcode guard runs on each window focus change: onRestart marks the
 * instance, and the next focus gain sends the user to PasscodeActivity and finishes this screen.
 * Back opens ConcernAndReportReportSubmittedActivity instead of the usual back-stack return.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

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

class Questionnaire1Activity : AppCompatActivity() {
    /**
     * The other questionnaire screens use the same file name, so they all read one shared
     * isLogedIn flag.
     */
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    /**
     * Only onRestart sets this, and nothing here clears it, so it stays true for the rest of this
     * instance's life. It is false after a fresh onCreate, which keeps the passcode screen from
     * opening on first display.
     */
    var isRestarting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_questionnaire1)

        findViewById<Button>(com.torvorix.R.id.nextButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val year25Button: RadioButton = findViewById(com.torvorix.R.id.year25Button)
                // The stored value is the resource string, not the button id; for example,
                // checking year36Button stores getString(R.string.years_36). The chain stops at
                // the first checked button, so each click writes at most one value.
                if (year25Button.isChecked) {
                    ConcernAndReportHelper.age = getString(R.string.years_25)
                    goToNextActivity()
                }
                else {
                    val year26Button: RadioButton = findViewById(com.torvorix.R.id.year26Button)
                    if (year26Button.isChecked) {
                        ConcernAndReportHelper.age = getString(R.string.years_26)
                        goToNextActivity()
                    }
                    else {
                        val year36Button: RadioButton = findViewById(com.torvorix.R.id.year36Button)
                        if (year36Button.isChecked) {
                            ConcernAndReportHelper.age = getString(R.string.years_36)
                            goToNextActivity()
                        }
                        else {
                            val year46Button: RadioButton = findViewById(com.torvorix.R.id.year46Button)
                            if (year46Button.isChecked) {
                                ConcernAndReportHelper.age = getString(R.string.years_46)
                                goToNextActivity()
                            }
                            else {
                                val year56Button: RadioButton = findViewById(com.torvorix.R.id.year56Button)
                                if (year56Button.isChecked) {
                                    ConcernAndReportHelper.age = getString(R.string.years_56)
                                    goToNextActivity()
                                }
                                else {
                                    val preferNotToSayButton: RadioButton = findViewById(com.torvorix.R.id.preferNotToSayButton)
                                    if (preferNotToSayButton.isChecked) {
                                        ConcernAndReportHelper.age = getString(R.string.prefer_not_to_say)
                                        goToNextActivity()
                                    }
                                    else {
                                        // When no button is checked, age is not written and may
                                        // still hold a value from an earlier pass; the screen
                                        // stays where it is.
                                        pleaseSelectOne()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    fun goToNextActivity() {
        // This screen is not finished, so it remains on the back stack under
        // Questionnaire2Activity.
        var intent = Intent(this, Questionnaire2Activity::class.java)
        startActivity(intent)
    }


    fun pleaseSelectOne() {
        Toast.makeText(applicationContext, getString(R.string.please_select_one), Toast.LENGTH_LONG).show()
    }

    override fun onRestart() {
        super.onRestart()
        isRestarting = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        startPINActivity(hasFocus)
    }

    // Asks for the passcode again when the activity regains focus after a restart
    fun startPINActivity(hasFocus: Boolean) {
        // A missing "isLogedIn" key reads as false.
        val settings = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        val isLogedIn = settings.getBoolean("isLogedIn", false)

        // The passcode screen opens only when the instance has restarted and its window has focus,
        // and either the stored flag is true or LogInActivity.currentUser is null. A false flag
        // with a current user set skips it.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                var intent = Intent(this, PasscodeActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * super finishes this screen first, then ConcernAndReportReportSubmittedActivity is opened in
     * its place; CLEAR_TOP makes it replace the one below, not stack a copy on top of it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var intent = Intent(this, ConcernAndReportReportSubmittedActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
