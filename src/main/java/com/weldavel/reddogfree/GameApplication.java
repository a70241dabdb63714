/*
 * Builds the shared GameComponents once when the process starts, so activities can reach it by
 * casting getApplication().
 */
package com.weldavel.reddogfree;

import android.app.Application;

public class GameApplication extends Application {
	public GameComponents components;

	@Override
	public void onCreate() {
		super.onCreate();
		this.components = new GameComponents(this);
	}
}
