package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class Mood2Activity extends AppCompatActivity {


    //Declare layout variables
    ImageView moodImg;
    TextView moodTxt;

    //Declare string to pass to next activity from this activity
    String mood;

    ImageButton submitMyMoodBtn;


    @Override//Initialize layout
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood2);

        //Assign layout references
        moodImg = findViewById(R.id.moodImg);
        moodTxt = findViewById(R.id.moodTxt);
        submitMyMoodBtn = findViewById(R.id.submitMyMoodBtn);

        //Add button listeners
        submitMyMoodBtn.setOnClickListener(submitMyMoodBtnPressed);

        // Read on every create, also a recreation: the extras come back with the intent.
        {
            Bundle extras = getIntent().getExtras();

            //Check for passed over data
            if(extras == null) {
                //Set all values to null if no data
                moodTxt = null;
                moodImg = null;
                mood = null;

            }else {
                //Display appropriate mood in text
                moodTxt.setText(extras.getString("MOOD_TXT"));

                //Change background color of view to reflect correct color according to mood
                int color = extras.getInt("MOOD_COLOR");
                getWindow().getDecorView().setBackgroundColor(color);

                //Pass correct image
                int imageRes = extras.getInt("MOOD_IMG");
                moodImg.setImageResource(imageRes);

                //Get mood
                mood = extras.getString("MOOD");
            }
        }

    }


    //Button listeners
    View.OnClickListener submitMyMoodBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent( Mood2Activity.this, Mood3Activity.class);
            intent.putExtra("MOOD", mood);
            startActivity(intent);
        }
    };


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

    /**Force users to enter PIN when opening app, force passcode
     * @param hasFocus True if current activity has focus, false otherwise.
     */
    void showPINActivity(Boolean hasFocus){
        //Get user details from local storage
        SharedPreferences sharedPreferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        Boolean isLoggedIn = sharedPreferences.getBoolean("isLogedIn", false);
        //if no current user or is logged in proceed with PIN protection
        if (isLoggedIn || LogInActivity.currentUser == null){
            //launch passcode activity again only if the activity is restarting
            if(isRestarting) {
                //don't show the mood activity in the background, ask for passcode when coming back to forground
                if(hasFocus){
                    startActivity(new Intent(this, PasscodeActivity.class));
                    finish();
                }
            }
        }
    }

    //pressing back should bring you to main mood activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Mood2Activity.this, MoodActivity.class));
        finish();
    }
    //PIN PROTECTION CODE -- END

}
