/*
 * Sends log messages either to Crashlytics or to Android's Log, chosen by
 * AppPreferences.LOG_CRASHLYTICS, and drops any message below AppPreferences.LOG_LEVEL. Each level
 * has one variant that takes an explicit tag and one that builds the tag from the calling stack
 * frame through getTag. logListSizes and put add camera-size logging and Crashlytics custom keys
 * on top of these methods.
 */
package com.mg.verbalizer.adfree.utils;

import android.hardware.Camera;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.mg.verbalizer.adfree.helpers.InvalidResolutionException;

import java.util.Collection;

/**
 * LogUtils is an utility class that helps to publish logs
 */
public class LogUtils {
	
	/**
	 * Returns the caller's simple class name and method, or "<unknown>" when no frame outside
	 * LogUtils is found or reading the stack fails.
	 */
	private static String getTag() {
		String tag = "<unknown>";
		try {
			StackTraceElement element[] = new Throwable().fillInStackTrace().getStackTrace();
			// Frames 0 and 1 are getTag and the LogUtils method calling it; the name check skips
			// deeper LogUtils frames, such as logListSizes.
			for ( int i = 2; i < element.length; i++) {
				if ( !element[i].getClassName().contains("LogUtils")) {
					tag = element[i].getClassName();
					tag = tag.substring(tag.lastIndexOf('.') + 1);
					// For a frame in class com.a.Foo$Inner and method run, the two cuts leave
					// Inner, giving Inner.run.
					tag = tag.substring(tag.lastIndexOf('$') + 1);
					tag = tag + "." + element[i].getMethodName();
					break;
				}
				
			}
		} catch (Exception e) {
			Log.e("LOGUTILS", "Invalid StackTrace", e);
		}
		return tag;
	}

	/**
	 * True when level is at or above LOG_LEVEL; with DEBUG set, VERBOSE messages fail this check
	 * and both v methods log nothing.
	 */
	public static boolean loggable(int level) {
		return (AppPreferences.LOG_LEVEL <= level);
	}

	public static void i(String tag, String msg) {
        if (loggable (Log.INFO)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.INFO, tag, msg);
	        } else {
	            Log.i(tag, msg);
	        }
        }
	}
	
	public static void i(String msg) {
        if ( loggable (Log.INFO)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.INFO, getTag(), msg);
	        } else {
	            Log.i(getTag(), msg);
	        }
        }
	}

	public static void w(String tag, String msg) {
        if (loggable (Log.WARN)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.WARN, tag, msg);
	        } else {
	            Log.w(tag, msg);
	        }
        }
	}
	
	public static void w(String msg) {
        if (loggable (Log.WARN)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.WARN, getTag(), msg);
	        } else {
	            Log.w(getTag(), msg);
	        }
        }
	}

	public static void e(String tag, String msg, Throwable tr) {
        if (loggable (Log.ERROR)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.ERROR, tag, msg);
	        	// The message goes to the Crashlytics log, and the throwable is reported
	        	// separately as its own exception.
	        	Crashlytics.logException(tr);
	        } else {
	            Log.e(tag, msg, tr);
	        }
        }
	}
	
	public static void e(String msg, Throwable tr) {
        if (loggable (Log.ERROR)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.ERROR, getTag(), msg);
	        	Crashlytics.logException(tr);
	        } else {
	            Log.e(getTag(), msg, tr);
	        }
        }
	}

	public static void e(String msg) {
        if (loggable (Log.ERROR)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.ERROR, getTag(), msg);
	        } else {
	            Log.e(getTag(), msg);
	        }
        }
	}

	public static void d(String tag, String msg) {
        if ( loggable (Log.DEBUG)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.DEBUG, tag, msg);
	        } else {
	            Log.d(tag, msg);
	        }
        }
	}
	
	public static void d(String msg) {
        if ( loggable (Log.DEBUG)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.DEBUG, getTag(), msg);
	        } else {
	            Log.d(getTag(), msg);
	        }
        }
	}

	public static void v(String tag, String msg) {
        if ( loggable (Log.VERBOSE)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.VERBOSE, tag, msg);
	        } else {
	            // Without Crashlytics, verbose messages are written at debug priority.
	            Log.d(tag, msg);
	        }
        }
	}

	public static void v(String msg) {
        if ( loggable (Log.VERBOSE)) {
	        if (AppPreferences.LOG_CRASHLYTICS) {
	        	Crashlytics.log(Log.VERBOSE, getTag(), msg);
	        } else {
	            Log.d(getTag(), msg);
	        }
        }
	}

	/**
	 * Sets a Crashlytics custom key every time, ignoring LOG_LEVEL and LOG_CRASHLYTICS.
	 */
	public static void put(String key, String value) {
		Crashlytics.setString(key, value);
	}
	
	/**
	 * Logs a non-empty size list at INFO; null or empty lists are logged at ERROR with an
	 * InvalidResolutionException.
	 */
	public static void logListSizes (String text, Collection<Camera.Size> list ) {
	    if (list != null && !list.isEmpty() ) {
	        i(text + ": " + Utils.toStringArrayCamSizes(list));
	    } else {
            // The exception is caught at once, so nothing escapes this method and e receives it as
            // the throwable.
            try {
                throw new InvalidResolutionException ("Invalid res");
            } catch (InvalidResolutionException e) {
                LogUtils.e ("Invalid res", e);
            }
        }

	}

}
