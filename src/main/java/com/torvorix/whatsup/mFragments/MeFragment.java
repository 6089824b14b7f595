/*
 * Builds the first tab: a greeting line and six image buttons, each of whose click listeners
 * starts a different activity. On view creation it records tab 0 in the shared
 * TabActivity.currentItem. It then reads the "com.torvorix.whatsupp" preferences for the user's
 * first name and for an optional logo URL that replaces the question button's image. The listeners
 * are plain fields, so they exist before onCreateView attaches them.
 */
package com.torvorix.whatsup.mFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mActivities.ConcernAndReport.ConcernAndReportInfoActivity;
import com.torvorix.whatsup.mActivities.ContactsCategoryListActivity;
import com.torvorix.whatsup.mActivities.MoodActivity;
import com.torvorix.whatsup.mActivities.QuestionActivity;
import com.torvorix.whatsup.mActivities.StepsActivity;
import com.torvorix.whatsup.mActivities.TabActivity;
import com.torvorix.whatsup.mActivities.ThoughtsActivity;

/**
 * Home tab with shortcuts to the user's own tools.
 */
public class MeFragment extends Fragment {

    /**
     * These references are filled in onCreateView and only point at live widgets while that
     * inflated view exists.
     */
    ImageButton myMoodBtn;
    ImageButton myThoughtsBtn;
    ImageButton questionBtn;
    ImageButton stepsBtn;
    ImageButton contactsBtn;
    ImageButton concernBtn;

    TextView helloTxt;

    public MeFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Static field shared with the other tabs; each tab's onCreateView writes its own index (0
        // here, 2 for messages, 3 for news, 4 for more).
        TabActivity.currentItem = 0;

        // The container's context is used below only to reach preferences when it is an Activity;
        // otherwise the greeting and logo steps are skipped and the layout keeps its own text and
        // images.
        Context mContext = container.getContext();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, container, false);


        myMoodBtn = view.findViewById(R.id.myMoodBtn);
        myThoughtsBtn = view.findViewById(R.id.myThoughtsBtn);
        questionBtn = view.findViewById(R.id.questionBtn);
        stepsBtn = view.findViewById(R.id.stepsBtn);
        contactsBtn = view.findViewById(R.id.contactsBtn);
        concernBtn = view.findViewById(R.id.concernBtn);

        // The listener fields are initialised when the fragment is constructed, so they are
        // already non-null when attached here.
        myMoodBtn.setOnClickListener(myMoodBtnPressed);
        myThoughtsBtn.setOnClickListener(myThoughtsBtnPressed);
        questionBtn.setOnClickListener(questionBtnPressed);
        stepsBtn.setOnClickListener(stepsBtnPressed);
        contactsBtn.setOnClickListener(contactsBtnPressed);
        concernBtn.setOnClickListener(concernBtnPressed);
        helloTxt = view.findViewById(R.id.welcome_txt);


        if (mContext instanceof Activity){
            SharedPreferences sh = ((Activity)mContext).getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE);
            // The name sits between the two strings with a space only before it, so the second
            // string must carry its own separator; with no stored name the result is the greeting,
            // a space, then the question text.
            String helloMsg = this.getResources().getString(R.string.hi) + " " + sh.getString("firstName", "") + this.getResources().getString(R.string.what_would_you_like_to_do);
            helloTxt.setText(helloMsg);


            // An empty or missing quest_logo leaves the layout's default image on the question
            // button.
            if (!sh.getString("quest_logo","").isEmpty()){
                String logoURL = sh.getString("quest_logo","");
                // Glide loads the URL asynchronously and sets the image on questionBtn when it
                // arrives; the button's click action stays the same.
                Glide.with(getContext()).load(logoURL).into(questionBtn);
            }

        }

        return view;
    }


    /**
     * Each listener builds an explicit Intent with no extras for one activity and starts it from
     * the hosting activity.
     */
    View.OnClickListener myMoodBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), MoodActivity.class);
            startActivity(i);
        }
    };

    View.OnClickListener myThoughtsBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), ThoughtsActivity.class);
            startActivity(i);
        }
    };

    View.OnClickListener questionBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), QuestionActivity.class);
            startActivity(i);
        }
    };

    View.OnClickListener stepsBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), StepsActivity.class);
            startActivity(i);
        }
    };

    View.OnClickListener contactsBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), ContactsCategoryListActivity.class);
            startActivity(i);
        }
    };

    View.OnClickListener concernBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), ConcernAndReportInfoActivity.class);
            startActivity(i);
        }
    };





}
