/*
 * Every event goes to the scale detector first and then on to the drag logic, where isScaling now
 * holds back drags while a pinch is in progress.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch zoom through the platform ScaleGestureDetector, reported as onScale.
 */
public class GestureDetectorFroyo extends GestureDetectorEclair {

    private final ScaleGestureDetector mDetector;

    public GestureDetectorFroyo(Context context) {
        super(context);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped instead of being passed on as a zoom.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                // mListener belongs to the parent class, so it must be set before a pinch.
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
