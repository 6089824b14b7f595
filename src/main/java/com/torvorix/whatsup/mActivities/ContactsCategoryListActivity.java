/*
 * Hosts the contact category list, opening ContactsActivity when a category is tapped and asking
 * for the PIN after a restart. Unlike ContactsActivity, the check runs in onResume without waiting
 * for window focus.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class ContactsCategoryListActivity extends AppCompatActivity
        implements ContactsCategoryListFragment.OnContactsCategoriesItemClickedListener,
        ContactsCategoryListAdapter.onContactCategoriesListListener {

    Boolean isRestarting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_category_list);
    }

    @Override
    public void onContactsCategoriesItemClicked(int position) {
        // The position is not passed on; the adapter's click handler has already put the chosen
        // category's contacts into ContactsModel.
        startActivity(new Intent(this, ContactsActivity.class));
    }

    @Override
    public void onContactCategoriesListItemClicked(int position) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Boolean isLoggedIn = this.getSharedPreferences("com.torvorix.whatsupp", Context.MODE_PRIVATE).getBoolean("isLogedIn", false);
        // Same condition as ContactsActivity: stored login flag set or no current user, and only
        // after onRestart has run.
        if(isLoggedIn || LogInActivity.currentUser == null){
            if (isRestarting){
                startActivity(new Intent(this, PasscodeActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back returns to TabActivity and finishes this screen.
        startActivity(new Intent(this, TabActivity.class));
        finish();
    }
}
