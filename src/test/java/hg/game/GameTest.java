package hg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hg.util.EmulatorTestSupport;
import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.HG;

/**
 * Rules of hg.game played through Game: a new game on map 0 is built by Game.startPlay as the
 * loader does, play is entered through HG's stage command, and each frame is one Game.update.
 */
public class GameTest {

	@Before
	public void startNewGame() {
		EmulatorTestSupport.start();
		Gfx.screenWidth = 240;
		Gfx.screenHeight = 320;
		Game.startPlay(0, 0);
		HG.runAction(Game.startPlay(1, 0), -1);
		HG.frameTime = 50;
	}

	private static void frames(int n) {
		for (int i = 0; i < n; i++) {
			Game.update();
		}
	}

	/** Centre pixel of a tile. */
	private static int centre(int tile) {
		return tile * Game.tileWidth + Game.tileWidth / 2;
	}

	/** Points the cursor at a world position and presses fire there, as the fire key does. */
	private static void tapAt(int worldX, int worldY) {
		Game.updateCursor(worldX - Game.scrollX, worldY - Game.scrollY);
		Game.onTap(worldX - Game.scrollX, worldY - Game.scrollY);
	}

	private static MovingObjectHero hero() {
		return Game.heroes.activeHeroes[0];
	}

	@Test
	public void heroOrderedToATileWalksTheFoundPathAroundABlockedTile() {
		// a blocked tile with free tiles left and right of it, below the wall of row 6
		int bx = -1, by = -1;
		for (int y = 8; y < Game.map.height - 2 && bx < 0; y++) {
			for (int x = 2; x < Game.map.width - 2 && bx < 0; x++) {
				if (!Game.map.canMoveThrough(centre(x), centre(y), false, false)
						&& Game.map.canMoveThrough(centre(x - 1), centre(y), false, false)
						&& Game.map.canMoveThrough(centre(x + 1), centre(y), false, false)) {
					bx = x;
					by = y;
				}
			}
		}
		assertTrue("map 0 has a blocked tile", bx >= 0);
		MovingObjectHero hero = hero();
		hero.setPosition(centre(bx - 1), centre(by));
		int tx = centre(bx + 1);
		int ty = centre(by);

		tapAt(tx, ty);

		assertNotNull(hero.path);
		Path2D expected = Game.nodes.findPath(hero, tx, ty);
		assertEquals(expected.points.size(), hero.path.points.size());
		for (int i = 0; i < expected.points.size(); i++) {
			Vector2D e = (Vector2D) expected.points.elementAt(i);
			Vector2D p = (Vector2D) hero.path.points.elementAt(i);
			assertEquals(e.x, p.x);
			assertEquals(e.y, p.y);
		}
		// not the straight line: the path bends around the blocked tile
		assertTrue(hero.path.points.size() > 2);

		boolean[] reached = new boolean[expected.points.size()];
		for (int f = 0; f < 400; f++) {
			frames(1);
			assertFalse("hero entered the blocked tile", hero.posX / Game.tileWidth == bx
					&& hero.posY / Game.tileWidth == by);
			for (int i = 0; i < reached.length; i++) {
				Vector2D p = (Vector2D) expected.points.elementAt(i);
				if (Math.abs(hero.posX - p.x) <= 4 && Math.abs(hero.posY - p.y) <= 4) {
					reached[i] = true;
				}
			}
		}
		for (int i = 0; i < reached.length; i++) {
			assertTrue("passed path point " + i, reached[i]);
		}
		assertEquals(bx + 1, hero.posX / Game.tileWidth);
		assertEquals(by, hero.posY / Game.tileWidth);
	}

