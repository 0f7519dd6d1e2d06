/*
 * Stand-in for the Android support library's SwipeRefreshLayout (that library is not on Maven
 * Central): it holds one scrolling child, and a pull down from the child's top calls
 * OnRefreshListener.onRefresh.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores the colors, unlike the support library, which uses them to colour its
     * refresh spinner.
     */
    public void setColorScheme(int... colors) {
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** A move of 64dp or more down from where the finger went down, with the child at its top. */
    private boolean pulled(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        View child = getChildAt(0);
        if (ev.getAction() != MotionEvent.ACTION_MOVE || mRefreshing
                || ev.getY() - mDownY < 64 * getResources().getDisplayMetrics().density
                || (child != null && child.canScrollVertically(-1))) {
            return false;
        }
        mRefreshing = true;
        if (mListener != null) {
            mListener.onRefresh();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }
}
