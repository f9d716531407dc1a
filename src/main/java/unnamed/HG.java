/*
 * Runs the game as one main loop in run(), which paces frames to about 35 ms, chooses a state from
 * shared static flags, feeds queued input to that state, updates it and then asks the canvas to
 * repaint through paint(). The states are play, the menu screen stack, pause, a two-half
 * transition, loading, splash images, a black screen and the more-games view. Input arrives on the
 * event thread through onKey and onPointer, which only set bit masks or queue touch events.
 * processTouchQueue turns those into key, pointer, drag and hold calls during the frame. Integer
 * commands given to runAction load content, enter stages, push menus, save or revert settings and
 * quit; settings bytes are read lazily from record 0 and written back by command 4098.
 */
package unnamed;

import game.LoaderThread;
import game.TouchZones;

import hg.game.DrawFunctions;
import hg.game.Game;
import hg.game.SaveGameManager;
import hg.menu.Menu;
import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Only one instance exists; the constructor stores it in instance so static code such as quit and
 * runAction can reach destroyApp.
 */
public class HG extends MIDlet implements Runnable {
    public static HG instance = null;
    /**
     * Milliseconds of unpaused play, summed from frameTime.
     */
    public static int tickCounter = 0;
    /**
     * Milliseconds the last frame took, measured by run and capped at 105; it is set to 0 while
     * paused.
     */
    public static int frameTime;
    private static Canvas canvas;
    private static LoaderThread loadingThread;
    private static boolean running;
    private static boolean paused;
    /**
     * The mode run chose for this frame: 0 play, 1 top menu screen, 2 paused, 3 transition, 5
     * loading, 8 splash, 9 black screen, 10 more-games view. -1 means choose again on the next
     * frame. Every input and paint handler switches on it.
     */
    private static int state = -1;
    /**
     * Also the index of the splash image /s<stage>.png while splashes show.
     */
    private static int stage = -1;
    private static Image splashImage;
    /**
     * Milliseconds left on the current splash image, lowered by 35 per frame. In play, a nonzero
     * value counts down the same way and then runs splashCommand.
     */
    private static int splashTimer;
    private static int splashCommand;
    /**
     * 0 means no transition, 1 means counting toward transitionCommand, -1 means fading back after
     * it ran. run adds it to transitionElapsed each frame.
     */
    private static byte transitionMode = 0;
    private static int transitionCommand = -1;
    private static int transitionArg = -1;
    private static int transitionTimer = 0;
    private static int transitionElapsed = 0;
    private static int transitionLength = 0;
    /**
     * Screens from screenBottom to screenTop are drawn and screenTop gets input; -1 in both means
     * no menu is open.
     */
    private static Menu[] screenStack = new Menu[2];
    private static byte screenBottom = -1;
    private static byte screenTop = -1;
    public static boolean gameStarted;
    /**
     * Actions typed while paused, four bits each, newest in the low bits.
     */
    private static long keyHistory;
    /**
     * Any value other than -1 makes run choose state 9 on every frame.
     */
    private static int pendingState = -1;
    /**
     * Command 4099 stops all sound when index 4 is zero or less after restoring.
     */
    private static byte[] settings = null;
    private static byte[] settingsBackup = null;
    /**
     * Set by run just before canvas.repaint and cleared at the end of paint, so run can tell
     * whether the paint has already happened.
     */
    private static boolean repaintPending;
    /**
     * Start time of the previous frame, used for the 35 ms pacing in run.
     */
    private long lastFrameTime = System.currentTimeMillis();
    // device key codes, each followed by a table value
    private static int[] keyCodes = {
        -6, 417, -7, 418, -1, 404, -3, 402, -4, 403, -2, 401, -5, 400, 48, 405,
        49, 406, 50, 407, 51, 408, 52, 409, 53, 410, 54, 411, 55, 412, 56, 413,
        57, 414, 42, 416, 35, 415
    };
    // per action: flags, tick of the last press, mask of the keys that trigger it
    private static int[] actionTable = {
        1, 0, 524227, 1, 0, 128, 3, 0, 516, 3, 0, 2056, 3, 0, 8208, 3,
        0, 32800, 5, 0, 4160, 1, 0, 1, 1, 0, 2, 1, 0, 128, 3, 0,
        256, 1, 0, 512, 3, 0, 1024, 1, 0, 2048, 1, 0, 4096, 1, 0, 8192,
        3, 0, 16384, 1, 0, 32768, 3, 0, 65536, 1, 0, 131072, 1, 0, 262144
    };
    public static String[] ldMenuLabels = { "MAIN", "LARGE", "POINTER" };
    public static int[] ldMenuCounts = { 1, 1, 1 };
    /**
     * 1 after a key press, 2 after a pointer event. processTouchQueue compares it with
     * lastTouchMode to notice a switch.
     */
    private static int touchMode;
    private static int lastTouchMode;
    /**
     * One bit per key index, the position of the pair in keyCodes. It holds the keys down as of
     * the last frame. pressedMask and releasedMask gather edges from onKey until processTouchQueue
     * merges them.
     */
    private static int keyStates = 0;
    private static int pressedMask = 0;
    private static int releasedMask = 0;
    /**
     * One bit per action that was down this frame; prevHeld keeps the previous frame's copy to
     * detect repeats and releases.
     */
    private static int heldMask = 0;
    private static int prevHeld = 0;
    /**
     * Current touch phase: 0 none, 1 release, 2 press, 3 drag, 4 a press held for 500 ms.
     * prevTouchType is the phase left by the previous event.
     */
    private static int touchType = 0;
    private static int touchX = 0;
    private static int touchY = 0;
    private static int prevTouchType = 0;
    private static int prevTouchX = 0;
    private static int prevTouchY = 0;
    private static int touchStartTick = 0;
    private static int lastTapTick = 0;
    private static int lastTapX = 0;
    private static int lastTapY = 0;
    private static int touchDownX = 0;
    private static int touchDownY = 0;
    /**
     * Up to three events (type, x, y) queued by onPointer on the event thread. processTouchQueue
     * copies them into touchEventsCopy under touchLock, so the queue can refill while they are
     * handled.
     */
    private static int[][] touchEvents = new int[3][3];
    private static int[][] touchEventsCopy = new int[3][3];
    private static int touchEventCount = 0;
    private static Object touchLock = new Object();
    /**
     * Progress of the corner drag gesture on the pause screen: 0 to 5 while it holds, -1 once
     * broken.
     */
    private static int gestureStage = 0;

