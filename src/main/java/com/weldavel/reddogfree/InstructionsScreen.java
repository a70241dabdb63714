/*
 * Displays the static instructions layout; it has no state, listeners or actions of its own.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.os.Bundle;

public class InstructionsScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
	}
}
