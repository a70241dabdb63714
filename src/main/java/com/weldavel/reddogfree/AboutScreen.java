/*
 * Shows the about layout and wires four of its buttons to listeners built by LinkLauncher: a
 * website link, a market link, and two app listings picked by the string keys passed in. It holds
 * no state of its own.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class AboutScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Button btn = (Button) findViewById(R.id.btnWebsite);
		btn.setOnClickListener(LinkLauncher.openLink(this));
		btn = (Button) findViewById(R.id.btnMarket);
		btn.setOnClickListener(LinkLauncher.openMarket(this));
		btn = (Button) findViewById(R.id.tryVideoPokerBtn);
		btn.setOnClickListener(LinkLauncher.openAppListing(this, "jumbovideopokerfree"));
		btn = (Button) findViewById(R.id.tryBjBtn);
		btn.setOnClickListener(LinkLauncher.openAppListing(this, "blackjackplusthreefree"));
	}
}
