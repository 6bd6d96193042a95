/*
 * Loads an image from a path extra with the universal image loader, shows it in a CropImageView,
 * and lets the user pan, zoom and rotate it (MOVE) and then place an oval crop highlight (CUT).
 * onCreate only starts the load. onLoadingComplete decodes the disk-cached file, builds the
 * CropViewAttacher and applies the pending state, so the attacher and cachedImage exist only after
 * a successful load. The crop button moves MOVE to CUT; in CUT it sends every highlight's
 * rectangle, angle and feather, plus the image angle, file path, mirror flag and display matrix,
 * to RecordActivity for a result. The inner attacher reads crntState to decide whether touches pan
 * and zoom the image or edit highlights.
 */
package com.mg.verbalizer.adfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mg.verbalizer.adfree.helpers.HighlightView;
import com.mg.verbalizer.adfree.helpers.ParcelableMatrix;
import com.mg.verbalizer.adfree.helpers.imageviewtouch.PhotoViewAttacher;
import com.mg.verbalizer.adfree.pojos.CropImageState;
import com.mg.verbalizer.adfree.utils.LogUtils;
import com.mg.verbalizer.adfree.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Screen that drives the load, the two crop states and the hand-off to RecordActivity; it is also
 * the load listener for its own image request.
 */
public class CropActivity extends MonitoredActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLoadingListener {
    /**
     * The crop state is read from the starting intent and from RecordActivity's result, and falls
     * back to MOVE when absent.
     */
    public static final String INTENT_EXTRA_CROP_IMAGE_STATE = "COM.MG.VERBALIZER.ADFREE.CROPIMAGE.CROP_IMAGE_STATE";
    public static final String INTENT_EXTRA_IMAGE_PATH = "COM.MG.VERBALIZER.ADFREE.CROPIMAGE.IMAGE_PATH";
    /**
     * The mirror flag is applied when decoding the cached file and is forwarded unchanged to
     * RecordActivity.
     */
    public static final String INTENT_EXTRA_IMAGE_MIRROR = "COM.MG.VERBALIZER.ADFREE.CROPIMAGE.IMAGE_MIRROR";

    /**
     * Stays null until onLoadingComplete, which is how onActivityResult tells whether the image
     * has loaded yet.
     */
    private CropViewAttacher cropViewAttacher;
    private CropImageView mImageView;
    ImageView btnCropAction;
    /**
     * Current crop state, also read by CropViewAttacher.onTouch to route touches.
     */
    CropImageState crntState;
    SeekBar featherSize;
    ImageView btnRotate;
    Toast toastInfo;
    public static final int REQUEST_CODE_RECORD_ACTIVITY = 1;
    MainApplication mApp;
    LinearLayout layoutLoadImage;


