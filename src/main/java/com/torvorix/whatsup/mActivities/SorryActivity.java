/*
 * Shows a reply after an unhappy mood entry and leads on to the tab screen. If the preferences
 * hold a "mood_unhappy_response" text, it replaces the first text view and the second is emptied;
 * otherwise the layout's own texts stay. Gaining focus after a restart sends the user to the
 * passcode screen when they are logged in or when no user is held.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class SorryActivity extends AppCompatActivity {
    TextView sorryText1, sorryText2;
    /**
     * Only onRestart sets this, so the first focus after creation never opens the passcode screen.
     */
    Boolean isRestarting  = false;

    Button continueBtn;
    View.OnClickListener continueBtnPressed = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SorryActivity.this, TabActivity.class);
            // Continue leaves this screen on the stack, unlike back, which finishes it.
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorry);

        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(continueBtnPressed);

        sorryText1 = (TextView) findViewById(R.id.sorryText1);
        sorryText2 = (TextView) findViewById(R.id.sorryText2);

        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        String responseText = prefs.getString("mood_unhappy_response", "");

        // An empty string is the default for a missing key, so with no saved reply the layout's
        // texts stay as they are.
        if(!responseText.isEmpty()){
            sorryText2.setText("");
            sorryText1.setText(responseText);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //---------- ON ACTIVITY STARTED ----------//
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        showPINActivity(hasFocus);
    }

    void showPINActivity(boolean focused){
        SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        Boolean isLogedIn = sharedPref.getBoolean("isLogedIn", false);

        // The passcode screen opens after a restart, when the window is focused, and when either
        // isLogedIn is true or no user is held; finishing here keeps back from the passcode screen
        // from returning to this one.
        if(isLogedIn || LogInActivity.currentUser == null){
            if(isRestarting){
                if(focused){
                    Intent intent = new Intent(this, PasscodeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, TabActivity.class);
        startActivity(intent);
        finish();
    }
}
