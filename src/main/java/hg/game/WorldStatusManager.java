/*
 * Records world state for 50 areas and replays it onto an area's objects. On an area's first
 * initializeArea it randomly assigns design items to empty interactives and rewards to empty
 * moving objects as (key, index) pairs. Every call then refills inventories from those pairs and
 * applies packed state bits per moving-object seed and flag bits per interactive group id.
 * setObjectState records events and drops pairs that were taken, and save and load round-trip the
 * pairs and bit arrays.
 */
package hg.game;

import hg.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class WorldStatusManager {
    /**
     * Per area, (interactive groupId, item index) pairs, created on the area's first
     * initializeArea or by load.
     */
    private Vector[] interactiveAreas;
    /**
     * Per area, (moving object seed, reward index) pairs.
     */
    private Vector[] movingAreas;
    /**
     * Per area, six ints with three state bits for each of ten objects per int, covering seeds 0
     * to 59.
     */
    private int[][] stateBits;
    /**
     * Per area, four ints with two flag bits for each of fifteen group ids per int, covering ids 0
     * to 59.
     */
    private int[][] flagBits;
    /**
     * Powers of 8, so slot k starts at bit 3k; the state value 1, 2 or 4 multiplies in the bit
     * within the slot.
     */
    private static int[] stateMasks = { 1, 8, 64, 512, 4096, 32768, 262144, 2097152, 16777216, 134217728 };
    /**
     * Powers of 4, giving each id a two-bit slot at bit 2k; flag index 1 or 2 selects the bit.
     */
    private static int[] flagMasks = { 1, 4, 16, 64, 256, 1024, 4096, 16384, 65536, 262144, 1048576, 4194304, 16777216, 67108864, 268435456 };

    public WorldStatusManager(){
        interactiveAreas = new Vector[50];
        movingAreas = new Vector[50];
        stateBits = new int[50][6];
        flagBits = new int[50][4];
    }

    public final void initializeArea(GameObjectManager gameObjectManager, int areaId, boolean allowCash){
        // The trigger at areaId + 550 marks the area as already rolled, so the random assignment
        // runs once per area and later calls only replay it.
        if (!Game.gameTriggers.isSet(areaId + 550)) {
            interactiveAreas[areaId] = new Vector();
            movingAreas[areaId] = new Vector();
            int interactiveCount = gameObjectManager.interactives.size();
            int movingCount = gameObjectManager.movingObjects.size();
            int itemTotal = GameDesignAreas.items.size();
            int rewardTotal = GameDesignAreas.rewards.size();
            int itemCount = GameDesignAreas.itemCount;
            int rewardCount = GameDesignAreas.rewardCount;
            boolean usedItems[] = new boolean[itemTotal];
            boolean usedRewards[] = new boolean[rewardTotal];
            for (int n = 0; n < itemTotal; n++) {
                usedItems[n] = false;
            }
            for (int n = 0; n < rewardTotal; n++) {
                usedRewards[n] = false;
            }
            Util.resetRandom();
            // Picks itemCount distinct indices: each starts at a random index and probes forward,
            // wrapping, to the next unused one. itemCount must not exceed itemTotal or the probe
            // never ends; the same holds for rewards.
            for (int n = 0; n < itemCount; n++) {
                int index = Util.random(itemTotal);
                for (; usedItems[index]; index = (index + 1) % itemTotal) { }
                usedItems[index] = true;
            }
            for (int n = 0; n < rewardCount; n++) {
                int index = Util.random(rewardTotal);
                for (; usedRewards[index]; index = (index + 1) % rewardTotal) { }
                usedRewards[index] = true;
            }
            int itemIndex = 0;
            // Chosen indices are consumed in ascending order, each going to a randomly picked
            // interactive that has an inventory that is still empty. Inventories are filled only
            // later, so one group can receive several items, and the loop never ends if no
            // interactive qualifies.
            for (int n = 0; n < itemCount; n++) {
                boolean placed = false;
                while (!placed ){
                    int pick = Util.random(interactiveCount);
                    GameObjectInteractive interactive;
                    if ((interactive = (GameObjectInteractive) gameObjectManager.interactives.elementAt(pick)).hasInventory && interactive.inventory.items.size() == 0) {
                        for (; !usedItems[itemIndex]; itemIndex++) { }
                        int groupId = interactive.groupId;
                        Vector2D v2 = new Vector2D(groupId, itemIndex);
                        interactiveAreas[areaId].addElement(v2);
                        placed = true;
                        itemIndex++;
                    }
                }
            }
            int rewardIndex = 0;
            // Rewards are placed the same way on active, ranged moving objects with empty
            // inventories, keyed by seed.
            for (int n = 0; n < rewardCount; n++) {
                boolean placed = false;
                while (!placed ){
                    int pick = Util.random(movingCount);
                    MovingObjectINC movingObject;
                    if ((movingObject = (MovingObjectINC) gameObjectManager.movingObjects.elementAt(pick)).active && movingObject.ranged && movingObject.inventory.items.size() == 0) {
                        for (; !usedRewards[rewardIndex]; rewardIndex++) { }
                        int seed = movingObject.seed;
                        Vector2D v2 = new Vector2D(seed, rewardIndex);
                        movingAreas[areaId].addElement(v2);
                        placed = true;
                        rewardIndex++;
                    }
                }
            }
            // State 4 records which moving objects start active, so later visits can restore that.
            for (int n = 0; n < gameObjectManager.movingObjects.size(); n++) {
                MovingObjectINC movingObject;
                if ((movingObject = (MovingObjectINC) gameObjectManager.movingObjects.elementAt(n)).active) {
                    setState(areaId, movingObject.seed, 4, true);
                } else {
                    setState(areaId, movingObject.seed, 4, false);
                }
            }

            Game.gameTriggers.set(areaId + 550);
        }
        // Runs on every call, so later visits need the lists from an earlier first visit or load.
        // Each pair adds its item to every interactive with that group id; indices below 64 select
        // design items and 64 and up select reserves, so 70 means reserves element 6.
        for (int n = 0; n < interactiveAreas[areaId].size(); n++) {
            Vector2D v = (Vector2D) interactiveAreas[areaId].elementAt(n);
            for (int m = 0; m < gameObjectManager.interactives.size(); m++) {
                GameObjectInteractive interactive;
                if ((interactive = (GameObjectInteractive) gameObjectManager.interactives.elementAt(m)).groupId == v.x) {
                    if (v.y < 64) {
                        interactive.inventory.items.addElement(GameDesignAreas.items.elementAt(v.y));
                    } else {
                        interactive.inventory.items.addElement(GameDesignAreas.reserves.elementAt(v.y - 64));
                    }
                }
            }

        }

        for (int n = 0; n < movingAreas[areaId].size(); n++) {
            Vector2D v1 = (Vector2D) movingAreas[areaId].elementAt(n);
            for (int m = 0; m < gameObjectManager.movingObjects.size(); m++) {
                MovingObjectINC movingObject;
                if ((movingObject = (MovingObjectINC) gameObjectManager.movingObjects.elementAt(m)).seed == v1.x) {
                    if (v1.y < 64) {
                        movingObject.inventory.items.addElement(GameDesignAreas.rewards.elementAt(v1.y));
                    } else {
                        movingObject.inventory.items.addElement(GameDesignAreas.reserves.elementAt(v1.y - 64));
                    }
                }
            }
        }

        // Objects whose poisonTime is 0 are forced active with state 4 set, overriding the
        // recorded state.
        for (int n = 0; n < gameObjectManager.movingObjects.size(); n++) {
            MovingObjectINC movingObject;
            if ((movingObject = (MovingObjectINC) gameObjectManager.movingObjects.elementAt(n)).poisonTime == 0) {
                setState(areaId, movingObject.seed, 4, true);
                movingObject.active = true;
            }
        }
        int cashAmounts[] = new int[60];
        // Each of the 60 slots draws an amount from lowThreshold up to midThreshold - 1 and keeps
        // it when a percent roll falls below highThreshold, otherwise leaving 0. The table is
        // indexed by seed, matching the 60 state slots.
        Util.setSeed(Game.bonusLevel);
        for (int n = 0; n < 60; n++) {
            int amount = Util.random(GameDesignAreas.midThreshold - GameDesignAreas.lowThreshold) + GameDesignAreas.lowThreshold;
            if (Util.random(100) < GameDesignAreas.highThreshold) {
                cashAmounts[n] = amount;
            }
        }

        for (int n = 0; n < gameObjectManager.movingObjects.size(); n++) {
            MovingObjectINC movingObject;
            int seed = (movingObject = (MovingObjectINC) gameObjectManager.movingObjects.elementAt(n)).seed;
            // With state 1 set, an object holding loot and lacking state 2 is reset hidden and
            // dead. Otherwise a cashDropChance percent roll may turn it into a cash drop, and
            // failing that it is removed.
            if (isStateSet(areaId, seed, 1)) {
                if (!isStateSet(areaId, seed, 2) && movingObject.inventory.items.size() != 0) {
                    movingObject.isDead = true;
                    movingObject.deathTimer = 0;
                    movingObject.respawnDelay = 9999;
                    movingObject.fadeTimer = 0;
                    movingObject.hide();
                    movingObject.reset();
                } else if (movingObject.cashDropChance > Util.random(100) && allowCash) {
                    setState(areaId, seed, 1, false);
                    // Clearing state 1 makes later visits skip this branch and fall to the state 4
                    // check.
                    movingObject.inventory.addItem(new InventoryItemCash(cashAmounts[movingObject.seed]));
                } else {
                    gameObjectManager.movingObjects.removeElementAt(n);
                    gameObjectManager.sortedObjects.removeElement(movingObject);
                    // Decrementing n makes the loop revisit the index that the next object shifted
                    // into after the removal.
                    n--;
                }
            } else if (isStateSet(areaId, seed, 4)) {
                movingObject.active = true;
            } else {
                movingObject.active = false;
            }
        }

        for (int n = 0; n < gameObjectManager.interactives.size(); n++) {
            GameObjectInteractive interactive;
            int groupId = (interactive = (GameObjectInteractive) gameObjectManager.interactives.elementAt(n)).groupId;
            // Flag 1 unlocks the interactive. Flag 2 marks it used and drops its inventory.
            if (isFlagSet(areaId, groupId, 1)) {
                interactive.locked = false;
            }
            if (isFlagSet(areaId, groupId, 2)) {
                interactive.used = true;
                if (interactive.spansTiles) {
                    interactive.markUsed(Game.map, false);
                }
                if (interactive.hasInventory) {
                    interactive.inventory = null;
                }
            }
        }

        Util.resetRandom();
    }

    public final boolean isStateSet(int areaId, int objectId, int stateMask){
        boolean set = false;
        int m = objectId / 10;
        int modulo = objectId % 10;
        // Example: objectId 23 with state 4 uses stateBits[areaId][2] and mask 512 * 4 = 2048, bit
        // 11.
        int mask = stateMasks[modulo] * stateMask;
        if ((stateBits[areaId][m] & mask) > 0){
            set = true;
        }
        return set;
    }

    private boolean isFlagSet(int areaId, int flagId, int flagIndex){
        boolean set = false;
        int m = flagId / 15;
        int modulo = flagId % 15;
        // Example: flagId 17 with index 2 uses flagBits[areaId][1] and mask 4 * 2 = 8, bit 3.
        int mask = flagMasks[modulo] * flagIndex;
        if ((flagBits[areaId][m] & mask) > 0){
            set = true;
        }
        return set;
    }

    public final void setState(int areaId, int objectId, int stateMask, boolean value){
        int m = objectId / 10;
        int modulo = objectId % 10;
        int mask = stateMasks[modulo] * stateMask;
        if (value) {
            stateBits[areaId][m] |= mask;
        } else {
            // 0x7fffffff - mask is every bit except the mask and bit 31; no borrow occurs since
            // mask is a single bit, and bit 31 is never a state bit because the largest mask is
            // 2^29.
            stateBits[areaId][m] &= 0x7fffffff - mask;
        }
    }

    public final void setFlag(int areaId, int flagId, int flagIndex, boolean value){
        int m = flagId / 15;
        int modulo = flagId % 15;
        int mask = flagMasks[modulo] * flagIndex;
        // This only ever sets the bit; value is not read.
        flagBits[areaId][m] |= mask;
    }

    /**
     * Finds gameObject by identity in the manager's lists to get its seed or group id, then sets
     * that state or flag; value is not read. Mask 2 also removes the object's pairs so
     * initializeArea no longer refills its inventory. An object absent from the lists leaves
     * objectId at -1 and changes nothing.
     */
    public final void setObjectState(GameObjectManager gameObjectManager, int areaId, GameObject gameObject, int stateMask, boolean value){
        int objectId = -1;
        if (gameObject instanceof MovingObjectINC) {
            for (int n = 0; n < gameObjectManager.movingObjects.size(); n++) {
                MovingObjectINC movingObject;
                if ((movingObject = (MovingObjectINC) gameObjectManager.movingObjects.elementAt(n)) == gameObject) {
                    objectId = movingObject.seed;
                }
            }
            if (objectId >= 0) {
                setState(areaId, objectId, stateMask, true);
                if (stateMask == 2) {
                    MovingObjectINC movingObject = (MovingObjectINC) gameObject;
                    for (int n = 0; n < movingAreas[areaId].size(); n++) {
                        Vector2D v = (Vector2D) movingAreas[areaId].elementAt(n);
                        if (movingObject.seed == v.x) {
                            movingAreas[areaId].removeElementAt(n);
                            n--;
                        }
                    }
                }
            }
        }
        if (gameObject instanceof GameObjectInteractive) {
            for (int n = 0; n < gameObjectManager.interactives.size(); n++) {
                GameObjectInteractive interactive;
                if ((interactive = (GameObjectInteractive) gameObjectManager.interactives.elementAt(n)) == gameObject) {
                    objectId = interactive.groupId;
                }
            }
            if (objectId >= 0) {
                setFlag(areaId, objectId, stateMask, true);
                if (stateMask == 2) {
                    GameObjectInteractive interactive;
                    if ((interactive = (GameObjectInteractive) gameObject).hasInventory) {
                        for (int n = 0; n < interactiveAreas[areaId].size(); n++) {
                            Vector2D v1 = (Vector2D) interactiveAreas[areaId].elementAt(n);
                            if (interactive.groupId == v1.x) {
                                interactiveAreas[areaId].removeElementAt(n);
                                n--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Per area writes marker 1 with both pair lists as byte counts and byte values, or marker -1
     * for areas not yet rolled, then always the 6 state and 4 flag ints. writeByte keeps only the
     * low 8 bits and load reads them signed, so counts, keys and indices must stay within 0 to 127
     * to round-trip.
     */
    public final void save(DataOutputStream dataOutputStream){
        try {
            for (int i = 0; i < 50; ++i) {
                if (Game.gameTriggers.isSet(i + 550)) {
                    dataOutputStream.writeByte(1);
                    dataOutputStream.writeByte(interactiveAreas[i].size());
                    for (int j = 0; j < interactiveAreas[i].size(); ++j) {
                        Vector2D v = (Vector2D) interactiveAreas[i].elementAt(j);
                        dataOutputStream.writeByte(v.x);
                        dataOutputStream.writeByte(v.y);
                    }
                    dataOutputStream.writeByte(movingAreas[i].size());
                    for (int k = 0; k < movingAreas[i].size(); ++k) {
                        Vector2D v1 = (Vector2D) movingAreas[i].elementAt(k);
                        dataOutputStream.writeByte(v1.x);
                        dataOutputStream.writeByte(v1.y);
                    }
                } else {
                    dataOutputStream.writeByte(-1);
                }
                for (int l = 0; l < 6; ++l) {
                    dataOutputStream.writeInt(stateBits[i][l]);
                }
                for (int m = 0; m < 4; ++m) {
                    dataOutputStream.writeInt(flagBits[i][m]);
                }
            }
        } catch (Throwable throwable) {
            return;
        }
    }

    public final void load(DataInputStream dataInputStream){
        try {
            for (int i = 0; i < 50; ++i) {
                // Any marker other than 1 keeps the area's current lists; the ten bit ints are
                // read for every area either way.
                if (dataInputStream.readByte() == 1) {
                    interactiveAreas[i] = new Vector();
                    movingAreas[i] = new Vector();
                    byte interactiveCount = dataInputStream.readByte();
                    for (int k = 0; k < interactiveCount; ++k) {
                        byte posX = dataInputStream.readByte();
                        byte posY = dataInputStream.readByte();
                        Vector2D v = new Vector2D(posX, posY);
                        interactiveAreas[i].addElement(v);
                    }
                    byte movingCount = dataInputStream.readByte();
                    for (int l = 0; l < movingCount; ++l) {
                        byte posX = dataInputStream.readByte();
                        byte posY = dataInputStream.readByte();
                        Vector2D v1 = new Vector2D(posX, posY);
                        movingAreas[i].addElement(v1);
                    }
                }
                for (int j = 0; j < 6; ++j) {
                    stateBits[i][j] = dataInputStream.readInt();
                }
                for (int k = 0; k < 4; ++k) {
                    flagBits[i][k] = dataInputStream.readInt();
                }
            }
        } catch (Throwable ex) {
            // A read failure stops silently, keeping the areas already loaded.
            return;
        }
    }
}
