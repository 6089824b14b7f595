/*
 * Collects an email for registration, has the server check it, then has the server start a
 * registration and opens the name screen. Next leads to emailChecked, which calls checkEmail; on
 * the reply "Email address is valid" it calls initiatedUser, which calls initiateRegistration, and
 * each network method hands its JSON reply back through a DataCallback. The server's user id,
 * token and email go into the static currentUserId, whose token the later registration screens put
 * in their URLs, and into shared preferences with isRegistering set. The registered email is saved
 * on pause and read back on create, restart and resume, so an unchanged address skips the server.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.Model.UserID;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmailActivity extends AppCompatActivity {

    TextView register_email_txt;
    EditText email_txt;
    Button next_button;
    /**
     * Static, so every activity sees the same value. It holds empty strings until registration
     * succeeds here or RegisterLoginActivity rebuilds it from preferences; other screens call
     * getToken() on it to build request URLs.
     */
    public static UserID currentUserId = new UserID("","","");


    /**
     * Set false when a registration reply carries all three fields and true when one of them is
     * missing.
     */
    Boolean isDublicated = true;
    /**
     * The email last registered from this screen, restored by getText(); it is empty until then. A
     * click whose field text equals it skips both server calls.
     */
    String previousEmail ="";
    /**
     * Holds the last "result" string from a check reply; being static, it is shared by all
     * instances of this screen.
     */
    private static String validEmail = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email);

        register_email_txt = findViewById(R.id.register_email_txt);
        email_txt = findViewById(R.id.email_txt);
        next_button = findViewById(R.id.next_button);


        // Runs before the listener is set, so a saved email is already in the field and in
        // previousEmail at the first click.
        getText();

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. An empty field shows a toast. Text equal to
                // previousEmail, such as coming back from the name screen with the same address,
                // opens the name screen with no request. Anything else goes to the server check.
                // An empty previousEmail can never match, because the empty case is caught first.
                if(email_txt.getText().toString().equals("")){
                    fillEmptyFieldsToast();
                }
                else if (email_txt.getText().toString().equals(previousEmail)){
                    startActivity(new Intent(RegisterEmailActivity.this, RegisterNameActivity.class));
                }
                else
                emailChecked();
            }

        });


    }

    public void fillEmptyFieldsToast(){
        Toast.makeText(getApplicationContext(),
                "Please fill in the empty fields",Toast.LENGTH_LONG).show();
    }

    /**
     * Clears every key in the "com.torvorix.whatsupp" file, including the token, id, email and
     * isRegistering that initiatedUser writes.
     */
    public void clearLocalStorage(){
        SharedPreferences preferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    public void checkEmail(final DataCallback callback) {
        Log.v("PAV", "Checking email");
        String email = email_txt.getText().toString();

        // The email is percent-encoded, so characters such as '+' or '&' reach the server as typed.
        String url = (getString(R.string.URL_BASE) +
                getText(R.string.URL_CHECK_EMAIL) +
                getText(R.string.URL_EMAIL) +
                Uri.encode(email)).replaceAll(" ", "%20");

        Log.v("PAV", url);

        Log.v("PAV", "Initiating Registration " + url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        },
                new Response.ErrorListener() {
                    // The callback is not called: Next is enabled again and the user asked to retry.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("PAV", "Error: " + error.getMessage());
                        next_button.setEnabled(true);
                        Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                    }
                });
        // A new Volley queue is built for each request, both here and in initiateRegistration.
        RequestQueue queue = Volley.newRequestQueue(RegisterEmailActivity.this);
        queue.add(jsonObjReq);
    }

    public void emailChecked() {
        // Disabled while the check is in flight, so repeated taps send no duplicate checks. It is
        // re-enabled on success below or by checkEmail's error listener.
        next_button.setEnabled(false);
        checkEmail(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                next_button.setEnabled(true);
                try {
                    validEmail = result.getString("result");
                    // matches() needs the whole string to match. Any other result string leaves
                    // the screen unchanged with no message.
                    if (validEmail.matches("Email address is valid")) {
                        initiatedUser();
                    } else if (validEmail.matches("Invalid email address!")) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("PAV", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Sends the email to the registration endpoint. The listener parses userid, usertoken and
     * email itself, stores them in currentUserId and only then passes the same reply on. If a
     * field is missing it shows the already-used message and the callback never runs. Next was
     * re-enabled in emailChecked before this call, so the user can tap again after any failure
     * here.
     */
    public void initiateRegistration(final DataCallback callback) {

        Log.v("PAV", "Initiate Registration");
        String email = email_txt.getText().toString();

        String url = (getString(R.string.URL_BASE) +
                        getString(R.string.URL_INITIATE_REGISTRATION) +
                        getString(R.string.URL_EMAIL) +
                        Uri.encode(email)).replaceAll(" ", "%20");

            Log.v("PAV", url);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String userId = response.getString("userid");
                                String userToken = response.getString("usertoken");
                                String userEmail = response.getString("email");

                                // Fills currentUserId before the callback runs; initiatedUser then
                                // parses the same reply again and overwrites it with equal values.
                                RegisterEmailActivity.currentUserId = new UserID(userId, userToken, userEmail);
                                isDublicated = false;

                                callback.onSuccess(response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                isDublicated =true;
                                Toast.makeText(getApplicationContext(),
                                        "This email has already been used",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.v("PAV", "Err: " + error.getLocalizedMessage());
                            Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                        }
                    });

            RequestQueue queue = Volley.newRequestQueue(RegisterEmailActivity.this);
            queue.add(jsonObjReq);
        }

        public void initiatedUser(){
        initiateRegistration(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String userId = result.getString("userid");
                    String userToken = result.getString("usertoken");
                    String userEmail = result.getString("email");

                    // previousEmail takes the email the server returned, and setText saves it. A
                    // later return to this screen with that address therefore skips the server.
                    previousEmail = userEmail;
                    setText();
                    currentUserId = new UserID(userId, userToken, userEmail);
                    isDublicated = false;

                    // RegisterLoginActivity reads these keys at launch to rebuild currentUserId
                    // and reopen the name screen while isRegistering is true. Each put is applied
                    // on its own.
                    SharedPreferences preferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
                    preferences.edit().putString("usertoken", userToken).apply();
                    preferences.edit().putString("userid", userId).apply();
                    preferences.edit().putString("email", userEmail).apply();
                    preferences.edit().putBoolean("isRegistering", true).apply();
                    startActivity(new Intent(RegisterEmailActivity.this, RegisterNameActivity.class));

                } catch (JSONException e) {
                    Log.e("PAV", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Reads and then removes the key, so each saved value is consumed once. onRestart and onResume
     * both call this; whichever runs first takes the value. An empty value leaves previousEmail
     * and the field unchanged, and text already typed in the field stays.
     */
    public void getText() {
        SharedPreferences preferences = getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        String registered_email = preferences.getString("registered_email", "");
        preferences.edit().remove("registered_email").apply();
        if (!registered_email.matches("")){
            previousEmail = registered_email;
            if (email_txt.getText().toString().matches("")) email_txt.setText(registered_email);
        }
        Log.v("PAV", "Previous email: " + previousEmail);
    }

    /**
     * Runs on every pause as well as after registration. It saves previousEmail, the registered
     * email, which getText() later restores; text typed but not registered is not saved.
     */
    public void setText() {
        SharedPreferences preferences = getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        preferences.edit().putString("registered_email", previousEmail).apply();
    }


    @Override
    protected void onRestart() {
        // On a restart, onRestart and then onResume both call getText(). The first call takes the
        // saved value, so the second finds it already removed.
        super.onRestart();
        getText();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Writes the key on every pause, so it is present again when getText() runs on the next
        // restart or resume.
        setText();
    }
    @Override
    protected void onResume() {
        super.onResume();
        getText();
    }
}
