/*
 * Before each event reaches the parent's drag logic, works out the index of the tracked finger so
 * getActiveX and getActiveY read that finger. A down tracks the first finger, and up or cancel
 * clear it.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Drag that follows the active pointer: when that finger lifts, another one takes over.
 */
public class GestureDetectorEclair extends GestureDetectorCupcake {

    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private int mActivePointerIndex = 0;

    public GestureDetectorEclair(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        return ev.getX(mActivePointerIndex);
    }

    @Override
    float getActiveY(MotionEvent ev) {
        return ev.getY(mActivePointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                    // the active finger lifted: continue with another one from where it is
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Takes the other of the first two fingers and restarts the last point there,
                    // so the next move is measured from that finger and not from the lifted one.
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // Must run before super.onTouchEvent, which reads coordinates through this index; a
        // pointer no longer found gives -1, which falls back to index 0.
        final int index = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        mActivePointerIndex = index < 0 ? 0 : index;
        return super.onTouchEvent(ev);
    }
}
