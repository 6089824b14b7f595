/*
 * Takes a new four-character passcode and saves it on the server together with the saved company
 * ID. Creating the screen first sets the saved isLogedIn flag to false, and the other screens'
 * passcode checks read that flag. On continue, a field of exactly four characters sends the
 * request with LogInActivity.currentUser's token. Success opens the register/login screen; failure
 * shows a retry toast.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;

import org.json.JSONObject;

public class SetNewPasscodeActivity extends AppCompatActivity {

    EditText newPasscodeTxt;
    Button continueBtn;


    void pleaseTryAgainToast(){
        Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
    }

    View.OnClickListener continueBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the length is checked: "12a4" passes, while "123" or "12345" get the retry
            // toast.
            if(( newPasscodeTxt.getText().toString()).length() == 4){
                setNewPasscode();
            } else{
                pleaseTryAgainToast();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_passcode);

        newPasscodeTxt = (EditText) findViewById(R.id.new_passcode_txt);
        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(continueBtnPressed);

       SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        // With isLogedIn false, the other screens' passcode checks trigger only when LogInActivity
        // holds no user.
        sharedPref.edit().putBoolean("isLogedIn", false).apply();

    }

    public void setNewPasscode(){
        SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);

        String newPasscode = newPasscodeTxt.getText().toString();
        // The company ID comes from preferences and is an empty string if it was never saved.
        String companyID = sharedPref.getString("companyID", "");

        // This needs LogInActivity.currentUser to be set; the token, company ID and passcode go
        // into the query in that order.
        String url = (getString(R.string.URL_BASE) + getString(R.string.URL_ADD_PASSCODE_AND_COMPANYID) + getString(R.string.URL_USERTOKEN) + LogInActivity.currentUser.getToken() + getString(R.string.URL_COMPANY_ID) + companyID + getString(R.string.URL_PASSCODE) + newPasscode);
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // This screen is not finished on success, so going back from the next screen
                // returns here.
                Intent intent = new Intent(SetNewPasscodeActivity.this, RegisterLoginActivity.class);
                startActivity(intent);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " +  error.getLocalizedMessage());
                pleaseTryAgainToast();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(SetNewPasscodeActivity.this);
        queue.add(request);
    }
}
