// Stand-in for the analytics SDK, which no registry here serves: it only logs what it is told.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	static final String TAG = "EasyTracker";

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void setContext(Context context) {
		Log.i(TAG, "context " + context);
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "start " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getClass().getName());
	}
}
