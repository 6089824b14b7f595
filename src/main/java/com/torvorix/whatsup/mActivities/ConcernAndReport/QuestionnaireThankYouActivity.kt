package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity
import com.torvorix.whatsup.mActivities.TabActivity

class QuestionnaireThankYouActivity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    var isRestarting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire_thank_you)

        val finishButton = findViewById<Button>(R.id.finishButton)
        finishButton.setOnClickListener {
            // The button stays off while the data is pushed, and after it is sent, so it is pushed
            // once; a failure turns it on again. This screen is not finished here.
            finishButton.isEnabled = false
            ConcernAndReportHelper.pushDataToDB(this) { sent ->
                finishButton.isEnabled = !sent
                if (sent) startActivity(Intent(this, TabActivity::class.java))
            }
        }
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
        val sharedPrefs = this.getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        val isLogedIn: Boolean = sharedPrefs.getBoolean("isLogedIn", false)
        // Same rule as Questionnaire6Activity: prompt only after a restart with focus, when the
        // flag is set or no current user is held.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                startActivity(Intent(this, PasscodeActivity::class.java))
                finish()
            }
        }
    }

}
