/*
 * Supplies the game's side of a generic menu: a road-scene background with an accelerating
 * backdrop row and cars in three lanes, page set-up keyed by menu index, margins per menu style,
 * the title bar and frame, scroll and soft-key arrows, and default parameter bytes.
 * updateBackground advances shared static state once per frame from HG.frameTime, and
 * drawBackground renders that same state. Both index vehicleLanes[0] to [2], so it must hold three
 * Vectors before either is called. initMenuItems builds or adjusts a page's items by its index,
 * with addSaveSlotItems reading SaveGameManager's slot mask, times and map ids.
 */
package hg.game;

import hg.menu.Menu;
import hg.menu.item.AbstractItem;
import hg.menu.item.Button;
import hg.menu.item.Spacer;
import hg.menu.item.Text;
import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Language;
import hg.util.Util;
import hg.util.ad.MenuLink;
import hg.util.moregames.MoreGames;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class MenuImpl {
	/**
	 * Y of the scrolling sprite 4 row; it starts at screen height so the row rises into view from
	 * the bottom.
	 */
	private static int backgroundOffset 	= 	Gfx.screenHeight;
	/**
	 * Speed factor in thousandths, where 1000 means one step per 17 ms; updateBackground compounds
	 * it every frame.
	 */
	private static int backgroundSpeed 		= 	1000;
	/**
	 * Milliseconds to wait before the backdrop moves again; it moves only while this is negative,
	 * so from 0 it starts one frame later.
	 */
	private static int resetDelay 			= 	0;
	private static int spawnDelay			= 	0;
	public static Vector vehicleLanes[];	//Lane 2 is drawn behind the roadside, lane 0 is drawn in front of lane 1
	
	public static void updateBackground(Menu menu) {
		if (resetDelay < 0) {
			// Integer division runs first, so frames under 17 ms move nothing: frameTime 34 and
			// speed 1500 give 2 * 1500 / 1000 = 3 pixels.
			backgroundOffset -= ((HG.frameTime / 17) * backgroundSpeed) / 1000;
			// Speed grows by frameTime thousandths each frame, e.g. 1000 * 1050 / 1000 = 1050 at
			// 50 ms, so the row keeps accelerating until it resets.
			backgroundSpeed *= (1000 + HG.frameTime);
			backgroundSpeed /= 1000;
			
			// Once the row is half its height above the top, it jumps back to the bottom, waits
			// 1000 ms plus Util.random(2000), and its speed restarts at 1000.
			if (backgroundOffset < -Gfx.getSpriteHeight(4) / 2) {
				backgroundOffset = Gfx.screenHeight;
				resetDelay = Util.random(2000) + 1000;
				backgroundSpeed = 1000;
			}
		} else {
			resetDelay -= HG.frameTime;
		}
		
		if (spawnDelay <= 0) {
			// r / 2 maps 0–1 to lane 0, 2–3 to lane 1 and 4 to lane 2; every larger r also stays
			// in lane 2.
			int r = Util.random(30);
			int lane = 2;
			
			if (r <= 4) {
				lane = r / 2;
			}
			
			vehicleLanes[lane].addElement(new MenuBackgroundVehicle(lane));
			spawnDelay = 250 + Util.random(1000);
		} else {
			spawnDelay -= HG.frameTime;
		}
		
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < vehicleLanes[i].size(); j++) {
				MenuBackgroundVehicle vehicle = (MenuBackgroundVehicle)vehicleLanes[i].elementAt(j);
				boolean replace = true;
				
				// x is kept in thousandths of a pixel, as the bounds below are scaled by 1000;
				// speed 60000 over a 50 ms frame moves 3000, i.e. 3 pixels.
				vehicle.x += vehicle.direction * vehicle.speed * HG.frameTime / 1000;
				
				// A vehicle is dropped once it is more than half its sprite width past the edge it
				// is heading toward.
				if (vehicle.direction == 1 && vehicle.x > (Gfx.screenWidth + Gfx.getSpriteWidth(vehicle.spriteId) / 2) * 1000 || vehicle.direction == -1 && vehicle.x < (0 - Gfx.getSpriteWidth(vehicle.spriteId) / 2) * 1000) {
					replace = false;
				}
				
				if (replace == false) {
					vehicleLanes[i].removeElementAt(j);
					// Stepping j back keeps the element that slid into slot j from being skipped.
					j--;
				}
			}
		}
	}
	
	public static void initMenuItems(Menu menu, int menuIndex) {
		// Runs for every page before the per-index set-up below.
		MoreGames.initMenu(menu);
		
		switch (menuIndex) {
		case 11:
			menu.addItem(new Text("(c) " + "22-12-2010 14:23:12".substring(6, 10)), 0);
			// The version text is the MIDlet-Version application property.
			menu.addItem(new Text(HG.instance.getAppProperty("MIDlet-Version")), 6);
			break;
			
		case 12:
			// Sound group 1 is selected only when Sound.getLastSound reports a non-zero sound.
			if (Sound.getLastSound() != 0) {
				Sound.selectGroup(1);
			}
			
			// With no slot bit set, item 0 gets action 16398 instead of its own.
			if (SaveGameManager.savedSlotMask == 0) {
				((Button)menu.getItem(0)).actionId = 16398;
			}
			
			MenuLink.initMenu(menu);
			break;
			
		case 13:
			HG.backupSettings();
			break;
			
		case 14:
		case 15:
			// Page 14 first resets difficulty to 1; page 15 keeps the current value, and either
			// way the item whose index equals Game.difficulty is selected.
			if (menuIndex == 14) {
				Game.difficulty = 1;
			}
			
			menu.select(Game.difficulty);
			
			Button button = (Button)menu.getItem(3);
			
			// Bit 7 of savedSlotMask (set when the game is finished) unlocks button 3; the break
			// leaves the switch so the lock below never runs in that case.
			if ((SaveGameManager.savedSlotMask & 0x80) > 0) {
				button.disabled = false;
				
				if (menuIndex == 14) {
					button.setAction(2, 3);
				}
				
				if (menuIndex == 15) {
					button.setAction(12, 3);
				}
				
				break;
			}
			
			button.disabled = true;
			button.actionId = 20507;
			break;
		
		case 16:
		case 17:
		case 18:
			addSaveSlotItems(menu, menuIndex);
			break;
			
		case 19:
			// Button 3 is greyed and sent to page 28 while a hero is still walking; otherwise it
			// keeps the state the menu gave it.
			if (!Game.heroes.allHeroesDone) {
				Button continueButton = (Button)menu.getItem(3);
				continueButton.disabled = true;
				continueButton.actionId = 20508;
			}
			break;
			
		case 22:
			break;
			
		case 23:
			// Each quest adds a styled title, its description and a half-font-height spacer; an
			// empty quest list leaves only what MoreGames added.
			for (int i = 0; i < Game.quests.items.size(); i++) {
				QuestItem questInfo = (QuestItem)Game.quests.items.elementAt(i);
				
				String GroupText = Language.get(questInfo.titleTextId);
				String QuadText = Language.get(questInfo.descTextId);
				
				Text GroupTextItem = new Text(GroupText);
				GroupTextItem.setStyle((byte)2, 16777215, 0);
				menu.addItem(GroupTextItem);
				
				Text QuadTextItem = new Text(QuadText);
				menu.addItem(QuadTextItem);
				
				menu.addItem(new Spacer(Gfx.getFontHeight(1) / 2));
			}
			break;
			
		case 24:
			HG.quit(); 
		}
	}
	
	/**
	 * Type 3 uses the same quarter-screen-height top and bottom margins. Only the default adds
	 * sprite 0's height to marginTop.
	 */
	public static void layoutMenu(Menu menu) {
		switch (menu.style) {
		case 3:
			menu.marginLeft = 20;
			menu.marginRight = 20;
			menu.marginTop = menu.marginBottom = Gfx.screenHeight / 4;
			menu.opaque = false;
			break;
			
		case 4:
		case 5:
			menu.marginLeft = 10;
			menu.marginRight = 10;
			// Styles 4 and 5 leave room at the bottom for sprite 2, which drawScrollArrows draws
			// in the bottom corners.
			menu.marginBottom = Gfx.getSpriteHeight(2) + 8;
			menu.marginTop = (Gfx.getFontHeight(0) + 12);
			break;
			
		default:
			menu.marginLeft = 6;
			menu.marginRight = 6;
			menu.marginBottom = Gfx.getSpriteHeight(2) + 4;
			menu.marginTop = (Gfx.getFontHeight(0) + 8);
			
			// The default style's extra top margin matches drawMenuFrame, which draws sprite 0 at
			// the top and places the title bar below it.
			menu.marginTop += Gfx.getSpriteHeight(0);
		}
	}
	
	public static void adjustMenuItems(Menu menu) {
		switch (menu.style) {
		case 3:
			// Style 3 menus have item 2 selected after adjustment.
			menu.select(2);
			break;
		}
	}
	
	public static void drawBackground(Graphics g, Menu menu) {
		// A strip of sprite 3 is tiled 40 pixels plus its own height above the bottom, and
		// everything above it is refilled so the previous frame is covered.
		int y = Gfx.screenHeight - 40 - Gfx.getSpriteHeight(3);
		
		for (int x = 0; x < Gfx.screenWidth; x += Gfx.getSpriteWidth(3)) {
			Gfx.drawSprite(g, x, y, 3);
		}
		
		g.setColor(1052168);
		g.fillRect(0, 0, Gfx.screenWidth, y);
		
		// The backdrop row follows backgroundOffset as moved by updateBackground.
		y = backgroundOffset;
		
		for (int x = 0; x < Gfx.screenWidth; x += Gfx.getSpriteWidth(4)) {
			Gfx.drawFrame(g, x, y, 4, 0, 6);
		}
		
		int w = Gfx.getSpriteWidth(5);
		
		// Sprite 5 is tiled outward from the centre so two tiles meet exactly there: width 240 and
		// w 60 give x 120, 180, 240 rightward, then 60, 0 leftward.
		for (int x = (Gfx.screenWidth / 2); x < Gfx.screenWidth + w / 2; x += Gfx.getSpriteWidth(5)) {
			Gfx.drawFrame(g, x, Gfx.screenHeight, 5, 0, 33);
		}
		
		for (int x = (Gfx.screenWidth / 2) - w; x > -w / 2; x -= Gfx.getSpriteWidth(5)) {
			Gfx.drawFrame(g, x, Gfx.screenHeight, 5, 0, 33);
		}
		
		// Side columns of sprites 8 and 9 stack upward from above sprite 6's height, stopping
		// before reaching y 0.
		for (int i = Gfx.screenHeight - Gfx.getSpriteHeight(6); i > 0; i -= Gfx.getSpriteHeight(8)) {
			Gfx.drawFrame(g, 0, i, 8, 0, 36);
			Gfx.drawFrame(g, Gfx.screenWidth, i, 9, 0, 40);
		}
		
		y = Gfx.screenHeight - Gfx.getSpriteHeight(5);
		int x = Gfx.getSpriteWidth(6);
		w = Gfx.screenWidth - Gfx.getSpriteWidth(6) - Gfx.getSpriteWidth(7);
		
		int offsetX = 0;
		// Sprite 10 is tiled only between the corner sprites 6 and 7; the clip cuts the last tile
		// so it does not overlap the right corner.
		g.setClip(x, 0, w, y);
		
		for (offsetX = 0; offsetX < w; offsetX += Gfx.getSpriteWidth(10)) {
			Gfx.drawFrame(g, x + offsetX, y, 10, 0, 36);
		}
		
		// The clip is reset before the fill, which covers the area above sprite 10.
		Gfx.resetClip(g);
		g.setColor(1052168);
		
		g.fillRect(x, 0, w, y - Gfx.getSpriteHeight(10));
		
		// Lane 2 is drawn after the backdrop but before the corner sprites, which are drawn over
		// it.
		for (int i = 0; i < vehicleLanes[2].size(); i++) {
			MenuBackgroundVehicle vehicle = (MenuBackgroundVehicle)vehicleLanes[2].elementAt(i);
			
			vehicle.draw(g);
		}
		
		Gfx.drawFrame(g, 0, Gfx.screenHeight, 6, 0, 36);
		Gfx.drawFrame(g, Gfx.screenWidth, Gfx.screenHeight, 7, 0, 40);
		for (int lane = 1; lane >= 0; lane--) {
			for (int i = 0; i < vehicleLanes[lane].size(); i++) {
				MenuBackgroundVehicle vehicle = (MenuBackgroundVehicle)vehicleLanes[lane].elementAt(i);
				vehicle.draw(g);
			}
		}
	}
	
	public static void drawMenuFrame(Graphics g, Menu menu) {
		int x = menu.x + Gfx.getSpriteWidth(1, 3);
		
		String menuTitle = menu.getTitle();
		
		if (menuTitle != null) {
			// Most styles put the title bar below sprite 0; styles 4 and 5 put it at y 0, matching
			// layoutMenu.
			int y = Gfx.getSpriteHeight(0);
			
			if (menu.style == 4 || menu.style == 5) {
				y = 0;
			}
			
			menu.drawTitleBar(
					g,
					x + 1, 
					y, 
					Gfx.screenWidth - (x << 1),
					Gfx.getFontHeight(0) + 10,
					Gfx.getColor(10), 
					Gfx.getColor(11));
		}
		
		switch (menu.style) {
		case 3:
			g.setColor(Gfx.getColor(9));
			// The panel extends 4 pixels past the menu on every side; the outline uses size minus
			// 1 because Graphics.drawRect covers one pixel more than its width and height.
			g.fillRect(menu.x - 4, menu.y - 4, menu.width + 8, menu.height + 8);
			g.setColor(Gfx.getColor(20));
			g.drawRect(menu.x - 4, menu.y - 4, menu.width + 8 - 1, menu.height + 8 - 1);
			break;
		
		case 4:
			g.setColor(Gfx.getColor(9));
			g.fillRect(menu.x - 4, menu.y - 4, menu.width + 8, menu.height + 8);
			g.setColor(Gfx.getColor(20));
			g.drawRect(menu.x - 4, menu.y - 4, menu.width + 8 - 1, menu.height + 8 - 1);
			break;
			
		case 5:
			break;
		
		default:
			Gfx.drawSprite(g, Gfx.screenWidth / 2, 0, 0);
			break;
		}
		
		// Items are painted last so they sit on top of the frame.
		menu.paint(g);
	}
	
	public static void drawScrollArrows(Graphics g, Menu menu) {
		Gfx.resetClip(g);
		
		int leftIndex = menu.getLeftIndex();
		int rightIndex = menu.getRightIndex();
		
		if (menu.hasMoreBelow) {
			// The down arrow, frame 5, sits right of centre and the up arrow, frame 6, left of it,
			// both halfway up sprite 2's height.
			Gfx.drawFrame(g, Gfx.screenWidth / 2 + 4, Gfx.screenHeight - Gfx.getSpriteHeight(2) / 2, 1, 5, 2);
		}
		if (menu.hasMoreAbove) {
			Gfx.drawFrame(g, Gfx.screenWidth / 2 - 4 - Gfx.getSpriteWidth(1), Gfx.screenHeight - Gfx.getSpriteHeight(2) / 2, 1, 6, 2);
		}
		
		// An index of -1 means no soft key on that side; otherwise a sprite 2 corner is drawn with
		// frame leftIndex or rightIndex of sprite 1 centred on it.
		if (leftIndex != -1) {
			Gfx.drawFrame(g, 0, Gfx.screenHeight - Gfx.getSpriteHeight(2), 2, 0, 20);
			Gfx.drawFrame(g, 0 + Gfx.getSpriteWidth(2) / 2, Gfx.screenHeight - Gfx.getSpriteHeight(2) / 2, 1, leftIndex, 3);
		}
		
		if (rightIndex != -1) {
			Gfx.drawFrame(g, Gfx.screenWidth - Gfx.getSpriteWidth(2), Gfx.screenHeight - Gfx.getSpriteHeight(2), 2, 0, 20);
			Gfx.drawFrame(g, Gfx.screenWidth - Gfx.getSpriteWidth(2) / 2, Gfx.screenHeight - Gfx.getSpriteHeight(2) / 2, 1, rightIndex, 3);
		}
	}
	
	public static byte[] createMenuParams() {
		// Only indices 4 to 9 are set; 0 to 3 stay zero.
		byte[] menuParameters = new byte[10];
		
		menuParameters[9] = -1;
		menuParameters[6] = 1;
		menuParameters[8] = 1;
		menuParameters[7] = 0;
		menuParameters[4] = 50;
		menuParameters[5] = 50;
		
		return menuParameters;
	}
	
	public static int getMenuState(Menu menu) {
		// Returns 1 when page 12 is in the menu history, else 2.
		if (!menu.isInHistory(12)) {
			return 2;
		}
		
		return 1;
	}
	
	/**
	 * The /st row of the music a volume change previews: row 0, the menu music, under the main
	 * menu (getMenuState 1), else row 2, the music of play.
	 */
	public static int getMusic(Menu menu) {
		return getMenuState(menu) == 1 ? 0 : 2;
	}
	
	private static void addSaveSlotItems(Menu menu, int menuIndex) {
		// Pages 16 and 17 list slots 0 to 3, page 18 only slots 1 to 3; the page picks the action
		// (8, 7 or 6) and each button passes its slot index.
		int startSlot = 1;
		
		if (menuIndex == 16 || menuIndex == 17) {
			startSlot = 0;
		}
		
		int action = 0;
		
		switch (menuIndex) {
		case 16:
			action = 8;
			break;
			
		case 17:
			action = 7;
			break;
			
		case 18:
			action = 6;
			break;
		}
		
		for (int i = startSlot; i < 4; i++) {
			// Headings 455 and 456 sit before slots 0 and 1, and a spacer after slot 0, so slot 0
			// stands apart from slots 1 to 3.
			if (i == 0) {
				String text = Language.get(455);
				Text TextParagraph = new Text(text);
				TextParagraph.setStyle((byte)2, Gfx.getColor(14), Gfx.getColor(15));
				menu.addItem(TextParagraph);
			}
			
			if (i == 1) {
				String text = Language.get(456);
				Text TextParagraph = new Text(text);
				TextParagraph.setStyle((byte)2, Gfx.getColor(14), Gfx.getColor(15));
				menu.addItem(TextParagraph);
			}
			
			String text;
			
			if ((SaveGameManager.savedSlotMask & 1 << i) > 0) {
				// Time is shown as hours:minutes with two minute digits, then the map name:
				// 3,725,000 ms is 62 minutes, shown as "1:02".
				int minutes = SaveGameManager.savedTimes[i] / 60000;
				
				text = minutes / 60 + ":" + minutes % 60 / 10 + "" + minutes % 10 + " " + Language.get(3 + SaveGameManager.savedMapIds[i]);
				menu.addItem(new Button(text, action, i));
			} else {
				AbstractItem emptySlotText = new Button(Language.get(459), action, i);
				
				// Empty slots stay selectable only on page 18.
				if (menuIndex == 16 || menuIndex == 17) {
					emptySlotText.enabled = false;
				}
				
				menu.addItem(emptySlotText);
			}
			
			if (i == 0) {
				menu.addItem(new Spacer(5));
			}
		}
	}
}
