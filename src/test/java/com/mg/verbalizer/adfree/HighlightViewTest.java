/*
 * Checks the crop highlight against one fixed setup: a 100 pixel square at 100, 100 on a 400x300
 * image drawn at scale 2, so on the view it spans 200 to 400 both ways. Hit tests take view
 * coordinates and follow the image matrix as it is at the time. Drags and the crop rectangle are
 * in image pixels. The last test draws a crop view before and after a move to see that its clip
 * path holds only the highlight's current outline.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.mg.verbalizer.adfree.helpers.HighlightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighlightViewTest {

    /** A 100 pixel highlight at 100, 100 on a 400x300 image drawn at twice its size. */
    static HighlightView highlight() {
        // The plain view only hosts the highlight. setup takes the scale matrix, the image bounds
        // and the crop rectangle in image pixels.
        HighlightView hv = new HighlightView(new View(RuntimeEnvironment.getApplication()));
        Matrix matrix = new Matrix();
        matrix.setScale(2, 2);
        hv.setup(matrix, new RectF(0, 0, 400, 300), new RectF(100, 100, 200, 200), false, false);
        hv.setOval();
        return hv;
    }

    @Test
    public void hitsFollowTheDrawnHighlight() {
        HighlightView hv = highlight();
        // With scale 2 the crop from 100 to 200 is drawn from 200 to 400, so 300, 300 is its
        // centre and a hit there means a move.
        assertEquals(HighlightView.MOVE, hv.getHit(300, 300));
        // 200, 300 is on the drawn left edge at mid height. 200, 400 is the bottom left corner,
        // which sets both edge flags at once.
        assertEquals(HighlightView.GROW_LEFT_EDGE, hv.getHit(200, 300));
        assertEquals(HighlightView.GROW_LEFT_EDGE | HighlightView.GROW_BOTTOM_EDGE, hv.getHit(200, 400));
        // The top right corner, 400, 200, is the turning handle. 700, 550 lies well outside the
        // drawn square and hits nothing.
        assertEquals(HighlightView.ROTATE, hv.getHit(400, 200));
        assertEquals(HighlightView.GROW_NONE, hv.getHit(700, 550));

        // turned a quarter, the handle is at the bottom right
        hv.setRotateAngle(90);
        assertEquals(HighlightView.ROTATE, hv.getHit(400, 400));
        // the image moved: the highlight moved with it
        hv.postTranslate(300, 0);
        // A shift of 300 moves the drawn centre from 300, 300 to 600, 300.
        assertEquals(HighlightView.MOVE, hv.getHit(600, 300));
    }

    @Test
    public void dragsMoveGrowAndTurnInImagePixels() {
        HighlightView hv = highlight();
        // A drag of 40, -20 moves the rectangle by exactly that, so deltas count in image pixels,
        // not in the doubled view pixels.
        hv.handleMotion(HighlightView.MOVE, 40, -20);
        assertEquals(new RectF(120, 90, 220, 190), hv.mCropRect);
        // it stays on the image
        hv.handleMotion(HighlightView.MOVE, 1000, 0);
        // A push of 1000 stops when the right edge reaches the image's 400, and the width stays
        // 100.
        assertEquals(new RectF(300, 90, 400, 190), hv.mCropRect);

        hv = highlight();
        hv.handleMotion(HighlightView.GROW_LEFT_EDGE, -20, 0);
        // Pulling the left edge out by 20 widens the rectangle by 20 about its centre, 10 on each
        // side: 90 to 210.
        assertEquals(new RectF(90, 100, 210, 200), hv.mCropRect);
        // no smaller than 25 pixels, no larger than the image
        hv.handleMotion(HighlightView.GROW_TOP_EDGE, 0, 1000);
        // Pushing the top edge down by 1000 would turn the rectangle inside out; the height stops
        // at 25 instead.
        assertEquals(25f, hv.mCropRect.height(), 0.001f);
        hv.handleMotion(HighlightView.GROW_RIGHT_EDGE, 2000, 0);
        // The width is capped at the image's 400, so the left edge lands on 0. The height of 25
        // stays centred on 150, giving 137.5 to 162.5.
        assertEquals(new RectF(0, 137.5f, 400, 162.5f), hv.mCropRect);

        // the handle at the top right dragged down to the bottom right: a quarter turn
        hv = highlight();
        hv.handleMotion(HighlightView.ROTATE, 0, 200);
        assertEquals(90f, hv.getRotateAngle(), 0.01f);
    }

    @Test
    public void theCropViewClipsTheHighlightsWhereTheyAreNow() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        HighlightView hv = highlight();
        view.mHighlightViews.add(hv);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // The first draw fills the clip path with the outline at the old place before the move.
        view.draw(canvas);
        hv.postTranslate(300, 0);
        view.draw(canvas);

        // the outline of the earlier frame is gone
        RectF clipped = new RectF();
        RectF outline = new RectF();
        view.path.computeBounds(clipped, true);
        hv.getPath().computeBounds(outline, true);
        // Equal bounds mean each draw rebuilds the view's path from the highlights' current
        // outlines; a path that only grew would span both frames.
        assertEquals(outline, clipped);
    }
}