	@Test
	public void heroAttackingAnIncHitsItUntilItDies() {
		MovingObjectINC inc = (MovingObjectINC) Game.objects.movingObjects.elementAt(0);
		MovingObjectHero hero = hero();
		hero.weaponItems[0] = new InventoryItemWeapon(0, 1);
		hero.setPosition(inc.posX - 3 * Game.tileWidth, inc.posY);
		int full = inc.healthCurrent;
		int kills = Game.killCounts.getKillCount(inc.typeId);

		assertTrue("alive at start", full > 0 && !inc.isDead);

		tapAt(inc.posX, inc.posY - 8);
		assertEquals(inc, hero.targetObject);

		int hitFrame = -1;
		int deathFrame = -1;
		for (int f = 0; f < 2000 && deathFrame < 0; f++) {
			frames(1);
			if (hitFrame < 0 && inc.healthCurrent < full) {
				hitFrame = f;
			}
			if (inc.isDead) {
				deathFrame = f;
			}
		}
		assertTrue("hit", hitFrame >= 0);
		assertTrue("dead", deathFrame >= 0);
		assertTrue("a hit that does not kill comes first", hitFrame < deathFrame);
		assertEquals(kills + 1, Game.killCounts.getKillCount(inc.typeId));
	}

	@Test
	public void areaTriggerRunsItsEventWhenAHeroStepsIn() {
		AreaTrigger trigger = Game.areaTriggers.triggers[0];
		int ix = -1, iy = -1;
		for (int y = 0; y < Game.map.height && ix < 0; y++) {
			for (int x = 0; x < Game.map.width && ix < 0; x++) {
				if (trigger.contains(centre(x), centre(y))) {
					ix = x;
					iy = y;
				}
			}
		}
		assertTrue(ix >= 0);
		MovingObjectHero hero = hero();
		tapAt(centre(ix), centre(iy));
		int frame = -1;
		for (int f = 0; f < 2000 && frame < 0; f++) {
			boolean inside = trigger.contains(hero.posX, hero.posY);
			frames(1);
			if (Game.pendingDialog == 4) {
				frame = f;
				assertFalse("fired only on entry", inside);
				assertTrue(trigger.contains(hero.posX, hero.posY));
			}
		}
		assertTrue("event 4 ran", frame >= 0);
		assertFalse(trigger.pending);
		assertTrue(Game.gameTriggers.pendingDialogIds.contains(new Integer(150)));
	}

	@Test
	public void questCompletesOnceItsItemIsHeld() {
		int points = hero().strength;
		Game.quests.startQuest(13);
		frames(1);
		assertEquals(1, Game.quests.items.size());
		assertEquals(13, ((QuestItem) Game.quests.items.elementAt(0)).questId);
		assertEquals(points, hero().strength);

		Game.heroes.ammoInventory.addItem(new InventoryItemQuest(2006, 1));
		frames(1);
		// paid and removed; its event (30) starts the follow-up quest 14
		assertEquals(points + 250, hero().strength);
		assertEquals(1, Game.quests.items.size());
		assertEquals(14, ((QuestItem) Game.quests.items.elementAt(0)).questId);
	}

	@Test
	public void buyingFromATradeMovesTheItemAndTheCash() {
		Game.heroes.ammoInventory.addItem(new InventoryItemCash(900));
		Game.heroes.openCharacterScreen(1);
		HeroCharacterScreen screen = Game.heroes.characterScreen;
		Trade trade = null;
		for (int i = 0; i < Game.trading.trades.size(); i++) {
			if (((Trade) Game.trading.trades.elementAt(i)).tradeId == 1) {
				trade = (Trade) Game.trading.trades.elementAt(i);
			}
		}
		InventoryItem stock = (InventoryItem) trade.inventory.items.elementAt(4);
		int stockCount = trade.inventory.items.size();
		int cash = Game.heroes.ammoInventory.cashTotal;
		int price = stock.level * 100 * stock.amount / 10000;

		// up: from the inventory strip to the trade grid (cell 10), then left and up to cell 4,
		// a one-off stock item (priced stock stays on sale)
		press(2);
		press(3);
		press(3);
		press(2);
		assertEquals(7, screen.section);
		assertEquals(4, screen.index);
		press(6); // select the cell
		press(6); // confirm: the price prompt opens
		assertTrue(Game.messageOpen);
		press(7); // highlight the options
		press(7); // run the first option: buy
		assertEquals(cash - price, Game.heroes.ammoInventory.cashTotal);
		assertTrue(Game.heroes.ammoInventory.hasQuantity(stock));
		assertEquals(stockCount - 1, trade.inventory.items.size());
	}

