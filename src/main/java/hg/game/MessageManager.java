/*
 * Keeps up to five on-screen message boxes and fills the current one with entries. addMessage
 * picks a slot and sets currentIndex, and every add method then writes into that slot, so a
 * message must exist before text, items or options are added. Each entry appends a child to the
 * box's children vector and a matching int style array to elementStyles, where index 1 holds the
 * entry width and index 2 its height. The box's contentSize and its widest width (itemCount) grow
 * to match. Each add method ends in updateLayout, which recomputes the visible height and the
 * vertical scroll offset.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Language;

public class MessageManager {
	public Message[] messages = new Message[5]; // Maximum number of simultaneous messages allowed.
	/**
	 * Slot that every add method writes into; set only by addMessage.
	 */
	public int currentIndex;
	/**
	 * Slot of the message that last received an option, recorded by addOption and addSellOption.
	 */
	public int lastOptionIndex;
	public boolean active = false;
		
	/**
	 * Type given to the last addMessage call; shiftOthers acts only when it is 0.
	 */
	private int messageType;
	
	/**
	 * Style templates picked by addText's styleIndex: column 3 selects the font, and columns 1 and
	 * 2 are overwritten with width and line height in each copy. Rows 1 and 3 are never filled and
	 * stay all zero.
	 */
	public static int[][] styleTable;
	private static int[] defaultStyle;
	
	private static int[][] layoutTable;
	private static int[] bufferRow;
		
	/**
	 * The tables are static but reallocated here, so constructing another manager resets them for
	 * every user.
	 */
	public MessageManager() {
		styleTable = new int[8][7];
		defaultStyle = new int[6];
		heroSlots = new int[3];
		layoutTable = new int[8][9];
		
		styleTable[0][0] = 20;
		styleTable[0][1] = 32;
		styleTable[0][2] = 0;
		styleTable[0][3] = 1;
		styleTable[0][4] = 0;
		styleTable[0][5] = 16777215;
		styleTable[0][6] = 8421631;
		
		styleTable[2][0] = 17;
		styleTable[2][1] = 32; 
		styleTable[2][2] = 0; 
		styleTable[2][3] = 1; 
		styleTable[2][4] = 0; 
		styleTable[2][5] = 16777215;
		styleTable[2][6] = 8421631; 
		
		styleTable[4][0] = 20;
		styleTable[4][1] = 32; 
		styleTable[4][2] = 0; 
		styleTable[4][3] = 1; 
		styleTable[4][4] = 0; 
		styleTable[4][5] = 10526880;
		styleTable[4][6] = 8421631; 
		
		styleTable[5][0] = 17;
		styleTable[5][1] = 32; 
		styleTable[5][2] = 0; 
		styleTable[5][3] = 1; 
		styleTable[5][4] = 0; 
		styleTable[5][5] = 10526880;
		styleTable[5][6] = 8421631; 
		
		styleTable[6][0] = 20;
		styleTable[6][1] = 32; 
		styleTable[6][2] = 0; 
		styleTable[6][3] = 2; 
		styleTable[6][4] = 0; 
		styleTable[6][5] = 10526880;
		styleTable[6][6] = 8421631; 
		
		styleTable[7][0] = 17;
		styleTable[7][1] = 32; 
		styleTable[7][2] = 0; 
		styleTable[7][3] = 2; 
		styleTable[7][4] = 0; 
		styleTable[7][5] = 16777215;
		styleTable[7][6] = 8421631; 
		
		defaultStyle[0] = 17;
		defaultStyle[5] = 0; 
		defaultStyle[5] = 0; 
		defaultStyle[3] = 0; 
		
		layoutTable[0][0] = 20;
		layoutTable[0][1] = 32; 
		layoutTable[0][2] = 0; 
		layoutTable[0][3] = 1; 
		layoutTable[0][4] = 0; 
		layoutTable[0][5] = 16777215;
		layoutTable[0][6] = 8421631; 
		layoutTable[0][7] = 0; 
		layoutTable[0][8] = 4; 
		
		layoutTable[4][0] = 20;
		layoutTable[4][1] = 32; 
		layoutTable[4][2] = 0; 
		layoutTable[4][3] = 1; 
		layoutTable[4][4] = 0; 
		layoutTable[4][5] = 10526880;
		layoutTable[4][6] = 8421631; 

		layoutTable[5][0] = 17;
		layoutTable[5][1] = 32; 
		layoutTable[5][2] = 0; 
		layoutTable[5][3] = 1; 
		layoutTable[5][4] = 0; 
		layoutTable[5][5] = 10526880;
		layoutTable[5][6] = 8421631; 
		
		bufferRow = new int[6];
		
	}
	
	/**
	 * Only types 0 and 1 create a message; any other type just records messageType and leaves the
	 * chosen slot as it was.
	 */
	public final void addMessage(int i) {
		currentIndex = 0;
		messageType = i;
				
		// Each null slot found becomes currentIndex. Type 0 stops at the first free slot, while
		// other types keep scanning, so the last free slot wins. With no free slot, currentIndex
		// stays 0 and slot 0 is replaced.
		for (int c = 0; c < 5; c++) {
			if (messages[c] == null) {
				currentIndex = c;
				if (i == 0) { c = 5; }
			}
		}
		
		// Type 0 starts at the bottom edge of the screen; updateLayout then gives it a negative
		// scrollY so it rises into view.
		if (i == 0) { messages[currentIndex] = new Message(0, Gfx.screenHeight, Gfx.screenWidth, messageType); }
		// Type 1 is vertically centred in the area above the HUD. It starts one screen width to
		// the right, with scrollX cancelling that offset.
		if (i == 1) { messages[currentIndex] = new Message(Gfx.screenWidth, (Gfx.screenHeight - 40 + Game.hudHeight) / 2, Gfx.screenWidth, messageType); messages[currentIndex].scrollX = -Gfx.screenWidth; }
		
	}
	
	/**
	 * Pushes every other type-0 message up by the new message's height. Example: viewSize 40 and
	 * padding 4 move each of them 40 + 1 + 8 = 49 upward.
	 */
	public final void shiftOthers () {
		if (messageType == 0) {
			for (int i = 0; i < 5; i++) {
				if (messages[i] != null && i != currentIndex) { 
					if (messages[i].type == 0) { messages[i].scrollY -= messages[currentIndex].box.viewSize + 1 + 2 * messages[currentIndex].padding; }
				}
			}
		}
		
	}
	
	public final void updateLayout() {
		// The visible height is the content height capped by the message's contentY.
		messages[currentIndex].box.viewSize = Math.min(messages[currentIndex].box.contentSize, messages[currentIndex].contentY);
		// Example: viewSize 60 with padding 5 gives scrollY -70 for type 0 and -35 for type 1.
		if (messages[currentIndex].type == 0) { messages[currentIndex].scrollY = -(messages[currentIndex].box.viewSize + 2 * messages[currentIndex].padding); }
		if (messages[currentIndex].type == 1) { messages[currentIndex].scrollY = -(messages[currentIndex].box.viewSize + 2 * messages[currentIndex].padding) / 2; }
	}

	public final void addText(String s, int styleIndex, int i) {
		// Copying the row keeps the per-entry width and height writes out of the shared static
		// table. All lines from one call share this one copy.
		int[] style = new int[styleTable[styleIndex].length];
		
		for (int c = 0; c < styleTable[styleIndex].length; c++) {
			style[c] = styleTable[styleIndex][c];
		}

		Smartbox box = messages[currentIndex].box;
		int lineHeight = Gfx.getFontHeight(style[3]);
		int border = Gfx.getBorderWidth(box.arrowSprite);
		
		// Wrap the text to the box width, one element per line
		String[] lines = Language.wrapText(s, Gfx.getFont(style[3]), box.origin - border);
		int width;
		// The entry width is the full box origin, not the width of the wrapped text.
		style[1] = width = box.origin;
		style[2] = lineHeight;
		
		// Each wrapped line is a separate child. Example: three lines at lineHeight 12 add 36 to
		// contentSize.
		for (int c = 0; c < lines.length; c++) {
			box.children.addElement(lines[c]);
			box.elementStyles.addElement(style);
			box.contentSize += lineHeight;
		}
		
		box.itemCount = Math.max(box.itemCount, width);
		messages[currentIndex].extendTime(i);
		updateLayout();
	}

	/**
	 * Uses a 500 time-unit display extension.
	 */
	public final void addText(String s, int styleIndex) {
		addText(s, styleIndex, 500);
	}

	/**
	 * Appends localized string 474 followed by ": " in style 2 to whichever message Game.messages
	 * currently targets.
	 */
	public static void showWarning() {
		Game.messages.addText(Language.get(474) + ": ", 2);
	}

	public final void addByteEntry() {
		// bufferRow is never filled, so this style is all zeros apart from the width and height
		// set below.
		int[] style = copyArray(bufferRow);
		
		Smartbox box = messages[currentIndex].box;
		// Adds a fixed 8-unit spacer entry with width 1; unlike the other entries it does not
		// extend the display time.
		Byte spacer = new Byte((byte) 8);
		byte height = spacer.byteValue();
		style[1] = 1;
		style[2] = height;
		box.children.addElement(new Byte(spacer.byteValue()));
		box.elementStyles.addElement(style);
		box.itemCount = Math.max(box.itemCount, 1);
		box.contentSize += height;
		updateLayout();
	}

	public final void addInventory(Inventory inventory) {
		int[] style = copyArray(MessageManager.heroSlots);
		
		// Builds a separate Inventory and fills it with each item's copy() result, so the box
		// holds its own list of items.
		Inventory copy = new Inventory(inventory.canGive, inventory.canReceive, inventory);
		for (int c = 0; c < inventory.items.size(); c++) {
			copy.addItem(((InventoryItem) inventory.items.elementAt(c)).copy());
		}
		
		Smartbox box = messages[currentIndex].box;
		// Each item takes 41 units of width in a 42-unit-high row. Example: 4 items give width 164
		// and a 2000-unit time extension, and an empty inventory adds width 0 and no time.
		int width = 41 * copy.items.size();
		style[1] = width;
		style[2] = 42;
		box.children.addElement(copy);
		box.elementStyles.addElement(style);
		box.itemCount = Math.max(box.itemCount, width);
		box.contentSize += 42;
		messages[currentIndex].extendTime(copy.items.size() * 500);
		updateLayout();
	}

	public final void addItem(InventoryItem item) {
		int[] style = copyArray(MessageManager.heroSlots);
		InventoryItem copy = item.copy();
		
		Smartbox box = messages[currentIndex].box;
		// A single item uses a fixed 40 by 42 cell.
		style[1] = 40;
		style[2] = 42;
		box.children.addElement(copy);
		box.elementStyles.addElement(style);
		box.itemCount = Math.max(box.itemCount, 40);
		box.contentSize += 42;
		messages[currentIndex].extendTime(500);
		updateLayout();
	}
	
	public final void addOption(Object target, int action) {
		// Icon and parameter arguments of -1 let MessageOption choose its default icon from the
		// action.
		MessageOption option = new MessageOption(target, messages[currentIndex], action, -1, -1, -1);
		messages[currentIndex].options.addElement(option);
		
		updateLayout();
		
		// Raises the global flag that a message with options is open.
		Game.messageOpen = true;
		lastOptionIndex = currentIndex;		
	}
	
	/**
	 * Adds a sell option for quantity units: MessageOption passes quantity to sellToTrader and uses
	 * it as priority when it is positive.
	 */
	public final void addSellOption(Object target, int quantity) {
		MessageOption option = new MessageOption(target, messages[currentIndex], MessageOption.SELL, quantity, -1, -1);
		messages[currentIndex].options.addElement(option);
		
		updateLayout();
		
		Game.messageOpen = true;
		lastOptionIndex = currentIndex;		
	}
	
	/**
	 * Zero-filled style template for inventory and item entries, allocated by the constructor.
	 */
	private static int[] heroSlots;
	
	// Array copy function
	public static int[] copyArray(int[] a) {
		// A null argument throws NullPointerException at a.length, and an empty array gives an
		// empty copy.
		int[] b = new int[a.length];
		
		for (int c = 0; c < a.length; c++) {
			b[c] = a[c];
		}
		
		return b;
	}
	
}
