package hg.util;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen size, images by id, palette, fonts and the drawing helpers of the hg.* code.
 *
 * Images 0..304 are described by the resource /gfx, one line "id width height columns rows group
 * anchor": the size of one frame, the frame grid (frame = column + 16 * row), the load-group bit
 * and the anchor of the 4-argument drawSprite. The images themselves are blank transparent
 * placeholders made in code when their group (or the single image) is loaded.
 */
public final class Gfx {
	public static int screenWidth;
	public static int screenHeight;
	/** y of the page-turn arrows of the controls menu: the middle of the screen. */
	public static int centerY;

	// Per image: frame width, frame height, columns, rows, group mask, default anchor (getAttr).
	private static int[][] attrs = null;
	private static Image[] images = null;

	// 0xRRGGBB by index, see the notes beside each entry.
	private static final int[] palette = {
		0x000000, 0x000000, 0x000000, 0x000000, 0x000000, // 0-4 splash backgrounds
		0x203040, 0x8090a0, 0x305070, 0xffffff,           // 5-8 more-games button: fill, border, focused fill, focused border
		0x101820,                                         // 9 panel, help and loading background
		0xffd040, 0x402000,                               // 10-11 title, title outline
		0xffffff,                                         // 12 text
		0x808080,                                         // 13
		0xe0e0e0, 0x202020,                               // 14-15 button text, its shadow
		0x707070,                                         // 16 disabled button
		0x305070,                                         // 17 focused row
		0xffffff, 0x000000,                               // 18-19 focused button text, its shadow
		0x90b0d0,                                         // 20 focused row and panel outline
		0x808080, 0x808080, 0x808080,                     // 21-23
		0xffffff, 0x000000                                // 24-25 help text, its shadow
	};

	private static Font[] fonts = null;

	private static void loadAttrs() {
		attrs = new int[305][];
		images = new Image[305];
		try {
			InputStream in = Util.openResource("/gfx");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = in.read();
				if (c == '\n' || c == -1) {
					addLine(line.toString().trim());
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			} while (c != -1);
			in.close();
		} catch (Exception e) {
		}
	}

	private static void addLine(String line) {
		if (line.length() == 0 || line.charAt(0) == '#') {
			return;
		}
		int[] v = new int[7];
		int n = 0;
		int start = 0;
		while (n < 7) {
			int end = line.indexOf(' ', start);
			if (end < 0) {
				end = line.length();
			}
			if (end > start) {
				v[n++] = Integer.parseInt(line.substring(start, end));
			}
			if (end == line.length()) {
				break;
			}
			start = end + 1;
		}
		attrs[v[0]] = new int[] { v[1], v[2], v[3], v[4], v[5], v[6] };
	}

	private static int[] attrs(int id) {
		if (attrs == null) {
			loadAttrs();
		}
		return attrs[id];
	}

	/** Loads (true) or frees (false) every image whose group bit is in mask. */
	public static void setImageGroupLoaded(int mask, boolean load) {
		if (attrs == null) {
			loadAttrs();
		}
		for (int id = 0; id < attrs.length; id++) {
			if (attrs[id] != null && (attrs[id][4] & mask) != 0) {
				setImageLoaded(id, load);
			}
		}
	}

	public static void setImageLoaded(int id, boolean load) {
		int[] a = attrs(id);
		if (!load) {
			images[id] = null;
		} else if (images[id] == null) {
			int w = a[0] * a[2];
			int h = a[1] * a[3];
			images[id] = Image.createRGBImage(new int[w * h], w, h, true);
		}
	}

	/** True if image id is loaded; false for ids outside the table. */
	public static boolean hasSprite(int id) {
		if (attrs == null) {
			loadAttrs();
		}
		return id >= 0 && id < images.length && images[id] != null;
	}

	/** Width of one frame of image id. */
	public static int getSpriteWidth(int id) {
		return attrs(id)[0];
	}

