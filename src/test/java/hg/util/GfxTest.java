/*
 * Tests Gfx frame drawing and image group loading inside the headless emulator, with image group 2
 * loaded once for the class. RecordingGraphics overrides drawRegion to log each source rectangle
 * and target point, so every test reads from its log what Gfx.drawFrame chose to copy and where. A
 * frame number is taken as column plus 16 times row on an image's grid. Anchors shift the target
 * point, and frames off the grid produce no drawRegion call.
 */
package hg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GfxTest {
	/** Records the source rectangle and target point of each drawRegion. */
	static class RecordingGraphics extends Graphics {
		Vector calls = new Vector();

		public void drawRegion(Image src, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
			calls.addElement(new int[] { x, y, w, h, dx, dy });
		}
	}

	@BeforeClass
	public static void loadGameImages() {
		EmulatorTestSupport.start();
		Gfx.setImageGroupLoaded(2, true);
	}

	@Test
	public void frameIsColumnPlus16TimesRowOnTheImagesGrid() {
		// image 182: terrain, 8 columns x 3 rows of 32x32 frames
		assertEquals(8, Gfx.getAttr(182, 2));
		assertEquals(3, Gfx.getAttr(182, 3));
		RecordingGraphics g = new RecordingGraphics();
		// Frame 35 = 3 + 16 * 2 is column 3, row 2, so the 32x32 source starts at (96, 64).
		Gfx.drawFrame(g, 100, 50, 182, 3 + 16 * 2, Graphics.TOP | Graphics.LEFT);
		assertEquals(1, g.calls.size());
		int[] c = (int[]) g.calls.elementAt(0);
		assertEquals(3 * 32, c[0]);
		assertEquals(2 * 32, c[1]);
		assertEquals(32, c[2]);
		assertEquals(32, c[3]);
		assertEquals(100, c[4]);
		assertEquals(50, c[5]);
	}

	@Test
	public void anchorPlacesTheFrame() {
		RecordingGraphics g = new RecordingGraphics();
		Gfx.drawFrame(g, 100, 50, 182, 0, Graphics.HCENTER | Graphics.BOTTOM);
		int[] c = (int[]) g.calls.elementAt(0);
		// HCENTER|BOTTOM moves the target left by half the width and up by the full height: (100,
		// 50) gives (84, 18).
		assertEquals(100 - 16, c[4]);
		assertEquals(50 - 32, c[5]);
	}

	@Test
	public void frameOutsideTheGridDrawsNothing() {
		RecordingGraphics g = new RecordingGraphics();
		// Frame 8 is column 8, one past the last column 7; frame 48 is row 3, one past the last
		// row 2.
		Gfx.drawFrame(g, 0, 0, 182, 8, 20);
		Gfx.drawFrame(g, 0, 0, 182, 16 * 3, 20);
		assertEquals(0, g.calls.size());
	}

	@Test
	public void freedGroupIsNoLongerLoaded() {
		Gfx.setImageGroupLoaded(1, true);
		assertTrue(Gfx.hasSprite(0));
		Gfx.setImageGroupLoaded(1, false);
		assertFalse(Gfx.hasSprite(0));
		// Image 182 belongs to group 2, which is still loaded; -1 and 305 are out of range.
		assertTrue(Gfx.hasSprite(182));
		assertFalse(Gfx.hasSprite(-1));
		assertFalse(Gfx.hasSprite(305));
	}
}
