/*
 * A LinearLayout with only the two standard constructors, so it can be inflated from XML; it adds
 * no behaviour.
 */
package com.weldavel.reddogfree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyAdView extends LinearLayout {

	public MyAdView(Context context) {
		super(context);
	}

	public MyAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
