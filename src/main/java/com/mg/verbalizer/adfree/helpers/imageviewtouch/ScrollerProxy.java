/*
 * An abstract scroller interface whose getScroller picks an implementation by SDK level, so
 * callers never check the platform version themselves.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerProxy {

  public static ScrollerProxy getScroller(Context context) {
    // For example, API 10 is past Gingerbread but below Ice Cream Sandwich, so it gets
    // ScrollerGinger.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      return new ScrollerPreGinger(context);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return new ScrollerGinger(context);
    } else {
      return new ScrollerIcs(context);
    }
  }

  public abstract boolean isFinished();

  public abstract int getCurrX();

  public abstract int getCurrY();

  public abstract boolean computeScrollOffset();

  /**
   * Takes the start position and velocity, the min and max bounds on each axis, and the overscroll
   * distances.
   */
  public abstract void fling(int startX, int startY, int velocityX,
      int velocityY, int minX, int maxX, int minY, int maxY, int overX,
      int overY);

  public abstract void forceFinished(boolean finished);
}
