/*
 * Builds view intents for a website, a market search of the maker's apps and a market listing for
 * a given app id, and starts them from the given activity. The three listener factories share
 * opener, which holds off the start until a click, while openMoreGames and openAppPage call open
 * at once. Each call builds a fresh intent from the constant strings below.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's outside links with ACTION_VIEW. The listeners open on click; the others open
 * at once.
 */
public final class LinkLauncher {
	private static final String WEBSITE = "http://www.weldavel.com";
	private static final String MAKER_PAGE = "market://search?q=pub:Weldavel";
	/**
	 * The app id is appended as is, so callers pass only the part that follows this prefix.
	 */
	private static final String LISTING = "market://details?id=com.weldavel.";

	private static void open(Activity activity, String uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * The activity and link are captured by the anonymous listener, and the intent is built again
	 * on each click.
	 */
	private static View.OnClickListener opener(final Activity activity, final String uri) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				open(activity, uri);
			}
		};
	}

	public static View.OnClickListener openLink(Activity activity) {
		return opener(activity, WEBSITE);
	}

	public static View.OnClickListener openMarket(Activity activity) {
		return opener(activity, MAKER_PAGE);
	}

	public static View.OnClickListener openAppListing(Activity activity, String appId) {
		return opener(activity, LISTING + appId);
	}

	public static void openMoreGames(Activity activity) {
		open(activity, MAKER_PAGE);
	}

	public static void openAppPage(Activity activity, String appId) {
		open(activity, LISTING + appId);
	}
}
