/*
 * Asks for one answer on the fourth questionnaire screen, stores it as ConcernAndReportHelper.sex
 * and then opens Questionnaire5Activity. On Next, the checked fixed choice is turned into a string
 * resource. The other choice gets its text earlier, from a dialog that opens when that button is
 * clicked. Back goes to Questionnaire3Activity instead. onRestart and onWindowFocusChanged
 * together decide whether a restarted screen gives way to PasscodeActivity.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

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

class Questionnaire4Activity : AppCompatActivity() {

    /**
     * Set only in onRestart and never cleared in this class, so after one stop and restart, every
     * later focus gain meets this part of the passcode check.
     */
    var isRestarting: Boolean = false;

    val PREFS_FILENAME = "com.torvorix.whatsupp"


    //Return to the previous questionnaire if back is pressed
    override fun onBackPressed() {
        super.onBackPressed()
        // super already finishes this screen, and a new Questionnaire3Activity is started; with
        // CLEAR_TOP it replaces the one below, not stacked as a copy on top of it.
        startActivity(Intent(this, Questionnaire3Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire4)


        val nextButton = findViewById<Button>(R.id.nextButton)
        nextButton.setOnClickListener {

            val heterosexual = findViewById<RadioButton>(R.id.heterosexualButton)
            val gayAndLesbian = findViewById<RadioButton>(R.id.gayButton)
            val bisexual = findViewById<RadioButton>(R.id.bisexualButton)
            val preferNotToSayGender = findViewById<RadioButton>(R.id.preferNotToSayButton)
            val other = findViewById<RadioButton>(R.id.otherButton)


            // The first checked button in this order decides the answer; with none checked, the
            // toast shows and the screen stays.
            if (heterosexual.isChecked){

                ConcernAndReportHelper.sex = getString(R.string.heterosexual)
                goToNextActivity()

            } else if (gayAndLesbian.isChecked){

                ConcernAndReportHelper.sex = getString(R.string.gay_lesbian)
                goToNextActivity()

            } else if (bisexual.isChecked) {

                ConcernAndReportHelper.sex = getString(R.string.bisexual)
                goToNextActivity()

            } else if (preferNotToSayGender.isChecked){

                ConcernAndReportHelper.sex = getString(R.string.prefer_not_to_say)
                goToNextActivity()

            } else if (other.isChecked) {

                // Nothing is written here, because the dialog's OK handler already stored the text
                // and keeps this button checked only when that text is non-blank.
                goToNextActivity()

            }  else {
                pleaseSelectOne()
            }

        }

        val otherButton = findViewById<RadioButton>(R.id.otherButton)
        // A click checks the radio button before this listener runs, so the dialog has to clear
        // that check again for a blank answer.
        otherButton.setOnClickListener {

            otherButtonAlertDialog()

        }
    }

    fun otherButtonAlertDialog() {

        val layoutInflaterAndroid = LayoutInflater.from(this)

        val otherPromptsView = layoutInflaterAndroid.inflate(R.layout.other_prompts, null)
        val alertDialogBuilderUserInput = AlertDialog.Builder(this)
        alertDialogBuilderUserInput.setView(otherPromptsView)

        val userInput = otherPromptsView.findViewById(R.id.editTextDialogUserInput) as EditText


        // Without cancel, OK is the only way out. Blank or whitespace-only text clears the check
        // in the other button's parent RadioGroup, so Next then shows the toast. Any other text
        // becomes the stored answer.
        alertDialogBuilderUserInput
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, id ->

                if (userInput.text.toString().isBlank()){

                    (findViewById<RadioButton>(R.id.otherButton).parent as RadioGroup).clearCheck()


                } else {

                    findViewById<RadioButton>(R.id.otherButton).isChecked = true
                    ConcernAndReportHelper.sex = userInput.text.toString()

                }

            }

        val alertDialogAndroid = alertDialogBuilderUserInput.create()
        alertDialogAndroid.show()
    }

    fun goToNextActivity() {

        // This screen is not finished, so it stays under Questionnaire5Activity on the back stack.
        val intent = Intent(this, Questionnaire5Activity::class.java)
        startActivity(intent)

    }

    fun pleaseSelectOne() {
        Toast.makeText(applicationContext,getString(R.string.please_select_one),Toast.LENGTH_LONG).show()
    }

    //Check if the activity is restarting or not
    override fun onRestart() {
        super.onRestart()

        isRestarting = true
    }


    //If the app is coming from background, start the Pin Activity if the user is logged in
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        startPINActivity(hasFocus)
    }

    fun startPINActivity(hasFocus: Boolean) {


        //Get the prefs
        val sharedPref = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        val isLogedIn = sharedPref.getBoolean("isLogedIn",false)


        // Example: the screen was stopped, onRestart ran, and the window regains focus with
        // isLogedIn stored as true, so PasscodeActivity opens and this screen finishes. A missing
        // flag reads as false, and then only a null LogInActivity.currentUser lets the check pass.
        if ((isLogedIn || LogInActivity.currentUser == null) && isRestarting && hasFocus){

            val startPINActivityIntent = Intent(this, PasscodeActivity::class.java)
            startActivity(startPINActivityIntent)
            finish()
        }
    }
}
