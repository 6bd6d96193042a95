/*
 * Keeps a highlight's rectangle in image pixels and redraws it in view pixels: setup copies the
 * image matrix and image bounds, and every change of matrix, move, grow or turn recomputes the
 * view rectangle through invalidate. Touches reach it in two steps: getHit on the finger-down
 * point picks a part, then handleMotion runs for each drag with that part. Both work in the
 * highlight's own unturned frame by undoing its angle about its centre. The crop rectangle is the
 * caller's own object, changed in place, while the matrix and image bounds are private copies that
 * only setMatrix and postTranslate update.
 */
package com.mg.verbalizer.adfree.helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * An oval (or rectangular) highlight over the crop screen's image. Its rectangle is kept in image
 * coordinates and drawn in view coordinates through its own copy of the image matrix, turned by
 * its angle about its centre, with a rotate handle at its top right corner.
 */
public class HighlightView {

    /**
     * Bit flags, so getHit can return several at once; GROW_NONE is also the answer for a point
     * off the highlight, and it makes handleMotion do nothing.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;
    public static final int ROTATE = 0x40;

    /**
     * draw only tells None from any other mode, which turns the outline yellow; setMode redraws
     * the view only when the mode really changes.
     */
    public enum ModifyMode { None, Move, Grow, Rotate }

    /** Feathering of the highlights' edges, in pixels, that the record screen applies. */
    public static int FEATHER = 1;

    public int INDEX;
    /** The highlight in image coordinates. */
    public RectF mCropRect;

    private final View mView;
    /**
     * Grab distance: 20 density-independent pixels in view pixels, e.g. 40 on a density of 2; it
     * is the reach of the edges and the handle, and twice the handle's drawn radius.
     */
    private final float mHysteresis;
    private Matrix mMatrix;
    private RectF mImageRect;
    /**
     * mCropRect mapped through mMatrix; it goes stale until invalidate runs after either of them
     * changes.
     */
    private RectF mDrawRect;
    private boolean mOval;
    private boolean mHidden;
    private boolean mIsFocused;
    /**
     * Degrees, clockwise on screen, about mDrawRect's centre; handleMotion keeps it strictly
     * between -360 and 360.
     */
    private float mRotateAngle;
    private ModifyMode mMode = ModifyMode.None;
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public HighlightView(View view) {
        mView = view;
        mHysteresis = 20 * view.getResources().getDisplayMetrics().density;
    }

    /**
     * The last flag, keeping the highlight's proportions while it grows, is not used here.
     */
    public void setup(Matrix imageMatrix, RectF imageRect, RectF cropRect, boolean oval, boolean maintainAspectRatio) {
        // Copies, so later changes to the caller's matrix or bounds leave this highlight as it was
        // until setMatrix or postTranslate.
        mMatrix = new Matrix(imageMatrix);
        mImageRect = new RectF(imageRect);
        // Not copied: moves and grows change the caller's rectangle too.
        mCropRect = cropRect;
        mOval = oval;
        // Needs mMatrix and mCropRect, so it must come after them.
        mDrawRect = computeLayout();
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(3F);
        mHandlePaint.setColor(Color.YELLOW);
    }

