/*
 * Sends the first and last name to the server one after the other, under "first_name" and
 * "last_name", using the token in RegisterEmailActivity.currentUserId. Next checks that both
 * fields are filled, then setName starts setFirstNameDone, which calls setFirstName. Only a
 * successful reply to that request starts setLastNameDone and setLastName, so the last name is
 * never sent before the first name is accepted. The names in the final reply are saved to
 * preferences and the password screen opens.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNameActivity extends AppCompatActivity {

    TextView register_name_text_view;

    EditText name_edit_text, surname_edit_text;

    Button next_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_name);

        register_name_text_view = findViewById(R.id.register_name_text_view);
        name_edit_text = findViewById(R.id.name_edit_text);
        surname_edit_text = findViewById(R.id.surname_edit_text);

        next_button = findViewById(R.id.next_button);

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither field is trimmed, so text made only of spaces passes this check.
                if(!name_edit_text.getText().toString().equals("") &&
                        !surname_edit_text.getText().toString().equals("")) {
                    setName();
                }else{
                    fillEmptyFieldsToast();
                }
            }
        });

    }

    /**
     * Only starts the chain; the two requests then run one after another through their callbacks.
     */
    public void setName() {

        setFirstNameDone();
            }

    public void setFirstName(final DataCallback callback) {

        String firstName = name_edit_text.getText().toString();

        // Only spaces are replaced, so "Ann Marie" is sent as "Ann%20Marie"; every other character
        // goes into the URL as typed. The token is read from the static currentUserId at the
        // moment the URL is built.
        String url = (getString(R.string.URL_BASE) +
                getString(R.string.URL_ADD_DATA) +
                getString(R.string.URL_USERTOKEN) +
                RegisterEmailActivity.currentUserId.getToken() +
                getString(R.string.URL_KEY) +
                "first_name" +
                getString(R.string.URL_VALUE) +
                firstName).replaceAll(" ", "%20");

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
                // The chain stops here, so the last name is never sent; the user is asked to retry.
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue queue = Volley.newRequestQueue(RegisterNameActivity.this);
        queue.add(jsonObjReq);

    }

    /**
     * Links the two requests: the first-name reply is ignored and serves only to trigger the
     * last-name request.
     */
    public void setFirstNameDone() {
        setFirstName(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                setLastNameDone();
            }
        });
    }

    public void setLastName(final DataCallback callback) {

        String lastName = surname_edit_text.getText().toString();

        String url = (getString(R.string.URL_BASE) +
                getString(R.string.URL_ADD_DATA) +
                getString(R.string.URL_USERTOKEN) +
                RegisterEmailActivity.currentUserId.getToken() +
                getString(R.string.URL_KEY) +
                "last_name" +
                getString(R.string.URL_VALUE) +
                lastName).replaceAll(" ", "%20");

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
                // The first name is already stored when this fails. A new tap on Next sends both
                // names again, starting with the first.
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue queue = Volley.newRequestQueue(RegisterNameActivity.this);
        queue.add(jsonObjReq);

    }

    public void setLastNameDone() {
        setLastName(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // The response keys "firstname" and "lastname" differ from the request keys
                    // "first_name" and "last_name". If either key is missing, nothing is saved, the
                    // screen does not advance and the user is asked to retry.
                    String firstName = result.getString("firstname");
                    String lastName = result.getString("lastname");

                    // Saved in the same "com.torvorix.whatsupp" file that RegisterEmailActivity
                    // uses for the token and id.
                    SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
                    prefs.edit().putString("firstName", firstName).apply();
                    prefs.edit().putString("lastName", lastName).apply();

                    Intent startChildActivityIntent = new Intent(RegisterNameActivity.this, RegisterPasswordActivity.class);
                    startActivity(startChildActivityIntent);
                }catch (JSONException err){
                    Log.e("PAV", err.getLocalizedMessage(), err);
                    Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Unlike RegisterEmailActivity's toast, this message comes from the please_fill string
     * resource.
     */
    public void fillEmptyFieldsToast(){
        Toast.makeText(getApplicationContext(),
                getString(R.string.please_fill),Toast.LENGTH_LONG).show();
    }
    }
