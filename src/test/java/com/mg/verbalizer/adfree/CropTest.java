/*
 * Robolectric tests that drive the crop screen through its states. The first walks one session: it
 * moves and zooms the image, rotates it, cuts an oval, then moves, grows and turns the oval and
 * sets feathering. It then hands everything to the record screen, takes its answer back and leaves
 * through the confirm dialog. The second makes the record screen's answer arrive while the image
 * loader is paused, and checks that the state it asks for is applied once the image loads.
 * Positions are given in image pixels and mapped to the view, so they hold at any zoom.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.mg.verbalizer.adfree.helpers.HighlightView;
import com.mg.verbalizer.adfree.pojos.CropImageState;
import com.mg.verbalizer.adfree.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import phone.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CropTest {

    /**
     * Indexed below with Matrix.MSCALE_X, MTRANS_X and the like.
     */
    static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** A point of the image in view coordinates. */
    static float[] onView(CropImageView view, float x, float y) {
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        return point;
    }

    /**
     * Two fingers on a horizontal line about x, y, spread from fromSpan to toSpan in six equal
     * moves 20 ms apart, e.g. 400 to 600 at step 3 gives half 250, so fingers at x-250 and x+250.
     */
    static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        for (int step = 0; step <= 6; step++) {
            float half = (fromSpan + (toSpan - fromSpan) * step / 6) / 2;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - half;
            at[1].x = x + half;
            at[0].y = at[1].y = y;
            // The second finger goes down as pointer index 1, shifted into the action's index
            // bits.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                Phone.touch(view, MotionEvent.ACTION_DOWN, at[0].x, y);
            }
            view.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        Phone.touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void moveRotateCutAndDoneSendTheHolesToTheRecordScreen() throws Exception {
        Host.cameras("1280x720,640x480", null, "1280x720,640x480", null);
        MainActivity main = (MainActivity) Host.launch();
        CropActivity crop = Phone.pickIntoCropScreen(main, 400, 300);
        CropImageView view = (CropImageView) crop.findViewById(R.id.image);
        Host.waitFor(() -> view.mHighlightViews.size() == 1);

        // MOVE: a drag moves the image, a pinch zooms it
        float[] before = values(view.getImageMatrix());
        Phone.drag(view, 360, 600, 100, 40);
        float[] dragged = values(view.getImageMatrix());
        // A drag only translates, so each offset grows by exactly the drag.
        assertEquals(before[Matrix.MTRANS_X] + 100, dragged[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 40, dragged[Matrix.MTRANS_Y], 0.5f);
        pinch(view, 360, 600, 400, 600);
        // The span goes from 400 to 600, a factor of 1.5; the check asks only for more than 1.2.
        assertTrue(values(view.getImageMatrix())[Matrix.MSCALE_X] > dragged[Matrix.MSCALE_X] * 1.2f);

        // rotate turns the image a quarter each press
        crop.btnRotate.performClick();
        // The 400x300 photo turned a quarter is 300 wide.
        assertEquals(300, view.getBitmap().getWidth());
        assertEquals(90f, Utils.lastAngle, 0);

        // cut: one oval in the middle of the turned image, two fifths of its shorter side
        crop.btnCropAction.performClick();
        // Waits until the oval is in place before reading it.
        Host.waitFor(() -> view.mHighlightViews.get(0).mCropRect.left == 90);
        HighlightView hv = view.mHighlightViews.get(0);
        // Turned image 300x400: the shorter side is 300, two fifths of it is 120, and centred at
        // 150,200 that gives 90..210 by 140..260.
        assertEquals(new RectF(90, 140, 210, 260), hv.mCropRect);
        assertEquals(View.VISIBLE, crop.featherSize.getVisibility());
        assertEquals(View.GONE, crop.btnRotate.getVisibility());

        // dragging inside moves it, an edge grows it, the handle turns it
        float scale = values(view.getImageMatrix())[Matrix.MSCALE_X];
        // scale is view pixels per image pixel, so multiplying by it turns image distances into
        // drag lengths.
        float[] centre = onView(view, 150, 200);
        Phone.drag(view, centre[0], centre[1], 20 * scale, 0);
        // Moved 20 image pixels right, size unchanged.
        assertEquals(new RectF(110, 140, 230, 260), hv.mCropRect);
        float[] rightEdge = onView(view, 230, 200);
        Phone.drag(view, rightEdge[0], rightEdge[1], 10 * scale, 0);
        // Growth is about the centre: the right edge dragged 10 out also moves the left edge 10
        // out.
        assertEquals(new RectF(100, 140, 240, 260), hv.mCropRect);
        float[] handle = onView(view, 240, 140);
        Phone.drag(view, handle[0], handle[1], 0, 40 * scale);
        // Handle at 240,140 with the centre at 170,200: dragging it 40 down takes atan2 from about
        // -40.6 to -15.9 degrees, a turn of about 24.7.
        assertTrue(hv.getRotateAngle() > 10);

        crop.featherSize.setProgress(30);
        // The test expects one more than the bar's progress.
        assertEquals(31, HighlightView.FEATHER);

        // done sends all of it to the record screen
        crop.btnCropAction.performClick();
        // The second press of the same button is done, which starts the record screen for a
        // result.
        Intent record = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        ArrayList<Bundle> rects = (ArrayList<Bundle>) record.getSerializableExtra(RecordActivity.INTENT_EXTRA_RECTS);
        assertEquals(1, rects.size());
        // Bounds of the grown oval, 100..240 by 140..260, in image pixels.
        assertEquals(100f, rects.get(0).getFloat(RecordActivity.INTENT_EXTRA_RECTS_LEFT), 0);
        assertEquals(260f, rects.get(0).getFloat(RecordActivity.INTENT_EXTRA_RECTS_BOTTOM), 0);
        assertEquals(hv.getRotateAngle(), rects.get(0).getFloat(RecordActivity.INTENT_EXTRA_RECTS_ANGLE), 0);
        assertEquals(31, rects.get(0).getInt(RecordActivity.INTENT_EXTRA_RECTS_FEATHER));
        assertEquals(90f, record.getFloatExtra(RecordActivity.INTENT_EXTRA_IMG_ANGLE, 0), 0);
        assertEquals(crop.cachedImage.getAbsolutePath(), record.getStringExtra(CropActivity.INTENT_EXTRA_IMAGE_PATH));
        // All nine values must match, so the record screen can draw the image where the crop
        // screen did.
        assertArrayEquals(values(view.getImageMatrix()),
                values((Matrix) record.getParcelableExtra(RecordActivity.INTENT_EXTRA_IMG_DISPLAY_MATRIX)), 0);

        // the record screen's undo brings the crop screen back to MOVE
        shadowOf(crop).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra(CropActivity.INTENT_EXTRA_CROP_IMAGE_STATE, CropImageState.MOVE.getVal()));
        // An undo answer of MOVE brings the rotate button back.
        assertEquals(CropImageState.MOVE, crop.crntState);
        assertEquals(View.VISIBLE, crop.btnRotate.getVisibility());

        // back asks first
        crop.onBackPressed();
        assertFalse(crop.isFinishing());
        // The positive button confirms leaving, after which the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(crop::isFinishing);
    }

    @Test
    public void theRecordScreensAnswerBeforeTheImageHasLoadedIsKeptForIt() throws Exception {
        Host.cameras("1280x720,640x480", null, "1280x720,640x480", null);
        MainActivity main = (MainActivity) Host.launch();
        File image = Phone.photo(new File(main.getFilesDir(), "made-anew.png"), 400, 300);
        // the crop screen is made anew while the record screen is open, and gets its answer while
        // the image loader is still busy
        ImageLoader.getInstance().pause();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent(main, CropActivity.class)
                .putExtra(CropActivity.INTENT_EXTRA_IMAGE_PATH, Uri.fromFile(image).toString())).create().get();
        crop.onActivityResult(CropActivity.REQUEST_CODE_RECORD_ACTIVITY, Activity.RESULT_OK,
                new Intent().putExtra(CropActivity.INTENT_EXTRA_CROP_IMAGE_STATE, CropImageState.CUT.getVal()));
        // Resuming lets the load finish, and only then is the answer that arrived early applied.
        ImageLoader.getInstance().resume();
        Host.waitFor(() -> crop.cachedImage != null);

        assertEquals(CropImageState.CUT, crop.crntState);
        assertEquals(View.VISIBLE, crop.featherSize.getVisibility());
    }
}
