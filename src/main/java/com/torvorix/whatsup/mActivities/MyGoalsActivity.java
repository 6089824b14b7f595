/*
 * Menu of five goal buttons that all share stepBtnPressed. The pressed button's tag is forwarded
 * as the STEP extra to StepsIdeaActivity, and then this screen finishes. Back leads to
 * StepsActivity. Regaining focus after onRestart sends a flagged or user-less session to
 * PasscodeActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class MyGoalsActivity extends AppCompatActivity {

    Button connect_btn, be_active_btn, take_notice_btn, keep_learning_btn, give_btn;
    /**
     * Becomes true in onRestart and is never reset in this class; each new instance starts as
     * false.
     */
    Boolean isRestarting = false;

    // Each button's tag holds the STEP that StepsIdeaActivity shows ideas for
    View.OnClickListener stepBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(MyGoalsActivity.this, StepsIdeaActivity.class);
            // The cast requires every tag to be a String or null; a null tag passes null as STEP.
            it.putExtra("STEP", (String) v.getTag());
            startActivity(it);
            // Finishing means back from the ideas screen does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goals);

        connect_btn = (Button) findViewById(R.id.connect_btn);
        be_active_btn = (Button) findViewById(R.id.be_active_btn);
        take_notice_btn = (Button) findViewById(R.id.take_notice_btn);
        keep_learning_btn = (Button) findViewById(R.id.keep_learning_btn);
        give_btn = (Button) findViewById(R.id.give_btn);

        connect_btn.setOnClickListener(stepBtnPressed);
        be_active_btn.setOnClickListener(stepBtnPressed);
        take_notice_btn.setOnClickListener(stepBtnPressed);
        keep_learning_btn.setOnClickListener(stepBtnPressed);
        give_btn.setOnClickListener(stepBtnPressed);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        startPINActivity(hasFocus);
    }

    void startPINActivity(boolean hasFocus){
        SharedPreferences sp = this.getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = sp.getBoolean("isLogedIn", false);
        // Locks when the saved flag says the user logged in, or when the in-memory user is gone.
        // It stays silent on first creation because isRestarting is still false.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                startActivity(new Intent(this, PasscodeActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to StepsActivity after super has finished this screen.
        super.onBackPressed();
        startActivity(new Intent(this, StepsActivity.class));
        finish();
    }
}
