/*
 * A RelativeLayout that watches touch releases passing through it and tells a listener about any
 * release that lands outside a set rectangle. It never takes the touch stream away from its
 * children. Nothing is reported until both the listener and the rectangle have been set.
 */
package com.mg.verbalizer.adfree.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RecordLayout extends RelativeLayout {

    private RecordLayoutListener listener;
    private Rect excludeTouchRect;

    public interface RecordLayoutListener {
        public void onNonTouchAreaHit(MotionEvent event);
    }

    public RecordLayout (Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    public RecordLayout (Context context) {
        super (context);
    }

    public RecordLayout (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    public void setExcludeTouchRect (Rect rect) {
        excludeTouchRect = rect;
    }

    public void setRecordLayoutListener (RecordLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
        // Only the release is checked, so a gesture that starts inside the rectangle and ends
        // outside it still counts as a hit. Coordinates are truncated to ints and are relative to
        // this layout.
        case MotionEvent.ACTION_UP:
            // If touch event originated within no touch area, ignore it
            if (listener != null && excludeTouchRect != null && !excludeTouchRect.contains((int)ev.getX(), (int)ev.getY()))
            {
                listener.onNonTouchAreaHit(ev);
            }
            break;
        }
        // Returning false means children still get every event, so this layout only observes
        // touches.
        return false;
    }

}
