/*
 * Reads a packed page table from a resource once, then builds one scrolling page of items at a
 * time. openMenu decodes a page's style, title, soft-key actions and items, and layout measures
 * the items, stacks them into offsets and clamps the scroll. scrollY is the content coordinate at
 * the view's centre. update eases it toward scrollTarget or applies drag velocity, and paint,
 * pointer hit tests and visibility checks all share that mapping. Key and pointer input move the
 * focus cursor through select, which re-measures the old and new item and recomputes offsets
 * before scrolling. A history stack lets goBack restore earlier pages, and static helpers drive a
 * promotion screen held in one shared MoreGames instance.
 */
package hg.menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import hg.game.MenuImpl;
import hg.menu.item.Button;
import hg.menu.item.Checkbox;
import hg.menu.item.ControlButton;
import hg.menu.item.ControlImage;
import hg.menu.item.ControlNext;
import hg.menu.item.Image;
import hg.menu.item.ImageAndText;
import hg.menu.item.Slider;
import hg.menu.item.Spacer;
import hg.menu.item.Text;
import hg.menu.item.Title;
import hg.util.Gfx;
import hg.util.Language;
import hg.util.Util;
import hg.util.moregames.MoreGames;
import unnamed.HG;

public class Menu {
	/**
	 * Page id on show, -1 until a page is opened; openMenu pushes it to history only when it is
	 * not -1.
	 */
	protected int menuId = -1;
	public int style = -1;
	public int pageArg = -1;
	/**
	 * Opaque value stored with each history entry and handed back by goBack when that entry is
	 * restored.
	 */
	private Object savedState = null;

	private String title = null;
	/**
	 * Layout array from buildTextCache for the title; null makes drawTitleBar rebuild it.
	 */
	private int[] titleCache = null;

	public boolean opaque = true;
	/**
	 * Sum of all item heights, set by computeOffsets and used for every scroll clamp.
	 */
	private int contentHeight;
	public int marginTop;
	public int marginLeft;
	public int marginRight;
	public int marginBottom;
	/**
	 * Top of the visible view in screen pixels, set by layout from marginTop.
	 */
	public int y;
	public int x;
	public int viewRight;
	public int viewBottom;
	public int width;
	public int height;

	/**
	 * True while the eased scrollY has not yet reached scrollTarget; drawItemLabel then draws text
	 * directly instead of from the cache.
	 */
	private boolean moving;
	public boolean hasMoreBelow;
	public boolean hasMoreAbove;
	/**
	 * Soft-key settings read from page data; a target of -1 means the key has no page action.
	 */
	private int leftSoftIcon;
	private int leftSoftTarget;
	private int leftSoftArg;
	private int rightSoftIcon;
	private int rightSoftTarget;
	private int rightSoftArg;
	private int centerTarget;
	private int centerArg;

	/**
	 * Whether cursor counts as focus; cursor can keep an index while this is false, as refresh
	 * relies on.
	 */
	private boolean cursorActive;
	private int cursor;
	private int scrollTarget;
	public int scrollY;
	/**
	 * Set from drag deltas; update applies it and decays it to 80% per frame.
	 */
	private int scrollVelocity;
	public int itemCount;
	public IMenuItem[] items;
	/**
	 * Holds itemCount + 1 entries: entry i is the top of item i and the last is contentHeight, so
	 * entry i + 1 is the bottom of item i.
	 */
	private int[] itemOffsets;
	private boolean laidOut;

	private Stack history = null;
	/**
	 * Box of the item being painted, set by paint just before item.paint so the label helpers can
	 * place text in it.
	 */
	public static int drawX;
	public static int drawY;
	public static int drawCenterY;
	public static int drawWidth;
	public static int drawHeight;
	/**
	 * One byte array per page, filled once by loadPageData and shared by all menus.
	 */
	private static byte[][] pageData = null;
	private static int[] textCache = null;

	/**
	 * Shared by every menu; any scroll or focus change clears it so the next label draw rebuilds
	 * textCache.
	 */
	private static boolean textCacheValid = false;
	/**
	 * Set when a press moved focus, so the release of that same press does not also activate the
	 * item.
	 */
	private boolean pointerHeld = false;
	private static MoreGames moreGames = null;
	private static boolean moreGamesActive = false;

