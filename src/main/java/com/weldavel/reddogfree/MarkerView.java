/*
 * Draws a panel image scaled to fit the area and a 32 pixel marker slid over one of seven slots
 * chosen by an integer selection code. layout sizes the panel to its 256 by 100 proportion and
 * places the marker over slot 0. draw then shifts the marker by the slot index times the slot
 * pitch. The same selection code also yields a payout code, and it is the only state saved and
 * restored.
 */
package com.weldavel.reddogfree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MarkerView {
	
	private Quad panel;
	private Quad marker;
	private float markerOffset;
	private float slotWidth;
	private float slotGap;
	/**
	 * -1 hides the marker; any other value is a code that getSlot and getPayoutCode translate.
	 */
	private int selection = -1;
	private TextureLoader.Texture texture;
	public static int defaultMode = 1;
			
	MarkerView(TextureLoader textureLoader) {
		this.texture = textureLoader.request("tex/table/red_dog.png");
	}
	
	// Maps the selection to the slot the marker is drawn over
	private int getSlot() {
		int slot = 2;
		// Codes 2, 3 and 4 give slots 0 to 2, and 20, 21 and 22 give slots 4 to 6; any other code
		// lands on slot 3.
		if(selection == 2) slot = 0;
		else if(selection == 3) slot = 1;
		else if(selection == 4) slot = 2;
		else if(selection == 20) slot = 4;
		else if(selection == 21) slot = 5;
		else if(selection == 22) slot = 6;
		else slot = 3;
		return slot;
	}
	
	public int getLoadState() {
		return (texture.ready) ? 1 : 0;
	}
	
	public void layout(float areaWidth, float stripBottom, float stripTop,
			float areaHeight) {
		
		float height;
		float width;
		float slopWidth;
		float ratio = 0.0f;
		final float MARKER_SIZE = 32f;
		
		// Areas wider than 240 keep a 5 percent margin, and the marker's height is reserved below
		// the panel.
		if(areaWidth > 240) slopWidth = 0.95f; else slopWidth = 1;
		height = (areaHeight - MARKER_SIZE) * slopWidth;
		width = areaWidth * slopWidth;
		ratio = width / height;

		
		// The panel's proportion is 256 to 100, which is 2.56. Example: area 480 by 332 leaves 456
		// by 285, ratio 1.6, so width limits the scale at 1.78125, giving slotWidth about 57.9 and
		// slotGap about 2.14.
		if(ratio < 2.56f) {
			float scale = width / 256.0f;
			width = 256.0f * scale;
			height = 100.0f * scale;
			markerOffset = scale * 9.0f;
			slotWidth = scale * 32.5f;
			slotGap = scale * 1.2f;
		} else {
			float scale = height / 100.0f;
			width = 256.0f * scale;
			height = 100.0f * scale;
			markerOffset = scale * 9.0f;
			slotWidth = scale * 32.5f;
			slotGap = scale * 1.2f;
		}
		
		float left = areaWidth / 2.0f - width / 2.0f;
		float top = areaHeight / 2.0f - height / 2.0f;
		panel = new Quad(left, top + stripTop, width, height, 0.0f, 0.09765625f, 1.0f, 2.0f * 0.25f);
		// The marker is centred horizontally on slot 0 and sits just below stripBottom; draw moves
		// it sideways to the selected slot.
		marker = new Quad(left + markerOffset + (slotWidth / 2.0f - MARKER_SIZE / 2.0f), stripBottom - MARKER_SIZE, MARKER_SIZE, MARKER_SIZE, 0.0f, 0.625f, 0.3764706f, 1.0f);
	}

	public void setSelection(int selection) { this.selection = selection; }

	public void readState(DataInputStream in) throws IOException {
		this.selection = in.readInt();
	}
	
	public void writeState(DataOutputStream out) throws IOException {
		out.writeInt(selection);
	}

	public void draw(GL10 gl) {
		texture.bind();
		panel.draw(gl);
		if(selection != -1) {
			// Slot pitch is one slot width plus two gaps; with the numbers above, slot 3 shifts
			// about 186.5.
			float translate = getSlot() * (slotWidth + slotGap * 2.0f);
			gl.glTranslatef(translate, 0.0f, 0.0f);
			marker.draw(gl);
			gl.glTranslatef(-translate, 0.0f, 0.0f);
		}
	}
	
	public void selectFirst() {
		selection = 20;
	}
	
	public void selectSecond() {
		selection = 21;
	}
	
	public void selectThird() {
		selection = 22;
	}
	
	public void clearSelection() {
		selection = -1;
	}
	
	public int getPayoutCode() {
		int payoutMode = 1;
		// Codes 2, 3, 4, 20, 21 and 22 give 5, 4, 2, 0, 0 and 11; any other code, -1 included,
		// gives 1.
		if(selection == 2) payoutMode = 5;
		else if(selection == 3) payoutMode = 4;
		else if(selection == 4) payoutMode = 2;
		else if(selection == 20) payoutMode = 0;
		else if(selection == 21) payoutMode = 0;
		else if(selection == 22) payoutMode = 11;
		return payoutMode;
	}

}
