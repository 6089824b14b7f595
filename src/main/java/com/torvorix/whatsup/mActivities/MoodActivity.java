/*
 * First mood screen: five face buttons share one listener that maps the pressed view to a rating
 * from "5" down to "1", a caption, a colour and a face drawable. showMood forwards all four to
 * Mood2Activity as intent extras and finishes. Back returns to TabActivity, and the same
 * restart-then-focus PIN check as the other screens redirects to PasscodeActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class MoodActivity extends AppCompatActivity {

    //Declare layout variables
    ImageButton veryHappyBtn, happyBtn, okayBtn, unhappyBtn, veryUnhappyBtn;

    @Override//Initialize layout
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood);

        //Assign layout references
        veryHappyBtn = findViewById(R.id.veryHappyBtn);
        happyBtn = findViewById(R.id.happyBtn);
        okayBtn = findViewById(R.id.okayBtn);
        unhappyBtn = findViewById(R.id.unhappyBtn);
        veryUnhappyBtn = findViewById(R.id.veryUnhappyBtn);

        //Add button listeners
        veryHappyBtn.setOnClickListener(moodBtnPressed);
        happyBtn.setOnClickListener(moodBtnPressed);
        okayBtn.setOnClickListener(moodBtnPressed);
        unhappyBtn.setOnClickListener(moodBtnPressed);
        veryUnhappyBtn.setOnClickListener(moodBtnPressed);
    }

    //Each mood passes its rating, text, colour and face, as HistoryListAdapter shows them
    View.OnClickListener moodBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are matched by identity against the stored button fields. The final else needs
            // no test because only the five buttons get this listener, so it can only be
            // veryUnhappyBtn.
            if (view == veryHappyBtn) {
                // Color.rgb packs an opaque ARGB int; for example rgb(95, 182, 96) gives
                // 0xFF5FB660.
                showMood("5", "I feel very happy!", Color.rgb(95, 182, 96), R.drawable.very_happy_face);
            } else if (view == happyBtn) {
                showMood("4", "I feel happy!", Color.rgb(137, 199, 135), R.drawable.happy_face);
            } else if (view == okayBtn) {
                showMood("3", "I feel okay", Color.rgb(239, 173, 87), R.drawable.okay_face);
            } else if (view == unhappyBtn) {
                showMood("2", "I feel unhappy", Color.rgb(218, 145, 136), R.drawable.unhappy_face);
            } else {
                showMood("1", "I am very unhappy", Color.rgb(214, 84, 82), R.drawable.very_unhappy_face);
            }
        }
    };

    /**
     * The extra keys MOOD, MOOD_TXT, MOOD_COLOR and MOOD_IMG must match what the next screen
     * reads. MOOD stays a string because Mood3Activity compares it as text.
     */
    void showMood(String mood, String moodTxt, int moodColor, int moodImg) {
        Intent intent = new Intent(MoodActivity.this, Mood2Activity.class);
        intent.putExtra("MOOD", mood);
        intent.putExtra("MOOD_TXT", moodTxt);
        intent.putExtra("MOOD_COLOR", moodColor);
        intent.putExtra("MOOD_IMG", moodImg);
        startActivity(intent);
        // Finishing here means back from the next step does not land on this chooser again.
        finish();
    }

    //PIN PROTECTION CODE
    Boolean isRestarting = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        showPINActivity(hasFocus);
    }

    void showPINActivity(Boolean hasFocus){
        SharedPreferences sharedPreferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        Boolean isLoggedIn = sharedPreferences.getBoolean("isLogedIn", false);
        // Forces the PIN when the isLogedIn flag is set or no user is in memory, but only once the
        // screen has restarted and regained focus.
        if (isLoggedIn || LogInActivity.currentUser == null){
            if(isRestarting && hasFocus) {
                startActivity(new Intent(this, PasscodeActivity.class));
                finish();
            }
        }
    }

    //pressing back brings you to the tabs
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. Starting TabActivity afterwards sends the user
        // to the tabs, whatever screen opened this one.
        super.onBackPressed();
        startActivity(new Intent(MoodActivity.this, TabActivity.class));
        finish();
    }
    //PIN PROTECTION CODE -- END
}
