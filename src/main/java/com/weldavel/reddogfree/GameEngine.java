package com.weldavel.reddogfree;

import android.content.Context;
import android.os.Handler;

import javax.microedition.khronos.opengles.GL10;

/**
 * Joins GameScreen to the table logic. The UI thread sends touches and settings, and the GL
 * thread, through GameRenderer, makes, updates and draws the table; every call holds this
 * object's lock, so the two never meet inside the table. Until the renderer has made the table,
 * the labels are empty and the window flags keep their defaults.
 */
public class GameEngine {
	private Handler actionHandler;
	private Handler updateHandler;
	private Handler errorHandler;
	private GamePlay table;
	private TextureLoader loader;
	private boolean fullscreen = false;
	private boolean keepScreenOn = false;
	/**
	 * Set once updateHandler has been told that gameplay is ready; pause clears it, so the next
	 * frame tells the screen again.
	 */
	private boolean shown;

	public GameEngine(Handler actionHandler, Handler updateHandler, Handler errorHandler) {
		this.actionHandler = actionHandler;
		this.updateHandler = updateHandler;
		this.errorHandler = errorHandler;
	}

	/**
	 * Called on every new GL surface: its textures are new, so the table is made anew and reads
	 * the round that pause saved.
	 */
	synchronized void createTable(Context context, TextureLoader loader) {
		this.loader = loader;
		table = new GamePlay(context, loader, actionHandler, errorHandler);
		shown = false;
	}

	synchronized void setViewSize(int width, int height) {
		table.setViewSize(width, height);
	}

	/**
	 * Gameplay is ready once every requested texture has been uploaded; the screen then shows it
	 * and refreshes its labels from the table.
	 */
	synchronized void update(long elapsedMs) {
		table.update(elapsedMs);
		if (!shown && loader.pending.isEmpty() && table.getProgress() >= 1.0f) {
			shown = true;
			updateHandler.sendEmptyMessage(0);
			actionHandler.sendEmptyMessage(0);
		}
	}

	synchronized void draw(GL10 gl) {
		table.draw(gl);
	}

	public synchronized void press(float x, float y) {
		if (table != null) {
			table.onTouchDown(x, y);
		}
	}

	public synchronized void move(float x, float y) {
		if (table != null) {
			table.onTouchMove(x, y);
		}
	}

	public synchronized void release(float x, float y) {
		if (table != null) {
			table.onTouchUp(x, y);
		}
	}

	/**
	 * Saves the round and the purse.
	 */
	public synchronized void pause() {
		if (table != null) {
			table.saveGame();
			table.saveProfile();
		}
		shown = false;
	}

	public synchronized boolean isFullscreen() {
		return fullscreen;
	}

	public synchronized void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public synchronized boolean isKeepScreenOn() {
		return keepScreenOn;
	}

	public synchronized void setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}

	public synchronized int getBackStyle() {
		return table.getBackStyle();
	}

	public synchronized void setBackStyle(int style) {
		table.setBackStyle(style);
	}

	public synchronized boolean isSoundEnabled() {
		return table.isSoundEnabled();
	}

	public synchronized void setSoundEnabled(boolean enabled) {
		table.setSoundEnabled(enabled);
	}

	public synchronized String getBetText() {
		return table == null ? "" : table.getBetText();
	}

	public synchronized String getWinText() {
		return table == null ? "" : table.getPayoutText();
	}
}
