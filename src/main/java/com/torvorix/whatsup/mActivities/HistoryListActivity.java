/*
 * Hosts the history list layout and is the item-click listener that HistoryListAdapter takes from
 * its context, though clicks do nothing here. Coming back to this screen while the stored
 * isLogedIn flag is true replaces it with PasscodeActivity. Back always goes to TabActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mFragments.HistoryFragment;

public class HistoryListActivity extends AppCompatActivity implements HistoryFragment.OnHistoryItemClickedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
    }

    @Override
    public void onHistoryItemClicked(int position) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike the other screens, this checks in onRestart itself, not on focus, and ignores
        // LogInActivity.currentUser.
        SharedPreferences shared = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = shared.getBoolean("isLogedIn",false);
        if (isLogedIn) {
            Intent intent = new Intent(this, PasscodeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, TabActivity.class));
        finish();
    }
}
