/*
 * Lets the user pick a gender with one of three buttons and stores it on the server under the key
 * "gender", using the token in RegisterEmailActivity.currentUserId. A tap sends "M", "F" or "X"
 * through setGenderDone to setGender, which builds a GET URL and hands the reply back through a
 * DataCallback. When the reply carries "gender", that value is saved to preferences and the
 * date-of-birth screen opens. A token must already be in currentUserId, put there by email
 * registration or by the launch screen.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterGenderActivity extends AppCompatActivity {


    TextView register_gender_text_view;

    Button male_button, female_button, unspecified_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_gender);

        register_gender_text_view = findViewById(R.id.register_gender_text_view);
        male_button = findViewById(R.id.male_button);
        female_button = findViewById(R.id.female_button);
        unspecified_button = findViewById(R.id.unspecified_button);

        male_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the background changes. Each tap sends its own
                // request, so several taps send several requests, and the highlight stays even if
                // the request fails.
                setGenderDone("M");
                male_button.setBackgroundResource(R.drawable.rectangle5);
            }
        });

        female_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGenderDone("F");
                female_button.setBackgroundResource(R.drawable.rectangle5);
            }
        });

        unspecified_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGenderDone("X");
                unspecified_button.setBackgroundResource(R.drawable.rectangle5);
            }
        });

    }

    public void setGender(String gender, final DataCallback callback) {
        // The URL is built from the base, the add-data path, the token parameter and token, then
        // the key parameter with "gender" and the value parameter with the code. For example, the
        // female button appends "gender", the value parameter and "F". Only spaces are replaced;
        // the token goes in as stored.
        String url = (getString(R.string.URL_BASE) +
                getString(R.string.URL_ADD_DATA) +
                getString(R.string.URL_USERTOKEN) +
                RegisterEmailActivity.currentUserId.getToken() +
                getString(R.string.URL_KEY) +
                "gender" +
                getString(R.string.URL_VALUE) +
                gender).replaceAll(" ", "%20");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen stays put and the callback is never called; the user is asked to retry.
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });

        // A new Volley queue is built for each tap's request.
        RequestQueue queue = Volley.newRequestQueue(RegisterGenderActivity.this);
        queue.add(jsonObjReq);
    }

    public void setGenderDone(String gender) {
        setGender(gender, new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The stored value is the server's "gender" field, not the code that was sent.
                    // A response without it throws, and then nothing is saved, the screen does not
                    // advance and the user is asked to retry.
                    String callback_gender = result.getString("gender");
                    // Saved in the same "com.torvorix.whatsupp" file that holds the token and user
                    // id.
                    getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).
                            edit().putString("gender",callback_gender).apply();
                    startActivity(new Intent(RegisterGenderActivity.this, RegisterDateOfBirthActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
