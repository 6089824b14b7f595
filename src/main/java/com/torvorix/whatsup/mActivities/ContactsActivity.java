/*
 * Hosts the contacts list screen and sends the user to PasscodeActivity when the window regains
 * focus after a restart. onRestart sets a flag that showPINActivity checks together with the
 * stored login flag.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class ContactsActivity extends AppCompatActivity
        implements ContactsFragment.OnContactsItemClickedListener,
        ContactsAdapter.onContactsListener{

    /**
     * Set only in onRestart and never cleared here, so it stays true for this instance once it has
     * been stopped and restarted.
     */
    Boolean isRestarting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void onContactsItemClicked(int position) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        showPINActivity(hasFocus);
    }

    void showPINActivity(boolean hasFocus){
        Boolean isLoggedIn = this.getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getBoolean("isLogedIn", false);
        // The PIN screen opens when the stored flag is set or no LogInActivity.currentUser exists,
        // but only after a restart and once the window has focus; finish then drops this screen
        // from the stack.
        if(isLoggedIn || LogInActivity.currentUser == null){
            if (isRestarting){
                if (hasFocus){
                    startActivity(new Intent(this, PasscodeActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fresh category list in place of the one below, which would ask for the PIN on restart.
        startActivity(new Intent(this, ContactsCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
