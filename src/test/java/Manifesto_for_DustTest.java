import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import processing.core.PGraphicsJava2D;

/**
 * Runs the sketch on the 1920x1080 screen of the README's test command: widthRatio is 4/3 and
 * rowHeight 72. The poem is the one in the resources.
 */
public class Manifesto_for_DustTest {

	/** Keeps each text the sketch draws: string, x, y and the fill's alpha. */
	static class Recorder extends PGraphicsJava2D {
		List<Object[]> texts = new ArrayList<>();

		public void text(String s, float x, float y) {
			texts.add(new Object[] { s, x, y, fillColor >>> 24 });
		}
	}

	Manifesto_for_Dust sketch = new Manifesto_for_Dust();
	Recorder recorder = new Recorder();
	Manifesto_for_Dust.HorizontalText[] h;
	Manifesto_for_Dust.VerticalText[] v;

	@Before
	public void start() throws Exception {
		// PApplet's own start: its animation thread runs setup, then draws.
		sketch.init();
		while (sketch.frameCount < 2) {
			Thread.sleep(10);
		}
		// From here on the test draws each frame itself, at a time it sets.
		sketch.stop();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("Animation Thread")) {
				t.join();
			}
		}
		recorder.setSize(1, 1);
		sketch.beginRecord(recorder);
		h = (Manifesto_for_Dust.HorizontalText[]) lines(sketch.poem.hLines);
		v = (Manifesto_for_Dust.VerticalText[]) lines(sketch.poem.vLines);
	}

	static Object lines(Object set) throws Exception {
		Field f = set.getClass().getDeclaredField("lines");
		f.setAccessible(true);
		return f.get(set);
	}

	/** Draws one frame at time ms of the run; returns how the text was drawn, or null. */
	Object[] frameAt(int time, String text) {
		sketch.animStart = sketch.millis() - time;
		return frame(text);
	}

	Object[] frame(String text) {
		recorder.texts.clear();
		sketch.handleDraw();
		for (Object[] drawn : recorder.texts) {
			if (drawn[0].equals(text)) {
				return drawn;
			}
		}
		return null;
	}

	static void passed(Manifesto_for_Dust.TimedText[] lines) {
		for (Manifesto_for_Dust.TimedText line : lines) {
			line.offset = line.endX - 1;
		}
	}

	void endRun() {
		frameAt(60000, ""); // every line draws once more and passes its endX
		frameAt(60000, "");
	}

	@Test
	public void setupLoadsBothFilesScaledAndStarts() {
		assertEquals(sketch.loadStrings("hLines.txt").length, h.length);
		assertEquals(sketch.loadStrings("vLines.txt").length, v.length);
		// we are what the light falls through::::240::::2::::0
		assertEquals("we are what the light falls through", h[0].textString);
		assertEquals(1920 - 320, h[0].x);
		assertEquals(2 * 72 - 20, h[0].y);
		assertEquals(800, h[1].startTime); // 600 ms
		// drift::rise::::settle::rest::::0::::7::::1200
		assertEquals(1920, v[0].x);
		assertEquals(1600, v[0].startTime);
		assertTrue(sketch.animating);
	}

	@Test
	public void horizontalLineScrollsInFadingAndLeavesPastEndX() {
		Object[] drawn = frameAt(500, h[0].textString);
		assertEquals(-sketch.animClock / 5, h[0].offset);
		assertEquals((float) (h[0].x + h[0].offset), drawn[1]);
		assertEquals((float) h[0].y, drawn[2]);
		assertEquals(-h[0].offset, drawn[3]);
		assertNull("not before its start time", frameAt(500, h[1].textString));

		assertEquals(255, frameAt(2000, h[0].textString)[3]);

		int pastEnd = -5 * h[0].endX + 5;
		assertNotNull(frameAt(pastEnd, h[0].textString));
		assertNull(frameAt(pastEnd, h[0].textString));
	}

	@Test
	public void verticalWordsEaseOutUpAndDownWhileMovingLeft() {
		int y = v[0].y;
		Object[] up = frameAt(v[0].startTime + 300, "rise");
		Object[] down = frameAt(v[0].startTime + 300, "rest");
		// 300 of 2000 ms in, an exponential ease-out has covered more than half of the way.
		float upWay = (y - (Float) up[2]) / (2 * 72f);
		float downWay = ((Float) down[2] - y) / (2 * 72f);
		assertTrue(upWay > 0.5f && upWay < 1);
		assertEquals(upWay, downWay, 0.01f);
		assertTrue(v[0].offset < 0);
		assertEquals((float) (v[0].x + v[0].offset), down[1]);
		assertEquals(down[1], up[1]);
		assertEquals(-v[0].offset, up[3]);

		int end = v[0].startTime + 2500; // word i ends i + 1 rows away
		assertEquals(y - 72f, frameAt(end, "drift")[2]);
		assertEquals(y + 2 * 72f, frameAt(end, "rest")[2]);
	}

	@Test
	public void runEndsAfterThreeSecondsOnceNothingDraws() {
		frameAt(-100, ""); // nothing has started yet
		assertTrue("not before 3 s", sketch.animating);
		passed(v);
		frameAt(4000, "");
		assertTrue("not while horizontal lines draw", sketch.animating);
		v[0].offset = 0;
		passed(h);
		frameAt(4000, "");
		assertTrue("not while a vertical stack draws", sketch.animating);

		endRun();
		assertFalse(sketch.animating);
		assertEquals(0, sketch.animStart);
		assertEquals(0, h[0].offset);
		assertEquals(0, v[0].offset);
		assertNull("idle", frameAt(500, h[0].textString));
		sketch.g.loadPixels();
		for (int pixel : sketch.g.pixels) {
			assertEquals(0xffffffff, pixel);
		}
	}

	@Test
	public void clickReplaysOnlyWhenIdle() {
		frameAt(1000, "");
		int animStart = sketch.animStart;
		sketch.mouseClicked();
		assertEquals(animStart, sketch.animStart);

		endRun();
		sketch.mouseClicked();
		assertTrue(sketch.animating);
		assertEquals(h[0].x, (Float) frame(h[0].textString)[1], 10);
	}
}
