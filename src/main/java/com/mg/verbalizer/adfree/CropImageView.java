/*
 * ImageView that draws crop highlights over its bitmap. CropActivity fills and reads the shared
 * highlight list, and toggles overlayHidden to switch all of them off.
 */
package com.mg.verbalizer.adfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mg.verbalizer.adfree.helpers.HighlightView;

import java.util.ArrayList;

class CropImageView extends ImageView {

    /**
     * Filled and cleared by CropActivity's attacher; drawn in list order.
     */
    public ArrayList<HighlightView> mHighlightViews = new ArrayList<>();

    public CropImageView(Context context) {
        super(context);
    }
    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null without a drawable and otherwise casts to BitmapDrawable, so it expects
     * bitmap-backed drawables.
     */
    public Bitmap getBitmap(){
        if (getDrawable() == null) {
            return null;
        }
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }
    Rect viewDrawingRect = new Rect();
    Path path = new Path();

    /**
     * When true, onDraw draws only the image.
     */
    boolean overlayHidden;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (overlayHidden || mHighlightViews.size() <= 0) {
            return;
        }
        this.getDrawingRect(viewDrawingRect);

        // Highlights are drawn after the image so they appear above it. Their outlines are
        // collected in path, afresh for each frame.
        path.reset();
        for (HighlightView hv : mHighlightViews)
        {
            hv.draw(canvas);

            path.addPath(hv.getPath());
        }

        // The highlight outlines are excluded from the clip for any later drawing on this canvas.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
    }
}
