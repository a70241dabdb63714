package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which cannot be had here (the served library builds, but
 * its measurement service never starts under this host): each event is written to the log under
 * the tag "Analytics" instead of being sent.
 */
public class FirebaseAnalytics {
	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}

	public void logEvent(String event, Bundle params) {
		Log.i("Analytics", event + " " + params);
	}
}
