package com.obvario.com.ui.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, text size and colour, background and width in pixels.
 */
public class SwipeMenuItem {
    private final Context mContext;
    String title;
    /**
     * Passed to TextView.setTextSize, which reads it in sp.
     */
    int titleSize;
    int titleColor;
    Drawable background;
    /**
     * In pixels; the default of 0 makes the button zero wide.
     */
    int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(int resId) {
        // Resolved once, from the given context's resources.
        title = mContext.getString(resId);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
