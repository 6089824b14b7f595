/*
 * Collects the user's organisation during registration and sends it to the server. setUpSpinner
 * fills the spinner with the organisation names that RegisterPasswordActivity has already loaded
 * into its static organisationList. The selection listener keeps organisationName and
 * organisationId in step with the spinner. Next either shows a toast or calls setOrganisationDone,
 * which uses setOrganisation to send a GET with the user's token and the chosen id. On a
 * successful reply it stores the company fields in shared preferences and opens
 * RegisterRegistrationCodeActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOrganisationActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    TextView register_organisation_text_view;
    Spinner organisationSpinner;
    Button next_button;
    /**
     * Spinner labels in the same order as RegisterPasswordActivity.organisationList, so one
     * spinner position indexes both lists; they are copied once, in setUpSpinner.
     */
    ArrayList<String> companies = new ArrayList<>();

    /**
     * Null until the spinner reports a selection, and "" after onNothingSelected; either value
     * makes Next show the empty-field toast.
     */
    String organisationName;
    String organisationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_organisation);

        register_organisation_text_view = (TextView) findViewById(R.id.register_organisation_text_view);
        organisationSpinner = (Spinner) findViewById(R.id.organisation_spinner);
        next_button = (Button) findViewById(R.id.next_button);

        setUpSpinner();

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If organisationList was empty when the spinner was filled, it has no entries, no
                // selection is ever reported and organisationName stays null, so every tap only
                // shows the toast.
                if (organisationName == null || organisationName.equals("")) {
                    fillEmptyFieldsToast();
                } else {
                    setOrganisationDone();
                }
            }
        });
    }

    public void fillEmptyFieldsToast() {
        Toast emptyField = Toast.makeText(getApplicationContext(),"Please fill in the empty field", Toast.LENGTH_LONG);
        emptyField.show();
    }

    public void setUpSpinner() {

        // Copies the list as it is right now; organisations that arrive later from
        // RegisterPasswordActivity.getOrganisations do not reach this spinner.
        for (int i = 0; i < RegisterPasswordActivity.organisationList.size(); i++) {
            companies.add(RegisterPasswordActivity.organisationList.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, companies);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        organisationSpinner.setAdapter(adapter);
        organisationSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 2, for example, reads index 2 from both companies and organisationList; this
        // works because setUpSpinner built companies in list order.
        organisationName = companies.get(position);
        organisationId = RegisterPasswordActivity.organisationList.get(position).getId();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        organisationName = "";
        organisationId = "";
    }

    public void setOrganisation(final DataCallback callback) {
        // Sends a key/value pair to the URL_ADD_DATA endpoint, here key "co_id" with the selected
        // organisationId as its value, tagged with the token from
        // RegisterEmailActivity.currentUserId.
        String company_url = getString(R.string.URL_BASE) + getString(R.string.URL_ADD_DATA) + getString(R.string.URL_USERTOKEN) + RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_KEY) + "co_id" + getString(R.string.URL_VALUE) + organisationId;
        // Only spaces are escaped; the rest of the URL is sent as built.
        company_url = company_url.replaceAll(" ", "%20");
        JsonObjectRequest getCompanyRequest = new JsonObjectRequest(Request.Method.GET, company_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The callback runs only on a successful response; on an error the user gets a
                // toast and stays on this screen.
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
        requestQueue.add(getCompanyRequest);
    }

    public void setOrganisationDone() {
        setOrganisation(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // All four fields are read before anything is stored, so if the reply lacks
                    // any one of them, no preference is written and no navigation happens.
                    String companyName = result.getString("company");
                    String companyLogo = result.getString("companylogo");
                    String companyColor = result.getString("companycolor");
                    String companyIsValid = result.getString("companyvalid");

                    SharedPreferences prefs = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);

                    // get companyName, logo, color, isValid from api
                    prefs.edit().putString("company", companyName).apply();
                    prefs.edit().putString("companylogo", companyLogo).apply();
                    prefs.edit().putString("companycolor", companyColor).apply();
                    prefs.edit().putString("companyvalid", companyIsValid).apply();
                    // The activity is not finished, so Back returns to the organisation picker.
                    Intent intent = new Intent(RegisterOrganisationActivity.this, RegisterRegistrationCodeActivity.class);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


}