    /**
     * Loads settings from record 0 on first use. The record is one length byte followed by that
     * many bytes, read into an array of at least 10 bytes so indexes 0 to 9 always exist. A
     * missing record or any read failure falls back to Menu.createDefaultConfig. Example: a stored
     * length of 6 gives a 10-byte array whose bytes 6 to 9 are zero.
     */
    public static byte getSetting(int index) {
        if (settings == null) {
            if (Util.recordExists(0)) {
                try {
                    DataInputStream stream = Util.openRecordInput(0);
                    byte length = stream.readByte();
                    settings = new byte[length < 10 ? 10 : length];
                    stream.read(settings, 0, length);
                } catch (Throwable e1) {
                    settings = null;
                }
            }
            if (settings == null) {
                settings = Menu.createDefaultConfig();
            }
        }
        return settings[index];
    }

    /**
     * Calls getSetting first so the array exists before the write. The value is narrowed to a
     * byte, so 200 is stored as -56.
     */
    public static void setSetting(int index, int value) {
        if (settings == null) {
            getSetting(index);
        }
        settings[index] = (byte) value;
    }

    /**
     * Copies the current settings so command 4099 can restore them. settings must already be
     * loaded.
     */
    public static void backupSettings() {
        if (settingsBackup == null) {
            settingsBackup = new byte[10];
        }
        System.arraycopy(settings, 0, settingsBackup, 0, settings.length);
    }

    public HG() {
        instance = this;
    }

    /**
     * MIDP may call startApp again after pauseApp; the running flag keeps that from resetting
     * state or starting a second loop. Otherwise all static state is reset, the canvas is created
     * by class name and measured, loader type 0 starts and run is entered.
     */
    protected void startApp() {
        if (!running) {
            running = true;
            gameStarted = false;
            tickCounter = 0;
            canvas = null;
            loadingThread = null;
            paused = false;
            state = -1;
            stage = -1;
            splashImage = null;
            splashTimer = 0;
            splashCommand = -1;
            transitionMode = 0;
            transitionCommand = -1;
            transitionTimer = 0;
            transitionElapsed = 0;
            transitionLength = 0;
            screenStack = new Menu[2];
            screenBottom = -1;
            screenTop = -1;
            keyHistory = 0L;
            try {
                canvas = (Canvas) Class.forName("hg.HGCanvas").newInstance();
                Display.getDisplay(this).setCurrent(canvas);
                Gfx.screenHeight = canvas.getHeight();
                Gfx.screenWidth = canvas.getWidth();
            } catch (Exception e1) {
                destroyApp(true);
            }
            startLoading(0, 0);
            run();
        }
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        notifyDestroyed();
    }

