package hg.game;

/**
 * Active quest built from one questTable row: [0] id, [1] group, [2] count, [3] event, [4] reward.
 * Conditions start at index 6.
 */
public class QuestItem {

    public int questId;
    public int group;
    public int count;
    public int baseValue;
    public int rewardId;
    public int eventId;
    
    public int[] data;
    public boolean completed;

    public QuestItem(int[] data, int baseValue) {
        this.data = data;
        this.questId = data[0];
        this.group = data[1];
        this.count = data[2];
        this.eventId = data[3];
        this.rewardId = data[4];
        // -1 means the kill-count baseline is taken on the first update.
        this.baseValue = baseValue;
        this.completed = false;
    }

}
