/*
 * Runs the recording screen, which lays an edited image over the live camera preview, records a
 * clip and then renders the final video by running external command-line tools. onCreate rebuilds
 * the overlay from intent extras, and setupState moves the screen through INIT, RECORD_OFF,
 * RECORD_ON, RENDER_VIDEO_ON and RENDER_VIDEO_DONE. onClick picks each button's action from the
 * current state. Stopping a recording starts ProcessVideo, which runs the video tool once for
 * normal pitch, or runs an extract, pitch-shift and combine sequence otherwise, and turns the
 * tools' output into progress percentages. The process handles and the running and cancel flags
 * are shared between that background task and doBackPressed, while file paths and preferences live
 * in MainApplication.
 */
package com.mg.verbalizer.adfree;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.verbalizer.adfree.helpers.AndroidCamera;
import com.mg.verbalizer.adfree.helpers.RecordLayout;
import com.mg.verbalizer.adfree.helpers.TextProgressBar;
import com.mg.verbalizer.adfree.helpers.TransparentView;
import com.mg.verbalizer.adfree.helpers.VideoProcessCodecException;
import com.mg.verbalizer.adfree.pojos.Cameras;
import com.mg.verbalizer.adfree.pojos.CropImageState;
import com.mg.verbalizer.adfree.pojos.EnumResolution;
import com.mg.verbalizer.adfree.pojos.EnumSoundPitch;
import com.mg.verbalizer.adfree.pojos.RecordState;
import com.mg.verbalizer.adfree.utils.LogUtils;
import com.mg.verbalizer.adfree.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Receives clicks from the three state buttons, the pitch texts, the video option texts and the
 * play image. It also receives onNonTouchAreaHit callbacks from RecordLayout.
 */
public class RecordActivity extends FragmentActivity implements View.OnClickListener, RecordLayout.RecordLayoutListener {

	/**
	 * Sent with the player intent in playVideo; onActivityResult matches it to hide the play image
	 * and raise the video options panel.
	 */
	public static final int REQUEST_CODE_PLAY_VIDEO = 1;

	private LinearLayout layoutBtns;
	private LinearLayout videoOptions;
	private LinearLayout soundOptions;
	private RecordLayout recordLayout;
	/**
	 * Bounds of the sound panel, taken once when the first slide-up finishes and reused as the
	 * excluded touch area on every later opening.
	 */
	private Rect soundOptionsRect;

	MainApplication mApp;
	AndroidCamera cam;
	TransparentView transView;
	SurfaceView mSurfaceView;

	ImageView btnRecord1;
	ImageView btnRecord2;
	ImageView btnRecord3;

	ImageView imageViewRendering;
	TextProgressBar progressRendering;
	ImageView imageViewPlay;
	ImageView imageViewThumb;

	TextView textViewHelium;
	TextView textViewNormal;
	TextView textViewDeep;

	TextView textViewVideoReplay;
	TextView textViewVideoSave;
	TextView textViewVideoShare;

	Toast toastInfo;
	/**
	 * Written only by setupState. onClick switches on it, so the same button means different
	 * things in different states.
	 */
	RecordState crntRecordState;

	/**
	 * Both panel flags turn true only when the slide-up animation ends, but turn false as soon as
	 * a slide-down starts. A tap during a slide-up therefore starts another slide-up.
	 */
	boolean isSoundOptionsPanelVis;
	boolean isVideoOptionsPanelVis;

	int screenHeight;

	DialogFragment cameraOptionsDialogFragment;

	/**
	 * Key for an ArrayList of Bundles. Each Bundle holds the left, top, right and bottom floats,
	 * an angle float and a feather int under the keys below.
	 */
	public static final String INTENT_EXTRA_RECTS = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS";
	public static final String INTENT_EXTRA_RECTS_LEFT = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS_LEFT";
	public static final String INTENT_EXTRA_RECTS_TOP = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS_TOP";
	public static final String INTENT_EXTRA_RECTS_RIGHT = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS_RIGHT";
	public static final String INTENT_EXTRA_RECTS_BOTTOM = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS_BOTTOM";
	public static final String INTENT_EXTRA_RECTS_ANGLE = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS_ANGLE";
	public static final String INTENT_EXTRA_RECTS_FEATHER = "COM.MG.VERBALIZER.ADFREE.RecordActivity.RECTS_FEATHER";
	/**
	 * The display matrix is read as a Parcelable and handed straight to the overlay view.
	 */
	public static final String INTENT_EXTRA_IMG_DISPLAY_MATRIX = "COM.MG.VERBALIZER.ADFREE.RecordActivity.IMG_DISPLAY_MATRIX";
	/**
	 * Rotation in degrees for the overlay bitmap; a missing extra reads as 0, which means no
	 * rotation.
	 */
	public static final String INTENT_EXTRA_IMG_ANGLE = "COM.MG.VERBALIZER.ADFREE.RecordActivity.IMG_ANGLE";

	public static final String WAKELOCK = "WAKELOCK";

