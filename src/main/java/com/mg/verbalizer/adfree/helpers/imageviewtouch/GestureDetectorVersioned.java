package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.os.Build;

/**
 * Factory class that creates a ScaleGestureDetector instance according to the
 * platform API
 * 
 */
public final class GestureDetectorVersioned {

    /**
     * Creates a specific GestureDetectorVersioned instance for the current API
     * running
     * 
     * @param context Context
     * @param listener GestureListener
     * @return GestureDetector
     */
    public static GestureDetector newInstance(Context context, GestureListener listener) {

        GestureDetector detector;
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Chooses by API level: below 5 Cupcake, 5 to 7 Eclair, 8 and above Froyo. The listener is
        // attached here, so callers receive a ready detector.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new GestureDetectorCupcake(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new GestureDetectorEclair(context);
        } else {
            detector = new GestureDetectorFroyo(context);
        }
        detector.setOnGestureListener(listener);
        return detector;
    }
}
