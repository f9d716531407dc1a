package hg;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The game's full-screen Canvas, which HG.startApp creates by class name. It only passes the
 * system's calls on to HG: painting, key presses and releases, pointer presses, releases and
 * drags, size changes, and hiding (which pauses the game).
 */
public class HGCanvas extends Canvas {

    public HGCanvas() {
        setFullScreenMode(true);
        // A touch device starts in pointer mode.
        if (hasPointerEvents()) {
            HG.resetInputMode();
        }
    }

    protected void paint(Graphics g) {
        HG.paint(g);
    }

    protected void keyPressed(int keyCode) {
        HG.onKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        HG.onKey(keyCode, false);
    }

    protected void pointerPressed(int x, int y) {
        HG.onPointer(x, y, 2);
    }

    protected void pointerReleased(int x, int y) {
        HG.onPointer(x, y, 1);
    }

    protected void pointerDragged(int x, int y) {
        HG.onPointer(x, y, 3);
    }

    protected void sizeChanged(int width, int height) {
        HG.setViewSize(width, height);
    }

    protected void hideNotify() {
        HG.setPaused(true);
    }
}
