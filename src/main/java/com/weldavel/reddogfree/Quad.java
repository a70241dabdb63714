/*
 * Builds a textured rectangle in direct, native-order buffers for OpenGL ES 1.x client arrays and
 * draws it as a four-vertex triangle fan. Callers either draw in one call, or bind the pointers
 * once and call drawIndices for each copy, provided nothing rebinds the arrays in between. The
 * vertex and texture-coordinate client states must already be enabled on the GL context.
 */
package com.weldavel.reddogfree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Quad {
    private FloatBuffer vertices;
	private FloatBuffer texCoords;
	private ShortBuffer indices;
	
	Quad(float width, float height, float u1, float v1, float u2, float v2) {
		
		build(0f, 0f, width, height, u1, v1, u2, v2);
	}
	
	Quad(float offsetX, float offsetY, float width, float height, float u1, float v1, float u2, float v2)
	{
		build(offsetX, offsetY, width, height, u1, v1, u2, v2);
	}
	
	/**
	 * Corners run counterclockwise from (offsetX, offsetY) with matching u/v corners; e.g. width
	 * 10 and height 5 give (0,0), (10,0), (10,5), (0,5).
	 */
	private void build(float offsetX, float offsetY, float width, float height, float u1, float v1, float u2, float v2)
	{
		float verticesArray[] = {
			offsetX, offsetY, 0.0f,
			offsetX + width, offsetY, 0.0f,
			offsetX + width, offsetY + height, 0.0f,
			offsetX, offsetY + height, 0.0f,
		};
		float texCoordsArray[] = {
			u1, v1,
			u2, v1,
			u2, v2,
			u1, v2,
		};
		short indicesArray[] = {0, 1, 2, 3};
		
		// allocate and populate vertices buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(verticesArray.length * 4);
		// GL reads these bytes directly, so they need the platform's byte order; twelve floats at
		// 4 bytes take 48 bytes.
		vbb.order(ByteOrder.nativeOrder());
		vertices = vbb.asFloatBuffer();
		// put leaves the position at the end, and GL reads from the current position, so it is
		// rewound to 0 afterwards.
		vertices.put(verticesArray);
		((Buffer) vertices).position(0);
		
		// populate texture coordinates buffer as well
		vbb = ByteBuffer.allocateDirect(texCoordsArray.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		texCoords = vbb.asFloatBuffer();
		texCoords.put(texCoordsArray);
		((Buffer) texCoords).position(0);
		
		// set up indices buffer as well
		ByteBuffer ibb = ByteBuffer.allocateDirect(indicesArray.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indices = ibb.asShortBuffer();
		indices.put(indicesArray);
		((Buffer) indices).position(0);
	}
	/**
	 * Absolute get and put keep the buffer position at 0; shifts add up, so two shifts of 0.25
	 * move u by 0.5.
	 */
	public void shiftTexCoords(float xShift, float yShift)
	{
		for(int i = 0; i < 4; ++i) {
			texCoords.put(i * 2, texCoords.get(i * 2) + xShift);
			texCoords.put(i * 2 + 1, texCoords.get(i * 2 + 1) + yShift);
		}
	}
	
	public void draw(GL10 gl)
	{
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_SHORT, indices);
	}
	
	public void bindBuffers(GL10 gl)
	{
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
	}
	
	public void drawIndices(GL10 gl)
	{
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_SHORT, indices);
	}
}