    public void setOval() {
        mOval = true;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public void setFocus(boolean focus) {
        mIsFocused = focus;
    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setMode(ModifyMode mode) {
        if (mode != mMode) {
            mMode = mode;
            mView.invalidate();
        }
    }

    /**
     * FEATHER is static, so this sets the feathering of every highlight, not just this one.
     */
    public void setFeathering(int feathering) {
        FEATHER = feathering;
    }

    public void setRotateAngle(int angle) {
        mRotateAngle = angle;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        invalidate();
    }

    /**
     * The image moved by dx, dy view pixels: the highlight moves with it.
     */
    public void postTranslate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    public void invalidate() {
        mDrawRect = computeLayout();
    }

    /**
     * mapRect gives the bounding box of the mapped corners, which for a scale and translation is
     * the mapped rectangle itself, e.g. left 90 and right 210 at scale 2 with offset 10 become 190
     * and 430.
     */
    private RectF computeLayout() {
        RectF r = new RectF(mCropRect);
        mMatrix.mapRect(r);
        return r;
    }

    /**
     * A turn by degrees about the highlight's centre in view coordinates.
     */
    private Matrix turn(float degrees) {
        // Built fresh on each call from the current mDrawRect, so it follows moves and grows.
        Matrix turn = new Matrix();
        turn.setRotate(degrees, mDrawRect.centerX(), mDrawRect.centerY());
        return turn;
    }

    /**
     * The outline in view coordinates.
     */
    public Path getPath() {
        // mPath is reused, so a path returned earlier is overwritten by the next call.
        mPath.reset();
        if (mOval) {
            mPath.addOval(mDrawRect, Path.Direction.CW);
        } else {
            mPath.addRect(mDrawRect, Path.Direction.CW);
        }
        mPath.transform(turn(mRotateAngle));
        return mPath;
    }

    public void draw(Canvas canvas) {
        if (mHidden) {
            return;
        }
        // Yellow while any modify mode is on, else white when focused and light grey otherwise.
        mOutlinePaint.setColor(mMode != ModifyMode.None ? Color.YELLOW : mIsFocused ? Color.WHITE : Color.LTGRAY);
        canvas.drawPath(getPath(), mOutlinePaint);
        // save and restore keep the turn from reaching what the canvas draws next; the outline
        // needs no canvas turn because getPath already turned it.
        canvas.save();
        canvas.rotate(mRotateAngle, mDrawRect.centerX(), mDrawRect.centerY());
        canvas.drawCircle(mDrawRect.right, mDrawRect.top, mHysteresis / 2, mHandlePaint);
        canvas.restore();
    }

    /**
     * Which part of the highlight the view point x, y is on: ROTATE for the rotate handle, the
     * GROW edge flags near an edge, MOVE inside, GROW_NONE elsewhere.
     */
    public int getHit(float x, float y) {
        // the point in the highlight's own, unturned frame
        float[] p = {x, y};
        turn(-mRotateAngle).mapPoints(p);
        final RectF r = mDrawRect;
        // Checked before the edges, so the top right corner counts as ROTATE and not as the top
        // and right edges.
        if (Math.hypot(p[0] - r.right, p[1] - r.top) < mHysteresis) {
            return ROTATE;
        }
        // Starts at GROW_NONE and any edge bit then clears it: near the left edge 1|2 becomes 2,
        // near the top left corner 1|2|8 becomes 10.
        int retval = GROW_NONE;
        // Edge bands count only within the rectangle widened by mHysteresis, so a point level with
        // an edge but far beyond its ends is no hit.
        final boolean verticalCheck = (p[1] >= r.top - mHysteresis) && (p[1] < r.bottom + mHysteresis);
        final boolean horizCheck = (p[0] >= r.left - mHysteresis) && (p[0] < r.right + mHysteresis);
        if ((Math.abs(r.left - p[0]) < mHysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - p[0]) < mHysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - p[1]) < mHysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - p[1]) < mHysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval != GROW_NONE) {
            retval &= ~GROW_NONE;
        } else if (r.contains(p[0], p[1])) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves, grows or turns the highlight by a drag of dx, dy view pixels on the part that
     * getHit gave.
     */
    public void handleMotion(int edge, float dx, float dy) {
        if (edge == GROW_NONE) {
            return;
        }
        // view pixels to image pixels
        final float scale = mCropRect.width() / mDrawRect.width();
        // scale turns view pixels into image pixels, e.g. a crop 120 image pixels wide drawn 240
        // view pixels wide gives 0.5, so a 20 pixel drag moves it 10 image pixels.
        if (edge == MOVE) {
            moveBy(dx * scale, dy * scale);
        } else if ((edge & ROTATE) != 0) {
            // turn by the angle the handle is dragged through about the centre
            float[] handle = {mDrawRect.right, mDrawRect.top};
            // The handle's corner where it is drawn on screen, so the angles below are measured
            // where the finger is.
            turn(mRotateAngle).mapPoints(handle);
            final float cx = mDrawRect.centerX(), cy = mDrawRect.centerY();
            final double before = Math.atan2(handle[1] - cy, handle[0] - cx);
            final double after = Math.atan2(handle[1] + dy - cy, handle[0] + dx - cx);
            // E.g. handle 70,-60 from the centre dragged by 0,40: atan2 goes from about -40.6 to
            // -15.9 degrees, adding about 24.7. Java's % keeps the sign, so a negative angle stays
            // negative.
            mRotateAngle = (float) ((mRotateAngle + Math.toDegrees(after - before)) % 360);
        } else {
            // the drag in the highlight's own frame, along the dragged edges only
            float[] d = {dx, dy};
            // mapVectors ignores the turn's centre, so only the drag's direction is turned.
            turn(-mRotateAngle).mapVectors(d);
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
                d[0] = 0;
            }
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
                d[1] = 0;
            }
            // Dragging the left or top edge outward is a negative move, so the sign makes it
            // growth. growBy grows both opposite sides, e.g. the right edge dragged 10 image
            // pixels out turns 110..230 into 100..240.
            growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * d[0] * scale,
                    ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * d[1] * scale);
        }
        // The view rectangle is recomputed before the view redraws, so draw uses the new shape.
        invalidate();
        mView.invalidate();
    }

    /**
     * Moves the highlight, keeping it on the image.
     */
    private void moveBy(float dx, float dy) {
        mCropRect.offset(dx, dy);
        // A rectangle past the image's left or top is pushed back in. The next line does the same
        // for right and bottom, and it wins when the rectangle is wider than the image.
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));
    }

    /**
     * Grows the highlight about its centre by dx on each side and dy at the top and bottom, no
     * smaller than 25 image pixels and no larger than the image.
     */
    private void growBy(float dx, float dy) {
        final float minSize = 25F;
        // Lower bound keeps each side at least 25, e.g. a width of 30 lets it shrink by at most
        // 2.5 per side.
        dx = Math.max(dx, (minSize - mCropRect.width()) / 2);
        dy = Math.max(dy, (minSize - mCropRect.height()) / 2);
        // Upper bound, e.g. an image 300 wide and a crop 280 wide allow at most 10 per side.
        dx = Math.min(dx, (mImageRect.width() - mCropRect.width()) / 2);
        dy = Math.min(dy, (mImageRect.height() - mCropRect.height()) / 2);
        mCropRect.inset(-dx, -dy);
        // Growing about the centre can cross an image edge, so the rectangle is pushed back
        // inside.
        moveBy(0, 0);
    }
}
