package com.torvorix.whatsup.mActivities;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;

import org.json.JSONObject;

public class ThoughtsActivity extends AppCompatActivity {

    Boolean isRestarting = false;

    EditText thoughtsTxt;
    ImageButton submitBtn;

    Boolean saveText;

    View.OnClickListener submitBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // if there is text, then it will post it to the backend
            if (!thoughtsTxt.getText().toString().matches("")) {
                // The button stays off while the post is sent; setThoughts opens the next screen
                // and shows the thanks only once the server has answered.
                submitBtn.setEnabled(false);
                setThoughts();
            } else {
                Toast.makeText(getApplicationContext(), "Please fill in the empty field", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thoughts);

        thoughtsTxt = (EditText) findViewById(R.id.thoughtsTxt);
        submitBtn = (ImageButton) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitBtnPressed);

        // Draft saving is on until a post succeeds.
        saveText = true;
    }

    /**
     * Reads the saved draft into the field and removes it from preferences, so it only lives there
     * while the screen is paused. onPause writes it again.
     */
    public void getText(){
        SharedPreferences sp = ThoughtsActivity.this.getSharedPreferences("com.torvorix.whatsup", MODE_PRIVATE);
        String thoughtsTxtText = sp.getString("thoughts_txt", "");
        sp.edit().remove("thoughts_txt").apply();
        thoughtsTxt.setText(thoughtsTxtText);
    }

    // Deletes the text from the preferences
    public void deleteText(){
        SharedPreferences sp = ThoughtsActivity.this.getSharedPreferences("com.torvorix.whatsup", MODE_PRIVATE);
        sp.edit().remove("thoughts_txt").apply();
    }

    //Save text to the preferences
    public void setText(){
        SharedPreferences sp = ThoughtsActivity.this.getSharedPreferences("com.torvorix.whatsup", MODE_PRIVATE);
        sp.edit().putString("thoughts_txt", thoughtsTxt.getText().toString()).apply();
    }

    // put the text in the thoughts text fields back
    @Override
    protected void onResume() {
        super.onResume();
        getText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current text as a draft on every pause unless it has just been posted.
        if (saveText) {
            setText();
        }
    }

    // shows the passcode screen when the window regains focus after the activity was restarted
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        startPINActivity(hasFocus);
    }

    /**
     * Shows the passcode screen only when the activity was restarted and has focus, and either the
     * isLogedIn preference is true or there is no current user. isRestarting is never reset, so
     * every later focus gain in this instance also qualifies.
     */
    void startPINActivity(boolean hasFocus){
        SharedPreferences sp = ThoughtsActivity.this.getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = sp.getBoolean("isLogedIn", false);
        if ( isLogedIn || LogInActivity.currentUser == null){
            if (isRestarting && hasFocus) {
                startActivity(new Intent(ThoughtsActivity.this, PasscodeActivity.class));
                finish();
            }
        }
    }

    // This method will post the user's comment to the backend
    public void setThoughts() {
        SharedPreferences sp = ThoughtsActivity.this.getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        String TAG = "PAV";
        String URL_DiaryEntry = getString(R.string.URL_BASE) + getString(R.string.URL_DIARY_ENTRY);
        String usertoken = sp.getString("token", "");
        String comment = Uri.encode(thoughtsTxt.getText().toString());
        String url = URL_DiaryEntry + getString(R.string.URL_USERTOKEN) + usertoken + getString(R.string.URL_COMMENT) + comment;
        // Only spaces left in the token or URL resources are replaced here. The comment is already
        // encoded.
        String clean_url = url.replaceAll(" ", "%20");
        JsonObjectRequest postRequest = new JsonObjectRequest( Request.Method.GET, clean_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The draft is cleared and saveText set to false before this answer's
                        // handler returns, so the onPause that follows leaving this screen does
                        // not save the posted text back as a draft.
                        startActivity(new Intent(ThoughtsActivity.this, TabActivity.class));
                        Toast.makeText(getApplicationContext(), getString(R.string.thanks_for_posting), Toast.LENGTH_LONG).show();
                        deleteText();
                        saveText = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(TAG,"Err: " + error.getLocalizedMessage());
                        // The text stays in the field and is kept as a draft; the user can post again.
                        Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                        submitBtn.setEnabled(true);
                    }
                }
        );
        RequestQueue queue = Volley.newRequestQueue(ThoughtsActivity.this);
        queue.add(postRequest);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    // Calls the Tab Activity when user pressed the Back button
    @Override
    public void onBackPressed() {
        // After the default back handling, a new TabActivity is started and this one is finished.
        super.onBackPressed();
        Intent mainIntent = new Intent(this, TabActivity.class);
        startActivity(mainIntent);
        finish();
    }

}
