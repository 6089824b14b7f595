/*
 * Registration step for the date of birth. Tapping the field opens a DatePickerDialog seeded from
 * dobCalendar, and the chosen date is written back to the field. Next sends it through
 * setDateOfBirth once the field is non-empty. setDateOfBirthDone supplies the callback that saves
 * the reply's dob and opens RegisterPasscodeActivity. Errors are only logged, so the user stays on
 * this screen.
 */
package com.torvorix.whatsup.mActivities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.DataCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the date of birth as a key/value pair under the current user's token, stores the server's
 * echo and moves on to the passcode screen.
 */
public class RegisterDateOfBirthActivity extends AppCompatActivity {

    EditText dob_edit_text;
    Button next_button;

    /**
     * Starts at the current date and keeps the last pick, so reopening the picker shows the
     * previous choice.
     */
    Calendar dobCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dobDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, as Calendar.set expects, so no adjustment is needed. For
            // example, 5 March 1990 arrives as (1990, 2, 5) and formats to 05/03/1990.
            dobCalendar.set(year, monthOfYear, dayOfMonth);
            // Locale.ENGLISH keeps the digits and the pattern the same whatever the device locale
            // is.
            dob_edit_text.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(dobCalendar.getTime()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_date_of_birth);

        dob_edit_text = findViewById(R.id.dob_edit_text);
        next_button = findViewById(R.id.next_button);

        // The date is filled only by the picker, in dd/MM/yyyy.
        dob_edit_text.setInputType(InputType.TYPE_NULL);
        // With typing disabled, tapping the field is the only way to give it a value.
        dob_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RegisterDateOfBirthActivity.this, dobDate, dobCalendar.get(Calendar.YEAR),
                        dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text means no date has been picked yet.
                if (dob_edit_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please fill in the empty field", Toast.LENGTH_LONG).show();
                } else {
                    setDateOfBirthDone();
                }
            }
        });
    }

    public void setDateOfBirth(final DataCallback callback) {
        // The token comes from RegisterEmailActivity.currentUserId, which an earlier step must
        // set, or getToken throws a NullPointerException. The key is "dob" and the value is the
        // field text, for example 05/03/1990.
        String url = (getString(R.string.URL_BASE) + getString(R.string.URL_ADD_DATA) + getString(R.string.URL_USERTOKEN) +
                RegisterEmailActivity.currentUserId.getToken() + getString(R.string.URL_KEY) + "dob" +
                getString(R.string.URL_VALUE) + dob_edit_text.getText().toString()).replaceAll(" ", "%20");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers the reply on the main thread, so the callback can start
                        // an activity directly.
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No callback runs on error, so nothing moves on and next can be pressed again.
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
            }
        });
        // Each press builds a new request queue with its own network threads.
        Volley.newRequestQueue(RegisterDateOfBirthActivity.this).add(jsonObjReq);
    }

    public void setDateOfBirthDone() {
        setDateOfBirth(new DataCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Stores the server's returned dob rather than the typed text. A reply without
                    // a dob key throws JSONException, which skips the navigation below.
                    getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).
                            edit().putString("dob", result.getString("dob")).apply();
                    // This screen is not finished, so back from the passcode step returns here.
                    startActivity(new Intent(RegisterDateOfBirthActivity.this, RegisterPasscodeActivity.class));
                } catch (JSONException e) {
                    // On a JSON failure the user stays on this screen with no message shown.
                    e.printStackTrace();
                }
            }
        });
    }
}
