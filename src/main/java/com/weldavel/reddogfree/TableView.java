/*
 * Draws the table surface: a background quad, trim and two rings centred at a quarter and three
 * quarters of the width, each with its own half of a decal texture. A pulsing glow can be drawn on
 * one ring. layout(int, int, float) must run first because it sets chipSize and the ring x
 * positions. layout(float, float) can then recentre the rings vertically. Every draw undoes its
 * translations so the caller's matrix is unchanged, and the hit tests use the same centres and
 * radius.
 */
package com.weldavel.reddogfree;

import javax.microedition.khronos.opengles.GL10;

public class TableView {
	
	private float leftX;
	private float rightX;
	private float centerY;
	private float chipSize;
	private float innerSize;

	private Quad ringQuad;
	private Quad tableQuad;
	private Quad decalQuad;
	private Quad glowQuad;
	private Quad trimLeftQuad;
	private Quad trimRightQuad;

	private TextureLoader.Texture ringTexture;
	private TextureLoader.Texture decalsTexture;
	private TextureLoader.Texture tableTexture;
	private TextureLoader.Texture glowTexture;
	private TextureLoader.Texture trimTexture;

	/**
	 * Accumulated by advance and used only to pulse the glow.
	 */
	private long timeMs;

	TableView(TextureLoader textureLoader) {
		ringTexture = textureLoader.request("tex/table/ring.png");
		tableTexture = textureLoader.request("tex/table/table.png");
		decalsTexture = textureLoader.request("tex/table/circle_decals.png");
		trimTexture = textureLoader.request("tex/table/trim.png");
		glowTexture = textureLoader.request("tex/table/circle_glow.png");
	}
	
	private void drawTable(GL10 g) {
		ringTexture.bind();

		// Buffers are bound once and the two rings are drawn by translating between them: first to
		// the left ring's edge, then across by rightX minus leftX, then back.
		ringQuad.bindBuffers(g);
		g.glTranslatef(leftX - chipSize / 2.0f, 0.0f, 0.0f);
		ringQuad.drawIndices(g);
		g.glTranslatef(-leftX + rightX, 0.0f, 0.0f);
		ringQuad.drawIndices(g);
		g.glTranslatef(-rightX + chipSize / 2.0f, 0.0f, 0.0f);
		
		decalsTexture.bind();
		
		g.glTranslatef(leftX - chipSize / 2.0f, 0.0f, 0.0f);
		decalQuad.draw(g);
		g.glTranslatef(-leftX + rightX, 0.0f, 0.0f);
		// The left decal uses the texture's u range 0 to 0.5; the shift shows 0.5 to 1 on the
		// right ring and is undone so the next frame starts on the left half again.
		decalQuad.shiftTexCoords(1.0f / 2.0f, 0.0f);
		decalQuad.draw(g);
		decalQuad.shiftTexCoords(-1.0f / 2.0f, 0.0f);
		g.glTranslatef(-rightX + chipSize / 2.0f, 0.0f, 0.0f);
	}

	public int countLoaded() {
		int count = 0;
		if(ringTexture.ready) count++;
		if(decalsTexture.ready) count++;
		if(tableTexture.ready) count++;
		if(trimTexture.ready) count++;
		if(glowTexture.ready) count++;
		return count;
	}
	
	public void draw(GL10 g) {
		tableTexture.bind();
		tableQuad.draw(g);
		trimTexture.bind();
		trimLeftQuad.draw(g);
		trimRightQuad.draw(g);
		drawTable(g);
	}
	
