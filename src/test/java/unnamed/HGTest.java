package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hg.game.Game;
import hg.menu.Menu;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, loaded by the system class loader so the test
 * sees the same HG and Game: the start (splash, first load) reaches the main menu, and a new game
 * from there reaches play on map 0. The tests run in name order on the one running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HGTest {

    @BeforeClass
    public static void startMidlet() throws InterruptedException {
        Midlet.start();
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void a_startReachesMainMenu() throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return HG.currentMenu() != null;
            }
        }, 30000);
        Menu menu = HG.currentMenu();
        assertNotNull("no menu after the start", menu);
        assertTrue("menu page 21 is empty", menu.getItemCount() > 0);
        assertTrue(HG.gameStarted);
        assertNull(HG.getSplashImage());
    }

    @Test
    public void b_newGameReachesPlayOnMapZero() throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return HG.currentMenu() != null;
            }
        }, 30000);
        // Menu command 2 (difficulty 1, then new game), run on the MIDlet's thread as a menu
        // button would run it.
        Display.getDisplay(HG.instance).callSerially(new Runnable() {
            public void run() {
                HG.runAction(2, 1);
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return HG.getCurrentLevel() == 0 && Game.animTime > 0;
            }
        }, 30000);
        assertEquals(0, HG.getCurrentLevel());
        assertNull(HG.currentMenu());
        assertEquals(0, Game.mapId);
        assertNotNull(Game.map);
        final int time = Game.animTime;
        waitFor(new Condition() {
            public boolean holds() {
                return Game.animTime > time + 200;
            }
        }, 10000);
        assertTrue("play does not run", Game.animTime > time + 200);
    }
}
