/*
 * Exercises the record screen from start to finish. Each test walks from a 400x300 gallery photo
 * through the crop screen to a record screen whose camera surface is ready. A recording is a real
 * one second video written by ffmpeg at the app's temp path, and rendering runs as background work
 * driven through Host. Results are checked in the output file, the screen's state, its progress
 * text and the intents and dialogs it raises. Some tests put a small shell script at getVProcPath
 * so they control what rendering reads.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.mg.verbalizer.adfree.pojos.CropImageState;
import com.mg.verbalizer.adfree.pojos.EnumSoundPitch;
import com.mg.verbalizer.adfree.pojos.RecordState;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import phone.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordTest {

    MainActivity main;
    RecordActivity record;

    @Before
    public void openRecordScreen() throws Exception {
        Host.cameras("1280x720,640x480", null, "1280x720,640x480", null);
        main = (MainActivity) Host.launch();
        record = Phone.recordScreen(Phone.pickIntoCropScreen(main, 400, 300));
    }

    /** Yes in the latest dialog; the click is handled before the work in the background goes on. */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click handler runs on the main looper, so that looper is idled before the background
        // work is finished.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Host.finishWork();
    }

    String progressText() {
        // Reads the progress view's private text field by reflection.
        return ReflectionHelpers.getField(record.progressRendering, "text");
    }

    /** Record, with the phone's recorder writing a real video, and stop. */
    void recordAndStop() throws Exception {
        // The screen must be in RECORD_OFF, reached by btnRecord3, before btnRecord2 starts
        // recording.
        record.btnRecord3.performClick();
        record.btnRecord2.performClick();
        assertEquals(RecordState.RECORD_ON, record.crntRecordState);
        assertTrue(record.cam.isRecording);
        // The recorder's file is written while recording is on, so the second press finds a real
        // video to stop on.
        Phone.recorderWrites(record.mApp.getCrntTempVideoPath());
        record.btnRecord2.performClick();
    }

    /** The colour at the view point x, y of the image, in a frame of the video. */
    static int pixel(Bitmap frame, Matrix display, float x, float y) {
        float[] point = {x, y};
        // Maps the view point through the display matrix into frame pixels; the result is
        // truncated to whole pixels.
        display.mapPoints(point);
        return frame.getPixel((int) point[0], (int) point[1]);
    }

    @Test
    public void heliumRecordingRendersTheImageWithItsHoleOverTheVideo() throws Exception {
        assertEquals(RecordState.INIT, record.crntRecordState);
        record.btnRecord3.performClick();
        // From INIT, btnRecord3 moves the screen to RECORD_OFF, where the sound options can be
        // opened.
        assertEquals(RecordState.RECORD_OFF, record.crntRecordState);
        record.btnRecord1.performClick();
        Host.waitFor(() -> record.isSoundOptionsPanelVis);
        record.textViewHelium.performClick();
        assertEquals(EnumSoundPitch.HIGH, record.mApp.getActiveSoundPitch());
        assertEquals(record.getResources().getColor(R.color.text_view_color_on), record.textViewHelium.getCurrentTextColor());
        Host.waitFor(() -> record.findViewById(R.id.layoutSoundOptions).getVisibility() == View.GONE);

        // Taken before recording, so it is the matrix that the crop screen handed over.
        Matrix display = record.getIntent().getParcelableExtra(RecordActivity.INTENT_EXTRA_IMG_DISPLAY_MATRIX);
        recordAndStop();
        // Rendering happens in the background work finished here.
        Host.finishWork();

        assertEquals(RecordState.RENDER_VIDEO_DONE, record.crntRecordState);
        assertEquals("100%", progressText());
        assertEquals(View.VISIBLE, record.imageViewPlay.getVisibility());
        File video = new File(record.mApp.getCrntVideoPath());
        // The video is saved in a Verbalizer folder under the public Movies folder.
        assertEquals(new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MOVIES), "Verbalizer"), video.getParentFile());
        // the name holds the hour of the day, so a morning's and an afternoon's videos differ
        assertEquals("16122026133005", record.mApp.dateFormat.format(new GregorianCalendar(2026, 11, 16, 13, 30, 5).getTime()));
        // the temp files are gone
        assertEquals(0, new File(record.mApp.getTempFolderPath()).list().length);

        File frame = new File(record.getCacheDir(), "frame.png");
        // Takes the first frame of the rendered video as a PNG to check its colours.
        Phone.run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        Bitmap picture = BitmapFactory.decodeFile(frame.getPath());
        // The frame is 720 pixels wide, not the recorder's 1280.
        assertEquals(720, picture.getWidth());
        // the hole in the middle of the image shows the green video, the rest the red image
        assertEquals(0xff, Color.green(pixel(picture, display, 200, 150)), 40);
        // At 30, 150 the frame shows the photo's red half: full red and almost no green.
        assertEquals(0xff, Color.red(pixel(picture, display, 30, 150)), 40);
        assertEquals(0, Color.green(pixel(picture, display, 30, 150)), 40);
        // helium: the 440 Hz tone is now higher
        File sound = new File(record.getCacheDir(), "sound.wav");
        Phone.run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), sound.getPath());
        String stat = Phone.run("sox", sound.getPath(), "-n", "stat");
        // (?s) lets the pattern span lines, so the whole sox report collapses to the number after
        // "Rough frequency".
        int frequency = Integer.parseInt(stat.replaceAll("(?s).*Rough\\s+frequency:\\s+(\\d+).*", "$1"));
        // The recorded tone is 440 Hz, so anything above 600 shows that the pitch was raised.
        assertTrue(frequency + " Hz", frequency > 600);

        // play, then replay, save and share
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + video.getPath()), "video/*");
        // Registers a player, so the play intent resolves on the phone.
        Phone.installAppFor(play);
        record.imageViewPlay.performClick();
        // Playing is started for result, and its return is what hides the play button.
        Intent played = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(play.getData(), played.getData());
        shadowOf(record).receiveResult(played, Activity.RESULT_OK, null);
        assertEquals(View.GONE, record.imageViewPlay.getVisibility());
        Host.waitFor(() -> record.isVideoOptionsPanelVis);
        record.textViewVideoReplay.performClick();
        assertEquals(play.getData(), shadowOf(record).getNextStartedActivity().getData());

        // Sharing needs the media store, since the shared address must come back with the content
        // scheme.
        Phone.mediaStore();
        record.textViewVideoShare.performClick();
        Intent chooser = shadowOf(record).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        record.textViewVideoSave.performClick();
        // Saving sends a media scan broadcast for the video file.
        Intent scan = shadowOf(record.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
        Intent back = shadowOf(record).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(video.exists());

        // the done dialog plays and shares too
        new RecordActivity.DoneDialogFragment().show(record.getSupportFragmentManager(), "done");
        Host.finishWork();
        View done = record.getSupportFragmentManager().findFragmentByTag("done").getView();
        done.findViewById(R.id.replay).performClick();
        assertEquals(play.getData(), shadowOf(record).getNextStartedActivity().getData());
        done.findViewById(R.id.share).performClick();
        share = shadowOf(record).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Here the share intent carries the file address itself, not a media store address.
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // back drops the video and returns to the main screen
        record.onBackPressed();
        yes();
        // Answering yes to back deletes the rendered video.
        assertFalse(video.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundPanelCameraOptionsAndTheWayBackToTheCropScreen() throws Exception {
        record.btnRecord3.performClick();
        // the sound panel closes on a touch outside it
        record.btnRecord1.performClick();
        Host.waitFor(() -> record.isSoundOptionsPanelVis);
        // A press and release at 100, 100 on the screen's root, outside the panel.
        Phone.touch(record.findViewById(R.id.mainRecord), MotionEvent.ACTION_DOWN, 100, 100);
        Phone.touch(record.findViewById(R.id.mainRecord), MotionEvent.ACTION_UP, 100, 100);
        Host.waitFor(() -> !record.isSoundOptionsPanelVis);
        record.btnRecord1.performClick();
        Host.waitFor(() -> record.isSoundOptionsPanelVis);
        record.textViewDeep.performClick();
        // The deep option is saved as pitch 2.
        assertEquals(2, prefs().getInt("activepitch", -1));

        // camera options: the back camera, then low resolution
        chooseCameraOption(R.id.spinnerCamera, 1);
        assertEquals(1, prefs().getInt("activecam", -1));
        // Choice 1 of the camera list is the back camera, and the recorder takes the back camera's
        // size.
        assertEquals(android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, Host.facing(record.mApp.getActiveCamId()));
        assertEquals(record.mApp.getBackSize(), record.cam.recordSize);
        chooseCameraOption(R.id.spinnerRes, 1);
        assertEquals(1, prefs().getInt("activeres", -1));

        // from INIT, cut goes back to the crop screen in CUT
        record.setupState(RecordState.INIT);
        record.btnRecord2.performClick();
        yes();
        assertTrue(record.isFinishing());
        // The crop screen is told through the result to open in CUT.
        assertEquals(CropImageState.CUT.getVal(), shadowOf(record).getResultIntent()
                .getIntExtra(CropActivity.INTENT_EXTRA_CROP_IMAGE_STATE, -1));
    }

    @Test
    @Config(shadows = StartTest.CameraInUse.class)
    public void aCameraThatCantBeOpenedClosesTheScreen() throws Exception {
        // another app holds the back camera when the user switches to it
        StartTest.CameraInUse.inUse = 0;
        record.btnRecord3.performClick();
        chooseCameraOption(R.id.spinnerCamera, 1);
        StartTest.CameraInUse.inUse = -1;

        assertEquals("Cannot open camera, try again", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isFinishing());
    }

    @Test
    public void aMissingImageClosesTheScreen() throws Exception {
        // A copy of the real record intent, except the image path points to a file that does not
        // exist.
        Intent intent = new Intent(record.getIntent()).putExtra(CropActivity.INTENT_EXTRA_IMAGE_PATH, "/gone.png");
        // the phone goes on to start the screen only if it is not finishing
        RecordActivity missing = Robolectric.buildActivity(RecordActivity.class, intent).create().get();

        assertEquals("The image couldn't be loaded probably a temporary file.", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    /** Opens the camera options dialog, chooses in one of its lists and waits for it to close. */
    void chooseCameraOption(int spinner, int position) throws InterruptedException {
        record.btnRecord3.performClick();
        // The options dialog opens in the background work, so that work is finished before its
        // spinner is touched.
        Host.finishWork();
        ((Spinner) record.cameraOptionsDialogFragment.getView().findViewById(spinner)).setSelection(position);
        // Choosing in a list closes the dialog, which the test waits for.
        Host.waitFor(() -> record.cameraOptionsDialogFragment.getDialog() == null);
    }

    android.content.SharedPreferences prefs() {
        // Mode 0 is private mode, the app's own preferences file.
        return record.getSharedPreferences("com.mg.verbalizer.adfree.prefs", 0);
    }

    @Test
    public void progressFollowsTheVideoToolsOutput() throws Exception {
        // The script reports 10 s of video, which at 30 frames a second is 300 frames. Frame 150
        // is half the pass, and 5 + 90 × 0.5 gives 50%; frame 300 is the whole pass, giving 95%.
        FileUtils.writeStringToFile(new File(record.mApp.getVProcPath()), "#!/bin/sh\n"
                + "echo '  Duration: 00:00:10.00, start: 0.000000, bitrate: 108 kb/s'\n"
                + "printf 'frame=  150 fps=30\\rframe=  300 fps=30\\n'\n", "UTF-8");
        recordAndStop();
        // Runs the rendering work first; the progress updates it posts wait on the main looper.
        Host.background.runAll();
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Runs the main looper one task at a time and records the text only when it changes, so
        // every step shows and none repeats.
        while (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(progressText())) {
                texts.add(progressText());
            }
        }
        // five to ninety-five percent for the one pass at normal pitch, 30 frames a second
        assertEquals(Arrays.asList("", "0.00%", "5.0%", "9.5%", "50.00%", "95.00%", "95.0%", "100%"), texts);
    }

    @Test
    public void aCodecErrorFromTheVideoToolEndsTheScreen() throws Exception {
        // The script prints only the encoder error line the render watches for.
        FileUtils.writeStringToFile(new File(record.mApp.getVProcPath()),
                "#!/bin/sh\necho 'Error while opening encoder - maybe incorrect codec parameters'\n", "UTF-8");
        recordAndStop();
        Host.finishWork();

        assertEquals("There was a problem processing the video. Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isFinishing());
        // A failed render leaves no temp files and clears the current video path.
        assertEquals(0, new File(record.mApp.getTempFolderPath()).list().length);
        assertNull(record.mApp.getCrntVideoPath());
    }

    @Test
    public void backWhileRenderingStopsItAndDropsItsFiles() throws Exception {
        record.mApp.setActiveSoundPitch(EnumSoundPitch.HIGH);
        recordAndStop();
        // Back is pressed with the render still running, since no background work has been
        // finished yet.
        record.onBackPressed();
        yes();

        // The state stays RENDER_VIDEO_ON, but the files are already gone and the main screen is
        // started.
        assertEquals(RecordState.RENDER_VIDEO_ON, record.crntRecordState);
        assertNull(record.mApp.getCrntVideoPath());
        assertEquals(0, new File(record.mApp.getTempFolderPath()).list().length);
        assertEquals(MainActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }
}
