/*
 * Acts as the launch screen and routes by the state flags in preferences. isRegistering rebuilds
 * currentUserId from the stored token, id and email and opens the name screen. isRegistered with
 * isPending rebuilds it and opens the pending screen. isLogedIn with isRegistered opens the
 * passcode screen. Each of these routes finishes this activity. Otherwise the login and register
 * buttons and the app version are shown.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.Model.UserID;
import com.torvorix.whatsup.R;

public class RegisterLoginActivity extends AppCompatActivity {

    Button registerBtn;
    Button loginBtn;
    TextView versionTxt;

    /**
     * Left empty, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);

        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = prefs.getBoolean("isLogedIn", false);
        Boolean isRegistering = prefs.getBoolean("isRegistering", false);
        Boolean isRegistered = prefs.getBoolean("isRegistered", false);
        Boolean isPending = prefs.getBoolean("isPending", false);

        Log.v("PAV", isLogedIn.toString() + " " + isRegistering.toString() + " " + isRegistered.toString() + " " + isPending);

        // The branch order decides ties. With both isRegistering and isRegistered set, the name
        // screen wins and the later checks are not made.
        if(isRegistering){
            String userToken = prefs.getString("usertoken", "");
            String userId = prefs.getString("userid", "");
            String userEmail = prefs.getString("email", "");

            RegisterEmailActivity.currentUserId = new UserID(userId, userToken, userEmail);
            startActivity(new Intent(RegisterLoginActivity.this, RegisterNameActivity.class));
            // finish() does not return from onCreate. The buttons and version text below are still
            // set up on the finishing activity.
            finish();
        }
        else if(isRegistered && isPending){
            String userToken = prefs.getString("usertoken", "");
            String userId = prefs.getString("userid", "");
            String userEmail = prefs.getString("email","");
            RegisterEmailActivity.currentUserId = new UserID(userId, userToken, userEmail);
            startActivity(new Intent(RegisterLoginActivity.this, RegisterPendingActivity.class));
            finish();
        }else if (isLogedIn && isRegistered){
            startActivity(new Intent(RegisterLoginActivity.this, PasscodeActivity.class));
            finish();
        }





        loginBtn = findViewById(R.id.login_btn);
        registerBtn = findViewById(R.id.registerBtn);

        versionTxt = findViewById(R.id.version_txt);



        loginBtn.setOnClickListener(loginBtnPressed);
        registerBtn.setOnClickListener(registerBtnPressed);

        //VERSION
        PackageInfo pInfo = null;
        try {
            // Shows the versionName with a "v. " prefix; for example, versionName 1.2 is shown as
            // "v. 1.2".
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = "v. " + pInfo.versionName;
            versionTxt.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    View.OnClickListener loginBtnPressed = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            startActivity(new Intent(RegisterLoginActivity.this, LogInActivity.class));
        }
    };

    View.OnClickListener registerBtnPressed = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            startActivity(new Intent(RegisterLoginActivity.this, RegisterInfoActivity.class));
        }
    };

}
