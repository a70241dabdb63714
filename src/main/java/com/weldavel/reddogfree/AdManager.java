package com.weldavel.reddogfree;

import android.app.Activity;

import java.util.Random;

/**
 * The house ads: the maker's other games, each with its store listing and image.
 */
public final class AdManager {
	private static final String[] LISTINGS = { "jumbovideopokerfree", "blackjackplusthreefree" };
	private static final int[] IMAGES = { R.drawable.ad_video_poker, R.drawable.ad_blackjack };
	private static final Random random = new Random();

	public static int pickAdIndex() {
		return random.nextInt(LISTINGS.length);
	}

	public static int getAdImageRes(int index) {
		return IMAGES[index];
	}

	public static void openAd(Activity activity, int index) {
		LinkLauncher.openAppPage(activity, LISTINGS[index]);
	}
}