	Bitmap videoScreenShot;
	/**
	 * Both process handles are written on the background thread and destroyed from the UI thread
	 * in doBackPressed, which uses the running flags to tell whether a handle is live.
	 */
	ProcessVideo procVideo;
	Process vProcProcess = null;
	Process aProcProcess = null;
	/**
	 * True from the moment a tool process starts until its waitFor returns.
	 */
	boolean vProcRunning;
	boolean aProcRunning;
	/**
	 * Set by doBackPressed and cleared in onPreExecute. doInBackground checks it between steps and
	 * returns null when it is set.
	 */
	boolean cancelProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordimage);

		mApp = (MainApplication) getApplication();

		// A stored preview height above zero overrides the layout height; otherwise the height
		// from the XML layout is kept.
		if (mApp.getPreviewHeight() > 0) {
			RelativeLayout layoutRecord = (RelativeLayout) findViewById(R.id.layoutRecord);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutRecord.getLayoutParams();
			params.height = mApp.getPreviewHeight();
			layoutRecord.setLayoutParams(params);
		}

		recordLayout = (RecordLayout) findViewById(R.id.mainRecord);
		recordLayout.setRecordLayoutListener(this);
		recordLayout.setBackgroundResource(android.R.color.background_dark);

		layoutBtns = (LinearLayout) findViewById(R.id.layoutBtns);

		videoOptions = (LinearLayout) findViewById(R.id.layoutVideoOptions);
		textViewVideoReplay = (TextView) videoOptions.findViewById(R.id.textViewVideoReplay);
		textViewVideoReplay.setOnClickListener(this);
		textViewVideoSave = (TextView) videoOptions.findViewById(R.id.textViewVideoSave);
		textViewVideoSave.setOnClickListener(this);
		textViewVideoShare = (TextView) videoOptions.findViewById(R.id.textViewVideoShare);
		textViewVideoShare.setOnClickListener(this);

		soundOptions = (LinearLayout) findViewById(R.id.layoutSoundOptions);
		textViewHelium = (TextView) soundOptions.findViewById(R.id.textViewHelium);
		textViewHelium.setOnClickListener(this);
		textViewNormal = (TextView) soundOptions.findViewById(R.id.textViewNormal);
		textViewNormal.setOnClickListener(this);
		textViewDeep = (TextView) soundOptions.findViewById(R.id.textViewDeep);
		textViewDeep.setOnClickListener(this);

		transView = (TransparentView) findViewById(R.id.image);
		mSurfaceView = (SurfaceView) findViewById(R.id.camerapreview);

		// copy the intent values which contains the values (angle, cropped
		// areas, etc) for the previous images
		ArrayList<Bundle> elements = (ArrayList<Bundle>) (getIntent()
				.getSerializableExtra(INTENT_EXTRA_RECTS));
		float degrees = getIntent().getFloatExtra(INTENT_EXTRA_IMG_ANGLE, 0);
		transView.setDisplayMatrix((Matrix) getIntent().getParcelableExtra(
				INTENT_EXTRA_IMG_DISPLAY_MATRIX));

		// set the image box
		File imgFile = new File(getIntent().getStringExtra(
				CropActivity.INTENT_EXTRA_IMAGE_PATH));
		if (imgFile.exists()) {
			// With a zero angle the bitmap is used as loaded, mirrored if the extra says so. Any
			// other angle is cast to int before rotating, so 90.7 becomes 90.
			if (degrees == 0) {
				transView.overlayDefault = Utils.getBitmap(imgFile
						.getAbsolutePath(),
						getIntent().getBooleanExtra(
								CropActivity.INTENT_EXTRA_IMAGE_MIRROR,
								false));
			} else {
				transView.overlayDefault = Utils.rotate(Utils.getBitmap(
						imgFile.getAbsolutePath(), getIntent()
								.getBooleanExtra(
										CropActivity.INTENT_EXTRA_IMAGE_MIRROR,
										false)), (int) degrees);
			}
			// setup runs only after overlayDefault has been assigned, in either branch.
			transView.setup(this);
			transView.setActivity(this);
		} else {
			// Without the image file, the screen closes here, before the rectangles, camera and
			// buttons are set up.
			toastInfo = Utils
					.displayToast(
							toastInfo,
							"The image couldn't be loaded probably a temporary file.",
							Toast.LENGTH_SHORT, true, this);
			finish();
			return;
		}

		// recreate the rectangles and their area and angle
		for (Bundle b : elements) {
			transView.addRectangle(new RectF(b.getFloat(INTENT_EXTRA_RECTS_LEFT),
					b.getFloat(INTENT_EXTRA_RECTS_TOP), b.getFloat(INTENT_EXTRA_RECTS_RIGHT),
					b.getFloat(INTENT_EXTRA_RECTS_BOTTOM)), b.getFloat(INTENT_EXTRA_RECTS_ANGLE));
			transView.setFeathering(b.getInt(INTENT_EXTRA_RECTS_FEATHER));
		}

		cam = new AndroidCamera(mSurfaceView, this);

		btnRecord1 = (ImageView) findViewById(R.id.btnRecord1);
		btnRecord2 = (ImageView) findViewById(R.id.btnRecord2);
		btnRecord3 = (ImageView) findViewById(R.id.btnRecord3);
		imageViewRendering = (ImageView) findViewById(R.id.imageViewRendering);
		progressRendering = (TextProgressBar) findViewById(R.id.progressRendering);
		imageViewPlay = (ImageView) findViewById(R.id.imageViewPlay);
		imageViewPlay.setOnClickListener(this);
		imageViewThumb = (ImageView) findViewById(R.id.imageViewThumb);

		btnRecord1.setOnClickListener(this);
		btnRecord2.setOnClickListener(this);
		btnRecord3.setOnClickListener(this);

		// INIT shows the undo, cut and video icons. setupSoundLayout then colours the pitch texts
		// from the saved pitch.
		setupState(RecordState.INIT);
		setupSoundLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		cam.onResume();
	}

	@Override
	protected void onPause() {
		// The flag is read before cam.onPause because the value as it was before pausing is what
		// counts. An interrupted recording puts the buttons back in RECORD_OFF.
		final boolean isRecording = cam.isRecording;
		cam.onPause();
		if (isRecording) {
			setupState(RecordState.RECORD_OFF);
		}
		super.onPause();
	}

	@Override
	public void onNonTouchAreaHit(MotionEvent ev) {
		// Touches outside the excluded area only matter while the sound panel is open, and they
		// close it.
		if (isSoundOptionsPanelVis) {
			slideUpDownSoundOptions();
		}
	}

	@Override
	public void onClick(View v) {
		Intent returnIntent;
		// INIT: button 1 returns to cropping in MOVE mode, button 2 returns in CUT mode, button 3
		// goes to RECORD_OFF. RECORD_OFF: button 1 toggles the sound panel, button 2 starts
		// recording, button 3 opens camera options. RECORD_ON: only button 2 acts, by stopping.
		// All other states ignore the buttons.
		switch (v.getId()) {
		case R.id.btnRecord1:
			switch (crntRecordState) {
			case INIT:
				doBackPressed(CropImageState.MOVE);
				break;
			case RECORD_OFF:
				slideUpDownSoundOptions();
				break;
			default:
				break;
			}
			break;
		case R.id.btnRecord2:
			switch (crntRecordState) {
			case INIT:
				doBackPressed(CropImageState.CUT);
				break;
			case RECORD_OFF:
				// The state is switched before recording starts, so the button shows the recording
				// icon and the next tap of button 2 is read as stop.
				setupState(RecordState.RECORD_ON);
				cam.startRecording();
				break;
			case RECORD_ON:
				// When stopping fails, the partial files are removed and the screen closes without
				// rendering. Otherwise ProcessVideo starts, and its onPreExecute switches to the
				// rendering UI.
				if (!cam.stopRecording()) {
					cleanCrntFiles();
					toastInfo = Utils
							.displayToast(
									toastInfo,
									"There was a problem making the video, please ty again!",
									Toast.LENGTH_SHORT, true, this);
					finish();
					break;
				}
				procVideo = new ProcessVideo();
				procVideo.execute();
				break;
			default:
				break;
			}
			break;
		case R.id.btnRecord3:
			switch (crntRecordState) {
			case INIT:
				setupState(RecordState.RECORD_OFF);
				break;
			case RECORD_OFF:
				showCameraOptionsDialog();
				break;
			default:
				break;
			}
			break;
		case R.id.textViewHelium:
			// Each pitch choice is saved at once, the texts are recoloured, and the panel, which
			// must be open for the text to be tapped, slides closed.
			mApp.setActiveSoundPitch(EnumSoundPitch.HIGH);
			mApp.saveSoundPitchPref();
			setupSoundLayout();
			slideUpDownSoundOptions();
			break;
		case R.id.textViewNormal:
			mApp.setActiveSoundPitch(EnumSoundPitch.NORMAL);
			mApp.saveSoundPitchPref();
			setupSoundLayout();
			slideUpDownSoundOptions();
			break;
		case R.id.textViewDeep:
			mApp.setActiveSoundPitch(EnumSoundPitch.LOW);
			mApp.saveSoundPitchPref();
			setupSoundLayout();
			slideUpDownSoundOptions();
			break;
		case R.id.imageViewPlay:
			playVideo();
			break;
		case R.id.textViewVideoReplay:
			playVideo();
			break;
		case R.id.textViewVideoSave:
			// Asks the media scanner to index the finished file, then returns to MainActivity with
			// CLEAR_TOP and the return flag set. The video file is kept.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(new File(mApp.getCrntVideoPath()))));
			returnIntent = new Intent(this, MainActivity.class);
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnIntent.putExtra(
					MainActivity.INTENT_EXTRA_RETURN_FROM_RECORD, true);
			startActivity(returnIntent);
			break;
		case R.id.textViewVideoShare:
			// Each Share tap inserts a new MediaStore row pointing at the video path and shares
			// the content URI that the insert returns.
			ContentValues content = new ContentValues(4);
			content.put(MediaStore.Video.Media.DATE_ADDED,
					System.currentTimeMillis() / 1000);
			content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			content.put(MediaStore.Video.Media.DATA, mApp.getCrntVideoPath());
			ContentResolver resolver = getBaseContext().getContentResolver();
			Uri uri = resolver.insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
			sharingIntent.putExtra(Intent.EXTRA_TITLE, "");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(sharingIntent, "share:"));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored; any return from the player hides the play image and raises
		// the video options panel unless it is already up.
		if (requestCode == REQUEST_CODE_PLAY_VIDEO) {
			imageViewPlay.setVisibility(View.GONE);
			if (!isVideoOptionsPanelVis) {
				slideUpDownVideoOptions();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open sound panel first. Otherwise it asks for confirmation with NONE,
		// which leads to MainActivity.
		if (isSoundOptionsPanelVis) {
			slideUpDownSoundOptions();
		} else {
			doBackPressed(CropImageState.NONE);
		}
	}
	
	/**
	 * Builds a full-screen-kind thumbnail from the video file; ThumbnailUtils returns null when it
	 * cannot decode one.
	 */
	public Bitmap getThumb(String filePath) {
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
	}

	/**
	 * Exactly one of the three texts gets the "on" colour, the one matching the active pitch; any
	 * other value leaves the colours unchanged.
	 */
	public void setupSoundLayout() {
		switch (mApp.getActiveSoundPitch()) {
		case HIGH:
			textViewHelium.setTextColor(getResources().getColor(R.color.text_view_color_on));
			textViewNormal.setTextColor(getResources().getColor(R.color.text_view_color_off));
			textViewDeep.setTextColor(getResources().getColor(R.color.text_view_color_off));
			break;
		case NORMAL:
			textViewHelium.setTextColor(getResources().getColor(R.color.text_view_color_off));
			textViewNormal.setTextColor(getResources().getColor(R.color.text_view_color_on));
			textViewDeep.setTextColor(getResources().getColor(R.color.text_view_color_off));
			break;
		case LOW:
			textViewHelium.setTextColor(getResources().getColor(R.color.text_view_color_off));
			textViewNormal.setTextColor(getResources().getColor(R.color.text_view_color_off));
			textViewDeep.setTextColor(getResources().getColor(R.color.text_view_color_on));
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the video options panel. When showing, the panel is made visible first so the
	 * animation can be seen, and the flag and the hidden buttons wait for the animation to end.
	 * When hiding, the flag and the buttons change at once and the panel is removed after the
	 * animation.
	 */
	public void slideUpDownVideoOptions() {
		// Start animation
		if (!isVideoOptionsPanelVis) {
			videoOptions.setVisibility(View.VISIBLE);
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			bottomUp.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// This panel does not block touches, so any exclusion left by the sound panel
					// is cleared.
					recordLayout.setExcludeTouchRect(null);
					layoutBtns.setVisibility(View.GONE);
					isVideoOptionsPanelVis = true;
				}
			});
			videoOptions.startAnimation(bottomUp);
		} else {
			recordLayout.setExcludeTouchRect(null);
			isVideoOptionsPanelVis = false;
			layoutBtns.setVisibility(View.VISIBLE);
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);
			bottomDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					videoOptions.setVisibility(View.GONE);
					isVideoOptionsPanelVis = false;
				}
			});
			videoOptions.startAnimation(bottomDown);
		}
	}

	/**
	 * Works like slideUpDownVideoOptions, but while the panel is open it also excludes the panel's
	 * area from RecordLayout's touch handling.
	 */
	public void slideUpDownSoundOptions() {
		// Start animation
		if (!isSoundOptionsPanelVis) {
			soundOptions.setVisibility(View.VISIBLE);
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			bottomUp.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// this is to avoid the records setting up every time the
					// main areas is touched when the option panel is open
					if (soundOptionsRect == null) { // save it the first time
						soundOptionsRect = new Rect(soundOptions.getLeft(),
								soundOptions.getTop(), soundOptions.getRight(),
								soundOptions.getBottom());
					}
					// this will avoid the touch for the texts when the sound
					// option panel is open
					recordLayout.setExcludeTouchRect(soundOptionsRect);
					layoutBtns.setVisibility(View.GONE);
					isSoundOptionsPanelVis = true;
				}
			});
			soundOptions.startAnimation(bottomUp);
		} else {
			recordLayout.setExcludeTouchRect(null);
			isSoundOptionsPanelVis = false;
			layoutBtns.setVisibility(View.VISIBLE);
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);
			bottomDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					soundOptions.setVisibility(View.GONE);
					isSoundOptionsPanelVis = false;
				}
			});
			soundOptions.startAnimation(bottomDown);
		}
	}

	/**
	 * Shows a Yes/No confirmation. Yes stops any running tool and sets cancelProcess. With NONE,
	 * it deletes the temp files and the current video and starts MainActivity. With any other crop
	 * state, it returns that state's value as an OK result and finishes, leaving the files in
	 * place.
	 */
	public void doBackPressed(final CropImageState cropState) {
		new AlertDialog.Builder(RecordActivity.this)
				.setTitle("Notice")
				.setMessage("Are you sure you want to go back?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								Intent returnIntent;
								// Running processes are killed first so nothing keeps writing to
								// the files removed below, and the rendering stops at its next step.
								cancelProcess = true;
								// destroy is called only on handles whose running flag is set; a
								// finished step has already cleared its flag.
								if (vProcRunning) {
									vProcProcess.destroy();
								}
								if (aProcRunning) {
									aProcProcess.destroy();
								}
								if (cropState == CropImageState.NONE) {
									cleanCrntFiles();
									returnIntent = new Intent(
											RecordActivity.this,
											MainActivity.class);
									returnIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									returnIntent
											.putExtra(
													MainActivity.INTENT_EXTRA_RETURN_FROM_RECORD,
													true);
									startActivity(returnIntent);
								} else {
									returnIntent = new Intent();
									returnIntent.putExtra(
											CropActivity.INTENT_EXTRA_CROP_IMAGE_STATE,
											cropState.getVal());
									setResult(RESULT_OK, returnIntent);
									finish();
								}
							}
						}).setNeutralButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The state is recorded before any view changes, so onClick sees the new state even if a later
	 * step throws.
	 */
	public void setupState(final RecordState recordState) {
		crntRecordState = recordState;
		switch (recordState) {
		case INIT:
			btnRecord1.setImageResource(R.drawable.selector_undo);
			btnRecord1.setVisibility(View.VISIBLE);
			btnRecord2.setImageResource(R.drawable.selector_cut);
			btnRecord2.setVisibility(View.VISIBLE);
			btnRecord3.setImageResource(R.drawable.selector_video);
			btnRecord3.setVisibility(View.VISIBLE);
			break;
		case RECORD_OFF:
			btnRecord1.setImageResource(R.drawable.selector_audio);
			btnRecord1.setVisibility(View.VISIBLE);
			btnRecord2.setImageResource(R.drawable.selector_record_off);
			btnRecord2.setVisibility(View.VISIBLE);
			btnRecord3.setImageResource(R.drawable.selector_settings);
			btnRecord3.setVisibility(View.VISIBLE);
			break;
		case RECORD_ON:
			btnRecord1.setVisibility(View.INVISIBLE);
			btnRecord2.setImageResource(R.drawable.selector_record_on);
			btnRecord2.setVisibility(View.VISIBLE);
			btnRecord3.setVisibility(View.INVISIBLE);
			break;
		// Rendering releases the camera and hides the preview, the overlay and the buttons,
		// leaving only the rendering image and the progress text.
		case RENDER_VIDEO_ON:
			recordLayout.setBackgroundResource(R.drawable.bg);
			cam.releaseCam();
			mSurfaceView.setVisibility(View.GONE);
			transView.setVisibility(View.GONE);
			layoutBtns.setVisibility(View.GONE);
			btnRecord2.setVisibility(View.INVISIBLE);
			imageViewRendering.setVisibility(View.VISIBLE);
			progressRendering.setVisibility(View.VISIBLE);
			break;
		// videoScreenShot is set by doInBackground and can be null if no thumbnail could be made.
		case RENDER_VIDEO_DONE:
			recordLayout.setBackgroundResource(android.R.color.background_dark);
			progressRendering.setVisibility(View.GONE);
			imageViewRendering.setVisibility(View.GONE);
			imageViewThumb.setVisibility(View.VISIBLE);
			imageViewPlay.setVisibility(View.VISIBLE);
			imageViewThumb.setImageBitmap(videoScreenShot);
			break;
		}
	}

	/**
	 * Shown through the support fragment manager under a fixed tag; the dialog gets its parent
	 * activity from getActivity.
	 */
	void showCameraOptionsDialog() {
		cameraOptionsDialogFragment = CameraOptionsDialog.newInstance();
		cameraOptionsDialogFragment.show(getSupportFragmentManager(),
				"cameraOptionsDialog");
	}

	/**
	 * Empties the temp folder but keeps the folder itself; an IOException is only logged.
	 */
	void cleanTempFiles() {
		try {
			FileUtils.cleanDirectory(new File(mApp.getTempFolderPath()));
		} catch (IOException ex) {
			LogUtils.e("clean temp error", ex);
		}
	}

	/**
	 * After this runs the current video path is null, so playVideo and later cleanups skip the
	 * deleted file.
	 */
	void cleanCrntFiles() {
		cleanTempFiles();
		String fPath = mApp.getCrntVideoPath();
		if (fPath != null) {
			new File(fPath).delete();
		}
		mApp.setCrntVideoPath(null);
	}

	void playVideo() {
		if (mApp.getCrntVideoPath() != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + mApp.getCrntVideoPath()),
					"video/*");
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				startActivityForResult(intent, REQUEST_CODE_PLAY_VIDEO);
			}
		}
	}

	/**
	 * The exception is created and caught only so that LogUtils.e receives a throwable with a
	 * stack trace; nothing else throws it.
	 */
	void handleVideoProcessError() {
		toastInfo = Utils
				.displayToast(
						toastInfo,
						"There was a problem processing the video. Please try again!",
						Toast.LENGTH_SHORT, true, RecordActivity.this);
		cleanCrntFiles();
		finish();
		try {
			throw new VideoProcessCodecException("video process generic exception");
		} catch (VideoProcessCodecException ex) {
			LogUtils.e("Video process generic exception", ex);
		}
	}

	/**
	 * Progress values are display strings such as "49.98%". The result is true for success, false
	 * for a tool error and null for a cancel.
	 */
	private class ProcessVideo extends AsyncTask<Void, String, Boolean> {

		/**
		 * Reads the tool's merged output line by line until the process closes it, mapping
		 * progress into startPerc..endPerc. A Duration line sets the frame total, and each frame=
		 * line is then turned into a share of that total. Returns false only when the codec error
		 * text appears, after destroying the process.
		 */
		public boolean showVideoProgress(final double startPerc, final double endPerc) {
			publishProgress(startPerc + "%");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					vProcProcess.getInputStream()));
			String line;

			final Pattern durPattern = Pattern
					.compile("(?<=Duration: )[^,]*");
			final Pattern timePattern = Pattern
					.compile("(?<=frame=)[\\s]*[\\d.]*");

			final String errorPattern = "incorrect codec parameters";

			double totalFrames = 0;
			double durperc = 0;

			int fps;

			// The frame total is estimated from the duration at this assumed rate, so a mismatch
			// with the real rate makes progress lag or overshoot; overshoot is capped at endPerc.
			if (mApp.getActiveRes() == EnumResolution.MEDIUM) {
				fps = 30;
			} else {
				fps = 15;
			}

			// Keeps every line so the whole output can be logged when the codec error shows up.
			final StringBuilder builder = new StringBuilder(1000);

			try {
				while ((line = reader.readLine()) != null) {
					LogUtils.v("Vproc: ***" + line + "***");
					builder.append("Vproc: ***" + line + "***\n");
					if (line.contains(errorPattern)) {
						try {
							throw new VideoProcessCodecException("video process codec exception");
						} catch (VideoProcessCodecException ex) {
							LogUtils.put("Vproc codec exception", builder.toString());
							LogUtils.e("Video process codec exception : ",
									ex);
							vProcProcess.destroy();
							return false;
						}
					}
					Matcher matcher = durPattern.matcher(line);
					if (matcher.find()) {
						// The duration line moves progress 5% into the range. For 5 to 95 that is
						// 5 + 90 * 5 / 100 = 9.5.
						durperc = (startPerc + ((endPerc - startPerc) * 5) / 100);

						publishProgress(durperc + "%");

						// The text is split into hours, minutes and possibly fractional seconds:
						// "00:01:30.50" gives 90.5 s, or 2715 frames at 30 fps. A non-numeric part
						// raises NumberFormatException, which ends the read loop.
						final String[] hms = matcher.group(0).split(":");
						final double totalSecs = Integer.parseInt(hms[0]) * 3600
								+ Integer.parseInt(hms[1]) * 60
								+ Double.parseDouble(hms[2]);
						totalFrames = totalSecs * fps;
					} else {
						matcher = timePattern.matcher(line);
						if (matcher.find()) {
							// Continuing the example, frame=1357 gives 1357 / 2715 ≈ 0.4998, so 5
							// + 90 * 0.4998 ≈ 49.98. Before any Duration line the total is 0: a
							// positive frame count yields Infinity, which is capped at endPerc,
							// and 0 / 0 yields NaN, which is never published.
							final double progress = Double.parseDouble(matcher
									.group(0)) / totalFrames;

							double frameperc = startPerc
									+ ((endPerc - startPerc) * progress);

							if (frameperc > endPerc) {
								frameperc = endPerc;
							}

							// Frame progress is shown only once it passes the duration mark, so
							// the display does not step backwards.
							if (frameperc > durperc) {
								publishProgress(String.format(Locale.ENGLISH,
										"%.2f%%%n", frameperc));
							}
						}
					}
				}
			} catch (NumberFormatException ex) {
				LogUtils.e("progress error", ex);
			} catch (IOException ex) {
				LogUtils.e("progress error", ex);
			} finally {
				try {
					reader.close();
				} catch (IOException ignore) {
				}
			}

			// endPerc is always published here, whether reading ended normally or early.
			publishProgress(endPerc + "%");
			return true;
		}

		/**
		 * Maps the audio tool's "In:" percentages into the range. For 25.5 to 50, In:40 gives 25.5
		 * + 24.5 * 40 / 100 = 35.3. It reports no errors, so a failure shows only in the exit
		 * status.
		 */
		public void showSoundProgress(final double startPerc, final double endPerc) {
			publishProgress(startPerc + "%");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					aProcProcess.getInputStream()));
			String line;

			final Pattern percPattern = Pattern.compile("(?<=In:)[\\d.]*");

			try {
				while ((line = reader.readLine()) != null) {
					LogUtils.v("Aproc: ***" + line + "***");
					Matcher matcher = percPattern.matcher(line);
					if (matcher.find()) {
						final double perc = (startPerc + ((endPerc - startPerc)
								* Double.parseDouble(matcher.group(0)) / 100));
						publishProgress(String.format(Locale.ENGLISH,
								"%.2f%%%n", perc));
					}
				}
			} catch (NumberFormatException ex) {
				LogUtils.e("progress error", ex);
			} catch (IOException ex) {
				LogUtils.e("progress error", ex);
			} finally {
				try {
					reader.close();
				} catch (IOException ignore) {
				}
			}

			publishProgress(endPerc + "%");
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, and saves the overlay at the
			// recording size while the view is still shown, before RENDER_VIDEO_ON hides it.
			transView
					.saveViewToFile(cam.recordSize.width, cam.recordSize.height);
			cancelProcess = false;
			vProcRunning = false;
			aProcRunning = false;
			mApp.setCrntVideoPath(null);
			setupState(RecordState.RENDER_VIDEO_ON);
		}

		@Override
		protected Boolean doInBackground(Void... args) {
		
			// Returning null means a cancel and false means an error. Each step starts a tool,
			// streams its progress, waits for its exit status and then checks cancelProcess before
			// its own error.
			String[] vProcCommand;
			boolean hasError = false;
			String rotation = "";

			publishProgress("0.00%");

			// The tool binaries are made executable first; the audio tool is only needed for a
			// non-normal pitch. A chmod failure is only logged, and a later start then fails with
			// an IOException, which yields false.
			try {
				if (mApp.getActiveSoundPitch() != EnumSoundPitch.NORMAL) {
					Runtime.getRuntime().exec("chmod 700 " + mApp.getAProcPath()).waitFor();
				}
				Runtime.getRuntime().exec("chmod 700 " + mApp.getVProcPath()).waitFor();
			} catch (IOException ex) {
				LogUtils.e("chmod", ex);
			} catch (InterruptedException ex) {
				LogUtils.e("chmod", ex);
			}

			// For the front camera a horizontal flip goes into the filter chain, after the overlay
			// and before the transpose.
			if (mApp.getActiveCamType() == Cameras.ActiveCam.FRONT) {
				rotation = ",hflip";
			}

			// Normal pitch needs one pass. It overlays the saved image on the recorded clip,
			// encodes the audio as AAC at the camera's audio bit rate, and writes to the video
			// path, with progress from 5 to 95.
			if (mApp.getActiveSoundPitch() == EnumSoundPitch.NORMAL) {
				try {
					vProcCommand = new String[] { mApp.getVProcPath(), "-i",
							mApp.getCrntTempVideoPath(), "-vf",
							"movie=" + mApp.getCrntTempImagePath()
									+ " [logo1]; [in][logo1] overlay=0:0" + rotation + ",transpose=1 [out]",
							"-acodec", "aac", "-strict", "-2", "-b:a",
							String.valueOf(cam.getAudioBitRate()),
							"-threads", "auto", "-y", mApp.getVideoPath() };
					vProcProcess = new ProcessBuilder(vProcCommand)
							.redirectErrorStream(true).start();
					vProcRunning = true;
					// false from showVideoProgress means the codec error text was seen.
					hasError = !showVideoProgress(5, 95);
				} catch (IOException ex) {
					hasError = true;
					LogUtils.e("vproc", ex);
				}
				if (hasError) {
					return false;
				}
				try {
					if(vProcProcess != null){
						// The reader has already reached the end of output, so this only waits for
						// the exit, whose status tells whether the tool failed. An interruption is
						// logged and the step continues.
						hasError = vProcProcess.waitFor() != 0;
					}
				} catch (InterruptedException ex) {
					LogUtils.e("vproc wait", ex);
				}
				if(vProcProcess != null){
					vProcProcess.destroy();	
				}			
				vProcRunning = false;
				// A cancel is checked only after the tool has exited or been destroyed, and
				// returns null so onPostExecute deletes every file.
				if (cancelProcess) {
					return null;
				}
				if (hasError) {
					return false;
				}
			} else {
				// first extract the sound track of the recorded video
				try {
					if (cancelProcess) {
						return null;
					}
					vProcCommand = new String[] { mApp.getVProcPath(), "-i",
							mApp.getCrntTempVideoPath(), "-y", "-threads",
							"auto", mApp.getTempSoundPath() };
					vProcProcess = new ProcessBuilder(vProcCommand).redirectErrorStream(true).start();
					vProcRunning = true;
					hasError = !showVideoProgress(0, 25);
				} catch (IOException ex) {
					hasError = true;
					LogUtils.e("vproc", ex);
				}
				if (hasError) {
					return false;
				}
				try {
					if(vProcProcess != null){
						hasError = vProcProcess.waitFor() != 0;
					}					
				} catch (InterruptedException ex) {
					LogUtils.e("vproc wait", ex);
				}
				vProcRunning = false;

				// processing the sound
				if (cancelProcess) {
					return null;
				}
				if (hasError) {
					return false;
				}
				
				if(vProcProcess != null){
					vProcProcess.destroy();	
				}

				// The pitch argument comes from Utils.getPitch for the active pitch; the tool
				// reads the extracted track and writes the processed one to a separate temp path.
				String[] aProcCommand = new String[] { mApp.getAProcPath(), "-S",
						mApp.getCrntTempSoundPath(), mApp.getTempProcSoundPath(),
						"pitch", String.valueOf(Utils.getPitch(mApp.getActiveSoundPitch())) };

				try {					
					aProcProcess = new ProcessBuilder(aProcCommand).redirectErrorStream(true).start();
					aProcRunning = true;
					// showSoundProgress returns nothing, so only a failed start or a non-zero exit
					// status marks this step as failed.
					showSoundProgress(25.5, 50);
				} catch (IOException ex) {
					hasError = true;
					LogUtils.e("aproc", ex);
				}
				if (hasError) {
					return false;
				}
				try {					
					if(aProcProcess != null){
						hasError = aProcProcess.waitFor() != 0;
					}										
				} catch (InterruptedException ex) {
					LogUtils.e("aproc wait", ex);
				}
				aProcRunning = false;

				// start the last step of join video and pic and new sound
				if (cancelProcess) {
					return null;
				}
				if (hasError) {
					return false;
				}
				
				if(aProcProcess != null){
					aProcProcess.destroy();
				}

				try {
					// Takes stream 0:0 from the recorded clip and the sound from the second input,
					// the pitch-shifted track, then applies the same overlay and flip chain as the
					// normal-pitch pass.
					vProcCommand = new String[] { mApp.getVProcPath(), "-i",
							mApp.getCrntTempVideoPath(), "-i",
							mApp.getCrntTempProcSoundPath(), "-map", "0:0", "-map",
							"1", "-vf",
							"movie=" + mApp.getCrntTempImagePath()
									+ " [watermark]; [in][watermark] overlay=0:0" + rotation + ",transpose=1 [out]",
							"-acodec", "aac", "-strict", "-2", "-b:a",
							String.valueOf(cam.getAudioBitRate()),
							"-threads", "auto", "-y", mApp.getVideoPath() };
					vProcProcess = new ProcessBuilder(vProcCommand)
							.redirectErrorStream(true).start();
					vProcRunning = true;
					hasError = !showVideoProgress(50.5, 95);
				} catch (IOException ex) {
					hasError = true;
					LogUtils.e("vproc", ex);
				}
				if (hasError) {
					return false;
				}
				try {				
					if(vProcProcess != null){
						hasError = vProcProcess.waitFor() != 0;
					}					
				} catch (InterruptedException ex) {
					LogUtils.e("vproc waitfor", ex);
				}
				vProcRunning = false;
				if (cancelProcess) {
					return null;
				}
				if (hasError) {
					return false;
				}
				if(vProcProcess != null){
					vProcProcess.destroy();	
				}	
			}

			// The thumbnail is built on the background thread and kept in a field, for
			// RENDER_VIDEO_DONE to show.
			videoScreenShot = getThumb(mApp.getCrntVideoPath());
			
			publishProgress("100%");
			return true;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Only the first string of each batch is shown.
			progressRendering.setText(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success only the temp files are removed and the finished video is kept; on cancel
			// the video is deleted as well. A task stopped by doBackPressed ends with null, after
			// the screen was left.
			if (success == null) {
				cleanCrntFiles();
			} else if (!success) {
				handleVideoProcessError();
			} else {
				// Success with cancelProcess set happens when back was confirmed after the last
				// cancel check; the finished video is then deleted too.
				if (cancelProcess) {
					cleanCrntFiles();
				} else {
					cleanTempFiles();
				}
				setupState(RecordState.RENDER_VIDEO_DONE);
			}
		}
	}

	/**
	 * Lets the user pick a camera, when both are available, and a resolution. Any pick saves the
	 * preferences, asks the camera to change and closes the dialog; cancelling also saves.
	 */
	public static class CameraOptionsDialog extends DialogFragment {

	   RecordActivity parent;
	   
	   Spinner spinnerCamera;
	   Spinner spinnerRes;
	   TextView txtViewCamera;
       TextView txtViewRes;
       
       private View mRoot;

		public static CameraOptionsDialog newInstance() {
	        CameraOptionsDialog editFrag = new CameraOptionsDialog();
	        editFrag.setStyle(R.style.DialogEditSlideAnim,R.style.DialogEditSlideAnim);
	        return editFrag;
		}

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// The dialog has to be hosted by RecordActivity, because it reaches mApp and cam
			// through this cast.
			parent = (RecordActivity) getActivity();
		}
		
		/**
		 * Persists the camera, resolution and pitch preferences, then calls changeCamera on the
		 * activity's camera.
		 */
		public void saveChanges(){
			parent.mApp.saveCamPref();
			parent.mApp.saveResPref();
			parent.mApp.saveSoundPitchPref();
			parent.cam.changeCamera();
		}
		
		@Override
		public void onCancel(final DialogInterface  dialog) {
			saveChanges();
			super.onCancel(dialog);
		}
		
		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, final Bundle savedInstanceState) {
	        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
	        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
	        mRoot = inflater.inflate(R.layout.dialog_camera_options, container, false);
	        
	        txtViewCamera = (TextView) mRoot.findViewById(R.id.txtViewCamera);
	        spinnerCamera = (Spinner) mRoot.findViewById(R.id.spinnerCamera);
	        
	        txtViewRes = (TextView) mRoot.findViewById(R.id.txtViewRes);
	        spinnerRes = (Spinner) mRoot.findViewById(R.id.spinnerRes);
	        
	        ArrayList<String> cams = new ArrayList<String>();
	        
	        if(parent.mApp.isFrontCamAvail()){
	        	cams.add("Front");
	        }
	        
	        if(parent.mApp.isBackCamAvail()){
	        	cams.add("Back");
	        }
	        
	        // The camera spinner appears only when both cameras exist. Position 0 is Front and
	        // position 1 is Back, matching the order in which they are added.
	        if(cams.size() == 2){
	        	ArrayAdapter<String> spinnerCamAd = new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, cams);
	        	spinnerCamAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	spinnerCamera.setAdapter(spinnerCamAd);
				if (parent.mApp.getActiveCamType() == Cameras.ActiveCam.FRONT) {
					spinnerCamera.setSelection(0, true);
				} else {
					spinnerCamera.setSelection(1, true);
				}
				spinnerCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parentAd,
							final View view, final int position, final long id) {
						// The camera is switched only when the pick differs from the active one,
						// but saving and dismissing happen for any pick.
						if (position == 0) {
							if (parent.mApp.getActiveCamType() == Cameras.ActiveCam.BACK) {
								parent.mApp.setChangeCam(true);
								parent.mApp.activeCam.useFrontCam();
							}
						} else if (position == 1) {
							if (parent.mApp.getActiveCamType() == Cameras.ActiveCam.FRONT) {
								parent.mApp.setChangeCam(true);
								parent.mApp.activeCam.useBackCam();
							}
						}
						saveChanges();
						dismiss();
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						dismiss();
					}
				});
	        } else {
	        	txtViewCamera.setVisibility(View.GONE);
	        	spinnerCamera.setVisibility(View.GONE);
	        }
	        	        
	        // Positions 0 and 1 are turned back into resolutions by Utils.getResFromId, and the
	        // initial selection uses getActiveRes().getValue(), so both have to follow this order.
	        String[] res = {"Normal", "Low"};
	        ArrayAdapter<String> spinnerResAd = new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, res);
	        spinnerResAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinnerRes.setAdapter(spinnerResAd);
			spinnerRes.setSelection(parent.mApp.getActiveRes().getValue(), true);

			spinnerRes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parentAd,
						final View view, final int position, final long id) {
					parent.mApp.setActiveRes(Utils.getResFromId(position));
					// The change flag is set for any resolution pick, including the one already
					// active.
					parent.mApp.setChangeCam(true);
					saveChanges();
					dismiss();
				}

				@Override
				public void onNothingSelected(final AdapterView<?> parent) {
					dismiss();
				}
			});
	        
	        return mRoot;
		}
	}

	/**
	 * Offers replay and share for the finished video; replay delegates to the parent's playVideo.
	 */
	public static class DoneDialogFragment extends DialogFragment {

		MainApplication mApp;
		RecordActivity parent;

		Spinner spinnerCamera;
		Spinner spinnerRes;
		Spinner spinnerSound;

		TextView txtViewCamera;
		TextView txtViewRes;
		TextView txtViewSound;

		private View mRoot;

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			parent = (RecordActivity) getActivity();
			mApp = (MainApplication) parent.getApplication();
		}

		/**
		 * Shares a plain file URI built from the current path; the Share text on the main screen
		 * goes through a MediaStore insert instead.
		 */
		public void shareVideo() {
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
					+ mApp.getCrntVideoPath()));
			startActivityForResult(
					Intent.createChooser(sharingIntent, "Share it"), 0);
		}

		/**
		 * Opens the given URL with any app that can view it.
		 */
		public void sendInfo(String url) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, final Bundle savedInstanceState) {
			getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			mRoot = inflater.inflate(R.layout.dialog_done, container, false);
			Button replayButton = (Button) mRoot.findViewById(R.id.replay);
			Button shareButton = (Button) mRoot.findViewById(R.id.share);
			replayButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					parent.playVideo();
				}
			});
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareVideo();
				}
			});
			txtViewCamera = (TextView) mRoot.findViewById(R.id.txtViewCamera);
			return mRoot;
		}
	}
}
