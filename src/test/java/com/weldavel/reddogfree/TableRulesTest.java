/*
 * Unit-tests the table pieces: the rank checks on a dealt hand, the marker's payout codes, the
 * animated bet stacks and the title label's tap rule. TextureLoader works over GLDevice.gl(), a
 * GL10 that draws nothing but hands out texture ids, so the pieces load textures with no device.
 * Time is fed to the animations in milliseconds through update, and each assertion checks the
 * state at an exact elapsed time.
 */
package com.weldavel.reddogfree;

import static com.weldavel.reddogfree.GameTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weldavel.engine.FontTexture;
import com.weldavel.engine.TextLabel;

import device.GLDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {
	private Context context = RuntimeEnvironment.getApplication();
	private TextureLoader loader = new TextureLoader(context, GLDevice.gl());
	private SettingsStore settings = new SettingsStore(context);

	private SoundPlayer sounds() {
		SoundPlayer sounds = new SoundPlayer();
		sounds.init(context);
		return sounds;
	}

	private DealRound hand(int first, int second, int third) throws Exception {
		DealRound round = new DealRound(loader, sounds(), settings);
		// Writes the three cards straight into DealRound's private hand array through
		// GameTest.field, so no shuffle or deal is needed.
		System.arraycopy(new int[] { first, second, third }, 0, (int[]) field(round, "hand"), 0, 3);
		return round;
	}

	@Test
	public void ranksAreComparedWithAcesHigh() throws Exception {
		assertEquals(12, hand(1, 2, 3).getRankDifference());
		// Card 27 shares a rank with card 1, so it is an ace. With aces high, card 13 sits next to
		// it, which gives a difference of 1.
		assertEquals(1, hand(13, 27, 3).getRankDifference());
		// 44 and 5 differ by 39, three times 13, so they share a rank and differ by 0.
		assertEquals(0, hand(5, 44, 3).getRankDifference());
		assertTrue(hand(2, 1, 13).isBetween());
		assertTrue(hand(14, 10, 12).isBetween());
		// A third card equal to one end's rank is not between them. The next case has an ace,
		// which counts above both ends.
		assertFalse(hand(4, 10, 10).isBetween());
		assertFalse(hand(4, 10, 14).isBetween());
		// Cards 1, 14 and 27 are 13 apart, so all three share a rank.
		assertTrue(hand(1, 14, 27).isThreeOfAKind());
		assertFalse(hand(1, 14, 2).isThreeOfAKind());
	}

	@Test
	public void theMarkerPaysBySpread() {
		MarkerView marker = new MarkerView(loader);
		// A rank difference of 2 is a spread of 1.
		int[] payouts = { 5, 4, 2, 1, 1 };
		int[] differences = { 2, 3, 4, 5, 12 };
		for (int i = 0; i < payouts.length; i++) {
			marker.setSelection(differences[i]);
			assertEquals(payouts[i], marker.getPayoutCode());
		}
		marker.selectFirst();
		assertEquals(0, marker.getPayoutCode());
		marker.selectSecond();
		assertEquals(0, marker.getPayoutCode());
		marker.selectThird();
		assertEquals(11, marker.getPayoutCode());
		marker.clearSelection();
		assertEquals(1, marker.getPayoutCode());
	}

	@Test
	public void stacksKeepTheCapSweepAndSettle() {
		CardView chips = new CardView(loader);
		chips.layout(480, 88, 84);
		SoundPlayer sounds = sounds();
		sounds.load(1, R.raw.click_a);
		BetStacks stacks = new BetStacks(chips, sounds, settings);
		stacks.setMaxAmount(0, 10000);
		stacks.addChips(0, 2500);
		stacks.moveChips(0, 10000, 0, 0);
		assertEquals(2500, stacks.getAmount(0));
		assertFalse(stacks.update(249));
		// The move takes 250 ms: 249 ms leaves it running, one more finishes it, and only then
		// does the amount change.
		assertTrue(stacks.update(1));
		assertEquals(10000, stacks.getAmount(0));
		stacks.addChips(0, 100);
		// The stack is already at its 10000 cap, so the added 100 is dropped.
		assertEquals(10000, stacks.getAmount(0));

		stacks.addChips(1, 500);
		stacks.sweepChips(1);
		assertTrue(stacks.isAnimating());
		assertTrue(stacks.update(750));
		assertEquals(0, stacks.getAmount(1));

		stacks.startPendingChips(0, 5000);
		assertTrue(stacks.update(750));
		assertTrue(stacks.startSettle());
		assertFalse(stacks.update(1199));
		// Settling takes 1200 ms and empties stack 0. A second startSettle then returns false,
		// since nothing is left to settle.
		assertTrue(stacks.update(1));
		assertEquals(0, stacks.getAmount(0));
		assertFalse(stacks.startSettle());
	}

	@Test
	public void theTitleIsTappedOnlyByAPressThatBeganOnIt() {
		TextLabel title = new TextLabel(new FontTexture(loader.request("tex/font/v.png")), false);
		title.setText("RED DOG");
		title.layout(480, 704, 96);
		title.press(240, 750);
		assertEquals(0, title.hitTest(240, 750));
		// A press is used up by the first hitTest, so asking again at the same point misses.
		assertEquals(-1, title.hitTest(240, 750));
		title.press(10, 750);
		assertEquals(-1, title.hitTest(240, 750));
		title.press(240, 750);
		// The press began on the title but the hit point lies outside it, so there is no tap, just
		// as with the press at x 10 that began off it.
		assertEquals(-1, title.hitTest(240, 600));
	}
}
