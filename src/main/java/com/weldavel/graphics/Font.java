package com.weldavel.graphics;

/**
 * A font's glyph texture, as the GL side sees it.
 */
public interface Font {
	void bind();

	boolean isLoaded();
}
