/*
 * Wraps the adapter so each row is a horizontal layout of the adapter's view plus, for the single
 * row at mOpenPosition, a button strip filled by the menu creator. Touch handling records where a
 * gesture began, takes horizontal drags away from the rows' children, and on release sets or
 * clears mOpenPosition; openMenu then notifies the wrapper so the list rebuilds its rows with the
 * strip in or out. A tap on a strip button clears mOpenPosition the same way before calling the
 * listener.
 */
package com.obvario.com.ui.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows show the menu creator's items after a leftward swipe. A swipe to the
 * right, or a tap on an item, closes the menu again; the tap is reported to the
 * OnMenuItemClickListener with the row's position and the item's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private BaseAdapter mWrapper;
    /**
     * The one row showing its menu, or INVALID_POSITION for none, so at most one menu is open at a
     * time.
     */
    private int mOpenPosition = INVALID_POSITION;
    /**
     * Row under the last ACTION_DOWN, INVALID_POSITION when it fell outside every row; a left
     * swipe opens this row even if the finger ends over another.
     */
    private int mDownPosition;
    /**
     * Start point of the last ACTION_DOWN, from which isSwipe measures every later event.
     */
    private float mDownX, mDownY;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // An open position from the old data would otherwise land on an unrelated row of the new
        // adapter.
        mOpenPosition = INVALID_POSITION;
        mWrapper = adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Observers go on both lists: the wrapper's is what openMenu's
                // notifyDataSetChanged reaches, and the inner adapter's carries its own data
                // changes to the ListView.
                super.registerDataSetObserver(observer);
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                super.unregisterDataSetObserver(observer);
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is built on every call and null is passed as convertView, so rows
                // are never recycled and a row that lost its menu can't reappear with it.
                LinearLayout row = new LinearLayout(getContext());
                View content = adapter.getView(position, null, row);
                // Width 0 with weight 1 gives the content whatever width the strip leaves; without
                // an open menu it fills the row.
                row.addView(content, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // Without a creator no strip is added, even when mOpenPosition is set.
                if (mMenuCreator != null && position == mOpenPosition) {
                    row.addView(createMenuView(position), new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return row;
            }
        };
        super.setAdapter(mWrapper);
    }

    private View createMenuView(final int position) {
        // The creator fills a new SwipeMenu for each build, and the listener receives this same
        // object the row's buttons came from.
        final SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        LinearLayout menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView itemView = new TextView(getContext());
            itemView.setText(item.title);
            // setTextSize(float) takes the size in sp, while the item's width is used in pixels.
            itemView.setTextSize(item.titleSize);
            itemView.setTextColor(item.titleColor);
            itemView.setBackground(item.background);
            itemView.setGravity(Gravity.CENTER);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first rebuilds the rows before the listener runs, so a listener that
                    // removes or changes rows works on a list whose menu is already gone.
                    openMenu(INVALID_POSITION);
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.width,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    private void openMenu(int position) {
        mOpenPosition = position;
        // The change notice makes the ListView ask getView again for its rows, which adds or drops
        // the strip.
        mWrapper.notifyDataSetChanged();
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // Horizontal past the touch slop and more horizontal than vertical: a move from (300,60)
        // to (200,62) gives dx 100 against dy 2.
        return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - mDownY);
    }

    /** Takes a horizontal swipe from the row's own views, such as its buttons. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewGroup calls this method for each ACTION_DOWN, so the start point and row are
        // refreshed for every gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mMenuCreator != null && isSwipe(ev)) {
            // Returning true takes the rest of the gesture from the row's children, which receive
            // a cancel, and routes it to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A horizontal swipe opens (leftward) or closes (rightward) a row's menu instead of tapping it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the release decides: ending left of the start opens the row the finger went down
        // on, any other swipe closes whatever is open; down at x 300 and up at x 60 opens
        // mDownPosition.
        if (ev.getAction() == MotionEvent.ACTION_UP && mMenuCreator != null && isSwipe(ev)) {
            openMenu(ev.getX() < mDownX ? mDownPosition : INVALID_POSITION);
            // Turned into a cancel before ListView handles it, so the release isn't also taken as
            // a tap on the row.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }
}
