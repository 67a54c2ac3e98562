package com.zenravio.goccia.glsurface;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Fills the whole surface with one colour, black or white, on every frame. The blink thread of
 * MyGLSurfaceView sets the colour and also uses this object as its lock.
 */
public class GLRender implements GLSurfaceView.Renderer {

	/** Grey level of the fill: 0 black, 1 white. Written by the blink thread, read on the GL thread. */
	private volatile float mLevel = 0f;

	public GLRender() {
	}

	/**
	 * "white" or "black"; the next frame drawn uses it.
	 */
	public void setColor(String color) {
		// Any other string, null included, leaves the colour unchanged.
		if ("white".equals(color)) {
			mLevel = 1f;
		} else if ("black".equals(color)) {
			mLevel = 0f;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Read once, so all three channels use the same value even if the blink thread writes
		// during this frame.
		float level = mLevel;
		gl.glClearColor(level, level, level, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}
}
