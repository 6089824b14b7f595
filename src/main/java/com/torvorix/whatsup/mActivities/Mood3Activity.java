/*
 * Last step of mood logging: it reads the rating from the MOOD extra, lets the user add a comment,
 * and on submit posts both with a Volley GET before leaving. Ratings 1 and 2 go on to
 * SorryActivity. Any other rating shows the stored mood response, or a default thanks, and returns
 * to TabActivity. Navigation does not wait for the server.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;

import org.json.JSONObject;

public class Mood3Activity extends AppCompatActivity {

    //Declare layout variables
    EditText commentTxt;
    ImageButton submitBtn;

    //Rating passed over from Mood2Activity
    String mood;

    @Override//Initialize layout
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood3);

        // Reads the rating under the same MOOD key that MoodActivity fills with "1" to "5". If the
        // extra is absent, mood is null and the submit handler's matches call would throw.
        mood = getIntent().getStringExtra("MOOD");

        commentTxt = findViewById(R.id.commentTxt);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitBtnPressed);
    }

    //The comment is optional: the mood is posted with or without it
    View.OnClickListener submitBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setMood reads the comment field and only queues the request, so it must run before
            // finish(); the reply is never awaited.
            setMood();

            // Matches with a plain digit is an exact whole-string compare. "1" and "2" take the
            // SorryActivity path, while "3", for example, falls to the else branch.
            if (mood.matches("1") || mood.matches("2")) {
                startActivity(new Intent(Mood3Activity.this, SorryActivity.class));
            } else {
                // A non-empty mood_response, also read into the User by PasscodeActivity, replaces
                // the built-in thanks text.
                String response = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getString("mood_response", "");
                Toast.makeText(getApplicationContext(), response.isEmpty() ? getString(R.string.thanks_for_posting) : response, Toast.LENGTH_LONG).show();
                startActivity(new Intent(Mood3Activity.this, TabActivity.class));
            }
            // Both branches finish this screen, so back cannot return to the submitted form.
            finish();
        }
    };

    //Posts the diary entry with its rating, as ThoughtsActivity.setThoughts posts a comment
    public void setMood() {
        SharedPreferences sp = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        // Only the comment is passed through Uri.encode; the token and the rating are appended
        // raw.
        String url = getString(R.string.URL_BASE) + getString(R.string.URL_DIARY_ENTRY) + getString(R.string.URL_USERTOKEN) + sp.getString("token", "")
                + getString(R.string.URL_COMMENT) + Uri.encode(commentTxt.getText().toString()) + getString(R.string.URL_RATING) + mood;
        // ReplaceAll turns any spaces left in the raw parts into %20. Spaces in the comment are
        // already %20 after Uri.encode.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors reach only the log under tag PAV, since the user has already
                        // moved on.
                        Log.v("PAV", "Err: " + error.getLocalizedMessage());
                    }
                }
        );
        // A new request queue is built on every call, and each queue starts its own network
        // threads, as AppTest.volleyThreads counts.
        Volley.newRequestQueue(Mood3Activity.this).add(postRequest);
    }

    //PIN PROTECTION CODE
    Boolean isRestarting = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set only here, so the PIN check fires after the screen comes back from being stopped,
        // not on its first display.
        isRestarting = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also arrives on first display; showPINActivity ignores it until isRestarting is
        // true.
        showPINActivity(hasFocus);
    }

    void showPINActivity(Boolean hasFocus){
        SharedPreferences sharedPreferences = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        Boolean isLoggedIn = sharedPreferences.getBoolean("isLogedIn", false);
        // The PIN screen is forced when the saved isLogedIn flag is true or no user is held in
        // memory, for example after the process was recreated. A user held in memory without the
        // flag is left alone.
        if (isLoggedIn || LogInActivity.currentUser == null){
            if(isRestarting && hasFocus) {
                // finish() drops this screen, so after unlocking, PasscodeActivity goes on to
                // SplashScreenActivity rather than back here.
                startActivity(new Intent(this, PasscodeActivity.class));
                finish();
            }
        }
    }
    //PIN PROTECTION CODE -- END
}
