package com.obvario.com.ui.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, in the order they were added.
 */
public class SwipeMenu {
    /**
     * The listener's item index counts from 0 in this list. getMenuItems hands out this list
     * itself, not a copy.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
