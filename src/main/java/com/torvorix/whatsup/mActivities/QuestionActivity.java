/*
 * OnCreate fills the label, description, explanation, hint and optional logo from strings in the
 * shared preferences file. Send posts the typed answer through a Volley GET, thanks the user and
 * returns to TabActivity without waiting for the reply. The same restart PIN check as the other
 * screens applies.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.torvorix.whatsup.R;

import org.json.JSONObject;

/**
 * Shows the organisation's question saved at login and sends the answer to the organisation.
 */
public class QuestionActivity extends AppCompatActivity {

    TextView questLabelTxt, questDescTxt, questExplanationTxt;
    ImageView questLogoImg;
    EditText answerTxt;
    Button sendBtn;

    View.OnClickListener sendBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches("") is true only for an empty string, so an answer of just spaces passes and
            // is sent, for example " " as %20.
            if (answerTxt.getText().toString().matches("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.please_fill), Toast.LENGTH_LONG).show();
            } else {
                // sendAnswer reads answerTxt now, before finish(), and only queues the request.
                // The thanks toast shows whether or not the server accepts the answer.
                sendAnswer();
                Toast.makeText(getApplicationContext(), getString(R.string.thanks_for_posting), Toast.LENGTH_LONG).show();
                startActivity(new Intent(QuestionActivity.this, TabActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        questLabelTxt = (TextView) findViewById(R.id.questLabelTxt);
        questLogoImg = (ImageView) findViewById(R.id.questLogoImg);
        questDescTxt = (TextView) findViewById(R.id.questDescTxt);
        questExplanationTxt = (TextView) findViewById(R.id.questExplanationTxt);
        answerTxt = (EditText) findViewById(R.id.answerTxt);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(sendBtnPressed);

        // Every text defaults to empty, so a user with no saved question sees blank fields rather
        // than an error.
        SharedPreferences sh = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        questLabelTxt.setText(sh.getString("quest_label", ""));
        questDescTxt.setText(sh.getString("quest_desc", ""));
        questExplanationTxt.setText(sh.getString("quest_explanation", ""));
        answerTxt.setHint(sh.getString("quest_placeheolder", ""));
        // Glide is asked to load only a non-empty logo value; otherwise the ImageView keeps what
        // the layout gave it.
        if (!sh.getString("quest_logo", "").isEmpty()) {
            Glide.with(this).load(sh.getString("quest_logo", "")).into(questLogoImg);
        }
    }

    // Sends the answer to the organisation as MessagesFragment sends a message
    public void sendAnswer() {
        SharedPreferences sh = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        // The parts go in this order: base, send-message path, token, sender marker with the saved
        // id, message marker with the encoded answer, and the type resource last. Only the answer
        // is encoded.
        String url = getString(R.string.URL_BASE) + getString(R.string.URL_SEND_MESSAGE) + sh.getString("token", "")
                + getString(R.string.URL_MESSAGE_FROM) + sh.getString("id", "")
                + getString(R.string.URL_MESSAGE) + Uri.encode(answerTxt.getText().toString()) + getString(R.string.URL_TYPE);
        // Spaces in the unencoded parts become %20; spaces in the answer were already encoded by
        // Uri.encode.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.replaceAll(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures reach only the log, because the screen has already moved on.
                        Log.v("PAV", "Err: " + error.getLocalizedMessage());
                    }
                });
        // Each send builds a fresh request queue with its own network threads.
        Volley.newRequestQueue(QuestionActivity.this).add(request);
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
        startPINActivity(hasFocus);
    }

    void startPINActivity(boolean hasFocus){
        SharedPreferences sp = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = sp.getBoolean("isLogedIn", false);
        // Locks when the isLogedIn flag is set or the in-memory user is gone, once the screen has
        // restarted and regained focus.
        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting && hasFocus) {
                startActivity(new Intent(this, PasscodeActivity.class));
                finish();
            }
        }
    }
    //PIN PROTECTION CODE -- END
}
