/*
 * Hosts the game: a GLSurfaceView drawn by GameRenderer, with touches routed to a GameEngine, plus
 * a label overlay, a settings dialog and an options menu. The engine reports back through three
 * Handlers. updateHandler reveals the gameplay widgets and reapplies window flags on message 0.
 * actionHandler refreshes labels, opens the menu or logs a Deal analytics event, and errorHandler
 * shows the low-balance dialog. Balance data comes from the shared ProfileManager. If no profile
 * is selected at creation, no engine is built and the activity finishes on its first resume.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GameScreen extends Activity {

	/**
	 * Passes the spinner position straight to the engine as the back style.
	 * updateBackStyleSelection feeds getBackStyle() back in as a spinner position, so
	 * card_col_array order and style numbers share one index space.
	 */
	private class BackStyleListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			engine.setBackStyle(pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private Dialog settingsDialog;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so this
	 * work runs on the UI thread. Message codes other than 0 are ignored.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				applyWindowFlags();
				setGameplayVisible(true);
			}
		}
	};
	private GLSurfaceView glView;
	private GameEngine engine;
	/**
	 * Gates the options menu: onPrepareOptionsMenu adds items only while this is true.
	 */
	private boolean gameplayVisible;
	private FirebaseAnalytics analytics;
	/**
	 * Maps down, move and up to the engine's press, move and release, using coordinates relative
	 * to the view. Any other action value, such as ACTION_CANCEL, returns false and reaches no
	 * engine method.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();
			boolean handled = true;
			if (action == MotionEvent.ACTION_DOWN) {
				engine.press(x, y);
			}
			else if (action == MotionEvent.ACTION_MOVE) {
				engine.move(x, y);
			}
			else if (action == MotionEvent.ACTION_UP) {
				engine.release(x, y);
			}
			else {
				handled = false;
			}
			return handled;
		}
	};
	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			settingsDialog.cancel();
		}
	};
	/**
	 * True when onCreate found no selected profile. In that case engine and glView stay null, and
	 * onResume only calls finish().
	 */
	private boolean finishOnResume;
	/**
	 * Codes: 0 refreshes the labels, 1 opens the options menu, and 2 logs a Deal event whose
	 * PayTableId is always 0.
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refreshLabels();
			} else if (msg.what == 1) {
				openOptionsMenu();
			} else if (msg.what == 2) {
				Bundle params = new Bundle();
				params.putInt("PayTableId", 0);
				analytics.logEvent("Deal", params);
			}
		}
	};
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showNotEnoughMoneyDialog();
			}
		}
	};

	/**
	 * Each branch adds one flag and clears its opposite, so the window ends up either fullscreen
	 * or forced non-fullscreen, never both. Called on resume, on update message 0, and whenever a
	 * settings checkbox changes.
	 */
	private void applyWindowFlags() {
		boolean fullscreen = engine.isFullscreen();
		boolean keepScreenOn = engine.isKeepScreenOn();
		Window window = getWindow();
		if (fullscreen) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else {
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (keepScreenOn) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Yes resets the current profile's chips and refreshes the labels at once, so the new balance
	 * shows without waiting for the engine.
	 */
	private void showResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Reset balance to $5000?").setCancelable(true)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					GameApplication app = (GameApplication) getApplication();
					app.components.profiles.resetCurrentChips();
					refreshLabels();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showNotEnoughMoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You do not have enough money to make this bet.").setCancelable(true)
			.setPositiveButton("Reset balance", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showResetDialog();
					dialog.cancel();
				}
			}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Built once and then reused. Checkboxes take their state from the engine only here, while the
	 * spinner is resynced on every show by updateBackStyleSelection.
	 */
	private void createSettingsDialog() {
		settingsDialog = new Dialog(this);
		settingsDialog.setContentView(R.layout.settings);
		settingsDialog.setCancelable(true);
		settingsDialog.setTitle("Settings");
		Spinner backSpin = (Spinner) settingsDialog.findViewById(R.id.backStyleSpin);
		ArrayAdapter<CharSequence> adapter =
			ArrayAdapter.createFromResource(this, R.array.card_col_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		backSpin.setAdapter(adapter);
		BackStyleListener listener = new BackStyleListener();
		backSpin.setOnItemSelectedListener(listener);
		CheckBox chk = (CheckBox) settingsDialog.findViewById(R.id.soundChk);
		// Setting the checked state before attaching the listener keeps this initialisation from
		// writing back to the engine.
		chk.setChecked(engine.isSoundEnabled());
		chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				engine.setSoundEnabled(isChecked);
			}
		});
		chk = (CheckBox) settingsDialog.findViewById(R.id.fullscreenChk);
		chk.setChecked(engine.isFullscreen());
		chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				engine.setFullscreen(isChecked);
				applyWindowFlags();
			}
		});
		chk = (CheckBox) settingsDialog.findViewById(R.id.keepscreenOnChk);
		chk.setChecked(engine.isKeepScreenOn());
		chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				engine.setKeepScreenOn(isChecked);
				applyWindowFlags();
			}
		});
		Button close = (Button) settingsDialog.findViewById(R.id.closeBtn);
		close.setOnClickListener(closeListener);
	}

	/**
	 * Creates the dialog lazily on first use. The spinner is resynced on every show, because the
	 * back style can change between openings.
	 */
	private void showSettings() {
		if (settingsDialog == null) {
			createSettingsDialog();
		}
		updateBackStyleSelection();
		settingsDialog.show();
	}

	private void updateBackStyleSelection() {
		Spinner backSpin = (Spinner) settingsDialog.findViewById(R.id.backStyleSpin);
		int backStyle = engine.getBackStyle();
		backSpin.setSelection(backStyle);
	}

	/**
	 * Bet and win text come from the engine and the balance from ProfileManager. This needs a
	 * non-null engine, which onCreate guarantees whenever finishOnResume is false.
	 */
	private void refreshLabels() {
		GameApplication app = (GameApplication) getApplication();
		ProfileManager mgr = app.components.profiles;
		TextView lbl = (TextView) findViewById(R.id.betLbl);
		TextView chipLbl = (TextView) findViewById(R.id.balanceLbl);
		TextView winLbl = (TextView) findViewById(R.id.winResultStr);
		lbl.setText(engine.getBetText());
		chipLbl.setText(mgr.getChipsText());
		winLbl.setText("Win: " + engine.getWinText());
	}

	/**
	 * Item ids 1 to 4 are the cases handled in onOptionsItemSelected. Changing one requires
	 * changing the other.
	 */
	public void addGameMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "Reset Balance");
		item.setAlphabeticShortcut('r');
		item.setIcon(R.drawable.money);
		item = menu.add(Menu.NONE, 2, Menu.NONE, "Settings");
		item.setAlphabeticShortcut('s');
		item.setIcon(R.drawable.settings);
		item = menu.add(Menu.NONE, 3, Menu.NONE, "More Games");
		item.setAlphabeticShortcut('m');
		item.setIcon(R.drawable.more_games_icon);
		item = menu.add(Menu.NONE, 4, Menu.NONE, "Try Video Poker");
		item.setAlphabeticShortcut('v');
		item.setIcon(R.drawable.video_poker_icon);
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the widgets and the ad container keep their layout space
	 * while hidden.
	 */
	public void setGameplayVisible(boolean val) {
		LinearLayout widgets = (LinearLayout) findViewById(R.id.gameplayWidgets);
		widgets.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
		gameplayVisible = val;
		findViewById(R.id.gameAdContainer).setVisibility(val ? View.VISIBLE : View.INVISIBLE);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameplayVisible = false;
		analytics = FirebaseAnalytics.getInstance(this);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Android requires window features to be requested before setContentView; calling them in
		// the other order throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		GameApplication app = (GameApplication) getApplication();
		// Each link in the chain is checked, so a missing application, components or profile
		// manager, or no selected profile, leads to finishing instead of a crash.
		if (app == null || app.components == null || app.components.profiles == null
			|| !app.components.profiles.hasSelection()) {
			finishOnResume = true;
		}
		else {
			finishOnResume = false;
			// The engine receives all three handlers and posts UI work through them.
			engine = new GameEngine(actionHandler, updateHandler, errorHandler);
			glView = (GLSurfaceView) findViewById(R.id.glview);
			glView.setRenderer(new GameRenderer(engine, getApplicationContext()));
			glView.setOnTouchListener(touchListener);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 1:
			showResetDialog();
			break;
		case 2:
			showSettings();
			break;
		case 3:
			LinkLauncher.openMoreGames(this);
			break;
		case 4:
			LinkLauncher.openAppPage(this, "jumbovideopokerfree");
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (engine != null) {
			engine.pause();
		}
		if (glView != null) {
			glView.onPause();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared on every preparation so items do not pile up. While gameplay is
		// hidden, the menu stays empty.
		menu.clear();
		if (gameplayVisible) {
			addGameMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finishOnResume) {
			finish();
		}
		else {
			// Gameplay widgets start hidden on each resume and reappear when updateHandler
			// receives message 0.
			glView.onResume();
			applyWindowFlags();
			setGameplayVisible(false);
			refreshLabels();
		}
	}

	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
		// Compares only the size bits. When they exceed LARGE (for example SIZE_XLARGE is 4 and
		// LARGE is 3), the whole screenLayout is briefly replaced by LARGE for the super call and
		// then restored, other bits included.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > 
			Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		} 
	}
}
