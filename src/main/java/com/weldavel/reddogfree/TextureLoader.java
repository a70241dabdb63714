/*
 * Caches GL textures by asset path and loads them either now or on a queue. request returns an
 * empty Texture at once and queues a PendingLoad under a semaphore. Each processPending call
 * uploads one queued entry with the GL10 given at construction, so calls must come from where that
 * GL10 may be used. load uploads immediately instead. The views poll a Texture's ready flag to
 * know when its image is in place.
 */
package com.weldavel.reddogfree;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

import com.weldavel.graphics.Font;

public class TextureLoader {
	
	private Context context;
	private GL10 gl;
	private HashMap<String, Texture> textures;
	/**
	 * The semaphore guards pending, which request adds to and processPending drains.
	 */
	ArrayList<PendingLoad> pending;
	Semaphore lock;
	
	TextureLoader(Context context, GL10 gl) {
		this.context = context;
		this.gl = gl;
		textures = new HashMap<String, Texture>();
		lock = new Semaphore(1);
		pending = new ArrayList<PendingLoad>();
	}
	
	public class Texture implements Font {
		
		private int id;
		public boolean ready;
		
		/**
		 * A queued placeholder: id stays 0 and ready stays false until upload runs.
		 */
		Texture() {
			this.ready = false;
		}
		
		Texture(String assetName, boolean linearFilter) throws IOException {
			upload(assetName, linearFilter);
		}
		
		private void generateId() {
			int[] temp = new int[1];
			gl.glGenTextures(1, temp, 0);
			id = temp[0];
		}
		
		// Binds this texture for drawing
		@Override
		public void bind() {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		}

		public void upload(String assetName, boolean linearFilter) throws IOException {
			generateId();
			// Binding first makes the image and filter calls below apply to this new id.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, id);

			// Load and convert the texture
			Bitmap bitmap = loadBitmap(assetName);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// The pixels are already copied into GL here, so the bitmap can be recycled.
			bitmap.recycle();
			System.gc();
			
			// Linear filtering sets both filters; nearest filtering also clamps both axes to the
			// edge.
			if(linearFilter) {
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_LINEAR);
			} else {
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_NEAREST);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_NEAREST);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
			// Set last, so ready is true only once image and parameters are in place; if
			// loadBitmap throws, ready stays false.
			ready = true;
		}

		@Override
		public boolean isLoaded() {
			return ready;
		}

	}
	
	public class PendingLoad {
		public String path;
		public Texture texture;
		public boolean linear;
	}
	
	private Bitmap loadBitmap(String assetName) throws IOException {
		Bitmap bitmap;
		AssetManager assetManager = this.context.getAssets();
		InputStream is = assetManager.open(assetName);
		bitmap = BitmapFactory.decodeStream(is);
		is.close();
		
		// Flip texture upside down
		Matrix flip = new Matrix();
		flip.setScale(1, -1);
		// Row order is reversed because OpenGL texture rows start at the bottom while bitmap rows
		// start at the top.
		Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
		bitmap.recycle();
		return flipped;
	}
	
	// Queues the texture for upload by processPending()
	Texture request(String assetName) {
		// A repeated path returns the same Texture; every queued request uses linear filtering.
		Texture result = textures.get(assetName);
		if(result == null) {
			PendingLoad request = new PendingLoad();
			request.path = assetName;
			request.linear = true;
			request.texture = new Texture();
			lock.acquireUninterruptibly();
			pending.add(request);
			this.textures.put(assetName, request.texture);
			lock.release();
			result = request.texture;
		}
		return result;
	}
	
	Texture load(String assetName, boolean linearFilter) {
		Texture result = this.textures.get(assetName);
		// On a read failure null is returned and nothing is cached, so a later call with the same
		// path tries again.
		if(result == null) try {
			result = new Texture(assetName, linearFilter);
			if(result != null) this.textures.put(assetName, result);
		} catch(IOException ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
	
	// For multithreaded loading:
	void processPending() {
		// Get the lock
		lock.acquireUninterruptibly();
		// Is there anything to process?
		if(pending.size() >= 1) {
			// Upload the first pending texture
			PendingLoad next = pending.get(0);
			// Only one entry is handled per call; it is removed even when its upload fails,
			// leaving that Texture not ready while the queue moves on.
			try {
				next.texture.upload(next.path, next.linear);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Clear the texture from the pending list
			pending.remove(0);
		}
		// The lock is held through the whole upload, so request calls wait until it finishes.
		lock.release();
	}

}
