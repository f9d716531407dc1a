/*
 * Stackable item, up to 500 per stack, built from a bonusTable row whose column 7 sets useCost. It
 * sorts in the 100000 band by level, below weapons and armor.
 */
package hg.game;

public class InventoryItemQuest extends InventoryItem
{				
	public InventoryItemQuest( int typeID_, int amount_ )
	{	
		amount = amount_;
		maxAmount = 500;
		unique = false;

		for ( int id = 0; id < GameDesignItems.bonusTable.length; id++ )
					if ( GameDesignItems.bonusTable[ id ][ 0 ] == typeID_ )
					{
						nameTextId = GameDesignItems.bonusTable[ id ][ 2 ];
						descTextId = GameDesignItems.bonusTable[ id ][ 3 ];						
						level  = GameDesignItems.bonusTable[ id ][ 1 ];
						subType = GameDesignItems.bonusTable[ id ][ 4 ];			
						spriteID = GameDesignItems.bonusTable[ id ][ 5 ];
						spriteFrame = GameDesignItems.bonusTable[ id ][ 6 ];		
						useCost = GameDesignItems.bonusTable[ id ][ 7 ];					
					}
		
		spriteID = snapToValidFrame( spriteID );
		
		// typeID is assigned after the lookup; the loop compares against the parameter.
		typeID = typeID_;
		
		sortOrder = 100000 + level;
	}
		
	public final InventoryItem copy() 
	{		
		return new InventoryItemQuest( typeID, amount );
	}
	
}
