/*
 * Hooks a row view holder receives when a drag or swipe starts and ends.
 */
package com.torvorix.whatsup.View;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
