/*
 * Tracks active quests, each a QuestItem built from a GameDesignQuests.questTable row.
 * updateQuests reads each quest's condition codes from index 6 on. When all of them hold, or
 * completeQuest has flagged the quest, it pays its reward, runs its design event and is dropped.
 * startQuest adds quests, and save and load keep each quest's id, kill-count baseline and
 * completed flag so the list can be rebuilt from the table.
 */
package hg.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class QuestManager {
    
    /**
     * The list of active quests.
     */
    public Vector items = new Vector();
    
    public QuestManager() {
    }

    /**
     * Ticks the updater for each quest.
     */
    public final void updateQuests() {
        int i = 0;
        QuestItem item = null;
        boolean result = false;

        i = 0;
        // items shrinks inside the loop, so the size is read again on each pass and i is stepped
        // back after a removal.
        while (i < items.size()) {
            item = null;
            item = (QuestItem) (items.elementAt(i));

            // Conditions are ANDed: result starts true and any failing condition clears it, yet
            // every condition is still walked.
            result = true;
            int id = 6;
            // From index 6, data is a stream of condition codes, each followed by its operands.
            // The code decides how far id moves: 1 for codes 0 and 13, 2 for codes 1, 4, 7 and 10,
            // and 3 for the other listed codes. A quest with nothing after index 5 completes on
            // its first update.
            while (id < item.data.length) {
                switch (item.data[id]) {
                    case 0:
                        //no condition
                        id++;
                        break;
                    // A quest with code 13 can only finish through completeQuest.
                    case 13: //force to failed state
                        result = false;
                        id++;
                        break;
                    case 2: //quest item
                        // Inventory checks build a matching item only to query hasQuantity.
                        InventoryItemQuest qitem = new InventoryItemQuest(item.data[id + 1], item.data[id + 2]);
                        if (!Game.heroes.ammoInventory.hasQuantity(qitem)) {
                            result = false;
                        }
                        id += 3;
                        break;
                    case 3: //ammo
                        InventoryItemAmmo ammo = new InventoryItemAmmo(item.data[id + 1], item.data[id + 2]);
                        if (!Game.heroes.ammoInventory.hasQuantity(ammo)) {
                            result = false;
                        }
                        id += 3;
                        break;
                    case 4: //armor
                        InventoryItemArmor armor = new InventoryItemArmor(item.data[id + 1]);
                        if (!Game.heroes.ammoInventory.hasQuantity(armor)) {
                            result = false;
                        }
                        id += 2;
                        break;
                    case 5: //weapon
                        InventoryItemWeapon weapon = new InventoryItemWeapon(item.data[id + 1], item.data[id + 2]);
                        if (!Game.heroes.ammoInventory.hasQuantity(weapon)) {
                            result = false;
                        }
                        id += 3;
                        break;
                    case 6: //special
                        InventoryItemSpecial special = new InventoryItemSpecial(item.data[id + 1], item.data[id + 2]);
                        if (!Game.heroes.ammoInventory.hasQuantity(special)) {
                            result = false;
                        }
                        id += 3;
                        break;
                    case 10: //implant
                        InventoryItemImplants implant = new InventoryItemImplants(item.data[id + 1]);
                        // Implants are checked in the secondary inventory; every other item kind,
                        // quest items included, is checked in ammoInventory.
                        if (!Game.heroes.secondaryInventory.hasQuantity(implant)) {
                            result = false;
                        }
                        id += 2;
                        break;
                    case 12: //killcount
                        // A baseValue of -1 means no baseline yet, so the first check records the
                        // current kill count. The quest then needs that many more kills. Example:
                        // baseline 12 and a required 5 pass once the count reaches 17.
                        if (item.baseValue == -1) {
                            item.baseValue = Game.killCounts.getKillCount(item.data[id + 1]);
                        }
                        if (Game.killCounts.getKillCount(item.data[id + 1]) < item.baseValue + item.data[id + 2]) {
                            result = false;
                        }
                        id += 3;
                        break;
                    case 1: //trigger
                        if (!Game.gameTriggers.isSet(item.data[id + 1])) {
                            result = false;
                        }
                        id += 2;
                        break;
                    case 7: //money
                        // Money only compares cashTotal with the amount; nothing is spent here.
                        if (Game.heroes.ammoInventory.cashTotal < item.data[id + 1]) {
                            result = false;
                        }
                        id += 2;
                        break;
                    case 11: //world status
                        if (Game.worldStatus.isStateSet(item.data[id + 1], item.data[id + 2], 1) == false) {
                            result = false;
                        }
                        id += 3;
                        break;
                    default:
                        break;
                }
            }

            if (result || item.completed) {
                //apply reward
                if (item.rewardAmount > 0) {
                    // A rewardAmount of zero or below gives no reward.
                    Game.heroes.giveReward(item.rewardAmount, item);
                }

                //apply quest event
                if (item.eventId != -1) {
                    // Every events row whose first entry equals eventId runs, placed at the first
                    // active hero's position.
                    for (int z = 0; z < GameDesignEvents.events.length; z++) {
                        if (GameDesignEvents.events[z][0] == item.eventId) {
                            EventQueue e = new EventQueue(GameDesignEvents.events[z], 1, Game.heroes.activeHeroes[0].posX, Game.heroes.activeHeroes[0].posY);
                            e.execute();
                        }
                    }
                }

            }

            // removeElementAt, then i-- and the i++ below, leaves i on the quest that moved into
            // slot i.
            if (result == true || item.completed == true) {
                items.removeElementAt(i);
                i--;
            } //if
            i++;
        }

    }

    /**
     * Starts a new quest.
     */
    public final void startQuest(int id) {
        // Starting with baseline -1 makes kill-count conditions count only kills made after this
        // call.
        startQuest(id, -1);
    }

    private void startQuest(int id, int param) {
        for (int i = 0; i < GameDesignQuests.questTable.length; i++) {
            // Each table row with a matching id adds its own QuestItem, and an id missing from the
            // table adds nothing. Starting a quest that is already active adds a second copy.
            if (GameDesignQuests.questTable[i][0] == id) {
                QuestItem q = new QuestItem(GameDesignQuests.questTable[i], param);
                items.addElement(q);
            }
        }

    }

    /**
     * Marks a quest as completed.
     */
    public final void completeQuest(int id) {
        for (int i = 0; i < items.size(); i++) {
            QuestItem q;
            q = (QuestItem) (items.elementAt(i));
            // Flags every active quest with this id, so the next updateQuests rewards and removes
            // it whatever its conditions. An id that is not active is ignored.
            if (q.questId == id) {
                q.completed = true;
            }
        }
    }

    /**
     * Loads all quests from the supplied data buffer.
     */
    public final void load(DataInputStream dis) {

        // Any read failure ends loading and keeps the quests read so far.
        try {
            // Loaded quests are appended to items; quests already there stay.
            int c = dis.readInt();
            int qid = 0;
            for (int i = 0; i < c; i++) {
                qid = dis.readInt();
                // The saved baseline is restored, so kill progress continues from where it was.
                // The id, baseline and flag are read even when the id matches no table row, which
                // keeps later entries aligned.
                startQuest(qid, dis.readInt());

                if (dis.readByte() == 1) {
                    completeQuest(qid);
                }
            }
        } catch (Throwable t) {
            //stop loading on incomplete data
        }
    }

    /**
     * Writes what load reads: the quest count, then per quest its id, its baseValue and a byte
     * that is 1 for completed.
     */
    public final void save(DataOutputStream dos) {
        try {
            // Write failures are swallowed. A cut-off stream makes load stop at the incomplete
            // entry.
            dos.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                QuestItem q = (QuestItem) (items.elementAt(i));
                dos.writeInt(q.questId);
                dos.writeInt(q.baseValue);
                dos.writeByte(q.completed ? 1 : 0);
            }
        } catch (Throwable t) {
        }
    }

}
