/*
 * Shows the goal-setting layout with no behavior of its own, and back leads to the goals list.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class SetGoalsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goals);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back starts MyGoalsActivity explicitly, so it lands there whatever screen was below.
        Intent intent = new Intent(this, MyGoalsActivity.class);
        startActivity(intent);
        finish();
    }
}
