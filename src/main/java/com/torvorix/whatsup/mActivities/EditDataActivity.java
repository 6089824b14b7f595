/*
 * Lets the user change one account field, the one named by DisclaimerAdapter.dataSelected, which
 * must be set before this screen starts. setUpText sets the prompt, hint, input type and length
 * limit for that field. For email it makes the field read-only and shows a snackbar instead. On
 * save, the field name is mapped to the server's key and the length rules for PIN and telephone
 * are checked. updateData then sends the value and the stored token as a Volley GET. Only a
 * successful response stores the new value in shared preferences under dataSelected and returns to
 * DisclaimerActivity. Restart and focus handling opens PasscodeActivity the same way the
 * disclaimer screen does.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import org.json.JSONObject;

public class EditDataActivity extends AppCompatActivity {
    TextView dataTextView;
    ConstraintLayout constraintLayout;
    EditText dataEditText;
    Button saveButton;
    /**
     * Only onRestart sets this; it lets the next focus gain open the PIN screen.
     */
    Boolean isRestarting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);

        constraintLayout = findViewById(R.id.constraintLayout);
        dataTextView = findViewById(R.id.data_text_view);
        dataEditText = findViewById(R.id.data_edit_text);
        saveButton = findViewById(R.id.save_button);
        setUpText();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty input is refused before any mapping, so no request is sent for it.
                if (dataEditText.getText().toString().isEmpty()) {
                    fillEmptyFieldsToast();
                } else {
                    // Stays empty if dataSelected matches no case, and the request is then sent
                    // with an empty key.
                    String key = "";
                    // The local names are camelCase, while the server keys are first_name,
                    // last_name and tel. email, password and passcode are the same on both sides.
                    switch (DisclaimerAdapter.dataSelected){
                        case "firstName":
                            key = "first_name";
                            break;
                        case "lastName":
                            key = "last_name";
                            break;
                        case "email":
                            key = "email";
                            break;
                        case "password":
                            key = "password";
                            break;
                        case "passcode":
                            key = "passcode";
                            break;
                        case "mobile":
                            key = "tel";
                            break;
                        default:
                            Log.v("PAV", "gg");
                            break;
                    }
                    getRequest(key);
                }
            }
        });
    }

    void getRequest(String key){
        // matches with a plain word tests the whole string for an exact match. A PIN must be
        // exactly 4 characters and a telephone number exactly 11. Shorter input is cleared and the
        // fill-in toast is shown. Example: a 10-digit number fails the check, so nothing is sent.
        if (DisclaimerAdapter.dataSelected.matches("passcode") && dataEditText.getText().length() != 4) {
            fillEmptyFieldsToast();
            dataEditText.setText("");
        } else if (DisclaimerAdapter.dataSelected.matches("mobile") && dataEditText.getText().length() != 11){
            fillEmptyFieldsToast();
            dataEditText.setText("");
        } else {
            updateDataDone(key);
        }
    }

    void updateDataDone(String key){
        // The local value is written only after the server answers successfully, so a failed
        // request leaves the saved copy unchanged.
        updateData(key, new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SharedPreferences shared = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
                Log.v("PAV", "Key " + key);
                // Saved under the local name, not the server key. setUpText reads it back under
                // that name for the hints, for example mobile rather than tel.
                shared.edit().putString(DisclaimerAdapter.dataSelected, dataEditText.getText().toString()).apply();
                // Starts a new DisclaimerActivity and finishes this one instead of going back
                // through the back stack.
                Intent intent = new Intent(EditDataActivity.this, DisclaimerActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    void updateData(String key, DataCallback callback){
        SharedPreferences shared = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        // Built from string resources in this order: base, add-data path, token prefix plus the
        // stored token (empty if none), key prefix plus key, value prefix plus the URI-encoded
        // value.
        String URL = getString(R.string.URL_BASE) + getString(R.string.URL_ADD_DATA) +
                getString(R.string.URL_USERTOKEN) + shared.getString("token","") +
                getString(R.string.URL_KEY) + key +
                getString(R.string.URL_VALUE) + Uri.encode(dataEditText.getText().toString());
        // Uri.encode already turns spaces in the value into %20. This also covers spaces coming
        // from the resource strings or the token.
        URL = URL.replaceAll(" ","%20");

        // On an error the screen stays open and asks the user to try again.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.v("PAV","Err: " + error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
            }
        });
        // Each save makes its own queue. Volley runs the request off the main thread and calls the
        // listeners back on it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(getRequest);
    }

    public void fillEmptyFieldsToast(){
        Toast.makeText(getApplicationContext(), getString(R.string.please_fill), Toast.LENGTH_LONG).show();
    }

    /**
     * Must run after the views are found in onCreate, since it configures them. Hints show the
     * value updateDataDone last saved under the same name, or nothing if there is none.
     */
    void setUpText(){
        SharedPreferences shared = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        switch (DisclaimerAdapter.dataSelected){
            case "firstName":
                dataTextView.setText("What's your name?");
                dataEditText.setHint(shared.getString("firstName","") );
                break;
            case "lastName":
                dataTextView.setText("What's your surname?");
                dataEditText.setHint(shared.getString("lastName","") );
                break;
            case "email":
                dataTextView.setText("");
                dataEditText.setHint(shared.getString("email","") );
                // For email the save button is disabled and made fully transparent, and TYPE_NULL
                // stops the keyboard from editing. The field can only be tapped to show the
                // snackbar.
                saveButton.setEnabled(false);
                saveButton.setAlpha(0f);
                dataEditText.setInputType(InputType.TYPE_NULL);
                dataEditText.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        cannotChangeEmailSnackBar();
                    }
                });
                break;
            case "password":
                dataTextView.setText("Add your new password");
                dataEditText.setHint("Password");
                break;
            case "passcode":
                dataTextView.setText("Add your new PIN");
                // The PIN hint is fixed, not read from preferences. The 4-character filter matches
                // the exact-length check in getRequest, so only shorter input can fail it.
                dataEditText.setHint("****");
                dataEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                dataEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case "mobile":
                dataTextView.setText("Add your telephone number");
                dataEditText.setHint(shared.getString("mobile","") );
                dataEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // With the 11-character cap, getRequest only has to reject shorter numbers.
                dataEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            default:
                Log.v("PAV", "gg");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the settings list is opened as a new screen and this
        // one is finished.
        startActivity(new Intent(EditDataActivity.this,DisclaimerActivity.class));
        finish();
    }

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
        SharedPreferences shared = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = shared.getBoolean("isLogedIn",false);
        // Same rule as the disclaimer screen: it fires only after a restart, on focus gain, and
        // when isLogedIn is true or LogInActivity.currentUser is null.
        if ((isLogedIn || LogInActivity.currentUser == null) && isRestarting && hasFocus) {
            Intent intent = new Intent(this, PasscodeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    void cannotChangeEmailSnackBar(){
        // LENGTH_INDEFINITE keeps the message up until OK is tapped. OK then leaves for a new
        // DisclaimerActivity.
        Snackbar snackbar = Snackbar.make(constraintLayout, "Sorry, you are not allowed to change your email", Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        startActivity(new Intent(EditDataActivity.this,DisclaimerActivity.class));
                        finish();
                    }
                });
        snackbar.show();
    }
}
