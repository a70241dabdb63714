/*
 * Checks nothing; it only prints. start resolves the manifest's launch intent to an Activity
 * class, takes it through its lifecycle with setup(), and hands the window's decor view to print,
 * which walks the whole tree.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric makes GameApplication from the manifest and launches the
 * launcher activity, as a phone does; this prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Passing the launch intent gives the activity the same intent that a launcher tap would.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + context.getClass().getSimpleName() + ", showing " + launcher.getSimpleName() + ":");
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Depth-first, printing in layout order. isShown is false when the view or any ancestor is
	 * hidden, so text on hidden screens is skipped. Buttons are TextViews, so their labels print
	 * too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
