package com.mg.verbalizer.adfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The phone's part in the tests: its cameras, and running its background work to the end.
 */
class Phone {

    static PausedExecutorService background;

    /**
     * A back camera (id 0) and a front camera (id 1) with the given preview and video sizes, such
     * as "1280x720,640x480"; null video sizes: the camera lists none.
     */
    static void cameras(String frontPreview, String frontVideo, String backPreview, String backVideo) {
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

    static int facing(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing;
    }

    /**
     * Starts the app from its launcher intent and runs the first-run setup to its end.
     */
    static MainActivity startApp() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        finishWork();
        return main;
    }

    /**
     * Runs the queued background tasks and what they post to the main thread.
     */
    static void finishWork() {
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }
}