    /**
     * Besides wiring views, it sets a software layer on the image view by reflection, so a failed
     * lookup or call is only logged and creation goes on.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.cropimage);
        mApp = (MainApplication)getApplication();
        // A positive preview height from the application overrides the crop area's height; zero or
        // less keeps the layout's own height.
        if (mApp.getPreviewHeight() > 0)
        {
            RelativeLayout layoutCrop = (RelativeLayout)findViewById(R.id.layoutCrop);
            RelativeLayout.LayoutParams layoutCropNewParams = (RelativeLayout.LayoutParams) layoutCrop.getLayoutParams();
            layoutCropNewParams.height = mApp.getPreviewHeight();
            layoutCrop.setLayoutParams(layoutCropNewParams);
        }

        // Reset so the image angle sent to RecordActivity starts from zero for this screen.
        Utils.lastAngle = 0.0F;

        featherSize = (SeekBar)findViewById(R.id.feather_size);
        featherSize.setOnSeekBarChangeListener(this);
        mImageView = (CropImageView) findViewById(R.id.image);

        btnCropAction = (ImageView)findViewById(R.id.btnCropAction);
        btnCropAction.setOnClickListener(this);
        btnRotate = (ImageView)findViewById(R.id.btnRotate);
        btnRotate.setOnClickListener(this);
        layoutLoadImage = (LinearLayout)findViewById(R.id.layoutLoadImage);

        try {
            Class[] paramTypes = new Class[2];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Paint.class;

            Method setLayerType = mImageView.getClass().getMethod("setLayerType", paramTypes);

            // software layer, no paint
            setLayerType.invoke(mImageView,
                    new Object[] { View.LAYER_TYPE_SOFTWARE, null });
        } catch (InvocationTargetException e) {
            LogUtils.e("reflection", e);
        } catch (NoSuchMethodException e) {
            LogUtils.e("reflection", e);
        } catch (IllegalArgumentException e) {
            LogUtils.e("reflection", e);
        } catch (IllegalAccessException e) {
            LogUtils.e("reflection", e);
        }

        crntState = CropImageState.MOVE;
        seekBarState = SeekBarState.Feather;

        // Without extras there is no image path, so the screen closes at once.
        if (getIntent().getExtras() != null)
        {
            // The request targets 800x800 and enables disk caching; disk caching matters because
            // onLoadingComplete reads the cached file, not the delivered bitmap.
            ImageLoader.getInstance().loadImage(getIntent().getStringExtra(INTENT_EXTRA_IMAGE_PATH), new ImageSize(800, 800), new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).build(), this);
            crntState = CropImageState.findByVal(getIntent().getIntExtra(INTENT_EXTRA_CROP_IMAGE_STATE, CropImageState.MOVE.getVal()));
        } else{
            finish();
        }
    }

    public enum SeekBarState{
        Feather, Rotate
    }

    SeekBarState seekBarState;


    /**
     * Feather mode sets feathering to progress + 1 on every highlight, so progress 0 gives 1 and
     * the 15 set by addOverlay gives 16. Rotate mode focuses each highlight and sets its angle to
     * 180 - progress, so progress 90 gives 90 and progress 0 gives 180. Both paths dereference
     * cropViewAttacher, so they need the image to have loaded.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (seekBarState == SeekBarState.Feather) {
            for (int i = 0; i < cropViewAttacher.getCropImageView().mHighlightViews.size(); i++) {
                HighlightView hv = cropViewAttacher.getCropImageView().mHighlightViews.get(i);
                hv.setFeathering(progress+1);
                hv.invalidate();
            }

            mImageView.invalidate();
        }
        else if (seekBarState == SeekBarState.Rotate)
        {
            for (int i = 0; i < cropViewAttacher.getCropImageView().mHighlightViews.size(); i++) {
                HighlightView hv = cropViewAttacher.getCropImageView().mHighlightViews.get(i);
                hv.setFocus(true);
                if (hv.hasFocus())
                {
                    hv.setRotateAngle(180 - progress);
                    mImageView.invalidate();
                }
            }
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    /**
     * Asks for confirmation; only "Yes" runs the normal back behaviour, "No" just closes the
     * dialog.
     */
    @Override
    public void onBackPressed(){
        new AlertDialog.Builder(this)
                .setTitle("Notice")
                .setMessage("Are you sure you want to go back?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CropActivity.super.onBackPressed();
                    }
                })
                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RecordActivity hands back the state this screen should return to. Before the image has
        // loaded it is only kept, and onLoadingComplete applies it.
        if ( requestCode == REQUEST_CODE_RECORD_ACTIVITY && resultCode == RESULT_OK)
        {
            // A missing extra in the result falls back to MOVE.
            CropImageState state = CropImageState.findByVal(data.getIntExtra(INTENT_EXTRA_CROP_IMAGE_STATE, CropImageState.MOVE.getVal()));
            if (cropViewAttacher == null) {
                crntState = state;
            } else {
                setupState(state);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the displayed bitmap and then clears the view so it is not drawn from a
        // recycled bitmap.
        if (mImageView.getBitmap() != null) {
            mImageView.getBitmap().recycle();
            mImageView.setImageBitmap(null);
        }
    }
    /**
     * Rotate turns the image by 90 degrees; the crop button moves MOVE to CUT, and in CUT launches
     * RecordActivity. Both need the attacher, so they rely on the image having loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnRotate:
            {
                cropViewAttacher.rotateImageView(90);
                break;
            }
            case R.id.btnCropAction:
            {
                switch (crntState)
                {
                    case MOVE:
                    {
                        setupState(CropImageState.CUT);
                        break;
                    }
                    case CUT:
                    {
                        Intent intent = new Intent(CropActivity.this, RecordActivity.class);


                        // One Bundle per highlight; the rectangle comes from mCropRect, which
                        // addOverlay first builds in the bitmap's pixel size.
                        ArrayList<Bundle> rectsBundles = new ArrayList<>();
                        for (HighlightView hv : cropViewAttacher.getCropImageView().mHighlightViews) {

                            Bundle rectangleBundle = new Bundle();
                            rectangleBundle.putFloat(RecordActivity.INTENT_EXTRA_RECTS_TOP, hv.mCropRect.top);
                            rectangleBundle.putFloat(RecordActivity.INTENT_EXTRA_RECTS_LEFT, hv.mCropRect.left);
                            rectangleBundle.putFloat(RecordActivity.INTENT_EXTRA_RECTS_RIGHT, hv.mCropRect.right);
                            rectangleBundle.putFloat(RecordActivity.INTENT_EXTRA_RECTS_BOTTOM, hv.mCropRect.bottom);
                            rectangleBundle.putFloat(RecordActivity.INTENT_EXTRA_RECTS_ANGLE, hv.getRotateAngle());
                            // The feather value sent is the class-wide HighlightView.FEATHER, read
                            // once per highlight.
                            rectangleBundle.putInt(RecordActivity.INTENT_EXTRA_RECTS_FEATHER, HighlightView.FEATHER);
                            rectsBundles.add(rectangleBundle);
                        }
                        intent.putExtra(RecordActivity.INTENT_EXTRA_RECTS, rectsBundles);
                        intent.putExtra(RecordActivity.INTENT_EXTRA_IMG_ANGLE, Utils.lastAngle);
                        // cachedImage is the disk-cache file found in onLoadingComplete, so
                        // RecordActivity gets the same file this screen decoded.
                        intent.putExtra(INTENT_EXTRA_IMAGE_PATH, cachedImage.getAbsolutePath());
                        intent.putExtra(INTENT_EXTRA_IMAGE_MIRROR, this.getIntent().getBooleanExtra(INTENT_EXTRA_IMAGE_MIRROR, false));
                        // The attacher's current draw matrix is wrapped so it can travel as a
                        // Parcelable extra.
                        intent.putExtra(RecordActivity.INTENT_EXTRA_IMG_DISPLAY_MATRIX, new ParcelableMatrix(cropViewAttacher.getDrawMatrix()));

                        //start the activity
                        startActivityForResult(intent, REQUEST_CODE_RECORD_ACTIVITY);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * MOVE shows the rotate button, hides the feather bar and hides highlights; CUT does the
     * reverse and switches the button to "done". Both call into cropViewAttacher, so this must not
     * run before onLoadingComplete.
     */
    public void setupState(CropImageState nextState)
    {
        crntState = nextState;
        switch (crntState)
        {
            case MOVE:
            {
                toastInfo = Utils.displayToast(toastInfo, "Drag to move or pinch to zoom on your image.", Toast.LENGTH_SHORT, true, this);
                btnRotate.setVisibility(View.VISIBLE);
                featherSize.setVisibility(View.GONE);
                btnCropAction.setImageResource(R.drawable.selector_cut);
                cropViewAttacher.setHighlightsHidden(true);
                break;
            }
            case CUT:
            {
                btnRotate.setVisibility(View.GONE);
                featherSize.setVisibility(View.VISIBLE);
                btnCropAction.setImageResource(R.drawable.selector_done);
                cropViewAttacher.setHighlightsHidden(false);
                break;
            }
        }

    }

    /**
     * Set in onLoadingComplete; null until then.
     */
    File cachedImage;
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        layoutLoadImage.setVisibility(View.VISIBLE);
    }
    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        // Any load failure closes the screen after the toast.
        toastInfo = Utils.displayToast(toastInfo, "The image couldn't be loaded probably a temporary file.", Toast.LENGTH_SHORT, true, this);
        finish();
    }
    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        // The file must exist in the disk cache; without it the screen closes, since decoding and
        // the RecordActivity hand-off both use this file.
        cachedImage = ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (cachedImage == null || !cachedImage.exists())
        {
            toastInfo = Utils.displayToast(toastInfo, "Couldn't load image. Retry.", Toast.LENGTH_SHORT, true, this);
            finish();
            return;
        }
        // The image is decoded again from the cached file with the mirror flag, so the loader's
        // delivered bitmap is not what is shown.
        mImageView.setImageBitmap(Utils.getBitmap(cachedImage.getAbsolutePath(), this.getIntent().getBooleanExtra(INTENT_EXTRA_IMAGE_MIRROR, false)));

        // The attacher is built only after the bitmap is set; zoom is limited to 0.5x to 3x around
        // a fit-centre start.
        cropViewAttacher = new CropViewAttacher(mImageView);
        cropViewAttacher.setMinimumScale(0.5f);
        cropViewAttacher.setMaximumScale(3.0f);
        cropViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Applies the state from the starting intent, or one stored by onActivityResult while
        // loading.
        setupState(crntState);
        layoutLoadImage.setVisibility(View.GONE);

    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }



    /**
     * PhotoViewAttacher subclass that keeps the crop highlights in step with pan and zoom, and in
     * CUT state edits them by touch instead.
     */
    class CropViewAttacher extends PhotoViewAttacher{

        public CropViewAttacher(CropImageView imageView){
            super(imageView);
        }
        /**
         * Guards addOverlay so the highlight is built once per bitmap; rotateImageView clears it
         * so the next call rebuilds it.
         */
        boolean addedOverlay;
        int degree;

        /**
         * Drag state kept from ACTION_DOWN to ACTION_UP: the highlight being edited, which edge
         * was hit and the last touch point.
         */
        HighlightView mMotionHighlightView = null;
        float mLastX;
        float mLastY;
        int mMotionEdge;

        public void invalidateViews(){
            for (HighlightView hv : getCropImageView().mHighlightViews)
            {
                hv.invalidate();
            }

            getCropImageView().invalidate();
        }
        public CropImageView getCropImageView(){
            return (CropImageView) this.getImageView();
        }
        /**
         * Highlights are shifted by the same delta as the image so they stay over the same part of
         * it.
         */
        @Override
        public void onDrag(float dx, float dy){
            super.onDrag(dx, dy);
            //move overlay
            for (int i = 0; i < getCropImageView().mHighlightViews.size(); i++)
            {
                HighlightView hv = getCropImageView().mHighlightViews.get(i);
                hv.postTranslate(dx, dy);
                hv.invalidate();
            }
        }
        /**
         * Each layout pass tries to add the overlay; addedOverlay makes every pass after the first
         * a no-op.
         */
        @Override
        public void onGlobalLayout(){
            super.onGlobalLayout();
            addOverlay();

        }

        /**
         * Replaces the bitmap with a rotated copy, and clears addedOverlay so addOverlay recentres
         * the highlight on the rotated bitmap's size.
         */
        public void rotateImageView(int degree)
        {
            this.degree = degree;
            mImageView.setImageBitmap(Utils.rotateImage(mImageView.getBitmap(),degree));
            addedOverlay = false;
            this.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        /**
         * After zooming, each highlight takes the image view's new matrix so its on-screen
         * position follows the image.
         */
        @Override
        public void onScale(float scaleFactor,
                            float focusX, float focusY){
            super.onScale(scaleFactor, focusX, focusY);

            //when user scales image, cropping area gets relative to the image

            for (HighlightView hv : getCropImageView().mHighlightViews)
            {
                hv.setMatrix(getCropImageView().getImageMatrix());
                hv.invalidate();
            }

        }

        /**
         * Builds a single centred square oval whose side is two fifths of the bitmap's shorter
         * side, replacing any existing highlights. For an 800x600 bitmap: side = 600 * 2 / 5 =
         * 240, left = (800 - 240) / 2 = 280, top = (600 - 240) / 2 = 180, giving (280, 180, 520,
         * 420). It does nothing until the view has a bitmap.
         */
        private void addOverlay(){

            if (!addedOverlay) {

                if (getCropImageView() != null && getCropImageView().getBitmap() != null) {

                    Matrix imageMatrix = getCropImageView().getImageMatrix();
                    RectF imageRect = new RectF(0, 0, getCropImageView().getBitmap().getWidth(), getCropImageView().getBitmap().getHeight());

                    getCropImageView().mHighlightViews.clear();

                    int cropWidth = (int)(Math.min(imageRect.width(), imageRect.height()) * 2 / 5.0F);
                    float left = (imageRect.width() - cropWidth) / 2.0F;
                    float top = (imageRect.height() - cropWidth) / 2.0F;
                    RectF cropRect = new RectF(left, top, left + cropWidth, top + cropWidth);

                    HighlightView hv = new HighlightView(getCropImageView());
                    hv.setup(imageMatrix, imageRect, cropRect, false, false);
                    hv.setOval();
                    hv.INDEX = 1;
                    // New highlights take the view's current hidden flag, so one built while in
                    // MOVE stays hidden.
                    hv.setHidden(getCropImageView().overlayHidden);

                    getCropImageView().mHighlightViews.add(hv);


                    // Resets the feather bar; when the value changes, onProgressChanged applies it
                    // to the new highlight.
                    featherSize.setProgress(15);

                    hv.invalidate();

                    getCropImageView().invalidate();

                    addedOverlay = true;

                }
            }
        }
        public void setHighlightsHidden(boolean isHidden)
        {
            // Stored on the view so onDraw skips highlights and addOverlay gives new ones the same
            // flag.
            getCropImageView().overlayHidden = isHidden;
            for (HighlightView hv : getCropImageView().mHighlightViews)
            {
                hv.setHidden(isHidden);
                hv.invalidate();
            }
            mImageView.invalidate();
        }

        /**
         * In MOVE every event goes to PhotoViewAttacher for pan and zoom; in CUT every event is
         * consumed here and only highlights change. On down, each highlight is hit-tested: a
         * rotate hit selects rotate mode, any other hit selects move for the body and grow for an
         * edge, and a miss unfocuses it. If several highlights are hit, the last one in the list
         * is the one edited.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isHandled = true;
            if (crntState == CropImageState.MOVE) {
                isHandled = super.onTouch(v, event);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        for (int i = 0; i < getCropImageView().mHighlightViews.size(); i++) {
                            HighlightView hv = getCropImageView().mHighlightViews.get(i);
                            int edge = hv.getHit(event.getX(), event.getY());
                            if ((edge & HighlightView.ROTATE) != 0) {
                                mMotionEdge = edge;
                                mMotionHighlightView = hv;
                                mLastX = event.getX();
                                mLastY = event.getY();
                                mMotionHighlightView.setMode(HighlightView.ModifyMode.Rotate);
                            } else if (edge != HighlightView.GROW_NONE) {
                                mMotionEdge = edge;
                                mMotionHighlightView = hv;
                                mLastX = event.getX();
                                mLastY = event.getY();
                                mMotionHighlightView.setMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move
                                        : HighlightView.ModifyMode.Grow);
                                hv.setFocus(true);
                            } else {
                                hv.setFocus(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mMotionHighlightView != null) {
                            mMotionHighlightView.setMode(HighlightView.ModifyMode.None);
                        }
                        mMotionHighlightView = null;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (mMotionHighlightView != null) {
                            // The delta is measured from the previous event, and the last point is
                            // updated after each move, so each call gets an incremental offset.
                            mMotionHighlightView.handleMotion(mMotionEdge,
                                    event.getX() - mLastX,
                                    event.getY() - mLastY);
                            mLastX = event.getX();
                            mLastY = event.getY();

                        }
                        break;
                }
            }
            return isHandled;
        }
    }
}