    /**
     * Only takes effect once gameStarted is true; see setPaused.
     */
    public void pauseApp() {
        setPaused(true);
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * The stage entered by command 12288 | stage; 0 is play, -1 while only menus run.
     */
    public static int getCurrentLevel() {
        return stage;
    }

    public static Image getSplashImage() {
        return splashImage;
    }

    /**
     * Command 4100.
     */
    public static void quit() {
        instance.destroyApp(false);
    }

    /**
     * Does nothing before gameStarted or when the flag does not change. Pausing sets state to -1
     * so run chooses state 2, pauses sound, releases all input and forgets typed actions. Resuming
     * only restarts sound; the next frame leaves state 2 because paused is now false.
     */
    public static void setPaused(boolean paused) {
        if (!gameStarted) {
            return;
        }
        if (HG.paused != paused) {
            HG.paused = paused;
            if (paused) {
                state = -1;
                Sound.pauseAll();
                clearInput();
                keyHistory = 0L;
                return;
            }
            Sound.resumeAll();
        }
    }

    /**
     * Opens a page with arg -1, while openMenuKeep passes 0; both go through pushCommand.
     */
    public static final void openMenu(int page) {
        pushCommand(page, -1);
    }

    public static void openMenuKeep(int page) {
        pushCommand(page, 0);
    }

    /**
     * With a screen open, the top screen opens the page itself and input is reset here. With no
     * screen, a new Menu for the page is pushed, and pushMenu resets input itself.
     */
    private static void pushCommand(int command, int arg) {
        if (screenTop != -1) {
            screenStack[screenTop].openMenu(command, arg, true);
            clearInput();
            return;
        }
        pushMenu(new Menu(command));
    }

    /**
     * Adds a screen on top, growing the stack by one slot when it is full. screenBottom moves down
     * to the nearest opaque screen, or to 0, and screens from there to the top are
     * drawn. state -1 makes the next frame choose the state again.
     */
    public static final void pushMenu(Menu screen) {
        if (screenTop + 1 == screenStack.length) {
            Menu[] newStack = new Menu[screenStack.length + 1];
            System.arraycopy(screenStack, 0, newStack, 0, screenStack.length);
            screenStack = newStack;
        }
        screenStack[++screenTop] = screen;
        screenBottom = screenTop;
        // Example: with opaque A and non-opaque B on the stack, pushing non-opaque C walks
        // screenBottom 2, 1, 0 and stops at 0, so A, B and C are drawn over A's background. If C
        // were opaque, only C would be drawn.
        while (!screenStack[screenBottom].opaque && screenBottom > 0) {
            screenBottom--;
        }
        // layout runs before input is cleared and before the next frame chooses a state.
        screen.layout();
        clearInput();
        state = -1;
    }

    private static boolean hasScreens() {
        if (screenTop > -1) {
            return true;
        }
        return false;
    }

    public static final Menu currentMenu() {
        if (screenTop > -1) {
            return screenStack[screenTop];
        }
        return null;
    }

    /**
     * On an empty stack nothing is removed. Otherwise the new top, if any, is refreshed and the
     * drawn range is recomputed as in pushMenu.
     */
    public static final void popMenu() {
        if (screenTop > -1) {
            // Nulling the slot drops the stack's reference to the closed screen.
            screenStack[screenTop] = null;
            screenTop--;
        }
        screenBottom = screenTop;
        while (screenBottom > 0 && !screenStack[screenBottom].opaque) {
            screenBottom--;
        }
        if (screenTop > -1) {
            // The revealed screen gets refresh before it becomes the active state 1 screen again.
            screenStack[screenTop].refresh();
        }
        clearInput();
        state = -1;
    }

    /**
     * Loader type 0 also restarts the splash sequence at /s0.png with a 3000 ms timer; if that
     * image is missing, splash state is left as it was. All sound stops and a new LoaderThread
     * starts. While the thread is alive, run stays in state 5 and paints its progress, then runs
     * its resultCommand.
     */
    private static void startLoading(int loadType, int loadArg) {
        if (loadType == 0) {
            try {
                splashImage = Image.createImage("/s0.png");
                stage = 0;
                splashTimer = 3000;
            } catch (Exception e1) {}
        }
        Sound.stopAll();
        loadingThread = new LoaderThread(loadType, loadArg);
        loadingThread.start();
        state = -1;
    }

    /**
     * Stores progress on the running loader for paintLoading and is ignored when no loader exists.
     * The yield lets other threads run between loader steps.
     */
    public static void setLoadProgress(int progress) {
        if (loadingThread != null) {
            loadingThread.progress = progress;
            Thread.yield();
        }
    }

    /**
     * Command layout: the top four bits (0xf000) pick a category and the low twelve bits are a
     * tag. 8193 is category 8192 with tag 1, which starts loader type 1; 12288 is category 12288
     * with tag 0, which enters stage 0. Values below 4096 go to Game.handleMenuCommand. -1 is ignored,
     * and every error is swallowed.
     */
    public static void runAction(int command, int arg) {
        if (command != -1) {
            // Example: 20483 gives category 20480 and tag 3, which pushes a new Menu navigated to
            // tag 3 with arg.
            int category = command & 0xf000;
            int tag = command & 0xfff;
            try {
                switch (category) {
                    case 4096:
                        switch (command) {
                            case 4098:
                                // Saving drops the backup, so a later 4099 has nothing to restore.
                                // Volume is applied before writing, and the screen goes back even
                                // if the write fails.
                                settingsBackup = null;
                                Sound.updateVolume();
                                try {
                                    DataOutputStream stream = Util.openRecordOutput(0);
                                    // Record layout is one length byte followed by the settings
                                    // bytes, the same layout getSetting reads back.
                                    stream.write(10);
                                    stream.write(settings, 0, 10);
                                    Util.closeRecordOutput();
                                } catch (Throwable e1) {}
                                currentMenu().goBack();
                                return;
                            case 4099:
                                // Restores the copy taken by backupSettings, then drops the copy.
                                System.arraycopy(settingsBackup, 0, settings, 0, settingsBackup.length);
                                settingsBackup = null;
                                if (getSetting(4) <= 0) {
                                    Sound.stopAll();
                                }
                                Sound.updateVolume();
                                currentMenu().goBack();
                                return;
                            case 4100:
                                instance.destroyApp(false);
                                return;
                            // Goes back on the top screen; with an empty stack nothing happens.
                            case 4101:
                                if (screenTop != -1) {
                                    screenStack[screenTop].goBack();
                                    return;
                                }
                                break;
                            // Ends the splash sequence: clearing the image stops run from choosing
                            // state 8, and menu 21 opens.
                            case 6145:
                                splashImage = null;
                                pushMenu(new Menu(21));
                                break;
                            default:
                                break;
                        }
                        return;
                    case 8192:
                        // The tag is the loader type, so 8193 starts loader type 1 with arg.
                        startLoading(tag, arg);
                        return;
                    case 12288: {
                        // Entering a stage discards every menu screen, so run chooses play (state
                        // 0) once gameStarted is set. Only stage 0 starts play here.
                        stage = tag;
                        int si = screenStack.length;
                        while (--si >= 0) {
                            screenStack[si] = null;
                        }
                        screenBottom = -1;
                        screenTop = -1;
                        switch (tag) {
                            case 0:
                                Game.startPlay(0);
                                break;
                            default:
                                break;
                        }
                        state = -1;
                        return;
                    }
                    case 16384:
                        // Opens page tag with arg, either on the current screen or as a new one.
                        pushCommand(tag, arg);
                        return;
                    case 20480: {
                        Menu menuScreen = new Menu();
                        menuScreen.navigateTo(tag, arg);
                        pushMenu(menuScreen);
                        return;
                    }
                    case 24576:
                        Menu.handleMoreGamesKey(tag);
                        return;
                    default:
                        // Every other category, plain values below 4096 included, goes to the
                        // game; a top screen of style 3 is closed first.
                        if (hasScreens() && currentMenu().style == 3) {
                            popMenu();
                        }
                        Game.handleMenuCommand(command, arg);
                        break;
                }
            } catch (Throwable e1) {}
        }
    }

    /**
     * Dispatches an action index for the current state. It returns true when the press was used,
     * which stops processTouchQueue from checking lower actions that frame. Action 1 pauses in
     * play and menus and resumes when paused; action 0 skips a transition or a splash.
     */
    private static boolean handleKey(int key, boolean doublePress, boolean repeated) {
        boolean result = false;
        try {
            switch (state) {
                case 0:
                    if (key == 1) {
                        instance.pauseApp();
                        result = true;
                        break;
                    }
                    result = Game.handleKey(key);
                    break;
                case 1:
                    if (key == 1) {
                        instance.pauseApp();
                        result = true;
                        break;
                    }
                    result = screenStack[screenTop].handleKey(key, doublePress, repeated);
                    break;
                case 2:
                    if (key == 1) {
                        setPaused(false);
                        result = true;
                        break;
                    }
                    // digit keys are collected into a secret code
                    if (!repeated && key >= 9 && key <= 18) {
                        // Each action from 9 to 18 adds its offset, 0 to 9, as a new low four-bit
                        // group. Sixteen groups fit before the oldest shift out. Example: actions
                        // 10 then 12 after a reset give 0x12.
                        keyHistory = keyHistory << 4 | key - 9;
                        if (keyHistory == 4474402L) {
                            pushCommand(20, -1);
                            setPaused(false);
                        }
                    }
                    break;
                case 3:
                    if (key == 0 && !repeated) {
                        // During the forward half the pending command runs at once; during the
                        // fade back only the fade is cut short.
                        if (transitionMode == 1) {
                            runAction(transitionCommand, transitionArg);
                        }
                        transitionMode = 0;
                        result = true;
                    }
                    break;
                case 8:
                    if (key == 0) {
                        splashTimer = 0;
                    }
                    break;
                case 10:
                    result = Menu.isMoreGamesKey(key);
                    break;
                default:
                    break;
            }
        } catch (Throwable e1) {}
        return result;
    }

    /**
     * Runs for an action released this frame, meaning held last frame and not now. In play on
     * stage 0 it tells the game a key went up. It always returns false, so the action scan goes
     * on.
     */
    private static boolean resetScroll() {
        try {
            switch (state) {
                case 0:
                    switch (stage) {
                        case 0:
                            Game.onKeyReleased();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e1) {}
        return false;
    }

    /**
     * released is true for a completed tap (a release after a press) and false for the initial
     * press, as sent by processTouchQueue.
     */
    private static boolean handlePointerEvent(int x, int y, boolean released, boolean doubleTap) {
        boolean result = false;
        try {
            switch (state) {
                case 0: {
                    // Both calls use the game's current input mode: a press goes to hoverZone, and
                    // a completed tap goes to handleTouch.
                    int mode = Game.currentInputMode();
                    if (released) {
                        result = TouchZones.handleTouch(mode, x, y, doubleTap);
                    } else {
                        TouchZones.hoverZone(mode, x, y);
                    }
                    break;
                }
                case 1:
                    result = screenStack[screenTop].handlePointer(x, y, released, doubleTap);
                    break;
                case 2:
                    if (released) {
                        setPaused(false);
                        result = true;
                    } else if (x > Gfx.screenWidth * 7 / 8 && y < Gfx.screenHeight / 8) {
                        gestureStage = 0;
                    }
                    break;
                case 3:
                    if (released) {
                        if (transitionMode == 1) {
                            runAction(transitionCommand, transitionArg);
                        }
                        transitionMode = 0;
                        result = true;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                    break;
                case 8:
                    if (released) {
                        splashTimer = 0;
                        result = true;
                    }
                    break;
                case 10:
                    result = Menu.hitMoreGames(x, y);
                    break;
                // States with no case, such as loading, report the event as used.
                default:
                    result = true;
                    break;
            }
        } catch (Throwable e1) {}
        return result;
    }

    /**
     * Passes a drag from the previous point to the current one by state; only a menu screen can
     * report it as used.
     */
    private static boolean handleDragEvent(int x, int y, int prevX, int prevY) {
        boolean result = false;
        try {
            switch (state) {
                case 0:
                    TouchZones.dragZone(Game.currentInputMode(), x, y, prevX, prevY);
                    result = false;
                    break;
                case 1:
                    result = screenStack[screenTop].handleDrag(x, y, prevX, prevY);
                    break;
                case 2:
                    // a drag along the screen corners unlocks the cheat menu
                    switch (gestureStage) {
                        // Each step first breaks the gesture if the finger leaves its strip, then
                        // advances on reaching the next edge, and the second test can override the
                        // first. On a 240x320 screen: start at x>210, y<40; go down the right edge
                        // to y>280; along the bottom to x<30; up the left edge to y<40; across the
                        // top to x>210; back along the top to x<30; then lift there.
                        case 0:
                            if (x < Gfx.screenWidth * 7 / 8) gestureStage = -1;
                            if (y > Gfx.screenHeight * 7 / 8) gestureStage = 1;
                            break;
                        case 1:
                            if (y < Gfx.screenHeight * 7 / 8) gestureStage = -1;
                            if (x < Gfx.screenWidth / 8) gestureStage = 2;
                            break;
                        case 2:
                            if (x > Gfx.screenWidth / 8) gestureStage = -1;
                            if (y < Gfx.screenHeight / 8) gestureStage = 3;
                            break;
                        case 3:
                            if (y > Gfx.screenHeight / 8) gestureStage = -1;
                            if (x > Gfx.screenWidth * 7 / 8) gestureStage = 4;
                            break;
                        case 4:
                            if (y > Gfx.screenHeight / 8) gestureStage = -1;
                            if (x < Gfx.screenWidth / 8) gestureStage = 5;
                            break;
                        case 5:
                            if (x > Gfx.screenWidth / 8) gestureStage = -1;
                            if (y > Gfx.screenHeight / 8) gestureStage = -1;
                            break;
                        default:
                            break;
                    }
                    result = false;
                    break;
                case 10:
                    result = false;
                    break;
                default:
                    break;
            }
        } catch (Throwable e1) {}
        return result;
    }

    /**
     * Called each frame while a touch stays down with no new events. In play it presses the zone
     * under the finger, and true ends the touch.
     */
    private static boolean handlePointerHold(int x, int y) {
        boolean result = false;
        try {
            switch (state) {
                case 0:
                    result = TouchZones.pressZone(Game.currentInputMode(), x, y);
                    break;
                default:
                    break;
            }
        } catch (Throwable e1) {}
        return result;
    }

    public static void setViewSize(int width, int height) {
        Gfx.screenWidth = width;
        Gfx.screenHeight = height;
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e1) {}
    }

    /**
     * Starts a transition to command with arg -1.
     */
    public static void scheduleCommand(int command) {
        requestState(command, -1);
    }

    /**
     * Starts the two-half transition; state -1 lets run choose state 3. Example: elapsed counts 1
     * to 29 over 29 frames, the command runs when it passes 28, then elapsed restarts at 28 and
     * counts down to -1, where the transition ends.
     */
    public static void requestState(int command, int arg) {
        transitionTimer = 0;
        transitionCommand = command;
        transitionArg = arg;
        transitionMode = 1;
        transitionLength = timeoutFor(0);
        transitionElapsed = 0;
        state = -1;
    }

    /**
     * Each pass is one frame: save steps, pacing, state choice, timing, input, update, then
     * repaint. If paint has not run by the time repaint returns, the loop exits and callSerially
     * runs it again after the paint, so frames never pile up ahead of a pending paint. If paint
     * already ran, or state is still -1, the loop goes straight on. It ends when running is false.
     */
    public void run() {
        boolean shouldRepaint = true;
        while (shouldRepaint) {
            shouldRepaint = false;
            try {
                if (state == 1 || state == 0) {
                    // A save requested in play or menus moves from 1 to 2 here and from 2 to 3
                    // after the frame. This way the save title bar is painted before saveGame runs
                    // at the start of a later frame.
                    if (SaveGameManager.saveInProgress && SaveGameManager.state == 1) {
                        SaveGameManager.state = 2;
                    }
                    if (SaveGameManager.state == 3) {
                        SaveGameManager.saveGame(SaveGameManager.slot);
                    }
                }
                long waitTime = 0L;
                // The target is 35 ms per frame, and a frame that is already late waits only 5 ms
                // more. Example: 50 ms since the last frame gives waitTime 20, so the wait lasts
                // until 55 ms.
                if (System.currentTimeMillis() - lastFrameTime > 35L) {
                    waitTime = System.currentTimeMillis() - lastFrameTime + 5L - 35L;
                }
                while (System.currentTimeMillis() - lastFrameTime < waitTime + 35L) {
                    Thread.yield();
                }
                frameTime = (int) (System.currentTimeMillis() - lastFrameTime);
                // Capped so that one stall advances timers by at most 105 ms.
                if (frameTime > 105) {
                    frameTime = 105;
                }
                lastFrameTime = System.currentTimeMillis();
                // A pending state forces the black screen of state 9. States 0, 6 and 7 are never
                // re-chosen here, so anything that leaves play must set state to -1, as
                // pushMenu, popMenu, setPaused, startLoading and requestState do.
                if (pendingState != -1) {
                    state = 9;
                } else if (state != 0 && state != 6 && state != 7) {
                    if (loadingThread != null) {
                        state = 5;
                    } else if (splashImage != null || state == 8) {
                        // Each splash image lasts 3000 ms at 35 ms per frame, about 86 frames;
                        // when it expires, the next /s<stage>.png is tried.
                        splashTimer -= 35;
                        if (splashTimer <= 0) {
                            splashTimer = 3000;
                            do {
                                stage++;
                                try {
                                    splashImage = Image.createImage("/s" + stage + ".png");
                                } catch (Exception e1) {
                                    splashImage = null;
                                }
                            } while (splashImage == null && stage < 0);
                            if (stage == 0) {
                                startLoading(0, 0);
                                state = 8;
                            } else if (splashImage == null) {
                                state = -1;
                                stage = -1;
                                runAction(6145, 0);
                            } else {
                                state = 8;
                            }
                        } else {
                            state = 8;
                        }
                    } else if (paused) {
                        state = 2;
                    } else if (transitionMode != 0) {
                        state = 3;
                    } else if (Menu.isMoreGamesActive()) {
                        state = 10;
                    } else if (screenTop != -1) {
                        state = 1;
                    } else if (gameStarted) {
                        state = 0;
                    }
                }
                // While paused, Sound.tickQueue and tickCounter stop and frameTime is 0, so
                // everything timed by frameTime freezes.
                if (!paused) {
                    Sound.tickQueue();
                    tickCounter += frameTime;
                } else {
                    frameTime = 0;
                }
                processTouchQueue();
                switch (state) {
                    case 0:
                        // In play, a nonzero splashTimer acts as a delay before splashCommand runs
                        // once.
                        if (splashTimer != 0 && (splashTimer -= 35) <= 0) {
                            splashTimer = 0;
                            runAction(splashCommand, 0);
                        }
                        if (!paused) {
                            Game.animTime += frameTime;
                        }
                        Game.update();
                        break;
                    case 1:
                        if (hasScreens() && screenTop != -1 && screenTop < screenStack.length) {
                            screenStack[screenTop].update();
                        }
                        break;
                    case 3:
                        // transitionMode is the step: +1 on the way in, -1 on the way back.
                        transitionElapsed += transitionMode;
                        if (transitionMode == 1) {
                            if (transitionElapsed > transitionLength) {
                                runAction(transitionCommand, transitionArg);
                                transitionCommand = -1;
                                transitionMode = -1;
                                transitionElapsed = transitionLength = timeoutFor(0);
                            }
                            break;
                        }
                        if (transitionElapsed < 0) {
                            transitionMode = 0;
                        }
                        break;
                    case 5:
                        // Once the loader thread ends, its result command runs, the game resumes,
                        // and the loader is dropped so the next frame leaves state 5.
                        if (loadingThread != null && !loadingThread.isAlive()) {
                            runAction(loadingThread.resultCommand, loadingThread.resultArg);
                            setPaused(false);
                            loadingThread = null;
                        }
                        break;
                    case 10:
                        Menu.tickMoreGames();
                        break;
                    default:
                        break;
                }
                Thread.yield();
            } catch (Throwable e1) {}
            // saveTimer counts frames, not milliseconds.
            if (SaveGameManager.saveTimer > 0 && SaveGameManager.state >= 3) {
                SaveGameManager.saveTimer--;
                if (SaveGameManager.saveTimer == 0) {
                    SaveGameManager.saveInProgress = false;
                }
            }
            if (SaveGameManager.state == 2) {
                SaveGameManager.state = 3;
            }
            if (running) {
                if (state != -1) {
                    repaintPending = true;
                    canvas.repaint();
                    if (repaintPending) {
                        Display.getDisplay(this).callSerially(this);
                        continue;
                    }
                    shouldRepaint = true;
                    continue;
                }
                shouldRepaint = true;
            }
        }
    }

    /**
     * Draws whatever run last chose; states 4, 6 and -1 draw nothing. Errors are dropped, so
     * repaintPending is always cleared and run's loop can go on.
     */
    public static void paint(Graphics g) {
        try {
            switch (state) {
                case 0:
                case 1:
                case 3:
                case 7:
                    paintMenus(g);
                    break;
                case 2: {
                    Game.paintHelpScreen(g);
                    break;
                }
                case 5:
                    if (loadingThread != null) {
                        Game.paintLoading(g, loadingThread.loadType, loadingThread.progress);
                    }
                    break;
                case 8:
                    if (splashImage != null) {
                        // Fills the background with the color for stage and centers the image;
                        // anchor 3 is HCENTER | VCENTER.
                        Gfx.fillScreen(g, Gfx.getColor(stage));
                        g.drawImage(splashImage, Gfx.screenWidth / 2, Gfx.screenHeight / 2, 3);
                    }
                    break;
                case 9:
                    Gfx.fillScreen(g, 0);
                    break;
                case 10:
                    Menu.drawMoreGames(g);
                    break;
                default:
                    break;
            }
        } catch (Throwable e1) {}
        repaintPending = false;
    }

    /**
     * An opaque screen at screenBottom hides the world behind the menu background; otherwise
     * the world shows through. Screens are drawn bottom to top with soft keys for the top one
     * only, then the tutorial and the transition are drawn over everything.
     */
    public static void paintMenus(Graphics g) {
        TouchZones.initZones();
        if (screenTop == -1) {
            Game.paint(g);
        } else {
            if (screenStack[screenBottom].opaque) {
                Menu.drawBackground(g);
            } else {
                Game.paint(g);
            }
            for (int sci = screenBottom; sci <= screenTop; sci++) {
                Menu.drawFrame(g, screenStack[sci]);
            }
            Menu.drawSoftKeys(g, screenStack[screenTop]);
        }
        // The title bar stays up while a save is pending.
        if (SaveGameManager.saveInProgress) {
            DrawFunctions.drawTitleBar(g, SaveGameManager.promptTextId);
        }
        if (transitionMode != 0) {
            Game.paintTransition(g, 0, transitionElapsed, transitionLength, transitionMode);
        }
    }

    /**
     * Sets both modes to pointer, so processTouchQueue sees no switch.
     */
    public static void resetInputMode() {
        lastTouchMode = 2;
        touchMode = 2;
    }

    /**
     * Runs once per frame on the main loop. It handles a switch between key and pointer input,
     * drains the touch queue into pointer, drag and hold calls, and then turns key edges into
     * actions. A tap needs a press and then a release, with nothing using the press in between.
     */
    private static void processTouchQueue() {
        if (lastTouchMode != touchMode) {
            boolean changed;
            switch (state) {
                case 0: {
                    boolean refreshed = false;
                    // Leaving pointer input during play lets the touch zones snap their scroll; if
                    // that changes anything, all key input is reset.
                    if (lastTouchMode == 2) {
                        refreshed = TouchZones.snapScroll(Game.currentInputMode());
                    }
                    changed = refreshed;
                    break;
                }
                default:
                    changed = false;
                    break;
            }
            if (changed) {
                clearInput();
                keyStates = 0;
                pressedMask = 0;
                releasedMask = 0;
            }
            lastTouchMode = touchMode;
        }
        int eventCount;
        synchronized (touchLock) {
            eventCount = touchEventCount;
            for (int i = 0; i < touchEventCount; i++) {
                System.arraycopy(touchEvents[i], 0, touchEventsCopy[i], 0, 3);
            }
            touchEventCount = 0;
        }
        if (eventCount == 0) {
            // No new event arrived while the pointer is down. The held position goes to
            // handlePointerHold every frame until it reports the touch as done.
            if (touchType != 0) {
                if (handlePointerHold(touchX, touchY)) {
                    touchType = 0;
                    prevTouchType = 0;
                } else {
                    prevTouchType = touchType;
                    prevTouchX = touchX;
                    prevTouchY = touchY;
                }
            }
        } else {
            for (int i = 0; i < eventCount; i++) {
                int[] event = touchEventsCopy[i];
                touchType = event[0];
                touchX = event[1];
                touchY = event[2];
                boolean handled = false;
                switch (touchType) {
                    case 0:
                        handled = true;
                        break;
                    case 1: {
                        switch (prevTouchType) {
                            case 2: {
                                // A double tap lands within 500 ms of play time and within 20 px
                                // on each axis of the previous tap. Example: taps at (100,100) and
                                // (115,90) 300 ms apart qualify; a second tap at (125,100) does
                                // not.
                                boolean doubleTap = tickCounter - lastTapTick < 500 && Math.abs(touchX - lastTapX) <= 20
                                        && Math.abs(touchY - lastTapY) <= 20;
                                handled = handlePointerEvent(touchX, touchY, true, doubleTap);
                                lastTapTick = tickCounter;
                                lastTapX = touchX;
                                lastTapY = touchY;
                                break;
                            }
                            default:
                                break;
                        }
                        int releaseX = touchX;
                        int releaseY = touchY;
                        try {
                            switch (state) {
                                case 0:
                                    TouchZones.releaseDrag(Game.currentInputMode());
                                    break;
                                case 1:
                                    screenStack[screenTop].handleRelease(releaseX, releaseY);
                                    break;
                                case 2:
                                    // The corner gesture completes only if it reached stage 5 and
                                    // the finger lifts in the top-left eighth; any release resets
                                    // it to -1.
                                    if (gestureStage == 5 && releaseX < Gfx.screenWidth / 8
                                            && releaseY < Gfx.screenHeight / 8) {
                                        setPaused(false);
                                        pushCommand(20, -1);
                                    }
                                    gestureStage = -1;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Throwable e1) {}
                        // The touch ends here, whatever the state did with it.
                        touchType = 0;
                        touchDownY = 0;
                        touchDownX = 0;
                        break;
                    }
                    case 2:
                        switch (prevTouchType) {
                            case 0:
                                handled = handlePointerEvent(touchX, touchY, false, false);
                                touchStartTick = tickCounter;
                                break;
                            case 2:
                                // A press still held 500 ms after it began becomes a long press.
                                if (tickCounter - touchStartTick >= 500) {
                                    touchType = 4;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        handled = handleDragEvent(touchX, touchY, prevTouchX, prevTouchY);
                        break;
                    default:
                        break;
                }
                // A used event ends the touch; otherwise its phase and position become the
                // previous ones for the next event.
                if (handled) {
                    touchType = 0;
                    prevTouchType = 0;
                } else {
                    prevTouchType = touchType;
                    prevTouchX = touchX;
                    prevTouchY = touchY;
                }
            }
        }
        prevHeld = heldMask;
        heldMask = 0;
        // Presses take effect first. A release is held back while its key was also pressed in the
        // same frame, so a press and release that both land between two frames still show the key
        // down for one frame.
        keyStates |= pressedMask;
        if (releasedMask != 0) {
            int released = (releasedMask &= keyStates) & ~pressedMask;
            releasedMask &= ~released;
            keyStates &= ~released;
        }
        pressedMask = 0;
        int held = keyStates;
        // Actions are scanned from last to first. The scan stops at the first handled action and
        // then clears all input, so at most one action fires per frame.
        int index = actionTable.length;
        boolean handled;
        do {
            index -= 3;
            if (index < 0) {
                return;
            }
            int action = index / 3;
            handled = false;
            boolean down = false;
            // repeat means the action was down in the previous frame.
            boolean repeat = (prevHeld & 1 << action) != 0 && (releasedMask & 1 << action) == 0;
            // Flag bits: 1 fires on a fresh press, 2 fires again on every frame the action stays
            // down, 4 fires on a second press within 500 ms.
            int flags = actionTable[index];
            int mask = actionTable[index + 2];
            if ((mask & held) != 0) {
                down = true;
            }
            if (down) {
                heldMask |= 1 << action;
                if (repeat) {
                    if ((flags & 2) != 0) {
                        handled = handleKey(action, false, true);
                    }
                } else {
                    boolean doublePress = false;
                    int now = tickCounter;
                    checkDouble: {
                        if ((flags & 4) != 0) {
                            int last = actionTable[index + 1];
                            if (doublePress = now - last <= 500) {
                                // another key pressed in between cancels the double press
                                int other = actionTable.length;
                                do {
                                    other -= 3;
                                    if (other < 0) {
                                        break checkDouble;
                                    }
                                } while (actionTable[other + 1] <= last || (actionTable[other + 2] & mask) != 0);
                                doublePress = false;
                            }
                        }
                    }
                    // The press tick is stored even when nothing fires, so the next press can be
                    // tested as a double.
                    actionTable[index + 1] = now;
                    if ((flags & 1) != 0 || doublePress) {
                        handled = handleKey(action, doublePress, false);
                    }
                }
            } else if (repeat) {
                handled = resetScroll();
            }
        } while (!handled);
        clearInput();
    }

    /**
     * Called on the event thread. It searches keyCodes from the end to map a device code to its
     * pair index and records only an edge bit; unknown codes are ignored. A press also clears
     * earlier input and switches touchMode to keys. Example: code -7 is the second pair, so key
     * index 1 and bit 2.
     */
    public static void onKey(int keyCode, boolean pressed) {
        int index = keyCodes.length;
        int key;
        while (true) {
            index -= 2;
            if (index < 0) {
                key = -1;
                break;
            }
            if (keyCodes[index] == keyCode) {
                key = index >> 1;
                break;
            }
        }
        if (key != -1) {
            if (pressed) {
                clearInput();
                touchMode = 1;
                pressedMask |= 1 << key;
                return;
            }
            releasedMask |= 1 << key;
        }
    }

    /**
     * Queues events from the event thread under touchLock; type 1 is a release, 2 a press and 3 a
     * drag. A press after a queued release empties the queue, so only the new touch is handled.
     * Consecutive drags keep one queued drag and overwrite it with the latest point.
     */
    public static void onPointer(int x, int y, int type) {
        touchMode = 2;
        synchronized (touchLock) {
            int[] last = null;
            if (touchEventCount > 0) {
                last = touchEvents[touchEventCount - 1];
            }
            switch (type) {
                case 1:
                    touchEvents[touchEventCount][0] = type;
                    touchEvents[touchEventCount][1] = x;
                    touchEvents[touchEventCount][2] = y;
                    touchEventCount++;
                    break;
                case 2:
                    touchDownX = x;
                    touchDownY = y;
                    if (last != null && last[0] == 1) {
                        touchEventCount = 0;
                    }
                    touchEvents[touchEventCount][0] = type;
                    touchEvents[touchEventCount][1] = x;
                    touchEvents[touchEventCount][2] = y;
                    touchEventCount++;
                    break;
                case 3:
                    if (last != null && last[0] == 3) {
                        last[1] = x;
                        last[2] = y;
                        break;
                    }
                    // small moves right after a press are not drags
                    if (touchType != 3 && Math.abs(touchDownX - x) + Math.abs(touchDownY - y) <= 20) {
                        break;
                    }
                    // Example: after a press at (100,100), a move to (110,108) sums to 18 and is
                    // dropped, while (115,108) sums to 23 and is queued.
                    touchEvents[touchEventCount][0] = type;
                    touchEvents[touchEventCount][1] = x;
                    touchEvents[touchEventCount][2] = y;
                    touchEventCount++;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks every key that is down or newly pressed as released, so the next processTouchQueue
     * lets them all go. Queued touches are dropped. An active touch becomes a release with no
     * earlier press, which cannot count as a tap.
     */
    private static void clearInput() {
        releasedMask |= keyStates | pressedMask;
        touchDownX = 0;
        touchDownY = 0;
        touchEventCount = 0;
        if (touchType != 0) {
            prevTouchType = 0;
            touchType = 1;
            return;
        }
        prevTouchType = 0;
        touchType = 0;
    }

    public static int getMode() {
        return touchMode;
    }

    /**
     * tickCounter value when the current press began.
     */
    public static int getTouchStartTick() {
        return touchStartTick;
    }

    /**
     * Position of the last press; it is 0 after a release or clearInput.
     */
    public static int getTouchDownX() {
        return touchDownX;
    }

    public static int getTouchDownY() {
        return touchDownY;
    }
    /**
     * Transition length in frames for each kind. Only kind 0 has one, 28; every other kind gives
     * 0.
     */
    private static int timeoutFor(int kind) {
        int timeout = 0;
        switch (kind) {
            case 0:
                timeout = 28;
                break;
            default:
                break;
        }
        return timeout;
    }
}
