package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity

class ConcernAndReport4_4Activity : AppCompatActivity()
{
    var isRestarting = false
    val PREFS_FILENAME = "com.torvorix.whatsupp"

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report4_4)

        val nextButton = findViewById<Button>(R.id.nextButton)
        val editText = findViewById<EditText>(R.id.editText)
        // Blank or empty text is stored as the details; there is no check on this screen.
        nextButton.setOnClickListener {
            //Creating Concern and Report
            ConcernAndReportHelper.details = editText.text.toString()
            startActivity(Intent(this, ConcernAndReportReportSubmittedActivity::class.java))

        }

    }

    override fun onRestart() {
        super.onRestart()
        isRestarting = true
    }

    /* Ask for the passcode again when coming back to this screen */
    override fun onWindowFocusChanged(hasFocus: Boolean)
    {
        super.onWindowFocusChanged(hasFocus)
        startPINActivity(hasFocus)
    }

    fun startPINActivity(hasFocus: Boolean)
    {
        val sharedPrefs = getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

        val logedIn = sharedPrefs.getBoolean("isLogedIn", false) || LogInActivity.currentUser == null

        // Only after onRestart has set isRestarting and the window has focus; finish() keeps this
        // step from staying beneath the passcode screen.
        if (logedIn && isRestarting && hasFocus)
        {
            startActivity(Intent(this, PasscodeActivity::class.java))
            finish()
        }
    }

    override fun onBackPressed() {
        // super finishes this activity, so the situation step is started again to return to it,
        // with CLEAR_TOP in place of the one below, not as a copy on top of it.
        super.onBackPressed()
        startActivity(Intent(this, ConcernAndReport3_4Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
