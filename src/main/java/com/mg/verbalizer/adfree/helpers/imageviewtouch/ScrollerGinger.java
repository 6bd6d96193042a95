/*
 * Runs flings and scroll positions through OverScroller behind the ScrollerProxy methods. Each
 * call is forwarded unchanged, so overX and overY let a fling run that far past its bounds.
 * computeScrollOffset must be called each frame, before getCurrX and getCurrY, to move them
 * forward.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.content.Context;
import android.widget.OverScroller;

public class ScrollerGinger extends ScrollerProxy {

  protected final OverScroller mScroller;

  public ScrollerGinger(Context context) {
    mScroller = new OverScroller(context);
  }

  @Override
  public boolean computeScrollOffset() {
    return mScroller.computeScrollOffset();
  }

  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
      int overX, int overY) {
    mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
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
