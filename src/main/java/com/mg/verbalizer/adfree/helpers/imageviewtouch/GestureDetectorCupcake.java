/*
 * Turns raw touch events into drag steps for a GestureListener: a down records the point, moves
 * are measured from it, and up or cancel end the drag. getActiveX and getActiveY are hooks that
 * subclasses override to follow one finger among several. isScaling lets subclasses hold back
 * drags during a pinch. setOnGestureListener must come before the first drag.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * One-finger drag: once a finger has moved past the touch slop, each move is reported to the
 * listener as onDrag with the distance from the last reported position.
 */
public class GestureDetectorCupcake implements GestureDetector {

    protected GestureListener mListener;
    float mLastTouchX;
    float mLastTouchY;
    final float mTouchSlop;
    boolean mIsDragging;

    public GestureDetectorCupcake(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(GestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // The last point moves only once dragging starts, so the first report carries
                    // the whole distance, e.g. slop 16 and moves to 10 then 20 give one drag of
                    // 20.
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }
                if (mIsDragging) {
                    if (!isScaling()) {
                        mListener.onDrag(dx, dy);
                    }
                    // Updated even while scaling, so the drag resumes without a jump.
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return true;
    }
}
