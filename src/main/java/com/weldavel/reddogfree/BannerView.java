/*
 * Draws a 128 by 64 banner centred across the area, showing texture v range 0 to 0.5 normally and
 * 0.5 to 1 when pushed. layout must run before either draw method because both use the quad it
 * builds.
 */
package com.weldavel.reddogfree;

import javax.microedition.khronos.opengles.GL10;

public class BannerView {
	
	private Quad banner;
	private TextureLoader.Texture texture;
	
	BannerView(TextureLoader textureLoader) {
		texture = textureLoader.request("tex/table/win_push_banners.png");
	}
	
	public void layout(float areaWidth, float top) {
		float leftX = areaWidth / 2.0f - 64.0f;
		banner = new Quad(leftX, top, 128.0f, 64.0f, 0.0f, 0.0f, 1.0f, 0.5f);
	}
	
	public void draw(GL10 g) {
		texture.bind();
		banner.draw(g);
	}
	
	public boolean isLoaded() { return texture.ready; }

	public void drawPush(GL10 g) {
		texture.bind();
		// The quad's texture window moves by half so the pushed image shows, then moves back so
		// later plain draws of the same quad are unchanged.
		banner.shiftTexCoords(0.0f, 1.0f / 2.0f);
		banner.draw(g);
		banner.shiftTexCoords(0.0f, -1.0f / 2.0f);
	}

}
