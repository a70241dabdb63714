/*
 * Scales a target size uniformly to the largest size that fits the available area; width limits
 * the scale when the area is proportionally narrower, so 100 by 50 into 300 by 300 gives scale 3
 * and 300 by 150.
 */
package com.weldavel.reddogfree;

public class ScreenFit {
	
	public static class Size {
		public float width;
		public float height;
		Size(float w, float h) {
			width = w;
			height = h;
		}
	}
	
	public static Size fitSize(float targetWidth, float targetHeight, float availableWidth, float availableHeight) {
		float scale = (availableWidth / availableHeight < targetWidth / targetHeight)
			? availableWidth / targetWidth
			: availableHeight / targetHeight;
		return new Size(targetWidth * scale, targetHeight * scale);
	}

}
