/*
 * Plays short sounds from an Android SoundPool, keyed by indexes the caller chooses when loading.
 * init must run before load or play, since it creates the pool, the index map and the audio
 * manager.
 */
package com.weldavel.reddogfree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	
	private Context context;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private AudioManager audioManager;
	
	public void play(int index) {
		int streamType = AudioManager.STREAM_MUSIC;
		float cur = audioManager.getStreamVolume(streamType);
		float max = audioManager.getStreamMaxVolume(streamType);
		// Volume follows the music stream, e.g. level 5 of 15 plays at about 0.33 on both
		// channels; the index must have been loaded first.
		float streamVolume = cur / max;
		soundPool.play(soundIds.get(index), streamVolume, streamVolume, 1, 0, 1.0f);
	}
	
	public void load(int index, int id) {
		// A later load with the same index replaces the map entry.
		soundIds.put(index, soundPool.load(context, id, 1));
	}
	
	public void init(Context context) {
		this.context = context;
		soundPool  = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

}
