/*
 * Drives the profile screens and the profile store through Robolectric-built activities, then
 * checks what they show, what they start and what ends up in the app's private files. The helpers
 * press a view or dialog button and then drain the main looper, so posted work such as dismissals,
 * list refreshes and started intents is done before any assertion runs. Tests share the
 * application's ProfileManager, reaching it through `profiles`. A few build a fresh `new
 * ProfileManager(app)` to prove that a change was written to storage and not just held in memory.
 */
package com.weldavel.reddogfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	private GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is built. Replacing `app.components` later, as the first
	 * test does, leaves this field on the old manager.
	 */
	private ProfileManager profiles = app.components.profiles;

	/**
	 * Runs every task queued on the main looper, which is where clicks post their dialogs,
	 * dismissals and activity starts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Works on the most recently shown AlertDialog, so a click that opens one must come first.
	 */
	static void confirm(boolean yes) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The shadow hands back each started intent once and removes it, so successive calls walk
	 * through the starts in order. When nothing was started the result is null, and startedClass
	 * then throws a NullPointerException.
	 */
	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String startedClass(Activity activity) {
		return nextStarted(activity).getComponent().getClassName();
	}

	/**
	 * Both the new-profile dialog and the rename dialog use the plyName field and the
	 * createProfileBtn button. So one helper submits either of them, through the keyboard's Enter
	 * action or through the button.
	 */
	private static void type(Dialog dialog, String name, boolean enter) {
		EditText field = (EditText) dialog.findViewById(R.id.plyName);
		field.setText(name);
		if (enter) {
			field.onEditorAction(EditorInfo.IME_NULL);
		} else {
			dialog.findViewById(R.id.createProfileBtn).performClick();
		}
		idle();
	}

	private static String field(Dialog dialog) {
		return ((EditText) dialog.findViewById(R.id.plyName)).getText().toString();
	}

	private MainMenu mainMenu() {
		return Robolectric.buildActivity(MainMenu.class).setup().get();
	}

	/**
	 * A ListView makes no row views until it is measured and laid out, so without these two calls
	 * getChildAt would return null. The 480 by 800 layout leaves room for every row the tests
	 * create.
	 */
	private ListView list(MainMenu menu) {
		ListView list = (ListView) menu.findViewById(R.id.profilesList);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	private ProfileHome profileHome() {
		return Robolectric.buildActivity(ProfileHome.class).setup().get();
	}

	/**
	 * The file name comes from the currently selected profile, so a profile must be selected
	 * first. One byte is enough for hasSaveFile to report a save.
	 */
	private void writeSave() throws Exception {
		FileOutputStream out = app.openFileOutput(profiles.getCurrentSaveFileName(), 0);
		out.write(1);
		out.close();
	}

	@Test
	public void mainMenuListsProfilesBoldNameOverBalanceOrShowsHowToBegin() throws Exception {
		MainMenu menu = mainMenu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.beginInstructLbl).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.selectProfilePromptLbl).getVisibility());
		assertNull(list(menu).getAdapter());

		profiles.createProfile("Ann");
		profiles.createProfile("Bob");
		profiles.createProfile("Cy");
		profiles.createProfile("Dee");
		// Bob's profile file goes missing and Cy's is left empty.
		for (String name : app.fileList()) {
			if (name.startsWith("Bob_")) {
				app.deleteFile(name);
			}
			if (name.startsWith("Cy_")) {
				app.openFileOutput(name, 0).close();
			}
		}
		// New components build a new ProfileManager that reads the files as altered above, and the
		// menu built next uses it.
		app.components = new GameComponents(app);
		menu = mainMenu();
		assertEquals(View.GONE, menu.findViewById(R.id.beginInstructLbl).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.selectProfilePromptLbl).getVisibility());
		ListView list = list(menu);
		// The missing file and the empty file each keep their row, shown as "corrupt profile", so
		// neither shifts Dee out of the fourth place.
		assertEquals(4, list.getAdapter().getCount());
		Spanned label = (Spanned) list.getAdapter().getItem(0);
		assertEquals("Ann\n$5000", label.toString());
		StyleSpan bold = label.getSpans(0, label.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		// The span ends at 3, the length of "Ann", so only the name is bold and the balance after
		// the newline is not.
		assertEquals(3, label.getSpanEnd(bold));
		assertEquals("corrupt profile", list.getAdapter().getItem(1).toString());
		assertEquals("corrupt profile", list.getAdapter().getItem(2).toString());
		assertEquals("Dee\n$5000", list.getAdapter().getItem(3).toString());
		// The first row's rendered text matches the adapter item, so the list draws the labels it
		// holds.
		assertEquals("Ann\n$5000", ((TextView) list.getChildAt(0)).getText().toString());
	}

	@Test
	public void newProfileDialogCreatesTheProfileAndOpensProfileHome() {
		MainMenu menu = mainMenu();
		click(menu, R.id.newProfileBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, "AC/DC", false);
		assertFalse(dialog.isShowing());
		assertEquals("AC/DC", profiles.getCurrentName());
		assertEquals(ProfileHome.class.getName(), startedClass(menu));

		// The same dialog opens again with its field cleared; Enter with no name makes "Player".
		click(menu, R.id.newProfileBtn);
		assertEquals("", field(dialog));
		type(dialog, "", true);
		assertEquals("Player", profiles.getCurrentName());
		assertEquals(2, profiles.getCount());
		assertEquals(ProfileHome.class.getName(), startedClass(menu));
		// A manager reloaded from storage lists the slashed name with the starting $5000, so that
		// name survived a save and reload.
		assertEquals("AC/DC\n$5000", new ProfileManager(app).getProfileLabels()[0].toString());
	}

	@Test
	public void tappingAListedProfileSelectsItAndOpensProfileHome() {
		profiles.createProfile("Ann");
		profiles.createProfile("Bob");
		// createProfile leaves the new profile selected, as getCurrentName shows in the test
		// above; index -1 clears that selection so that the tap has to make one.
		profiles.setCurrentIndex(-1);
		MainMenu menu = mainMenu();
		ListView list = list(menu);
		// Position 1 is the second row, which holds Bob because rows follow creation order.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertEquals("Bob", profiles.getCurrentName());
		assertEquals(ProfileHome.class.getName(), startedClass(menu));
	}

	/** Long-presses a listed profile and picks an item of its context menu. */
	private void longPress(MainMenu menu, int row, int item) {
		list(menu).getChildAt(row).performLongClick();
		idle();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Pins the menu order, which longPress callers depend on: item 0 renames and item 1
		// deletes.
		assertEquals("Rename Profile", shadowOf(options).getAdapter().getItem(0).toString());
		assertEquals("Delete Profile", shadowOf(options).getAdapter().getItem(1).toString());
		shadowOf(options).clickOnItem(item);
		idle();
	}

	@Test
	public void longPressOffersRenameAndDelete() {
		profiles.createProfile("Ann");
		profiles.createProfile("Bob");
		MainMenu menu = mainMenu();
		longPress(menu, 0, 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("Ann", field(rename));
		type(rename, "Anne", false);
		assertEquals("Anne\n$5000", list(menu).getAdapter().getItem(0).toString());

		// An empty name is ignored.
		longPress(menu, 0, 0);
		type(rename, "", true);
		// Bob was created last, yet the current name is Anne, so the long-press made row 0
		// current. The empty rename left its name unchanged.
		assertEquals("Anne", profiles.getCurrentName());

		longPress(menu, 1, 1);
		confirm(false);
		assertEquals(2, profiles.getCount());
		longPress(menu, 1, 1);
		confirm(true);
		assertEquals(1, profiles.getCount());
		assertEquals(1, list(menu).getAdapter().getCount());
		// A reloaded manager also finds one profile, so confirming the delete removed it from
		// storage as well as from the list.
		assertEquals(1, new ProfileManager(app).getCount());
	}

	@Test
	public void profileHomeShowsTheProfileAndResumeOnlyWithASave() throws Exception {
		profiles.createProfile("Ann");
		ProfileHome home = profileHome();
		assertEquals("Ann", text(home, R.id.profileTitle));
		assertEquals("$5000", text(home, R.id.profileBalanceLbl));
		// With no save file for the profile, the resume button is hidden rather than disabled.
		assertEquals(View.GONE, home.findViewById(R.id.resumeGameBtn).getVisibility());

		writeSave();
		// The controller is kept so the activity can be paused and resumed later without building
		// a new one.
		ActivityController<ProfileHome> controller = Robolectric.buildActivity(ProfileHome.class).setup();
		home = controller.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.resumeGameBtn).getVisibility());
		click(home, R.id.resumeGameBtn);
		assertEquals(GameScreen.class.getName(), startedClass(home));
		// Resuming starts the game but keeps the save that it resumes from.
		assertTrue(profiles.hasSaveFile());

		click(home, R.id.instructionsBtn);
		assertEquals(InstructionsScreen.class.getName(), startedClass(home));

		click(home, R.id.gotoGameBtn);
		assertEquals(GameScreen.class.getName(), startedClass(home));
		// Starting a new game discards the existing save.
		assertFalse(profiles.hasSaveFile());
		controller.pause().resume();
		// Passing through onPause and onResume makes the screen check the save again, which hides
		// the resume button.
		assertEquals(View.GONE, home.findViewById(R.id.resumeGameBtn).getVisibility());
	}

	@Test
	public void profileHomeResetsTheBalanceAfterConfirming() {
		profiles.createProfile("Ann");
		// Amounts are in cents: taking 100000 ($1000) from the starting 500000 leaves 400000,
		// which shows as $4000.
		profiles.deductChips(100000, 0);
		ProfileHome home = profileHome();
		assertEquals("$4000", text(home, R.id.profileBalanceLbl));
		click(home, R.id.resetBalanceBtn);
		assertEquals("Reset balance to $5000?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm(false);
		assertEquals("$4000", text(home, R.id.profileBalanceLbl));
		click(home, R.id.resetBalanceBtn);
		confirm(true);
		assertEquals("$5000", text(home, R.id.profileBalanceLbl));
		assertEquals("Ann\n$5000", new ProfileManager(app).getProfileLabels()[0].toString());
	}

	@Test
	public void profileHomeOptionsRenameAndDelete() {
		profiles.createProfile("Ann");
		ProfileHome home = profileHome();
		click(home, R.id.profileOptionsBtn);
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.renameProfileBtn).performClick();
		idle();
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("Ann", field(rename));
		type(rename, "Anya", true);
		assertEquals("Anya", text(home, R.id.profileTitle));

		options.findViewById(R.id.delProfileBtn).performClick();
		idle();
		confirm(true);
		// Deleting the only profile closes this screen, since nothing remains to show.
		assertTrue(home.isFinishing());
		assertEquals(0, profiles.getCount());
		assertFalse(profiles.hasSelection());
	}

	@Test
	public void profileHomeClosesWithNoProfileSelected() {
		// Without a selected profile the screen finishes itself during setup.
		assertTrue(profileHome().isFinishing());
	}

	@Test
	public void houseAdShowsAGameAndOpensItsListing() {
		profiles.createProfile("Ann");
		ProfileHome home = profileHome();
		ImageButton ad = (ImageButton) home.findViewById(R.id.btnResultsAd);
		boolean poker = ad.getDrawable().getConstantState()
			.equals(home.getResources().getDrawable(R.drawable.ad_video_poker).getConstantState());
		boolean blackjack = ad.getDrawable().getConstantState()
			.equals(home.getResources().getDrawable(R.drawable.ad_blackjack).getConstantState());
		// Exactly one of the two drawables must match, which shows that the ad picked one game
		// rather than neither or both.
		assertTrue(poker != blackjack);
		ad.performClick();
		Intent intent = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.weldavel." + (poker ? "jumbovideopokerfree" : "blackjackplusthreefree"),
			intent.getDataString());
	}

	@Test
	public void aboutButtonsOpenTheirLinks() {
		MainMenu menu = mainMenu();
		click(menu, R.id.aboutBtn);
		assertEquals(AboutScreen.class.getName(), startedClass(menu));
		AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
		int[] buttons = { R.id.btnWebsite, R.id.btnMarket, R.id.tryVideoPokerBtn, R.id.tryBjBtn };
		String[] links = { "http://www.weldavel.com", "market://search?q=pub:Weldavel",
			"market://details?id=com.weldavel.jumbovideopokerfree", "market://details?id=com.weldavel.blackjackplusthreefree" };
		for (int i = 0; i < buttons.length; i++) {
			click(about, buttons[i]);
			Intent intent = nextStarted(about);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(links[i], intent.getDataString());
		}
	}

	@Test
	public void instructionsTellHowToPlay() {
		InstructionsScreen screen = Robolectric.buildActivity(InstructionsScreen.class).setup().get();
		// The content frame's first child is the layout root, and that root's first child is the
		// text view holding the instructions.
		View root = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		String text = ((TextView) ((android.view.ViewGroup) root).getChildAt(0)).getText().toString();
		for (String rule : new String[] { "up to $100", "Deal", "Aces are high", "Three of a kind pays 11 to 1",
			"Consecutive ranks", "Call", "Raise", "spread of 1 pays 5 to 1", "4 or more pays 1 to 1" }) {
			// Passing the rule as the message makes a failure name the missing phrase.
			assertTrue(rule, text.contains(rule));
		}
	}

	@Test
	public void profilesAreSavedAndLoadedByName() {
		profiles.createProfile("Ann");
		profiles.createProfile("Bob");
		// Bob, created last, is current. 150 cents raises 500000 to 500150, which shows as
		// $5001.50 after the reload.
		profiles.addChips(150);
		profiles.saveCurrent();
		profiles.setCurrentIndex(0);
		// No saveCurrent follows the rename, yet the reload below shows Anne, so renaming writes
		// to storage by itself.
		profiles.renameProfile("Anne");
		ProfileManager loaded = new ProfileManager(app);
		// Loading reads every profile but selects none.
		assertFalse(loaded.hasSelection());
		assertEquals(2, loaded.getCount());
		loaded.setCurrentIndex(1);
		assertEquals("Bob", loaded.getCurrentName());
		assertEquals("$5001.50", loaded.getChipsText());
		loaded.setCurrentIndex(0);
		assertEquals("Anne", loaded.getCurrentName());
		loaded.deleteProfile();
		loaded = new ProfileManager(app);
		assertEquals(1, loaded.getCount());
		loaded.setCurrentIndex(0);
		assertEquals("Bob", loaded.getCurrentName());
	}

	@Test
	public void purseRules() {
		profiles.createProfile("Ann");
		profiles.resetCurrentChips();
		assertTrue(profiles.canAfford(500000));
		// canAfford compares in cents against the full 500000 ($5000), so one cent more fails.
		assertFalse(profiles.canAfford(500001));
		// The reserve must fit too, but only the chips are taken.
		assertFalse(profiles.deductChips(400000, 100001));
		assertEquals("$5000", profiles.getChipsText());
		assertTrue(profiles.deductChips(400000, 100000));
		// 400000 plus the 100000 reserve equals the 500000 balance exactly, so the deduction
		// passes. Only the 400000 is taken, which leaves 100000, shown as $1000.
		assertEquals("$1000", profiles.getChipsText());
	}

	@Test
	public void amountsAreFormattedInDollarsFromCents() {
		assertEquals("$0", ScoreFormat.format(0));
		assertEquals("$5000", ScoreFormat.format(500000));
		// Whole dollars print with no decimals, as 500000 gives $5000. Anything else prints two
		// decimal places, so 150 gives $1.50 and 5 gives $0.05.
		assertEquals("$1.50", ScoreFormat.format(150));
		assertEquals("$0.05", ScoreFormat.format(5));
	}
}
