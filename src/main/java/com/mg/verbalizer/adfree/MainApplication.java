/*
 * Keeps the app-wide state for the Verbalizer app: which cameras exist and which one is active,
 * the chosen resolution and sound pitch, display sizes, and paths to temporary and output media
 * files and to two command-line binaries. onCreate calls initApplication, which sets up the image
 * loader, scans the cameras, and opens the general preferences file. On later launches it loads
 * the saved settings; on the first run it writes defaults. The save methods write single settings
 * back through one shared editor. Each temp or output path getter creates its file if it is absent
 * and stores the path in a field, so the matching getCrnt getter returns null until that getter
 * has run once.
 */
package com.mg.verbalizer.adfree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;

import com.mg.verbalizer.adfree.pojos.Cameras;
import com.mg.verbalizer.adfree.pojos.EnumResolution;
import com.mg.verbalizer.adfree.pojos.EnumSoundPitch;
import com.mg.verbalizer.adfree.utils.AppPreferences;
import com.mg.verbalizer.adfree.utils.LogUtils;
import com.mg.verbalizer.adfree.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainApplication extends Application 
{
	/**
	 * Created in initApplication; getActiveCamType and getActiveCamId call into it, so they need
	 * initApplication to have run first.
	 */
	Cameras activeCam; // active camera
	/**
	 * Day, month, year, hours, minutes and seconds give a 14-digit stamp, so getVideoPath produces
	 * a new file name for each second.
	 */
	SimpleDateFormat dateFormat;
	Camera.Size frontSize, backSize;
	/**
	 * previewWidth has no setter of its own; setDisplayWidth copies the display width into it.
	 */
	int previewWidth, previewHeight;
	private int displayWidth, displayHeight;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEdit;
	EnumSoundPitch activeSoundPitch;
	EnumResolution activeRes;
	/**
	 * changeCam and initialized are only stored and returned here; other code sets and reads them.
	 */
	boolean frontCamAvail, backCamAvail, changeCam, initialized;
	String vProcPath, aProcPath; // paths of command line apps
	/**
	 * When no version has been stored yet, this falls back to the device's own SDK level.
	 */
	int assetsSdkVers; // store the SDK latest version used to load the assets
	boolean forceUpdateAssets;
	String crntTempSoundPath; // current sound path
	String crntTempProcSoundPath; // current processed sound (when verbalized)
	String crntTempImagePath; // image path for current video
	String crntTempVideoPath; // current temp video path
	String crntVideoPath; // current processed video path
	String crntWatermarkPath; // current watermark file path
	
	public boolean isInitialized() 
	{
		return initialized;
	}

	public void setInitialized(boolean initialized) 
	{
		this.initialized = initialized;
	}

	public Camera.Size getFrontSize() 
	{
		return frontSize;
	}

	public void setFrontSize(Camera.Size frontSize) 
	{
		this.frontSize = frontSize;
	}

	public Camera.Size getBackSize() 
	{
		return backSize;
	}

	public void setBackSize(Camera.Size backSize) 
	{
		this.backSize = backSize;
	}
	
	public int getPreviewWidth() 
	{
		return previewWidth;
	}
	
	public int getPreviewHeight() 
	{
		return previewHeight;
	}
	
	public int getDisplayWidth() 
	{
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) 
	{
		this.displayWidth = displayWidth;
		// Keeps the preview as wide as the display, so any later display-width change also resizes
		// the preview.
		previewWidth = displayWidth;
	}

	public int getDisplayHeight() 
	{
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) 
	{
		this.displayHeight = displayHeight;
	}

	public Cameras.ActiveCam getActiveCamType()
	{
		return activeCam.getActiveCam();
	}
	
	public int getActiveCamId()
	{
		return activeCam.getValue();
	}
	
	public EnumSoundPitch getActiveSoundPitch() 
	{
		return activeSoundPitch;
	}
	public void setActiveSoundPitch(EnumSoundPitch activeSoundPitch) 
	{
		this.activeSoundPitch = activeSoundPitch;
	}
	public EnumResolution getActiveRes() 
	{
		return activeRes;
	}
	public void setActiveRes(EnumResolution activeRes) 
	{
		this.activeRes = activeRes;
	}
	public boolean isFrontCamAvail() 
	{
		return frontCamAvail;
	}
	public void setFrontCamAvail(boolean frontCamAvail) 
	{
		this.frontCamAvail = frontCamAvail;
	}
	public boolean isBackCamAvail() 
	{
		return backCamAvail;
	}
	public void setBackCamAvail(boolean backCamAvail) 
	{
		this.backCamAvail = backCamAvail;
	}
	
	public void setChangeCam(boolean change)
	{
		changeCam = change;
	}
	
	public boolean changeCam()
	{
		return changeCam;
	}
	
	public String getCrntTempSoundPath()
	{
		return crntTempSoundPath;
	}
	
	public String getCrntTempProcSoundPath()
	{
		return crntTempProcSoundPath;
	}
	
	public String getCrntTempImagePath()
	{
		return crntTempImagePath;
	}
	
	public String getCrntTempVideoPath()
	{
		return crntTempVideoPath;
	}
	
	public String getCrntVideoPath()
	{
		return crntVideoPath;
	}
	
	public void setCrntVideoPath(String val)
	{
		crntVideoPath = val;
	}
	
    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        // initialize the application
        initApplication();
    }
    
    /**
     * Order matters: prefs and activeCam must exist before the camera scan and loadPrefs use them,
     * and the camera flags must be known before the first-run camera choice.
     */
    void initApplication()
    {        	
    	// The image loader is a process-wide singleton, so it is only initialized if an earlier
    	// call has not already done it.
    	if(!ImageLoader.getInstance().isInited())
    		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    	
    	activeCam = new Cameras();
    	dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
		
		//initialize shared preferences
    	prefs = getSharedPreferences(AppPreferences.GENERAL_PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefsEdit = prefs.edit();
    	
		// Camera initialization:		
		// get the number of cameras
		int numCams = Camera.getNumberOfCameras();
		// One CameraInfo is reused for every index. If several cameras face the same way, the last
		// index wins; for example, back cameras at 0 and 2 leave the back id at 2.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < numCams; i++) 
		{
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
			{
				frontCamAvail = true;
				activeCam.setFrontId(i);
			}
			
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				backCamAvail = true;
				activeCam.setBackId(i);
			}
		}
    	
    	assetsSdkVers = prefs.getInt(AppPreferences.KEY_ASSETS_SDK_VERS,Build.VERSION.SDK_INT);
    	// Forces an asset refresh only when the stored assets came from before Lollipop (API 21)
    	// and the device now runs 21 or later. For example, stored 19 on device 21 gives true.
    	// With nothing stored on device 21, the default is 21, which gives false.
    	forceUpdateAssets = assetsSdkVers < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    	
    	// check if it is the first application launch
		boolean isFirstRun = prefs.getBoolean(AppPreferences.KEY_FIRST_RUN, true);
		
		// load the shared preferences if the app not ran at first
		if (!isFirstRun)
			loadPrefs(); 
		// It is the first time for the app to run: Initialize the active resolution to medium & the sound pitch to normal
		// Also prefer the front camera when available
		else
		{
			activeRes = EnumResolution.MEDIUM;
			activeSoundPitch = EnumSoundPitch.NORMAL;
		
			// The front camera is preferred whenever it exists. The back camera is used only when
			// it is the sole camera.
			if(backCamAvail && frontCamAvail)
				activeCam.useFrontCam();
			else if(backCamAvail)
				activeCam.useBackCam();
			else if(frontCamAvail)
				activeCam.useFrontCam();
			
			// mark the first run as done and store the active camera (0 = front, 1 = back)
			prefsEdit.putBoolean(AppPreferences.KEY_FIRST_RUN, false);
			// The stored camera code is 0 for front and 1 for back, the same encoding loadPrefs
			// and saveCamPref use.
			if(getActiveCamType() == Cameras.ActiveCam.FRONT)
				prefsEdit.putInt(AppPreferences.KEY_ACTIVE_CAM, 0);
			else
				prefsEdit.putInt(AppPreferences.KEY_ACTIVE_CAM, 1);
			
			// set the active resolution
			prefsEdit.putInt(AppPreferences.KEY_ACTIVE_RES, activeRes.getValue());
			
			// set the active sound pitch
			prefsEdit.putInt(AppPreferences.KEY_ACTIVE_PITCH, activeSoundPitch.getValue());
			
			// commit the settings
			prefsEdit.commit();
		}
		
		// getDir returns the app-private "bin" directory, creating it if needed. The binary names
		// are appended as plain path strings.
		vProcPath = this.getDir("bin",Context.MODE_PRIVATE)+"/vproc";
        aProcPath = this.getDir("bin",Context.MODE_PRIVATE)+"/aproc";
    }
    
    public boolean initDirs()
    {
    	boolean success = true;
        // cache dir - inside external storage
        File cacheDir = this.getExternalCacheDir();
        // mkdirs returns false when the folder already exists, so the exists check keeps an
        // existing folder from counting as an error. A null external cache dir is passed over
        // without clearing success.
        if(cacheDir != null && !cacheDir.mkdirs() && !cacheDir.exists())
        {
            LogUtils.w("Cache dir setup error");
            success = false;
        }
        
        // video dir - we'll place videos in a Verbalizer folder inside the Movies folder
        File videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),AppPreferences.VIDEO_PROC_DIRECTORY);
        if(videoDir != null && !videoDir.mkdirs() && !videoDir.exists())
        {
            LogUtils.w("Video dir setup error");
            success = false;
        }  
        
        return success;
    }
    
    /******************************* Methods for settings persistence ***************************/
    // Load the shared preferences
    public void loadPrefs()
    {
    	// Any stored value other than 0 selects the back camera.
    	int id = prefs.getInt(AppPreferences.KEY_ACTIVE_CAM,0);	
		if(id == 0)
			activeCam.useFrontCam();
		else
			activeCam.useBackCam();
		
		// Missing keys fall back to MEDIUM resolution and NORMAL pitch, matching the first-run
		// defaults.
		setActiveRes(Utils.getResFromId(prefs.getInt(AppPreferences.KEY_ACTIVE_RES, EnumResolution.MEDIUM.getValue())));
		setActiveSoundPitch(Utils.getSoundFromId(prefs.getInt(AppPreferences.KEY_ACTIVE_PITCH,EnumSoundPitch.NORMAL.getValue())));
    }
    
    // Save resolution preference
    public void saveResPref()
    {
    	// commit writes synchronously through the editor created once in initApplication, so the
    	// saved value is on disk when this returns.
    	prefsEdit.putInt(AppPreferences.KEY_ACTIVE_RES, activeRes.getValue());
		prefsEdit.commit();
    }
    
    // Save sound pitch preference
    public void saveSoundPitchPref()
    {
    	prefsEdit.putInt(AppPreferences.KEY_ACTIVE_PITCH, activeSoundPitch.getValue());
		prefsEdit.commit();
    }
    
    // Save camera preference
    public void saveCamPref()
    {
    	if(getActiveCamType() == Cameras.ActiveCam.FRONT)
			prefsEdit.putInt(AppPreferences.KEY_ACTIVE_CAM, 0);
		else
			prefsEdit.putInt(AppPreferences.KEY_ACTIVE_CAM, 1);
		
		prefsEdit.commit();
    }
    
    /******************************* Methods for data persistence ***************************/
    // Get a folder for temporary storage when working on intermediate results (i.e processed videos, etc.)
    public String getTempFolderPath()
    {
        // Returns null when external storage gives no cache dir or the dir is missing, so callers
        // must check for null.
        File tempFile = this.getExternalCacheDir();
        if(tempFile != null && tempFile.exists())
            return tempFile.getAbsolutePath();  
        else
            return null;
    }
    
    public String getTempSoundPath()
    {		
    	// The file name is fixed, so each call reuses the same cache file. An existing file is
    	// left as it is.
    	File tempFile = new File(this.getExternalCacheDir(),AppPreferences.SOUND_DEFNAME);  	
    	if(!tempFile.exists())
        {
    		File parent = tempFile.getParentFile();
			if(parent != null && !parent.exists() && !parent.mkdirs())
			{
				try {
					// Throwing and catching at once only routes the message through LogUtils.e.
					// Execution still goes on to createNewFile.
					throw new IOException("Cannot create parent directories for file: " + tempFile);
				}
				catch (IOException e) {
					LogUtils.e("getTempSoundPath", e);
				}
			} 
    		try 
    		{
    			tempFile.createNewFile();
			}
    		catch (IOException e)
    		{
    			LogUtils.e("createNewFile", e);
			}
        }
    	
    	// The path is stored and returned even when creating the file failed, so the caller gets
    	// no sign of failure.
    	crntTempSoundPath = tempFile.getAbsolutePath();
    	return crntTempSoundPath;
    }
    
    public String getTempProcSoundPath()
    {		
    	// Works like getTempSoundPath but for the processed sound file. Creation failures are only
    	// logged.
    	File tempFile = new File(this.getExternalCacheDir(),AppPreferences.SOUND_PROC_DEFNAME);  	
    	if(!tempFile.exists())
        {
    		File parent = tempFile.getParentFile();
			if(parent != null && !parent.exists() && !parent.mkdirs())
				try {
					throw new IOException("Cannot create parent directories for file: " + tempFile);
				}
				catch (IOException e) {
					LogUtils.e("getTempProcSoundPath", e);
				}
    		try 
    		{
    			tempFile.createNewFile();
			}
    		catch (IOException e)
    		{
    			LogUtils.e("createNewFile", e);
			}
        }
    	
    	crntTempProcSoundPath = tempFile.getAbsolutePath();
    	return crntTempProcSoundPath;
    }
    
    /**
     * Unlike the other temp getters, this one returns null when the parent folder or the file
     * cannot be created.
     */
    public String getTempVideoPath()
    {		
    	File tempFile = new File(this.getExternalCacheDir(),AppPreferences.VIDEO_DEFNAME);
    	if(!tempFile.exists())
        {
    		File parent = tempFile.getParentFile();
			if(parent != null && !parent.exists() && !parent.mkdirs())
			{
				try {
					throw new IOException("Cannot create parent directories for file: " + tempFile);
				}
				catch (IOException e) {
					// Setting tempFile to null skips createNewFile and makes the method return
					// null.
					tempFile = null;
					LogUtils.e("getTempVideoPath", e);
				}
			}
			
			if(tempFile != null)
    		try 
    		{
    			tempFile.createNewFile();
			}
    		catch (IOException e)
    		{
    			tempFile = null;
    			LogUtils.e("createNewFile", e);
			}
        }
    	
    	// on failure keep the last known temp video path and return null
    	if(tempFile == null)
    		return null;
    	// crntTempVideoPath changes only on success. After a failure it still holds the previous
    	// path.
    	crntTempVideoPath = tempFile.getAbsolutePath();
    	return crntTempVideoPath;
    }
    
    public String getTempImagePath()
    {		
    	// Same create-if-absent steps as the sound getters, for the image file; failures are
    	// logged and the path is still returned.
    	File tempFile = new File(this.getExternalCacheDir(),AppPreferences.IMAGE_DEFNAME);
    	if(!tempFile.exists())
        {
    		File parent = tempFile.getParentFile();
			if(parent != null && !parent.exists() && !parent.mkdirs())
			{
				try 
				{
					throw new IOException("Cannot create parent directories for file: " + tempFile);
				}
				catch (IOException e) 
				{
					LogUtils.e("getTempImagePath", e);
				}
			}
			
    		try 
    		{
    			tempFile.createNewFile();
			}
    		catch (IOException e)
    		{
    			LogUtils.e("createNewFile", e);
			}
        }
    	crntTempImagePath =  tempFile.getAbsolutePath();
    	return crntTempImagePath;

    }
    
    
    // Get path of the processed video file to be saved in external storage
    public String getVideoPath()
    {		
    	// The file goes straight into the public Movies folder. The timestamp fills any {0}
    	// placeholder in the name pattern.
    	File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
				MessageFormat.format(AppPreferences.VIDEO_PROC_DEFNAME, dateFormat.format(new Date())));
    	
    	LogUtils.i("Cache in "+this.getExternalCacheDir());
    	LogUtils.i("Storing video in "+file.getAbsolutePath());
    	if(!file.exists())
        {
    		File parent = file.getParentFile();
			if(parent != null && !parent.exists() && !parent.mkdirs())
			{
				try 
				{
					throw new IOException("Cannot create parent directories for file: " + file);
				}
				catch (IOException e) 
				{
					LogUtils.e("getVideoPath", e);
				}
			}
			
    		try 
    		{
    			file.createNewFile();
			}
    		catch (IOException e)
    		{
    			LogUtils.e("createNewFile", e);
			}
        }
    	// The processed video path is kept here. setCrntVideoPath can later overwrite it.
    	crntVideoPath = file.getAbsolutePath();
    	return crntVideoPath;
    }
    
    public String getVProcPath()
    {
    	return vProcPath;
    }
    
    public String getAProcPath()
    {
    	return aProcPath;
    }
    
    public boolean isForceUpdateAssets()
    {
    	return forceUpdateAssets;
    }
    
    public String getVProcAssetsPath()
    {
    	// The subfolder follows the SDK the assets were recorded for, not the running SDK, until
    	// updateAssetsVers changes it.
    	return assetsSdkVers < Build.VERSION_CODES.LOLLIPOP ? "pre5/vproc" : "post5/vproc"; 
    }
    
    public String getAProcAssetsPath()
    {
    	return assetsSdkVers < Build.VERSION_CODES.LOLLIPOP ? "pre5/aproc" : "post5/aproc"; 
    }
    
    public void updateAssetsVers()
    {
    	// After this, both asset-path getters use the current SDK, and the next initApplication
    	// reads it back. forceUpdateAssets itself is only recomputed there.
    	assetsSdkVers = Build.VERSION.SDK_INT;
    	prefsEdit.putInt(AppPreferences.KEY_ASSETS_SDK_VERS, assetsSdkVers);
    	prefsEdit.commit();
    }
}
