/*
 * Builds a mine helper from the GameDesignItems.craftTable row matching typeId: column 7 gives the
 * sprite for every animation, column 8 the health, column 9 the weapon item and column 10 the
 * trigger radius. Health and armour start full after recalcStats, and paint draws an optional
 * hover marker and then the sprite.
 */
package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class GameObjectMine extends GameObjectPlaceableHelper{

	public int triggerRadius;
	
	public GameObjectMine(int slot, int typeId, MovingGameObject owner) {
		
		this.armorSlots=new InventoryItemArmor[3];
		this.weaponItems=new InventoryItem[2];
		
		this.setPosition(0,0 );
		this.active=true;
		
		this.orderType=0;
		
		this.owner=owner;
		this.typeId=typeId;
		
		// The search does not stop, so the last matching row is used; with no match designIndex
		// stays at its default of 0.
		for(int i=0;i<GameDesignItems.craftTable.length;i++){
			if(GameDesignItems.craftTable[i][0]==typeId){
				designIndex=i;
			}
		}
		
		kind=1;
		
		hurtAnim=GameDesignItems.craftTable[designIndex][7];
		attackAnim=GameDesignItems.craftTable[designIndex][7];
		moveAnim=GameDesignItems.craftTable[designIndex][7];
		idleAnim=GameDesignItems.craftTable[designIndex][7];
		altIdleAnim=idleAnim;
		deathFrames=GameDesignItems.craftTable[designIndex][7];
		shadowFrames=-1;
		
		sprite=idleAnim;
		cellX=0;
		frame=cellX;
		drawOffsetY=8;
		
		weaponItems[0]= new InventoryItemWeapon(GameDesignItems.craftTable[designIndex][9],1);

		// health on the stat scale (x1000), as the heroes' and units'
		baseMaxHealth=GameDesignItems.craftTable[designIndex][8]*1000;
		spawnTimer=0;
		
		triggerRadius=GameDesignItems.craftTable[designIndex][10];
		
		lastActionState=this.orderType;
		hasPath=false;
		
		// Run after baseMaxHealth is set, because the next two lines copy the maximum values it
		// produces.
		recalcStats();
		healthCurrent=maxHealth;
		armorCurrent=armorMax;
	}
	
	
	
	
	public final void paint(Graphics gc, int scrollX, int scrollY, int offsetY)
	{

		// The marker, frame 1 of sprite 298, is drawn before the body so the mine's sprite covers
		// it.
		if( highlighted )
		{
			//draw the hover marker
			Gfx.drawFrame(gc, 
					posX-scrollX,
					posY-scrollY +offsetY +drawOffsetY +8, 
					298, 1, 33);
		}
		Gfx.drawFrame( gc
				, (posX - scrollX) +drawOffsetX
				, (posY - scrollY) +(-1 *(heightOffset)) +offsetY +drawOffsetY,
				sprite, frame, 33);
	}
}
