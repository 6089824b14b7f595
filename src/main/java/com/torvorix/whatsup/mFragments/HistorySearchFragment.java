/*
 * Lets the signed-in user pick moods and a date range to filter their diary entries, or open all
 * of them. Each time the view is built, it greets the user by first name and wires five mood
 * toggles and two date pickers. It also calls getHistory, which asynchronously refills the shared
 * DiaryEntryModel.diaryEntryList from the server. Apply copies matching entries from that shared
 * list into DiaryEntryModel.filteredDiaryEntryList, sets isFiltered to true and opens
 * HistoryListActivity; Get All sets isFiltered to false and opens the same screen. Apply works on
 * whatever the shared list holds at that moment, so before the response arrives it may be empty or
 * hold entries from an earlier load.
 */
package com.torvorix.whatsup.mFragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvorix.whatsup.Model.DiaryEntry;
import com.torvorix.whatsup.Model.DiaryEntryModel;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mActivities.HistoryListActivity;
import com.torvorix.whatsup.mActivities.LogInActivity;
import com.torvorix.whatsup.mActivities.TabActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySearchFragment extends Fragment {

    TextView hi_text_view;

    Button very_happy_button;
    Button happy_button;
    Button okay_button;
    Button unhappy_button;
    Button very_unhappy_button;

    /**
     * Each flag records whether its mood button is selected. All five are reset to false each time
     * the view is built and are passed to filterDiaries on Apply.
     */
    Boolean very_happy_button_clicked;
    Boolean happy_button_clicked;
    Boolean okay_button_clicked;
    Boolean unhappy_button_clicked;
    Boolean very_unhappy_button_clicked;

    EditText start_date_edit_text, end_date_edit_text;

    Button search_button, get_all_button;

    /**
     * Holds the last picked start date. It starts at the current time, so the first picker opens
     * on today.
     */
    Calendar startDateCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker gives a zero-based month, which is the form Calendar.MONTH expects, so it
            // is stored unchanged before the text field is rewritten.
            startDateCalendar.set(Calendar.YEAR, year);
            startDateCalendar.set(Calendar.MONTH, monthOfYear);
            startDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStartDateEditText();
        }

    };

    /**
     * The end-date counterpart of startDateCalendar, updated the same way by its own listener.
     */
    Calendar endDateCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endDateCalendar.set(Calendar.YEAR, year);
            endDateCalendar.set(Calendar.MONTH, monthOfYear);
            endDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateEndDateEditText();
        }

    };

    public HistorySearchFragment() {
    }

    // Builds the search view and loads the diary history
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_search, container, false);
        // Sets the shared TabActivity.currentItem to 1 each time this view is built.
        TabActivity.currentItem = 1;
        hi_text_view = (TextView) view.findViewById(R.id.hi_text_view);
        // LogInActivity.currentUser must already be set when this view is created, because its
        // first name is read here and getHistory reads its token.
        String hi = getString(R.string.hi) + " " + LogInActivity.currentUser.getFirstName() + ",";
        hi_text_view.setText(hi);

        very_happy_button = (Button) view.findViewById(R.id.very_happy_button);
        happy_button = (Button) view.findViewById(R.id.happy_button);
        okay_button = (Button) view.findViewById(R.id.okay_button);
        unhappy_button = (Button) view.findViewById(R.id.unhappy_button);
        very_unhappy_button = (Button) view.findViewById(R.id.very_unhappy_button);

        very_happy_button_clicked = false;
        happy_button_clicked = false;
        okay_button_clicked = false;
        unhappy_button_clicked = false;
        very_unhappy_button_clicked = false;

        start_date_edit_text = (EditText) view.findViewById(R.id.start_date_edit_text);
        end_date_edit_text = (EditText) view.findViewById(R.id.end_date_edit_text);

        search_button = (Button) view.findViewById(R.id.search_button);
        get_all_button = (Button) view.findViewById(R.id.get_all_button);

        // TYPE_NULL keeps the keyboard from opening. Dates then come only from the picker, in the
        // dd/MM/yyyy form that compareDates parses.
        start_date_edit_text.setInputType(InputType.TYPE_NULL);
        start_date_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), startDate, startDateCalendar
                        .get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH),
                        startDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        end_date_edit_text.setInputType(InputType.TYPE_NULL);
        end_date_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), endDate, endDateCalendar
                        .get(Calendar.YEAR), endDateCalendar.get(Calendar.MONTH),
                        endDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Each mood button is a toggle: a press flips its flag and swaps the background between
        // the selected and plain drawables. The other four buttons follow the same pattern.
        very_happy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!very_happy_button_clicked){
                    very_happy_button_clicked = true;
                    very_happy_button.setBackgroundResource(R.drawable.very_happy_btn_selected);
                } else {
                    very_happy_button_clicked = false;
                    very_happy_button.setBackgroundResource(R.drawable.very_happy_btn);
                }
            }
        });

        happy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!happy_button_clicked){
                    happy_button_clicked = true;
                    happy_button.setBackgroundResource(R.drawable.happy_btn_selected);
                } else {
                    happy_button_clicked = false;
                    happy_button.setBackgroundResource(R.drawable.happy_btn);
                }
            }
        });

        okay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!okay_button_clicked){
                    okay_button_clicked = true;
                    okay_button.setBackgroundResource(R.drawable.okay_btn_selected);
                } else {
                    okay_button_clicked = false;
                    okay_button.setBackgroundResource(R.drawable.okay_btn);
                }
            }
        });

        unhappy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!unhappy_button_clicked){
                    unhappy_button_clicked = true;
                    unhappy_button.setBackgroundResource(R.drawable.unhappy_btn_selected);
                } else {
                    unhappy_button_clicked = false;
                    unhappy_button.setBackgroundResource(R.drawable.unhappy_btn);
                }
            }
        });

        very_unhappy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!very_unhappy_button_clicked){
                    very_unhappy_button_clicked = true;
                    very_unhappy_button.setBackgroundResource(R.drawable.very_unhappy_btn_selected);
                } else {
                    very_unhappy_button_clicked = false;
                    very_unhappy_button.setBackgroundResource(R.drawable.very_unhappy_btn);
                }
            }
        });

        // Apply button
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires both date fields and at least one mood: compareDates needs both dates,
                // and an empty one would leave every entry out.
                if ((start_date_edit_text.getText().toString().matches("") ||
                        end_date_edit_text.getText().toString().matches("")) ||
                        (!very_happy_button_clicked && !happy_button_clicked && !okay_button_clicked &&
                        !unhappy_button_clicked && !very_unhappy_button_clicked)) {
                    pleaseFillToast();
                } else {
                    // The shared flag is set and the filtered list is filled before the list
                    // screen starts.
                    DiaryEntryModel.isFiltered = true;
                    filterDiaries(very_happy_button_clicked, happy_button_clicked, okay_button_clicked,
                            unhappy_button_clicked, very_unhappy_button_clicked,
                            start_date_edit_text.getText().toString(),
                            end_date_edit_text.getText().toString());

                    startHistoryActivity();
                }

            }
        });

        // get all entries
        get_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same list screen, but with the flag cleared and no filtering done.
                DiaryEntryModel.isFiltered = false;
                startActivity(new Intent(getContext(), HistoryListActivity.class));
            }
        });

        // Runs on every view creation, so the shared list is refreshed whenever this tab's view is
        // rebuilt.
        getHistory();

        return view;
    }

    // filters the diaries depending on the inputs
    void filterDiaries(Boolean veryHappyBool, Boolean happyBool, Boolean okayBool,
                       Boolean unhappyBool, Boolean veryUnhappyBool, String startDateString, String endDateString){
        // Returns one rating string per selected mood; for example, very happy plus okay gives
        // ["5", "3"].
        ArrayList<String> ratingsStringArray = convertBooleansToArrayOfStrings(veryHappyBool, happyBool, okayBool,
                unhappyBool, veryUnhappyBool);

        // Cleared first, so pressing Apply repeatedly does not pile up results from earlier
        // searches.
        DiaryEntryModel.filteredDiaryEntryList.clear();

        for (DiaryEntry tempDiaryEntry : DiaryEntryModel.diaryEntryList){
            Boolean ratingAdded = false;
            // The date check runs once per entry. The inner loop then adds the entry for a rating
            // that matches while the date is in range.
            Boolean datesCorrect = compareDates(tempDiaryEntry.getTheDate(), startDateString, endDateString);

            for (String tempString : ratingsStringArray){
                // matches must cover the whole string, so "5" matches only a rating of exactly
                // "5". The selected strings are distinct, so each entry is added at most once.
                if (tempDiaryEntry.getRating().matches(tempString) && datesCorrect){
                    DiaryEntryModel.filteredDiaryEntryList.add(tempDiaryEntry);
                }
            }
        }
    }

    // compares dates and checks if an entry should be added to the filtered list
    Boolean compareDates(String diaryEntryDateString, String startDateString, String endDateString){

        // Uses the same pattern the pickers write. The entry's thedate value from the server must
        // also be in dd/MM/yyyy for the comparison to succeed.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try{
            Date diaryEntryDate = sdf.parse(diaryEntryDateString);
            Date startDate = sdf.parse(startDateString);
            // All three are parsed to midnight of their day, so the comparison is by day only.
            Date endDate = sdf.parse(endDateString);

            // Both ends are inclusive: an entry dated on the start day or on the end day passes.
            // If the start date is after the end date, no entry passes.
            if(!diaryEntryDate.before(startDate) && !diaryEntryDate.after(endDate)) {
                return true;
            }
        }catch(ParseException e){
            // If any of the three strings fails to parse, the stack trace is printed and the
            // method falls through to false, so that entry is left out.
            e.printStackTrace();
        }
        return false;
    }

    // converts boolean variables for diary entry ratings to array list of strings
    ArrayList<String> convertBooleansToArrayOfStrings(Boolean veryHappyBool, Boolean happyBool, Boolean okayBool,
                                                      Boolean unhappyBool, Boolean veryUnhappyBool){
        // Maps moods to ratings from very happy = "5" down to very unhappy = "1", in that order.
        ArrayList<String> returnArray = new ArrayList<String>();

        if (veryHappyBool){
            returnArray.add("5");
        }
        if (happyBool){
            returnArray.add("4");
        }
        if (okayBool){
            returnArray.add("3");
        }
        if (unhappyBool){
            returnArray.add("2");
        }
        if (veryUnhappyBool){
            returnArray.add("1");
        }
        // With nothing selected the list holds only "0". The Apply handler rejects that case
        // first, so this path is not reached from there.
        if (!veryHappyBool && !happyBool && !okayBool && !unhappyBool && !veryUnhappyBool){
            returnArray.add("0");
        }

        return returnArray;
    }

    void startHistoryActivity(){
        startActivity(new Intent(getContext(), HistoryListActivity.class));
    }

    // This is to set the start date text
    void updateStartDateEditText() {
        String myFormat = "dd/MM/yyyy";
        // Locale.ENGLISH fixes the formatting locale instead of using the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        start_date_edit_text.setText(sdf.format(startDateCalendar.getTime()));
    }

    // This is to set the end date text
    void updateEndDateEditText() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        end_date_edit_text.setText(sdf.format(endDateCalendar.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shown when Apply is pressed with a date field empty or no mood selected.
     */
    void pleaseFillToast(){
        Toast.makeText(getContext(), getString(R.string.please_fill), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the user's diary entries into the shared list. The request URL is built from the base
     * URL, the entries path, the token parameter and the current user's token.
     */
    public void getHistory() {

        String URL_DIARY = getString(R.string.URL_BASE) + getString(R.string.URL_GET_DIARY_ENTRIES);
        String TAG = "PAV";
        String usertoken = LogInActivity.currentUser.getToken();
        String url = URL_DIARY + getString(R.string.URL_USERTOKEN) + usertoken;
        // Spaces are replaced with %20; nothing else in the URL is encoded here.
        String clean_url = url.replaceAll(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, clean_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The shared list is cleared only after a successful response, so it then mirrors
                // the server's entries rather than adding to the earlier ones.
                DiaryEntryModel.diaryEntryList.clear();
                try {
                    JSONArray diaryEntries = response.getJSONArray("diary_entries");
                    for(int i = 0; i < diaryEntries.length(); i++) {
                        JSONObject object = diaryEntries.getJSONObject(i);
                        // Every object must have all nine keys. A missing key throws
                        // JSONException, which ends the loop; entries added before it stay in the
                        // list, and the error is logged.
                        Integer entryID = object.getInt("entryid");
                        String entryTime = object.getString("entrytime");

                        String ratingString = object.getString("rating");
                        String entryDataString = object.getString("entry");
                        String theDate = object.getString("thedate");
                        String dateMonthYear = object.getString("datemonthyear");
                        String dateDayString = object.getString("dateday");
                        String dateTimeString = object.getString("datetime");
                        String dowString = object.getString("dow");

                        // The DiaryEntry constructor takes theDate last, after the day-of-week
                        // string, not in the order the fields are read.
                        DiaryEntryModel.diaryEntryList.add(new DiaryEntry(entryID, entryTime, ratingString,
                                entryDataString, dateMonthYear, dateDayString, dateTimeString, dowString, theDate));
                    }
                } catch (JSONException e) {
                    Log.v(TAG, e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only a log line is written, and the shared list
                // keeps its previous contents.
                Log.v(TAG, "Err: " + error.getLocalizedMessage()); }
        });
        // A new queue is created on every call. getContext must be non-null, so the fragment has
        // to be attached when this runs.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(jsonObjectRequest);
    }
}
