/*
 * Supplies RecyclerView rows for the message list held by the MessagesModel singleton, showing
 * each message's text, coloured by sender, and a reformatted date. Each time a row is bound it
 * also sends a GET request that marks that message as read, using the token of
 * LogInActivity.currentUser. Row taps go to the hosting Context when it implements
 * MessagesFragment.OnMessagesItemClickedListener. The adapter's one request queue is used for all
 * of these read requests.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.torvorix.whatsup.mFragments.MessagesFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MessagesListAdapter extends RecyclerView.Adapter<MessagesListAdapter.ViewHolder> {

    /**
     * The row count and row contents come from this instance's getMessagesList(), while the read
     * URL uses the static MessagesModel.messagesList at the same position; the id sent matches the
     * row shown only when both refer to the same list in the same order.
     */
    private MessagesModel model = MessagesModel.getInstance();
    private Context context;
    private RequestQueue requestQueue;

    public interface onMessagesListListener{
        void onMessagesListClicked (int index);
    }

    private MessagesFragment.OnMessagesItemClickedListener listener;

    public MessagesListAdapter(Context context){
        this.context = context;
        // one queue for every row this adapter binds
        requestQueue = Volley.newRequestQueue(context);
        // cast Context to our listener and assign it
        if(context instanceof MessagesFragment.OnMessagesItemClickedListener){
            listener = (MessagesFragment.OnMessagesItemClickedListener)context;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_messages_item,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MessagesListAdapter.ViewHolder holder, int position) {

        // onBindViewHolder runs again whenever a row is re-bound, for example after scrolling
        // back, so the read request can be sent more than once for the same message.
        holder.setData(model.getMessagesList().get(position));

        // mark message as read on the server
        String url = context.getString(R.string.URL_BASE) + context.getString(R.string.URL_READ_MESSAGE) + LogInActivity.currentUser.getToken() + context.getString(R.string.URL_MESSAGE_ID) + MessagesModel.messagesList.get(position).getId();
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err " + error.getLocalizedMessage());
            }
        });

         requestQueue.add(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        return model.getMessagesList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView messageTxt;
        private TextView dateTxt;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            messageTxt = itemView.findViewById(R.id.message_txt);
            dateTxt = itemView.findViewById(R.id.date_txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check if the listener is null then call the method

                    if(listener !=null){
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // layout update is pending; that value is passed to the listener as is.
                        listener.onMessagesItemClicked(getAdapterPosition());
                    }
                }
            });
        }

        public void setData(Messages messages) {
            messageTxt.setText(messages.getContent());

            // Only a sender of exactly "me" gets grey; any other value, including different case,
            // is treated as the company and shown in orange.
            if(messages.getFrom().matches("me")){
                messageTxt.setTextColor(Color.rgb(65,74,78));//grey for me
            } else{
                messageTxt.setTextColor(Color.rgb(239,108,0));//orange for company
            }

            String dateString = messages.getDate();
            // A value such as "year-month-dayThh:mm:ss" is parsed and shown as day/month/year.
            // parse reads from the start of the string and ignores extra text after the seconds,
            // such as a fraction or a zone.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = new Date();

            try {
                date = sdf1.parse(dateString);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                dateTxt.setText(sdf2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // date is still the current time if parsing failed.
            Log.v("PAV",String.valueOf(date));
            System.out.println(date);

        }
    }
}
