/*
 * Shows the shared message list in a RecyclerView and sends new messages to the server as an HTTP
 * GET whose URL is built from string resources. The list data lives in the static
 * MessagesModel.messagesList, and this fragment puts itself in the model's static listener slot so
 * that onListUpdate refreshes the adapter. Sending is optimistic: a row is appended locally at
 * once and taken out again if the request fails. An unsent draft is kept in preferences across
 * pause and resume, controlled by the saveText flag.
 */
package com.torvorix.whatsup.mFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.Model.Messages;
import com.torvorix.whatsup.Model.MessagesModel;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mActivities.LogInActivity;
import com.torvorix.whatsup.mActivities.MessagesListAdapter;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * A fragment representing a list of messages with a field to send a new one.
 */
public class MessagesFragment extends Fragment implements MessagesModel.OnListUpdateListener{

    private OnMessagesItemClickedListener mListener;
    private RecyclerView messagesListView;
    private MessagesListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EditText messageTxt;
    private Button sendBtn;

    /**
     * True while the field holds a draft worth keeping; set false after a send so onPause does not
     * store the cleared field, and set back to true when a send fails.
     */
    Boolean saveText;

    @Override
    public void onListUpdate(ArrayList<Messages> list) {
        // Skips updates that arrive before onCreateView has built the adapter.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessagesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        TabActivity.currentItem = 2;

        // Set the adapter
        messagesListView = view.findViewById(R.id.messages_list_view);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Asks for the item five from the end to be visible so the newest messages are on screen;
        // with 20 messages that is position 15.
        layoutManager.scrollToPosition(MessagesModel.messagesList.size()-5);

        messagesListView.setLayoutManager(layoutManager);

        adapter = new MessagesListAdapter(getActivity());

        messagesListView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                layoutManager.getOrientation());

        messagesListView.addItemDecoration(dividerItemDecoration);


        // Create new instance to get an update
        MessagesModel.getInstance();
        // A single static slot, so only the most recently created view receives model updates.
        MessagesModel.listUpdateListener = this;

        // Prepares the UI
        messageTxt = view.findViewById(R.id.messageTxt);
        sendBtn = view.findViewById(R.id.sendBtn);

        sendBtn.setOnClickListener(sendBtnPressed);

        saveText = true;

        return view;
    }



    /**
     * Moves the stored draft into the field and deletes it from storage, so each draft is read
     * once and is written back only by onPause.
     */
    public void getText(){
        // Drafts use the "com.torvorix.whatsup" preferences file, separate from the
        // "com.torvorix.whatsupp" file that holds profile and SOS fields.
        SharedPreferences sh = getContext().getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        String theText = sh.getString("message_txt","");

        sh.edit().remove("message_txt").apply();
        messageTxt.setText(theText);
    }

    public void deleteText(){
        SharedPreferences sh = getContext().getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        sh.edit().remove("message_txt").apply();
    }

    /**
     * Overwrites any stored draft with the current field text, including an empty string.
     */
    public void setText(){
        SharedPreferences sh = getContext().getSharedPreferences("com.torvorix.whatsup", Context.MODE_PRIVATE);
        sh.edit().putString("message_txt", messageTxt.getText().toString()).apply();
    }


    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so a draft stored by onPause reappears when the fragment returns
        // to the foreground.
        getText();
    }

    @Override
    public void onPause(){
        super.onPause();
        if (saveText){
            setText();
        }

    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null.
        if (context instanceof OnMessagesItemClickedListener) {
            mListener = (OnMessagesItemClickedListener) context;
        }
    }

    /**
     * This interface can be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnMessagesItemClickedListener {
        void onMessagesItemClicked(int position);
    }



    View.OnClickListener sendBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Empty text is only logged; nothing is sent or added to the list.
            if (messageTxt.getText().length() != 0){
                // Must run before the field is cleared below, because sendMessage reads the text from it.
                sendMessage();

                // Formats the current local time to the second, with no time zone, as the new
                // row's timestamp.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                Date today = new Date();
                String dateString = df.format(today);
                MessagesModel.messagesList.add(new Messages("123", dateString, messageTxt.getText().toString(),"","me",""));

                messageTxt.setText("");
                // Clearing the field and the stored draft and dropping saveText all happen before
                // the request returns, which is why the error handler has to undo each of them.
                MessagesModel.notifyListener();
                deleteText();
                saveText = false;


            } else {
                Log.v("PAV", "No text");
            }

        }
    };

    public void sendMessage(){

        // Kept final so the error handler can find the optimistic row by its text and put the text
        // back after the field was cleared.
        final String messageText = messageTxt.getText().toString();
        // The message is encoded so characters like '&' or '=' stay part of it
        String URL_MSG = getString(R.string.URL_BASE) + getString(R.string.URL_SEND_MESSAGE)
                + LogInActivity.currentUser.getToken() + getString(R.string.URL_MESSAGE_FROM) + LogInActivity.currentUser.getId()

                + getString(R.string.URL_MESSAGE) + Uri.encode(messageText) + getString(R.string.URL_TYPE);
        // After Uri.encode the message part holds no spaces, so this only changes spaces in the
        // resource strings, token and id.
        URL_MSG = URL_MSG.replaceAll(" ","%20");

        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL_MSG,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Scrolls to the last row, which by the time a response arrives is the row
                        // the caller added for this message.
                        layoutManager.scrollToPosition(MessagesModel.messagesList.size()-1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server never got it: the locally added row is taken out again and the
                        // text goes back in the field to send again.
                        Log.v("PAV", "Err: "+error.getLocalizedMessage());
                        // Scans from the end and removes only the last row whose content equals
                        // the sent text; with rows [hi, x, hi] only index 2 is removed, so older
                        // identical messages stay.
                        for (int i = MessagesModel.messagesList.size() - 1; i >= 0; i--) {
                            if (MessagesModel.messagesList.get(i).getContent().equals(messageText)) {
                                MessagesModel.messagesList.remove(i);
                                break;
                            }
                        }
                        MessagesModel.notifyListener();
                        messageTxt.setText(messageText);
                        saveText = true;
                        Toast.makeText(messageTxt.getContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
                    }
                }
        );

        // A new Volley queue is created for each send.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(objectRequest);

        // Runs before the caller appends the new row, so that row appears only through the later
        // MessagesModel.notifyListener call.
        adapter.notifyDataSetChanged();
    }


}
