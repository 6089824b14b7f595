/*
 * Handles the password step of registration and preloads the organisation list for the next step.
 * onCreate starts getOrganisations at once, which fills the public static organisationList that
 * RegisterOrganisationActivity reads when it opens. Next rejects an empty password or one with
 * spaces. Otherwise it sends the password with the user's token. The password the server returns
 * is stored in preferences before RegisterOrganisationActivity is opened.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.torvorix.whatsup.Model.Organisation;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPasswordActivity extends AppCompatActivity {

    TextView register_password_text_view;
    EditText password_edit_text;
    Button next_button;
    /**
     * Shared with RegisterOrganisationActivity; the Organisation objects are built here from
     * server data and read by index there.
     */
    public static ArrayList<Organisation> organisationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);

        register_password_text_view = (TextView) findViewById(R.id.password_text_view);
        password_edit_text = (EditText) findViewById(R.id.password_edit_text);
        next_button = (Button) findViewById(R.id.next_button);


        // Runs in the background while the user types, so the list is normally ready by the time
        // the organisation screen opens. That screen copies whatever the list holds when it
        // starts.
        getOrganisations();

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "my pass" or an empty field shows the toast; "mypass" is sent.
                if (password_edit_text.getText().toString().equals("") || password_edit_text.getText().toString().contains(" ") ) {
                    fillEmptyFieldsToast();
                } else {
                    setPasswordDone();
                }
            }
        });

        password_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_button.setEnabled(true);
                next_button.setAlpha(1.0f);
            }
        });
    }

    public void setPassword(final DataCallback callback) {

        String password = password_edit_text.getText().toString();

        // Uses the same key/value endpoint as the organisation step, with key "password".
        // Uri.encode escapes the password, so the following space replacement only affects the
        // other URL parts.
        String password_url = getString(R.string.URL_BASE) + getString(R.string.URL_ADD_DATA) + getString(R.string.URL_USERTOKEN) + RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_KEY) + "password" + getString(R.string.URL_VALUE) + Uri.encode(password);
        password_url = password_url.replaceAll(" ", "%20");
        JsonObjectRequest passwordRequest = new JsonObjectRequest(Request.Method.GET, password_url, null, new Response.Listener<JSONObject>() {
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(passwordRequest);

    }

    public void setPasswordDone() {
        setPassword(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String currentUserPass = result.getString("uspassword");
                    SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
                    prefs.edit().putString("password", currentUserPass).apply();
                    // This activity is not finished, so Back from the organisation picker returns
                    // here.
                    startActivity(new Intent(RegisterPasswordActivity.this, RegisterOrganisationActivity.class));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void fillEmptyFieldsToast() {
        Toast emptyField = Toast.makeText(getApplicationContext(),"Please fill in the empty field (spaces are not allowed)", Toast.LENGTH_LONG);
        emptyField.show();
    }

    public void getOrganisations() {

        String company_url = getString(R.string.URL_BASE) + getString(R.string.URL_GET_ORGANISATIONS);
        company_url = company_url.replaceAll(" ", "%20");
        JsonObjectRequest getCompanyRequest = new JsonObjectRequest(Request.Method.GET, company_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The list is cleared only when a response arrives; after a network error it keeps
                // its previous contents.
                organisationList.clear();

                try {

                    JSONArray companies = response.getJSONArray("companies");

                    // Entries keep the server's order. If one entry lacks "company" or
                    // "companyid", the loop stops at that JSONException and only the entries
                    // before it stay in the list.
                    for (int i = 0; i < companies.length(); i++) {
                        JSONObject company = companies.getJSONObject(i);
                        String organisationName = company.getString("company");
                        String organisationId = company.getString("companyid");

                        Organisation organisation = new Organisation(organisationId, organisationName);
                        organisationList.add(organisation);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed fetch is only logged; the user sees nothing, and the organisation spinner
            // will be empty unless an earlier fetch filled the list.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(getCompanyRequest);

    }


}
