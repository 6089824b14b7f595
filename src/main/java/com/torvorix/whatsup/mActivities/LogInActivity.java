/*
 * Runs the login screen: it wipes the shared preferences file, checks that both fields are filled,
 * then sends a GET request that puts the email and password in the query string. getUser parses
 * the JSON reply into the static currentUser and passes the same object to a DataCallback.
 * didGetUser's callback parses it again and compares the typed password with the returned one. On
 * a match it copies every field into shared preferences, where later screens read them, and moves
 * on to PasscodeActivity. A separate forgot-password request only needs the email and blocks the
 * button while it is in flight.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.Model.User;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both request methods read the text fields only when they are called, so the values sent are what
 * the user had typed at the moment of the tap.
 */
public class LogInActivity extends AppCompatActivity {

    ///Declare layout variables
    EditText emailTxt, passwordTxt;
    Button forgotBtn, loginBtn;

    // get current user
    public static User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so each time this screen is created any fields saved by
        // an earlier login are gone from the "com.torvorix.whatsupp" file.
        clearLocalStorage();

        setContentView(R.layout.activity_log_in);

        //Initialize counter
        counter = 0;

        //Assign layout references
        emailTxt = findViewById(R.id.emailTxt);
        passwordTxt = findViewById(R.id.passwordTxt);
        forgotBtn = findViewById(R.id.forgotPasswordBtn);
        loginBtn = findViewById(R.id.login_btn);

