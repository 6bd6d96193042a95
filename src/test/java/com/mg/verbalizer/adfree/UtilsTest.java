/*
 * Checks helpers in Utils and LogUtils. Turning a bitmap in 90-degree steps must leave the shared
 * Utils.lastAngle so that rotate can rebuild the same picture from the original. Stored ids must
 * map back to their resolution and pitch values. Size lists, including a null one, must end up in
 * the Android log.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;

import com.mg.verbalizer.adfree.helpers.InvalidResolutionException;
import com.mg.verbalizer.adfree.pojos.EnumResolution;
import com.mg.verbalizer.adfree.pojos.EnumSoundPitch;
import com.mg.verbalizer.adfree.utils.LogUtils;
import com.mg.verbalizer.adfree.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void theRecordScreenRebuildsTheCropScreensTurnsFromLastAngle() {
        Bitmap original = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        original.setPixel(0, 0, Color.RED);
        // lastAngle is static and shared, so it is reset so that turns made elsewhere don't offset
        // the count.
        Utils.lastAngle = 0;
        Bitmap shown = original;
        for (int press = 1; press <= 5; press++) {
            shown = Utils.rotateImage(shown, 90);
        }
        // Five turns of 90 make 450, and 90 is expected, so the angle wraps at 360.
        assertEquals(90f, Utils.lastAngle, 0);
        Bitmap rebuilt = Utils.rotate(original, (int) Utils.lastAngle);
        // A 4x2 bitmap turned a quarter is 2 wide.
        assertEquals(2, rebuilt.getWidth());
        // The red top-left pixel landing at (1, 0), the top-right, shows a clockwise turn.
        assertEquals(Color.RED, rebuilt.getPixel(1, 0));
        assertTrue(rebuilt.sameAs(shown));
    }

    @Test
    public void storedIdsGiveBackTheirSettings() {
        for (EnumResolution res : EnumResolution.values()) {
            assertEquals(res, Utils.getResFromId(res.getValue()));
        }
        for (EnumSoundPitch pitch : EnumSoundPitch.values()) {
            assertEquals(pitch, Utils.getSoundFromId(pitch.getValue()));
        }
        // 3 is not a pitch id and is expected to give null rather than throw.
        assertNull(Utils.getSoundFromId(3));
        // Only the sign of each pitch is pinned: low below zero, normal zero, high above.
        assertTrue(Utils.getPitch(EnumSoundPitch.LOW) < 0);
        assertEquals(0, Utils.getPitch(EnumSoundPitch.NORMAL));
        assertTrue(Utils.getPitch(EnumSoundPitch.HIGH) > 0);
    }

    @Test
    public void logsGoThroughTheCrashReporterToTheAndroidLog() {
        Camera camera = Camera.open();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(1280, 720));
        LogUtils.logListSizes("Res sizes", sizes);
        // The null list is expected to add two entries, "Invalid res" and then one carrying an
        // InvalidResolutionException.
        LogUtils.logListSizes("Res sizes", null);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Because the null call adds two entries, the first call's line is third from the end.
        ShadowLog.LogItem sizesLine = logs.get(logs.size() - 3);
        assertEquals(Log.INFO, sizesLine.type);
        // The tag is expected to name the calling class and method, not LogUtils.
        assertEquals("UtilsTest.logsGoThroughTheCrashReporterToTheAndroidLog", sizesLine.tag);
        assertEquals("Res sizes: 640x480, 1280x720", sizesLine.msg);
        assertEquals("Invalid res", logs.get(logs.size() - 2).msg);
        assertTrue(logs.get(logs.size() - 1).throwable instanceof InvalidResolutionException);
    }
}
