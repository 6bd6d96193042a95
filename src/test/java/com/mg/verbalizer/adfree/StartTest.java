/*
 * Checks what the main screen's first launch does with a given set of cameras. That covers the
 * preview and video sizes it settles on, the values it stores, the tools it copies out of the
 * assets, and how the launch ends when no size fits or a camera can't be opened. Each test
 * declares its cameras through Host.cameras before Host.launch, because the setup reads them
 * during launch. CameraInUse replaces Camera.open for one test so that opening a chosen id fails
 * the way a busy camera service does.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.View;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import phone.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void firstRunCopiesToolsAndPicksTheSizeThatFitsTheDisplay() throws Exception {
        // The arguments are front preview, front video, back preview and back video. Only 1280x720
        // and 640x480 appear in every list, and the larger one is expected to win.
        Host.cameras("1280x720,640x480,320x240", "1280x720,640x480", "1280x720,640x480", null);
        MainActivity main = (MainActivity) Host.launch();
        MainApplication app = (MainApplication) main.getApplication();

        assertTrue(app.isInitialized());
        assertFalse(main.isFinishing());
        for (String tool : new String[] {"vproc", "aproc"}) {
            assertArrayEquals(IOUtils.toByteArray(main.getAssets().open("post5/" + tool)),
                    FileUtils.readFileToByteArray(new File(main.getDir("bin", 0), tool)));
        }
        // a 720x1280 display: 1280x720 fills its width and height exactly
        assertEquals(1280, app.getFrontSize().width);
        assertEquals(720, app.getBackSize().height);
        // The preview height is the chosen size's long side scaled so its short side fills the
        // 720-wide display: 1280 * 720 / 720 = 1280.
        assertEquals(1280, app.getPreviewHeight());
        // Host gives the front camera id 1, so the app is expected to start on the front camera.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, Host.facing(app.getActiveCamId()));

        SharedPreferences prefs = main.getSharedPreferences("com.mg.verbalizer.adfree.prefs", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("firstrun", true));
        // The stored activecam is 0 while the active camera is the front one, id 1, so this stored
        // number is not the camera id.
        assertEquals(0, prefs.getInt("activecam", -1));
        assertEquals(0, prefs.getInt("activeres", -1));
        assertEquals(1, prefs.getInt("activepitch", -1));

        assertEquals(View.VISIBLE, main.imageViewGallery.getVisibility());
        assertEquals(View.VISIBLE, main.imageViewCelebrity.getVisibility());
        // Gallery and search show, while the purchase button is expected to stay hidden.
        assertEquals(View.INVISIBLE, main.imageViewPurchase.getVisibility());
    }

    @Test
    public void onlySizesWhoseRatioBothCamerasShareAreKept() throws Exception {
        // the front camera records only 640x480, so the back camera's 1280x720 has no partner
        Host.cameras("1280x720,640x480", "640x480", "1280x720,640x480", null);
        MainApplication app = (MainApplication) Host.launch().getApplication();

        assertEquals(640, app.getFrontSize().width);
        assertEquals(640, app.getBackSize().width);
        // Same scaling as in the first test: the 480 short side fills the 720-wide display, so the
        // height is 640 * 720 / 480 = 960.
        assertEquals(640 * 720 / 480, app.getPreviewHeight());
    }

    @Test
    public void noUsableSizeEndsTheActivity() throws Exception {
        // 320x240 is the only size both cameras offer, and the launch is expected to reject it
        // with the generic error.
        Host.cameras("320x240", null, "320x240,176x144", null);
        MainActivity main = (MainActivity) Host.launch();

        assertEquals(MainActivity.ErrorInitType.GENERIC.getMsg(), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    /** The phone's camera service, while another app holds the camera with the id inUse. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        /**
         * -1 matches no camera id, so by default every open passes through. The field is static
         * because Robolectric calls the static shadow method with no instance.
         */
        static int inUse = -1;

        @Implementation
        protected static Camera open(int id) {
            if (id == inUse) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Any other id gets Robolectric's own camera shadow unchanged.
            return ShadowCamera.open(id);
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void aCameraInUseEndsTheActivity() throws Exception {
        Host.cameras("1280x720", null, "1280x720", null);
        // Must come after Host.cameras, which itself opens camera 1 to set its sizes and would
        // fail otherwise. It is reset right after launch so later opens work again.
        CameraInUse.inUse = 1;
        MainActivity main = (MainActivity) Host.launch();
        CameraInUse.inUse = -1;

        // The front camera's message is expected, since id 1 is the front camera.
        assertEquals(MainActivity.ErrorInitType.FRONT_CAMERA.getMsg(), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // the setup runs again on the next launch
        assertFalse(((MainApplication) main.getApplication()).isInitialized());
    }
}
