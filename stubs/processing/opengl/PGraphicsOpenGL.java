/*
 * Stand-in for Processing 1.x's OpenGL renderer, which no registry serves. All drawing is
 * Processing's own Java2D renderer; beginGL() hands out a stand-in for the GL handle.
 */
package processing.opengl;

import processing.core.PGraphicsJava2D;

public class PGraphicsOpenGL extends PGraphicsJava2D {

	/** Stand-in for the GL handle: keeps the swap interval it is given. */
	public static class GL {
		public int swapInterval;

		public void setSwapInterval(int interval) {
			swapInterval = interval;
		}
	}

	public GL gl = new GL();

	public GL beginGL() {
		return gl;
	}

	public void endGL() {
	}
}
