package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.HG;

public class Menu {
	private int pageId = -1;
	public int style = -1;
	public int pageArg = -1;
	private Object savedState = null;

	private String title = null;
	private int[] layoutCache = null;

	public boolean fixedHeight = true;
	private int contentHeight;
	public int innerTop;
	private int leftMargin;
	private int rightMargin;
	private int bottomMargin;
	public int viewTop;
	public int viewLeft;
	public int viewRight;
	public int viewBottom;
	public int viewWidth;
	public int viewHeight;

	private boolean moving;
	private boolean hasMoreBelow;
	private boolean hasMoreAbove;
	private int leftSoftIcon;
	private int leftSoftTarget;
	private int leftSoftArg;
	private int rightSoftIcon;
	private int rightSoftTarget;
	private int rightSoftArg;
	private int centerTarget;
	private int centerArg;

	private boolean cursorActive;
	private int cursor;
	private int scrollTarget;
	public int scrollPos;
	private int scrollVelocity;
	public int itemCount;
	public Widget[] items;
	private int[] itemOffsets;
	private boolean laidOut;

	private Stack history = null;
	public static int drawX;
	public static int drawY;
	public static int drawCenter;
	public static int drawWidth;
	public static int drawHeight;
	private static byte[][] pageData = null;
	private static int[] textCache = null;

	private static boolean textDirty = false;
	private boolean pointerHeld = false;
	private static int skyOffset = GameUtil.screenHeight;
	private static int skySpeed = 1000;
	private static int skyTimer;
	private static int spawnTimer;
	public static Vector[] sprites;
	private static ak moreGames = null;
	private static boolean moreGamesActive = false;

	public static void loadPageData() {
		if (pageData == null) {
			DataInputStream din = null;
			try {
				// The first byte of "/mt" is the page count; each page is rebuilt so that an
				// entry's type byte comes before its length byte, the order readItems expects.
				pageData = new byte[(din = new DataInputStream(GameUtil.openResource("/mt"))).readByte()][];
				for (int page = 0; page < pageData.length; page++) {
					byte id = din.readByte();
					byte pageLen = din.readByte();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					out.write(id);
					out.write(pageLen);
					for (int j = 1; j <= pageLen; j++) {
						// entries are stored as (length, type) and repacked as (type, length)
						byte entryLen = din.readByte();
						out.write(din.read());
						out.write(entryLen);
						// An entry of length L carries L - 3 four-byte ints; for example a length
						// of 6 copies three ints, or twelve bytes.
						for (int n = 3; n < entryLen; n++) {
							out.write(din.read());
							out.write(din.read());
							out.write(din.read());
							out.write(din.read());
						}
					}
					byte[] data = out.toByteArray();
					pageData[page] = data;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					// If openResource throws before din is assigned, din is null here and the
					// resulting exception is swallowed by the inner catch.
					din.close();
				} catch (Throwable e) {
					;
				}
			}
		}
	}

	public Menu() {
		this.reset();
	}

	public Menu(int pageId) {
		this.open(pageId, -1, false);
	}

	private void reset() {
		this.setTitle((String) null);
		this.innerTop = 0;
		this.leftMargin = 0;
		this.rightMargin = 0;
		this.bottomMargin = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.hasMoreBelow = false;
		this.hasMoreAbove = false;
		this.leftSoftIcon = 0;
		this.leftSoftTarget = -1;
		this.rightSoftIcon = 0;
		this.rightSoftTarget = -1;
		this.centerArg = -1;
		this.centerTarget = -1;
		this.rightSoftArg = -1;
		this.leftSoftArg = -1;
		this.cursor = -1;
		this.scrollTarget = 0;
		this.scrollPos = 0;
		this.style = 1;
		this.fixedHeight = true;
		this.laidOut = false;
		this.itemCount = 0;
		this.itemOffsets = null;
		this.items = new Widget[8];
		textDirty = false;
	}

	/**
	 * Runs only once until laidOut is cleared; refresh clears it to force a new layout with the
	 * same items.
	 */
	public void layout() {
		if (!this.laidOut) {
			this.itemOffsets = new int[this.itemCount + 1];
			this.contentHeight = 0;
			switch (this.style) {
				case 4:
				case 5:
					this.leftMargin = 10;
					this.rightMargin = 10;
					this.bottomMargin = GameUtil.heightOf(2) + 8;
					this.innerTop = GameUtil.lineHeight(0) + 12;
					break;
				case 3:
					this.leftMargin = 20;
					this.rightMargin = 20;
					// Style 3 uses a quarter of the screen height as both top and bottom margin,
					// and lets its height follow the content.
					this.innerTop = this.bottomMargin = GameUtil.screenHeight / 4;
					this.fixedHeight = false;
					break;
				default:
					this.leftMargin = 6;
					this.rightMargin = 6;
					this.bottomMargin = GameUtil.heightOf(2) + 4;
					this.innerTop = GameUtil.lineHeight(0) + 8;
					this.innerTop += GameUtil.heightOf(0);
			}

			// viewTop sits 4 pixels below innerTop and viewLeft 2 pixels inside the left margin;
			// drawFrame draws its box 4 pixels outside the view.
			this.viewTop = this.innerTop + 4;
			this.viewLeft = this.leftMargin + 2;
			this.viewRight = GameUtil.screenWidth - this.rightMargin - 2;
			this.viewBottom = GameUtil.screenHeight - this.bottomMargin;
			this.viewWidth = this.viewRight - this.viewLeft;
			this.viewHeight = this.viewBottom - this.viewTop;

			// Each item must know its manager before update, because its height (tag) is taken
			// from update and used by computeOffsets next.
			for (int i = 0; i < this.itemCount; ++i) {
				this.items[i].manager = this;
				this.items[i].update();
			}

			this.computeOffsets();
			if (this.contentHeight > this.viewHeight) {
				this.hasMoreBelow = true;
				this.hasMoreAbove = false;
			}

			switch (this.style) {
				case 3:
					// shrink the view to the content and center it vertically
					if (this.contentHeight + 3 < this.viewHeight) {
						int spare = this.viewHeight - this.contentHeight - 3;
						this.viewHeight -= spare;
						int pad = spare / 2;
						this.viewTop += pad;
						this.innerTop += pad;
						this.viewBottom -= pad;
						this.bottomMargin -= pad;
					}
			}

			this.laidOut = true;
			// Mode 1 places the cursor on the first focus candidate; mode 2 lays out with no
			// active cursor.
			switch (HG.getMode()) {
				case 1:
					if (this.cursor == -1) {
						this.select(this.findFocusStart(), -1);
					}
					break;
				case 2:
					if (this.cursor == -1) {
						this.select(-1, -1);
						this.deselect();
					}
			}

			// scrollPos is set straight to the clamped target so a new page starts in place
			// instead of sliding into view.
			this.setScroll(this.scrollTarget);
			this.scrollPos = this.scrollTarget;
		}
	}

