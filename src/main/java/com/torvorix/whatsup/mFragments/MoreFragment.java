/*
 * Builds the tab with two SOS buttons and a title text. Each button opens a dialog showing text
 * stored in the "com.torvorix.whatsupp" preferences. Confirming records the event on the server
 * through sosCallupload, then opens either the phone dialer or SOSTextActivity. The recording
 * request is fire-and-forget: its outcome is only printed and never stops the dialer or activity
 * from opening.
 */
package com.torvorix.whatsup.mFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mActivities.SOSTextActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass with the SOS call and text buttons.
 */
public class MoreFragment extends Fragment {


    Button sosCallBtn;
    Button sosTextBtn;
    TextView sosTextView;

    public MoreFragment() {
        // Required empty public constructor
    }



    /**
     * Builds the same send-message GET URL as the messages tab, but takes the token and id from
     * preferences rather than the logged-in user object, and uses a fixed message text plus a
     * fixed suffix after the type part.
     */
    public void sosCallupload(){
        SharedPreferences sh = getContext().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);

        String prefToken =  sh.getString("token","");
        String prefId = sh.getString("id","");
        System.out.println("id " + prefId);

        String URL_MSG = getString(R.string.URL_BASE) + getString(R.string.URL_SEND_MESSAGE) + prefToken + getString(R.string.URL_MESSAGE_FROM) + prefId + getString(R.string.URL_MESSAGE) + "PHONE+SOS" + getString(R.string.URL_TYPE) + "...---...|phone";

        // Replaces spaces with %20 across the whole URL, since no part of it is otherwise encoded.
        URL_MSG = URL_MSG.replaceAll(" ","%20");

        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL_MSG,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("sos call registered to DB");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("sos call NOT registered to DB");
                    }
                }
        );

        // A new queue for each call; the request runs asynchronously, so callers go on before it
        // finishes.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(objectRequest);

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);


        // Records index 4 in the static field shared by the tabs.
        TabActivity.currentItem = 4;


        Context mContext = container.getContext();

        sosCallBtn = view.findViewById(R.id.sosCallBtn);
        sosTextBtn = view.findViewById(R.id.sosTextBtn);
        sosTextView = view.findViewById(R.id.sosTextView);

        sosCallBtn.setOnClickListener(sosCallBtnPressed);
        sosTextBtn.setOnClickListener(sosTextBtnPressed);

        // A stored non-empty placeholder becomes the title; otherwise a fixed default text is
        // shown.
        String sosTitle = getContext().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getString("sosplaceholder","");
        if (!sosTitle.equals("")){
            Log.v("PAV","sosplaceholder is not empty"+sosTitle);
            sosTextView.setText(sosTitle);
        } else {
            sosTextView.setText("This is a test");
        }

        return view;
    }



    View.OnClickListener sosCallBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String theAlertPhone = getContext().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getString("sosphonetext","");
            // With no stored phone text the button does nothing at all, not even the server
            // record.
            if (!theAlertPhone.isEmpty()){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(theAlertPhone);
                builder.setPositiveButton("Call",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The event is recorded before the dialer opens, whether or not the user
                        // then places the call.
                        sosCallupload();
                        // ACTION_DIAL only opens the dialer with the number filled in and leaves
                        // the call to the user; the number comes from a static field of
                        // TabActivity, not from preferences.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",TabActivity.sosCallNumber, null));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Dismiss
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
    };




    View.OnClickListener sosTextBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the call button, this dialog is shown even when the stored text is empty, and
            // it offers only an Ok button.
            String theAlertSMS = getContext().getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getString("sossmstext","");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(theAlertSMS);
            builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // sosCallupload sends one fixed message, so the request made here is the same
                    // as the one the call button makes.
                    sosCallupload();
                    Intent i = new Intent(getActivity(), SOSTextActivity.class);
                    startActivity(i);
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    };




}
