/*
 * Drives the game screen through whole rounds by hand: open builds the activity, takes the
 * renderer out of the surface view and calls its surface and frame callbacks as the GL thread
 * would. Between frames, frames moves the main looper clock by 20 ms so animations and timed steps
 * advance. The touch helpers turn table coordinates into view touches, and reflection reads the
 * engine's table parts to find chip and spot positions and to plant chosen cards in the deck. Each
 * test then checks balances, labels, dialogs, menus, settings, saved state or started intents.
 */
package com.weldavel.reddogfree;

import static com.weldavel.reddogfree.ProfilesTest.idle;
import static com.weldavel.reddogfree.ProfilesTest.nextStarted;
import static com.weldavel.reddogfree.ProfilesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import device.GLDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drives GameScreen as a player would: the renderer is taken back from the GLSurfaceView and
 * called as the GL thread would, and touches go through the view's touch listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private static final int W = 480;
	private static final int H = 800;
	private GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
	private ProfileManager profiles = app.components.profiles;
	private GL10 gl = GLDevice.gl();
	private ActivityController<GameScreen> controller;
	private GameScreen screen;
	private GLSurfaceView.Renderer renderer;

	@Before
	public void selectProfile() {
		// The screen needs a current profile, and the first test shows it finishing when there is
		// none.
		profiles.createProfile("Ann");
	}

	private void open(int frames) throws Exception {
		controller = Robolectric.buildActivity(GameScreen.class).setup();
		screen = controller.get();
		renderer = GLDevice.rendererOf((GLSurfaceView) screen.findViewById(R.id.glview));
		// The 480 by 800 surface also sets the engine's view size, which every touch position
		// below assumes.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, W, H);
		frames(frames);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Idling the looper by 20 ms before each frame runs posted UI work and moves the clock
			// the renderer measures frame time with, so 150 frames cover three seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			renderer.onDrawFrame(gl);
		}
		idle();
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private Object table(String part) throws Exception {
		// Walks from the screen to its engine, then to the engine's table, then to the named part.
		return field(field(field(screen, "engine"), "table"), part);
	}

	private void touch(int action, float x, float glY) {
		// Table coordinates start at the lower left, so y is flipped against the 800 pixel height:
		// a glY of 752 becomes a view y of 48.
		screen.findViewById(R.id.glview).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, H - glY, 0));
		idle();
	}

	private void tap(float x, float glY) {
		touch(MotionEvent.ACTION_DOWN, x, glY);
		touch(MotionEvent.ACTION_UP, x, glY);
	}

	private float rackX(int chip) throws Exception {
		return ((float[]) field(table("cardView"), "chipX"))[chip];
	}

	private float rackY() throws Exception {
		return ((CardView) table("cardView")).getPositionY();
	}

	private TableView spots() throws Exception {
		return (TableView) table("table");
	}

	/** Slot 0 holds Clear and Call, slot 1 Deal, Raise and Repeat. */
	private void button(int slot) throws Exception {
		// The two slots split the width in halves, so the tap lands at x 120 or 360, half way up
		// the button bar at the bottom of the table.
		tap(W / 4.0f + slot * W / 2.0f, ((ButtonBar) table("buttons")).getTotalHeight() / 2.0f);
	}

	/** Chips 0 to 4 are $1, $5, $10, $25 and $100. */
	private void bet(int chip) throws Exception {
		// A tap on a chip and then on the left spot sends the chip there, and twenty frames let it
		// arrive before any label is read.
		tap(rackX(chip), rackY());
		tap(spots().getLeftX(), spots().getCenterY());
		frames(20);
	}

	/** Deals, then lays the given cards (1 to 52, aces low in each suit of 13) in the hand. */
	private void deal(int first, int second, int third) throws Exception {
		button(1);
		frames(1);
		// After one frame of the deal, the first three entries of the deck's hand array are
		// overwritten so the round plays with known cards, and sixty more frames let them land.
		System.arraycopy(new int[] { first, second, third }, 0, (int[]) field(table("deck"), "hand"), 0, 3);
		frames(60);
	}

	private String balance() {
		return text(screen, R.id.balanceLbl);
	}

	@Test
	public void gameplayShowsOnceTheTableTexturesHaveLoaded() throws Exception {
		open(10);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.gameplayWidgets).getVisibility());
		// Ten frames leave the widgets hidden; they show only after twenty more frames have loaded
		// the textures.
		frames(20);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.gameplayWidgets).getVisibility());
		assertEquals("$0", text(screen, R.id.betLbl));
		assertEquals("$5000", balance());
		assertEquals("Win: $0", text(screen, R.id.winResultStr));

		// With no current profile, a freshly set up screen finishes at once.
		profiles.setCurrentIndex(-1);
		assertTrue(Robolectric.buildActivity(GameScreen.class).setup().get().isFinishing());
	}

	@Test
	public void chipsAreDraggedOrSentToTheLeftSpotUpToTheCapAndCleared() throws Exception {
		open(30);
		// Dragging the $1 chip onto the left spot bets it just as a tap does.
		touch(MotionEvent.ACTION_DOWN, rackX(0), rackY());
		touch(MotionEvent.ACTION_MOVE, spots().getLeftX(), spots().getCenterY());
		touch(MotionEvent.ACTION_UP, spots().getLeftX(), spots().getCenterY());
		assertEquals("$1", text(screen, R.id.betLbl));

		// Adding the $100 chip to the $1 leaves the label at $100, the cap, and Clear then empties
		// it without touching the balance, so the stake is only taken at the deal.
		bet(4);
		assertEquals("$100", text(screen, R.id.betLbl));
		button(0);
		assertEquals("$0", text(screen, R.id.betLbl));
		assertEquals("$5000", balance());
	}

	@Test
	public void callRevealsTheThirdCardAndASpreadOfOnePaysFive() throws Exception {
		open(30);
		bet(3);
		// Cards 4 and 6 leave a spread of one, and card 18, a 5 of the second suit, falls inside
		// it.
		deal(4, 6, 18);
		assertEquals("$4975", balance());
		assertEquals(5, ((MarkerView) table("markers")).getPayoutCode());
		button(0);
		// Call shows the third card, and the stake plus five times it comes back: 25 + 125 = 150,
		// so 4975 + 150 = 5125.
		frames(150);
		assertEquals("$5125", balance());
		assertEquals("Win: $150", text(screen, R.id.winResultStr));
	}

	@Test
	public void raiseDoublesTheStakeAndAMissSweepsIt() throws Exception {
		open(30);
		bet(2);
		// Ranks 2 and 13 with a 7 between them; Raise doubles $10 to $20, and 5000 - 20 + 40 =
		// 5020 is the doubled stake back with an even win.
		deal(2, 13, 7);
		button(1);
		frames(150);
		assertEquals("$20", text(screen, R.id.betLbl));
		assertEquals("$5020", balance());

		// A tap on the right spot raises too; a third card outside the spread loses both stakes.
		bet(2);
		// Ranks 3 and 9 with a 12 outside lose the doubled $20, taking 5020 back to 5000.
		deal(3, 9, 12);
		tap(spots().getRightX(), spots().getCenterY());
		frames(150);
		assertEquals("$5000", balance());
		assertEquals("Win: $0", text(screen, R.id.winResultStr));
	}

	@Test
	public void aPairGoesStraightToTheThirdCard() throws Exception {
		open(30);
		bet(2);
		// Cards 5, 18 and 31 are three 5s, and 4990 + 120, twelve times the $10 stake, gives 5110.
		deal(5, 18, 31);
		frames(150);
		assertEquals("$5110", balance());

		bet(2);
		// A pair of 5s with a 7 only returns the $10 stake, so the balance stays put and the win
		// shows $10.
		deal(5, 18, 7);
		frames(150);
		assertEquals("$5110", balance());
		assertEquals("Win: $10", text(screen, R.id.winResultStr));
	}

	@Test
	public void consecutiveRanksPushAtOnce() throws Exception {
		open(30);
		bet(2);
		// Card 7 and card 21, an 8, are consecutive ranks, so the round ends at once and the $10
		// stake comes back.
		deal(7, 21, 30);
		frames(150);
		assertEquals("$5000", balance());
		assertEquals("Win: $10", text(screen, R.id.winResultStr));
		assertEquals(20, field(table("markers"), "selection"));
	}

	@Test
	public void repeatBetPutsTheStakeBackAndDeals() throws Exception {
		open(30);
		bet(3);
		deal(7, 21, 30);
		frames(150);
		// Once the round is over, slot 1 repeats the last $25 bet and deals, taking it from the
		// balance again.
		button(1);
		frames(30);
		assertEquals("$25", text(screen, R.id.betLbl));
		assertEquals("$4975", balance());
	}

	@Test
	public void aBetThePurseCannotCoverOffersTheReset() throws Exception {
		// Balances are in cents, so taking 499500 from the starting 500000 leaves $5, less than
		// the $10 bet.
		profiles.deductChips(499500, 0);
		open(30);
		bet(2);
		button(1);
		frames(2);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You do not have enough money to make this bet.", shadowOf(alert).getMessage());
		// Accepting the shortfall alert leads to the reset offer, and accepting that restores
		// $5000.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset balance to $5000?", shadowOf(reset).getMessage());
		reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("$5000", balance());
	}

	@Test
	public void theTitleOrTheMenuKeyOpensTheGameMenu() throws Exception {
		open(30);
		View decor = screen.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Menu menu = shadowOf(screen).getOptionsMenu();
		assertEquals(4, menu.size());
		screen.closeOptionsMenu();
		// With the menu cleared, the titles read below can only come from the menu that the title
		// tap opens again.
		menu.clear();
		// A glY of H - 48 lands 48 view pixels from the top of the screen.
		tap(W / 2.0f, H - 48.0f);
		assertEquals("Reset Balance", menu.getItem(0).getTitle());
		assertEquals("Settings", menu.getItem(1).getTitle());
		assertEquals("More Games", menu.getItem(2).getTitle());
		assertEquals("Try Video Poker", menu.getItem(3).getTitle());

		// Items are clicked by id: 3 opens the maker's search page, 4 a listing, and 1 the reset
		// prompt.
		shadowOf(screen).clickMenuItem(3);
		assertEquals("market://search?q=pub:Weldavel", nextStarted(screen).getDataString());
		shadowOf(screen).clickMenuItem(4);
		assertEquals("market://details?id=com.weldavel.jumbovideopokerfree", nextStarted(screen).getDataString());
		shadowOf(screen).clickMenuItem(1);
		assertEquals("Reset balance to $5000?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void settingsChangeTheBackStyleSoundAndWindowFlags() throws Exception {
		open(30);
		shadowOf(screen).clickMenuItem(2);
		Dialog settings = ShadowDialog.getLatestDialog();
		((Spinner) settings.findViewById(R.id.backStyleSpin)).setSelection(2);
		idle();
		// Back style 2 reaches both the deck's card view and the stored settings as soon as the
		// looper idles.
		assertEquals(2, field(field(table("deck"), "cardView"), "style"));
		assertEquals(2, new SettingsStore(app).getBackStyle());
		((CheckBox) settings.findViewById(R.id.soundChk)).setChecked(false);
		assertFalse(new SettingsStore(app).isSoundEnabled());
		((CheckBox) settings.findViewById(R.id.fullscreenChk)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.keepscreenOnChk)).setChecked(true);
		// Checking the two boxes sets the fullscreen and keep-screen-on flags on the window at
		// once.
		int flags = screen.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		settings.findViewById(R.id.closeBtn).performClick();
		idle();
		assertFalse(settings.isShowing());
	}

	@Test
	public void leavingSavesTheRoundAndResumeBringsItBack() throws Exception {
		open(30);
		bet(3);
		deal(4, 6, 18);
		// Pausing saves the round: a fresh manager reading profile 0 sees the balance with the $25
		// already taken, and a save file.
		controller.pause();
		ProfileManager saved = new ProfileManager(app);
		saved.setCurrentIndex(0);
		assertEquals("$4975", saved.getChipsText());
		assertTrue(saved.hasSaveFile());

		// Opening the screen again restores the $25 bet in mid round, and Call pays out as in the
		// first round.
		open(30);
		assertEquals("$25", text(screen, R.id.betLbl));
		button(0);
		frames(150);
		assertEquals("$5125", balance());
	}

	@Test
	public void eachDealIsReportedToAnalytics() throws Exception {
		open(30);
		bet(3);
		button(1);
		// A single Deal tap logs one bundle under the Analytics tag, read back through the shadow
		// log.
		assertEquals("Deal Bundle[{PayTableId=0}]", ShadowLog.getLogsForTag("Analytics").get(0).msg);
	}
}
