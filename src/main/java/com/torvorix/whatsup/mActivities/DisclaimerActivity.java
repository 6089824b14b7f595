/*
 * Shows the settings rows stored in the disclaimer table as a vertical list, and sends the user to
 * the PIN screen when the app comes back to this screen. onCreate opens the shared
 * DisclaimerDBHelper, which fills the table the first time, and gives its cursor to a
 * DisclaimerAdapter. onRestart sets isRestarting, and the next focus gain in onWindowFocusChanged
 * can then open PasscodeActivity. Back navigation always opens TabActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvorix.whatsup.R;

public class DisclaimerActivity extends AppCompatActivity {
    private DisclaimerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView disclaimerListView;
    /**
     * Only onRestart sets this, so the first focus gain after onCreate never opens the PIN screen.
     */
    Boolean isRestarting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        DisclaimerDBHelper helper = DisclaimerDBHelper.getInstance(this);

        disclaimerListView = findViewById(R.id.disclaimer_list);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        disclaimerListView.setLayoutManager(layoutManager);

        try {
            // open must run before getDisclaimer because the query uses the database that open
            // sets. If open throws an SQLException, no adapter is set and the list stays empty.
            helper.open();
            Cursor cursor = helper.getDisclaimer();
            adapter = new DisclaimerAdapter(this, cursor);
            disclaimerListView.setAdapter(adapter);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    // The adapter's cursor is closed when the screen goes.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, TabActivity is started explicitly and this screen is
        // finished.
        startActivity(new Intent(DisclaimerActivity.this, TabActivity.class));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        startPINActivity(hasFocus);
    }

    void startPINActivity(boolean hasFocus){
        // The same preferences file and isLogedIn key are read by the other screens' PIN checks.
        SharedPreferences shared = getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = shared.getBoolean("isLogedIn",false);
        // The PIN screen opens only after a restart and on focus gain, and only if isLogedIn is
        // true or LogInActivity.currentUser is null. Example: coming back from the background with
        // isLogedIn true opens it, but the first focus after onCreate does not, because
        // isRestarting is still false.
        if ((isLogedIn || LogInActivity.currentUser == null) && isRestarting && hasFocus) {
            Intent intent = new Intent(this, PasscodeActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
