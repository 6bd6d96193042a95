package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.view.MotionEvent;

/**
 * The classes that should implement an image gesture detector interface must
 * pass the MotionEvent to this detector and response to the callbacks
 * 
 */
public interface GestureDetector {

    /**
     * Motion event
     * @param ev MotionEvent
     * @return boolean
     */
    public boolean onTouchEvent(final MotionEvent ev);

    /**
     * Determines if a scale is going on
     * @return boolean
     */
    public boolean isScaling();

    /**
     * Sets a gesture listener
     * @param listener GestureListener
     */
    public void setOnGestureListener(final GestureListener listener);
}
