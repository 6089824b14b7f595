package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity

/**
 * First step of the three-step flow. It stores the typed tag in
 * ConcernAndReportHelper.reportFor and then opens ConcernAndReport2_3Activity.
 */
class ComcernAndReport1_3Activity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    var isRestarting = false

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comcern_and_report1_3)

        val nextButton = findViewById<Button>(com.torvorix.R.id.nextButton)
        nextButton.setOnClickListener {

            val reportTagEditText = findViewById<EditText>(com.torvorix.R.id.editText)
            // Whitespace-only input counts as empty, so the user stays on this screen with a
            // toast.
            if (reportTagEditText.text.toString().isBlank())
                Toast.makeText(this, getString(R.string.please_fill), Toast.LENGTH_LONG).show()
            else {
                ConcernAndReportHelper.reportFor = reportTagEditText.text.toString()
                startActivity(Intent(this, ConcernAndReport2_3Activity::class.java))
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

    // Asks for the passcode again when the screen regains focus after a restart
    fun startPINActivity(hasFocus: Boolean) {
        // The passcode is asked for only when the saved login flag is set or no user is held in
        // LogInActivity, and only after onRestart has marked a return.
        val sp = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        val checkLogin = sp.getBoolean("isLogedIn", false)
        if (checkLogin || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                startActivity(Intent(this, PasscodeActivity::class.java))
                // finish() takes this screen off the back stack, so leaving the passcode screen
                // does not come back here.
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // super already closes this screen. CLEAR_TOP then starts the previous step afresh in
        // place of the one below, not as a copy on top of it.
        super.onBackPressed()
        startActivity(Intent(this, ConcernOrReportActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
