package com.torvorix.whatsup.View;

/**
 * Implemented by a list adapter so drag and swipe gestures reach its data.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged from one position to another.
     */
    void onItemMove(int from, int to);

    /**
     * Called when the item at the given position has been swiped away.
     */
    void onItemDismiss(int position);
}
