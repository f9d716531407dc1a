/*
 * Weapon item built from an itemTable row, where columns 7 to 18 give range, recoil, spread,
 * damage, burst, hit chance, accuracy, fire rate, clip size, weapon type and graphics index. The
 * constructor derives the clip limits and sortOrder, and estimateValue turns the stats into a
 * single rating.
 */
package hg.game;

public class InventoryItemWeapon extends InventoryItem
{		
	public int	fireRate, currentRate; 	
	public int	minDamage, maxDamage; 	
	public int	weaponType; 					
	public int	accuracy; 						
	public int	gfxIndex; 			
	public int	minClip, maxClip;
	public int	range;	
	public int 	clipSize;	
	public int 	hitChance; 	
	public int 	burst; 
	public int  spread; 
	public int	recoil; 	 		
								
	public InventoryItemWeapon( int t, int n )
	{	
		typeID = t;			
		amount = n;			
				
		for ( int id = 0; id < GameDesignItems.itemTable.length; id++ )
				if ( GameDesignItems.itemTable[ id ][ 0 ] == t )
				{
					nameTextId = GameDesignItems.itemTable[ id ][ 2 ];
					descTextId = GameDesignItems.itemTable[ id ][ 3 ];					
					level = GameDesignItems.itemTable[ id ][ 1 ];
					subType = GameDesignItems.itemTable[ id ][ 4 ];					
					spriteID = GameDesignItems.itemTable[ id ][ 5 ];
					spriteFrame = GameDesignItems.itemTable[ id ][ 6 ];
					range = GameDesignItems.itemTable[ id ][ 7 ];
					spread = GameDesignItems.itemTable[ id ][ 9 ];
					recoil = GameDesignItems.itemTable[ id ][ 8 ];
					minDamage = GameDesignItems.itemTable[ id ][ 10 ];
					maxDamage = GameDesignItems.itemTable[ id ][ 11 ];
					hitChance = GameDesignItems.itemTable[ id ][ 13 ];
					burst = GameDesignItems.itemTable[ id ][ 12 ];
					accuracy = GameDesignItems.itemTable[ id ][ 14 ];
					fireRate = GameDesignItems.itemTable[ id ][ 15 ];
					clipSize = GameDesignItems.itemTable[ id ][ 16 ];
					weaponType = GameDesignItems.itemTable[ id ][ 17 ];
					gfxIndex = GameDesignItems.itemTable[ id ][ 18 ];
				}		
				

		spriteID = snapToValidFrame( spriteID );
				
		// clipSize is raised to at least burst, so a full burst always fits. minClip then holds
		// the burst and maxClip the clip size.
		if ( clipSize < burst ) clipSize = burst;
		
		maxClip = clipSize;
		 
		currentRate = fireRate;							
	
		minClip = burst;
			
		// Example: level 400 and range 3 give 300000 + 2 + 450 = 300452. SubType 50 replaces
		// the reload part with a flat 90000.
		sortOrder = 300000 + level / 200 + range * 150;		
		if ( subType == 50 ) sortOrder = 300000 + level / 200 + 90000;
		
		maxAmount = 1;			
		useCost = 0;
		unique = false;		
		
		// SubTypes 10 and 50 stack to 50 and use 1 each. All other weapons sit one per slot and
		// cost nothing to use.
		if ( subType == 10 ) 
		{
			maxAmount = 50;	
			useCost = 1;
		}
						
		if ( subType == 50 ) 
		{
			maxAmount = 50;	
			useCost = 1;
		}				
	}
	
	public final InventoryItem copy() 
	{		
		return new InventoryItemWeapon( typeID, amount );
	}	
	
	/**
	 * Returns avgDmg * fireRate * 1000 / ((fireRate - 1) * burst + clipSize). Example: damage 10
	 * to 20, fireRate 3, burst 2 and clip 6 give 15 * 3 * 1000 / 10 = 4500.
	 */
	public final int estimateValue()
	{
		int avgDmg = ( minDamage + maxDamage ) / 2; 
		int cycleTime = ( ( fireRate - 1 ) * burst );
		int dps = 0;
		dps = avgDmg * fireRate * 1000 / ( cycleTime + clipSize );
		return dps;
	}
		
}
