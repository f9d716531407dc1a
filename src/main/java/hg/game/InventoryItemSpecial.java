/*
 * Item built from a craftTable row. It uses 1 per use and sorts in the 400000 band by level.
 */
package hg.game;

public class InventoryItemSpecial extends InventoryItem
{
	public InventoryItemSpecial( int typeID_, int amount_ )
	{
		typeID = typeID_;
		amount = amount_;
		
		for ( int id = 0; id < GameDesignItems.craftTable.length; id++ )
			if ( GameDesignItems.craftTable[ id ][ 0 ] == typeID_ )
			{
				nameTextId = GameDesignItems.craftTable[ id ][ 2 ];
				descTextId = GameDesignItems.craftTable[ id ][ 3 ];			
				level = GameDesignItems.craftTable[ id ][ 1 ];
				subType = GameDesignItems.craftTable[ id ][ 4 ];				
				spriteID = GameDesignItems.craftTable[ id ][ 5 ];
				spriteFrame = GameDesignItems.craftTable[ id ][ 6 ];
			}	
		
		spriteID = snapToValidFrame( spriteID );
	
		sortOrder = 400000 + level;
		useCost = 1;
		unique = false;
		
		// Only subTypes 100 and 101 get a stack limit here, 50 each; other subTypes keep maxAmount
		// at its default.
		switch ( subType )
		{
			case 100:  maxAmount = 50; break;
			case 101:  maxAmount = 50; break;
		}						
	}
	
	public final InventoryItem copy() 
	{		
		return new InventoryItemSpecial( typeID, amount );
	}
	
}