        //Add button listeners
        forgotBtn.setOnClickListener(forgotPasswordBtnPressed);
        loginBtn.setOnClickListener(loginBtnPressed);
    }

    Integer counter = 0;

    View.OnClickListener forgotPasswordBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // matches("") is true only for an exactly empty string, so an email of just spaces
            // still sends a request.
            if(emailTxt.getText().toString().matches("")){
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.fill_in_your_email_please),Toast.LENGTH_LONG).show();
            } else {
                // The confirmation toast is shown before the request goes out and does not depend
                // on what the server answers.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_has_beem_resent), Toast.LENGTH_LONG).show();
                forgotPasswordRequest();
            }
        }
    };

    View.OnClickListener loginBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Either field being empty blocks the request; the same email prompt is shown for a
            // missing password.
            if(emailTxt.getText().toString().matches("") || passwordTxt.getText().toString().matches("")){
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.fill_in_your_email_please),Toast.LENGTH_LONG).show();
            } else {
                didGetUser();
            }
        }
    };

    public void clearLocalStorage(){
        SharedPreferences sharedPreferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    public void getUser(final DataCallback callback){
        String email = emailTxt.getText().toString();
        String password = passwordTxt.getText().toString();

        // Uri.encode escapes the user's email and password, including spaces.
        String url = getString(R.string.URL_BASE) + getString(R.string.URL_LOGIN) + getString(R.string.URL_EMAIL) + Uri.encode(email) + getString(R.string.URL_PASSWORD) + Uri.encode(password);
        // Uri.encode has already turned spaces in the typed values into %20, so this replacement
        // only affects spaces inside the string resources.
        url = url.replaceAll(" ", "%20");
        // log the URL without the password
        Log.v("PAV", "URL: " + getString(R.string.URL_BASE) + getString(R.string.URL_LOGIN) + getString(R.string.URL_EMAIL) + email);

        // Both listeners run after the reply or failure arrives; getUser itself returns right
        // after queuing the request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("PAV", "response is coming");
                            //Parse JSON data into current user
                            String id = response.getString("userid");
                            String token = response.getString("usertoken");
                            String firstName = response.getString("firstname");
                            String lastName = response.getString("lastname");
                            String email = response.getString("email");
                            String password = response.getString("uspassword");
                            String passcode = response.getString("passcode");
                            String mobile = response.getString("mobile");
                            String approved = response.getString("approved");
                            String company = response.getString("company");
                            String companyLogo = response.getString("companylogo");
                            String companyColor = response.getString("companycolor");
                            String companyValid = response.getString("companyvalid");
                            String sosplaceholder = response.getString("sosplaceholder");
                            String sossmstext = response.getString("sossmstext");
                            String sosphonetext = response.getString("sosphonetext");
                            String mood_response = response.getString("mood_response");
                            String mood_unhappy_response = response.getString("mood_unhappy_response");
                            String quest_label = response.getString("quest_label");
                            String quest_logo = response.getString("quest_logo");
                            String quest_desc = response.getString("quest_desc");
                            String quest_placeheolder = response.getString("quest_placeheolder");
                            String quest_explanation = response.getString("quest_explanation");
                            // The argument order must match the User constructor exactly, since
                            // all 23 arguments are Strings and a swap would not fail to compile.
                            currentUser = new User(id, token, firstName, lastName, email, password, passcode, mobile, approved, company, companyLogo, companyColor, companyValid, sosplaceholder, sossmstext, sosphonetext, mood_response, mood_unhappy_response, quest_label, quest_logo, quest_desc, quest_placeheolder, quest_explanation);
                            Log.v("PAV", "Response: " + currentUser.getEmail());
                            // Only reached after all 23 keys were read, so the callback always
                            // receives an object that has every field.
                            callback.onSuccess(response);
                        } catch (JSONException e) {
                            Log.v("PAV", e.getLocalizedMessage());
                            wrongPasswordToast();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
                noInternetAccessToast();
            }
        });

        //add json request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Runs getUser and decides the outcome in its callback: a match saves the user and moves on, a
     * mismatch clears the password field, and a parse failure asks the user to try again.
     */
    public void didGetUser(){
        getUser(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    //Parse JSON object
                    String id = result.getString("userid");
                    String token = result.getString("usertoken");
                    String firstName = result.getString("firstname");
                    String lastName = result.getString("lastname");
                    String email = result.getString("email");
                    String password = result.getString("uspassword");
                    String passcode = result.getString("passcode");
                    String mobile = result.getString("mobile");
                    String approved = result.getString("approved");
                    String company = result.getString("company");
                    String companyLogo = result.getString("companylogo");
                    String companyColor = result.getString("companycolor");
                    String companyValid = result.getString("companyvalid");
                    String sosplaceholder = result.getString("sosplaceholder");
                    String sossmstext = result.getString("sossmstext");
                    String sosphonetext = result.getString("sosphonetext");
                    String mood_response = result.getString("mood_response");
                    String mood_unhappy_response = result.getString("mood_unhappy_response");
                    String quest_label = result.getString("quest_label");
                    String quest_logo = result.getString("quest_logo");
                    String quest_desc = result.getString("quest_desc");
                    String quest_placeheolder = result.getString("quest_placeheolder");
                    String quest_explanation = result.getString("quest_explanation");
                    // Replaces the currentUser that getUser built from the same reply, so after
                    // this line it holds the values parsed here.
                    currentUser = new User(id, token, firstName, lastName, email, password, passcode, mobile, approved, company, companyLogo, companyColor, companyValid, sosplaceholder, sossmstext, sosphonetext, mood_response, mood_unhappy_response, quest_label, quest_logo, quest_desc, quest_placeheolder, quest_explanation);

                    //Check is input data equal to user data
                        if( passwordTxt.getText().toString().equals(currentUser.getPassword())){
                            SharedPreferences sharedPreferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
                            // Each putString uses its own editor and apply, so every key is
                            // written asynchronously on its own. Later screens must read these
                            // exact key names, including "quest_placeheolder" as it is spelled.
                            sharedPreferences.edit().putString("id", currentUser.getId()).apply();
                            sharedPreferences.edit().putString("token", currentUser.getToken()).apply();
                            sharedPreferences.edit().putString("firstName", currentUser.getFirstName()).apply();
                            sharedPreferences.edit().putString("lastName", currentUser.getLastName()).apply();
                            sharedPreferences.edit().putString("email", currentUser.getEmail()).apply();
                            sharedPreferences.edit().putString("password", currentUser.getPassword()).apply();
                            sharedPreferences.edit().putString("passcode", currentUser.getPasscode()).apply();
                            sharedPreferences.edit().putString("mobile", currentUser.getMobile()).apply();
                            sharedPreferences.edit().putString("approved", currentUser.getApproved()).apply();
                            sharedPreferences.edit().putString("company", currentUser.getCompany()).apply();
                            sharedPreferences.edit().putString("companyLogo", currentUser.getCompanyLogo()).apply();
                            sharedPreferences.edit().putString("companyColor", currentUser.getCompanyColor()).apply();
                            sharedPreferences.edit().putString("companyValid", currentUser.getCompanyValid()).apply();
                            sharedPreferences.edit().putString("sosplaceholder", currentUser.getSosplaceholder()).apply();
                            sharedPreferences.edit().putString("sossmstext", currentUser.getSossmstext()).apply();
                            sharedPreferences.edit().putString("sosphonetext", currentUser.getSosphonetext()).apply();
                            // From here on the values come from the locals parsed above rather
                            // than from currentUser getters.
                            sharedPreferences.edit().putString("mood_response", mood_response).apply();
                            sharedPreferences.edit().putString("mood_unhappy_response", mood_unhappy_response).apply();
                            sharedPreferences.edit().putString("quest_label", quest_label).apply();
                            sharedPreferences.edit().putString("quest_logo", quest_logo).apply();
                            sharedPreferences.edit().putString("quest_desc", quest_desc).apply();
                            sharedPreferences.edit().putString("quest_placeheolder", quest_placeheolder).apply();
                            sharedPreferences.edit().putString("quest_explanation", quest_explanation).apply();

                            // finish() takes the login screen off the back stack, so Back from the
                            // passcode screen does not return here.
                            startActivity(new Intent(LogInActivity.this, PasscodeActivity.class));
                            finish();
                        }else {
                            wrongPasswordToast();
                        }

                } catch (JSONException e) {
                    Log.e("PAV", e.getMessage(), e);
                    noInternetAccessToast();
                }
            }
        });
    }

    public void wrongPasswordToast(){
        // Clears only the password so the email stays filled in for the next try.
        passwordTxt.setText("");
        Toast.makeText(getApplicationContext(),"Email and Password entered do not match", Toast.LENGTH_SHORT).show();//show wrong password message

    }

    public void noInternetAccessToast(){
        Toast.makeText(getApplicationContext(),"Please try again!", Toast.LENGTH_SHORT).show();//show try again message
    }

    public void forgotPasswordRequest(){
        // forgot password

        forgotBtn.setEnabled(false);
        String email = emailTxt.getText().toString();


        // getText returns a CharSequence; concatenating it with + keeps only its plain text.
        String url = getString(R.string.URL_BASE) + getText(R.string.URL_FORGOT_PASSWORD) + Uri.encode(email);
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply body is ignored; any successful JSON reply just re-enables the
                        // button.
                        forgotBtn.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
                forgotBtn.setEnabled(true);
                noInternetAccessToast();
            }
        });

        //add json request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }
}
