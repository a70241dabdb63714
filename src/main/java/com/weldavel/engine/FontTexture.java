package com.weldavel.engine;

import com.weldavel.graphics.Font;

/**
 * The glyph grid of a font texture: 16 by 16 square cells, where character code c sits in row
 * c / 16 from the top and column c % 16.
 */
public class FontTexture {
	private static final float CELL = 1.0f / 16.0f;
	private final Font font;

	public FontTexture(Font font) {
		this.font = font;
	}

	public void bind() {
		font.bind();
	}

	/**
	 * Texture coordinates of the character's cell: left, bottom, right, top. The loader flips
	 * images, so the top row of the image has the highest v.
	 */
	public float[] cell(char c) {
		float left = (c % 16) * CELL;
		float top = 1.0f - (c / 16) * CELL;
		return new float[] { left, top - CELL, left + CELL, top };
	}
}
