/*
 * Draws a bar of five textured buttons over the two halves of the screen and turns touch down,
 * drag and release into the index of the tapped button. Each button has a slot, 0 or 1, that
 * selects its x from buttonX, so buttons in the same slot overlap and their visibility decides
 * which one shows. layout must run before draw or any touch call, because it builds the frame quad
 * and the slot positions. Touch handling expects press, then any number of move calls, then
 * hitTest on release.
 */
package com.weldavel.reddogfree;

import javax.microedition.khronos.opengles.GL10;

public class ButtonBar {
	/**
	 * pressed is set by a touch down inside the button; hovered tracks whether the finger is still
	 * over it while pressed.
	 */
	private class Button
	{
		public int index;
		private TextureLoader.Texture texture;
		public boolean enabled;
		public boolean visible;
		public boolean pressed;
		public boolean hovered;
		
		Button(TextureLoader.Texture _texture)
		{
			texture = _texture;
			enabled = true;
			visible = false;
			pressed = false;
			hovered = false;
		}
		
		private boolean contains(float x, float y)
		{
			// Hidden or disabled buttons never take a touch; the bounds are inclusive and in the
			// units given to layout.
			return enabled && visible && y >= top && y <= top + buttonHeight && x >= buttonX[index] && x <= buttonX[index] + buttonWidth;
		}
		public void press(float x, float y)
		{
			if(contains(x, y))
				pressed = hovered = true;
		}
		public void draw(GL10 gl)
		{
			if(visible) {
				gl.glTranslatef(buttonX[index], top, 0.0f);
				
				// The pressed background shows only while the finger stays over the button, so
				// dragging off shows the normal look again.
				if(pressed && hovered)
					pressedTexture.bind();
				else
					normalTexture.bind();
				// The same frame is drawn up to three times: background, then label, then the
				// disabled overlay on top.
				frame.draw(gl);
				
				texture.bind();
				frame.draw(gl);
				
				if(!enabled) {
					disabledTexture.bind();
					frame.draw(gl);
				}
				gl.glTranslatef(-buttonX[index], -top, 0.0f);
			}
		}
		public void move(float x, float y)
		{
			if(pressed)
				hovered = contains(x, y);
			else
				hovered = false;
		}
		/**
		 * Always clears pressed, so lifting the finger outside the button cancels the tap.
		 */
		public boolean release(float x, float y)
		{
			boolean tripped = pressed && contains(x, y);
			pressed = false;
			return tripped;
		}
	}
	
	private Quad frame;
	private TextureLoader.Texture normalTexture;
	private TextureLoader.Texture pressedTexture;
	private TextureLoader.Texture disabledTexture;
	private TextureLoader.Texture[] labels = new TextureLoader.Texture[5];
	private float width;
	private float buttonWidth;
	private float buttonHeight;
	private float left;
	private float top;
	private float[] buttonX;
	private Button[] buttons;
	
	ButtonBar(TextureLoader loader)
	{
		normalTexture = loader.request("tex/btnbar/button_bg.png");
		pressedTexture = loader.request("tex/btnbar/button_pressed.png");
		disabledTexture = loader.request("tex/btnbar/button_disabled.png");
		labels[0] = loader.request("tex/btnbar/clear_btn.png");
		labels[1] = loader.request("tex/btnbar/deal_btn.png");
		labels[2] = loader.request("tex/btnbar/call_btn.png");
		labels[3] = loader.request("tex/btnbar/raise_btn.png");
		labels[4] = loader.request("tex/btnbar/repeat_bet_btn.png");
		
		buttonX = new float[2];
		buttons = new Button[5];
		for(int i = 0; i < buttons.length; ++i)
			buttons[i] = new Button(labels[i]);
		// Clear and call share the left slot; deal, raise and repeat bet share the right one.
		buttons[0].index = 0;
		buttons[1].index = 1;
		buttons[2].index = 0;
		buttons[3].index = 1;
		buttons[4].index = 1;
		
		// Only clear and deal start visible.
		buttons[0].visible =
		buttons[1].visible = true;
	}
	/**
	 * Counts ready textures out of the eight requested: three backgrounds and five labels.
	 */
	public int countLoaded()
	{
		int n = 0;
		if(normalTexture.ready)
			++n;
		if(pressedTexture.ready)
			++n;
		if(disabledTexture.ready)
			++n;
		for(int i = 0; i < labels.length; ++i)
			if(labels[i].ready)
				++n;
		return n;
	}
	
	private static final float BTN_X_STRETCH = 0.95f;
	private static final float BTN_Y_STRETCH = 0.95f;
	public void layout(float screenWidth, float screenHeight)
	{
		// Each button gets half of the screen width.
		width = screenWidth / 2.0f;
		
		float maxWidth = width * BTN_X_STRETCH;
		float maxHeight = screenHeight * BTN_Y_STRETCH;
		
		// Button textures are laid out as 256x60.
		final float texW = 256.0f, texH = 60.0f;
		
		// The quad's v coordinates run from 0 to 0.9375, so the last sixteenth of each texture is
		// never sampled.
		float reserveY = 0.0625f;
		
		ScreenFit.Size r = ScreenFit.fitSize(texW, texH, maxWidth, maxHeight);
		buttonWidth = r.width;
		buttonHeight = r.height;
		
		// One quad is shared by all buttons; each button draw moves it with glTranslatef.
		frame = new Quad(buttonWidth, buttonHeight,
			0.0f, 0.0f,
			1.0f, 1.00f - reserveY);
		
		// Center the button vertically within the available height.
		top = maxHeight / 2.0f - buttonHeight / 2.0f;
		
		// Center the button in the middle of each half of the screen.
		left = width / 2.0f - buttonWidth / 2.0f;
		// Each button sits centred in its half; e.g. screen width 800 gives half-width 400, and
		// slot 1 starts 400 units to the right of slot 0.
		buttonX[0] = left;
		buttonX[1] = left + width;
	}
	public void setButtonState(int button, boolean visible, boolean enabled)
	{
		buttons[button].enabled = enabled;
		buttons[button].visible = visible;
	}
	
	public void draw(GL10 gl)
	{
		// Sets the array pointers once before the buttons draw.
		frame.bindBuffers(gl);
		for(int i = 0; i < buttons.length; ++i)
			buttons[i].draw(gl);
	}
	
	/**
	 * Because top is half the spare height, this always equals maxHeight, which is 0.95 of the
	 * screen height given to layout.
	 */
	public float getTotalHeight()
	{
		return top + buttonHeight + top;
	}
	
	public void press(float x, float y)
	{
		for(int i = 0; i < buttons.length; ++i)
			buttons[i].press(x, y);
	}
	public void move(float x, float y)
	{
		for(int i = 0; i < buttons.length; ++i)
			buttons[i].move(x, y);
	}
	/**
	 * Releases every button so all of them clear pressed; if several trip, the highest index wins,
	 * and -1 means none.
	 */
	public int hitTest(float x, float y)
	{
		int tripped = -1;
		for(int i = 0; i < buttons.length; ++i)
			if(buttons[i].release(x, y))
				tripped = i;
		return tripped;
	}
}
