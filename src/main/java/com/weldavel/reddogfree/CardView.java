package com.weldavel.reddogfree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws cards and chips from three textures: the card faces (13 ranks across, the 4 suits down),
 * the card backs (one style each, side by side) and the chips (one rack value each, side by side).
 * As the chip rack it lays out one row of chips and keeps the selected one.
 */
public class CardView {
	/**
	 * The rack's chips in cents: $1, $5, $10, $25 and $100.
	 */
	private static final int[] CHIP_VALUES = { 100, 500, 1000, 2500, 10000 };
	private static final int BACK_STYLES = 4;

	private TextureLoader.Texture faces;
	private TextureLoader.Texture backs;
	private TextureLoader.Texture chips;
	private Quad[] faceQuads = new Quad[52];
	private Quad[] backQuads = new Quad[BACK_STYLES];
	private Quad[] chipQuads = new Quad[CHIP_VALUES.length];
	private float[] chipX = new float[CHIP_VALUES.length];
	private float chipSize;
	private float rowY;
	private int style;
	private int selected;

	CardView(TextureLoader loader) {
		faces = loader.request("tex/cards/faces.png");
		backs = loader.request("tex/cards/backs.png");
		chips = loader.request("tex/chips/chips.png");
	}

	/**
	 * Cards are drawn from their lower left corner at the origin.
	 */
	public void setSize(float width, float height) {
		for (int card = 1; card <= 52; card++) {
			float u = (CardUtils.normalizeRank(card) - 1) / 13.0f;
			float v = 1.0f - CardUtils.suitOf(card) / 4.0f;
			faceQuads[card - 1] = new Quad(width, height, u, v - 0.25f, u + 1.0f / 13.0f, v);
		}
		for (int i = 0; i < BACK_STYLES; i++) {
			backQuads[i] = new Quad(width, height, i / (float) BACK_STYLES, 0.0f, (i + 1) / (float) BACK_STYLES, 1.0f);
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void drawCard(GL10 gl, int card) {
		faces.bind();
		faceQuads[card - 1].draw(gl);
	}

	public void drawBack(GL10 gl) {
		backs.bind();
		backQuads[style].draw(gl);
	}

	/**
	 * The rack fills one row of the given height above bottom, its chips spread evenly across
	 * the width.
	 */
	public void layout(float width, float rowHeight, float bottom) {
		chipSize = rowHeight * 0.8f;
		rowY = bottom + rowHeight / 2.0f;
		for (int i = 0; i < CHIP_VALUES.length; i++) {
			chipX[i] = width * (i + 0.5f) / CHIP_VALUES.length;
			chipQuads[i] = new Quad(-chipSize / 2.0f, -chipSize / 2.0f, chipSize, chipSize,
				i / (float) CHIP_VALUES.length, 0.0f, (i + 1) / (float) CHIP_VALUES.length, 1.0f);
		}
	}

	public float getLayoutHeight() {
		return chipSize;
	}

	/**
	 * The selected chip stands raised above the row.
	 */
	public void draw(GL10 gl) {
		for (int i = 0; i < CHIP_VALUES.length; i++) {
			float y = rowY + (i == selected ? chipSize * 0.15f : 0.0f);
			gl.glTranslatef(chipX[i], y, 0.0f);
			draw(gl, CHIP_VALUES[i]);
			gl.glTranslatef(-chipX[i], -y, 0.0f);
		}
	}

	/**
	 * One chip of that value centred at the origin.
	 */
	public void draw(GL10 gl, int value) {
		for (int i = 0; i < CHIP_VALUES.length; i++) {
			if (CHIP_VALUES[i] == value) {
				chips.bind();
				chipQuads[i].draw(gl);
			}
		}
	}

	/**
	 * A stack for the amount, largest chips at the bottom, each chip a tenth of its size above the
	 * last. An amount of 0 draws nothing.
	 */
	public void drawChips(GL10 gl, int amount) {
		float y = 0.0f;
		for (int i = CHIP_VALUES.length - 1; i >= 0; i--) {
			for (int n = amount / CHIP_VALUES[i]; n > 0; n--) {
				gl.glTranslatef(0.0f, y, 0.0f);
				draw(gl, CHIP_VALUES[i]);
				gl.glTranslatef(0.0f, -y, 0.0f);
				y += chipSize * 0.1f;
			}
			amount %= CHIP_VALUES[i];
		}
	}

	/**
	 * A hit on a rack chip selects it.
	 */
	public boolean hitTest(float x, float y) {
		for (int i = 0; i < CHIP_VALUES.length; i++) {
			if (Interpolator.isInCircle(x, y, chipX[i], rowY, chipSize / 2.0f)) {
				selected = i;
				return true;
			}
		}
		return false;
	}

	public int getSelectedChip() {
		return CHIP_VALUES[selected];
	}

	public float getPositionX() {
		return chipX[selected];
	}

	public float getPositionY() {
		return rowY;
	}

	public boolean isLoaded() {
		return getLoadedCount() == 3;
	}

	/**
	 * How many of the three textures are ready.
	 */
	public int getLoadedCount() {
		return (faces.ready ? 1 : 0) + (backs.ready ? 1 : 0) + (chips.ready ? 1 : 0);
	}

	public void readState(DataInputStream in) throws IOException {
		selected = in.readInt();
	}

	public void writeState(DataOutputStream out) throws IOException {
		out.writeInt(selected);
	}
}
