/*
 * Drives the device camera and a MediaRecorder behind a SurfaceView for RecordActivity: it opens
 * the camera MainApplication selects, shows its preview and records MPEG-4 video to a temporary
 * path. onResume calls initCam to open the camera and pick recordSize, and surfaceChanged starts
 * the preview at that size. startRecording stops the preview, unlocks the camera and hands it to a
 * new recorder. stopRecording or onPause frees the recorder and relocks the camera. Most setup
 * failures show a toast, release the camera and finish the activity. The camera, the recorder and
 * the previewing and isRecording flags are the state these steps check.
 */
package com.mg.verbalizer.adfree.helpers;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.mg.verbalizer.adfree.MainApplication;
import com.mg.verbalizer.adfree.RecordActivity;
import com.mg.verbalizer.adfree.pojos.Cameras;
import com.mg.verbalizer.adfree.pojos.EnumResolution;
import com.mg.verbalizer.adfree.utils.LogUtils;

import java.io.IOException;

@SuppressLint("NewApi")
public class AndroidCamera  implements SurfaceHolder.Callback {
	
	SurfaceHolder mSurfaceHolder;
	public Camera camera;
	/**
	 * True once startPreview has run on the current camera; surfaceChanged uses it to stop the old
	 * preview before changing parameters.
	 */
	boolean previewing = false;
	SurfaceView mSurfaceView;
	public MediaRecorder mMediaRecorder;
	MediaScannerConnection conn;
	/**
	 * One size serves both the preview and the recorded video; initCam takes it from
	 * MainApplication for the front or back camera.
	 */
	public Camera.Size recordSize;
	/**
	 * Set only after prepare and start both succeed; it blocks a second start and tells
	 * stopRecording and onPause that a recorder exists.
	 */
	public boolean isRecording;
	RecordActivity mActivity = null;
	MainApplication mApp = null;
	
	public AndroidCamera(SurfaceView surface,RecordActivity act){
		mSurfaceView = surface;
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registering as the callback lets surface changes start the preview and surface
		// destruction release the camera.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mActivity = act;
		mApp = (MainApplication)act.getApplication();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview is stopped before its size changes, and the parameters are applied again for
		// recordSize on each surface change.
		if(previewing){
			camera.stopPreview();
			previewing = false;
		}

		if (camera != null){
			try {
					Camera.Parameters parms = camera.getParameters();
					LogUtils.w("Camera preview size: w="+recordSize.width+":h="+recordSize.height);
					parms.setPreviewSize(recordSize.width, recordSize.height);
					camera.setParameters(parms);
					camera.setPreviewDisplay(mSurfaceHolder);
					camera.startPreview();
					previewing = true;
			} catch (IOException e) {
				LogUtils.e("surfaceChanged",e);
			}
		}
	}
	public void startRecording(){
		if(!isRecording){
			LogUtils.w("Camera record size: w="+recordSize.width+":h="+recordSize.height);
			// The preview is stopped and the camera unlocked so the recorder can take it over; a
			// failed unlock is only logged.
			camera.stopPreview();
			try{
				camera.unlock();
			}catch(Exception ex){
				LogUtils.e("camera unlock",ex);
			}
			// The setters run in the order MediaRecorder requires: camera and sources, then output
			// format, then file and video settings, then encoders, then prepare and start.
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(camera);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			
			String outPath = mApp.getTempVideoPath();
			// A null temp path means no output directory could be made, so the recorder and camera
			// are freed and the activity ends.
			if(outPath == null){
				LogUtils.i("can't create out directory");
				Toast.makeText(mActivity, "Error writng to SD CARD", Toast.LENGTH_LONG).show();
				mMediaRecorder.release();
				releaseCam();
				mActivity.finish();
				return;
			}
			
			mMediaRecorder.setOutputFile(outPath);
			// MEDIUM resolution records at 30 frames per second and any other at 15; both use
			// recordSize.
			if(mApp.getActiveRes() == EnumResolution.MEDIUM){
				mMediaRecorder.setVideoFrameRate(30);
				try{
					mMediaRecorder.setVideoSize(recordSize.width, recordSize.height);
				}catch(Exception e){
					LogUtils.e("setVideoSize - medium",e);
					Toast.makeText(mActivity, "Cannot initialize camera. Please retry.", Toast.LENGTH_LONG).show();
					mMediaRecorder.release();
					releaseCam();
					mActivity.finish();
					return;
				}
			}else{
				mMediaRecorder.setVideoFrameRate(15);
				try{
					mMediaRecorder.setVideoSize(recordSize.width, recordSize.height);
				}catch(Exception e){
					LogUtils.e("setVideoSize - else",e);
					Toast.makeText(mActivity, "Cannot initialize camera. Please retry.", Toast.LENGTH_LONG).show();
					mMediaRecorder.release();
					releaseCam();
					mActivity.finish();
					return;
				}
			}
			
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// Video is encoded at 5,000,000 bits per second. Audio uses the 96000 from
			// getAudioBitRate, in stereo at 44100 Hz.
			mMediaRecorder.setVideoEncodingBitRate(5000000);
			mMediaRecorder.setAudioEncodingBitRate(Integer.parseInt(getAudioBitRate()));
			mMediaRecorder.setAudioChannels(2);
			mMediaRecorder.setAudioSamplingRate(44100);
			mMediaRecorder.setPreviewDisplay( mSurfaceView.getHolder().getSurface() );
			// The 90-degree hint marks the file for rotated playback, matching the display
			// orientation of 90 set in initCam.
			mMediaRecorder.setOrientationHint(90);
			try {
				
				mMediaRecorder.prepare();
			
				mMediaRecorder.start();
			} catch (Exception e) {
				LogUtils.e("record",e);
				Toast.makeText(mActivity, "Cannot start recording. Please retry.", Toast.LENGTH_LONG).show();
				mMediaRecorder.release();
				releaseCam();
				mActivity.finish();
				return;
			}
			isRecording = true;
		}
	}
	
