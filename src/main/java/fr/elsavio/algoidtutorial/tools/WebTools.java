/*
 * Reports whether the device has a connected active network; when no network is active the info is
 * null and the answer is false.
 */
package fr.elsavio.algoidtutorial.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WebTools {

	/**
	 * Tells whether the active network is connected.
	 * @param context
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