	public static void loadPageData() {
		if (pageData == null) {
			DataInputStream din = null;
			try {
				// The resource starts with a page count byte; each page then holds two header
				// bytes and its entries.
				pageData = new byte[(din = new DataInputStream(Util.openResource("/mt"))).readByte()][];
				for (int page = 0; page < pageData.length; page++) {
					byte id = din.readByte();
					byte pageLen = din.readByte();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// openMenu reads the first copied byte back as the page style and readItems
					// reads the second as the entry count.
					out.write(id);
					out.write(pageLen);
					for (int j = 1; j <= pageLen; j++) {
						// entries are stored as (length, type) and repacked as (type, length)
						byte entryLen = din.readByte();
						out.write(din.read());
						out.write(entryLen);
						// An entry whose length byte is L carries L - 3 four-byte values after its
						// type; for example L = 6 copies three ints, twelve bytes.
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
					din.close();
				} catch (Throwable e) {
					;
				}
			}
		}
	}

	/**
	 * Starts with no page; items come from addItem, and layout must run before paint or input.
	 */
	public Menu() {
		this.reset();
	}

	public Menu(int pageId) {
		this.openMenu(pageId, -1, false);
	}

	/**
	 * Restores per-page defaults: no soft-key or centre actions (-1), no cursor, style 1, an empty
	 * item array of capacity 8. History, menuId and pageArg are left for the caller, and the
	 * shared text cache is marked stale.
	 */
	private void reset() {
		this.setTitle(null);
		this.marginTop = 0;
		this.marginLeft = 0;
		this.marginRight = 0;
		this.marginBottom = 0;
		this.width = 0;
		this.height = 0;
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
		this.scrollY = 0;
		this.style = 1;
		this.opaque = true;
		this.laidOut = false;
		this.itemCount = 0;
		this.itemOffsets = null;
		this.items = new IMenuItem[8];
		textCacheValid = false;
	}

	/**
	 * Runs once per page until refresh or reset clears laidOut, which is the only way itemOffsets
	 * is resized.
	 */
	public void layout() {
		if (!this.laidOut) {
			this.itemOffsets = new int[this.itemCount + 1];
			this.contentHeight = 0;
			// The view bounds below are derived from the margins after this call, with
			// contentHeight at 0 and fresh offsets.
			MenuImpl.layoutMenu(this);

			// y sits 4 pixels below marginTop and x 2 pixels inside marginLeft;
			// drawFrame draws its box 4 pixels outside the view.
			this.y = this.marginTop + 4;
			this.x = this.marginLeft + 2;
			this.viewRight = Gfx.screenWidth - this.marginRight - 2;
			this.viewBottom = Gfx.screenHeight - this.marginBottom;
			this.width = this.viewRight - this.x;
			this.height = this.viewBottom - this.y;

			// Each item must know its menu before measure, because its height is taken from
			// measure and used by computeOffsets next.
			for (int i = 0; i < this.itemCount; ++i) {
				this.items[i].setMenu(this);
				this.items[i].measure();
			}

			this.computeOffsets();
			// The flags are only set when content overflows; otherwise they keep their reset
			// values until update recomputes them.
			if (this.contentHeight > this.height) {
				this.hasMoreBelow = true;
				this.hasMoreAbove = false;
			}

			switch (this.style) {
				case 3:
					// shrink the view to the content and center it vertically
					if (this.contentHeight + 3 < this.height) {
						int spare = this.height - this.contentHeight - 3;
						this.height -= spare;
						int pad = spare / 2;
						this.y += pad;
						this.marginTop += pad;
						this.viewBottom -= pad;
						this.marginBottom -= pad;
					}
			}

			// laidOut is set before initNavigation because select only scrolls and re-measures
			// items when laidOut is true.
			MenuImpl.adjustMenuItems(this);
			this.laidOut = true;
			this.initNavigation();
			// scrollY is set straight to the clamped target so a new page starts in place
			// instead of sliding into view.
			this.setScroll(this.scrollTarget);
			this.scrollY = this.scrollTarget;
		}
	}

	/**
	 * Sets the first focus of a page once its items are laid out.
	 */
	public void initNavigation() {
			// Acts only when no cursor is set yet: mode 1 focuses the first focus candidate, mode
			// 2 selects nothing and drops focus, leaving the scroll at its clamped start.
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
	}

	/**
	 * Re-runs layout while keeping focus and scroll position. An active cursor is re-selected so
	 * its item is measured as focused again; an inactive one is put back directly. scrollY returns
	 * to its old value and update then eases it toward the target that layout and select set.
	 */
	public final void refresh() {
		boolean was = this.cursorActive;
		int last = this.cursor;
		int scrollLast = this.scrollY;
		this.laidOut = false;
		this.layout();
		if (was) {
			this.select(last, -1);
		} else {
			this.cursorActive = was;
			this.cursor = last;
		}

		this.scrollY = scrollLast;
		this.titleCache = null;
	}

	public final void showHome() {
		// Page 12 is opened without a history entry.
		this.openMenu(12, -1, false);
	}

	public final void navigateTo(int id, int target) {
		this.openMenu(id, target, true);
	}

	/**
	 * The current page is pushed before reset, because reset clears the cursor. Any exception is
	 * swallowed, so a missing or bad page leaves whatever was built before the failure. With id -1
	 * the page holds only what initMenuItems adds.
	 */
	public final void openMenu(int id, int target, boolean pushHistory) {
		try {
			int prevId = this.menuId;
			if (pushHistory && prevId != -1) {
				if (this.history == null) {
					this.history = new Stack();
				}

				// Entry layout is [page id, page argument, cursor, savedState], read back by
				// goBack and isInHistory.
				this.history.push(new Object[] { new Integer(this.menuId), new Integer(this.pageArg),
						new Integer(this.cursor), this.savedState });
			}

			this.reset();
			this.menuId = id;
			this.pageArg = target;
			if (id != -1 && pageData[id] != null) {
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(pageData[id]));
				this.style = din.readByte();
				readItems(this, din);
			}

			MenuImpl.initMenuItems(this, id);
			this.layout();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Goes back a page; with empty history it closes this menu instead.
	 */
	public final void goBack() {
		if (this.history != null && this.history.size() > 0) {
			Object[] entry = (Object[]) this.history.pop();
			// pushHistory is false so returning to a page does not record it again.
			this.openMenu(((Integer) entry[0]).intValue(), ((Integer) entry[1]).intValue(), false);
			int cursor = ((Integer) entry[2]).intValue();
			// select clamps the saved cursor to the page's focus range and scrolls to it.
			this.select(cursor, -1);
			this.savedState = entry[3];
			// Mode 2 drops focus again, matching how initNavigation starts a page in that mode.
			if (HG.getMode() == 2) {
				this.deselect();
			}

			// scrollY jumps to the target so the restored page appears in place.
			this.scrollY = this.scrollTarget;
		} else {
			HG.popMenu();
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
		this.title = Language.format(title);
		this.titleCache = null;
	}

	/**
	 * The array grows by 4 slots when full; items added after layout need refresh before
	 * itemOffsets covers them.
	 */
	public final void addItem(IMenuItem item) {
		if (this.itemCount >= this.items.length) {
			IMenuItem[] newItems = new IMenuItem[this.items.length + 4];
			System.arraycopy(this.items, 0, newItems, 0, this.items.length);
			this.items = newItems;
		}

		this.items[this.itemCount++] = item;
	}

	/**
	 * index must lie between 0 and itemCount. Example: with 3 items and index 1, items 2 and 1
	 * shift to slots 3 and 2 before the new item goes to slot 1.
	 */
	public final void addItem(IMenuItem item, int index) {
		if (this.itemCount >= this.items.length) {
			IMenuItem[] newItems = new IMenuItem[this.items.length + 4];
			System.arraycopy(this.items, 0, newItems, 0, this.items.length);
			this.items = newItems;
		}

		for (int i = ++this.itemCount; --i > index;) {
			this.items[i] = this.items[i - 1];
		}

		this.items[index] = item;
	}

	public final IMenuItem getItem(int index) {
		return this.items[index];
	}

	public final int getItemCount() {
		return this.itemCount;
	}

	public final String getTitle() {
		return this.title;
	}

	public final IMenuItem getCurrentItem() {
		// Returns null when focus is inactive or the cursor lies outside the array.
		return !this.cursorActive || this.cursor < 0 || this.cursor >= this.items.length ? null : this.items[this.cursor];
	}

	private int getSelectedIndex() {
		return this.cursorActive ? this.cursor : -1;
	}

	/**
	 * An item counts as large when it is focusable or is taller than a third of the view.
	 */
	private boolean isLarge(int index) {
		// Example: with a view height of 150, a non-focusable item counts as large only above 50
		// pixels.
		return this.items[index].isFocusable() || this.items[index].getHeight() > this.height / 3;
	}

	/**
	 * Skips small leading items: returns the first item that is large or at which the running
	 * height passes a third of the view. Example: view height 150 and three non-focusable items of
	 * 20 pixels give sums 20, 40, 60, so item 2 is returned. With no match it returns 0.
	 */
	private int findFocusStart() {
		int sum = 0;

		for (int i = 0; i < this.itemCount; ++i) {
			sum += this.items[i].getHeight();
			if (this.isLarge(i) || sum > this.height / 3) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Tests against a view whose centre is at scrollY; itemOffsets must already hold current
	 * offsets.
	 */
	private boolean isVisible(int index) {
		// The top is item offset plus half the view minus scrollY; with scrollY at height / 2 the
		// top equals the offset itself.
		if (index >= 0 && index < this.itemCount) {
			int top;
			if ((top = this.itemOffsets[index] + this.height / 2 - this.scrollY) + this.items[index].getHeight() > 0
					&& top < this.height) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Clamps index between the first and last focus candidates; -1 passes unclamped and means no
	 * item, and an index at or past itemCount is ignored. Before layout only the cursor is stored.
	 */
	private void select(int index, int keyCode) {
		if (this.itemCount > 0 && index < this.itemCount) {
			int start = this.findFocusStart();
			// last index that can take focus, searched from the end
			int limit = 0;
			int end = this.itemCount - 1;
			for (int i = this.itemCount - 1; i >= 0; --i) {
				limit += this.items[i].getHeight();
				if (this.isLarge(i) || limit > this.height / 3) {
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

			if (!this.laidOut) {
				this.cursor = index;
			} else {
				IMenuItem prev = this.cursor != -1 ? this.items[this.cursor] : null;
				IMenuItem next = index != -1 ? this.items[index] : null;
				int prevIndex = this.cursor;
				this.cursor = index;
				// Both items are re-measured because focus can change their height, and offsets
				// are recomputed before setScroll reads them.
				if (prevIndex != index || !this.cursorActive) {
					this.cursorActive = true;
					if (prev != null) {
						prev.measure();
					}

					if (next != null) {
						next.measure();
					}

					this.computeOffsets();
				}

				if (next != null) {
					if (next.isFocusable()) {
						// Centres the view on a focusable item.
						this.setScroll(this.itemOffsets[index] + next.getHeight() / 2);
					} else if (prev != null && prev.isFocusable()) {
						// Moving from a focusable item to a plain one puts that item's top at the
						// view centre; from the item just below with key 2 the target moves down
						// by the item's height, so its bottom sits at the centre instead.
						this.setScroll(this.itemOffsets[index]);
						if (prevIndex == index + 1 && keyCode == 2) {
							this.setScroll(this.scrollTarget + next.getHeight());
						}
					}
				}

				// Any focus change marks the shared text cache stale so labels are laid out again.
				textCacheValid = false;
			}
		}
	}

	public final void select(int index) {
		this.select(index, -1);
	}

	/**
	 * The focused item is re-measured and offsets recomputed before the flag drops, as select does
	 * when focus leaves an item.
	 */
	private void deselect() {
		IMenuItem sel;
		if ((sel = this.getCurrentItem()) != null) {
			sel.measure();
			this.computeOffsets();
		}

		this.cursorActive = false;
	}

	/**
	 * Tries the current cursor, then the first focus candidate, then the item that spans scrollY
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

		// Searches from the last item for one whose span contains scrollY, the content point at
		// the view centre.
		int it = this.itemCount;
		while (--it >= 0) {
			int top = this.itemOffsets[it];
			int bottom = top + this.items[it].getHeight();
			if (top <= this.scrollY && bottom >= this.scrollY) {
				this.select(it, -1);
				return;
			}
		}

		this.select(0, -1);
	}

	private boolean activateItem(int index) {
		return index >= 0 && index < this.itemCount ? this.items[index].activate() : false;
	}

	/**
	 * scrollY is the content coordinate at the view's centre, so the target is kept between half
	 * the view height and contentHeight minus half the view height.
	 */
	private void setScroll(int pos) {
		// Example: view height 100 and contentHeight 300 keep the target between 50 and 250, so
		// 280 becomes 250; with contentHeight 60 the upper clamp gives 10, then the lower clamp
		// raises it to 50.
		this.scrollTarget = pos;
		// The lower clamp is applied last, so content shorter than the view stays at height /
		// 2.
		if (this.scrollTarget > this.contentHeight - this.height / 2) {
			this.scrollTarget = this.contentHeight - this.height / 2;
		}

		if (this.scrollTarget < this.height / 2) {
			this.scrollTarget = this.height / 2;
		}

	}

	/**
	 * Runs each frame in one of two modes: drag momentum while scrollVelocity is non-zero,
	 * otherwise easing toward scrollTarget. The hasMore flags and background are updated in both.
	 */
	public final void update() {
		if (this.scrollVelocity != 0) {
			this.scrollY += this.scrollVelocity;
			// Example: 20 decays as 16, 12, 9, 7, 5, 4, 3, 2, 1, 0; integer division rounds toward
			// zero, so negative speeds decay the same way.
			this.scrollVelocity = (this.scrollVelocity << 3) / 10;
			if (this.scrollY > this.contentHeight - this.height / 2) {
				this.scrollY = this.contentHeight - this.height / 2;
				this.scrollVelocity = 0;
			}

			if (this.scrollY < this.height / 2) {
				this.scrollY = this.height / 2;
				this.scrollVelocity = 0;
			}

			// Focus is dropped while the drag still carries the view.
			if (this.cursorActive && this.scrollVelocity != 0) {
				this.deselect();
			}

			// The target follows scrollY so no easing pulls the view back after the drag ends.
			this.scrollTarget = this.scrollY;
			textCacheValid = false;
		} else {
			int pos = this.scrollTarget;
			// A gap of one pixel is closed here, because halving it below would round to zero and
			// leave scrollY one short.
			if (this.scrollY - pos == 1) {
				--this.scrollY;
			}

			if (this.scrollY - pos == -1) {
				++this.scrollY;
			}

			// Halves the remaining gap each frame. Example: scrollY 50 toward 90 steps 70, 80, 85,
			// 87, 88, 89, and the one-pixel rule above then reaches 90.
			this.scrollY += (pos - this.scrollY) / 2;
			if (this.moving = this.scrollY != this.scrollTarget) {
				textCacheValid = false;
			}
		}

		this.hasMoreAbove = true;
		this.hasMoreBelow = true;
		if (this.scrollY <= this.height / 2) {
			this.hasMoreAbove = false;
		}

		// Content shorter than the view never shows more below, whatever scrollY is.
		if (this.scrollY >= this.contentHeight - this.height / 2 || this.height > this.contentHeight) {
			this.hasMoreBelow = false;
		}

		MenuImpl.updateBackground(this);
	}

	/**
	 * Called after any height change; a null slot gets no new offset and adds no height.
	 */
	private void computeOffsets() {
		IMenuItem item;
		this.contentHeight = 0;

		for (int i = 0; i < this.itemCount; ++i) {
			if ((item = this.items[i]) != null) {
				this.itemOffsets[i] = this.contentHeight;
				this.contentHeight += item.getHeight();
			}
		}

		this.itemOffsets[this.itemCount] = this.contentHeight;
	}

	public void paint(Graphics g) {
		// y is the screen top of item 0: the view's centre line minus scrollY.
		int y = this.y + this.height / 2 - this.scrollY;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		for (int i = 0; i < this.itemCount; ++i) {
			IMenuItem item = this.items[i];
			int height = item.getHeight();
			// Items wholly above marginTop are skipped, and the loop returns once the running y
			// passes viewBottom.
			if (y + height > this.marginTop) {
				drawX = this.x;
				drawY = y;
				drawCenterY = y + height / 2;
				drawWidth = this.width;
				drawHeight = height;
				int cx = drawX;
				int cy = drawY;
				int cw = drawWidth;
				int ch = drawHeight;
				// The clip is the part of the item box inside the view, intersected with the
				// caller's clip, which is restored after each item.
				if (cy < this.y) {
					cy = this.y;
					ch -= this.y - drawY;
				}

				if (cy + ch > this.viewBottom) {
					ch -= cy + ch - this.viewBottom;
				}

				g.clipRect(cx, cy, cw, ch);
				item.paint(g);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}

			y += height;
			if (y > this.viewBottom) {
				return;
			}
		}

	}

	/**
	 * The focused item sees the key first; its result seeds consumed but the menu still acts on
	 * the key. Held keys only scroll through tall non-focusable items; moving between focusable
	 * items needs a fresh press.
	 */
	public boolean handleKey(int keyCode, boolean doublePress, boolean repeated) {
		IMenuItem widget = this.getCurrentItem();
		boolean consumed = false;
		if (widget != null) {
			consumed = widget.handleKey(keyCode);
		}

		switch (keyCode) {
			case 2:
				// With no active focus the first press only picks the nearest item.
				if (!this.cursorActive) {
					this.selectNearest();
				} else {
					textCacheValid = false;
					if (this.itemCount != 0) {
						// Items that are not focusable scroll in steps of 16 pixels and pass focus
						// to the neighbour only when their top would be passed.
						if (!this.items[this.cursor].isFocusable()) {
							this.scrollTarget -= 16;
							if (this.scrollTarget < this.itemOffsets[this.cursor]
									|| this.scrollTarget < this.height / 2) {
								if (this.cursor > 0 && this.cursor > this.findFocusStart()) {
									this.select(this.cursor - 1, keyCode);
								} else if (!repeated) {
									// Wraps to the last item; with repeated set, the view moves to
									// the top instead.
									this.select(this.itemCount - 1, keyCode);
									consumed = true;
								} else {
									this.setScroll(this.height / 2);
								}
							}

							this.setScroll(this.scrollTarget);
						} else if (!repeated) {
							// Steps back to the nearest large item; if none exists before the
							// cursor the plain previous index is kept.
							int target = this.cursor - 1;
							if (target >= 0) {
								int i = target;
								while (i >= 0 && !this.isLarge(i)) {
									--i;
								}
								if (i >= 0) {
									target = i;
								}
							}

							// Passing the first focus candidate wraps to the last item, which
							// select clamps to the last candidate.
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
					textCacheValid = false;
					if (this.itemCount != 0) {
						if (!this.items[this.cursor].isFocusable()) {
							// Scrolls through a tall non-focusable item in 16-pixel steps until
							// the target reaches its bottom, offsets[cursor + 1], or the content
							// end.
							this.scrollTarget += 16;
							if (this.scrollTarget >= this.itemOffsets[this.cursor + 1]
									|| this.scrollTarget > this.contentHeight - this.height / 2) {
								if (this.cursor < this.itemCount - 1) {
									this.select(this.cursor + 1, keyCode);
								} else if (!repeated) {
									this.select(0, keyCode);
									consumed = true;
								} else {
									this.setScroll(this.contentHeight - this.height / 2);
								}
							}

							this.setScroll(this.scrollTarget);
						} else if (!repeated) {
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

							// Wrapping to 0 is raised by select to the first focus candidate.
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
				// A page-level centre action wins over activating the focused item.
				if (this.centerTarget != -1 && !repeated) {
					HG.runAction(this.centerTarget, this.centerArg);
					consumed = true;
				} else if (this.itemCount != 0 && !repeated) {
					// The cursor is activated even if focus is inactive, provided it is a valid
					// index.
					consumed = this.activateItem(this.cursor);
				}
				break;
			case 7:
				// The page's left action runs first; only if nothing consumed the key is the
				// focused item activated.
				if (this.leftSoftTarget != -1) {
					HG.runAction(this.leftSoftTarget, this.leftSoftArg);
					consumed = true;
				}

				if (!consumed) {
					consumed = this.activateItem(this.getSelectedIndex());
				}
				break;
			case 8:
				if (this.rightSoftTarget != -1) {
					HG.runAction(this.rightSoftTarget, this.rightSoftArg);
					consumed = true;
				}

				// Without a page right action the key goes back through history when there is any.
				if (!consumed && this.hasHistory()) {
					consumed = true;
					this.goBack();
				}
		}

		if (!consumed) {
			return false;
		}
		return true;
	}

	public boolean handlePointer(int x, int y, boolean released, boolean doubleTap) {
		boolean consumed = false;
		if (released) {
			int softWS = 32;
			int softHS = 32;
			if (HG.getMode() == 2) {
				softWS = Math.max(32, Gfx.getSpriteWidth(2));
				softHS = Math.max(32, Gfx.getSpriteHeight(2));
			}

			// Released taps in the bottom corners act as keys 7 and 8; the corner is at least 32
			// pixels square, larger in mode 2 to match sprite 2.
			if (x > 0 && x < softWS && y > Gfx.screenHeight - softHS && y < Gfx.screenHeight) {
				this.handleKey(7, doubleTap, false);
				consumed = true;
			} else if (x > Gfx.screenWidth - softWS && x < Gfx.screenWidth && y > Gfx.screenHeight - softHS
					&& y < Gfx.screenHeight) {
				this.handleKey(8, doubleTap, false);
				consumed = true;
			}

			if (consumed) {
				this.pointerHeld = false;
				return consumed;
			}
		}

		if (x > this.marginLeft && x < this.viewRight && y > this.marginTop && y < this.viewBottom) {
			// Converts the screen y into a content coordinate, the reverse of the mapping in
			// paint.
			int contentY = y + (this.scrollY - this.height / 2 - this.y);
			IMenuItem hitItem = null;
			int hit = -1;

			for (int i = 0; i < this.itemCount; ++i) {
				IMenuItem item = this.items[i];
				int top = this.itemOffsets[i];
				// Bounds are inclusive, so a y on the border between two items hits the earlier
				// one.
				if (contentY >= top && contentY <= top + item.getHeight()) {
					hitItem = item;
					hit = i;
					break;
				}
			}

			// Touching another item or empty space drops the current focus.
			if (hit != this.getSelectedIndex()) {
				this.deselect();
			}

			if (hit != -1) {
				if (!consumed) {
					if (this.getSelectedIndex() == hit) {
						// A tap on the focused item activates it on release, but not the release
						// of the press that gave it focus.
						if (released && !this.pointerHeld) {
							consumed = this.activateItem(hit);
						}
					} else if (hitItem.isFocusable()) {
						this.select(hit, -1);
						this.pointerHeld = true;
					}
				}

				// Pins the target to the current position so a tap stops any easing.
				this.scrollTarget = this.scrollY;
			}

			// A release that nothing else used runs the page's centre action.
			if (!consumed && released && this.centerTarget != -1) {
				HG.runAction(this.centerTarget, this.centerArg);
				consumed = true;
			}
		}

		if (released) {
			this.pointerHeld = false;
		}

		return consumed;
	}

	public boolean handleDrag(int x, int y, int prevX, int prevY) {
		int dx = Math.abs(prevX - x);
		int dy = Math.abs(prevY - y);

		// Only mostly vertical drags scroll; moving the finger up gives a positive velocity, which
		// raises scrollY toward later content.
		if (dy > dx) {
			this.scrollVelocity = prevY - y;
			textCacheValid = false;
		}

		return false;
	}

	public void handleRelease(int x, int y) {
	}

	public final void drawItemLabel(Graphics g, String text, int repeatable, int x, int color, int padL, int style,
			boolean animated) {
		// Text is drawn directly while scrolling or when this menu is not current; otherwise the
		// cached layout built on first use is drawn until textCacheValid is cleared.
		if (!animated || this.moving || HG.currentMenu() != this) {
			g.setClip(drawX, this.y, drawWidth, this.height);
			int textX = drawX;
			int textY = drawCenterY;
			// With bit 4 clear, text narrower than the box moves right by the box width for bit 8
			// or half of it for bit 1; wider text has bits 1 and 8 cleared and bit 4 set. Example:
			// box at 10 of width 100 with bit 1 gives textX 60.
			if ((x & 4) == 0) {
				if (Gfx.getFont(1).stringWidth(text) < drawWidth) {
					if ((x & 8) != 0) {
						textX += drawWidth;
					} else if ((x & 1) != 0) {
						textX += drawWidth / 2;
					}
				} else {
					x = x & ~9 | 4;
				}
			}

			// Colour 1 in the animated case is drawn one pixel further left.
			if (color == 1 && animated) {
				--textX;
			}

			Gfx.drawString(g, textX, textY, text, 1, x, color, padL, style);
		} else {
			if (!textCacheValid) {
				textCacheValid = true;
				textCache = buildTextCache(textCache, text, 1, drawX, drawY, drawWidth, drawHeight, x, color, padL, style);
			}

			drawCached(g, textCache, text, 1);
			Gfx.resetClip(g);
		}

	}

	/**
	 * Lays text out once for drawCached: the box (x, y, w, h) it is clipped to, its position and
	 * anchor placed in the box as drawItemLabel places it, then decoration and colours.
	 */
	private static int[] buildTextCache(int[] cache, String text, int font, int x, int y, int w, int h, int anchor,
			int decoration, int color, int color2) {
		int textX = x;
		if ((anchor & 4) == 0) {
			if (Gfx.getFont(font).stringWidth(text) < w) {
				if ((anchor & 8) != 0) {
					textX += w;
				} else if ((anchor & 1) != 0) {
					textX += w / 2;
				}
			} else {
				anchor = anchor & ~9 | 4;
			}
		}

		// Bit 2 of the anchor puts the text at the box's vertical middle, otherwise at its top.
		int textY = (anchor & 2) != 0 ? y + h / 2 : y;
		if (cache == null) {
			cache = new int[10];
		}

		// Slots 0 to 3 are the clip box, 4 and 5 the text position, 6 the anchor and 7 to 9 the
		// values passed through to Gfx.drawString.
		cache[0] = x;
		cache[1] = y;
		cache[2] = w;
		cache[3] = h;
		cache[4] = textX;
		cache[5] = textY;
		cache[6] = anchor;
		cache[7] = decoration;
		cache[8] = color;
		cache[9] = color2;
		return cache;
	}

	private static void drawCached(Graphics g, int[] cache, String text, int font) {
		g.setClip(cache[0], cache[1], cache[2], cache[3]);
		Gfx.drawString(g, cache[4], cache[5], text, font, cache[6], cache[7], cache[8], cache[9]);
	}

	/**
	 * Draws the page title in font 0, centred in the bar and outlined; the layout is kept until
	 * refresh or a new title drops it.
	 */
	public final void drawTitleBar(Graphics g, int x, int y, int w, int h, int color, int color2) {
		if (this.titleCache == null) {
			this.titleCache = buildTextCache(this.titleCache, this.title, 0, x, y, w, h, 3, 1, color, color2);
		}

		drawCached(g, this.titleCache, this.title, 0);
		Gfx.resetClip(g);
	}

	public final void drawLabelAt(Graphics g, String text, int repeatable, int x, int color, int padL, int style,
			int y) {
		String[] lines;
		(lines = new String[1])[0] = text;
		Gfx.getFontHeight(1);
		int centerX = (this.x + this.viewRight) / 2;

		for (int i = 0; i < lines.length; ++i) {
			Gfx.drawString(g, centerX, y + i * Gfx.getFontHeight(1), lines[i], 1, 17, color, padL, style);
		}

	}

	public final void drawLines(Graphics g, String[] text, int font, int anchor, int color, int padL, int style) {
		this.drawLineRange(g, text, 0, text.length, font, anchor, color, padL, style);
	}

	public final void drawLineRange(Graphics g, String[] text, int start, int run, int font, int anchor, int color,
			int padL, int style) {
		// start and run give the first line and the line count; run is cut to the array length.
		// Lines wholly above the view top are skipped and drawing stops once a line passes
		// viewBottom.
		int height = Gfx.getFontHeight(font);
		int end = start + run;
		int lineX = drawX;
		int lineY = drawY;
		if ((anchor & 1) != 0) {
			lineX += drawWidth / 2;
		} else if ((anchor & 8) != 0) {
			lineX += drawWidth;
		}

		if (end > text.length) {
			end = text.length;
		}

		for (int i = start; i < end; ++i) {
			if (lineY + height > this.y) {
				Gfx.drawString(g, lineX, lineY, text[i], font, anchor, color, padL, style);
			}

			lineY += height;
			if (lineY > this.viewBottom) {
				return;
			}
		}

	}

	/**
	 * Each entry is a type byte, its length byte and the ints that loadPageData repacked; items
	 * are appended in stream order, which is their display order.
	 */
	private static void readItems(Menu menu, DataInputStream din) throws IOException {
		byte count = din.readByte();

		for (int i = 0; i < count; ++i) {
			byte type = din.readByte();
			din.readByte(); // entry length

			IMenuItem item = null;
			switch (type) {
				case 1:
					// Types 1 to 3 set page fields rather than adding an item.
					menu.setTitle(Language.get(din.readInt()));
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
					item = new Button(din.readInt(), din.readInt(), din.readInt());
					break;
				case 104:
					item = new Checkbox(din.readInt(), (byte) din.readInt(), (byte) din.readInt(),
							(byte) din.readInt());
					break;
				case 105:
					item = new ControlImage(din.readInt(), din.readInt());
					break;
				case 106:
					item = new Title(din.readInt());
					break;
				case 107:
					item = new ControlNext(din.readInt(), din.readInt());
					break;
				case 108:
					item = new Image((short) din.readInt(), (short) din.readInt(), (byte) din.readInt());
					break;
				case 109:
					item = new ImageAndText(din.readInt(), (short) din.readInt(), (short) din.readInt(),
							(short) din.readInt());
					break;
				case 110:
					item = new ControlButton(din.readInt(), din.readInt(), din.readInt());
					break;
				case 111:
					item = new Slider((byte) din.readInt(), din.readInt(), din.readInt(), din.readInt(),
							din.readInt(), din.readInt());
					break;
				case 112:
					item = new Spacer((byte) din.readInt(), (byte) din.readInt());
					break;
				case 113:
					item = new Text(din.readInt(), (byte) din.readInt(), (byte) din.readInt());
					break;
				case 114:
					item = new Button(din.readInt(), (byte) 0);
					break;
			}

			if (item != null) {
				menu.addItem(item);
			}
		}

	}

	public static void drawBackground(Graphics g) {
		// The background is the same under every menu.
		MenuImpl.drawBackground(g, null);
	}

	public static void drawFrame(Graphics g, Menu menu) {
		MenuImpl.drawMenuFrame(g, menu);
	}

	public static void drawSoftKeys(Graphics g, Menu menu) {
		MenuImpl.drawScrollArrows(g, menu);
	}

	/**
	 * Frame of image 1 for the left soft key, -1 for none: the page's own icon, else 0 while the
	 * focused item can take focus and is not a Slider.
	 */
	public final int getLeftIndex() {
		IMenuItem selected = this.getCurrentItem();
		int leftIcon;
		if (this.leftSoftTarget == -1) {
			if (selected != null && selected.isFocusable() && !(selected instanceof Slider)) {
				leftIcon = 0;
			} else {
				leftIcon = -1;
			}
		} else {
			leftIcon = this.leftSoftIcon;
		}

		return leftIcon;
	}

	/**
	 * Frame of image 1 for the right soft key, -1 for none: the page's own icon, else 2 (back)
	 * while there is history.
	 */
	public final int getRightIndex() {
		int rightIcon;
		if (this.rightSoftTarget == -1) {
			if (this.hasHistory()) {
				rightIcon = 2;
			} else {
				rightIcon = -1;
			}
		} else {
			rightIcon = this.rightSoftIcon;
		}

		return rightIcon;
	}

	public static byte[] createDefaultConfig() {
		return MenuImpl.createMenuParams();
	}

	// true if page pageId is somewhere in the history
	public final boolean isInHistory(int pageId) {
		boolean found = false;
		if (this.history != null) {
			// Searches from the newest entry; entry[0] is the page id pushed by openMenu.
			int index = this.history.size();
			while (--index >= 0) {
				if (((Integer) ((Object[]) this.history.elementAt(index))[0]).intValue() == pageId) {
					found = true;
					break;
				}
			}
		}

		return found;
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

	/**
	 * Creates the helper by class name, so any failure in loading, creating or setting it up ends
	 * here silently. Failing to read properties sets state -1; a blank url, or a url when image
	 * hooks are off, sets state 0; a fuller setup ends with state 2.
	 */
	public static void initMoreGames() {
		try {
			if ((moreGames = (MoreGames) Class.forName("hg.util.moregames.MoreGames").newInstance()) != null) {
				MoreGames promo = moreGames;
				promo.props = new Hashtable<>();
				if (!promo.loadProps()) {
					promo.state = -1;
					return;
				}

				promo.title = promo.getProp("moregames.name");
				if (promo.title == null) {
					promo.title = Language.get(436);
				}

				promo.url = MoreGames.resolveValue(promo.getProp("moregames.url.jad.key"));
				if (promo.url == null) {
					promo.url = promo.getProp("moregames.url");
				}

				if (promo.url != null) {
					if (MoreGames.isBlank(promo.url) || !promo.hookImages) {
						promo.state = 0;
						return;
					}
				} else {
					if (promo.getProp("moregames.hook.images.and.link") != null
							&& promo.getProp("moregames.hook.images.and.link").equals("true")) {
						promo.hookImages = true;
					}

					// Game entries are numbered from 1 and counted until a name property is
					// missing.
					int game = 0;
					int linked = 0;
					while (promo.findProp("moregames.game." + ++game + ".name") != null) {
						if (promo.hookImages && !MoreGames.isBlank(promo.findProp("moregames.game." + game + ".link"))) {
							++linked;
						}

						++promo.gameCount;
					}

					// When image hooks are on and every game has a link, gameCount is reset to 0
					// and setup stops.
					if (linked == promo.gameCount && promo.hookImages) {
						promo.gameCount = 0;
						return;
					}

					// An operator entry counts as one more page after the games.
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
						// With image hooks on, index moves forward to the first entry that has a
						// link.
						while (promo.getLink(promo.index) == null) {
							++promo.index;
						}
					}

					// Each colour is parsed as hex; backgrounds default to 0 and text colours to
					// 16777215.
					if ((value = promo.getProp("moregames.color.game.bg")) != null) {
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
			MoreGames promo = moreGames;
			boolean active;
			switch (keyCode) {
				// Key 1 opens the url when one is set and clears the active flag; any other key
				// closes the helper and sets it.
				case 1:
					if (promo.url != null && promo.url.length() != 0) {
						MoreGames.openUrl(promo.url);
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
			MoreGames promo = moreGames;
			// The timer counts down by 35 per tick first; once it is spent, text taller than the
			// view scrolls one pixel per tick.
			if (promo.texts == null || promo.scrollTimer > 0) {
				promo.scrollTimer -= 35;
			} else if (promo.texts.length * Gfx.getFontHeight(1) > promo.viewHeight) {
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
			MoreGames promo = moreGames;
			Gfx.resetClip(g);
			Gfx.fillScreen(g, promo.colors[0]);
			g.setColor(promo.colors[1]);
			if (!promo.locked) {
				if (promo.findProp("moregames.operator.name") != null && promo.index == promo.gameCount) {
					if (promo.usePlatformRequest) {
						Gfx.fillScreen(g, promo.colors[2]);
						g.setColor(promo.colors[3]);
					} else {
						Gfx.fillScreen(g, promo.colors[4]);
						g.setColor(promo.colors[5]);
					}

					if (promo.logo != null) {
						g.drawImage(promo.logo, Gfx.screenWidth, Gfx.screenHeight - promo.imageHeight, 40);
					}
				} else if (promo.logo != null) {
					g.drawImage(promo.logo, Gfx.screenWidth >> 1, 5, 17);
				}
			}

			if (promo.texts != null && promo.texts.length > 0) {
				int height = Gfx.getFontHeight(1);
				int rows = promo.texts.length + 2;
				int lineY = promo.viewY - promo.scroll % height;
				int line = promo.scroll / height % rows;
				g.setClip(promo.viewX, promo.viewY, promo.viewWidth, promo.viewHeight);
				g.setFont(Gfx.getFont(1));

				for (int i = 0; i < rows; i++) {
					if (line < promo.texts.length) {
						Gfx.drawString(g, Gfx.screenWidth >> 1, lineY, promo.texts[line], 1, 17, 0,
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

			// On the operator entry, visiting depends on usePlatformRequest alone.
			if (promo.findProp("moregames.operator.link") != null && promo.index == promo.gameCount) {
				canVisit = promo.usePlatformRequest;
			}

			if (promo.locked && !promo.usePlatformRequest) {
				canVisit = false;
			}

			// With image hooks on, only entries 0 to gameCount that have a link are counted; the
			// side arrows need more than one.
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
				// The image is a strip of frames each sideWidth wide; each clip shows one frame,
				// frame 5 on the left and frame 4 on the right.
				g.setClip(0, 0, promo.sideWidth, Gfx.screenHeight);
				g.drawImage(promo.sideImage, -(5 * promo.sideWidth),
						(Gfx.screenHeight >> 1) - (promo.imageHeight >> 1), 20);
				g.setClip(Gfx.screenWidth - promo.sideWidth, 0, promo.sideWidth, Gfx.screenHeight);
				g.drawImage(promo.sideImage, Gfx.screenWidth - promo.sideWidth - 4 * promo.sideWidth,
						(Gfx.screenHeight >> 1) - (promo.imageHeight >> 1), 20);
			}

			if (canVisit && promo.sideImage != null) {
				// The bottom corners show frame 0 when visiting is possible and frame 1 on the
				// right.
				g.setClip(0, Gfx.screenHeight - promo.imageHeight, promo.sideWidth, promo.imageHeight);
				g.drawImage(promo.sideImage, 0 * promo.sideWidth, Gfx.screenHeight - promo.imageHeight, 20);
			} else if (canVisit && promo.sideImage == null && promo.visitText != null) {
				g.setClip(0, Gfx.screenHeight - promo.imageHeight, Gfx.screenWidth, promo.imageHeight);
				g.drawString(promo.visitText, 0, Gfx.screenHeight, 36);
			}

			if (promo.sideImage != null) {
				g.setClip(Gfx.screenWidth - promo.sideWidth, Gfx.screenHeight - promo.imageHeight,
						promo.sideWidth, promo.imageHeight);
				g.drawImage(promo.sideImage, Gfx.screenWidth - promo.sideWidth - 1 * promo.sideWidth,
						Gfx.screenHeight - promo.imageHeight, 20);
				// With an image strip the text fallback below is not used.
				return;
			}

			if (canVisit && promo.sideImage == null && promo.visitText != null) {
				g.setClip(0, Gfx.screenHeight - promo.imageHeight, Gfx.screenWidth, promo.imageHeight);
				g.drawString(promo.backText, Gfx.screenWidth, Gfx.screenHeight, 40);
			}

		}
	}

	public static boolean isMoreGamesKey(int keyCode) {
		if (moreGames == null) {
			return false;
		}

		boolean handled;
		// The helper handles the key first; otherwise key 8 while active clears the active flag
		// and counts as handled.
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

		MoreGames promo = moreGames;
		// Four zones, each twice sideWidth wide: the left and right middle bands act as keys 3 and
		// 4 and the bottom corners as keys 7 and 8. Example: screen height 320 and imageHeight 40
		// give a middle band from y 120 to 200.
		if (x >= 0 && x <= promo.sideWidth << 1 && y >= (Gfx.screenHeight >> 1) - promo.imageHeight
				&& y <= (Gfx.screenHeight >> 1) + promo.imageHeight) {
			return promo.handleKey(3);
		}

		if (x >= Gfx.screenWidth - (promo.sideWidth << 1) && x <= Gfx.screenWidth
				&& y >= (Gfx.screenHeight >> 1) - promo.imageHeight
				&& y <= (Gfx.screenHeight >> 1) + promo.imageHeight) {
			return promo.handleKey(4);
		}

		if (x >= 0 && x <= promo.sideWidth << 1 && y >= Gfx.screenHeight - (promo.imageHeight << 1)
				&& y <= Gfx.screenHeight) {
			return promo.handleKey(7);
		}

		if (x >= Gfx.screenWidth - (promo.sideWidth << 1) && x <= Gfx.screenWidth
				&& y >= Gfx.screenHeight - (promo.imageHeight << 1) && y <= Gfx.screenHeight) {
			return promo.handleKey(8);
		}

		return false;
	}

}