	/** Width of the given frame; every frame of an image's grid has the same size. */
	public static int getSpriteWidth(int id, int frame) {
		return attrs(id)[0];
	}

	public static int getSpriteHeight(int id) {
		return attrs(id)[1];
	}

	public static int getSpriteHeight(int id, int frame) {
		return attrs(id)[1];
	}

	/** attr 0 frame width, 1 frame height, 2 columns (frames per row), 3 rows. */
	public static int getAttr(int id, int attr) {
		return attrs(id)[attr];
	}

	/**
	 * Draws frame (column frame & 15, row frame >> 4) of image id at (x, y) with a Graphics anchor.
	 * Nothing is drawn for an image not loaded or a frame outside its grid.
	 */
	public static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
		if (!hasSprite(id)) {
			return;
		}
		int[] a = attrs[id];
		int col = frame & 15;
		int row = frame >> 4;
		if (col >= a[2] || row < 0 || row >= a[3]) {
			return;
		}
		int w = a[0];
		int h = a[1];
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= h;
		}
		g.drawRegion(images[id], col * w, row * h, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Frame 0 of image id with the image's own anchor. */
	public static void drawSprite(Graphics g, int x, int y, int id) {
		drawFrame(g, x, y, id, 0, attrs(id)[5]);
	}

	/** Draws value with the digit frames 0..9 of image fontImageId, the whole number placed by anchor. */
	public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int fontImageId) {
		String s = String.valueOf(value);
		int w = getSpriteWidth(fontImageId);
		int h = getSpriteHeight(fontImageId);
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= s.length() * w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= s.length() * w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= h;
		}
		for (int i = 0; i < s.length(); i++) {
			drawFrame(g, x + i * w, y, fontImageId, s.charAt(i) - '0', Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws s in font with a Graphics anchor (VCENTER allowed). decoration 1 outlines the text in
	 * color2, 2 and 3 give it a 1-pixel shadow in color2, 0 is plain.
	 */
	public static void drawString(Graphics g, int x, int y, String s, int font, int anchor, int decoration, int color, int color2) {
		Font f = getFont(font);
		g.setFont(f);
		int h = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		int v = anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE);
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= f.getHeight() / 2;
			v = Graphics.TOP;
		}
		anchor = (h == 0 ? Graphics.LEFT : h) | (v == 0 ? Graphics.TOP : v);
		g.setColor(color2);
		if (decoration == 1) {
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x, y - 1, anchor);
			g.drawString(s, x, y + 1, anchor);
		} else if (decoration >= 2) {
			g.drawString(s, x + 1, y + 1, anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 0 title font, 1 body font, 2 small font (system fonts). */
	public static Font getFont(int font) {
		if (fonts == null) {
			fonts = new Font[] {
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL) };
		}
		return fonts[font];
	}

	public static int getFontHeight(int font) {
		return getFont(font).getHeight();
	}

	public static int getColor(int index) {
		return palette[index];
	}

	/** Mixes each channel: percent 0 gives c1, 100 (or more) gives c2. */
	public static int blendColors(int c1, int c2, int percent) {
		percent = Math.max(0, Math.min(percent, 100));
		int ret = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = c1 >> shift & 0xff;
			int b = c2 >> shift & 0xff;
			ret |= a + (b - a) * percent / 100 << shift;
		}
		return ret;
	}

	public static void fillScreen(Graphics g, int color) {
		resetClip(g);
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static void resetClip(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/** A bar width px wide: frame 0 of image barImageId repeated from x, cut at x + width. */
	public static void drawBar(Graphics g, int x, int y, int width, int barImageId) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, width, getSpriteHeight(barImageId));
		for (int i = 0; i < width; i += getSpriteWidth(barImageId)) {
			drawFrame(g, x + i, y, barImageId, 0, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(cx, cy, cw, ch);
	}

	/** Width a box border of image id takes from the text: a frame on each side; 0 without image. */
	public static int getBorderWidth(int id) {
		return hasSprite(id) ? 2 * getSpriteWidth(id) : 0;
	}
}
