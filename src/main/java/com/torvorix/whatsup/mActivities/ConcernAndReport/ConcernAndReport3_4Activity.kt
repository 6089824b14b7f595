/*
 * Lets the user choose what kind of situation a concern report is about, stores the choice as
 * ConcernAndReportHelper.situation and opens ConcernAndReport4_4Activity. Each info button shows a
 * dialog with a situation's title and its description. The checked radio button decides what Next
 * stores. Choosing Other opens a text prompt: typed text becomes the situation, and an empty entry
 * unchecks the group. After a restart, getting focus back leads to PasscodeActivity, and back
 * navigation returns to ConcernAndReport2_4Activity.
 */
package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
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

class ConcernAndReport3_4Activity : AppCompatActivity()
{
    /**
     * Stays false on the first launch, so the passcode screen is not shown just because onCreate
     * has given the window focus.
     */
    var isRestarting = false
    /**
     * Names the SharedPreferences file that startPINActivity reads the "isLogedIn" flag from.
     */
    val PREFS_FILENAME = "com.torvorix.whatsupp"

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concern_and_report3_4)

        val bullyingInfoButton = findViewById<Button>(R.id.bullyingInfoButton)
        bullyingInfoButton.setOnClickListener {
            infoAlertDialog(getString(R.string.bullying), getString(R.string.bullying_details))
        }

        val harassmentInfoButton = findViewById<Button>(R.id.harassmentInfoButton)
        harassmentInfoButton.setOnClickListener {
            infoAlertDialog(getString(R.string.harassment), getString(R.string.harassment_details))
        }

        val sexualHarassmentInfoButton = findViewById<Button>(R.id.sexualHarassmentInfoButton)
        sexualHarassmentInfoButton.setOnClickListener {
            infoAlertDialog(getString(R.string.sexual_harassment), getString(R.string.sexual_harassment_details))
        }

        val sexualViolenceInfoButton = findViewById<Button>(R.id.sexualViolenceInfoButton)
        sexualViolenceInfoButton.setOnClickListener {
            infoAlertDialog(getString(R.string.sexual_violence), getString(R.string.sexual_violence_details))
        }

        val discriminationInfoButton = findViewById<Button>(R.id.discriminationInfoButton)
        discriminationInfoButton.setOnClickListener {
            infoAlertDialog(getString(R.string.discrimination), getString(R.string.discrimination_detials))
        }

        val victimisationInfoButton = findViewById<Button>(R.id.victimisationInfoButton)
        victimisationInfoButton.setOnClickListener {
            infoAlertDialog(getString(R.string.victimisation), getString(R.string.victimisation_details))
        }

        val nextButton = findViewById<Button>(R.id.nextButton)
        val bullyingButton = findViewById<RadioButton>(R.id.bullyingButton)
        val harassmentButton = findViewById<RadioButton>(R.id.harassmentButton)
        val sexualHarassmentButton = findViewById<RadioButton>(R.id.sexualHarassmentButton)
        val sexualViolenceButton = findViewById<RadioButton>(R.id.sexualViolenceButton)
        val discriminationButton = findViewById<RadioButton>(R.id.discriminationButton)
        val victimisationButton = findViewById<RadioButton>(R.id.victimisationButton)
        val otherButton = findViewById<RadioButton>(R.id.otherButton)
        nextButton.setOnClickListener {
           // Branches are tested in this order and the first checked button wins. If none is
           // checked, a toast asks for a choice and no situation is stored.
           when {
                bullyingButton.isChecked -> {
                    // getString stores the localized label text, not an id, so the stored
                    // situation depends on the device language.
                    ConcernAndReportHelper.situation = getString(R.string.bullying)
                    gotoNextActivity()
                }
                harassmentButton.isChecked -> {
                    ConcernAndReportHelper.situation = getString(R.string.harassment)
                    gotoNextActivity()
                }
                sexualHarassmentButton.isChecked -> {
                    ConcernAndReportHelper.situation = getString(R.string.sexual_harassment)
                    gotoNextActivity()
                }
                sexualViolenceButton.isChecked -> {
                    ConcernAndReportHelper.situation = getString(R.string.sexual_violence)
                    gotoNextActivity()
                }
                discriminationButton.isChecked -> {
                    ConcernAndReportHelper.situation = getString(R.string.discrimination)
                    gotoNextActivity()
                }
                victimisationButton.isChecked -> {
                    ConcernAndReportHelper.situation = getString(R.string.victimisation)
                    gotoNextActivity()
                }
                // Stores nothing here. Other stays checked only after the dialog's OK branch has
                // written the typed text to situation, so that text is what is sent on.
                otherButton.isChecked -> {
                    gotoNextActivity()}
                else -> {pleaseSelectOne()}
            }
        }

        // The radio button is already checked when this listener runs, so the dialog decides
        // whether that check is kept.
        otherButton.setOnClickListener{
            otherButtonAlertDialog()
        }


    }

    fun otherButtonAlertDialog(){
        val context = this
        // Inflated with a null parent because the view goes into the dialog through setView, not
        // into this activity's layout.
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.other_prompts, null)

        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setView(mDialogView)
        val userInput = mDialogView.findViewById<EditText>(R.id.editTextDialogUserInput)
        val otherButton = findViewById<RadioButton>(R.id.otherButton)
        alertDialogBuilder
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, id ->
                if(!userInput.text.toString().isBlank()) {
                    // If the user enters a situation, the other button stays selected
                    otherButton.isChecked = true

                    // The text is not trimmed: "  Fight " is stored with its spaces. Only
                    // whitespace-only input counts as blank.
                    ConcernAndReportHelper.situation = userInput.text.toString()
                }else{
                    // If user presses ok but enters nothing other button will be deselected
                    (otherButton.parent as RadioGroup).clearCheck()
                }
            }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()

    }

    /**
     * Builds a dialog with a title and message but no buttons, so the back key (cancelable by
     * default) closes it.
     */
    internal fun infoAlertDialog(situation: String, details: String)
    {
        // Show the alert
        val builder1 = AlertDialog.Builder(this)
        builder1.setMessage(details).setTitle(situation)

        val alert11 = builder1.create()
        alert11.show()
    }

    fun pleaseSelectOne() {
        Toast.makeText(applicationContext, getString(R.string.please_select_one), Toast.LENGTH_LONG).show()
    }

    fun gotoNextActivity(){
        // This activity is not finished, so it stays below ConcernAndReport4_4Activity, whose back
        // handling returns here with CLEAR_TOP.
        startActivity(Intent(this, ConcernAndReport4_4Activity::class.java))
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

        // True when the stored flag is set, or when LogInActivity has no current user. If the key
        // is missing, the flag reads as false.
        val logedIn = sharedPrefs.getBoolean("isLogedIn", false) || LogInActivity.currentUser == null

        // All three must hold. A fresh launch (isRestarting false) or a loss of focus (hasFocus
        // false) skips the check. finish() then removes this step, so the passcode screen takes
        // its place.
        if (logedIn && isRestarting && hasFocus)
        {
            startActivity(Intent(this, PasscodeActivity::class.java))
            finish()
        }
    }

    // super finishes this activity; the previous step is then started again explicitly, with
    // CLEAR_TOP in place of the one below, not as a copy on top of it.
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, ConcernAndReport2_4Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
