/*
 * Collects whether the reporter has a disability as the third questionnaire step. Pressing next
 * checks yes, no and prefer-not-to-say in that order. It writes the matching resource string into
 * the shared ConcernAndReportHelper.disability and opens Questionnaire4Activity, or shows a toast
 * when none is checked. The screen repeats the passcode guard of the earlier steps, and back
 * reopens Questionnaire2Activity.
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

class Questionnaire3Activity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    /**
     * This becomes true in onRestart and stays true. It is false after onCreate, so the first
     * display never asks for the passcode.
     */
    var isRestarting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_questionnaire3)

        findViewById<Button>(com.torvorix.R.id.nextButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val yesButton: RadioButton = findViewById(com.torvorix.R.id.yesButton)
                // For example, a checked noButton stores getString(R.string.no_small), the
                // resource text rather than a code. Only the first checked button in the chain is
                // used.
                if (yesButton.isChecked) {
                    ConcernAndReportHelper.disability = getString(R.string.yes_small)
                    goToNextActivity()
                }
                else {
                    val noButton: RadioButton = findViewById(com.torvorix.R.id.noButton)
                    if (noButton.isChecked) {
                        ConcernAndReportHelper.disability = getString(R.string.no_small)
                        goToNextActivity()
                    }
                    else {
                        val preferNotToSayButton: RadioButton = findViewById(com.torvorix.R.id.preferNotToSayButton)
                        if (preferNotToSayButton.isChecked) {
                            ConcernAndReportHelper.disability = getString(R.string.prefer_not_to_say)
                            goToNextActivity()
                        }
                        else {
                            // When nothing is checked, disability keeps any earlier value and no
                            // navigation happens.
                            pleaseSelectOne()
                        }
                    }
                }
            }
        })
    }

    fun goToNextActivity() {
        // This step is not finished, so it stays beneath Questionnaire4Activity on the back stack.
        var intent = Intent(this, Questionnaire4Activity::class.java)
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

        // A restart must have happened and the window must have focus, and in addition either the
        // stored flag is set or LogInActivity.currentUser is null. finish() then removes this step
        // from the back stack.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                var intent = Intent(this, PasscodeActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * super finishes this screen, then a new Questionnaire2Activity is started; CLEAR_TOP makes it
     * replace the one below, not stack a copy on top of it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var intent = Intent(this, Questionnaire2Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
