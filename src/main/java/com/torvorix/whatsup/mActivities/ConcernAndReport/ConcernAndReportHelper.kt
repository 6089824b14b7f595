package com.torvorix.whatsup.mActivities.ConcernAndReport

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.torvorix.whatsup.R
import org.json.JSONObject

/**
 * Holds the answers of the concern/report flow in static fields, so each screen can set its own
 * answer and pushDataToDB can read them all at the end.
 */
class ConcernAndReportHelper {

    companion object {
        @JvmStatic var reportFor = ""
        @JvmStatic var connection = ""
        @JvmStatic var situation = ""
        @JvmStatic var details = ""
        @JvmStatic var ethnicity = ""
        @JvmStatic var gender = ""
        @JvmStatic var sex = ""
        @JvmStatic var age = ""
        @JvmStatic var disability = ""
        @JvmStatic var religion = ""
        @JvmStatic var danger = ""
        @JvmStatic var subType = ""

        /**
         * Sends every collected answer as query values of one GET request. The token and id come
         * from shared preferences and default to "" if absent, and the request is still sent.
         * onResult gets true once the server has answered, false when the request failed.
         */
        @JvmStatic fun pushDataToDB(context: Context, onResult: (Boolean) -> Unit) {
            // Same file name as PREFS_FILENAME in the activities, so the token and id saved there
            // are read here.
            val prefs: SharedPreferences = context.getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE)
            var url = context.getString(R.string.URL_BASE) +
                    context.getString(R.string.URL_SEND_MESSAGE) +
                    prefs.getString("token", "") +
                    context.getString(R.string.URL_MESSAGE_FROM) +
                    prefs.getString("id", "") +
                    context.getString(R.string.URL_TYPE) +
                    context.getString(R.string.concern_helper) +
                    context.getString(R.string.REPORT_FOR) +
                    Uri.encode(reportFor) +
                    context.getString(R.string.URL_MESSAGE) +
                    Uri.encode(details) +
                    context.getString(R.string.REPORT_CONNECTION) +
                    Uri.encode(connection) +
                    context.getString(R.string.REPORT_SITUATION) +
                    Uri.encode(situation) +
                    context.getString(R.string.REPORT_ETHNIC) +
                    Uri.encode(ethnicity) +
                    context.getString(R.string.REPORT_GENDER) +
                    Uri.encode(gender) +
                    context.getString(R.string.REPORT_SEX) +
                    Uri.encode(sex) +
                    context.getString(R.string.REPORT_AGE) +
                    Uri.encode(age) +
                    context.getString(R.string.REPORT_DISABILITY) +
                    Uri.encode(disability) +
                    context.getString(R.string.REPORT_RELIGION) +
                    Uri.encode(religion) +
                    context.getString(R.string.REPORT_DANGER) +
                    Uri.encode(danger) +
                    context.getString(R.string.REPORT_SUB_TYPE) +
                    Uri.encode(subType)

            // Uri.encode already turns spaces in the answers into %20. This only changes spaces in
            // the string resources and the prefs values, which are not encoded.
            url = url.replace(" ".toRegex(), "%20")

            // The response body is ignored. A failure is logged under tag "PAV", the user is asked
            // to try again, and the caller is told.
            val submitReport = JsonObjectRequest(Request.Method.GET, url, null,
                    Response.Listener<JSONObject> { response ->
                        // The response is not used.
                        onResult(true)
                    },
                    Response.ErrorListener { error -> Log.v("PAV", "Err: " + error.localizedMessage)
                        Toast.makeText(context.applicationContext, context.getString(R.string.please_try_again), Toast.LENGTH_LONG).show()
                        onResult(false) })

            // A new queue is made on every call. The request runs in the background, so this
            // method returns before it finishes and onResult is called later.
            val requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(submitReport)

        }
    }

}
