/*
 * Stackable item built from a specialTable row, whose columns 1 to 6 give level, text ids, subType
 * and sprite. Stacks hold up to 500, each use costs 1, and a sortOrder of 500000 plus level places
 * ammo right after cash. An id with no matching row keeps zero fields.
 */
package hg.game;

public class InventoryItemAmmo extends InventoryItem
{				
	public InventoryItemAmmo( int typeID_, int amount_ )
	{	
		typeID = typeID_;
		amount = amount_;

		for ( int id = 0; id < GameDesignItems.specialTable.length; id++ )
			if ( GameDesignItems.specialTable[ id ][ 0 ] == typeID_ )
			{
				nameTextId = GameDesignItems.specialTable[ id ][ 2 ];
				descTextId = GameDesignItems.specialTable[ id ][ 3 ];			
				level = GameDesignItems.specialTable[ id ][ 1 ];
				subType = GameDesignItems.specialTable[ id ][ 4 ];			
				spriteID = GameDesignItems.specialTable[ id ][ 5 ];
				spriteFrame = GameDesignItems.specialTable[ id ][ 6 ];					
			}			
		
		sortOrder = 500000 + level;
		maxAmount = 500;
		useCost = 1;
		unique = false;
	}
		
	public final InventoryItem copy() 
	{		
		return new InventoryItemAmmo( typeID, amount );
	}
	
}
