/*
 * Welcome screen that shows the company logo and name from saved preferences, with a continue
 * button that opens the tab screen. onCreate first checks LogInActivity.currentUser; if there is
 * no user it starts the login screen and calls finish(), which does not stop the rest of onCreate,
 * so the layout is still set up. Glide loads the logo from URL_IMAGE plus the saved "companyLogo"
 * name. Gaining focus after a restart opens the passcode screen under the same rule the other
 * screens use.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torvorix.whatsup.R;

public class SplashScreenActivity extends AppCompatActivity {

    ImageView companyLogo;
    TextView companyTxt;
    Button continueBtn;
    /**
     * Only onRestart sets this, so the passcode check stays quiet on the first focus after
     * creation.
     */
    Boolean isRestarting  = false;

    void checkData(){
        if(LogInActivity.currentUser == null){
            Intent intent = new Intent(SplashScreenActivity.this, LogInActivity.class);
            startActivity(intent);
            finish();
        }
    }

    View.OnClickListener continueBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           Intent intent = new Intent(SplashScreenActivity.this, TabActivity.class);
           startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before setContentView, so the login screen is started before any view is
        // bound.
        checkData();

        setContentView(R.layout.activity_splash_screen);

        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(continueBtnPressed);

        companyTxt = (TextView) findViewById(R.id.companyTxt);
        companyLogo = (ImageView) findViewById(R.id.companyImg);

        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);

        String picName  = prefs.getString("companyLogo", "");

        String imageUrl = getString(R.string.URL_IMAGE) + picName;

        System.out.println(imageUrl);
        // Spaces in the stored name are escaped: a saved "my logo.png" gives URL_IMAGE followed by
        // "my%20logo.png".
        imageUrl = imageUrl.replaceAll(" ", "%20");

        Context ctx = getApplicationContext();

        // Glide gets the application context, so the load follows the application's lifecycle
        // rather than this activity's.
        Glide.with(ctx)
                .load(imageUrl)
                .into(companyLogo);

        // The company name is empty if none was saved.
        companyTxt.setText(prefs.getString("company", ""));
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
        startPINActivity(hasFocus);
    }

    void startPINActivity(boolean focused){
        SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        Boolean isLogedIn = sharedPref.getBoolean("isLogedIn", false);

        // The passcode screen opens after a restart, when the window is focused, and when either
        // the saved isLogedIn flag is true or no user is held; this screen is then finished.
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

}
