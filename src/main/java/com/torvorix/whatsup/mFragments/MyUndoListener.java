/*
 * Click listener that only writes a verbose log line when tapped.
 */
package com.torvorix.whatsup.mFragments;

import android.util.Log;
import android.view.View;

class MyUndoListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Log.v("PAV", "clickced cancel");
    }
}
