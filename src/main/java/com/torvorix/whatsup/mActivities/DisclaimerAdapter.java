/*
 * Binds the rows of a disclaimer cursor to a list and turns a tap on a row into navigation chosen
 * by the row's position. Each row shows column 1 of the cursor, and the adapter owns the cursor
 * and closes it when changeCursor swaps it. Taps on positions 0 to 2 open column 2 as a link, and
 * 3 opens SetNewPasscodeActivity. Positions 4 to 9 store a field name in the static dataSelected,
 * which EditDataActivity reads, and then open that screen. So what each row does depends on the
 * order in which DisclaimerDBHelper inserts the rows.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.R;

public class DisclaimerAdapter extends RecyclerView.Adapter<DisclaimerAdapter.ViewHolder>{
    /**
     * May be null, in which case the list has no rows.
     */
    private Cursor cursor;

    private Context context;
    /**
     * Static so EditDataActivity can read which field was chosen. It keeps the last value set and
     * stays null until a row at positions 4 to 9 is tapped.
     */
    public static String dataSelected;

    public DisclaimerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
    }

    /**
     * Closes the old cursor before taking the new one, so a caller must not keep using the old
     * cursor. Passing null frees it and empties the list.
     */
    public void changeCursor(Cursor cursor) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DisclaimerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.disclaimer_cell, parent, false);
        DisclaimerAdapter.ViewHolder viewHolder = new DisclaimerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (cursor == null) {
            holder.disclaimerName.setText("");
            return;
        }
        // Column 1 is title because the helper's query lists _id, title and url in that order.
        cursor.moveToPosition(position);
        // extract data
        String title = cursor.getString(1);
        holder.disclaimerName.setText(title);
    }

    @Override
    public int getItemCount() {
        if (cursor != null){
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView disclaimerName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            disclaimerName = itemView.findViewById(R.id.disclaimer_name);

            itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped so it matches the current
                    // binding. The shared cursor is moved there before any column is read.
                    int position = getAdapterPosition();
                    cursor.moveToPosition(position);
                    // These three positions are the pre-filled rows that carry links, and column 2
                    // is url.
                    if (position == 0 || position == 1 || position == 2 ){
                        String disclaimerURL = cursor.getString(2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(disclaimerURL));
                        context.startActivity(intent);
                    } else if (position == 3 ) {
                        Intent intent = new Intent(context, SetNewPasscodeActivity.class);
                        context.startActivity(intent);
                    } else {
                        // Example: tapping position 6 sets dataSelected to email, so
                        // EditDataActivity shows a read-only email field. A position above 9
                        // leaves the previous dataSelected value and still opens EditDataActivity.
                        switch (position) {
                            case 4:
                                dataSelected = "firstName";
                                break;
                            case 5:
                                dataSelected = "lastName";
                                break;
                            case 6:
                                dataSelected = "email";
                                break;
                            case 7:
                                dataSelected = "password";
                                break;
                            case 8:
                                dataSelected = "passcode";
                                break;
                            case 9:
                                dataSelected = "mobile";
                                break;
                            default:
                                Log.v("PAV", "gg");
                                break;
                        }
                        Intent intent = new Intent(context, EditDataActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
