/*
 * Records how the user is connected (student, staff or a typed Other), saves it in
 * ConcernAndReportHelper.connection, and opens ConcernAndReport3_4Activity. Student and staff are
 * saved from string resources when Next is pressed. Other follows the path tap, dialog, OK, Next:
 * the dialog's OK handler both saves the text and decides whether the button stays checked. Back
 * rebuilds ConcernAndReport1_4Activity, and regaining focus after a restart may pass control to
 * PasscodeActivity.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.torvorix.whatsup.R
import com.torvorix.whatsup.mActivities.LogInActivity
import com.torvorix.whatsup.mActivities.PasscodeActivity

class ConcernAndReport2_4Activity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    /**
     * Set once in onRestart and never reset, which arms the passcode check for every later focus
     * gain.
     */
    var isRestarting = false

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report2_4)

        val nextButton = findViewById<Button>(com.torvorix.R.id.nextButton)

        // The order is student, staff, other, and the first checked button decides. When none is
        // checked, connection is left unchanged and only a toast is shown.
        nextButton.setOnClickListener {

            val student = findViewById<RadioButton>(com.torvorix.R.id.studentButton)
            if (student.isChecked) {
                ConcernAndReportHelper.connection = getString(R.string.student)
                gotoNextActivity()
            } else {
                val staff = findViewById<RadioButton>(com.torvorix.R.id.staffButton)
                if (staff.isChecked) {
                    ConcernAndReportHelper.connection = getString(R.string.staff_employee)
                    gotoNextActivity()
                } else {
                    val other = findViewById<RadioButton>(com.torvorix.R.id.otherButton)
                    // Other stores nothing at this point. Its text was stored in
                    // ConcernAndReportHelper.connection when the dialog was confirmed, and a
                    // blank entry there unchecked the button.
                    if (other.isChecked) {
                        gotoNextActivity()
                    } else {
                        pleaseSelectOne()
                    }
                }
            }
        }

        val other = findViewById<RadioButton>(com.torvorix.R.id.otherButton)
        // The dialog opens on every tap, including a tap on an already checked Other, so earlier
        // text can be overwritten.
        other.setOnClickListener {
            otherButtonAlertDialog()
        }
    }

    fun otherButtonAlertDialog() {
        val promptsView = LayoutInflater.from(this).inflate(R.layout.other_prompts, null)
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setView(promptsView)
        val userInput = promptsView.findViewById<EditText>(R.id.editTextDialogUserInput)
        // Not cancellable and offering only OK, so the dialog is left through OK and one branch
        // below always decides the button's state. For example, typing "Parent" checks Other and
        // stores "Parent" as typed, without trimming.
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK") { dialogInterface, i ->
            if (!userInput.text.toString().isBlank()) {
                val other = findViewById<RadioButton>(com.torvorix.R.id.otherButton)
                other.isChecked = true
                ConcernAndReportHelper.connection = userInput.text.toString()

            } else {
                // The cast needs Other's direct parent to be a RadioGroup. clearCheck then
                // unchecks all its buttons, so a blank entry also drops an earlier student or
                // staff choice.
                val other = findViewById<RadioButton>(com.torvorix.R.id.otherButton)
                (other.parent as RadioGroup).clearCheck()
            }
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    fun pleaseSelectOne() {
        Toast.makeText(applicationContext, getString(R.string.please_select_one), Toast.LENGTH_LONG).show()
    }

    fun gotoNextActivity() {
        // Started on top without finishing this screen, so it stays below the next step.
        val intent = Intent(this, ConcernAndReport3_4Activity::class.java)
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
        // The key defaults to false if absent. The passcode screen opens only when focus is gained
        // after a restart and the flag is set or LogInActivity.currentUser is null. finish() then
        // drops this step, so it is not shown again behind the passcode screen.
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
        // super already closes this screen. CLEAR_TOP then starts ConcernAndReport1_4Activity
        // afresh in place of the one below, not as a copy on top of it.
        super.onBackPressed()
        startActivity(Intent(this, ConcernAndReport1_4Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
