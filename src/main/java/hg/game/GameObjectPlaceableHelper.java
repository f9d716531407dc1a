package hg.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**a placeable helper such as a mine or a sentry*/
public class GameObjectPlaceableHelper extends MovingGameObject{

	//what kind of placeable helper is this: 1 = MINE, 2 = SENTRY
	public int kind;
	//a reference to the design table (for stats)
	public int designIndex;
	//object owner
	public MovingGameObject owner;
	// set up by the mine and sentry constructors: spawn timer and the order state at placement
	public int spawnTimer, lastActionState;
	
	
	// save and load the owner
	    public final void saveExtra(DataOutputStream o) {
	        // Writes the hero id, or -1 for any other owner. loadExtra must read the same single
	        // int.
	        try {
	        	if(owner instanceof MovingObjectHero){
	        		o.writeInt(((MovingObjectHero) owner).heroId);
	        	}else{
	        		o.writeInt(-1);
	        	}
	        } catch (Throwable e) {
	        }
	    }
	    
	    public final void loadExtra(DataInputStream i) {
	        try {
	        int ownerHero=i.readInt();
	        	owner=null;
	        	// If no active hero has the saved id, owner stays null. Read errors are swallowed,
	        	// leaving the current owner.
	        	if(ownerHero>=0){
	        		for(int x=0;x<Game.heroes.activeCount;x++){
	        			if(Game.heroes.activeHeroes[x].heroId==ownerHero){
	        				owner= Game.heroes.activeHeroes[x];
	        			}
	        		}
	        	}
	        } catch (Throwable e) {
	        }
	    }
}
