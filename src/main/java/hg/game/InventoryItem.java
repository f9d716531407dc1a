/*
 * Base type for every stack in an Inventory. Its fields hold table data plus the stack rules
 * (amount, maxAmount, useCost, sortOrder, unique), and each subclass fills them in its constructor
 * and builds copies of itself.
 */
package hg.game;

import hg.util.Gfx;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public abstract class InventoryItem
{
	public int amount;
	public int maxAmount;
	public int useCost;
	public int sortOrder;
	public int typeID;
	public int level;
	public int nameTextId;
	public int descTextId;
	public int subType;
	
	public int spriteID;
	public int spriteFrame;	
	
	public boolean unique;
		
	public final boolean isStandard() { if ( subType < 50 ) return true; else return false; }				
	
	public abstract InventoryItem copy();
								
	/**
	 * Writes typeID, then amount, as two ints; write errors are ignored.
	 */
	public final void save( DataOutputStream dos )
	{
		try { dos.writeInt( typeID ); dos.writeInt( amount ); }
		catch ( Throwable t ) {}
	}	
				
	// step down to the nearest id that Gfx has an image for
	public static int snapToValidFrame( int frame )
	{	
		// A non-positive id comes back unchanged. If no id down to 1 has an image, 0 is returned.
		if ( frame > 0 )
			while ( !Gfx.hasSprite( frame ) && frame > 0 )
				frame--;
		return frame;
	}

	public void draw( Graphics g, int x, int y )
	{
		Gfx.drawFrame( g, x + 20, y + 20, spriteID, spriteFrame, 3 );
		
		// The sprite is centred in the 40-pixel slot, and the count is shown only above 1.
		if ( amount > 1 )
			Gfx.drawNumber( g, x + 20, y + 40 - 4, amount, 33, 293 );				
	}
}
