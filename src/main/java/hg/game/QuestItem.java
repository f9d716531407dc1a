package hg.game;

/**
 * Active quest built from one questTable row: [0] id, [1] title text, [2] description text,
 * [3] event, [4] reward amount. Conditions start at index 6.
 */
public class QuestItem {

    public int questId;
    public int titleTextId;
    public int descTextId;
    public int baseValue;
    public int rewardAmount;
    public int eventId;
    
    public int[] data;
    public boolean completed;

    public QuestItem(int[] data, int baseValue) {
        this.data = data;
        this.questId = data[0];
        this.titleTextId = data[1];
        this.descTextId = data[2];
        this.eventId = data[3];
        this.rewardAmount = data[4];
        // -1 means the kill-count baseline is taken on the first update.
        this.baseValue = baseValue;
        this.completed = false;
    }

}
