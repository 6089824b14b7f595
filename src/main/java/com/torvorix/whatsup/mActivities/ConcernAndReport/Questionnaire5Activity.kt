/*
 * Asks for one answer on the fifth questionnaire screen, stores it as
 * ConcernAndReportHelper.religion and then opens Questionnaire6Activity. On Next, a checked fixed
 * choice is turned into a string resource. The other choice takes free text from a dialog that
 * opens when that button is clicked, and Back returns to Questionnaire4Activity. When the screen
 * has been restarted and regains focus, a stored login flag or a null current user sends it to
 * PasscodeActivity.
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

class Questionnaire5Activity : AppCompatActivity() {

    /**
     * Set only in onRestart and not cleared in this class, so once this instance has been stopped
     * and restarted, any later focus gain passes this part of the passcode check.
     */
    var isRestarting: Boolean = false;

    /**
     * Names the SharedPreferences file that startPINActivity reads the isLogedIn flag from; the
     * flag is found only if it was written to this same file.
     */
    val PREFS_FILENAME = "com.torvorix.whatsupp"


    //Return to the previous questionnaire if back is pressed
    override fun onBackPressed() {
        super.onBackPressed()
        // super already finishes this screen, and a new Questionnaire4Activity is started; with
        // CLEAR_TOP it replaces the one below, not stacked as a copy on top of it.
        startActivity(Intent(this, Questionnaire4Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire5)



        val nextButton = findViewById<Button>(R.id.nextButton)
        nextButton.setOnClickListener {

            val noReligion = findViewById<RadioButton>(R.id.noReligionButton)
            val buddhist = findViewById<RadioButton>(R.id.buddhistButton)
            val christian = findViewById<RadioButton>(R.id.christianButton)
            val hindu = findViewById<RadioButton>(R.id.hinduButton)
            val jewish = findViewById<RadioButton>(R.id.jewishButton)
            val muslim = findViewById<RadioButton>(R.id.muslimButton)
            val sikh = findViewById<RadioButton>(R.id.sikhButton)
            val preferNotToSayReligion = findViewById<RadioButton>(R.id.preferNotToSayButton)
            val other = findViewById<RadioButton>(R.id.otherButton)


            // Checked in order, the first selected button picks the answer. Eight fixed choices
            // each set a string resource, other relies on the dialog, and no selection shows the
            // toast without moving on.
            if (noReligion.isChecked){

                ConcernAndReportHelper.religion = getString(R.string.no_religion)
                goToNextActivity()

            } else if (buddhist.isChecked) {

                ConcernAndReportHelper.religion = getString(R.string.buddhist)
                goToNextActivity()

            } else if (christian.isChecked) {

                ConcernAndReportHelper.religion = getString(R.string.christian)
                goToNextActivity()

            } else if (hindu.isChecked) {

                ConcernAndReportHelper.religion = getString(R.string.hindu)
                goToNextActivity()

            } else if (jewish.isChecked) {

                ConcernAndReportHelper.religion = getString(R.string.jewish)
                goToNextActivity()

            } else if (muslim.isChecked) {

                ConcernAndReportHelper.religion = getString(R.string.muslim)
                goToNextActivity()

            } else if (sikh.isChecked) {

                ConcernAndReportHelper.religion = getString(R.string.sikh)
                goToNextActivity()

            } else if (preferNotToSayReligion.isChecked){

                ConcernAndReportHelper.religion = getString(R.string.prefer_not_to_say)
                goToNextActivity()

            } else if (other.isChecked) {

                // No value is set here, because the dialog's OK handler wrote the text and leaves
                // this button checked only when the text is non-blank.
                goToNextActivity()

            }  else {
                pleaseSelectOne()
            }

        }

        val otherButton = findViewById<RadioButton>(R.id.otherButton)
        // A click checks the radio button before this listener opens the dialog, which is why a
        // blank answer must clear the check again.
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


        // Not cancelable, so OK is the only way to close it. Blank or whitespace-only text clears
        // the check in the other button's parent RadioGroup, so Next then shows the toast.
        // Non-blank text keeps the button checked and becomes the religion answer.
        alertDialogBuilderUserInput
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, id ->

                if (userInput.text.toString().isBlank()){

                    (findViewById<RadioButton>(R.id.otherButton).parent as RadioGroup).clearCheck()


                } else {

                    findViewById<RadioButton>(R.id.otherButton).isChecked = true
                    ConcernAndReportHelper.religion = userInput.text.toString()

                }

            }

        val alertDialogAndroid = alertDialogBuilderUserInput.create()
        alertDialogAndroid.show()
    }

    fun goToNextActivity() {

        // This screen is not finished, so Questionnaire6Activity opens on top of it and it stays
        // on the back stack.
        val intent = Intent(this, Questionnaire6Activity::class.java)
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


        // All three parts must hold. Example: after onRestart, focus returns with hasFocus true
        // and isLogedIn true, so PasscodeActivity starts and finish() closes this screen. A focus
        // loss, or a first start that never went through onRestart, does nothing.
        if ((isLogedIn || LogInActivity.currentUser == null) && isRestarting && hasFocus){

            val startPINActivityIntent = Intent(this, PasscodeActivity::class.java)
            startActivity(startPINActivityIntent)
            finish()
        }
    }
}
