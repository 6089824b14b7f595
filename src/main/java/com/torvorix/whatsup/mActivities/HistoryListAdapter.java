/*
 * Lists the diary entries from the DiaryEntryModel instance and styles each row by its mood
 * rating. The adapter reads the model's list on every count and bind instead of keeping a copy, so
 * a change to that list needs a notify call before the list shows it. A row tap is passed on with
 * its adapter position to the context, if that context implements
 * HistoryFragment.OnHistoryItemClickedListener; otherwise taps do nothing.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.Model.DiaryEntry;
import com.torvorix.whatsup.Model.DiaryEntryModel;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mFragments.HistoryFragment;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder> {

    private Context context;
    private HistoryFragment.OnHistoryItemClickedListener listener;
    /**
     * Taken once, when the adapter is built.
     */
    private DiaryEntryModel model = DiaryEntryModel.getInstance();

    public HistoryListAdapter(Context context) {
        this.context = context;
        // The listener is found by a type check instead of being passed in. A context that doesn't
        // implement it leaves listener null.
        if(context instanceof HistoryFragment.OnHistoryItemClickedListener) {
            listener = (HistoryFragment.OnHistoryItemClickedListener) context;
        }
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often during layout.
        Log.v("PAV", "size of array "+model.getDiaryEntryList().size());
        return model.getDiaryEntryList().size();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the model list directly, so the list order is the display order.
        holder.setData(model.getDiaryEntryList().get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView messageTxt;
        private TextView dateTxt;
        private ImageView moodImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            messageTxt = itemView.findViewById(R.id.commentTxt);
            dateTxt = itemView.findViewById(R.id.date_txt);
            moodImg = itemView.findViewById(R.id.mood_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position even after items have
                    // moved.
                    if(listener != null) {
                        listener.onHistoryItemClicked(getAdapterPosition());
                    }
                }
            });
        }

        public void setData(DiaryEntry entry) {
            messageTxt.setText(entry.getEntry());
            dateTxt.setText(entry.getTheDate());
            if (entry.getRating().matches("1")){
                itemView.setBackgroundColor(Color.rgb(214,84,82));
                moodImg.setImageResource(R.drawable.very_unhappy_face);
                // The default message is used only when the entry has no text.
                if (messageTxt.getText().toString().matches("")){
                    messageTxt.setText("I am very unhappy");
                }
            } else if (entry.getRating().matches("2")){
                itemView.setBackgroundColor(Color.rgb(218,145,136));
                moodImg.setImageResource(R.drawable.unhappy_face);
                if (messageTxt.getText().toString().matches("")){
                    messageTxt.setText("I feel unhappy");
                }
            } else if (entry.getRating().matches("3")){
                itemView.setBackgroundColor(Color.rgb(239,173,87));
                moodImg.setImageResource(R.drawable.okay_face);
                if (messageTxt.getText().toString().matches("")){
                    messageTxt.setText("I feel okay");
                }
            } else if (entry.getRating().matches("4")){
                itemView.setBackgroundColor(Color.rgb(137,199,135));
                moodImg.setImageResource(R.drawable.happy_face);
                if (messageTxt.getText().toString().matches("")){
                    messageTxt.setText("I feel happy!");
                }
            } else if (entry.getRating().matches("5")){
                itemView.setBackgroundColor(Color.rgb(95,182,96));
                moodImg.setImageResource(R.drawable.very_happy_face);
                if (messageTxt.getText().toString().matches("")){
                    messageTxt.setText("I feel very happy!");
                }
            } else {
                // Any other rating clears the image and sets a neutral background. Holders are
                // reused, so every branch sets both, and no earlier row's style is left behind.
                moodImg.setImageResource(0);
                itemView.setBackgroundColor(Color.rgb(236,236,236));
            }
        }
    }
}
