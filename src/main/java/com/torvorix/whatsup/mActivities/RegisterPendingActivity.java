/*
 * Shows the waiting screen after registration and polls the server until the account is approved.
 * onCreate marks the user as registered and pending in preferences, starts a Timer and removes a
 * stored email entry. Every ten seconds the timer calls didGetUser. That logs in again with the
 * email and password saved in preferences and, on each successful reply, stores the whole user
 * profile in LogInActivity.currentUser and in preferences. When the reply's "approved" field is
 * "1", polling stops and PasscodeActivity opens. The reset button stops polling, clears the
 * registration flags and goes back to RegisterLoginActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPendingActivity extends AppCompatActivity {

    TextView register_pending_text_view;
    Button reset_button;
    /**
     * Created in setTimer and cancelled on approval, on reset and in onDestroy.
     */
    Timer timer;
    /**
     * Created on first use and then reused by every poll, so each ten-second tick does not build a
     * new queue.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pending);

        register_pending_text_view = (TextView) findViewById(R.id.register_pending_txt);
        register_pending_text_view.setMovementMethod(LinkMovementMethod.getInstance());
        reset_button = (Button) findViewById(R.id.reset_button);

        final SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);

        // These three flags record that registration finished and is waiting for approval; the
        // reset button sets all three to false.
        prefs.edit().putBoolean("isPending", true).apply();
        prefs.edit().putBoolean("isRegistering", false).apply();
        prefs.edit().putBoolean("isRegistered", true).apply();


        // The first poll runs at once, because the timer is scheduled with a delay of 0.
        setTimer();
        deleteText();

        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling stops before the flags are cleared, so a late tick cannot move the user
                // to PasscodeActivity after a reset. This activity is not finished here.
                timer.cancel();
                prefs.edit().putBoolean("isPending", false).apply();
                prefs.edit().putBoolean("isRegistering", false).apply();
                prefs.edit().putBoolean("isRegistered", false).apply();
                startActivity(new Intent(RegisterPendingActivity.this, RegisterLoginActivity.class));
            }
        });

    }

    public void deleteText() {
        // Uses the preferences file "com.torvorix.whatsup", not the "com.torvorix.whatsupp" file
        // used everywhere else in this activity, and removes only "registered_email" from it.
        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsup", MODE_PRIVATE);
        prefs.edit().remove("registered_email").apply();
    }

    public void setTimer() {
        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                didGetUser();
            }
        };
        // TimerTask.run executes on the timer's own background thread, so didGetUser and getUser
        // run there; the Volley listeners are delivered on the main thread.
        timer.schedule(timerTask, 0, 10000); // every 10 seconds
    }

    public void getUser(final DataCallback callback) {


        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);

        String password = prefs.getString("password", "");
        String email = prefs.getString("email", "");

        // Email and password are read from preferences each time and passed through Uri.encode. If
        // either key is missing, an empty string is sent.
        String url = getString(R.string.URL_BASE) + getString(R.string.URL_LOGIN) + getString(R.string.URL_EMAIL) + Uri.encode(email) + getString(R.string.URL_PASSWORD) + Uri.encode(password);
        url = url.replaceAll(" ", "%20");
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            // Failures are ignored without any message; the next tick ten seconds later simply
            // tries again.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(mRequest);
    }

    public void didGetUser() {

        getUser(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // All 23 fields are read before anything is stored. If any is missing, the
                    // JSONException skips both the user object and the preference writes, and
                    // polling goes on.
                    String userID = result.getString("userid");
                    String usertoken = result.getString("usertoken");
                    String firstName = result.getString("firstname");
                    String lastName = result.getString("lastname");
                    String email = result.getString("email");
                    String password = result.getString("uspassword");
                    String passcode = result.getString("passcode");
                    String phone = result.getString("mobile");
                    String approved = result.getString("approved");
                    String companyName = result.getString("company");
                    String companyLogo = result.getString("companylogo");
                    String companyColor = result.getString("companycolor");
                    String companyIsValid = result.getString("companyvalid");
                    String sosPlaceholderText = result.getString("sosplaceholder");
                    String sosSmsText = result.getString("sossmstext");
                    String sosPhoneText = result.getString("sosphonetext");
                    String mood_response = result.getString("mood_response");
                    String mood_unhappy_response = result.getString("mood_unhappy_response");
                    String quest_label = result.getString("quest_label");
                    String quest_logo = result.getString("quest_logo");
                    String quest_desc = result.getString("quest_desc");
                    String quest_placeholder = result.getString("quest_placeheolder");
                    String quest_explanation = result.getString("quest_explanation");

                    // Each successful poll replaces the shared current user, whether or not the
                    // account is approved yet.
                    LogInActivity.currentUser = new User(userID, usertoken, firstName, lastName, email, password, passcode, phone, approved, companyName, companyLogo, companyColor, companyIsValid, sosPlaceholderText, sosSmsText, sosPhoneText, mood_response, mood_unhappy_response,
                            quest_label, quest_logo, quest_desc, quest_placeholder, quest_explanation);

                    SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);

                    prefs.edit().putString("id", userID).apply();
                    prefs.edit().putString("token", usertoken).apply();
                    prefs.edit().putString("firstName", firstName).apply();
                    prefs.edit().putString("lastName", lastName).apply();
                    prefs.edit().putString("email", email).apply();
                    prefs.edit().putString("password", password).apply();
                    prefs.edit().putString("passcode", passcode).apply();
                    prefs.edit().putString("mobile", phone).apply();
                    prefs.edit().putString("approved", approved).apply();
                    prefs.edit().putString("company", companyName).apply();
                    prefs.edit().putString("companyLogo", companyLogo).apply();
                    prefs.edit().putString("companyColor", companyColor).apply();
                    prefs.edit().putString("companyValid", companyIsValid).apply();
                    prefs.edit().putString("sosplaceholder", sosPlaceholderText).apply();
                    prefs.edit().putString("sossmstext", sosSmsText).apply();
                    prefs.edit().putString("sosphonetext", sosPhoneText).apply();
                    prefs.edit().putString("mood_response", mood_response).apply();
                    prefs.edit().putString("mood_unhappy_response", mood_unhappy_response).apply();
                    prefs.edit().putString("quest_label", quest_label).apply();
                    prefs.edit().putString("quest_logo", quest_logo).apply();
                    prefs.edit().putString("quest_desc", quest_desc).apply();
                    prefs.edit().putString("quest_placeheolder", quest_placeholder).apply();
                    prefs.edit().putString("quest_explanation", quest_explanation).apply();


                    // Runs only after the profile has been saved, so PasscodeActivity starts with
                    // the approved user's data in place.
                    checkIfApproved(approved);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void checkIfApproved(String approvedString) {
        // matches needs the whole string to be "1": "1" opens PasscodeActivity, while "0", "" or
        // "10" keep polling.
        if (approvedString.matches("1")) {
            // stop polling once the user is approved
            timer.cancel();
            Intent intent = new Intent(RegisterPendingActivity.this, PasscodeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling when the activity is destroyed, so no more login requests are sent for
        // this screen.
        timer.cancel();
    }

    /**
     * Empty on purpose in effect: Back does nothing here, so the user can only wait for approval
     * or use the reset button.
     */
    @Override
    public void onBackPressed() {

    }
}
