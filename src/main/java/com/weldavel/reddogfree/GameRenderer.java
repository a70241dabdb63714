package com.weldavel.reddogfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread. The projection is in view pixels with the origin at the lower left, so
 * the table flips touch y against the view height.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	private GameEngine engine;
	private Context context;
	private TextureLoader loader;
	private long lastFrame;

	public GameRenderer(GameEngine engine, Context context) {
		this.engine = engine;
		this.context = context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		loader = new TextureLoader(context, gl);
		engine.createTable(context, loader);
		lastFrame = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		engine.setViewSize(width, height);
	}

	/**
	 * Uploads at most one waiting texture, then moves the table on by the time since the last
	 * frame and draws it.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		loader.processPending();
		engine.update(now - lastFrame);
		lastFrame = now;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		engine.draw(gl);
	}
}
