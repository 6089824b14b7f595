/*
 * Collects free-text details for a concern report, saves them to ConcernAndReportHelper.details
 * and opens ConcernAndReportReportSubmittedActivity. An empty entry is rejected with a toast.
 * After the activity has been restarted, getting window focus back sends the user to
 * PasscodeActivity and finishes this screen. Back returns to ConcernAndReport2_3Activity.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity

class ConcernAndReport3_3Activity : AppCompatActivity()
{
    /**
     * Stays false on the first launch, so the first focus gain after onCreate never asks for the
     * passcode. Only onRestart sets it, and nothing resets it.
     */
    var isRestarting = false
    val PREFS_FILENAME = "com.torvorix.whatsupp"

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report3_3)

        val submitButton = findViewById<Button>(R.id.submitButton)
        val editText = findViewById<EditText>(R.id.editText)
        submitButton.setOnClickListener {
            // isBlank counts whitespace-only text such as "   " as empty, so that text is rejected
            // as well.
            if(editText.text.toString().isBlank())
            {
                Toast.makeText(this, getString(R.string.please_fill), Toast.LENGTH_LONG).show()
            }else {
                //SetUp Concern and Report
                ConcernAndReportHelper.details = editText.text.toString()

                startActivity(Intent(this, ConcernAndReportReportSubmittedActivity::class.java))
            }
        }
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

        // True when the stored flag is set, or when LogInActivity has no current user. If the key
        // was never written, the flag reads as false.
        val logedIn = sharedPrefs.getBoolean("isLogedIn", false) || LogInActivity.currentUser == null

        if (logedIn && isRestarting && hasFocus)
        {
            startActivity(Intent(this, PasscodeActivity::class.java))
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        isRestarting = true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super finishes this screen, so the previous step is started again with CLEAR_TOP to
        // return to it.
        startActivity(Intent(this, ConcernAndReport2_3Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
