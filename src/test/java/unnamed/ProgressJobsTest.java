package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hg.game.Game;
import hg.game.InventoryItem;
import hg.game.InventoryItemCash;
import hg.game.MovingObjectHero;
import hg.game.SaveGameManager;
import hg.menu.Menu;
import hg.menu.item.Button;
import hg.util.Language;
import hg.util.Util;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the game's progress, run on the one MIDlet as a user runs them: the character
 * screen, a map change by an event with its autosave, saving to a slot and loading it through the
 * menus, and the cheat page. The tests run in name order and build on each other's state.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressJobsTest {

    @BeforeClass
    public static void startNewGame() throws InterruptedException {
        Midlet.start();
        pick(3); // welcome page: start
        pick(1); // main menu: new game
        pick(1); // difficulty: normal
        Midlet.waitFor(new Midlet.Condition() {
            public boolean holds() {
                return HG.getCurrentLevel() == 0 && HG.currentMenu() == null && Game.animTime > 500;
            }
        }, 30000);
    }

    /** Selects item index of the top menu and presses fire on it. */
    private static void pick(final int index) throws InterruptedException {
        Midlet.run(new Runnable() {
            public void run() {
                HG.currentMenu().select(index);
            }
        });
        Midlet.key(Midlet.FIRE);
        Midlet.frames(10);
    }

    /**
     * Waits for play to run (its clock moves only then), then closes the messages that play shows
     * (tutorial tips, item pickups) with the right soft key.
     */
    private static void closeMessages() throws InterruptedException {
        final int time = Game.animTime;
        waitFor(new Midlet.Condition() {
            public boolean holds() {
                return Game.animTime > time + 200;
            }
        });
        for (int i = 0; i < 10 && Game.messageOpen; i++) {
            Midlet.key(Midlet.SOFT_RIGHT);
            Midlet.frames(10);
        }
    }

    private static void waitFor(Midlet.Condition condition) throws InterruptedException {
        assertTrue("timed out", Midlet.waitFor(condition, 30000));
    }

    /** From play, the pause page's "main menu" and then a button of the main menu. */
    private static void mainMenu(int button) throws InterruptedException {
        closeMessages();
        Midlet.key(Midlet.SOFT_RIGHT);
        pick(3);
        if (HG.currentMenu().style == 3) {
            pick(3); // the confirmation page: yes
        }
        pick(button);
    }

    @Test
    public void a_characterScreenInstallsAnImplantForCash() throws Exception {
        closeMessages();
        Midlet.run(new Runnable() {
            public void run() {
                Game.heroes.ammoInventory.addItem(new InventoryItemCash(100));
                Game.pendingEvent = 12; // its event opens the implant screen
            }
        });
        waitFor(new Midlet.Condition() {
            public boolean holds() {
                return Game.characterOpen;
            }
        });
        InventoryItem implant = (InventoryItem) Game.heroes.secondaryInventory.items.elementAt(0);
        int cash = Game.heroes.ammoInventory.cashTotal;
        Midlet.key(Midlet.FIRE); // select the first implant of the inventory
        Midlet.key(Midlet.UP); // up to the slot it fits
        Midlet.key(Midlet.FIRE); // the install prompt
        Midlet.key(Midlet.SOFT_LEFT);
        Midlet.key(Midlet.SOFT_LEFT); // its first option: install
        Midlet.frames(5);
        MovingObjectHero hero = Game.heroes.activeHeroes[Game.heroes.selectedIndex];
        assertNotNull("no implant installed", hero.implants[0]);
        assertEquals(implant.typeID, hero.implants[0].typeID);
        assertEquals(cash - hero.implants[0].price, Game.heroes.ammoInventory.cashTotal);
        for (int i = 0; i < 5 && Game.characterOpen; i++) {
            Midlet.key(Midlet.SOFT_RIGHT);
        }
        assertFalse(Game.characterOpen);
    }

    @Test
    public void b_mapChangeByEventAutosavesToSlotZero() throws Exception {
        closeMessages();
        assertEquals("autosave is on by default", 1, HG.getSetting(8));
        Midlet.run(new Runnable() {
            public void run() {
                Game.pendingEvent = 303; // its event sends the heroes to map 3, tile 20, 11
            }
        });
        waitFor(new Midlet.Condition() {
            public boolean holds() {
                return Game.mapId == 3 && HG.getCurrentLevel() == 0 && (SaveGameManager.savedSlotMask & 1) != 0;
            }
        });
        assertEquals(3, SaveGameManager.savedMapIds[0]);
        assertTrue(Util.recordExists(3));
        assertEquals(20, Game.heroes.activeHeroes[0].posX / Game.tileWidth);
    }

    @Test
    public void c_savedSlotLoadsBackFromTheSlotsList() throws Exception {
        closeMessages();
        final MovingObjectHero hero = Game.heroes.activeHeroes[0];
        final int savedX = hero.posX + Game.tileWidth, savedY = hero.posY;
        Midlet.run(new Runnable() {
            public void run() {
                hero.setPosition(savedX, savedY);
            }
        });
        Midlet.key(Midlet.SOFT_RIGHT); // the pause page
        pick(1); // save: the slots page, slots 1 to 3 after a heading
        assertEquals(2, ((Button) HG.currentMenu().getItem(2)).actionArg);
        pick(2);
        waitFor(new Midlet.Condition() {
            public boolean holds() {
                return (SaveGameManager.savedSlotMask & 4) != 0 && SaveGameManager.state == 4;
            }
        });
        Midlet.run(new Runnable() {
            public void run() {
                hero.setPosition(savedX + Game.tileWidth, savedY);
            }
        });
        mainMenu(2); // load: slot 0 after a heading, a spacer and a heading, then slots 1 to 3
        Button slot = (Button) HG.currentMenu().getItem(5);
        assertEquals(2, slot.actionArg);
        assertTrue(slot.label.endsWith(Language.get(3 + 3)));
        pick(5);
        waitFor(new Midlet.Condition() {
            public boolean holds() {
                return HG.currentMenu() == null && Game.heroes.activeHeroes[0].posX == savedX;
            }
        });
        assertEquals(3, Game.mapId);
        assertEquals(savedY, Game.heroes.activeHeroes[0].posY);
    }

    @Test
    public void d_emptySlotIsRefusedAndContinueLoadsTheAutosave() throws Exception {
        mainMenu(2);
        Menu load = HG.currentMenu();
        Button empty = (Button) load.getItem(4);
        assertEquals(1, empty.actionArg);
        assertFalse("an empty slot to load is disabled", empty.enabled);
        pick(4);
        assertTrue("an empty slot loaded", HG.currentMenu() == load);
        Midlet.key(Midlet.SOFT_RIGHT); // back to the main menu
        assertEquals(7, ((Button) HG.currentMenu().getItem(0)).actionId); // continue: load slot 0
        pick(0);
        waitFor(new Midlet.Condition() {
            public boolean holds() {
                return HG.currentMenu() == null && Game.heroes.activeHeroes[0].posX / Game.tileWidth == 20;
            }
        });
        assertEquals(3, Game.mapId);
    }

    @Test
    public void e_cheatPageOpensByItsKeySequenceAndGivesItemsAndSkill() throws Exception {
        cheatPage();
        assertEquals(14, ((Button) HG.currentMenu().getItem(0)).actionId); // the cheat page: items
        int items = Game.heroes.ammoInventory.items.size();
        pick(0);
        assertTrue(HG.currentMenu() == null);
        assertTrue(Game.heroes.ammoInventory.items.size() > items);
        // skill: the heroes walk faster
        MovingObjectHero hero = Game.heroes.activeHeroes[0];
        int speed = hero.speed;
        cheatPage();
        pick(4);
        Midlet.frames(5);
        assertTrue(hero.speed > speed);
        // its last entry ends the game: Expert unlocked, back at the main menu
        cheatPage();
        pick(6);
        assertTrue((SaveGameManager.savedSlotMask & 0x80) != 0);
        assertEquals(Language.get(605), HG.currentMenu().getTitle());
    }

    /** From play, pause and the cheat page's key sequence (HG's constant, one digit key a four-bit group, highest first). */
    private static void cheatPage() throws InterruptedException {
        closeMessages();
        Midlet.key('0'); // pause
        assertTrue(HG.isPaused());
        long sequence = 4474402L;
        int shift = 60;
        while ((sequence >> shift) == 0) {
            shift -= 4;
        }
        for (; shift >= 0; shift -= 4) {
            Midlet.key('0' + (int) (sequence >> shift & 15));
        }
        Midlet.frames(5);
        assertFalse(HG.isPaused());
    }
}
