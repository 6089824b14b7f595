/*
 * Continue compares the typed text with the saved passcode. On a match it sets isLogedIn, rebuilds
 * LogInActivity.currentUser from preferences if it is missing, and opens SplashScreenActivity. A
 * mismatch clears the field and shows a toast. The other screens' restart checks are what bring
 * the user here.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.Model.User;
import com.torvorix.whatsup.R;

/**
 * PIN lock. The saved "passcode" unlocks the app and opens the splash screen.
 */
public class PasscodeActivity extends AppCompatActivity {

    EditText passcodeTxt;
    Button continueBtn;

    View.OnClickListener continueBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences sp = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
            String passcode = sp.getString("passcode", "");

            // An empty saved passcode never matches, so with no PIN stored nothing unlocks, not
            // even empty input. The compare is exact: a saved "1234" rejects "1234 ".
            if (!passcode.isEmpty() && passcodeTxt.getText().toString().equals(passcode)) {
                // This flag is what makes the other screens' checks return the user to this screen
                // on a later restart.
                sp.edit().putBoolean("isLogedIn", true).apply();
                // After a restart the static user is gone: rebuild it from what LogInActivity saved.
                if (LogInActivity.currentUser == null) {
                    // Every read defaults to an empty string, so a missing key becomes an empty
                    // field, and the typed passcode fills the PIN slot. The keys, including the
                    // quest_placeheolder spelling that QuestionActivity also reads, must match
                    // those written at login.
                    LogInActivity.currentUser = new User(sp.getString("id", ""), sp.getString("token", ""), sp.getString("firstName", ""), sp.getString("lastName", ""), sp.getString("email", ""), sp.getString("password", ""), passcode, sp.getString("mobile", ""), sp.getString("approved", ""), sp.getString("company", ""), sp.getString("companyLogo", ""), sp.getString("companyColor", ""), sp.getString("companyValid", ""), sp.getString("sosplaceholder", ""), sp.getString("sossmstext", ""), sp.getString("sosphonetext", ""), sp.getString("mood_response", ""), sp.getString("mood_unhappy_response", ""), sp.getString("quest_label", ""), sp.getString("quest_logo", ""), sp.getString("quest_desc", ""), sp.getString("quest_placeheolder", ""), sp.getString("quest_explanation", ""));
                }
                startActivity(new Intent(PasscodeActivity.this, SplashScreenActivity.class));
                finish();
            } else {
                // Clearing the field forces a full retry; there is no limit on attempts.
                passcodeTxt.setText("");
                Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        passcodeTxt = (EditText) findViewById(R.id.passcode_edit_text);
        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(continueBtnPressed);
    }
}
