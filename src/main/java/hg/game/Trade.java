/*
 * Holds one trade's 10 item slots plus three flag bits per slot packed into one int. setFlag marks
 * slots, and collectItems gathers the qualifying items into an Inventory with parallel vectors of
 * each item's flag 0 and slot index.
 */
package hg.game;

import java.util.Vector;

public class Trade {
    public int tradeId;
    public InventoryItem[] items;
    public InventoryItem item;
    public int[] bits;
    public Inventory inventory;
    public Vector indices;
    public Vector flags;
    public int count;

    public Trade(int tradeId){
        this.tradeId = tradeId;
        items = new InventoryItem[10];
        count = 0;
        bits = new int[1];
    }

    public final void collectItems(){
        inventory = new Inventory(true, false, this);
        flags = new Vector();
        indices = new Vector();
        // Pass one takes slots with flags 0 and 1. Pass two takes flag-1 slots lacking flags 0 and
        // 2, so flag-0 items always come first.
        for (int i = 0; i < 10; ++i){
            if (isFlagSet(i, 0) && isFlagSet(i, 1) && items[i] != null) {
                inventory.items.addElement(items[i]);
                flags.addElement(new Boolean(isFlagSet(i, 0)));
                indices.addElement(new Integer(i));
            }
        }
        for (int i = 0; i < 10; ++i){
            if (!isFlagSet(i, 0) && !isFlagSet(i, 2) && isFlagSet(i, 1) && items[i] != null) {
                inventory.items.addElement(items[i]);
                flags.addElement(new Boolean(isFlagSet(i, 0)));
                indices.addElement(new Integer(i));
            }
        }
    }

    public final void setFlag(int tradeIndex, int flagBit){
        int bitInt = tradeIndex / 10;
        // Each slot owns three consecutive bits starting at slot * 3, so slot 4 flag 1 is bit 13,
        // and ten slots use bits 0 to 29 of bits[0].
        int bitMask = 1 << (tradeIndex % 10 * 3 + flagBit);
        bits[bitInt] |= bitMask;
    }

    private boolean isFlagSet(int tradeIndex, int flagBit){
        int bitInt = tradeIndex / 10;
        int bitMask = 1 << (tradeIndex % 10 * 3 + flagBit);
        if((bits[bitInt] & bitMask) > 0){
            return true;
        }
        return false;
    }
}
