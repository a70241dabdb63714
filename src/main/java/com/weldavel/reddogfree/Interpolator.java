/*
 * Float helpers for linear interpolation and distance between two points, with a circle hit test
 * built on the distance.
 */
package com.weldavel.reddogfree;

public final class Interpolator {
	/**
	 * Goes from a at fraction 0 to b at fraction 1.
	 */
	public static float lerp(float fraction, float a, float b) {
		return a + (b - a) * fraction;
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	public static boolean isInCircle(float x, float y, float centerX, float centerY, float radius) {
		// A point exactly on the edge counts as inside, since the check uses <=.
		return distance(x, y, centerX, centerY) <= radius;
	}
}
