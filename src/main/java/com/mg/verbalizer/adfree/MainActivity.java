/*
 * Serves as the app's start screen, turning the user's choice of a new photo, a gallery image or a
 * search result into one image path that is sent to CropActivity. On the first launch, and after
 * any setup that did not finish, ProgressTask runs off the main thread with a progress dialog. It
 * copies two bundled asset files to the paths MainApplication gives and opens each available
 * camera to read its sizes. It then picks one preview size per camera and a preview height, and
 * stores them in the shared MainApplication object. onCreate must store the display size in
 * MainApplication before the task starts, because the size choice reads it from there. The two
 * nested dialog fragments show fixed layouts, and one of them turns its buttons into view intents.
 */
package com.mg.verbalizer.adfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mg.verbalizer.adfree.helpers.InvalidResolution2Exception;
import com.mg.verbalizer.adfree.pojos.CropImageState;
import com.mg.verbalizer.adfree.utils.AppPreferences;
import com.mg.verbalizer.adfree.utils.LogUtils;
import com.mg.verbalizer.adfree.utils.NetworkUtil;
import com.mg.verbalizer.adfree.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Handles the clicks of all five image buttons in onClick, with this activity as their only
 * listener.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Result of ProgressTask.doInBackground; every value except NONE carries the message shown in
     * a long toast before the activity closes.
     */
    public enum ErrorInitType {
        NONE(""),
        BACK_CAMERA("Back camera already in use, please close apps that are using it."),
        FRONT_CAMERA("Front camera already in use, please close apps that are using it."),
        COPY_RESOURCES("Couldn't initialize app. Please restart."),
        GENERIC("Couldn't access camera, please close other apps that are using it.");
        ErrorInitType(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        private String msg;
    }

    /**
     * Shows the about layout in a dialog with no title, centred horizontally, on a transparent
     * background so that only the layout's own drawing is seen.
     */
    public static class InfoDialogFragment extends DialogFragment {

        MainApplication mApp;
        FragmentActivity parent;
        private View mRoot;

        public InfoDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The host activity and its application object are cast here, so this fragment is only
            // meant to be shown from a FragmentActivity whose application is a MainApplication.
            parent = (FragmentActivity) getActivity();
            mApp = (MainApplication) parent.getApplication();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mRoot = inflater.inflate(R.layout.dialog_about, container, false);
            return mRoot;
        }
    }

    /**
     * Shows the contact layout and opens the store page or a mail composer from its two buttons.
     */
    public static class ContactDialogFragment extends DialogFragment {

        FragmentActivity parent;
        private View mRoot;

        public ContactDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            parent = (FragmentActivity) getActivity();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
        }

        /**
         * Wraps the given string in an ACTION_VIEW intent, so the system picks the handler from
         * the URI scheme, for example a browser for a web address or a mail app for a mailto
         * address.
         */
        public void sendInfo(String val) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(val));
            startActivity(i);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mRoot = inflater.inflate(R.layout.dialog_contact, container, false);
            Button feedbackButton = (Button) mRoot.findViewById(R.id.feedback);
            Button reviewButton = (Button) mRoot.findViewById(R.id.review);
            reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendInfo("https://play.google.com/store/apps/details?id=com.mg.verbalizer.adfree");
                }
            });
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendInfo("mailto:support@app.example");
                }
            });
            return mRoot;
        }
    }

    /**
     * Runs the first-time setup. Its progress goes into a horizontal dialog from 0 to 100, and its
     * result is an ErrorInitType that onPostExecute acts on.
     */
    private class ProgressTask extends AsyncTask<Void, Integer, ErrorInitType> {

        private ProgressDialog dialog;
        private Activity activity;

        public ProgressTask(Activity activity) {
            this.activity = activity;
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please wait, setting up environment...");
            dialog.setIndeterminate(false);
            dialog.setMax(100);
            // The dialog cannot be dismissed by the user, so the main screen stays covered until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ErrorInitType errorInitType) {
            // finish() does not stop this method. The dialog dismissal and initDirs below still
            // run after an error.
            if (errorInitType != ErrorInitType.NONE) {
                toastInfo = Utils.displayToast(toastInfo, errorInitType.getMsg(), Toast.LENGTH_LONG, true, MainActivity.this);
                MainActivity.this.finish();
            }
            dialog.setMessage("Progress end");
            dialog.dismiss();
            // The storage folders are set up only after the dialog closes, and a failure here also
            // ends the activity, even when the camera setup succeeded.
            if (!mApp.initDirs()) {
                toastInfo = Utils.displayToast(toastInfo, "Cannot initialize storage options. Please try again!", Toast.LENGTH_SHORT, true, MainActivity.this);
                MainActivity.this.finish();
            }
            // The flag set here stops onCreate from starting the task again on later launches; a
            // setup that failed is left unset, so it runs again.
            mApp.setInitialized(errorInitType == ErrorInitType.NONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first published value is used; each publishProgress call below passes
            // exactly one.
            dialog.setProgress(values[0]);
        }

        @Override
        protected ErrorInitType doInBackground(Void... params) {
            int minProgress = 0;
            // The image loader's disk cache is emptied on every setup run, whether or not the
            // assets need copying.
            ImageLoader.getInstance().clearDiskCache();
            File fileVProc = new File(mApp.getVProcPath());
            File fileAProc = new File(mApp.getAProcPath());

            // Both tools are copied when either one is missing or a forced update is flagged, so
            // the pair is always written together.
            if (!fileVProc.exists() || !fileAProc.exists() || mApp.isForceUpdateAssets()) {
                try {
                    byte[] buf = new byte[1024];
                    int cnt;
                    long cntTotal = 0;
                    InputStream is = activity.getAssets().open(mApp.getVProcAssetsPath());
                    // The real file size is not read; this fixed estimate only scales the progress
                    // bar, and a larger file would push the value past the first half's share.
                    long totalFileSize = 9500000;
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(mApp.getVProcPath()));
                    while (true) {
                        cnt = is.read(buf);
                        if (cnt < 0) {
                            break;
                        }
                        cntTotal += cnt;
                        // The first file fills 0 to 40: at 4,750,000 bytes copied, 80 * 4,750,000
                        // / (2 * 9,500,000) gives 20.
                        publishProgress((int)((80 * cntTotal) / (2 * totalFileSize)));
                        os.write(buf, 0, cnt);
                    }
                    os.flush();
                    os.close();
                    is.close();
                    cntTotal = 0;
                    totalFileSize = 9000000;
                    is = activity.getAssets().open(mApp.getAProcAssetsPath());
                    os = new BufferedOutputStream(new FileOutputStream(mApp.getAProcPath()));
                    while (true) {
                        cnt = is.read(buf);
                        if (cnt < 0) {
                            break;
                        }
                        cntTotal += cnt;
                        // The second file fills 40 to 80 on top of the first file's share; at
                        // 4,500,000 of the 9,000,000 estimated bytes the bar shows 20 + 40 = 60.
                        publishProgress((int)((80 * cntTotal) / (2 * totalFileSize)) + 40);
                        os.write(buf, 0, cnt);
                    }
                    os.flush();
                    os.close();
                    is.close();
                    // The floor of 80 is set only when both copies finish; after an IOException
                    // the later steps start again from 0.
                    minProgress = 80;
                }
                catch (IOException e) {
                    LogUtils.e("proc", e);
                    // A partly copied tool is removed, so the next setup copies it again.
                    fileVProc.delete();
                    fileAProc.delete();
                }
            }
            mApp.updateAssetsVers();

            publishProgress(minProgress);

            Camera.Size sizeFront = null, sizeBack = null;
            List<Camera.Size> resSizesBack = null;
            SortedSet<Camera.Size> resSizesBackRatio = null;
            List<Camera.Size> resSizesFront = null;
            SortedSet<Camera.Size> resSizesFrontRatio = null;
            Camera camera = null;

            LogUtils.i("Screen size: w=" + mApp.getDisplayWidth() + ":h=" + mApp.getDisplayHeight());
            // Each camera step moves halfway to 100 from where the bar stands: after a full copy
            // 80 becomes 90 and then 95, and without a copy 0 becomes 50 and then 75.
            int progress = minProgress + (100 - minProgress) / 2;
            publishProgress(progress);
            if (mApp.frontCamAvail) {
                LogUtils.i("Front camera setup:");
                try {
                    // Opening fails with a RuntimeException when another process holds the camera,
                    // and then the whole setup returns the matching error at once.
                    camera = Camera.open(mApp.activeCam.frontId);
                    Camera.Parameters parameters = camera.getParameters();
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(270);
                    camera.setParameters(parameters);
                    // The sizes come from the preview and video lists passed together to
                    // Utils.getCameraSizes, read after the orientation settings are applied.
                    resSizesFront = Utils.getCameraSizes(parameters.getSupportedPreviewSizes(), parameters.getSupportedVideoSizes());
                }
                catch (RuntimeException ec) {
                    LogUtils.e("Camera opened by another process front camera", ec);
                    return ErrorInitType.FRONT_CAMERA;
                }
                finally {
                    if (camera != null) {
                        camera.release();
                    }
                }
                // Keeps sizes ordered by rising width, and a size equal in both width and height
                // to one already added is not added again.
                resSizesFrontRatio = new TreeSet<Camera.Size> (new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size c1, Camera.Size c2) {
                        return c1.width < c2.width ? -1 : c1.width == c2.width && c1.height == c2.height ? 0 : 1;
                    }
                });
            }
            progress += (100 - progress) / 2;
            publishProgress(progress);
            if (mApp.backCamAvail) {
                LogUtils.i("Back camera setup:");
                try {
                    camera = Camera.open(mApp.activeCam.backId);
                    Camera.Parameters parameters = camera.getParameters();
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(270);
                    camera.setParameters(parameters);
                    resSizesBack = Utils.getCameraSizes(parameters.getSupportedPreviewSizes(), parameters.getSupportedVideoSizes());
                    camera.release();
                }
                catch (RuntimeException ec) {
                    LogUtils.e("Camera opened by another process back camera", ec);
                    return ErrorInitType.BACK_CAMERA;
                }
                finally {
                    if (camera != null) {
                        camera.release();
                    }
                }
                resSizesBackRatio = new TreeSet<> (new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size c1, Camera.Size c2) {
                        return c1.width < c2.width ? -1 : c1.width == c2.width && c1.height == c2.height ? 0 : 1;
                    }
                });
            }
            // With both cameras, a size is kept only if the other camera has a size of the same
            // aspect ratio, tested by cross-multiplying: 640x480 and 1280x960 match because 640 *
            // 960 = 480 * 1280 = 614,400.
            if (resSizesFront != null && resSizesBack != null) {
                for (Camera.Size s1: resSizesFront) {
                    for (Camera.Size s2 : resSizesBack) {
                        if (s1.width * s2.height == s1.height * s2.width) {
                            resSizesBackRatio.add(s2);
                            resSizesFrontRatio.add(s1);
                        }
                    }
                }
            }
            else if (resSizesFront != null) {
                resSizesFrontRatio.addAll(resSizesFront);
            }
            else if (resSizesBack != null) {
                resSizesBackRatio.addAll(resSizesBack);
            }

            if (mApp.frontCamAvail) {
                LogUtils.logListSizes("Res sizes ratio front", resSizesFrontRatio);
            }
            if (mApp.backCamAvail) {
                LogUtils.logListSizes("Res sizes ratio back", resSizesBackRatio);
            }

            int minDiff, crntDiff;

            // camera sizes are landscape, so display height and width are swapped
            int h = mApp.getDisplayWidth(), w = mApp.getDisplayHeight();
            // minDiff is reset before each camera so that the front choice does not limit the back
            // choice.
            minDiff = Integer.MAX_VALUE;
            if (resSizesFrontRatio != null) {
                for (Camera.Size size : resSizesFrontRatio) {
                    // Sizes shorter than 480 or wider than 1300 are never chosen, whatever their
                    // ratio.
                    if (size.height < 480 || size.width > 1300) {
                        continue;
                    }
                    // A non-negative diff means the size's width/height ratio is no wider than
                    // w/h. On a 720x1280 display, 1280x720 gives 720 * 1280 - 1280 * 720 = 0 and
                    // wins, while 640x480 gives 153,600.
                    crntDiff = size.height * w - size.width * h;
                    // The diff is not scaled by size, so among sizes with the same ratio the
                    // smaller one scores lower: 640x480 gets 153,600 against 230,400 for 960x720.
                    // Because of <=, a tie goes to the size met later, which is the wider one.
                    if (crntDiff >= 0 && crntDiff <= minDiff) {
                        minDiff = crntDiff;
                        sizeFront = size;
                        LogUtils.i("Lower w:" + size.width + " h:" + size.height + " diff:" + crntDiff);

                    }
                }
                // This may store null when no size passes the filters. The later check then falls
                // back to the back camera or fails.
                mApp.setFrontSize(sizeFront);
                if (sizeFront != null) {
                    LogUtils.i("Front size: w=" + sizeFront.width + ":h=" + sizeFront.height);
                }
            }

            minDiff = Integer.MAX_VALUE;
            if (resSizesBackRatio != null) {
                for (Camera.Size size : resSizesBackRatio) {
                    if (size.height < 480 || size.width > 1300) {
                        continue;
                    }
                    crntDiff = size.height * w - size.width * h;
                    if (crntDiff >= 0 && crntDiff <= minDiff) {
                        minDiff = crntDiff;
                        sizeBack = size;
                        LogUtils.i("Lower w:" + size.width + " h:" + size.height + " diff:" + crntDiff);

                    }
                }
                mApp.setBackSize(sizeBack);
                if (sizeBack != null) {
                    LogUtils.i("Back size: w=" + sizeBack.width + ":h=" + sizeBack.height);
                }
            }

            if (sizeFront != null) {
                // The preview is scaled to the full display width h, keeping the size's ratio: a
                // 1280x720 size on a 720-pixel-wide display gives 1280 * 720 / 720 = 1280. The
                // front camera is used first when it has a size.
                mApp.previewHeight = (int) ((float) (sizeFront.width * h) / sizeFront.height);
            }
            else if (sizeBack != null) {
                mApp.previewHeight = (int) ((float) (sizeBack.width * h) / sizeBack.height);
            }
            else {
                try {
                    // The exception is thrown and caught at once, so it only reaches the log; the
                    // setup then reports GENERIC.
                    throw new InvalidResolution2Exception("Invalid res");
                }
                catch (InvalidResolution2Exception ex) {
                    LogUtils.e("Invalid res", ex);
                }
                return ErrorInitType.GENERIC;
            }
            LogUtils.i("Preview height " + mApp.previewHeight);
            publishProgress(100);
            return ErrorInitType.NONE;
        }
    }

    ImageView imageViewGallery, imageViewNewPic, imageViewCelebrity, imageViewInfo, imageViewPurchase;
    MainApplication mApp;
    boolean adVisible;
    Uri fileUri;
    private boolean adLoaded;
    /**
     * Not read anywhere in this class.
     */
    public static final String INTENT_EXTRA_RETURN_FROM_RECORD = "COM.MG.VERBALIZER.ADFREE.MAIN_ACTIVITY.RETURN_FROM_RECORD";
    private static final int PICK_FROM_CAMERA = 1, PICK_FROM_GALLERY = 2, PICK_FROM_SEARCH = 3;
    /**
     * Custom result code one above RESULT_FIRST_USER. Any result other than OK or CANCELED reaches
     * the failure toast in onActivityResult.
     */
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;
    /**
     * Each toast field is passed to Utils.displayToast and replaced by what it returns, so each
     * kind of message keeps its own toast from one call to the next.
     */
    Toast toastInfo, toastCelebImages, toastActivityResult;
    /**
     * Target file of the last camera capture, read back in onActivityResult when the camera
     * returns no data URI; the gallery path clears it.
     */
    File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adLoaded = false;

        if (AppPreferences.LOG_CRASHLYTICS) {
            Crashlytics.start(this);
        }

        mApp = (MainApplication)getApplication();

        imageViewGallery = (ImageView) findViewById(R.id.imageViewGallery);
        imageViewNewPic = (ImageView) findViewById(R.id.imageViewNewPic);
        imageViewCelebrity = (ImageView) findViewById(R.id.imageViewCelebrity);
        imageViewInfo = (ImageView) findViewById(R.id.imageViewInfo);
        imageViewPurchase = (ImageView) findViewById(R.id.imageViewPurchase);

        imageViewGallery.setOnClickListener(this);
        imageViewNewPic.setOnClickListener(this);
        imageViewCelebrity.setOnClickListener(this);
        imageViewInfo.setOnClickListener(this);
        imageViewPurchase.setOnClickListener(this);

        // The purchase button is hidden and falls to the default branch of onClick, so tapping it
        // does nothing.
        imageViewPurchase.setVisibility(View.INVISIBLE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Stored before ProgressTask starts because doInBackground reads the display size from
        // MainApplication to pick the preview sizes.
        mApp.setDisplayWidth(dm.widthPixels);
        mApp.setDisplayHeight(dm.heightPixels);

        // Runs only until a setup succeeds: onPostExecute sets the flag only when the result is
        // NONE.
        if (!mApp.isInitialized()) {
            new ProgressTask(this).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored with no message.
        if (resultCode == RESULT_CANCELED) {

        }
        else if (resultCode == RESULT_OK) {
            String imgPath = null;
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                // Camera and gallery both use the returned data URI first.
                case PICK_FROM_GALLERY:
                    if (data != null && data.getData() != null) {
                        imgPath = data.getData().toString();
                    }
                    // the camera writes to photoFile and may return no data URI
                    if (imgPath == null && photoFile != null) {
                        imgPath = "file://" + photoFile.getAbsolutePath();
                    }
                    break;
                case PICK_FROM_SEARCH:
                    if (data == null) {
                        return;
                    }
                    // A search result sends the image location as a string extra instead of a data
                    // URI.
                    imgPath = data.getStringExtra(SearchActivity.INTENT_EXTRA_IMAGE_PATH);
                    break;
            }
            // Reached as null also when the request code is unknown, or when a capture returned no
            // data and photoFile is unset.
            if (imgPath == null) {
                toastActivityResult = Utils.displayToast(toastActivityResult, "The image couldn't be loaded probably a temporary file.", Toast.LENGTH_SHORT, true, this);
                return;
            }
            Intent i = new Intent(MainActivity.this, CropActivity.class);
            // Only photos taken with the camera are marked for mirroring.
            i.putExtra(CropActivity.INTENT_EXTRA_IMAGE_MIRROR, requestCode == PICK_FROM_CAMERA);
            i.putExtra(CropActivity.INTENT_EXTRA_IMAGE_PATH, imgPath);
            i.putExtra(CropActivity.INTENT_EXTRA_CROP_IMAGE_STATE, CropImageState.MOVE.getVal());
            startActivity(i);
        }
        else {
            toastActivityResult = Utils.displayToast(toastActivityResult, "The image couldn't be loaded probably a temporary file.", Toast.LENGTH_SHORT, true, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewGallery:
                doPickPhotoAction();
                break;
            case R.id.imageViewNewPic:
                doTakePhotoAction();
                break;
            case R.id.imageViewCelebrity:
                // The image search needs a network connection, checked before SearchActivity
                // opens; without it only a short toast is shown.
                if (!NetworkUtil.isConnected(this)) {
                    toastCelebImages = Utils.displayToast(toastCelebImages, "You must have a valid internet connection to use this feature!", Toast.LENGTH_SHORT, false, this);
                    break;
                }
                Intent i = new Intent(this, SearchActivity.class);
                startActivityForResult(i, PICK_FROM_SEARCH);
                break;
            case R.id.imageViewInfo:
                showInfoDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doPickPhotoAction() {
        // Clearing photoFile keeps a file left by an earlier capture from being used as the
        // fallback for a gallery result.
        photoFile = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // When no app can handle the request, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, PICK_FROM_GALLERY);
        }
    }

    public void doTakePhotoAction() {
        String status = Environment.getExternalStorageState();
        // The capture file lives in external cache storage, so the camera path is open only while
        // that storage is mounted; otherwise an alert shows the current state.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            boolean success = true;
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            try {
                // createTempFile adds its own unique part to the timestamped prefix, so two
                // captures in the same second still get separate files.
                photoFile = File.createTempFile(AppPreferences.IMAGE_CAPTURED_DEFNAME_PREFIX + timeStamp, AppPreferences.IMAGE_CAPTURED_DEFNAME_SUFFIX, getExternalCacheDir());
            } catch (IOException ex) {
                LogUtils.e("Could not create file.", ex);
                success = false;
            }

            if (!success) {
                toastInfo = Utils.displayToast(toastInfo, "Cannot take photo. Please try again!", Toast.LENGTH_SHORT, true, this);
                return;
            }

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera app to write the full image into photoFile, which
            // onActivityResult falls back to when no data URI comes back.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);

        }
        else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage("External Storeage (SD Card) is required.\n\nCurrent state: " + status).setCancelable(true).create().show();
        }
    }

    void showInfoDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Create and show the dialog.
        InfoDialogFragment infoFrag = new InfoDialogFragment();
        // The same style resource is passed as both the style and the theme argument.
        infoFrag.setStyle(R.style.DialogEditSlideAnim, R.style.DialogEditSlideAnim);
        // The tag names this fragment in the support fragment manager.
        infoFrag.show(fm, "dialogDone");
    }

    void showContactDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Create and show the dialog.
        ContactDialogFragment contactFrag = new ContactDialogFragment();
        contactFrag.setStyle(R.style.DialogEditSlideAnim, R.style.DialogEditSlideAnim);
        // Shown under the tag "dialogContact" in the support fragment manager; onClick in this
        // class does not open it.
        contactFrag.show(fm, "dialogContact");
    }

    /**
     * Shows a message with a single OK button whose null listener only closes the dialog.
     */
    void alert(String messageText) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(messageText);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
}