	private static void press(int key) {
		Game.handleKey(key);
		Game.onKeyReleased();
		frames(1);
	}

	@Test
	public void gameSavedToASlotLoadsBackTheSameState() {
		MovingObjectHero hero = hero();
		hero.setPosition(centre(5), centre(7));
		Game.heroes.ammoInventory.addItem(new InventoryItemWeapon(13, 1));
		Game.heroes.ammoInventory.addItem(new InventoryItemCash(77));
		Game.gameTriggers.set(120);
		Game.quests.startQuest(13);
		int items = Game.heroes.ammoInventory.items.size();
		int cash = Game.heroes.ammoInventory.cashTotal;

		int heroId = hero.heroId;
		// a hero with a companion (the unit that spotted it), and a trade holding a sold item
		// whose id is that of a later trade
		hero.companion = (MovingObjectINC) Game.objects.movingObjects.elementAt(0);
		hero.energy = 1234;
		Trade first = (Trade) Game.trading.trades.elementAt(0);
		Trade second = (Trade) Game.trading.trades.elementAt(1);
		first.item = new InventoryItemWeapon(second.tradeId, 1);
		int[] secondBits = (int[]) second.bits.clone();

		Util.deleteRecord(6);
		Game.handleMenuCommand(6, 1); // menu command: save to slot 1
		// only armed: the prompt shows first, nothing is written yet
		assertEquals(1, SaveGameManager.state);
		assertFalse(Util.recordExists(6));
		// HG's frame loop takes the armed save to state 3 and writes it
		SaveGameManager.state = 3;
		assertTrue(SaveGameManager.saveGame(SaveGameManager.slot));

		Game.startPlay(1, 0); // a new game changes everything
		assertFalse(Game.gameTriggers.isSet(120));

		Game.handleMenuCommand(7, 1); // menu command: load slot 1
		HG.runAction(Game.startPlay(2, 0), -1);

		hero = hero();
		assertEquals(1, Game.heroes.activeCount);
		assertEquals(heroId, hero.heroId);
		assertEquals(centre(5), hero.posX);
		assertEquals(centre(7), hero.posY);
		assertEquals(items, Game.heroes.ammoInventory.items.size());
		assertEquals(cash, Game.heroes.ammoInventory.cashTotal);
		assertTrue(Game.heroes.ammoInventory.hasQuantity(new InventoryItemWeapon(13, 1)));
		assertTrue(Game.gameTriggers.isSet(120));
		assertEquals(1, Game.quests.items.size());
		assertEquals(13, ((QuestItem) Game.quests.items.elementAt(0)).questId);
		assertEquals(1234, hero.energy);
		first = (Trade) Game.trading.trades.elementAt(0);
		second = (Trade) Game.trading.trades.elementAt(1);
		assertEquals(second.tradeId, first.item.typeID);
		for (int i = 0; i < secondBits.length; i++) {
			assertEquals(secondBits[i], second.bits[i]);
		}
	}

	@Test
	public void cellsOffTheMapBeyondItsBorderRingAreBlockedAndSpansStopAtTheEdge() {
		BasicMap map = Game.map;
		assertEquals(2, map.getWalkability(-1, map.height + 3));
		assertEquals(2, map.getWalkability(map.width, -4));
		assertEquals(2, map.getWalkability(-4, -1));
		assertEquals(2, map.getWalkability(map.width + 2, map.height));
		assertEquals(2, map.getWalkability(-1, -1));
		// a spanning object that reaches the last column
		int row = 30;
		map.tiles[map.width - 2][row] = 72;
		map.tiles[map.width - 1][row] = 72;
		Vector2D span = GameObjectInteractive.findSpan(map, centre(map.width - 2), centre(row));
		assertEquals(map.width - 2, span.x);
		assertEquals(map.width - 1, span.y);
	}

	@Test(timeout = 10000)
	public void eventJumpRunsItsTargetScriptFromTheFirstCommand() {
		// event 302 moves the party to tile (9,24) of map 0
		int mask = new EventQueue(new int[] { 0, -50, 302 }, 1, 0, 0).execute();
		assertTrue((mask & 2) != 0);
		assertEquals(centre(9), hero().posX);
		assertTrue(Math.abs(hero().posY - centre(24)) < Game.tileWidth);
	}

