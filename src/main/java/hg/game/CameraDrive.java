/*
 * Collects entries for a camera movement together with its playback state. current starts at
 * length, currentIndex starts at -1, before the first entry, and the return scroll position is
 * kept. Creating one sets Game.panning to true.
 */
package hg.game;

import java.util.Vector;

public class CameraDrive {

    public Vector entries;
    public int currentIndex;
    public int count;
    public int length;
    public boolean active;
    public int current;
    public int returnScrollX;
    public int returnScrollY;
    public boolean paused;
    public boolean smooth;

    public CameraDrive(final int length, final int returnScrollX, final int returnScrollY, final boolean smooth) {
        this.length = length;
        this.returnScrollX = returnScrollX;
        this.returnScrollY = returnScrollY;
        this.smooth = smooth;
        entries = new Vector();
        currentIndex = -1;
        count = 0;
        current = length;
        active = true;
        paused = false;

        Game.panning = true;
    }

    /**
     * count rises with each add, so it matches entries.size() while entries are added only here.
     */
    public final void add(final Object obj) {
        entries.addElement(obj);
        count++;
    }
}
