/*
 * Shows the idea text and image for one step, chosen by the "STEP" string extra, and uses that
 * string as the screen title. A button opens SetGoalsActivity, and back navigation leads to
 * MyGoalsActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class StepsIdeaActivity extends AppCompatActivity {

    TextView step_txt;
    ImageView step_img;
    Button set_goal_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_idea);

        step_img = (ImageView) findViewById(R.id.step_img);
        step_txt = (TextView) findViewById(R.id.step_txt);
        set_goal_btn = (Button) findViewById(R.id.set_goal_btn);


        set_goal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(StepsIdeaActivity.this, SetGoalsActivity.class));
            }
        });


        Intent it = getIntent();
        // The title and the switch below both use this exact string, so its spelling and case
        // decide what the screen shows.
        String step = it.getStringExtra("STEP");

        setTitle(step);

        // Each case pairs a string resource with a logo drawable; a label outside the five names
        // matches no case, and the text and image from the layout stay as they are.
        switch (step){

            case "Be Active":

                step_txt.setText(R.string.be_active_idea_txt);
                step_img.setImageResource(R.drawable.be_active_logo);

                break;

            case "Connect":

                step_txt.setText(R.string.connect_idea_txt);
                step_img.setImageResource(R.drawable.connect_logo);

                break;

            case "Give":

                step_txt.setText(R.string.give_idea_txt);
                step_img.setImageResource(R.drawable.give_logo);

                break;

            case "Take Notice":

                step_txt.setText(R.string.take_notice_idea_txt);
                step_img.setImageResource(R.drawable.take_notice_logo);

                break;

            case "Keep Learning":

                step_txt.setText(R.string.keep_learning_idea_txt);
                step_img.setImageResource(R.drawable.keep_learning_logo);

                break;


            default:

        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling finishes this activity, MyGoalsActivity is started
        // explicitly, so back goes there rather than to whichever screen opened this one.
        startActivity(new Intent(this, MyGoalsActivity.class));
        finish();
    }
}
