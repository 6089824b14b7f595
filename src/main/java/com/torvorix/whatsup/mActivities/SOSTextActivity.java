/*
 * Lets the user write an SOS message, records it with the server, and then opens the phone's SMS
 * app addressed to a duty contact fetched from the server. onCreate starts getSosContact, which
 * fills the static sosContact from the reply's Telephone, SMS and PREFIX fields; the send button
 * refuses to send until that contact exists. sendSOSMessage logs the message on the server and, on
 * success, opens the tab screen and an SMS draft to the contact's SMS number, with the contact's
 * prefix in front. A draft that has not been sent is kept across pauses in its own preferences
 * file, and coming back to the screen after it was stopped asks for the passcode.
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
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.Model.SosContact;
import com.torvorix.whatsup.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSTextActivity extends AppCompatActivity {

    EditText sosTxt;
    ImageButton sendBtn;

    /**
     * Static, so a contact fetched once stays available to later instances of this screen in the
     * same process; it is null until a lookup reply parses.
     */
    public static SosContact sosContact;
    /**
     * Only onRestart sets this, so the passcode check never fires on the first focus after
     * creation.
     */
    Boolean isRestarting = false;

    void toastSOSMessageSent(){
        String text = "SOS Text Message sent";
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    void toastFillemptyField(){
        String text = "Please fill in the empty field";
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    View.OnClickListener sendBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String sosText = sosTxt.getText().toString();
            // matches("") is true only for the empty string, so a message made only of spaces
            // passes and is sent.
            if(sosText.matches("")){
                toastFillemptyField();
            } else if (sosContact == null) {
                // The duty contact is not known yet: look it up again, and the text stays to send.
                getSosContact();
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            } else{
                // The saved draft is removed before sending; sendSOSMessage reads the field into
                // its request before the field is cleared on the next line, which is why its error
                // listener can put the text back.
                deleteText();
                sendSOSMessage();
                sosTxt.setText("");
            }
        }
    };

    // ---------- DRAFT TEXT STORAGE ---------- //
    public void getText() {
        // Drafts use the "com.torvorix.whatsup" file, which is separate from the
        // "com.torvorix.whatsupp" file that holds the login data.
        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        String sosTxtText = prefs.getString("sos_txt", "");
        // The draft is removed as soon as it is read, so each resume restores it once and the next
        // onPause saves the field again.
        prefs.edit().remove("sos_txt").apply();
        sosTxt.setText(sosTxtText);
    }

    public void deleteText(){
        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        prefs.edit().remove("sos_txt").apply();
    }

    public void setText(){
        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        String sosTxtText = sosTxt.getText().toString();

        prefs.edit().putString("sos_txt", sosTxtText).apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause keeps typed text when the user leaves the screen; onResume reads it
        // back.
        setText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getText();
    }

    // ---------- ON ACTIVITY START ---------- //
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The passcode check runs on focus changes, so it acts only when the window gains focus,
        // not on every resume.
        startPINActivity(hasFocus);
    }

    void startPINActivity(boolean focused){
        SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        Boolean isLogedIn = sharedPref.getBoolean("isLogedIn", false);

        // The passcode screen opens only after a restart, when the window is focused, and when
        // either the saved isLogedIn flag is true or LogInActivity holds no user; this screen is
        // then finished.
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

    // ---------- ON ACTIVITY CREATED ---------- //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sostext);

        // The lookup starts before the views are bound because its reply only sets sosContact and
        // never touches a view.
        getSosContact();

        sosTxt = (EditText) findViewById(R.id.sosTxt);
        sendBtn = (ImageButton) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(sendBtnPressed);

        sosTxt.setHint(sosPlaceholder);
    }

    String sosPlaceholder = "Messages sent using this function will be directed to an external crisis line set by your organisation. " +
            "To send a SOS text please enter your message and tap send. This will open in your\n" +
            "phone’s text application, preceded by a KEYWORD. This keyword directs your text\n" +
            "to the external provider. Now send your message to start a text conversation with an\n" +
            "online crisis adviser. Their terms and conditions will apply.";

    public void openMessagesApp(String number, String prefix, String message) {

        // The "smsto:" URI addresses the SMS app to the given number, and "sms_body" fills in
        // prefix plus message; the user still has to send it from that app.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", prefix + message);
        startActivity(sendIntent);
    }

    public void getSosContact(){
        SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        String email = sharedPref.getString("email", "");
        String password = sharedPref.getString("password", "");
        System.out.println("email " + email);

        // Email and password come from the saved login data and are URL-encoded before they go
        // into the query.
        String url = getString(R.string.URL_BASE) + getString(R.string.URL_GETSODUTY) + getString(R.string.URL_EMAIL) + Uri.encode(email) + getString(R.string.URL_PASSWORD) + Uri.encode(password);
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String telephone = response.getString("Telephone");
                    String sms = response.getString("SMS");
                    String prefix = response.getString("PREFIX");
                    // If any of the three fields is missing, the JSONException is swallowed and
                    // sosContact keeps its previous value, which may still be null.
                    sosContact = new SosContact(telephone, sms, prefix);
                } catch (JSONException e) {

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " +  error.getLocalizedMessage());
            }
        });
        RequestQueue queue = Volley.newRequestQueue(SOSTextActivity.this);
        queue.add(request);
    }



    public void sendSOSMessage(){
        SharedPreferences sharedPref = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
        String message = sosTxt.getText().toString();

        // The message is URL-encoded, the token and sender id come from the saved login data, and
        // the type parameter is the fixed literal followed by android=1.
        String url = (getString(R.string.URL_BASE) + getString(R.string.URL_SEND_MESSAGE) + sharedPref.getString("token", "") + getString(R.string.URL_MESSAGE_FROM) + sharedPref.getString("id", "") + getString(R.string.URL_MESSAGE) + Uri.encode(message) + getString(R.string.URL_TYPE) + "...---...&android=1");
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Intent intent = new Intent(SOSTextActivity.this, TabActivity.class);
                startActivity(intent);
                toastSOSMessageSent();
                // The SMS goes to the contact's SMS number, not its Telephone field, with a space
                // after the prefix: prefix "HELP" and message "hi" give the body "HELP hi".
                openMessagesApp(sosContact.getSms(), sosContact.getPrefix() + " ", message);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " +  error.getLocalizedMessage());
                // Nothing was sent: the text goes back in the field to send again.
                sosTxt.setText(message);
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(SOSTextActivity.this);
        queue.add(request);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the tab screen is started explicitly, so back from here
        // always leads there.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), TabActivity.class);
        startActivity(intent);
        finish();
    }
}