	/**
	 * Keeps the cursor and scroll position across a relayout; the title cache is dropped so
	 * drawFrame rebuilds it.
	 */
	public final void refresh() {
		boolean was = this.cursorActive;
		int last = this.cursor;
		int scrollLast = this.scrollPos;
		this.laidOut = false;
		this.layout();
		if (was) {
			this.select(last, -1);
		} else {
			this.cursorActive = was;
			this.cursor = last;
		}

		this.scrollPos = scrollLast;
		this.layoutCache = null;
	}

	public final void showHome() {
		this.open(12, -1, false);
	}

	public final void navigateTo(int id, int target) {
		this.open(id, target, true);
	}

	/**
	 * The page being left is pushed only when pushHistory is set and a page was open; any
	 * exception while building the page is swallowed, leaving it partly built.
	 */
	public final void open(int id, int target, boolean pushHistory) {
		try {
			int prevId = this.pageId;
			if (pushHistory && prevId != -1) {
				if (this.history == null) {
					this.history = new Stack();
				}

				this.history.push(new Object[] { new Integer(this.pageId), new Integer(this.pageArg),
						new Integer(this.cursor), this.savedState });
			}

			this.reset();
			this.pageId = id;
			this.pageArg = target;
			// The first byte of page data is the style; pageData must have been loaded by
			// loadPageData, or indexing it throws and is swallowed by the catch.
			if (id != -1 && pageData[id] != null) {
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(pageData[id]));
				this.style = din.readByte();
				readItems(this, din);
			}

			// Code-built items are added after the data items and before layout, so they get
			// offsets like the others.
			runCommand(this, id);
			this.layout();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * With empty history, back leaves the game instead of doing nothing.
	 */
	public final void back() {
		if (this.history != null && this.history.size() > 0) {
			Object[] entry = (Object[]) this.history.pop();
			this.open(((Integer) entry[0]).intValue(), ((Integer) entry[1]).intValue(), false);
			int cursor = ((Integer) entry[2]).intValue();
			this.select(cursor, -1);
			this.savedState = entry[3];
			if (HG.getMode() == 2) {
				this.deselect();
			}

			// Jumps straight to the restored scroll target so returning to a page does not
			// animate.
			this.scrollPos = this.scrollTarget;
		} else {
			HG.exitGame();
		}

	}

	private boolean hasHistory() {
		return this.history != null && this.history.size() > 0;
	}

	public final void clearHistory() {
		if (this.history != null) {
			this.history.removeAllElements();
		}

	}

	private void setTitle(String title) {
		this.title = GameUtil.formatTitle(title);
		this.layoutCache = null;
	}

	public final void addItem(Widget item) {
		// The array grows by 4 slots whenever it is full.
		if (this.itemCount >= this.items.length) {
			Widget[] newItems = new Widget[this.items.length + 4];
			System.arraycopy(this.items, 0, newItems, 0, this.items.length);
			this.items = newItems;
		}

		this.items[this.itemCount++] = item;
	}

	public final void insertItem(Widget item, int index) {
		if (this.itemCount >= this.items.length) {
			Widget[] newItems = new Widget[this.items.length + 4];
			System.arraycopy(this.items, 0, newItems, 0, this.items.length);
			this.items = newItems;
		}

		// Shifts items[index..itemCount-1] up by one, starting from the end; index must be within
		// 0..itemCount.
		for (int i = ++this.itemCount; --i > index;) {
			this.items[i] = this.items[i - 1];
		}

		this.items[index] = item;
	}

	public final Widget getItem(int index) {
		return this.items[index];
	}

	public final Widget getSelected() {
		return !this.cursorActive || this.cursor < 0 || this.cursor >= this.items.length ? null : this.items[this.cursor];
	}

	private int getSelectedIndex() {
		return this.cursorActive ? this.cursor : -1;
	}

	/**
	 * An item counts as large when it is visible or is taller than a third of the view.
	 */
	private boolean isLarge(int index) {
		return this.items[index].visible || this.items[index].tag > this.viewHeight / 3;
	}

	/**
	 * Returns the first item at which the running height passes a third of the view or which is
	 * large, and 0 when none does.
	 */
	private int findFocusStart() {
		int sum = 0;

		for (int i = 0; i < this.itemCount; ++i) {
			sum += this.items[i].tag;
			if (this.isLarge(i) || sum > this.viewHeight / 3) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Tests against a view whose centre is at scrollPos; itemOffsets must already hold current
	 * offsets.
	 */
	private boolean isVisible(int index) {
		if (index >= 0 && index < this.itemCount) {
			int top;
			if ((top = this.itemOffsets[index] + this.viewHeight / 2 - this.scrollPos) + this.items[index].tag > 0
					&& top < this.viewHeight) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An index is clamped to the range from the first to the last focus candidate; -1 is left as
	 * is and clears the focused widget.
	 */
	private void select(int index, int keyCode) {
		if (this.itemCount > 0 && index < this.itemCount) {
			int start = this.findFocusStart();
			// last index that can take focus, searched from the end
			int limit = 0;
			int end = this.itemCount - 1;
			for (int i = this.itemCount - 1; i >= 0; --i) {
				limit += this.items[i].tag;
				if (this.isLarge(i) || limit > this.viewHeight / 3) {
					end = i;
					break;
				}
			}

			if (index != -1) {
				if (index < start) {
					index = start;
				}

				if (index >= end) {
					index = end;
				}
			}

			// Before layout only the index is stored; layout and refresh apply the focus.
			if (!this.laidOut) {
				this.cursor = index;
			} else {
				Widget prev = this.cursor != -1 ? this.items[this.cursor] : null;
				Widget next = index != -1 ? this.items[index] : null;
				int prevIndex = this.cursor;
				this.cursor = index;
				// Focus change can change the heights of both widgets, so offsets are computed
				// again.
				if (prevIndex != index || !this.cursorActive) {
					this.cursorActive = true;
					if (prev != null) {
						prev.update();
					}

					if (next != null) {
						next.update();
					}

					this.computeOffsets();
				}

				if (next != null) {
					if (next.visible) {
						// Centres the view on a visible item.
						this.setScroll(this.itemOffsets[index] + next.tag / 2);
					} else if (prev != null && prev.visible) {
						this.setScroll(this.itemOffsets[index]);
						// Moving up from the item just below scrolls down by the new item's
						// height.
						if (prevIndex == index + 1 && keyCode == 2) {
							this.setScroll(this.scrollTarget + next.tag);
						}
					}
				}

				textDirty = false;
			}
		}
	}

	private void deselect() {
		Widget sel;
		if ((sel = this.getSelected()) != null) {
			sel.update();
			this.computeOffsets();
		}

		this.cursorActive = false;
	}

	/**
	 * Tries the current cursor, then the first focus candidate, then the item that spans scrollPos
	 * searching from the last, and falls back to item 0.
	 */
	private void selectNearest() {
		if (this.cursor != -1 && this.isVisible(this.cursor)) {
			this.select(this.cursor, -1);
			return;
		}

		int start = this.findFocusStart();
		if (this.isVisible(start)) {
			this.select(start, -1);
			return;
		}

		int it = this.itemCount;
		while (--it >= 0) {
			int top = this.itemOffsets[it];
			int bottom = top + this.items[it].tag;
			if (top <= this.scrollPos && bottom >= this.scrollPos) {
				this.select(it, -1);
				return;
			}
		}

		this.select(0, -1);
	}

	private boolean canActivate(int index) {
		return index >= 0 && index < this.itemCount ? this.items[index].isFocusable() : false;
	}

	/**
	 * scrollPos is the content coordinate at the view's centre, so the target is kept between half
	 * the view height and contentHeight minus half the view height.
	 */
	private void setScroll(int pos) {
		this.scrollTarget = pos;
		// The lower clamp is applied last, so content shorter than the view stays at viewHeight /
		// 2.
		if (this.scrollTarget > this.contentHeight - this.viewHeight / 2) {
			this.scrollTarget = this.contentHeight - this.viewHeight / 2;
		}

		if (this.scrollTarget < this.viewHeight / 2) {
			this.scrollTarget = this.viewHeight / 2;
		}

	}

	public final void update() {
		if (this.scrollVelocity != 0) {
			this.scrollPos += this.scrollVelocity;
			// Velocity decays to 8/10 each frame; for example 20 becomes 16, then 12, and with
			// integer division it reaches 0 after a few frames.
			this.scrollVelocity = (this.scrollVelocity << 3) / 10;
			if (this.scrollPos > this.contentHeight - this.viewHeight / 2) {
				this.scrollPos = this.contentHeight - this.viewHeight / 2;
				this.scrollVelocity = 0;
			}

			if (this.scrollPos < this.viewHeight / 2) {
				this.scrollPos = this.viewHeight / 2;
				this.scrollVelocity = 0;
			}

			if (this.cursorActive && this.scrollVelocity != 0) {
				this.deselect();
			}

			this.scrollTarget = this.scrollPos;
			textDirty = false;
		} else {
			int pos = this.scrollTarget;
			// A gap of one pixel is closed here, because halving it below would round to zero and
			// leave scrollPos one short.
			if (this.scrollPos - pos == 1) {
				--this.scrollPos;
			}

			if (this.scrollPos - pos == -1) {
				++this.scrollPos;
			}

			// Each frame covers half the remaining distance to the target.
			this.scrollPos += (pos - this.scrollPos) / 2;
			if (this.moving = this.scrollPos != this.scrollTarget) {
				textDirty = false;
			}
		}

		this.hasMoreAbove = true;
		this.hasMoreBelow = true;
		if (this.scrollPos <= this.viewHeight / 2) {
			this.hasMoreAbove = false;
		}

		if (this.scrollPos >= this.contentHeight - this.viewHeight / 2 || this.viewHeight > this.contentHeight) {
			this.hasMoreBelow = false;
		}

		if (skyTimer < 0) {
			// The sky strip waits for skyTimer, then rises with a speed that grows each frame;
			// once it is fully off the top it is reset to the bottom with a new wait of 1000 to
			// 2999 ms.
			skyOffset -= HG.frameTime / 17 * skySpeed / 1000;
			skySpeed = skySpeed * (1000 + HG.frameTime) / 1000;
			if (skyOffset < -GameUtil.heightOf(4) / 2) {
				skyOffset = GameUtil.screenHeight;
				skyTimer = GameUtil.randomInt(2000) + 1000;
				skySpeed = 1000;
			}
		} else {
			skyTimer -= HG.frameTime;
		}

		if (spawnTimer <= 0) {
			// A roll of 0..29 gives layer 0 for rolls 0 and 1, layer 1 for 2 to 4, and layer 2
			// otherwise, so most clouds go to layer 2.
			int roll = GameUtil.randomInt(30);
			int layer;
			if (roll > 4) {
				layer = 2;
			} else {
				layer = roll / 2;
			}

			sprites[layer].addElement(new Cloud(layer));
			spawnTimer = 250 + GameUtil.randomInt(1000);
		} else {
			spawnTimer -= HG.frameTime;
		}

		for (int layer = 0; layer < 3; ++layer) {
			for (int i = 0; i < sprites[layer].size(); ++i) {
				Cloud cloud = (Cloud) sprites[layer].elementAt(i);
				boolean alive = true;
				// Cloud x is kept in thousandths of a pixel; the edge tests multiply pixel bounds
				// by 1000 to match.
				cloud.x += cloud.dir * cloud.speed * HG.frameTime / 1000;
				if ((cloud.dir == 1 && cloud.x > (GameUtil.screenWidth + GameUtil.widthOf(cloud.kind) / 2) * 1000)
						|| (cloud.dir == -1 && cloud.x < (0 - GameUtil.widthOf(cloud.kind) / 2) * 1000)) {
					alive = false;
				}

				if (!alive) {
					// The index is stepped back after a removal so the element moved into this
					// slot is not skipped.
					sprites[layer].removeElementAt(i);
					--i;
				}
			}
		}

	}

	/**
	 * itemOffsets must have itemCount + 1 slots; the last one holds the total height. Null items
	 * add nothing and keep a stale offset.
	 */
	private void computeOffsets() {
		Widget item;
		this.contentHeight = 0;

		for (int i = 0; i < this.itemCount; ++i) {
			if ((item = this.items[i]) != null) {
				this.itemOffsets[i] = this.contentHeight;
				this.contentHeight += item.tag;
			}
		}

		this.itemOffsets[this.itemCount] = this.contentHeight;
	}

	public void paintItems(Graphics g) {
		// y is the screen top of item 0: the view's centre line minus scrollPos.
		int y = this.viewTop + this.viewHeight / 2 - this.scrollPos;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		for (int i = 0; i < this.itemCount; ++i) {
			Widget item = this.items[i];
			int height = item.tag;
			if (y + height > this.innerTop) {
				drawX = this.viewLeft;
				drawY = y;
				drawCenter = y + height / 2;
				drawWidth = this.viewWidth;
				drawHeight = height;
				int cx = drawX;
				int cy = drawY;
				int cw = drawWidth;
				int ch = drawHeight;
				// The clip rectangle is trimmed to the view, so items cut by the top or bottom
				// edge draw only their visible part.
				if (cy < this.viewTop) {
					cy = this.viewTop;
					ch -= this.viewTop - drawY;
				}

				if (cy + ch > this.viewBottom) {
					ch -= cy + ch - this.viewBottom;
				}

				g.clipRect(cx, cy, cw, ch);
				item.draw(g);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}

			y += height;
			// Stops after the first item that reaches past the bottom of the view.
			if (y > this.viewBottom) {
				return;
			}
		}

	}

	/**
	 * The focused widget sees the key first; the menu still applies its own handling for the key
	 * codes listed below.
	 */
	public boolean handleKey(int keyCode, boolean repeat, boolean softkey) {
		Widget widget = this.getSelected();
		boolean consumed = false;
		if (widget != null) {
			consumed = widget.onKeyPress(keyCode);
		}

		switch (keyCode) {
			case 2:
				if (!this.cursorActive) {
					this.selectNearest();
				} else {
					textDirty = false;
					if (this.itemCount != 0) {
						// Items that are not visible scroll in steps of 16 pixels and pass focus
						// to the neighbour only when their top would be passed.
						if (!this.items[this.cursor].visible) {
							this.scrollTarget -= 16;
							if (this.scrollTarget < this.itemOffsets[this.cursor]
									|| this.scrollTarget < this.viewHeight / 2) {
								if (this.cursor > 0 && this.cursor > this.findFocusStart()) {
									this.select(this.cursor - 1, keyCode);
								} else if (!softkey) {
									// Wraps to the last item; with softkey set, the view moves to
									// the top instead.
									this.select(this.itemCount - 1, keyCode);
									consumed = true;
								} else {
									this.setScroll(this.viewHeight / 2);
								}
							}

							this.setScroll(this.scrollTarget);
						} else if (!softkey) {
							int target = this.cursor - 1;
							if (target >= 0) {
								int i = target;
								// Walks up to the nearest large item; if there is none, the plain
								// previous index is kept.
								while (i >= 0 && !this.isLarge(i)) {
									--i;
								}
								if (i >= 0) {
									target = i;
								}
							}

							// Moving above the first focus candidate wraps to the last item.
							if (target < 0 || target < this.findFocusStart()) {
								target = this.itemCount - 1;
								consumed = true;
							}

							this.select(target, keyCode);
						}
					}
				}
				break;
			case 5:
				if (!this.cursorActive) {
					this.selectNearest();
				} else {
					textDirty = false;
					if (this.itemCount != 0) {
						if (!this.items[this.cursor].visible) {
							this.scrollTarget += 16;
							// itemOffsets[cursor + 1] is the bottom of the focused item, which is
							// why itemOffsets has one extra slot.
							if (this.scrollTarget >= this.itemOffsets[this.cursor + 1]
									|| this.scrollTarget > this.contentHeight - this.viewHeight / 2) {
								if (this.cursor < this.itemCount - 1) {
									this.select(this.cursor + 1, keyCode);
								} else if (!softkey) {
									this.select(0, keyCode);
									consumed = true;
								} else {
									this.setScroll(this.contentHeight - this.viewHeight / 2);
								}
							}

							this.setScroll(this.scrollTarget);
						} else if (!softkey) {
							int target = this.cursor + 1;
							if (target < this.itemCount) {
								int i = target;
								while (i < this.itemCount && !this.isLarge(i)) {
									++i;
								}
								if (i < this.itemCount) {
									target = i;
								}
							}

							// Moving past the last item wraps to item 0.
							if (target >= this.itemCount) {
								target = 0;
								consumed = true;
							}

							this.select(target, keyCode);
						}
					}
				}
				break;
			case 6:
				if (this.centerTarget != -1 && !softkey) {
					HG.runAction(this.centerTarget, this.centerArg);
					consumed = true;
				} else if (this.itemCount != 0 && !softkey) {
					consumed = this.canActivate(this.cursor);
				}
				break;
			case 7:
				if (this.leftSoftTarget != -1) {
					HG.runAction(this.leftSoftTarget, this.leftSoftArg);
					consumed = true;
				}

				if (!consumed) {
					consumed = this.canActivate(this.getSelectedIndex());
				}
				break;
			case 8:
				if (this.rightSoftTarget != -1) {
					HG.runAction(this.rightSoftTarget, this.rightSoftArg);
					consumed = true;
				}

				if (!consumed && this.hasHistory()) {
					consumed = true;
					this.back();
				}
		}

		if (!consumed) {
			return false;
		}
		return true;
	}

	public boolean handlePointer(int x, int y, boolean repeat, boolean intro) {
		boolean consumed = false;
		// Soft key zones are squares at least 32 pixels on each side in the bottom corners, grown
		// to the soft key sprite size on touch devices.
		if (repeat) {
			int softWS = 32;
			int softHS = 32;
			if (HG.touchEnabled) {
				softWS = Math.max(32, GameUtil.widthOf(2));
				softHS = Math.max(32, GameUtil.heightOf(2));
			}

			if (x > 0 && x < softWS && y > GameUtil.screenHeight - softHS && y < GameUtil.screenHeight) {
				this.handleKey(7, intro, false);
				consumed = true;
			} else if (x > GameUtil.screenWidth - softWS && x < GameUtil.screenWidth && y > GameUtil.screenHeight - softHS
					&& y < GameUtil.screenHeight) {
				this.handleKey(8, intro, false);
				consumed = true;
			}

			if (consumed) {
				this.pointerHeld = false;
				return consumed;
			}
		}

		if (x > this.leftMargin && x < this.viewRight && y > this.innerTop && y < this.viewBottom) {
			// Converts the screen y into a content coordinate, the reverse of the mapping in
			// paintItems.
			int contentY = y + (this.scrollPos - this.viewHeight / 2 - this.viewTop);
			Widget hitItem = null;
			int hit = -1;

			for (int i = 0; i < this.itemCount; ++i) {
				Widget item = this.items[i];
				int top = this.itemOffsets[i];
				// An edge shared by two items is assigned to the upper one, since the search stops
				// at the first match.
				if (contentY >= top && contentY <= top + item.tag) {
					hitItem = item;
					hit = i;
					break;
				}
			}

			if (hit != this.getSelectedIndex()) {
				this.deselect();
			}

			if (hit != -1) {
				consumed = hitItem.onKeyRelease(x);
				if (!consumed) {
					if (this.getSelectedIndex() == hit) {
						// A release on the focused item activates it, but not the release that
						// just gave it focus, which pointerHeld marks.
						if (repeat && !this.pointerHeld) {
							consumed = this.canActivate(hit);
						}
					} else if (hitItem.visible) {
						this.select(hit, -1);
						this.pointerHeld = true;
					}
				}

				this.scrollTarget = this.scrollPos;
			}

			if (!consumed && repeat && this.centerTarget != -1) {
				HG.runAction(this.centerTarget, this.centerArg);
				consumed = true;
			}
		}

		if (repeat) {
			this.pointerHeld = false;
		}

		return consumed;
	}

	public boolean handleDrag(int x, int y, int toX, int toY) {
		int dx = Math.abs(toX - x);
		int dy = Math.abs(toY - y);
		if (this.getSelected() != null && toX > this.leftMargin && toX < this.viewRight && toY > this.innerTop
				&& toY < this.viewBottom) {
			this.getSelected().onKeyRepeat(x);
		}

		// Mainly vertical drags set the fling speed that update slows down.
		if (dy > dx) {
			this.scrollVelocity = toY - y;
			textDirty = false;
		}

		return false;
	}

	public void onDragStep(int x, int y) {
	}

	public final void drawText(Graphics g, String text, int repeatable, int x, int color, int padL, int style,
			boolean animated) {
		// Text is drawn directly while scrolling or when this menu is not current; otherwise the
		// cached layout built on first use is drawn until textDirty is cleared.
		if (!animated || this.moving || HG.getCurrentMenu() != this) {
			g.setClip(drawX, this.viewTop, drawWidth, this.viewHeight);
			int textX = drawX;
			int textY = drawCenter;
			if ((x & 4) == 0) {
				if (GameUtil.textWidth(text, GameUtil.getFont(1)) < drawWidth) {
					if ((x & 8) != 0) {
						textX += drawWidth;
					} else if ((x & 1) != 0) {
						textX += drawWidth / 2;
					}
				} else {
					// Text wider than the area loses the right and centre bits of its anchor and
					// gets bit 4 set.
					x = x & ~9 | 4;
				}
			}

			if (color == 1 && animated) {
				--textX;
			}

			GameUtil.drawText(g, textX, textY, text, 1, x, color, padL, style);
		} else {
			if (!textDirty) {
				textDirty = true;
				textCache = GameUtil.buildTextCache(textCache, text, 1, drawX, drawY, drawWidth, drawHeight, x, color, padL, style);
			}

			GameUtil.drawCached(g, textCache, text, 1);
			GameUtil.resetClip(g);
		}

	}

	public final void drawLabel(Graphics g, String text, int repeatable, int x, int color, int padL, int style,
			int y) {
		String[] lines;
		(lines = new String[1])[0] = text;
		GameUtil.lineHeight(1);
		int centerX = (this.viewLeft + this.viewRight) / 2;

		for (int i = 0; i < lines.length; ++i) {
			GameUtil.drawText(g, centerX, y + i * GameUtil.lineHeight(1), lines[i], 1, 17, color, padL, style);
		}

	}

	public final void drawLines(Graphics g, String[] text, int font, int anchor, int color, int padL, int style) {
		this.drawLinesRange(g, text, 0, text.length, font, anchor, color, padL, style);
	}

	public final void drawLinesRange(Graphics g, String[] text, int start, int run, int font, int anchor, int color,
			int padL, int style) {
		int height = GameUtil.lineHeight(font);
		int end = start + run;
		int lineX = drawX;
		int lineY = drawY;
		if ((anchor & 1) != 0) {
			lineX += drawWidth / 2;
		} else if ((anchor & 8) != 0) {
			lineX += drawWidth;
		}

		// A run past the end of the array is cut to the array's length.
		if (end > text.length) {
			end = text.length;
		}

		for (int i = start; i < end; ++i) {
			if (lineY + height > this.viewTop) {
				GameUtil.drawText(g, lineX, lineY, text[i], font, anchor, color, padL, style);
			}

			lineY += height;
			if (lineY > this.viewBottom) {
				return;
			}
		}

	}

	/**
	 * Each entry is a type byte, a length byte, then ints; unknown types add no item, and all
	 * their ints are left unread.
	 */
	private static void readItems(Menu menu, DataInputStream din) throws IOException {
		byte count = din.readByte();

		for (int i = 0; i < count; ++i) {
			byte type = din.readByte();
			din.readByte(); // entry length

			Widget item = null;
			switch (type) {
				case 1:
					menu.setTitle(GameUtil.getText(din.readInt()));
					break;
				case 2:
					menu.leftSoftIcon = din.readInt();
					menu.leftSoftTarget = din.readInt();
					menu.leftSoftArg = din.readInt();
					break;
				case 3:
					menu.rightSoftIcon = din.readInt();
					menu.rightSoftTarget = din.readInt();
					menu.rightSoftArg = din.readInt();
					break;
				case 101:
					item = new TextItem(din.readInt(), din.readInt(), din.readInt());
					break;
				case 104:
					item = new ColorItem(din.readInt(), (byte) din.readInt(), (byte) din.readInt(),
							(byte) din.readInt());
					break;
				case 105:
					item = new SpriteItem(din.readInt(), din.readInt());
					break;
				case 106:
					item = new IconItem(din.readInt());
					break;
				case 107:
					item = new SoundItem(din.readInt(), din.readInt());
					break;
				case 108:
					item = new RectItem((short) din.readInt(), (short) din.readInt(), (byte) din.readInt());
					break;
				case 109:
					item = new ShapeItem(din.readInt(), (short) din.readInt(), (short) din.readInt(),
							(short) din.readInt());
					break;
				case 111:
					item = new PanelItem((byte) din.readInt(), din.readInt(), din.readInt(), din.readInt(),
							din.readInt(), din.readInt());
					break;
				case 112:
					item = new SpacerItem((byte) din.readInt(), (byte) din.readInt());
					break;
				case 113:
					item = new Label(din.readInt(), (byte) din.readInt(), (byte) din.readInt());
					break;
				case 114:
					item = new ButtonItem(din.readInt());
					break;
			}

			if (item != null) {
				menu.addItem(item);
			}
		}

	}

	private static void runCommand(Menu menu, int pageID) {
		if (moreGames != null) {
			ak promo = moreGames;
			// The promo entry is inserted as the second item of the home page, or as the first if
			// the page is empty.
			if (menu != null && promo.state != -1 && (promo.url != null || promo.gameCount != 0)) {
				switch (menu.pageId) {
					case 12:
						int index;
						if ((index = menu.itemCount) > 0) {
							index = 1;
						}

						if (promo.state == 0) {
							menu.insertItem(new PlatformRequest(promo.title, 24577), index);
						} else {
							menu.insertItem(new PlatformRequest(promo.title, 24578), index);
						}
				}
			}
		}

		switch (pageID) {
			case 11:
				// The year is cut from a fixed build timestamp string.
				menu.insertItem(new Label("(c) " + "22-12-2010 14:34:27".substring(6, 10)), 0);
				// Index 6 requires at least six items on the page after the label inserted at 0.
				menu.insertItem(new Label(((MIDlet) HG.midlet).getAppProperty("MIDlet-Version")), 6);
				break;
			case 12:
				if (GameUtil.getFlag() != 0) {
					GameUtil.setFlag(1);
				}

				if (Records.completed == 0) {
					((TextItem) menu.items[0]).textId = 16398;
				}

				PageBuilder.build(menu);
				break;
			case 14:
			case 15:
				if (pageID == 14) {
					HG.menuSelection = 1;
				}

				// Pages 14 and 15 expect at least four items, and item 3 must be a TextItem.
				menu.select(HG.menuSelection, -1);
				TextItem entry = (TextItem) menu.items[3];
				if ((Records.completed & 128) > 0) {
					entry.selectable = false;
					if (pageID == 14) {
						entry.setAction(2, 3);
					}

					if (pageID == 15) {
						entry.setAction(12, 3);
					}
				} else {
					entry.selectable = true;
					entry.textId = 20507;
				}
				break;
			case 16:
			case 17:
			case 18:
				addLevelEntries(menu, pageID);
				break;
			case 19:
				if (!HG.config.firstRun) {
					TextItem done;
					(done = (TextItem) menu.items[3]).selectable = true;
					done.textId = 20508;
				}
				break;
			case 22:
				break;
			case 23:
				// Each game adds three items: a heading, its link text and a half-line spacer.
				for (int i = 0; i < HG.gameList.entries.size(); ++i) {
					GameEntry game = (GameEntry) HG.gameList.entries.elementAt(i);
					String name = GameUtil.getText(game.name);
					String link = GameUtil.getText(game.link);
					Label heading;
					(heading = new Label(name)).setStyle((byte) 2, 16777215, 0);
					menu.addItem(heading);
					menu.addItem(new Label(link));
					menu.addItem(new SpacerItem(GameUtil.lineHeight(1) / 2));
				}
				break;
			case 24:
				HG.openSettings();
				break;
		}

	}

	public static void drawBackground(Graphics g) {
		int groundY = GameUtil.screenHeight - 40 - GameUtil.heightOf(3);

		for (int x = 0; x < GameUtil.screenWidth; x += GameUtil.widthOf(3)) {
			GameUtil.drawSprite(g, x, groundY, 3);
		}

		g.setColor(1052168);
		g.fillRect(0, 0, GameUtil.screenWidth, groundY);
		int skyY = skyOffset;

		for (int x = 0; x < GameUtil.screenWidth; x += GameUtil.widthOf(4)) {
			GameUtil.drawSpriteFrame(g, x, skyY, 4, 0, 6);
		}

		int tileWidth = GameUtil.widthOf(5);

		for (int x = GameUtil.screenWidth / 2; x < GameUtil.screenWidth + tileWidth / 2; x += GameUtil.widthOf(5)) {
			GameUtil.drawSpriteFrame(g, x, GameUtil.screenHeight, 5, 0, 33);
		}

		for (int x = GameUtil.screenWidth / 2 - tileWidth; x > -tileWidth / 2; x -= GameUtil.widthOf(5)) {
			GameUtil.drawSpriteFrame(g, x, GameUtil.screenHeight, 5, 0, 33);
		}

		for (int y = GameUtil.screenHeight - GameUtil.heightOf(6); y > 0; y -= GameUtil.heightOf(8)) {
			GameUtil.drawSpriteFrame(g, 0, y, 8, 0, 36);
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth, y, 9, 0, 40);
		}

		int wallY = GameUtil.screenHeight - GameUtil.heightOf(5);
		int wallX = GameUtil.widthOf(6);
		int wallWidth = GameUtil.screenWidth - GameUtil.widthOf(6) - GameUtil.widthOf(7);
		int offset = 0;
		g.setClip(wallX, 0, wallWidth, wallY);

		for (; offset < wallWidth; offset += GameUtil.widthOf(10)) {
			GameUtil.drawSpriteFrame(g, wallX + offset, wallY, 10, 0, 36);
		}

		GameUtil.resetClip(g);
		g.setColor(1052168);
		g.fillRect(wallX, 0, wallWidth, wallY - GameUtil.heightOf(10));

		for (int i = 0; i < sprites[2].size(); ++i) {
			Cloud cloud = (Cloud) sprites[2].elementAt(i);
			cloud.draw(g);
		}

		GameUtil.drawSpriteFrame(g, 0, GameUtil.screenHeight, 6, 0, 36);
		GameUtil.drawSpriteFrame(g, GameUtil.screenWidth, GameUtil.screenHeight, 7, 0, 40);

		for (int layer = 1; layer >= 0; --layer) {
			for (int i = 0; i < sprites[layer].size(); ++i) {
				((Cloud) sprites[layer].elementAt(i)).draw(g);
			}
		}

	}

	public static void drawFrame(Graphics g, Menu menu) {
		int titleX = GameUtil.randomRange(1, 3) + menu.viewLeft;
		if (menu.title != null) {
			int titleY = GameUtil.heightOf(0);
			if (menu.style == 4 || menu.style == 5) {
				titleY = 0;
			}

			int titleWidth = GameUtil.screenWidth - (titleX << 1);
			int titleHeight = GameUtil.lineHeight(0) + 10;
			int color = GameUtil.colorOf(10);
			int shadow = GameUtil.colorOf(11);
			if (menu.layoutCache == null) {
				menu.layoutCache = GameUtil.buildTextCache(menu.layoutCache, menu.title, 0, titleX + 1, titleY,
						titleWidth, titleHeight, 3, 1, color, shadow);
			}

			GameUtil.drawCached(g, menu.layoutCache, menu.title, 0);
			GameUtil.resetClip(g);
		}

		switch (menu.style) {
			case 3:
				g.setColor(GameUtil.colorOf(9));
				g.fillRect(menu.viewLeft - 4, menu.viewTop - 4, menu.viewWidth + 8, menu.viewHeight + 8);
				g.setColor(GameUtil.colorOf(20));
				g.drawRect(menu.viewLeft - 4, menu.viewTop - 4, menu.viewWidth + 8 - 1, menu.viewHeight + 8 - 1);
				break;
			case 4:
				g.setColor(GameUtil.colorOf(9));
				g.fillRect(menu.viewLeft - 4, menu.viewTop - 4, menu.viewWidth + 8, menu.viewHeight + 8);
				g.setColor(GameUtil.colorOf(20));
				g.drawRect(menu.viewLeft - 4, menu.viewTop - 4, menu.viewWidth + 8 - 1, menu.viewHeight + 8 - 1);
				break;
			case 5:
				break;
			default:
				GameUtil.drawSprite(g, GameUtil.screenWidth / 2, 0, 0);
		}

		menu.paintItems(g);
	}

	public static void drawSoftKeys(Graphics g, Menu menu) {
		GameUtil.resetClip(g);
		Widget selected = menu.getSelected();
		int leftIcon;
		if (menu.leftSoftTarget == -1) {
			if (selected != null && selected.visible && !(selected instanceof PanelItem)) {
				leftIcon = 0;
			} else {
				leftIcon = -1;
			}
		} else {
			leftIcon = menu.leftSoftIcon;
		}

		int rightIcon;
		if (menu.rightSoftTarget == -1) {
			if (menu.hasHistory()) {
				rightIcon = 2;
			} else {
				rightIcon = -1;
			}
		} else {
			rightIcon = menu.rightSoftIcon;
		}

		if (menu.hasMoreBelow) {
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth / 2 + 4,
					GameUtil.screenHeight - GameUtil.heightOf(2) / 2, 1, 5, 2);
		}

		if (menu.hasMoreAbove) {
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth / 2 - 4 - GameUtil.widthOf(1),
					GameUtil.screenHeight - GameUtil.heightOf(2) / 2, 1, 6, 2);
		}

		if (leftIcon != -1) {
			GameUtil.drawSpriteFrame(g, 0, GameUtil.screenHeight - GameUtil.heightOf(2), 2, 0, 20);
			GameUtil.drawSpriteFrame(g, 0 + GameUtil.widthOf(2) / 2,
					GameUtil.screenHeight - GameUtil.heightOf(2) / 2, 1, leftIcon, 3);
		}

		if (rightIcon != -1) {
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth - GameUtil.widthOf(2),
					GameUtil.screenHeight - GameUtil.heightOf(2), 2, 0, 20);
			GameUtil.drawSpriteFrame(g, GameUtil.screenWidth - GameUtil.widthOf(2) / 2,
					GameUtil.screenHeight - GameUtil.heightOf(2) / 2, 1, rightIcon, 3);
		}

	}

	public static byte[] createDefaultConfig() {
		byte[] config = new byte[10];
		config[9] = -1;
		config[6] = 1;
		config[8] = 1;
		config[7] = 0;
		config[4] = 50;
		config[5] = 50;
		return config;
	}

	// 1 if the home page (12) is somewhere in the history, else 2
	public static int historyLevel(Menu menu) {
		boolean found = false;
		if (menu.history != null) {
			// Searches from the newest entry; entry[0] is the page id pushed by open.
			int index = menu.history.size();
			while (--index >= 0) {
				if (((Integer) ((Object[]) menu.history.elementAt(index))[0]).intValue() == 12) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			return 2;
		}
		return 1;
	}

	private static void addLevelEntries(Menu menu, int id) {
		int level;
		// Pages 16 and 17 list levels 0 to 3 and page 18 lists levels 1 to 3; a heading goes
		// before level 0 and level 1.
		if (id != 16 && id != 17) {
			level = 1;
		} else {
			level = 0;
		}

		int action = 0;
		switch (id) {
			case 16:
				action = 8;
				break;
			case 17:
				action = 7;
				break;
			case 18:
				action = 6;
		}

		while (level < 4) {
			String text;
			if (level == 0) {
				text = GameUtil.getText(455);
				Label heading;
				(heading = new Label(text)).setStyle((byte) 2, GameUtil.colorOf(14), GameUtil.colorOf(15));
				menu.addItem(heading);
			}

			if (level == 1) {
				text = GameUtil.getText(456);
				Label heading;
				(heading = new Label(text)).setStyle((byte) 2, GameUtil.colorOf(14), GameUtil.colorOf(15));
				menu.addItem(heading);
			}

			// Bit n of Records.completed marks level n as done.
			if ((Records.completed & 1 << level) > 0) {
				// Times are in milliseconds and shown as hours and two-digit minutes; for example
				// 754000 ms is 12 minutes, shown as "0:12".
				int minutes = Records.times[level] / 60000;
				text = minutes / 60 + ":" + minutes % 60 / 10 + "" + minutes % 10 + " "
						+ GameUtil.getText(3 + Records.textIndex[level]);
				menu.addItem(new TextItem(text, action, level));
			} else {
				Widget entry = new TextItem(GameUtil.getText(459), action, level);
				if (id == 16 || id == 17) {
					entry.enabled = false;
				}

				menu.addItem(entry);
			}

			if (level == 0) {
				menu.addItem(new SpacerItem(5));
			}

			++level;
		}

	}

	public static boolean isMoreGamesActive() {
		return moreGames != null ? moreGamesActive : false;
	}

	public static void resetMoreGames() {
		if (moreGames != null) {
			moreGames.logo = null;
			moreGames.sideImage = null;
		}

		moreGamesActive = false;
	}

	public static void initMoreGames() {
		try {
			// The promo class is loaded by name; if it is absent, the exception is swallowed and
			// moreGames stays null.
			if ((moreGames = (ak) Class.forName("hg.ak").newInstance()) != null) {
				ak promo = moreGames;
				promo.props = new Hashtable<>();
				if (!promo.loadProps()) {
					promo.state = -1;
					return;
				}

				promo.title = promo.getProp("moregames.name");
				if (promo.title == null) {
					promo.title = GameUtil.getText(436);
				}

				promo.url = GameUtil.resolveValue(promo.getProp("moregames.url.jad.key"));
				if (promo.url == null) {
					promo.url = promo.getProp("moregames.url");
				}

				if (promo.url != null) {
					if (ak.isBlank(promo.url) || !promo.hookImages) {
						promo.state = 0;
						return;
					}
				} else {
					if (promo.getProp("moregames.hook.images.and.link") != null
							&& promo.getProp("moregames.hook.images.and.link").equals("true")) {
						promo.hookImages = true;
					}

					int game = 0;
					int linked = 0;
					// Games are numbered from 1 and counted until the first missing name.
					while (promo.findProp("moregames.game." + ++game + ".name") != null) {
						if (promo.hookImages && !ak.isBlank(promo.findProp("moregames.game." + game + ".link"))) {
							++linked;
						}

						++promo.gameCount;
					}

					// Counting stops here when every game has a link and images are hooked, so
					// gameCount is 0.
					if (linked == promo.gameCount && promo.hookImages) {
						promo.gameCount = 0;
						return;
					}

					if (promo.getProp("moregames.operator.name") != null) {
						++promo.gameCount;
					}

					String value;
					if (promo.getProp("moregames.operator.link.jad.key") != null
							&& (value = promo.getProp(promo.getProp("moregames.operator.link.jad.key"))) != null) {
						promo.props.put("moregames.operator.link", value);
					}

					if (promo.getProp("moregames.text.visit") != null) {
						promo.visitText = promo.getProp("moregames.text.visit");
					}

					if (promo.getProp("moregames.text.back") != null) {
						promo.backText = promo.getProp("moregames.text.back");
					}

					if (promo.getProp("moregames.device.platformrequest") != null) {
						promo.usePlatformRequest = promo.getProp("moregames.device.platformrequest")
								.equals("true");
					}

					if (promo.getProp("moregames.text.exitapp") != null) {
						promo.showExit = true;
					}

					if (promo.hookImages) {
						// Advances index to the first entry that has a link.
						while (promo.getLink(promo.index) == null) {
							++promo.index;
						}
					}

					if ((value = promo.getProp("moregames.color.game.bg")) != null) {
						// Colours are hexadecimal RGB strings; a missing one falls back to black
						// background and white text.
						promo.colors[0] = Integer.parseInt(value, 16);
					} else {
						promo.colors[0] = 0;
					}

					if ((value = promo.getProp("moregames.color.game.desc")) != null) {
						promo.colors[1] = Integer.parseInt(value, 16);
					} else {
						promo.colors[1] = 16777215;
					}

					if ((value = promo.getProp("moregames.color.operator.bg")) != null) {
						promo.colors[2] = Integer.parseInt(value, 16);
					} else {
						promo.colors[2] = 0;
					}

					if ((value = promo.getProp("moregames.color.operator.desc")) != null) {
						promo.colors[3] = Integer.parseInt(value, 16);
					} else {
						promo.colors[3] = 16777215;
					}

					if ((value = promo.getProp("moregames.color.na.bg")) != null) {
						promo.colors[4] = Integer.parseInt(value, 16);
					} else {
						promo.colors[4] = 0;
					}

					if ((value = promo.getProp("moregames.color.na.desc")) != null) {
						promo.colors[5] = Integer.parseInt(value, 16);
					} else {
						promo.colors[5] = 16777215;
					}

					promo.state = 2;
				}
			}
			return;
		} catch (Throwable e) {
			return;
		}

	}

	public static void handleMoreGamesKey(int keyCode) {
		if (moreGames != null) {
			ak promo = moreGames;
			boolean active;
			switch (keyCode) {
				case 1:
					if (promo.url != null && promo.url.length() != 0) {
						GameUtil.openUrl(promo.url);
					}
					active = false;
					break;
				default:
					promo.close();
					active = true;
			}

			moreGamesActive = active;
		}

	}

	public static void tickMoreGames() {
		if (moreGames != null) {
			ak promo = moreGames;
			if (promo.texts == null || promo.scrollTimer > 0) {
				promo.scrollTimer -= 35;
			} else if (promo.texts.length * GameUtil.lineHeight(1) > promo.viewHeight) {
				++promo.scroll;
			}

		}
	}

	public static void disposeMoreGames() {
		if (moreGames != null) {
			moreGames.close();
		}

	}

	public static void drawMoreGames(Graphics g) {
		if (moreGames != null) {
			ak promo = moreGames;
			GameUtil.resetClip(g);
			GameUtil.fillBackground(g, promo.colors[0]);
			g.setColor(promo.colors[1]);
			if (!promo.locked) {
				if (promo.findProp("moregames.operator.name") != null && promo.index == promo.gameCount) {
					if (promo.usePlatformRequest) {
						GameUtil.fillBackground(g, promo.colors[2]);
						g.setColor(promo.colors[3]);
					} else {
						GameUtil.fillBackground(g, promo.colors[4]);
						g.setColor(promo.colors[5]);
					}

					if (promo.logo != null) {
						g.drawImage(promo.logo, GameUtil.screenWidth, GameUtil.screenHeight - promo.imageHeight, 40);
					}
				} else if (promo.logo != null) {
					g.drawImage(promo.logo, GameUtil.screenWidth >> 1, 5, 17);
				}
			}

			if (promo.texts != null || promo.texts.length > 1) {
				int height = GameUtil.lineHeight(1);
				int rows = promo.texts.length + 2;
				int lineY = promo.viewY - promo.scroll % height;
				// The scroll offset runs over texts.length + 2 rows, so two blank rows come
				// between repeats.
				int line = promo.scroll / height % rows;
				g.setClip(promo.viewX, promo.viewY, promo.viewWidth, promo.viewHeight);
				g.setFont(GameUtil.getFont(1));

				for (int i = 0; i < rows; i++) {
					if (line < promo.texts.length) {
						GameUtil.drawText(g, GameUtil.screenWidth >> 1, lineY, promo.texts[line], 1, 17, 0,
								promo.colors[1], 0);
					}
					lineY += height;
					if (++line >= rows) {
						line = 0;
					}
				}

			}

			boolean canVisit = false;
			if (promo.findProp("moregames.game." + promo.index + ".link") != null) {
				canVisit = true;
			}

			if (promo.findProp("moregames.operator.link") != null && promo.index == promo.gameCount) {
				canVisit = promo.usePlatformRequest;
			}

			if (promo.locked && !promo.usePlatformRequest) {
				canVisit = false;
			}

			int linked = promo.gameCount;
			if (promo.hookImages) {
				linked = 0;

				for (int i = 0; i <= promo.gameCount; i++) {
					if (promo.getLink(i) != null) {
						linked++;
					}
				}
			}

			// sideImage is a strip of icon frames; the clip selects one frame
			if (promo.sideImage != null && linked > 1 && promo.gameCount > 1 && !promo.locked) {
				g.setClip(0, 0, promo.sideWidth, GameUtil.screenHeight);
				// The x offset moves frame 5 (left) or frame 4 (right) of the strip into the
				// clipped column.
				g.drawImage(promo.sideImage, -(5 * promo.sideWidth),
						(GameUtil.screenHeight >> 1) - (promo.imageHeight >> 1), 20);
				g.setClip(GameUtil.screenWidth - promo.sideWidth, 0, promo.sideWidth, GameUtil.screenHeight);
				g.drawImage(promo.sideImage, GameUtil.screenWidth - promo.sideWidth - 4 * promo.sideWidth,
						(GameUtil.screenHeight >> 1) - (promo.imageHeight >> 1), 20);
			}

			if (canVisit && promo.sideImage != null) {
				g.setClip(0, GameUtil.screenHeight - promo.imageHeight, promo.sideWidth, promo.imageHeight);
				g.drawImage(promo.sideImage, 0 * promo.sideWidth, GameUtil.screenHeight - promo.imageHeight, 20);
			} else if (canVisit && promo.sideImage == null && promo.visitText != null) {
				g.setClip(0, GameUtil.screenHeight - promo.imageHeight, GameUtil.screenWidth, promo.imageHeight);
				g.drawString(promo.visitText, 0, GameUtil.screenHeight, 36);
			}

			if (promo.sideImage != null) {
				g.setClip(GameUtil.screenWidth - promo.sideWidth, GameUtil.screenHeight - promo.imageHeight,
						promo.sideWidth, promo.imageHeight);
				g.drawImage(promo.sideImage, GameUtil.screenWidth - promo.sideWidth - 1 * promo.sideWidth,
						GameUtil.screenHeight - promo.imageHeight, 20);
				return;
			}

			if (canVisit && promo.sideImage == null && promo.visitText != null) {
				g.setClip(0, GameUtil.screenHeight - promo.imageHeight, GameUtil.screenWidth, promo.imageHeight);
				g.drawString(promo.backText, GameUtil.screenWidth, GameUtil.screenHeight, 40);
			}

		}
	}

	public static boolean isMoreGamesKey(int keyCode) {
		if (moreGames == null) {
			return false;
		}

		boolean handled;
		if (!(handled = moreGames.handleKey(keyCode)) && moreGames != null && keyCode == 8 && moreGamesActive) {
			moreGamesActive = false;
			handled = true;
		}

		return handled;
	}

	public static boolean hitMoreGames(int x, int y) {
		if (moreGames == null) {
			return false;
		}

		ak promo = moreGames;
		// Hit zones span twice the side image width and twice the image height; the middle height
		// zones go to keys 3 and 4, the bottom corners to 7 and 8.
		if (x >= 0 && x <= promo.sideWidth << 1 && y >= (GameUtil.screenHeight >> 1) - promo.imageHeight
				&& y <= (GameUtil.screenHeight >> 1) + promo.imageHeight) {
			return promo.handleKey(3);
		}

		if (x >= GameUtil.screenWidth - (promo.sideWidth << 1) && x <= GameUtil.screenWidth
				&& y >= (GameUtil.screenHeight >> 1) - promo.imageHeight
				&& y <= (GameUtil.screenHeight >> 1) + promo.imageHeight) {
			return promo.handleKey(4);
		}

		if (x >= 0 && x <= promo.sideWidth << 1 && y >= GameUtil.screenHeight - (promo.imageHeight << 1)
				&& y <= GameUtil.screenHeight) {
			return promo.handleKey(7);
		}

		if (x >= GameUtil.screenWidth - (promo.sideWidth << 1) && x <= GameUtil.screenWidth
				&& y >= GameUtil.screenHeight - (promo.imageHeight << 1) && y <= GameUtil.screenHeight) {
			return promo.handleKey(8);
		}

		return false;
	}

}
