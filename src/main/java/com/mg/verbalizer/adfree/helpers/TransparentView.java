/*
 * Keeps a mutable copy of an overlay bitmap and cuts a feathered oval hole into it for each
 * rectangle and angle pair added. The overlay is drawn through a display matrix, and the rendered
 * view can be written out as a PNG turned for the active camera. setup must run after
 * overlayDefault is assigned and before setFeathering or any drawing, because it creates the paint
 * and the overlay canvas. setActivity must run before saveViewToFile. Nothing is drawn until a
 * display matrix is set.
 */
package com.mg.verbalizer.adfree.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mg.verbalizer.adfree.MainApplication;
import com.mg.verbalizer.adfree.RecordActivity;
import com.mg.verbalizer.adfree.pojos.Cameras;
import com.mg.verbalizer.adfree.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TransparentView extends View {

    /**
     * Last touch position, set by onTouchEvent. It starts at -100, which lies outside the view.
     */
    int X = -100, Y = -100;
    Paint pTouch;
    Canvas overlayCanvas;
    Bitmap overlay;
    /**
     * rects and angles are parallel lists, where index i of each describes one hole; addRectangle
     * keeps their lengths equal.
     */
    ArrayList<RectF> rects = new ArrayList<RectF>();
    ArrayList<Float> angles = new ArrayList<Float>();
    public Bitmap overlayDefault;
    /**
     * Blur radius in pixels that softens the edges of the holes.
     */
    public int FEATHERING = 1;

    RecordActivity mActivity = null;
    MainApplication mApp = null;

    private Matrix displayMatrix;

    public TransparentView(Context context) {
        super(context);
    }

    public TransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity (RecordActivity activity) {
        mActivity = activity;
        mApp = (MainApplication)mActivity.getApplication();
    }

    public void setDisplayMatrix(Matrix matrix) {
        displayMatrix = matrix;
    }

    public void setFeathering(int feathering) {
        FEATHERING = feathering;
        // pTouch is only created in setup, so calling this earlier fails.
        pTouch.setMaskFilter(new BlurMaskFilter(FEATHERING, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    public void addRectangle (RectF rect, Float angle) {
        rects.add(rect);
        angles.add(angle);
    }

    public void setup (Context context) {
        // The copy is mutable, so holes can be drawn into it while overlayDefault stays untouched.
        // ARGB_8888 keeps an alpha channel for the transparent holes.
        overlay = overlayDefault.copy(Bitmap.Config.ARGB_8888, true);
        overlayCanvas = new Canvas(overlay);
        setBackgroundColor(Color.TRANSPARENT);
        pTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With SRC_OUT and a transparent source colour, every pixel the oval covers becomes
        // transparent, so each oval punches a hole.
        pTouch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        pTouch.setColor(Color.TRANSPARENT);
        pTouch.setMaskFilter(new BlurMaskFilter(FEATHERING, BlurMaskFilter.Blur.NORMAL));
        
        // The drawing cache lets saveViewToFile read the rendered pixels back.
        setDrawingCacheEnabled(true);
    }

    public Bitmap getBitmapForFrontCamera(Bitmap bm, int w, int h) {
        Matrix matrix;
        float scale = 0;

        matrix = new Matrix();
        // The bitmap is turned a quarter turn, so its height becomes the output width. For
        // example, a cache height of 800 and w of 480 give a scale of 0.6. If w equals the height,
        // the scale stays 0 and no scaling is applied.
        if (w != bm.getHeight()) {
            scale = ((float)w) / bm.getHeight();
        }

        // Flip along vertical axis before turning
        Matrix m = new Matrix();
        // This matrix negates x, mirroring the image before the rotation.
        m.setValues(
            new float[] {-1f, 0, 0, 0, 1f, 0, 0, 0, 1f});
        matrix.postConcat(m);

        // Turn clockwise 90 degrees around the center of the bitmap
        matrix.postRotate(90, bm.getWidth() / 2, bm.getHeight() / 2);
        if (scale > 0)
            matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public Bitmap getBitmapForBackCamera(Bitmap bm, int w, int h) {
        Matrix matrix;
        float scale = 0;

        matrix = new Matrix();
        if (w != bm.getHeight()) {
            scale = ((float)w) / bm.getHeight();
        }

        // Turn clockwise 270 degrees around the center of the bitmap
        matrix.postRotate(270, bm.getWidth() / 2, bm.getHeight() / 2);
        if (scale > 0)
            matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public void saveViewToFile(int width, int height) {
        FileOutputStream fOut;

        try {
			fOut = new FileOutputStream(mApp.getTempImagePath());
            Bitmap bitmap = getDrawingCache(true);
            LogUtils.w("Original bitmap: w=" + bitmap.getWidth() + ":h=" + bitmap.getHeight());
            LogUtils.w("Destination bitmap: w=" + width + ":h=" + height);

            Bitmap img;
            // The front camera gets the mirror plus 90 degree turn; any other camera gets the 270
            // degree turn.
            if (mApp.getActiveCamType() == Cameras.ActiveCam.FRONT)
                img = getBitmapForFrontCamera(bitmap, width, height);
            else
                img = getBitmapForBackCamera(bitmap, width, height);
            img.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            // The turned copy is only needed for the file, so its memory is freed straight after
            // writing.
            img.recycle();
            fOut.close();
        } catch (IOException e) {
            LogUtils.e("saveViewToFile", e);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            X = (int) event.getX();
            Y = (int) event.getY();
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            X = (int) event.getX();
            Y = (int) event.getY();
            invalidate();
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayMatrix != null) {
            
            // This replaces the canvas transform, so the overlay and its holes are placed in
            // display coordinates.
            canvas.setMatrix(displayMatrix);

            canvas.drawColor(Color.TRANSPARENT);
            for (int i=0; i<rects.size(); i++) {
                RectF rect = rects.get(i);
                Float angle = angles.get(i);
                // The ovals are drawn into the overlay bitmap itself, so the holes persist and are
                // drawn over again on every pass. save and restore keep one oval's rotation from
                // affecting the next.
                overlayCanvas.save();
                overlayCanvas.rotate(angle, rect.centerX(), rect.centerY());
                overlayCanvas.drawOval(rect, pTouch);
                overlayCanvas.restore();
            }
            canvas.drawBitmap(overlay, 0, 0, null);
        }
    }
}
