/*
 * A scroller for Ice Cream Sandwich and later. It inherits ScrollerGinger and reports the inner
 * mScroller's computeScrollOffset result directly.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ScrollerIcs extends ScrollerGinger {
  public ScrollerIcs(Context context) {
    super(context);
  }

  @Override
  public boolean computeScrollOffset() {
    return mScroller.computeScrollOffset();
  }
}
