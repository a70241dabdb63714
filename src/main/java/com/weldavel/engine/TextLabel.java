package com.weldavel.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One line of text drawn from a font texture, centred in its strip unless it is left aligned. It
 * can be tapped: hitTest gives 0 when a press that began on the text is released on it.
 */
public class TextLabel {
	private final FontTexture font;
	private final boolean alignLeft;
	private String text = "";
	private FloatBuffer vertices;
	private FloatBuffer texCoords;
	private float left, bottom, width, height;
	private boolean pressed;

	public TextLabel(FontTexture font, boolean alignLeft) {
		this.font = font;
		this.alignLeft = alignLeft;
	}

	public void setText(String text) {
		this.text = text;
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer result = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		result.put(values).position(0);
		return result;
	}

	/**
	 * Glyphs are squares of 0.6 of the strip's height, set 0.6 of their size apart.
	 */
	public void layout(float areaWidth, float stripBottom, float stripHeight) {
		float size = stripHeight * 0.6f;
		float advance = size * 0.6f;
		width = advance * (text.length() - 1) + size;
		height = stripHeight;
		left = alignLeft ? 0.0f : (areaWidth - width) / 2.0f;
		bottom = stripBottom;
		float y = stripBottom + (stripHeight - size) / 2.0f;
		float[] v = new float[text.length() * 12];
		float[] t = new float[text.length() * 12];
		for (int i = 0; i < text.length(); i++) {
			float x = left + i * advance;
			float[] c = font.cell(text.charAt(i));
			// Two triangles a glyph: lower left, lower right, upper right, then lower left, upper
			// right, upper left.
			float[] quad = { x, y, x + size, y, x + size, y + size, x, y, x + size, y + size, x, y + size };
			float[] uv = { c[0], c[1], c[2], c[1], c[2], c[3], c[0], c[1], c[2], c[3], c[0], c[3] };
			System.arraycopy(quad, 0, v, i * 12, 12);
			System.arraycopy(uv, 0, t, i * 12, 12);
		}
		vertices = buffer(v);
		texCoords = buffer(t);
	}

	public void draw(GL10 gl) {
		font.bind();
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, text.length() * 6);
	}

	private boolean contains(float x, float y) {
		return x >= left && x <= left + width && y >= bottom && y <= bottom + height;
	}

	public void press(float x, float y) {
		pressed = contains(x, y);
	}

	/**
	 * The label has no pressed look, so a move changes nothing; the release decides.
	 */
	public void move(float x, float y) {
	}

	public int hitTest(float x, float y) {
		int hit = pressed && contains(x, y) ? 0 : -1;
		pressed = false;
		return hit;
	}
}
