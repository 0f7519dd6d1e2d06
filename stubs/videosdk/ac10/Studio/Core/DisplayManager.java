/*
 * Stand-in for the camera maker's video SDK (not available to us): the view that renders the
 * decoded stream. This plain stand-in renders nothing; clear() blanks it.
 */
package ac10.Studio.Core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DisplayManager extends FrameLayout {
    public DisplayManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setExclusive(boolean exclusive) {
    }

    public void setStretchToFit(boolean stretchToFit) {
    }

    public DisplayManager currentDisplay() {
        return this;
    }

    public void clear() {
        invalidate();
    }
}