	/**
	 * Returns false only when stop throws. The recorder is still reset and released and the camera
	 * relocked, so a later recording or release can go ahead. Without a recording it does nothing
	 * and returns true.
	 */
	public boolean stopRecording(){
		
		boolean result = true;
		
		LogUtils.i("stop recording");
		if(isRecording){
			LogUtils.i("stopped recording");
			try{
				mMediaRecorder.stop();
			}catch(RuntimeException ex){
				LogUtils.e("mediarecorder stop error",ex);	
				result = false;
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder=null;
			isRecording=false;
			try{
				camera.lock();
			}catch(Exception ex){
				LogUtils.e("unlock error",ex);
			}
		}
		
		return result;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	
	public void initCam(){
		
		// Stays false if any exception is thrown while opening or configuring, and then the
		// activity is closed.
		boolean cameraOpened = false;
		
		try{
			if(camera!=null){
				LogUtils.i("Camera already opened");
				releaseCam();
			}
			
		}catch(Exception ex1){
			LogUtils.e("Error cam release",ex1);
		}
		
		try{
			// Opens the id MainApplication holds, sets the portrait display orientation of 90 and
			// a picture rotation of 270.
			camera = Camera.open(mApp.getActiveCamId());
			Camera.Parameters params = camera.getParameters();
			camera.setDisplayOrientation(90);
			params.setRotation(270);
			camera.setParameters(params);
		
			//to set the size of the preview and the recoder based on the active camera
			if(mApp.getActiveCamType()==Cameras.ActiveCam.FRONT){
				recordSize = mApp.getFrontSize();
			}else if(mApp.getActiveCamType()==Cameras.ActiveCam.BACK){
				recordSize = mApp.getBackSize();
			}
			cameraOpened = true;
		}catch(RuntimeException e){
			LogUtils.e("Camera opened by another process" + mApp.getActiveCamType().toString(), e);
		}catch(Exception ex){
			LogUtils.e("Failed to open camera "+ mApp.getActiveCamType().toString(), ex);
		}
		if(!cameraOpened){
			Toast.makeText(mActivity, "Cannot open camera, try again", Toast.LENGTH_LONG).show();
			releaseCam();
			mActivity.finish();
		}
	}
	
	public void changeCamera(){
		// Acts only when MainApplication reports a pending switch; it reopens the camera, restarts
		// the preview on the existing surface and then clears the flag.
		if(mApp.changeCam()){
			LogUtils.i("Changing camera");
			initCam();
			// A camera that could not be opened has already closed the activity.
			if(camera == null){
				return;
			}
			try{
				camera.setPreviewDisplay(mSurfaceHolder);
			}catch(IOException e){
				LogUtils.e("changeCamera",e);
			}
			camera.startPreview();
			mApp.setChangeCam(false);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
		LogUtils.i("destroying surface");
		releaseCam();
	}
	
	/**
	 * Can run more than once: after the first call camera is null and only previewing is cleared.
	 */
	public void releaseCam(){
		previewing= false;
		LogUtils.i("release cam");
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			LogUtils.i("camera released");
		}
		
	}

	public void onResume() {
		LogUtils.i("onresume");
		initCam();
	}

	public void onPause() {
		LogUtils.i("onPause");
		// An active recording is dropped with reset and release, without calling stop; the camera
		// is relocked before it is released.
		if (isRecording) {
			if(mMediaRecorder!=null){
				LogUtils.i("releasing media recorder");
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder=null;
				isRecording=false;
				
				try{
					camera.lock();
				}catch(Exception ex){
					LogUtils.e("unlock error",ex);
				}
			}
		}
		releaseCam();
	}
	
	/**
	 * Returned as text and converted with Integer.parseInt in startRecording.
	 */
	public String getAudioBitRate(){
		return "96000";
	}
}
