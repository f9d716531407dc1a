package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hg.game.Game;
import hg.game.GameDesignConst;
import hg.game.GameObjectInteractive;
import hg.game.MovingObjectHero;
import hg.game.MovingObjectINC;
import hg.game.Inventory;
import hg.game.InventoryItem;
import hg.game.InventoryItemWeapon;
import hg.game.SaveGameManager;
import hg.util.Gfx;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The play jobs as a player runs them on the running MIDlet: keys and pointer events go into HG
 * as its canvas sends them, and the tests look at the state of Game and HG. In name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {

    @BeforeClass
    public static void startMidlet() throws InterruptedException {
        Midlet.start();
    }

    /** From the menus, as a player: (Start,) New game, then the difficulty; waits for play. */
    private static void newGame(int difficulty) throws InterruptedException {
        final Object oldMap = Game.map;
        Midlet.run(() -> HG.runAction(4, -1)); // command 4: back to the main menu
        Midlet.frames(5);
        Midlet.choose(16398, -1);
        Midlet.choose(2, difficulty);
        assertTrue("play on a new map", Midlet.waitFor(() -> Game.map != oldMap && HG.getCurrentLevel() == 0
                && HG.currentMenu() == null && Game.animTime > 500, 30000));
    }

    /** Waits until the cursor (screen centre of the map view) stands on this world point. */
    private static void aim(final int x, final int y) throws InterruptedException {
        Game.scrollTargetX = x - Game.cameraX;
        Game.scrollTargetY = y - Game.cameraY;
        assertTrue(Midlet.waitFor(() -> Game.scrollX + Game.cameraX == x && Game.scrollY + Game.cameraY == y, 5000));
        Midlet.frames(2);
    }

    /** A tap, once the last one's input delay has run out (as a player's next tap comes later). */
    private static void tap(int x, int y) throws InterruptedException {
        Midlet.waitFor(() -> Game.inputDelay <= 0, 2000);
        Midlet.pointer(x, y, 2);
        Midlet.pointer(x, y, 1);
        Midlet.frames(2);
    }

    /** A touch zone's bounds (x min, y min, x max, y max) as the last paint set them (read between paints). */
    private static int[] bounds(final int zone) throws Exception {
        final java.lang.reflect.Field bounds = game.TouchZones.class.getDeclaredField("zoneBounds");
        bounds.setAccessible(true);
        final int[][] b = new int[1][];
        Midlet.run(() -> {
            try {
                b[0] = ((int[][]) bounds.get(null))[zone].clone();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        return b[0];
    }

    /** The centre of a touch zone. */
    private static int[] zone(final int zone) throws Exception {
        int[] b = bounds(zone);
        return new int[] { (b[0] + b[2]) / 2, (b[1] + b[3]) / 2 };
    }

    private static MovingObjectHero hero() {
        return Game.heroes.activeHeroes[0];
    }

    @Test
    public void a_newGameAtEachDifficulty() throws Exception {
        Midlet.waitFor(() -> HG.currentMenu() != null, 30000);
        Midlet.choose(16396, -1); // Start on the first page
        for (int d = 0; d < 3; d++) {
            newGame(d);
            assertEquals(d, Game.difficulty);
            assertEquals(GameDesignConst.difficultyValues[d], Game.difficultyValue);
        }
        // Expert is locked (greyed, its page 27 says so) until the game has been finished once
        Midlet.run(() -> HG.runAction(4, -1));
        Midlet.choose(16398, -1);
        Midlet.choose(20507, 3);
        assertEquals(GameDesignConst.difficultyValues[2], Game.difficultyValue);
        assertNotNull(HG.currentMenu());
        SaveGameManager.savedSlotMask |= 0x80; // as the story's end (event -60) sets it
        newGame(3);
        assertEquals(3, Game.difficulty);
    }

    @Test
    public void b_playByKeys() throws Exception {
        newGame(1);
        MovingObjectHero hero = hero();
        int scrollX = Game.scrollX;
        for (int i = 0; i < 4; i++) {
            Midlet.key(Midlet.RIGHT);
        }
        assertTrue("the view scrolls right", Game.scrollX > scrollX);
        // '*' selects the next hero and brings it under the cursor
        Midlet.key('*');
        assertEquals(0, Game.heroes.selectedIndex);
        assertTrue(hero.selected);
        assertTrue(Midlet.waitFor(() -> Math.abs(Game.scrollY + Game.cameraY - (hero().posY - 8)) <= 2, 5000));
        // a move order: the hero walks a path to the tile under the cursor
        aim(hero.posX + 3 * Game.tileWidth, hero.posY);
        final int tx = hero.posX + 3 * Game.tileWidth;
        Midlet.key(Midlet.FIRE);
        assertNotNull(hero.path);
        assertTrue(Midlet.waitFor(() -> hero().path == null && Math.abs(hero().posX - tx) <= 4, 10000));
        // fire on the selected hero opens its options ring; up (its ammo slot) opens the ammo screen
        aim(hero.posX, hero.posY - 8);
        Midlet.key(Midlet.FIRE);
        assertTrue(Game.optionsOpen);
        for (int i = 0; i < 5 && !Midlet.waitFor(() -> !Game.messageOpen, 300); i++) {
            Midlet.key(Midlet.SOFT_RIGHT); // the first-time tip takes the soft key
        }
        Midlet.key(Midlet.UP);
        assertTrue(Game.characterOpen);
        Midlet.key(Midlet.SOFT_RIGHT);
        assertFalse(Game.characterOpen);
        // attack: with a weapon in hand, fire on the enemy until it is hit
        final MovingObjectINC inc = (MovingObjectINC) Game.objects.movingObjects.elementAt(0);
        final int health = inc.healthCurrent;
        hero.weaponItems[0] = new InventoryItemWeapon(0, 1);
        aim(inc.posX, inc.posY - 8);
        Midlet.key(Midlet.FIRE);
        assertEquals(inc, hero.targetObject);
        assertTrue("the enemy is hit", Midlet.waitFor(() -> inc.healthCurrent < health, 15000));
        // a chest: the hero walks to it, opens it and takes what it holds
        final GameObjectInteractive chest = (GameObjectInteractive) Game.objects.interactives.elementAt(0);
        int items = chest.inventory.items.size();
        int held = Game.heroes.ammoInventory.items.size();
        assertTrue(items > 0);
        aim(chest.posX, chest.posY);
        Midlet.key(Midlet.FIRE);
        assertTrue("the chest is opened", Midlet.waitFor(() -> chest.used, 15000));
        assertEquals(0, chest.inventory.items.size());
        assertTrue("its items are taken", Game.heroes.ammoInventory.items.size() > held);
    }

    @Test
    public void c_playByPointer() throws Exception {
        newGame(1);
        MovingObjectHero hero = hero();
        // drag to scroll: the view follows the finger
        int scrollX = Game.scrollX;
        Midlet.pointer(120, 150, 2);
        Midlet.pointer(90, 150, 3);
        Midlet.pointer(60, 150, 3);
        Midlet.pointer(60, 150, 1);
        assertTrue(Midlet.waitFor(() -> Game.scrollX >= scrollX + 55, 3000));
        // a tap on the hero's slot in the HUD selects it and brings it into view
        int[] slot = zone(game.TouchZones.heroZone);
        tap(slot[0], slot[1]);
        assertEquals(0, Game.heroes.selectedIndex);
        assertTrue(Midlet.waitFor(() -> Math.abs(Game.scrollY + Game.cameraY - (hero().posY - 8)) <= 2, 5000));
        // a tap on the selected hero opens its ring; the tip's option is tapped (chosen, then run)
        int hx = hero.posX - Game.scrollX;
        int hy = hero.posY - Game.scrollY + Game.hudHeight - 8;
        tap(hx, hy);
        assertTrue(Game.optionsOpen);
        assertTrue(Midlet.waitFor(() -> Game.messageOpen, 2000));
        for (int i = 0; i < 3 && Game.messageOpen; i++) {
            Midlet.frames(5); // the tip slides in
            int[] option = zone(game.TouchZones.menuZone);
            tap(option[0], option[1]);
        }
        assertFalse(Game.messageOpen);
        assertTrue(Game.optionsOpen);
        // the ring's top slot opens the ammo screen; the right soft key's corner closes it
        int[] tab = zone(game.TouchZones.skillZone);
        tap(tab[0], tab[1]);
        assertTrue(Game.characterOpen);
        int[] back = zone(game.TouchZones.escapeZone);
        tap(back[0], back[1]);
        assertFalse(Game.characterOpen);
        // a tap on a free tile sends the hero there
        final int tx = hero.posX + 2 * Game.tileWidth;
        tap(hx + 2 * Game.tileWidth, hy + 8);
        assertNotNull(hero.path);
        assertTrue(Midlet.waitFor(() -> hero().path == null && Math.abs(hero().posX - tx) <= 4, 10000));
        // the left soft key's corner turns the grid view on and off again, and play goes on
        int[] corner = zone(0);
        tap(corner[0], corner[1]);
        assertTrue(Game.showGrid);
        corner = zone(0);
        tap(corner[0], corner[1]);
        assertFalse(Game.showGrid);
        // drags bring the crate at (12,12) into view; a tap sends the hero to open it
        final GameObjectInteractive crate = (GameObjectInteractive) Game.objects.interactives.elementAt(0);
        for (int i = 0; i < 10; i++) {
            int dx = Math.max(-60, Math.min(60, Gfx.screenWidth / 2 - (crate.posX - Game.scrollX)));
            int dy = Math.max(-60, Math.min(60, Gfx.screenHeight / 2 - (crate.posY - Game.scrollY + Game.hudHeight)));
            if (dx == 0 && dy == 0) {
                break;
            }
            int cx = Gfx.screenWidth / 2, cy = Gfx.screenHeight / 2;
            Midlet.pointer(cx, cy, 2);
            Midlet.pointer(cx + dx / 2, cy + dy / 2, 3);
            Midlet.pointer(cx + dx, cy + dy, 3);
            Midlet.pointer(cx + dx, cy + dy, 1);
            Midlet.frames(10);
        }
        tap(crate.posX - Game.scrollX, crate.posY - Game.scrollY + Game.hudHeight);
        assertTrue(Midlet.waitFor(() -> crate.used, 20000));
        // the ammo screen: its strip shows three cells; a drag brings the crate's weapon, the
        // fourth item, into view, and taps on it and on the first hand equip it
        for (int i = 0; i < 5 && Game.messageOpen; i++) {
            tap(back[0], back[1]); // the pickup messages
        }
        tap(slot[0], slot[1]); // a tap on the selected hero's slot drops the selection, the next selects
        tap(slot[0], slot[1]);
        assertTrue(Midlet.waitFor(() -> Math.abs(Game.scrollY + Game.cameraY - (hero().posY - 8)) <= 2, 5000));
        tap(hero.posX - Game.scrollX, hero.posY - Game.scrollY + Game.hudHeight - 8);
        tap(tab[0], tab[1]);
        assertTrue(Game.characterOpen);
        Inventory pack = Game.heroes.characterScreen.inventory;
        assertEquals(1, ((InventoryItem) pack.items.elementAt(3)).typeID);
        int[] strip = bounds(game.TouchZones.shopZoneA);
        int y = (strip[1] + strip[3]) / 2;
        for (int i = 0; i < 2; i++) {
            Midlet.pointer(strip[2] - 10, y, 2);
            Midlet.pointer(strip[2] - 40, y, 3);
            Midlet.pointer(strip[2] - 70, y, 3);
            Midlet.pointer(strip[2] - 70, y, 1);
        }
        Midlet.frames(40); // the strip glides to its place
        int cell = strip[0] + 3 * 40 - pack.scrollPos;
        assertTrue("the fourth item in view", cell >= strip[0] && cell + 40 <= strip[2]);
        tap(cell + 20, y);
        int[] hand = zone(game.TouchZones.equipZone + 2);
        tap(hand[0], hand[1]);
        assertEquals(1, hero.weaponItems[0].typeID);
    }

    @Test
    public void d_pauseAndResume() throws Exception {
        assertEquals(0, HG.getCurrentLevel());
        // the phone hides the program, then shows it again: the pause screen stays until a key
        Midlet.run(() -> HG.instance.pauseApp());
        Midlet.frames(3);
        assertTrue(HG.isPaused());
        final int time = Game.animTime;
        Midlet.frames(10);
        assertEquals("play stands still", time, Game.animTime);
        Midlet.run(() -> HG.instance.startApp());
        Midlet.frames(3);
        assertTrue(HG.isPaused());
        Midlet.key('0'); // the key the pause screen names
        assertFalse(HG.isPaused());
        assertTrue(Midlet.waitFor(() -> Game.animTime > time, 2000));
        // the pause menu of the right soft key: Resume goes back to play
        for (int i = 0; i < 3 && HG.currentMenu() == null; i++) {
            Midlet.key(Midlet.SOFT_RIGHT); // (a first press sends a showing tip away)
        }
        assertNotNull(HG.currentMenu());
        Midlet.choose(4101, -1);
        assertTrue(Midlet.waitFor(() -> HG.currentMenu() == null, 2000));
    }

    @Test
    public void e_moveOntoABlockedTileIsRefused() throws Exception {
        int bx = -1;
        int by = -1;
        for (int y = 2; y < Game.map.height - 2 && bx < 0; y++) {
            for (int x = 2; x < Game.map.width - 2 && bx < 0; x++) {
                if (Game.map.getCollisionType(x * Game.tileWidth + 16, y * Game.tileWidth + 16) == 1) {
                    bx = x;
                    by = y;
                }
            }
        }
        assertTrue("map 0 has a blocked tile", bx >= 0);
        MovingObjectHero hero = hero();
        int x = hero.posX;
        int y = hero.posY;
        Midlet.key('*');
        aim(bx * Game.tileWidth + 16, by * Game.tileWidth + 16);
        assertEquals("the cursor shows a blocked tile", 1, Game.cursorAction);
        Midlet.key(Midlet.FIRE);
        Midlet.frames(5);
        assertNull(hero.path);
        assertEquals(x, hero.posX);
        assertEquals(y, hero.posY);
    }

    @Test
    public void f_doorAndLockByKeys() throws Exception {
        newGame(1);
        // map 0: a locked chest at (24,12) that needs item 2000, a door at (19..20,6) in the wall
        // of row 6, and behind it the chest at (30,2) that holds item 2000
        GameObjectInteractive door = null;
        GameObjectInteractive locked = null;
        GameObjectInteractive keyChest = null;
        for (int i = 0; i < Game.objects.interactives.size(); i++) {
            GameObjectInteractive o = (GameObjectInteractive) Game.objects.interactives.elementAt(i);
            if (o.spansTiles && o.linkId < 0) {
                door = o;
            } else if (o.heldItem != null) {
                locked = o;
            } else if (o.posX / Game.tileWidth == 30) {
                keyChest = o;
            }
        }
        final GameObjectInteractive lock = locked;
        Midlet.key('*');
        Midlet.aimByKeys(24, 12);
        Midlet.key(Midlet.FIRE);
        assertTrue("the hero tries the lock", Midlet.waitFor(() -> hero().actionTarget == lock, 15000));
        assertTrue(Midlet.waitFor(() -> hero().actionType == 0, 5000));
        assertTrue("it refuses", lock.locked);
        assertFalse(lock.used);

        final GameObjectInteractive theDoor = door;
        Midlet.aimByKeys(19, 6);
        Midlet.key(Midlet.FIRE);
        assertTrue("the door opens", Midlet.waitFor(() -> theDoor.used, 15000));
        // the way-finding graph gains a node below each of its two tiles
        java.lang.reflect.Field nodes = hg.game.NodeManager.class.getDeclaredField("nodes");
        nodes.setAccessible(true);
        for (int column = 19; column <= 20; column++) {
            boolean found = false;
            java.util.Vector all = (java.util.Vector) nodes.get(Game.nodes);
            for (int i = 0; i < all.size(); i++) {
                hg.game.Node node = (hg.game.Node) all.elementAt(i);
                found |= node.posX / Game.tileWidth == column && node.posY / Game.tileWidth == 7;
            }
            assertTrue("a node below column " + column, found);
        }
        final GameObjectInteractive chest = keyChest;
        Midlet.aimByKeys(30, 2);
        Midlet.key(Midlet.FIRE);
        assertTrue("through the door to the chest", Midlet.waitFor(() -> chest.used, 20000));
        assertTrue(hero().posY < 6 * Game.tileWidth);
        Midlet.aimByKeys(24, 12);
        Midlet.key(Midlet.FIRE);
        assertTrue("the item opens the lock", Midlet.waitFor(() -> lock.used, 20000));
        for (int i = 0; i < Game.heroes.ammoInventory.items.size(); i++) {
            assertTrue("the item is used up", ((InventoryItem) Game.heroes.ammoInventory.items.elementAt(i)).typeID != 2000);
        }
        // the switch pans to its linked door; when the pan ends the view stands on the switch again
        Midlet.aimByKeys(6, 16);
        Midlet.key(Midlet.FIRE);
        assertTrue("the switch pans", Midlet.waitFor(() -> Game.camera != null, 20000));
        assertTrue(Midlet.waitFor(() -> Game.camera == null, 10000));
        assertTrue("the view comes back", Midlet.waitFor(() -> Game.scrollX == Game.scrollTargetX
                && Game.scrollY == Game.scrollTargetY
                && Math.abs((Game.scrollX + Game.cameraX) / Game.tileWidth - 6) <= 1
                && Math.abs((Game.scrollY + Game.cameraY) / Game.tileWidth - 16) <= 1, 5000));
    }
}
