package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import hg.game.Game;
import hg.menu.IMenuItem;
import hg.menu.item.Button;

/**
 * Test driver: runs the MIDlet once per test JVM in MicroEmulator's headless mode, loaded by the
 * system class loader so tests see the same HG and Game, and hands it keys and pointer events
 * as its canvas (hg.HGCanvas) does. Job tests call start() first; they share the one running MIDlet.
 */
public final class Midlet {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started = false;

    public interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet (once) and waits until the start has reached a menu. */
    public static synchronized void start() throws InterruptedException {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            // hg.jad hands the MIDlet its properties (MIDlet-Version) as in the window run
            Headless.main(new String[] { "--appclassloader", "system", "unnamed.HG", "--propertiesjad",
                    Midlet.class.getResource("/hg.jad").getPath() });
            started = true;
        }
        waitFor(new Condition() {
            public boolean holds() {
                return HG.gameStarted && (HG.currentMenu() != null || Game.map != null);
            }
        }, 30000);
    }

    /** Waits until the condition holds or the time is up; returns whether it holds. */
    public static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Runs r on the MIDlet's event thread, as the system runs the canvas' calls, and waits for it. */
    public static void run(Runnable r) throws InterruptedException {
        final boolean[] done = new boolean[1];
        final Runnable job = r;
        Display.getDisplay(HG.instance).callSerially(new Runnable() {
            public void run() {
                job.run();
                done[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return done[0];
            }
        }, 5000);
    }

    /** Presses and releases a key (a MIDP key code), then lets a few frames run. */
    public static void key(final int keyCode) throws InterruptedException {
        run(new Runnable() {
            public void run() {
                HG.onKey(keyCode, true);
            }
        });
        frames(2);
        run(new Runnable() {
            public void run() {
                HG.onKey(keyCode, false);
            }
        });
        frames(2);
    }

    /** A pointer event: type 2 press, 1 release, 3 drag (as hg.HGCanvas passes them). */
    public static void pointer(final int x, final int y, final int type) throws InterruptedException {
        run(new Runnable() {
            public void run() {
                HG.onPointer(x, y, type);
            }
        });
        frames(2);
    }

    /** Waits for n frames of the frame loop. */
    public static void frames(int n) throws InterruptedException {
        Thread.sleep(n * 60L);
    }

    /** Moves the menu cursor down to the button with this action (and argument) and fires it. */
    public static void choose(int action, int arg) throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            IMenuItem item = HG.currentMenu().getCurrentItem();
            if (item instanceof Button && ((Button) item).actionId == action && ((Button) item).actionArg == arg) {
                key(FIRE);
                return;
            }
            key(DOWN);
        }
        throw new AssertionError("no button " + action + "," + arg + " on " + HG.currentMenu().getTitle());
    }

    /** Holds the arrow keys, as a player does, until the cursor stands on this tile. */
    public static void aimByKeys(final int tileX, final int tileY) throws InterruptedException {
        final int[][] keys = { { RIGHT, 1, 0 }, { LEFT, -1, 0 }, { DOWN, 0, 1 }, { UP, 0, -1 } };
        for (int round = 0; round < 10; round++) {
            boolean moved = false;
            for (final int[] k : keys) {
                final Condition there = () -> (k[1] * ((Game.scrollX + Game.cameraX) / Game.tileWidth - tileX)
                        + k[2] * ((Game.scrollY + Game.cameraY) / Game.tileWidth - tileY)) >= 0;
                if (!there.holds()) {
                    moved = true;
                    run(() -> HG.onKey(k[0], true));
                    waitFor(there, 10000);
                    run(() -> HG.onKey(k[0], false));
                    frames(3);
                }
            }
            if (!moved) {
                return;
            }
        }
    }
}
