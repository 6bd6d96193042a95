/*
 * Drives the main screen through its ways to an image and through its dialogs, each test on a
 * fresh launch with two cameras and mounted storage. Gallery and camera requests are answered by
 * hand through the activity's shadow. The crop screen they lead to is then built from the intent
 * the main screen started, so a test sees both the request and what the crop screen made of it.
 * Test photos are red on the left and blue on the right, so the colour at x 10 tells whether the
 * image was mirrored.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import phone.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {

    MainActivity main;
    ShadowActivity shadowMain;

    @Before
    public void startApp() throws Exception {
        // The cameras are set before launch because Host.launch creates the main screen right
        // after.
        Host.cameras("1280x720,640x480", null, "1280x720,640x480", null);
        // Mounted storage is the starting state. cameraPhotoNeedsMountedStorage switches it off to
        // reach the other path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = (MainActivity) Host.launch();
        shadowMain = shadowOf(main);
    }

    @Test
    public void galleryPickOpensTheCropScreenWithThatImage() throws Exception {
        CropActivity crop = Phone.pickIntoCropScreen(main, 400, 300);
        // pickIntoCropScreen already took the crop screen's intent, so the next started one left
        // is the gallery request.
        Intent asked = shadowMain.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());

        // The crop view holds the picked photo at its full 400 pixel width.
        assertEquals(400, ((CropImageView) crop.findViewById(R.id.image)).getBitmap().getWidth());
        // not mirrored: red stays on the left
        assertEquals(Color.RED, ((CropImageView) crop.findViewById(R.id.image)).getBitmap().getPixel(10, 150));
        assertEquals(View.VISIBLE, crop.btnRotate.getVisibility());

        // a cancelled pick does nothing, a failed one says so
        main.imageViewGallery.performClick();
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After the cancel, the latest started intent is the pick itself, so no crop screen was
        // started.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowMain.getNextStartedActivity().getAction());
        main.imageViewGallery.performClick();
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, MainActivity.RESULT_FAILED, null);
        assertEquals("The image couldn't be loaded probably a temporary file.", ShadowToast.getTextOfLatestToast());
        // A failed pick also starts no crop screen, only the toast.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowMain.getNextStartedActivity().getAction());
    }

    @Test
    public void cameraPhotoOpensTheCropScreenMirrored() throws Exception {
        // The media store must exist before the click, since the camera request hands the camera
        // app a file address that Android asks the store to scan.
        Phone.mediaStore();
        main.imageViewNewPic.performClick();
        Intent asked = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into the app's external cache folder.
        assertEquals(main.getExternalCacheDir(), new File(output.getPath()).getParentFile());

        // the camera app writes the photo where it was asked to and returns no data
        Phone.photo(new File(output.getPath()), 400, 300);
        shadowMain.receiveResult(asked, Activity.RESULT_OK, null);

        Intent cropIntent = shadowMain.getNextStartedActivity();
        // A camera photo reaches the crop screen with the mirror flag set.
        assertTrue(cropIntent.getBooleanExtra(CropActivity.INTENT_EXTRA_IMAGE_MIRROR, false));
        CropActivity crop = Phone.cropScreen(cropIntent);
        // Mirroring swaps the halves, so the blue right half now shows at x 10.
        assertEquals(Color.BLUE, ((CropImageView) crop.findViewById(R.id.image)).getBitmap().getPixel(10, 150));
    }

    @Test
    public void cameraPhotoNeedsMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.imageViewNewPic.performClick();

        // Without mounted storage no camera request is made at all.
        assertNull(shadowMain.getNextStartedActivityForResult());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // The dialog's message ends with the storage state that stopped the photo.
        assertTrue(message.getText().toString().endsWith("Current state: " + Environment.MEDIA_UNMOUNTED));
    }

    @Test
    public void infoButtonShowsTheAboutDialog() throws Exception {
        main.imageViewInfo.performClick();
        // The dialog fragment is added asynchronously, so the test waits until its tag can be
        // found.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialogDone") != null);

        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogDone");
        assertTrue(about.getDialog().isShowing());
        // innerText gathers the text of the dialog's views, which here is only the info text.
        assertEquals(main.getString(R.string.info_text), shadowOf(about.getView()).innerText());
    }

    @Test
    public void contactDialogOpensTheStorePageAndAMail() throws Exception {
        main.showContactDialog();
        // Same wait as for the about dialog: the fragment appears only once the fragment manager
        // has run.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialogContact") != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("dialogContact").getView();

        dialog.findViewById(R.id.review).performClick();
        Intent review = shadowMain.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review button opens the store page for this very package.
        assertEquals("https://play.google.com/store/apps/details?id=com.mg.verbalizer.adfree", review.getDataString());

        dialog.findViewById(R.id.feedback).performClick();
        // The feedback button starts a mail intent.
        assertEquals("mailto:support@app.example", shadowMain.getNextStartedActivity().getDataString());
    }
}
