/*
 * Runs the same ScrollerProxy calls through the plain Scroller, each forwarded unchanged.
 * computeScrollOffset moves the animation forward and returns false once it has ended, so it must
 * run each frame before getCurrX and getCurrY. A fling stops at its min and max bounds.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerPreGinger extends ScrollerProxy {

  private final Scroller mScroller;

  public ScrollerPreGinger(Context context) {
    mScroller = new Scroller(context);
  }

  @Override
  public boolean computeScrollOffset() {
    return mScroller.computeScrollOffset();
  }

  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
      int overX, int overY) {
    // this scroller has no overscroll
    mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
  }

  @Override
  public void forceFinished(boolean finished) {
    mScroller.forceFinished(finished);
  }

  @Override
  public boolean isFinished() {
    return mScroller.isFinished();
  }

  @Override
  public int getCurrX() {
    return mScroller.getCurrX();
  }

  @Override
  public int getCurrY() {
    return mScroller.getCurrY();
  }
}
