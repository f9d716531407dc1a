/*
 * Builds a sentry helper from the GameDesignItems.craftTable row matching typeId, the same way the
 * mine does, except that hurt and death use the two sprites after column 7 and there is no trigger
 * radius. Health and armour start full after recalcStats. paintBelow draws a health bar above the
 * sprite while health is above zero, and a hover marker while highlighted.
 */
package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class GameObjectSentry extends GameObjectPlaceableHelper  {
	
	
	public GameObjectSentry(int slot,int typeId, MovingGameObject owner) {
		
		this.armorSlots=new InventoryItemArmor[3];
		this.weaponItems=new InventoryItem[2];
		
		this.setPosition(0,0 );
		this.active=true;
		
		this.orderType=0;
		
		this.owner=owner;
		this.typeId=typeId;
		
		// The last matching row wins; with no match designIndex stays 0.
		for(int i=0;i<GameDesignItems.craftTable.length;i++){
			if(GameDesignItems.craftTable[i][0]==typeId){
				designIndex=i;
			}
		}
		
		kind=2;
		
		// Hurt uses the sprite after the base one and death the one after that, while every other
		// animation shares the base sprite.
		hurtAnim=GameDesignItems.craftTable[designIndex][7]+1;
		attackAnim=GameDesignItems.craftTable[designIndex][7];
		moveAnim=GameDesignItems.craftTable[designIndex][7];
		idleAnim=GameDesignItems.craftTable[designIndex][7];
		altIdleAnim=idleAnim;
		deathFrames=GameDesignItems.craftTable[designIndex][7]+2;
		shadowFrames=-1;
		
		sprite=idleAnim;
		cellX=0;
		frame=cellX;
		drawOffsetY=8;
		
		weaponItems[0]= new InventoryItemWeapon(GameDesignItems.craftTable[designIndex][9],1);

		// health on the stat scale (x1000), as the heroes' and units'
		baseMaxHealth=GameDesignItems.craftTable[designIndex][8]*1000;
		spawnTimer=0;
		
		lastActionState=this.orderType;
		hasPath=false;
		
		// Must follow the baseMaxHealth assignment, since the next two lines start health and
		// armour at the maximums it computes.
		recalcStats();
		healthCurrent=maxHealth;
		armorCurrent=armorMax;
	}
	
	

	// paint
	public final void paintBelow(Graphics gc, int scrollX, int scrollY, int offsetY)
	{
		
		//draw healthbars
		int enemy_health_bar_x = posX -scrollX -12;
	    // The 24 by 6 bar is centred on posX, with 12 pixels on each side, and sits 12 pixels
	    // above the sprite's top edge.
	    int enemy_health_bar_y = ((posY - scrollY) - this.heightOffset + offsetY + this.drawOffsetY - 12) - Gfx.getSpriteHeight(this.sprite);
	    
		// The bar is hidden once health reaches zero or less.
		if( healthCurrent > 0 ) {
			// draw enemy health bar
			DrawFunctions.drawHealthBars( gc, enemy_health_bar_x, enemy_health_bar_y, 24, 6, this, true );
		}
		
		// The hover marker is drawn only while highlighted, 4 px lower than the anchor, where the
		// mine uses 8.
		if(highlighted){
			Gfx.drawFrame(gc, 
					posX-scrollX,
					posY-scrollY +offsetY +drawOffsetY +4, 
					298, 1, 33);
		}
	}
}
