/*
 * Cash stack with a fixed typeID of 9000, so all cash merges; it holds up to 999 per stack and
 * sorts first at 600000.
 */
package hg.game;

public class InventoryItemCash extends InventoryItem
{				
	public InventoryItemCash( int amount_ )
	{	
		nameTextId = 311;
		descTextId  = 312;
		
		amount = amount_;
		maxAmount = 999;
		useCost = 0;
		
		spriteID = 288;
		spriteFrame = 0;
		typeID = 9000;
		unique = false;
		sortOrder = 600000;		
	}
		
	public final InventoryItem copy() 
	{		
		return new InventoryItemCash( amount );
	}
	
}
