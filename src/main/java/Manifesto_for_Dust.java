/*
 * Plays an animated poem full screen: lines read from two data files scroll right to left across a
 * white screen and fade in as they go, and some entries also spread stacked lines above and below
 * their row. Setup scales the layout to the screen and builds an AnimatedPoem. Each frame, its
 * draw works out the shared animClock from millis and asks both line sets to render whatever is
 * visible. A run stops and resets once nothing is visible after three seconds, and a mouse click
 * starts it again.
 */
import penner.easing.Expo;

import processing.core.PApplet;
import processing.core.PFont;
import processing.opengl.PGraphicsOpenGL;

public class Manifesto_for_Dust extends PApplet {

	/**
	 * Both are in milliseconds: animStart is the millis() value when the current run began, and
	 * animClock is the time elapsed since then, recomputed every frame and read by every
	 * TimedText.
	 */
	int animStart = 0;
	int animClock = 0;
	int realSpeed = 5;
	int configSpeed = 5;
	/**
	 * Reference screen width for the offsets and start times in the data files; widthRatio
	 * rescales them, e.g. 1920 / 1440 = 1.333.
	 */
	int configWidth = 1440;
	int rowHeight = 60;
	float widthRatio = 1;
	float speedRatio = 1;
	AnimatedPoem poem;

	boolean animating = false;
	boolean controlling = true;
	boolean transitioning = false;

	PFont k72;
	PFont k48;

	public void setup() {
		size(screen.width, screen.height, OPENGL);
		enableVSync();
		fill(0);
		noCursor();
		frameRate(60);
		k72 = loadFont("KontrapunktLight-72.vlw");
		k48 = loadFont("KontrapunktLight-48.vlw");
		widthRatio = (float) screen.width / configWidth;
		speedRatio = (float) realSpeed / configSpeed;
		textFont(k48, 48 * widthRatio);
		// Fifteen rows per screen, e.g. 1080 / 15 = 72 pixels, and each line's baseline sits at
		// row * rowHeight - 20.
		rowHeight = screen.height / 15;
		// Built after textFont is set, because the text constructors measure line widths with
		// textWidth under the current font.
		poem = new AnimatedPoem("hLines.txt", "vLines.txt");
		poem.animate();
	}

	public void draw() {
		poem.draw();
	}

	public void mouseClicked() {
		if (!animating) {
			poem.animate();
		}
	}

