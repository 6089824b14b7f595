/*
 * Collects an ethnicity answer from a set of radio buttons, stores it as a string in
 * ConcernAndReportHelper.ethnicity, then opens QuestionnaireThankYouActivity. The fixed options
 * store their string resource when Next is pressed. The free-text other option stores the typed
 * text when the dialog's OK is tapped, so Next only navigates for it. Back returns to
 * Questionnaire5Activity, and regaining focus after an onRestart can send the user to the passcode
 * screen.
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

class Questionnaire6Activity : AppCompatActivity() {
    /**
     * Preference file that startPINActivity reads for the isLogedIn flag.
     */
    val PREFS_FILENAME = "com.torvorix.whatsupp"
    /**
     * Set only in onRestart and never reset here, so it is false on first launch and stays true
     * after any restart; startPINActivity acts only once it is true.
     */
    var isRestarting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire6)

        val nextButton = findViewById<Button>(R.id.nextButton)
        val whiteButton = findViewById<RadioButton>(R.id.whiteButton)
        val otherBlackButton = findViewById<RadioButton>(R.id.otherBlackButton)
        val blackButton = findViewById<RadioButton>(R.id.blackButton)
        val asianButton = findViewById<RadioButton>(R.id.asianButton)
        val chineseButton = findViewById<RadioButton>(R.id.chineseButton)
        val otherAsianButton = findViewById<RadioButton>(R.id.otherAsianButton)
        val mixedButton = findViewById<RadioButton>(R.id.mixedButton)
        val otherMixedButton = findViewById<RadioButton>(R.id.otherMixedButton)
        val arabButton = findViewById<RadioButton>(R.id.arabButton)
        val preferNotToSayButton = findViewById<RadioButton>(R.id.preferNotToSayButton)
        val otherButton = findViewById<RadioButton>(R.id.otherButton)
        nextButton.setOnClickListener {
            // Branches are tested in order and the first checked button wins; with none checked
            // nothing is stored and a toast is shown instead of navigating.
            when {
                whiteButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.white_option)
                    goToNextActivity()
                }
                otherBlackButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.other_black_backgrounds)
                    goToNextActivity()
                }
                blackButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.black_or_black)
                    goToNextActivity()
                }
                asianButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.asian_or_asian)
                    goToNextActivity()
                }
                chineseButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.chinese)
                    goToNextActivity()
                }
                otherAsianButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.other_asian)
                    goToNextActivity()
                }
                mixedButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.mixed_nationality)
                    goToNextActivity()
                }
                otherMixedButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.other_mixed)
                    goToNextActivity()
                }
                arabButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.arab)
                    goToNextActivity()
                }
                preferNotToSayButton.isChecked -> {
                    ConcernAndReportHelper.ethnicity = getString(R.string.prefer_not_to_say)
                    goToNextActivity()
                }
                // The ethnicity for "other" was already stored by the dialog
                otherButton.isChecked -> goToNextActivity()
                else -> pleaseSelectOne()
            }
        }

        // The dialog opens on every tap of Other, even when it is already checked, so the typed
        // answer can be replaced.
        otherButton.setOnClickListener {
            otherButtonAlertDialog()
        }
    }

    fun otherButtonAlertDialog() {
        // Inflated with a null parent because the dialog supplies the container for the view.
        val mView = LayoutInflater.from(this).inflate(R.layout.other_prompts, null)
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setView(mView)
        val userInput = mView.findViewById<EditText>(R.id.editTextDialogUserInput)
        val otherButton = findViewById<RadioButton>(R.id.otherButton)
        // Not cancelable, so the dialog closes only through OK, which always either stores text or
        // clears the selection.
        alertDialogBuilder.setCancelable(false)
            .setPositiveButton("OK") { _, _ ->
                when {
                    // Input that is empty or only whitespace counts as no answer, and the whole
                    // group is cleared through the button's parent, so a later Next shows the
                    // toast.
                    userInput.text.toString().isNotBlank() -> {
                        // Checking the button here keeps the radio state in step with the stored
                        // text.
                        otherButton.isChecked = true
                        ConcernAndReportHelper.ethnicity = userInput.text.toString()
                    }
                    else -> (otherButton.parent as RadioGroup).clearCheck()
                }
            }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    fun goToNextActivity() {
        // This screen is not finished, so it stays on the back stack beneath the thank-you screen.
        startActivity(Intent(this, QuestionnaireThankYouActivity::class.java))
    }

    fun pleaseSelectOne() {
        Toast.makeText(applicationContext, getString(R.string.please_select_one), Toast.LENGTH_LONG).show()
    }

    // super finishes this screen, then Questionnaire5Activity is started explicitly; with
    // CLEAR_TOP it replaces the one below, not stacked as a copy on top of it.
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, Questionnaire5Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    override fun onRestart() {
        super.onRestart()
        isRestarting = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Called on every focus change, including loss of focus; the hasFocus check inside filters
        // those calls out.
        startPINActivity(hasFocus)
    }

    // Asks for the passcode again when the activity regains focus after a restart
    fun startPINActivity(hasFocus: Boolean) {
        val sharedPrefs = this.getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        val isLogedIn: Boolean = sharedPrefs.getBoolean("isLogedIn", false)
        // Goes on when the saved flag is true or when LogInActivity holds no current user; a false
        // flag with a user present skips the passcode prompt.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                startActivity(Intent(this, PasscodeActivity::class.java))
                // Finishing removes this screen from the back stack, so leaving the passcode
                // screen does not come back here; this code does not clear the helper's stored
                // ethnicity.
                finish()
            }
        }
    }

}
