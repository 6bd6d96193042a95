package com.mg.verbalizer.adfree.utils;

import android.util.Log;

/**
 * AppPreferences stores all App Preferences, settings and constants
 */
public class AppPreferences {
	
    // Preference file name
    public static final String GENERAL_PREFERENCES_NAME = "com.mg.verbalizer.adfree.prefs"; 
    
    // Key Preferences
    public static final String KEY_FIRST_RUN = "firstrun"; 
    /**
     * These strings name entries in the preference file; renaming one leaves values already saved
     * under the old name unread.
     */
    public static final String KEY_ACTIVE_RES = "activeres"; 
    public static final String KEY_ACTIVE_CAM = "activecam"; 
    public static final String KEY_ACTIVE_PITCH = "activepitch"; 
    public static final String KEY_ASSETS_SDK_VERS = "assetssdkvers"; 
    // Address of the image search service
    public static final String KEY_SEARCH_URL = "searchurl";
    public static final String SEARCH_URL_DEFAULT = "https://ajax.googleapis.com/ajax/services/search/images";

    // Log Preferences
    // Log setting for Crashlytics
    public static final Boolean LOG_CRASHLYTICS = true;

    // Application Log Level
    public static final Integer LOG_LEVEL = Log.DEBUG;
    
    // FILES
    // Audio File
    public static final String SOUND_DEFNAME = "sound.wav";
    public static final String SOUND_PROC_DEFNAME = "sound_proc.wav";
    // Image Files
    public static final String IMAGE_DEFNAME = "image.png";
    public static final String IMAGE_CAPTURED_DEFNAME_PREFIX = "image_capture_";
    public static final String IMAGE_CAPTURED_DEFNAME_SUFFIX = ".png";
    // Video Files
    public static final String VIDEO_DEFNAME = "video.mp4";
    /**
     * The {0} placeholder must be filled in before use; the leading folder matches
     * VIDEO_PROC_DIRECTORY.
     */
    public static final String VIDEO_PROC_DEFNAME = "/Verbalizer/video_{0}.mp4";
    public static final String VIDEO_PROC_DIRECTORY = "Verbalizer";


}
