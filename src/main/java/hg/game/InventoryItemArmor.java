/*
 * Non-stacking item built from an equipmentTable row, with columns 7 and 8 giving armor and
 * armorType. Each piece fills its own slot (maxAmount 1), costs nothing to use and sorts in the
 * 200000 band by level.
 */
package hg.game;

public class InventoryItemArmor extends InventoryItem
{
	public int armor;
	public int armorType;
	
	public InventoryItemArmor( int typeID_ )
	{
		typeID = typeID_;			
						
		for ( int id = 0; id < GameDesignItems.equipmentTable.length; id++ )
				if ( GameDesignItems.equipmentTable[ id ][ 0 ] == typeID_ )
				{
					nameTextId = GameDesignItems.equipmentTable[ id ][ 2 ];
					descTextId = GameDesignItems.equipmentTable[ id ][ 3 ];					
					level = GameDesignItems.equipmentTable[ id ][ 1 ];
					subType = GameDesignItems.equipmentTable[ id ][ 4 ];
					spriteID = GameDesignItems.equipmentTable[ id ][ 5 ];
					spriteFrame = GameDesignItems.equipmentTable[ id ][ 6 ];
					armor = GameDesignItems.equipmentTable[ id ][ 7 ];		
					armorType = GameDesignItems.equipmentTable[ id ][ 8 ];									
				}
		
		// Steps spriteID down to the nearest id that has an image, so a missing sprite falls back
		// to a lower one.
		spriteID = snapToValidFrame( spriteID );
	
		amount = 1;	
		maxAmount = 1;
		useCost = 0;
		unique = false;
		sortOrder = 200000 + level;
	}
	
	public final InventoryItem copy() 
	{		
		return new InventoryItemArmor( typeID );
	}
	
}
