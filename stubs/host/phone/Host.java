package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone's part under Robolectric: its cameras, starting the app from its launcher, and
 * running background work to its end.
 */
public class Host {

    public static PausedExecutorService background;

    /**
     * A back camera (id 0) and a front camera (id 1) with the given preview and video sizes, such
     * as "1280x720,640x480"; null video sizes: the camera lists none.
     */
    public static void cameras(String frontPreview, String frontVideo, String backPreview, String backVideo) {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, backPreview, backVideo);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, frontPreview, frontVideo);
    }

    private static void addCamera(int id, int facing, String preview, String video) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", preview);
        if (video != null) {
            parameters.set("video-size-values", video);
        }
        camera.setParameters(parameters);
        camera.release();
    }

    public static int facing(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing;
    }

    /**
     * Starts the app's launcher activity, as the phone's home screen does, and runs what it starts
     * in the background to its end.
     */
    public static Activity launch() throws Exception {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        finishWork();
        return activity;
    }

    /**
     * Runs the queued background tasks and what they post to the main thread.
     */
    public static void finishWork() {
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    /**
     * Runs the main thread, with its frames, until the condition holds; the image loader and the
     * tools work on threads of their own.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            finishWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
