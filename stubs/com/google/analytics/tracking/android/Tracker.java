// Stand-in for the analytics SDK, which no registry here serves: it only logs what it is told.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, "event " + category + " " + action + " " + label + " " + value);
	}
}
