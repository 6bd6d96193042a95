/*
 * Stands in for the phone and the user in the screen tests. It makes test photos and videos,
 * answers the app's requests as other apps would, and walks from the main screen through the crop
 * screen to the record screen. Each step of the walk takes a screen's request from its Robolectric
 * shadow and answers it with receiveResult. The next screen is then built by hand from the intent
 * the previous one started. Outside tools run as processes, so recorderWrites needs ffmpeg on the
 * machine.
 */
package com.mg.verbalizer.adfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import phone.Host;

/**
 * The phone's part in the tests beside phone.Host: its apps, photos and recorder, and the user's
 * way through the app's screens.
 */
class Phone {

    /**
     * The user picks a photo made for the test from the gallery; the crop screen opens and loads
     * it.
     */
    static CropActivity pickIntoCropScreen(MainActivity main, int width, int height) throws Exception {
        ShadowActivity shadowMain = shadowOf(main);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Registers an app for the pick intent, so the gallery request resolves on the phone.
        installAppFor(pick);
        File image = photo(new File(main.getFilesDir(), "picked.png"), width, height);
        main.imageViewGallery.performClick();
        // Answers the gallery request as a gallery app would, with the photo's file address as the
        // result data.
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // The crop intent is the latest one started after the result, so it is the one taken here.
        return cropScreen(shadowMain.getNextStartedActivity());
    }

    /**
     * The crop screen started by this intent, above the main screen in the task, once its image
     * has loaded.
     */
    static CropActivity cropScreen(Intent cropIntent) throws InterruptedException {
        // setup carries the activity through create, start and resume before the test uses it.
        final CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // Marks the crop screen as not the task root, since it sits above the main screen.
        shadowOf(crop).setIsTaskRoot(false);
        // The image loads off the main thread, so the test polls until the cached image is set.
        Host.waitFor(() -> crop.cachedImage != null);
        return crop;
    }

    /**
     * From the crop screen's done in CUT state (one hole) to the record screen, whose camera
     * preview surface the phone then makes.
     */
    static RecordActivity recordScreen(CropActivity crop) throws Exception {
        final CropImageView view = (CropImageView) crop.findViewById(R.id.image);
        // The crop action is pressed only once the single highlight exists.
        Host.waitFor(() -> view.mHighlightViews.size() == 1);
        // It takes two presses of the crop action before the crop screen has a record request
        // started for result, which the next lines read.
        crop.btnCropAction.performClick();
        crop.btnCropAction.performClick();
        Intent recordIntent = shadowOf(crop).getNextStartedActivityForResult().intent;
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordIntent).setup().get();
        shadowOf(record).setIsTaskRoot(false);
        SurfaceHolder holder = record.mSurfaceView.getHolder();
        // The fake holder never raises its callbacks itself. Each one is told the surface was
        // created and then changed to the view's size, the order a real surface follows.
        for (SurfaceHolder.Callback callback : shadowOf(record.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, record.mSurfaceView.getWidth(), record.mSurfaceView.getHeight());
        }
        // Lets the background work started by the new surface finish before the record screen is
        // returned.
        Host.finishWork();
        return record;
    }

    /**
     * What the phone's recorder writes: a second of bright green 1280x720 video with a 440 Hz tone.
     */
    static void recorderWrites(String path) throws Exception {
        // Two generated inputs, a solid colour at 30 frames a second and a sine tone, cut to one
        // second. -shortest ends the file with the shorter stream, and -y overwrites an older file
        // at path.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=lime:size=1280x720:rate=30", "-f", "lavfi",
                "-i", "sine=frequency=440:sample_rate=44100", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", path);
    }

    /**
     * Runs a command of the machine's and returns what it printed.
     */
    static String run(String... command) throws Exception {
        // stderr is merged into stdout, so one read gets everything the tool printed, errors
        // included.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a tool that prints a lot cannot stall
        // on a full pipe.
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            // A nonzero exit fails the test with the tool's own output as the message.
            throw new AssertionError(out);
        }
        return out;
    }

    /**
     * A touch of one finger on the view at x, y.
     */
    static void touch(View view, int action, float x, float y) {
        // Both times are 0 and there are no meta keys. The event is recycled after dispatch,
        // returning it to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger pressed at from and dragged by dx, dy in steps, then lifted.
     */
    static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Four moves at quarter steps: from x 100 with dx 40 the finger passes 110, 120, 130 and
        // 140, and is lifted at 140.
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * An app of the phone's (gallery, video player) that handles this intent.
     */
    static void installAppFor(Intent intent) {
        // The package and class names only give the package manager something to return for this
        // intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.phone.app";
        info.activityInfo.name = "com.phone.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * A photo made for the test: its left half red, its right half blue.
     */
    static File photo(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns from width / 2 on turn blue; with an odd width such as 401, columns 200 to 400
        // are blue, so the right half gets the extra column.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Creates the parent folders first, so the file can be written into a folder that does not
        // exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG keeps the exact red and blue that the colour checks read back.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The phone's media store, which Android asks to scan a file:// photo address that an app
     * built for an old Android hands to the camera app (a scanned file keeps its file address),
     * and where the app adds its videos (each gets the next row's address).
     */
    static void mediaStore() {
        // Registered under the authority "media", so the app's media store calls reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /**
     * Just enough of a media store for the app. call answers a scan with the file's own address
     * under EXTRA_STREAM, and insert gives rows their ids in turn. Queries find nothing, and
     * nothing is ever deleted or updated.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Number of rows inserted so far; it lives as long as the provider does.
         */
        int rows;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is taken as the file's path, and its file address goes back unchanged.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The count goes up before use, so the first insert gets id 1, the next 2.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
