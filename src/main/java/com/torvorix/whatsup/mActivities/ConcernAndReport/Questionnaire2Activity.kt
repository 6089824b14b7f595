/*
 * Collects the reporter's gender as the second questionnaire step. Male, female and
 * prefer-not-to-say write their resource string into the shared ConcernAndReportHelper.gender when
 * next is pressed. The other option instead takes free text from a dialog that opens whenever that
 * radio button is clicked, and the text is written as soon as OK is pressed. Next then opens
 * Questionnaire3Activity, or shows a toast if nothing is checked. The screen also has the
 * restart-and-focus passcode guard and a back handler that reopens Questionnaire1Activity.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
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

class Questionnaire2Activity : AppCompatActivity() {
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    var isRestarting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_questionnaire2)

        findViewById<Button>(com.torvorix.R.id.nextButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val maleButton: RadioButton = findViewById(com.torvorix.R.id.maleButton)
                if (maleButton.isChecked) {
                    ConcernAndReportHelper.gender = getString(R.string.male_small)
                    goToNextActivity()
                }
                else {
                    val femaleButton: RadioButton = findViewById(com.torvorix.R.id.femaleButton)
                    if (femaleButton.isChecked) {
                        ConcernAndReportHelper.gender = getString(R.string.female_small)
                        goToNextActivity()
                    }
                    else {
                        val preferNotToSayButton: RadioButton = findViewById(com.torvorix.R.id.preferNotToSayButton)
                        if (preferNotToSayButton.isChecked) {
                            ConcernAndReportHelper.gender = getString(R.string.prefer_not_to_say)
                            goToNextActivity()
                        }
                        else {
                            val otherButton: RadioButton = findViewById(com.torvorix.R.id.otherButton)
                            // Gender is not written here because the dialog's OK handler already
                            // stored the typed text. A blank entry clears the group, so in normal
                            // use this branch is reached only after non-blank text was accepted.
                            if (otherButton.isChecked) {
                                goToNextActivity()
                            }
                            else {
                                pleaseSelectOne()
                            }
                        }
                    }
                }
            }
        })

        // This fires on every click of the option, even when it is already checked, so the user
        // can replace the earlier text.
        findViewById<RadioButton>(com.torvorix.R.id.otherButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                otherButtonAlertDialog()
            }
        })
    }

    /**
     * Showing the dialog takes focus from the activity window, and dismissing it gives focus back.
     * Once isRestarting is true, closing this dialog counts as a focus gain for startPINActivity.
     */
    fun otherButtonAlertDialog() {
        val promptsView = LayoutInflater.from(this).inflate(R.layout.other_prompts, null)
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setView(promptsView)
        val userInput = promptsView.findViewById<EditText>(R.id.editTextDialogUserInput)
        // The dialog cannot be cancelled, so back or an outside tap cannot close it. OK is the
        // only way out, which guarantees that one of the two branches below runs.
        alertDialogBuilder
            .setCancelable(false)
            .setPositiveButton("OK",
                DialogInterface.OnClickListener { dialog, id ->
                    if (userInput.text.toString().isNotBlank()) {
                        // Non-blank text re-checks the button and is stored untrimmed, so "  x "
                        // keeps its spaces. Blank text unchecks the whole RadioGroup, leaving
                        // nothing selected, so next then shows the toast.
                        findViewById<RadioButton>(com.torvorix.R.id.otherButton).isChecked = true
                        ConcernAndReportHelper.gender = userInput.text.toString()
                    }
                    else {
                        (findViewById<RadioButton>(com.torvorix.R.id.otherButton).parent as RadioGroup).clearCheck()
                    }
                })
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    fun goToNextActivity() {
        // This screen is not finished, so it stays on the back stack under Questionnaire3Activity.
        var intent = Intent(this, Questionnaire3Activity::class.java)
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
        val settings = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        // A missing key reads as false.
        val isLogedIn = settings.getBoolean("isLogedIn", false)

        // The passcode screen is required only after a restart with the window focused, and only
        // when the stored flag is set or LogInActivity.currentUser is null.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                var intent = Intent(this, PasscodeActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * super finishes this screen, then a new Questionnaire1Activity is started rather than relying
     * on the back stack; CLEAR_TOP makes it replace the one below, not stack a copy on top of it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var intent = Intent(this, Questionnaire1Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
