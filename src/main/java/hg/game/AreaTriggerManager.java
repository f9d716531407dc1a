package hg.game;

/**
 * Slots are indexed by trigger index; a slot stays null when the map file stores -1 for it.
 */
public class AreaTriggerManager {
    public AreaTrigger[] triggers;

    public AreaTriggerManager() {
        // The size must match the seven trigger records read in BasicMap.loadMap.
        triggers = new AreaTrigger[7]; //max 7 triggers per level
    }
}
