/*
 * Attaching makes this the view's touch and layout listener and switches the view to matrix
 * scaling, so only this class places the image. The detector from GestureDetectorVersioned, given
 * this as its listener, calls onDrag and onScale. Both change only the supplementary matrix and
 * then push the combined matrix to the view. update runs at construction, on a scale type change
 * and when layout moves the view's bounds. It refits the base matrix and clears the supplementary
 * one, so any such change discards the user's moves and zoom.
 */
package com.mg.verbalizer.adfree.helpers.imageviewtouch;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView's image draggable and zoomable. The image is drawn through the view's image
 * matrix: a base matrix that fits the drawable to the view by the scale type, followed by the
 * user's moves and zooms.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, GestureListener {

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;

    /**
     * mBaseMatrix fits the drawable to the view, mSuppMatrix holds moves and zooms in view pixels,
     * and mDrawMatrix is reused to combine the two.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    /**
     * Bounds on the supplementary scale, so they are relative to the fitted size.
     */
    private float mMinScale = 1.0f;
    private float mMaxScale = 3.0f;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    // view bounds seen at the last layout
    private int mTop, mRight, mBottom, mLeft;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDragDetector = GestureDetectorVersioned.newInstance(imageView.getContext(), this);
        // A view not yet laid out has zero width, so update leaves both matrices at identity and
        // onGlobalLayout fits the image later.
        update();
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    /**
     * Fits the image to the view again by this scale type, undoing moves and zooms.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        update();
    }

    /**
     * The matrix the image is drawn with.
     */
    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user's moves and zooms after the fit, in view pixels; the
        // returned matrix is overwritten by the next call.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Reads only the x scale, which is the zoom while mSuppMatrix holds only uniform scales
        // and translations.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Zooms about the focus, kept between the minimum and maximum scale.
     */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        final float scale = getScale();
        // E.g. scale 2.8 and factor 1.2 aim at 3.36, clamped to 3, so the matrix is scaled by
        // 3/2.8, about 1.07, about the focus.
        final float target = Math.max(mMinScale, Math.min(mMaxScale, scale * scaleFactor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Fits the image again when the view's bounds have changed.
     */
    @Override
    public void onGlobalLayout() {
        final int top = mImageView.getTop(), right = mImageView.getRight(), bottom = mImageView.getBottom(), left = mImageView.getLeft();
        // Refits only on a real change of bounds, since update throws away the user's moves and
        // zoom.
        if (top != mTop || right != mRight || bottom != mBottom || left != mLeft) {
            mTop = top;
            mRight = right;
            mBottom = bottom;
            mLeft = left;
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            // No image: the event is left unconsumed.
            return false;
        }
        // Keeps a scrolling parent from taking over the gesture.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return mScaleDragDetector.onTouchEvent(ev);
    }

    private void update() {
        final Drawable d = mImageView.getDrawable();
        // Padding is taken off, so the image fits the area inside it.
        final float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        final float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable or no size yet, both matrices stay at identity.
        if (d != null && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (mScaleType) {
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                // Every other scale type, FIT_CENTER included, fits centred.
                default:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }
}
