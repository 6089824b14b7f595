/*
 * Takes a four-character passcode from the user and registers it with the server. Next checks the
 * length, then setPasscodeDone calls setPasscode. setPasscode clears the stored "companyID", sends
 * the passcode and a verify flag with the user's token, and hands a successful JSON reply back to
 * the callback. The callback saves the passcode from the reply and replaces this screen with
 * RegisterPendingActivity.
 */
package com.torvorix.whatsup.mActivities;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPasscodeActivity extends AppCompatActivity {

    TextView register_passcode_text_view;
    EditText passcode_edit_text;
    Button next_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_passcode);

        register_passcode_text_view = (TextView) findViewById(R.id.register_passcode_text_view);
        passcode_edit_text = (EditText) findViewById(R.id.passcode_edit_text);
        next_button = (Button) findViewById(R.id.next_button);

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length test already rejects the empty string; "123" or "12345" shows the
                // toast and "1234" is submitted. It counts characters, not digits.
                if (passcode_edit_text.getText().toString().equals("") || passcode_edit_text.getText().toString().length() != 4) {
                    fillEmptyFieldsToast();
                } else {
                    setPasscodeDone();
                }
            }
        });

        // Tapping the field makes the Next button enabled and fully opaque; any other starting
        // state comes from the layout.
        passcode_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_button.setEnabled(true);
                next_button.setAlpha(1.0f);
            }
        });
    }

    public void setPasscode(final DataCallback callback) {


        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);

        String passcode = passcode_edit_text.getText().toString();

        // The stored company id is reset to an empty string before each request is sent, whatever
        // the result of that request.
        prefs.edit().putString("companyID", "").apply();

        // The passcode is added as typed, without Uri.encode, and URL_VERIFYUSER is always
        // followed by "1".
        String passcodeURL = getString(R.string.URL_BASE) + getString(R.string.URL_ADD_PASSCODE_AND_COMPANYID) + getString(R.string.URL_USERTOKEN) + RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_PASSCODE) + passcode + getString(R.string.URL_VERIFYUSER) + "1";
        passcodeURL = passcodeURL.replaceAll(" ", "%20");
        JsonObjectRequest passcodeRequest = new JsonObjectRequest(Request.Method.GET, passcodeURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: "+error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });
        // Replaces Volley's default policy with a zero initial timeout and one retry, keeping the
        // default backoff multiplier.
        passcodeRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(passcodeRequest);

    }

    public void setPasscodeDone() {
        setPasscode(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String passcode = result.getString("passcode");
                    SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
                    // The passcode saved is the one the server returns, not the text typed into
                    // the field.
                    prefs.edit().putString("passcode", passcode).apply();
                    startActivity(new Intent(RegisterPasscodeActivity.this, RegisterPendingActivity.class));
                    // Finishing removes this screen, so Back from the pending screen does not come
                    // back here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fillEmptyFieldsToast() {
        Toast emptyField = Toast.makeText(getApplicationContext(),"Please fill in the empty field", Toast.LENGTH_LONG);
        emptyField.show();
    }

}
