package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which cannot be had here: each event is written to the log
 * under the tag "Analytics" instead of being sent.
 */
public class a {
	public static a a(Context context) {
		return new a();
	}

	public void a(String event, Bundle params) {
		Log.i("Analytics", event + " " + params);
	}
}
