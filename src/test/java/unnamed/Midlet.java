package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import hg.game.Game;

/**
 * Test driver: runs the MIDlet once per test JVM in MicroEmulator's headless mode, loaded by the
 * system class loader so tests see the same HG and Game, and hands it keys and pointer events
 * as its canvas (hg.w) does. Job tests call start() first; they share the one running MIDlet.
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

    /** A pointer event: type 2 press, 1 release, 3 drag (as hg.w passes them). */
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
}
