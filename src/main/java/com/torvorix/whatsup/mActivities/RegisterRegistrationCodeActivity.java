/*
 * Lets the user enter an optional registration code before the telephone step. An empty field goes
 * straight to RegisterTelephoneActivity. Otherwise setRegistrationIdDone calls setRegistrationId,
 * which clears the stored "companyID", sends the code with the user's token, and opens the
 * telephone screen only after a successful reply.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import org.json.JSONObject;

public class RegisterRegistrationCodeActivity extends AppCompatActivity {

    TextView register_registration_code_text_view;
    EditText registration_code_edit_text;
    Button next_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_registration_code);

        register_registration_code_text_view = (TextView) findViewById(R.id.register_registration_code_text_view);
        registration_code_edit_text = (EditText) findViewById(R.id.registration_code_edit_text);
        next_button = (Button) findViewById(R.id.next_button);


        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is allowed and skips the server call entirely; nothing is written
                // to preferences on this path.
                if (registration_code_edit_text.getText().toString().equals("")) {
                    startActivity(new Intent(RegisterRegistrationCodeActivity.this, RegisterTelephoneActivity.class));
                } else {
                    setRegistrationIdDone();
                }
            }
        });

    }

    public void setRegistrationId(final DataCallback callback) {


        SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);

        String registrationID = registration_code_edit_text.getText().toString();

        // The stored company id is set to an empty string before every request, even if the
        // request then fails.
        prefs.edit().putString("companyID", "").apply();

        // Uses the same endpoint as the passcode step, but with the URL_COMPANY_ID parameter
        // instead of a passcode. The code is added as typed, with only spaces escaped.
        String passcodeURL = getString(R.string.URL_BASE) + getString(R.string.URL_ADD_PASSCODE_AND_COMPANYID) + getString(R.string.URL_USERTOKEN) + RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_COMPANY_ID) + registrationID;
        passcodeURL = passcodeURL.replaceAll(" ", "%20");
        JsonObjectRequest passcodeRequest = new JsonObjectRequest(Request.Method.GET, passcodeURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(passcodeRequest);

    }

    public void setRegistrationIdDone() {
        setRegistrationId(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                // The reply's contents are not read; any successful response moves on, while an
                // error shows a toast and keeps the user here.
                startActivity(new Intent(RegisterRegistrationCodeActivity.this, RegisterTelephoneActivity.class));
            }
        });
    }
}
