package com.weldavel.reddogfree;

import android.content.Context;

/**
 * The parts that live as long as the process; GameApplication builds it once.
 */
public class GameComponents {
	public ProfileManager profiles;

	GameComponents(Context context) {
		profiles = new ProfileManager(context);
	}
}
