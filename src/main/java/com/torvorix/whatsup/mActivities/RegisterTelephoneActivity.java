/*
 * Registers the user's phone number with the server in two requests, after a local check. Tapping
 * next needs a non-empty field of exactly 11 characters. Then setTelephoneCountryCodeDone sends
 * the picker's full number under the key "telcode", and only when that succeeds does
 * setTelephoneDone send the raw field text under "tel". The second reply's "mobnum" value is saved
 * in preferences as "mobile", and then the gender screen opens. Both requests use the token held
 * in RegisterEmailActivity.currentUserId, so it must be set before next is tapped; any network
 * error just shows a retry toast.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.hbb20.CountryCodePicker;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTelephoneActivity extends AppCompatActivity {

    TextView register_telephone_text_view;
    CountryCodePicker ccp;
    EditText telephone_edit_text;
    Button next_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regsiter_telephone);

        register_telephone_text_view = (TextView) findViewById(R.id.register_mobile_number_text_view);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        telephone_edit_text = (EditText) findViewById(R.id.mobile_phone_edit_text);
        // Binding the edit text to the picker lets getFullNumber join the typed number with the
        // selected country code.
        ccp.registerCarrierNumberEditText(telephone_edit_text);
        next_button = (Button) findViewById(R.id.next_button);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty case is reported first, so the length rule only sees non-empty text:
                // "0123456789" (10 characters) gets the retry toast, while "01234567890" (11)
                // starts the requests.
                if(telephone_edit_text.getText().toString().matches("")){
                    fillEmptyFieldsToast();
                }
                else{
                    if(telephone_edit_text.getText().toString().length()!=11){
                        pleaseTryAgainToast();
                    }
                    else{
                        setTelephoneCountryCodeDone();
                    }
                }
            }
        });

        // Tapping the field makes the next button fully opaque and enabled; nothing here disables
        // it again.
        telephone_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_button.setAlpha(1);
                next_button.setEnabled(true);
            }
        });

    }

    // ---------- SET COUNTRY CODE TELEPHONE ---------- //
    public void setTelephoneCountryCode(final DataCallback callback){
        String telephoneCode = ccp.getFullNumber();

        // The URL is built from string resources around the token and the key/value pair, so the
        // server receives "telcode" as the key and the picker's full number as the value.
        String url = (getString(R.string.URL_BASE) + getString(R.string.URL_ADD_DATA) + getString(R.string.URL_USERTOKEN) + RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_KEY) + "telcode" + getString(R.string.URL_VALUE) + telephoneCode);
        // Only spaces are escaped: "44 1234" becomes "44%201234", and every other character goes
        // into the URL as typed.
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " +  error.getLocalizedMessage());
                pleaseTryAgainToast();
            }
        });
        // Each call creates its own request queue instead of sharing one.
        RequestQueue queue = Volley.newRequestQueue(RegisterTelephoneActivity.this);
        queue.add(request);
    }

    /**
     * Chains the two requests, so the phone number is sent only after the country code is
     * accepted; an error in the first request ends the chain at the toast.
     */
    public void setTelephoneCountryCodeDone(){
        setTelephoneCountryCode(new DataCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                setTelephoneDone();
            }
        });
    }

    // ---------- SET TELEPHONE ---------- //
    public void setTelephone(final DataCallback callback){
        String telephone = telephone_edit_text.getText().toString();

        // Same URL shape as the country-code request, but with key "tel" and the field text
        // exactly as typed.
        String url = (getString(R.string.URL_BASE) + getString(R.string.URL_ADD_DATA) + getString(R.string.URL_USERTOKEN) + RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_KEY) + "tel" + getString(R.string.URL_VALUE) + telephone);
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " +  error.getLocalizedMessage());
                pleaseTryAgainToast();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(RegisterTelephoneActivity.this);
        queue.add(request);
    }

    public void setTelephoneDone(){
        setTelephone(new DataCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {

                    // If the reply has no "mobnum", the JSONException is printed and neither the
                    // saved preference nor the move to the next screen happens.
                    String phone = obj.getString("mobnum");

                    // Saved in the "com.torvorix.whatsupp" preferences file, the file the other
                    // screens read for login data.
                    SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
                    prefs.edit().putString("mobile", phone).apply();

                    Intent intent = new Intent(RegisterTelephoneActivity.this, RegisterGenderActivity.class);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fillEmptyFieldsToast(){
        Toast.makeText(getApplicationContext(), "Please fill in the empty field", Toast.LENGTH_LONG).show();
    }

    void pleaseTryAgainToast(){
        Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
    }
}