	public void drawGlow(GL10 g, int index) {
		// Alpha swings between 0 and 1 following a sine of time in seconds, so one full pulse
		// takes about 6.3 seconds.
		float alpha = ((float) Math.sin(timeMs / 1000.0f) + 1.0f) / 2.0f;
		g.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		glowTexture.bind();
		glowQuad.bindBuffers(g);
		// The glow is 1.2 times the ring, so shifting by 0.1 chipSize on each axis centres it over
		// the ring.
		g.glTranslatef(-0.1f * chipSize, -0.1f * chipSize, 0.0f);
		g.glTranslatef(leftX - chipSize / 2.0f, 0.0f, 0.0f);
		if(index == 0) glowQuad.drawIndices(g);
		g.glTranslatef(-leftX + rightX, 0.0f, 0.0f);
		if(index == 1) glowQuad.drawIndices(g);
		g.glTranslatef(-rightX + chipSize / 2.0f, 0.0f, 0.0f);
		// Together these translations sum with the earlier ones to zero, returning the matrix to
		// where it started.
		g.glTranslatef(leftX - chipSize / 2.0f, 0.0f, 0.0f);
		g.glTranslatef(-leftX + rightX, 0.0f, 0.0f);
		g.glTranslatef(chipSize / 2.0f + -rightX, 0.0f, 0.0f);
		g.glTranslatef(0.1f * chipSize, 0.1f * chipSize, 0.0f);
		// The colour is reset to opaque white so later draws are not faded by the glow alpha.
		g.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public float getLeftX() { return leftX; }

	public boolean hitsLeft(float x, float y) {
		// Tests the point against the left ring's circle, radius chipSize / 2 about (leftX,
		// centerY).
		return Interpolator.isInCircle(x, y, leftX, centerY, chipSize / 2.0f);
	}

	public float getRightX() { return rightX; }

	public boolean hitsRight(float x, float y) {
		return Interpolator.isInCircle(x, y, rightX, centerY, chipSize / 2.0f);
	}
	
	public float getCenterY() { return centerY; }
	
	public float getTop() { return getCenterY() + chipSize / 2; }
	
	/**
	 * Uses chipSize from layout(int, int, float), so it must run after that overload. It centres
	 * the ring vertically between bottom and top.
	 */
	public void layout(float bottom, float top) {
		// Example: bottom 100, top 400 and chipSize 120 give centered 190 and centerY 250, so the
		// ring spans 190 to 310.
		float centered = bottom + (top - bottom - chipSize) / 2.0f;
		centerY = centered + chipSize / 2.0f;
		ringQuad = new Quad(0.0f, centered, chipSize, chipSize, 0.0f, 0.0f, 1.0f, 1.0f);
		glowQuad = new Quad(0.0f, centered, chipSize * 1.2f, chipSize * 1.2f, 0.0f, 0.0f, 1.0f, 1.0f);
		innerSize = chipSize * 0.75f;
		// An offset of chipSize / 8 on each side centres the three-quarter-size decal, e.g. 15 +
		// 90 + 15 = 120.
		float offset = chipSize * 0.25f / 2.0f;
		decalQuad = new Quad(offset, centered + offset, innerSize, innerSize, 0.0f, 0.0f, 1.0f / 2.0f, 1.0f);
	}

	public void layout(int width, int height, float centerY) {
		tableQuad = new Quad(width, height, 0, 0, width / 128.0f, height / 128.0f);
		// Example: width 480 gives chipSize about 112.9, leftX 120 and rightX 360.
		chipSize = width / 4.25f;
		// Layout table ring
		leftX = width / 4.0f;
		rightX = width / 4.0f * 3.0f;
		// The centerY parameter is the ring's lower edge, while the field stores its centre, one
		// radius higher.
		this.centerY = chipSize / 2.0f + centerY;
		ringQuad = new Quad(0.0f, centerY, chipSize, chipSize, 0.0f, 0.0f, 1.0f, 1.0f);
		glowQuad = new Quad(0.0f, centerY, 1.2f * chipSize, 1.2f * chipSize, 0.0f, 0.0f, 1.0f, 1.0f);
		innerSize = chipSize * 0.75f;
		float offset = chipSize * 0.25f / 2.0f;
		decalQuad = new Quad(offset, centerY + offset, innerSize, innerSize, 0.0f, 0.0f, 0.5f, 1.0f);
		trimLeftQuad = new Quad(width / 2.0f, centerY, .05f, 0.0f, 0.95f, 0.5f);
		trimRightQuad = new Quad(width / 2.0f, 0.0f, width / 2.0f, centerY, 0.95f, 0.0f, 0.05f, 0.5f);
	}

	public void advance(long msec) { timeMs += msec; }

}
