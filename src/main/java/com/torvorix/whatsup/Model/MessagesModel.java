/*
 * Fetches messages as a JSON array through the app's shared Volley queue and rebuilds a shared
 * static list from the reply. loadData queues the request. On success, netListener clears
 * messagesList, adds one Messages per array element and notifies the single static listener. On
 * failure, errorListener notifies without changing the list and shows a retry toast. WhatsUpApp
 * must already have run onCreate, because both the queue and the toast context come from
 * WhatsUpApp.getInstance().
 */
package com.torvorix.whatsup.Model;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.torvorix.whatsup.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesModel {

    private static final MessagesModel ourInstance = new MessagesModel();

    /**
     * Only one listener is held; assigning replaces the previous one, and null turns notifications
     * off.
     */
    public static OnListUpdateListener listUpdateListener;

    public static ArrayList<Messages> messagesList = new ArrayList<>();

    private MessagesModel() {

    }

    public static MessagesModel getInstance() {
        return ourInstance;
    }

    public static void notifyListener() {
        if (listUpdateListener != null) {
            listUpdateListener.onListUpdate(messagesList);
        }
    }

    public ArrayList<Messages> getMessagesList() {
        return messagesList;
    }

    //Web call
    private Response.Listener<JSONArray> netListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            System.out.print("Messages Model processing");
            // Cleared first so a reload replaces the old entries instead of appending to them.
            messagesList.clear();
            JSONObject obj = null;
            try {
                for (int i = 0; i < response.length(); i++) {
                    obj = response.getJSONObject(i);
                    // getString throws if a key is missing, which ends the loop. With three
                    // objects where the second lacks rating, the list keeps only the first, and
                    // the listener is still notified after the try.
                    Messages messages = new Messages(obj.getString("id"), obj.getString("entrytime"), obj.getString("rating"), obj.getString("entry"), obj.getString("datemonthyear"), obj.getString("dateday"));
                    System.out.print(messages);
                    messagesList.add(messages);
                }
            } catch (JSONException e) {

            }
            notifyListener();

        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The list stays as it was; the listener refreshes and the user is told to try again.
            notifyListener();
            Toast.makeText(WhatsUpApp.getInstance(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    };

    public void loadData() {

            String cloudUrl = "theWebsite";
            JsonArrayRequest jaRequest = new JsonArrayRequest(cloudUrl, netListener, errorListener);
            WhatsUpApp.getInstance().getRequestQueue().add(jaRequest);
    }

    public interface OnListUpdateListener {
        void onListUpdate(ArrayList<Messages> messagesList);
    }

}
