package com.obvario.com.ui.SwipeMenuListView;

/**
 * Fills the menu that a row of SwipeMenuListView shows when swiped left.
 */
public interface SwipeMenuCreator {
    /**
     * Called on a new, empty menu each time the open row is drawn.
     */
    void create(SwipeMenu menu);
}
