package com.mg.verbalizer.adfree.helpers.imageviewtouch;

/**
 * Gesture listener interface
 * 
 */
public interface GestureListener {

    /**
     * On scale event
     * @param scale float
     * @param centerX float
     * @param centerY float
     */
    public void onScale(float scale, float centerX, float centerY);

    /**
     * On drag event
     * @param distanceX float
     * @param distanceY float
     */
    public void onDrag(float distanceX, float distanceY);
}