	@Test
	public void removingTheSelectedLastHeroMovesTheSelectionOn() {
		int id = hero().heroId == 1 ? 2 : 1;
		assertNotNull(Game.heroes.spawnHero(id, hero().posX + Game.tileWidth, hero().posY));
		Game.heroes.selectedIndex = 0;
		Game.heroes.selectHero(0);
		Game.heroes.cycleSelection();
		assertEquals(1, Game.heroes.selectedIndex);

		Game.heroes.removeHero(id);
		assertEquals(1, Game.heroes.activeCount);
		// past the last hero the selection takes all of them
		assertEquals(-1, Game.heroes.selectedIndex);
		assertTrue(hero().selected);
	}

	@Test
	public void cashOntoAPartlyFilledStackLeavesBothTotalsRight() {
		Inventory source = new Inventory(true, true, null);
		source.addItem(new InventoryItemCash(100));
		Inventory target = new Inventory(true, true, null);
		target.addItem(new InventoryItemCash(950));

		target.transferFrom(source);
		assertEquals(0, source.cashTotal);
		assertEquals(1050, target.cashTotal);
	}

	@Test
	public void switchableImplantComesOnWhenApplied() {
		MovingObjectHero hero = hero();
		hero.implantActive[1] = false;
		hero.implants[1] = new InventoryItemImplants(10012);
		hero.implants[1].applyEffect(hero);
		assertTrue(hero.implantActive[1]);
	}

	@Test
	public void messageReachingAboveTheScreenPutsBackTheCallersClip() {
		Game.messages.addMessage(0);
		Game.messages.addText("a line of text", 2);
		Message message = Game.messages.messages[Game.messages.currentIndex];
		message.y = -30;
		Graphics g = Image.createImage(Gfx.screenWidth, Gfx.screenHeight).getGraphics();
		message.paint(g);
		assertEquals(0, g.getClipX());
		assertEquals(0, g.getClipY());
		assertEquals(Gfx.screenHeight, g.getClipHeight());
	}

	@Test
	public void routeOfPointsWithNoClearLineBetweenThemIsStillBuilt() {
		// (5,3) lies in the left room, closed by the wall of row 6; (20,10) outside it
		assertFalse(Game.nodes.hasClearLine(centre(5), centre(3), centre(20), centre(10), true));
		Game.wayPoints.pointlist[6].addElement(new WayPoint(centre(5), centre(3)));
		Game.wayPoints.pointlist[6].addElement(new WayPoint(centre(20), centre(10)));
		Game.wayPoints.buildRoutes();
		assertEquals(2, Game.wayPoints.routes[6].length);
		assertEquals(centre(20), Game.wayPoints.routes[6][1].x);
	}

	@Test
	public void animatedObjectsRunTheirTimersAndWrap() {
		GameObjectInteractive chest = (GameObjectInteractive) Game.objects.interactives.elementAt(0);
		assertTrue(chest.animDelay > 0);
		frames(3);
		assertEquals(150, chest.animTimer);
		frames(200);
		assertTrue(chest.animTimer > 0);
		assertTrue(chest.animTimer < 10000);
	}

	@Test
	public void shotsWithNoFlightTimeOrNoReachLandAtOnce() {
		MovingObjectINC inc = (MovingObjectINC) Game.objects.movingObjects.elementAt(0);
		// a mine's blast (weapon type 75) on a target where it stands
		GameObjectMine mine = new GameObjectMine(0, 1100, hero());
		mine.setPosition(inc.posX, inc.posY);
		GameObjectShots blast = new GameObjectShots(mine.posX, mine.posY, 0, mine, inc, 0, 6);
		blast.update();
		assertEquals(0, blast.timeLeft);
		// a hero with a special item in hand fires it at a unit
		MovingObjectHero hero = hero();
		hero.weaponItems[0] = new InventoryItemSpecial(1100, 1);
		hero.selectedItemIndex = 0;
		assertTrue(ProjectileManager.fire(hero.posX, hero.posY, 0, hero, inc, 10, 6));
		frames(2);
	}
}
