package hg.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Stores story flags as bits, 30 per int, so 20 ints hold ids 0 to 599. Bit 31 is never used,
 * which keeps the "> 0" test in isSet valid.
 */
public class GameTriggerManager
{
    public int[] flags;
    public Vector pendingDialogIds;
    
    public GameTriggerManager() {
        this.flags = new int[20];
        this.pendingDialogIds = new Vector();
    }
    
    public final void set(final int id) {
        final int index = id / 30;
        final int mask = 1 << id % 30;
        this.flags[index] |= mask;
        // Ids 150 to 549 map to area triggers, seven per map. For example, id 166 is trigger 2 on
        // map 2. A set flag disables that trigger, but only if that map is the current one.
        if (id >= 150 && id < 550 && Game.mapId == (id - 150) / 7) {
            Game.areaTriggers.triggers[(id - 150) % 7].setActive(false);
        }
    }
    
    public final void clearFlag(final int id) {
        final int index = id / 30;
        final int mask = 1 << id % 30;
        this.flags[index] &= ~mask;
        if (id >= 150 && id < 550 && Game.mapId == (id - 150) / 7) {
            Game.areaTriggers.triggers[(id - 150) % 7].setActive(true);
        }
    }
    
    /**
     * Adds the id only if it is not already in the list, by a linear scan.
     */
    public final void queueDialog(final int id) {
        boolean found = false;
        int i = 0;
        while (i < this.pendingDialogIds.size()) {
            if (id == ((Integer)this.pendingDialogIds.elementAt(i)).intValue()) {
                found = true;
            }
            ++i;
        }
        if (!found) {
            this.pendingDialogIds.addElement(new Integer(id));
        }
    }
    
    public final boolean isSet(final int id) {
        if ((this.flags[id / 30] & 1 << id % 30) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Writes the 20 flag ints; the dialog ids still waiting to be shown are not saved.
     */
    public final void save(final DataOutputStream dos) {
        try {
            for (int i = 0; i < this.flags.length; ++i) {
                dos.writeInt(this.flags[i]);
            }
        } catch (Throwable t) {
        }
    }
    
    /**
     * Mirrors save. The flags are read straight into the array, so no area trigger is touched.
     */
    public final void load(final DataInputStream dis) {
        try {
            for (int i = 0; i < this.flags.length; ++i) {
                this.flags[i] = dis.readInt();
            }
        } catch (Throwable t) {
        }
    }
}
