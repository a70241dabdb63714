/*
 * Runs one hand of three cards from a shuffled 52-card deck through timed phases kept in state,
 * and reports how the ranks compare. deal picks the cards and starts the two-card animation,
 * update advances the timer, and startReveal begins the third card. draw renders whatever the
 * current phase needs, and the rank methods judge the hand. layout must run before draw, since
 * positions and card sizes come from it. readState and writeState save and restore the hand, the
 * phase and the timer in a fixed order.
 */
package com.weldavel.reddogfree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class DealRound {
	
	/**
	 * Phase: 0 before any deal, 1 dealing the first two cards, 2 both shown, 3 third card
	 * arriving, 4 all three shown; draw and update choose their work from it.
	 */
	private int state;
	
	private float cardWidth;
	private float cardHeight;
	private float gap;
	private float baseY;
	private Quad banner;
	private float baseX;
	private float areaWidth;
	private float areaHeight;
	/**
	 * Milliseconds into the current animation; deal and startReveal zero it, and it is saved with
	 * the hand so an animation resumes where it stopped.
	 */
	private long elapsedMs;
	/**
	 * Both flags are cleared by deal so that advanceDeal plays the whoosh once on its first step
	 * and once more when the second card starts.
	 */
	private boolean soundPlayed;
	private boolean dealt;
	private final float insetRatio = 0.1f;
	
	private SettingsStore settings;
	private SoundPlayer sounds;
	
	/**
	 * Holds card numbers 1 to 52; deal shuffles it in place and takes the first three as the hand.
	 */
	ArrayList<Integer> deck;
	private int[] hand;
	
	private CardView cardView;
	
	DealRound(TextureLoader loader, SoundPlayer sounds, SettingsStore settings) {
		this.settings = settings;
		this.sounds = sounds;
		sounds.load(1, R.raw.click_a);
		sounds.load(3, R.raw.whoosh);
		deck = new ArrayList<Integer>();
		for(int i = 1; i <= 52; i++) deck.add(i);
		hand = new int[3];
		cardView = new CardView(loader);
	}
	
	private void layoutBanner(float screenWidth) {
		banner = new Quad(screenWidth / 2.0f - 64, 0, 128.0f, 32.0f, 0.0f, 0.0f, 1.0f, 0.25f);
	}
	
	private void drawHand(GL10 g, int cards) {
		if(cards >= 2) for(int i = 0; i < 2; i++) {
			// The first two cards take the outer slots 0 and 2, leaving slot 1 between them for
			// the third card.
			int slot = (i == 0) ? 0 : 2;
			g.glTranslatef(baseX + slot * cardWidth, baseY, 0.0f);
			cardView.drawCard(g, hand[i]);
			// Each translate is undone right after its draw, so the matrix is unchanged for the
			// next card and for the caller.
			g.glTranslatef(-(baseX + slot * cardWidth), -baseY, 0.0f);
		}
		if(cards == 3) {
			g.glTranslatef(baseX + 1.0f * cardWidth, baseY, 0.0f);
			cardView.drawCard(g, hand[2]);
			g.glTranslatef(-(baseX + 1.0f * cardWidth), -baseY, 0.0f);
		}
	}
	
	// Aces rank high
	public static int cardRank(int card) {
		while(card > 13) card -= 13;
		// Subtracting 13 until the value is at most 13 folds every suit onto 1 to 13, e.g. 40
		// becomes 27, 14, then 1, which this line lifts to 14.
		if(card == 1) card = 14;
		return card;
	}
	
	private void layoutCards(float areaWidth, float areaHeight, float bottom, float remainingArea) {

		// Example: remainingArea 200 gives gap 20, cardHeight 180 and cardWidth about 132.6.
		gap = remainingArea * insetRatio;
		cardHeight = remainingArea * (1.0f - insetRatio);
		cardWidth = cardHeight / 1.3571428f;
		// Shrink the cards if they are too wide for the area
		if(cardWidth * 4.5f > areaWidth) {
			// With a 480 wide area, 4.5 widths of 132.6 is too many, so width becomes about 106.7
			// and height about 144.8, keeping the same 19 to 14 proportion.
			cardWidth = areaWidth / 4.5f;
			cardHeight = cardWidth / 0.7368421f;
		}
		float totalAreaHeight = cardHeight + cardHeight + gap;
		// Centres a row of three touching cards; slot s sits at baseX + s * cardWidth.
		baseX = (areaWidth / 2.0f) - ((cardWidth * 3.0f) / 2.0f);
		baseY = remainingArea - totalAreaHeight / 2.0f + bottom;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		cardView.setSize(cardWidth, cardHeight);
	}
	
	private void drawDealAnimation(GL10 g) {
		for(int i = 0; i < 2; i++) {
			// Card i starts i * 250 ms late and travels for 500 ms; at 400 ms card 0 is at ratio
			// 0.8 and card 1 at 0.3.
			long adjusted = elapsedMs - i * 250;
			if(adjusted < 0) continue; 
			if(adjusted > 500) adjusted = 500;
			float ratio = adjusted / 500.0f;
			int slot = (i == 0) ? 0 : 2;
			float x0 = Interpolator.lerp(ratio, areaWidth, baseX + slot * cardWidth);
			float y0 = Interpolator.lerp(ratio, areaHeight, baseY);
			g.glTranslatef(x0, y0, 0.0f);
			// The face replaces the back only once the card has reached its slot.
			if(ratio >= 1.0f) cardView.drawCard(g, hand[i]);
			else cardView.drawBack(g);
			g.glTranslatef(-x0, -y0, 0.0f);
		}
	}

	private void drawThirdCard(GL10 g) {
		drawHand(g, 2);
		if(elapsedMs < 0) return;
		// The stored timer itself is clamped here, so the third card stays at its slot until
		// update moves the phase to 4.
		if(elapsedMs > 500) elapsedMs = 500;
		float ratio = elapsedMs / 500.0f;
		float x0 = Interpolator.lerp(ratio, areaWidth, baseX + 1.0f * cardWidth);
		float y0 = Interpolator.lerp(ratio, areaHeight, baseY);
		g.glTranslatef(x0, y0, 0.0f);
		if(ratio >= 1.0f) cardView.drawCard(g, hand[2]);
		else cardView.drawBack(g);
		g.glTranslatef(-x0, -y0, 0.0f);
	}
	
	private boolean advanceDeal(long msec) {
		boolean done = false;
		if(dealt == false) {
			playWhoosh();
			dealt = true;
		}
		// A step that crosses a 250 ms mark, e.g. 240 plus 20 gives 260 with index 0 becoming 1,
		// plays the second whoosh as the second card starts.
		int oldCardIndex = (int) (elapsedMs / 250);
		elapsedMs += msec;
		int newCardIndex = (int) (elapsedMs / 250);
		if(!soundPlayed && oldCardIndex < newCardIndex) {
			playWhoosh();
			soundPlayed = true;
		}
		// 1000 ms covers the second card's 250 ms delay plus its 500 ms flight; the timer is
		// zeroed here, ready for the reveal.
		if(elapsedMs >= 1000) {
			state = 2;
			done = true;
			elapsedMs = 0;
		}
		return done;
	}
	
	private void playWhoosh() {
		if(settings.isSoundEnabled())
			sounds.play(3);
	}
	
	public float getBaseY() { return baseY; }
	
	public void layout(float areaWidth, float areaHeight, float bottom, float remainingArea) {
		layoutCards(areaWidth, areaHeight, bottom, remainingArea);
		layoutBanner(areaWidth);
	}

	public void setCardStyle(int style) { cardView.setStyle(style); }
	
	public void readState(DataInputStream in) throws IOException {
		// Reads in exactly the order writeState writes; the deck order and the sound flags are not
		// stored.
		for(int i = 0; i < 3; i++) hand[i] = in.readInt();
		state = in.readInt();
		elapsedMs = in.readLong();
	}
	
	public void writeState(DataOutputStream out) throws IOException {
		for(int i = 0; i < 3; i++) out.writeInt(hand[i]);
		out.writeInt(state);
		out.writeLong(elapsedMs);
	}
	
	public void draw(GL10 g) {
		switch(state) {
		case 1:
			drawDealAnimation(g);
			break;
		case 2:
			drawHand(g, 2);
			break;
		case 3:
			drawThirdCard(g);
			break;
		case 4:
			drawHand(g, 3);
			break;
		}
	}
	
	public boolean update(long msec) {
		// The && skips each advance method outside its own phase; the result is true only on the
		// step that finishes a deal or a reveal.
		boolean dealDone = (state == 1 && advanceDeal(msec));
		boolean revealDone = (state == 3 && advanceReveal(msec));
		return dealDone || revealDone;
	}
	
	public void resetTimer() { elapsedMs = 0; }
	
	public boolean advanceReveal(long msec) {
		boolean done = false;
		// A zero step leaves the timer at 0, so the reveal sound waits for the first step that
		// moves time forward.
		if(elapsedMs == 0 && msec > 0) playWhoosh();
		elapsedMs += msec;
		if(elapsedMs >= 500) {
			done = true;
			state = 4;
		}
		return done;
	}
	
	public int getCardSize() { return 32; }
	
	public int getLoadedCount() { return cardView.getLoadedCount(); }
	
	public void deal() {
		dealt = false;
		soundPlayed = false;
		Collections.shuffle(deck);
		hand[0] = deck.get(0);
		hand[1] = deck.get(1);
		hand[2] = deck.get(2);
		state = 1;
		elapsedMs = 0;
	}
	
	public void startReveal() {
		state = 3;
		elapsedMs = 0;
	}
	
	public int getRankDifference() {
		int rank0 = cardRank(hand[0]);
		int rank1 = cardRank(hand[1]);
		// Absolute difference of the first two ranks, e.g. a 5 and an ace (14) give 9; equal ranks
		// give 0.
		int diff = (rank0 > rank1) ? rank0 - rank1 : rank1 - rank0;
		return diff;
	}
	
	public boolean isThreeOfAKind() {
		int rank0 = cardRank(hand[0]);
		int rank1 = cardRank(hand[1]);
		int rank2 = cardRank(hand[2]);
		return rank0 == rank1 && rank0 == rank2;
	}
	
	public boolean isBetween() {
		int rankLow = cardRank(hand[0]);
		int rankHigh = cardRank(hand[1]);
		int rankMid = cardRank(hand[2]);
		
		// The third rank must be strictly between the first two in either order, e.g. 5 and 9 with
		// 7 gives true, but with 9 or 5 gives false.
		return (rankMid > rankLow && rankMid < rankHigh)
			|| (rankMid > rankHigh && rankMid < rankLow);
	}

}
