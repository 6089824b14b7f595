/*
 * Shows the text and image for one step, chosen by the "STEP" extra, which also becomes the screen
 * title. Only the five listed titles set any content; any other title leaves the layout's
 * defaults, and back returns to StepsActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class StepDetailsActivity extends AppCompatActivity {

    ImageView step_img;
    TextView step_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_details);

        // Switching on a null String throws NullPointerException, so whoever starts this screen
        // must supply the "STEP" extra.
        String title = getIntent().getStringExtra("STEP");

        step_img = (ImageView) findViewById(R.id.step_img);
        step_txt = (TextView) findViewById(R.id.step_txt);

        setTitle(title);

        // Matching is exact and case-sensitive, so "be active" matches no case and the layout
        // keeps its defaults.
        switch (title){
            case "Be Active":
                step_txt.setText(R.string.be_active_txt);
                step_img.setImageResource(R.drawable.be_active_logo);
            break;
            case "Connect":
                step_txt.setText(R.string.connect_txt);
                step_img.setImageResource(R.drawable.connect_logo);
            break;
            case "Give":
                step_txt.setText(R.string.give_txt);
                step_img.setImageResource(R.drawable.give_logo);
            break;
             case "Keep Learning":
                step_txt.setText(R.string.keep_learning_txt);
                step_img.setImageResource(R.drawable.keep_learning_logo);
            break;
             case "Take Notice":
                step_txt.setText(R.string.take_notcie_txt);
                step_img.setImageResource(R.drawable.take_notice_logo);
            break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // CLEAR_TOP: the steps screen below is started afresh in its place, not stacked again.
        Intent intent = new Intent(this, StepsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