	public void enableVSync() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) this.g;
		// A swap interval of 1 ties buffer swaps to the display refresh.
		g.beginGL().setSwapInterval(1);
		g.endGL();
	}

	abstract class TimedText {

		protected int x = screen.width + 1;
		protected int y = screen.height / 2;
		protected int startTime = 0;
		protected int endX = 0;
		protected int offset = 0;
		protected int xSpeed = realSpeed;

		public abstract void render();

		/**
		 * Visible once its start time has passed and until a render has moved offset below endX;
		 * before the first render offset is 0, so it counts as visible as soon as it starts.
		 */
		public boolean isRendered() {
			if (animClock - startTime < 0) {
				return false;
			} else {
				if (offset < endX) {
					return false;
				} else {
					return true;
				}
			}
		}

		public void reset() {
			offset = 0;
		}
	}

	class HorizontalText extends TimedText {

		protected String textString;

		HorizontalText(String textString, int widthOffset, int row,
				int startTime) {
			this.x = screen.width - widthOffset;
			this.y = row * rowHeight - 20;
			this.textString = textString;
			this.startTime = startTime;
			// Done once the text's left edge, x + endX = -widthOffset - textWidth, lies fully off
			// the left of the screen.
			this.endX = (0 - (int) textWidth(this.textString) - screen.width);
		}

		public void render() {
			pushStyle();
			// Moves one pixel left for every xSpeed milliseconds after the start, e.g. with xSpeed
			// 5, one second gives offset -200.
			offset = (startTime - animClock) / xSpeed;
			// fade in while the text is still close to its start position
			if (offset > -255) {
				// Alpha rises from 0 to 254 as offset falls; after that the opaque fill set in
				// draw applies, e.g. at xSpeed 5 after about 1.3 seconds.
				fill(0, 0, 0, -1 * offset);
			}
			text(textString, x + offset, y);
			popStyle();
		}
	}

	class VerticalText extends TimedText {

		String[] textUp;
		String[] textDown;

		int duration = 2000;

		VerticalText(String[] textUp, String[] textDown, int widthOffset,
				int row, int startTime) {
			this.x = screen.width - widthOffset;
			this.y = row * rowHeight - 20;
			this.textUp = textUp;
			this.textDown = textDown;
			this.startTime = startTime;
			int maxWidth = 0;
			for (int j = 0; j < textUp.length; j++) {
				if ((int) textWidth(textUp[j]) > maxWidth) {
					maxWidth = (int) textWidth(textUp[j]);
				}
			}
			for (int j = 0; j < textDown.length; j++) {
				if ((int) textWidth(textDown[j]) > maxWidth) {
					maxWidth = (int) textWidth(textDown[j]);
				}
			}
			// Uses the widest line of both stacks, so with centred text the entry is done once x +
			// offset is maxWidth past the left edge.
			this.endX = ((0 - maxWidth) - screen.width) + widthOffset;
		}

		public void render() {
			pushStyle();
			textAlign(CENTER);

			offset = (startTime - animClock) / xSpeed;
			if (offset > -255) {
				fill(0, 0, 0, -1 * offset);
			}

			for (int i = 0; i < textUp.length; i++) {
				text(
						textUp[i],
						x + offset,
						Expo.easeOut(animClock - startTime, y, (i + 1) * -1
								* rowHeight, duration));
			}

			for (int i = 0; i < textDown.length; i++) {
				text(
						textDown[i],
						x + offset,
						Expo.easeOut(animClock - startTime, y, (i + 1)
								* rowHeight, duration));
			}
			popStyle();
		}
	}

	class HorizontalSet {

		private HorizontalText[] lines;

		HorizontalSet(HorizontalText[] lines) {
			this.lines = lines;
		}

		public void reset() {
			for (int i = 0; i < lines.length; i++) {
				lines[i].reset();
			}
		}

		/**
		 * Renders each visible line and reports whether any was drawn, which keeps the run alive
		 * in draw.
		 */
		public boolean doAnimation() {
			boolean rendered = false;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].isRendered()) {
					lines[i].render();
					rendered = true;
				}
			}
			return rendered;
		}
	}

	class VerticalSet {

		private VerticalText[] lines;

		VerticalSet(VerticalText[] lines) {
			this.lines = lines;
		}

		public void reset() {
			for (int i = 0; i < lines.length; i++) {
				lines[i].reset();
			}
		}

		public boolean doAnimation() {
			boolean rendered = false;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].isRendered()) {
					lines[i].render();
					rendered = true;
				}
			}
			return rendered;
		}
	}

	class AnimatedPoem {

		public HorizontalSet hLines;
		public VerticalSet vLines;

		AnimatedPoem(String hLinesFile, String vLinesFile) {
			hLines = initHorizontal(hLinesFile);
			vLines = initVertical(vLinesFile);
		}

		public void draw() {
			background(0xff);
			fill(0);

			animClock = millis() - animStart;
			// The run ends only after 3 seconds, on a frame where neither set drew anything.
			boolean timeUp = animClock > 3000;

			if (animating) {
				if (hLines.doAnimation()) {
					timeUp = false;
				}

				if (vLines.doAnimation()) {
					timeUp = false;
				}

				if (timeUp) {
					endAnimate();
				}

			}
		}

		public void animate() {
			animStart = millis();
			animating = true;
		}

		/**
		 * Zeroing offsets lets each line count as visible again once the next run reaches its
		 * start time.
		 */
		public void endAnimate() {
			animating = false;
			controlling = true;
			vLines.reset();
			hLines.reset();
			animStart = 0;
			animClock = 0;
		}

		private HorizontalSet initHorizontal(String fileName) {
			String[] lines = loadStrings(fileName);
			HorizontalText[] texts = new HorizontalText[lines.length];
			for (int i = 0; i < lines.length; i++) {
				// text::::widthOffset::::row::::startTime
				String[] parts = split(lines[i], "::::");
				// Start times also scale with widthRatio, because text moves a fixed pixel per
				// xSpeed ms, so wider offsets need later starts to keep the same spacing.
				texts[i] = new HorizontalText(parts[0],
						(int) (parseFloat(parts[1]) * widthRatio),
						parseInt(parts[2]),
						(int) (parseFloat(parts[3]) * speedRatio * widthRatio));
			}
			return new HorizontalSet(texts);
		}

		private VerticalSet initVertical(String fileName) {
			String[] lines = loadStrings(fileName);
			VerticalText[] texts = new VerticalText[lines.length];
			for (int i = 0; i < lines.length; i++) {
				// up::up::::down::down::::widthOffset::::row::::startTime
				String[] parts = split(lines[i], "::::");
				// Lines within the up and down stacks are separated by "::".
				String[] textUpParts = split(parts[0], "::");
				String[] textDownParts = split(parts[1], "::");
				texts[i] = new VerticalText(textUpParts, textDownParts,
						(int) (parseFloat(parts[2]) * widthRatio), parseInt(parts[3]),
						(int) (parseFloat(parts[4]) * speedRatio * widthRatio));
			}
			return new VerticalSet(texts);
		}
	}

	static public void main(String args[]) {
		// --present runs the sketch full screen.
		PApplet
				.main(new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "Manifesto_for_Dust" });
	}
}
