/*
 * Reads the connectivity system service; getActiveNetworkInfo gives null when there is no default
 * network, and that counts as not connected.
 */
package com.mg.verbalizer.adfree.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtil {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
