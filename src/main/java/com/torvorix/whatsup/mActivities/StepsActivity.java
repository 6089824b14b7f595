/*
 * Shows a menu of step buttons: each step button opens StepDetailsActivity with a "STEP" string
 * extra naming the chosen step, and the goals button opens MyGoalsActivity with no extra.
 * onRestart marks that the activity has come back from the background. onWindowFocusChanged then
 * passes control to startPINActivity, which swaps this screen for PasscodeActivity once focus
 * returns. Back navigation leads to TabActivity rather than to the previous screen.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class StepsActivity extends AppCompatActivity {

    ImageButton connect_btn, be_active_btn, take_notice_btn, keep_learning_btn,give_btn, my_goals_btn;
    /**
     * Set only by onRestart and never cleared, so the passcode check stays off on a first launch,
     * when focus is gained right after onCreate.
     */
    Boolean isRestarting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);






        connect_btn = (ImageButton) findViewById(R.id.connect_btn);
        be_active_btn = (ImageButton) findViewById(R.id.be_active_btn);
        take_notice_btn =  (ImageButton) findViewById(R.id.take_notice_btn);
        keep_learning_btn =  (ImageButton) findViewById(R.id.keep_learning_btn);
        give_btn =  (ImageButton) findViewById(R.id.give_btn);
        my_goals_btn =  (ImageButton) findViewById(R.id.my_goals_btn);





        connect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(StepsActivity.this.getBaseContext(), StepDetailsActivity.class);
                // The "STEP" string is the only thing telling the details screen which step was
                // picked; the five step listeners differ only in this label.
                it.putExtra("STEP", "Connect");
                startActivity(it);

            }
        });

        be_active_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(StepsActivity.this.getBaseContext(), StepDetailsActivity.class);
                it.putExtra("STEP", "Be Active");
                startActivity(it);

            }
        });

        take_notice_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(StepsActivity.this.getBaseContext(), StepDetailsActivity.class);
                it.putExtra("STEP", "Take Notice");
                startActivity(it);

            }
        });

        keep_learning_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(StepsActivity.this.getBaseContext(), StepDetailsActivity.class);
                it.putExtra("STEP", "Keep Learning");
                startActivity(it);

            }
        });

        give_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(StepsActivity.this.getBaseContext(), StepDetailsActivity.class);
                it.putExtra("STEP", "Give");
                startActivity(it);

            }
        });

        my_goals_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the step buttons, this intent carries no extra.
                Intent it = new Intent(StepsActivity.this, MyGoalsActivity.class);
                startActivity(it);

            }
        });







    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both focus gain and focus loss; startPINActivity acts only on gain.
        startPINActivity(hasFocus);

    }

    /**
     * Opens PasscodeActivity and finishes this screen only when all three hold: the saved
     * "isLogedIn" flag is true or LogInActivity holds no current user, the activity has been
     * restarted, and the window has just gained focus. Example: the user presses Home and comes
     * back, onRestart sets isRestarting, focus returns, and the passcode screen replaces this one.
     */
    void startPINActivity(boolean hasFocus){
        SharedPreferences sp = this.getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = sp.getBoolean("isLogedIn", false);

        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting) {
                if (hasFocus) {
                    startActivity(new Intent(this, PasscodeActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then TabActivity is started explicitly so
        // back always lands on the tab screen, and finish is called again after it.
        super.onBackPressed();
        startActivity(new Intent(this, TabActivity.class));
        finish();
    }
}
