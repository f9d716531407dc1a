/*
 * Quest built from a row holding kind, arg, count, reward id and unlock id, followed from index 6
 * by variable-length condition records. tryComplete checks those records against the story, the
 * player's inventory and journal, constructions and counters. If all pass, or forced is set, it
 * unlocks content and plays the reward animation, then reports the result.
 */
package game.ui;

import unnamed.HG;

public final class Quest{

	public int kind;
	public int arg;
	public int count;
	public int progress;
	
	private int rewardId;
	private int unlockId;
	
	/**
	 * The whole row is kept so tryComplete can read the condition records.
	 */
	private int[] conditions;

	// Count it done regardless of its conditions.
	public boolean forced;
	
	public Quest(int[] row,int prog){
        
		conditions=row;
		
		kind=row[0];
		arg=row[1];
		count=row[2];
		rewardId=row[3];
		unlockId=row[4];
		// A progress of -1 lets counter condition 12 take the counter's current value as its
		// baseline on the first check.
		progress=prog;
		forced = false;
    }
	
	public final boolean tryComplete(){
		boolean ok=true;
		
		// conditions start at index 6: a condition code and its arguments
		for(int q=6;q<conditions.length;){
			// Each record consumes its code plus its arguments. Codes 0 and 13 take none, codes 1,
			// 4, 7 and 10 take one, and 2, 3, 5, 6, 11 and 12 take two. Every record is evaluated
			// even after one fails.
			switch(conditions[q]){
			case 0:
				q++; break;
			case 1:
				if(!HG.story.isDone(conditions[q+1]))ok=false;
				q+=2; break;
			case 2:
				if(!HG.player.inventory.passesStockCheck(new StockCheck(conditions[q+1],conditions[q+2])))ok=false;
				q+=3; break;
			case 3:
				if(!HG.player.inventory.passesItemCheck(new ItemCheck(conditions[q+1],conditions[q+2])))ok=false;
				q+=3; break;
			case 4:
				if(!HG.player.inventory.passesUnitCheck(new UnitCheck(conditions[q+1])))ok=false;
				q+=2; break;
			case 5:
				if(!HG.player.inventory.passesItemGroupCheck(new ItemGroupCheck(conditions[q+1],conditions[q+2])))ok=false;
				q+=3; break;
			case 6:
				if(!HG.player.inventory.passesUnitGroupCheck(new UnitGroupCheck(conditions[q+1],conditions[q+2])))ok=false;
				q+=3; break;
			case 7:
				if((HG.player.inventory.score)<conditions[q+1])ok=false;
				q+=2; break;  				
			case 10:
				if(!HG.player.journal.passesRecordCheck(new RecordCheck(conditions[q+1])))ok=false;
				q+=2; break;
			case 11:
				if(!HG.constructions.hasCount(conditions[q+1],conditions[q+2],1))ok=false;
				q+=3; break;
			case 12:
				// Example: a baseline of 5 and a requirement of 3 mean the counter must reach 8.
				if(progress==-1) progress=HG.counters.get(conditions[q+1]);
				if((HG.counters.get(conditions[q+1])<progress+conditions[q+2])) ok=false;
				q+=3; break;
			case 13:
				ok=false; q++; break;
			}
		}
		
		// Unlock runs only for ids above 0. The reward animation plays at the first character's
		// position.
		if (ok || forced) {
			if (unlockId > 0) {
				HG.player.unlock(unlockId, this);				
			}
			if(rewardId!=-1)
				for(int i=0; i<AnimationDefs.table.length;i++){
					if(AnimationDefs.table[i][0]==rewardId){
						new Animation(AnimationDefs.table[i],1,HG.player.characters[0].posX,HG.player.characters[0].posY).play();
					}
				}
        }		
		
		if (ok || forced)return true;else return false;
		
	}
}
