/*
 * Unique, single-slot item built from an implantTable row. applyEffect turns on one of the hero's
 * four implant flags according to the item's subType. Because the item is unique, transferFrom
 * moves it without duplicating it, and its sortOrder is just its level.
 */
package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class InventoryItemImplants extends InventoryItem
{	
	public int		price;
	public int 		effectKind;
	public int 		effectValue;
	public boolean	installed;
	public int 		effects[] = new int[3];
	
	public InventoryItemImplants( int typeID_ )
	{						
		// The last matching row wins. typeID is set only after the loop, which compares against
		// the parameter.
		for ( int id = 0; id < GameDesignImplants.implantTable.length; id++ )
		{
			if ( GameDesignImplants.implantTable[ id ][ 0 ] == typeID_ )
			{
				nameTextId = GameDesignImplants.implantTable[ id ][ 2 ];
				descTextId = GameDesignImplants.implantTable[ id ][ 3 ];				
				level  = GameDesignImplants.implantTable[ id ][ 1 ];
				subType = GameDesignImplants.implantTable[ id ][ 4 ];
				spriteID = GameDesignImplants.implantTable[ id ][ 7 ];
				spriteFrame = GameDesignImplants.implantTable[ id ][ 8 ];
				effectValue = GameDesignImplants.implantTable[ id ][ 6 ];
				effectKind = GameDesignImplants.implantTable[ id ][ 5 ];	
				// price and effects come from columns 9 to 12, after the sprite columns 7
				// and 8.
				price = GameDesignImplants.implantTable[ id ][ 9 ];				
				for ( int i = 0; i < 3; i++ )				
					effects[ i ] = GameDesignImplants.implantTable[ id ][ 10 + i ];
			}
		}
				
		typeID = typeID_;		
		// installed starts true for every new implant, copies included.
		installed = true;
			
		amount = 1;	
		maxAmount = 1;										
		sortOrder = level;
		
		unique = true;		
	}
		
	/**
	 * Only subTypes 11, 12, 21 and 22 have an effect, each mapped to its own index; any other
	 * subType changes nothing.
	 */
	public final void applyEffect( MovingObjectHero hero )
	{
		switch( subType )
		{
			case 11 : hero.implantActive[ 0 ] = true; break;
			case 12 : hero.implantActive[ 1 ] = true; break;
			case 21 : hero.implantActive[ 2 ] = true; break;
			case 22 : hero.implantActive[ 3 ] = true; break;			
		}
	}	

	/**
	 * Overrides draw to skip the amount, since an implant stack holds one.
	 */
	public final void draw( Graphics g, int x, int y )
	{
		Gfx.drawFrame( g, x + 20, y + 20, spriteID, spriteFrame, 3 );		
	}
		
	public final InventoryItem copy() 
	{			
		return new InventoryItemImplants( typeID );
	}
	
}
