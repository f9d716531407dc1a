/*
 * Marks a tile-aligned pixel rectangle on the current map and links it to an EventQueue taken from
 * GameDesignEvents. It stamps that queue's result into the upper bits of the background's layer 2
 * tiles under the rectangle. setTrigger finds the event and decides activity from a persistent
 * game trigger bit. It then calls setActive, which re-runs the queue in halted mode to learn
 * whether it teleports.
 */
package hg.game;

public class AreaTrigger {

    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    public int requiredCount;
    private int triggerIndex;
    public EventQueue events;
    public boolean active;
    public boolean triggered;
    public boolean pending;
    public boolean hasTeleport;
    public int targetMapId;

    /**
     * Tile coordinates become an inclusive pixel rectangle, and both axes use tileWidth. With
     * tileWidth 16, tiles 2 to 3 give minX 32 and maxX 63.
     */
    public AreaTrigger(int x, int y, int x2, int y2, int id) {
        minX = x * Game.tileWidth;
        minY = y * Game.tileWidth;
        maxX = (x2 + 1) * Game.tileWidth - 1;
        maxY = (y2 + 1) * Game.tileWidth - 1;
        triggerIndex = id;
        active = false;
        triggered = true;
        pending = true;
        requiredCount = 1;
    }

    public final void setTrigger(int eventId, boolean trigered) {
        triggered = trigered;
        for (int i = 0; i < GameDesignEvents.events.length; i++) {
            if (GameDesignEvents.events[i][0] == eventId) {
                // Every row whose first value is eventId replaces the queue, so the last match
                // wins; with no match, events keeps its earlier value. The queue is placed at the
                // rectangle's centre.
                events = new EventQueue(GameDesignEvents.events[i], 1, (minX + maxX) / 2, (minY + maxY) / 2);
            }
        }
        
        // The bit index gives each map seven slots, one per trigger; mapId 2 with trigger 3 uses
        // 150 + 14 + 3 = 167. A set bit deactivates the trigger unless trigered is true.
        if(Game.gameTriggers.isSet(150 + (Game.mapId * 7) + triggerIndex) && !trigered){
            setActive(false);
        }
        else {
            setActive(true);
        }
    }

    public final void setCount(final int count) {
        requiredCount = count;
    }

    public final void setActive(final boolean t) {
        active = t;
        
        if (events != null){
            // execute runs with halted forced true, and the earlier flag is restored afterwards,
            // so probing leaves the queue's halted state as it was.
            boolean wasHalted = events.halted;
            events.halted = true;
            int val = events.execute();
            events.halted = wasHalted;
            
            int packed = val;
            // Bit 0x02 on an active trigger puts the trigger number in the high nibble and records
            // events.lastTarget; for example, index 2 gives 3 << 4 = 48.
            if ((val & 0x02) > 0 && active) {
                packed = (triggerIndex + 1) << 4;
                hasTeleport = true;
                targetMapId = events.lastTarget;
            } else {
                hasTeleport = false;
            }
            for (int y = minY / Game.tileWidth; y <= maxY / Game.tileWidth; y++) {
                for (int i = minX / Game.tileWidth; i <= maxX / Game.tileWidth; i++) {
                    // The low four bits of layer 2 are kept and packed is ORed over them. This
                    // needs Game.background to exist and the rectangle to lie inside its tiles.
                    Game.background.tiles[2][i][y] &= 15;
                    Game.background.tiles[2][i][y] |= packed;
                }
            }
        }
    }

    public final boolean contains(final int x, final int y) {
        // maxX and maxY are the last pixels of the rectangle, so they count as inside.
        return !(x < minX || y < minY || x > maxX || y > maxY);
    }
}
