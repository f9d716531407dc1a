/*
 * Holds the item stacks of one owner and draws them as a scrolling strip of 40-pixel slots.
 * createItem builds an item from a type id. addItem merges it into matching stacks and inserts any
 * overflow stacks so the list runs in descending sortOrder. removeAmount, consume and removeAll
 * take amounts back out, starting from the last stacks. cashTotal tracks the cash held and is
 * changed by addItem, removeAmount and transferFrom. setLayout has to run before render, because
 * render uses the margins and clip length that updateLayout computes from the item count at its
 * last call.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Inventory
{		
	/**
	 * Holds InventoryItem objects in descending sortOrder when filled through addItem, so cash
	 * (600000) comes first, then ammo, specials, weapons, armor, quest items and implants.
	 */
	public Vector	items;
			
	/**
	 * Both flags are read by transferFrom on the receiving inventory: canReceive lets unique items
	 * move in, and canGive lets non-unique items move in.
	 */
	public boolean	canReceive;
	public boolean	canGive;	
			
	public int		originX;
	public int		originY;
	private int		width;
	private int		height;
	private int		marginX, marginY;
	private int		stepX, stepY;
		
	/**
	 * Pixel offsets along the strip: render shifts every slot back by scrollPos and draws the
	 * cursor frame cursorOffset pixels from the strip start.
	 */
	public int cursorOffset = 0;
	public int scrollPos = 0;
	public int slotLimit;		
	public int selectedIndex = 0;
			
	/**
	 * Set by updateLayout: visibleCount is the number of slots that fit, capped by the item count,
	 * and clipExtent is their length in pixels.
	 */
	public int	visibleCount;
	private int	visibleExtent;
	public int	clipExtent;				
				
	private Object	owner;
	
	/**
	 * Running sum kept alongside the cash stacks; it is adjusted on each add and remove, not
	 * recounted from the stacks.
	 */
	public int cashTotal = 0;
			
	/**
	 * owner is only tested against HeroCharacterRoster, in addItem, to decide whether pickup flags
	 * fire.
	 */
	public Inventory( boolean canGive, boolean canReceive, Object owner_ )
	{
		items = new Vector();
		
		this.canReceive = canReceive;
		this.canGive = canGive;
		
		owner = owner_;
	}
	
	/**
	 * Moves each movable item from src into this inventory. The i-- after each removal keeps the
	 * index on the element that slid into the freed place.
	 */
	public final void transferFrom( Inventory src )
	{
		for ( int i = 0; i < src.items.size(); i++ )
		{
			InventoryItem item = null;
			// Unique items move only if this inventory can receive them. A unique item already
			// held is dropped from src without being added, so no duplicate appears.
			if ( ( item = (InventoryItem)src.items.elementAt( i ) ).unique && canReceive )
			{
				if ( !hasQuantity( item ) ) addItem( item );
				src.items.removeElement( item );					
				i--;
			}
								
			// An item handled by the unique branch above never enters here, because this test
			// rejects unique items.
			if ( !item.unique && canGive ) 
			{
				// addItem leaves item.amount at its last chunk, so the cash is taken first
				if ( item instanceof InventoryItemCash ) src.cashTotal -= item.amount;
				
				addItem( item );
												
				src.items.removeElement( item );
				i--;
			}
		}
	}
	
	/**
	 * Returns a new item for typeID, or null when nothing matches. Each table maps to the class
	 * whose constructor reads that table. The checks run in order and a later match replaces an
	 * earlier one, so an id found in two tables gets the later class.
	 */
	public static InventoryItem createItem( int typeID, int amount )
	{		
	 	InventoryItem item = null;
	 	
		for ( int i = 0; i < GameDesignItems.itemTable.length; i++ )
			if ( typeID == GameDesignItems.itemTable[ i ][ 0 ] )
				item = new InventoryItemWeapon( typeID, amount );
					
		for ( int i = 0; i < GameDesignItems.craftTable.length; i++ )
			if ( typeID == GameDesignItems.craftTable[ i ][ 0 ] )		
				item = new InventoryItemSpecial( typeID, amount );
		
		for ( int i = 0; i < GameDesignItems.specialTable.length; i++ )
			if ( typeID == GameDesignItems.specialTable[ i ][ 0 ] )	
				item = new InventoryItemAmmo( typeID, amount );
		
		for ( int i = 0; i < GameDesignItems.bonusTable.length; i++ )
			if ( typeID == GameDesignItems.bonusTable[ i ][ 0 ] )		
				item = new InventoryItemQuest( typeID, amount );
		
		for ( int i = 0; i < GameDesignItems.equipmentTable.length; i++ )
			if ( typeID == GameDesignItems.equipmentTable[ i ][ 0 ] )
				item = new InventoryItemArmor( typeID );
		
		for ( int i = 0; i < GameDesignImplants.implantTable.length; i++ )
			if ( typeID == GameDesignImplants.implantTable[ i ][ 0 ] )
				item = new InventoryItemImplants( typeID );
						
		// 9000 is the plain cash id and uses amount. Ids 9001 to 9500 carry the amount in the id
		// itself and ignore the argument, so 9250 gives 250 cash.
		if ( typeID == 9000 ) item = new InventoryItemCash( amount );
		
		if ( typeID > 9000 && typeID <= 9500 )
			item = new InventoryItemCash( typeID - 9000 );	
		
		// Likewise, ids 4001 to 4500 give ammo of type 4000, for example 4030 gives an amount of
		// 30.
		if ( typeID > 4000 && typeID <= 4500 )
			item = new InventoryItemAmmo( 4000, typeID - 4000 );						
		return item;
	}	
	
	/**
	 * Merges _item into this inventory. Existing stacks of the same typeID are filled first. The
	 * rest goes into new stacks of at most maxAmount, each built as a fresh object of the same
	 * class, so _item itself is never stored. Example: ammo stacks to 500; with one stack of 450
	 * and 700 added, 50 tops that stack up and new stacks of 500 and 150 are inserted after it.
	 */
	public final void addItem( InventoryItem _item )
	{
		InventoryItem item = _item;
		Inventory dest = this;
		int addAmount = item.amount;								
		// stackSlot ends as the last matching stack; secondSlot is where new stacks go.
		int stackSlot = -1;
		int secondSlot = -1;
		
		if ( item instanceof InventoryItemCash ) dest.cashTotal += addAmount;
									
		for ( int i = 0; i < dest.items.size(); i++ )
		{										
			InventoryItem it = null;
			if ( ( it = (InventoryItem)dest.items.elementAt( i ) ).typeID == item.typeID )
			{			
				// A full stack takes 0 but still sets stackSlot, so overflow lands after it.
				if ( it.amount <= it.maxAmount )
				{
					int add = Math.min( it.maxAmount - it.amount, addAmount );
					it.amount += add;
					addAmount -= add;
					stackSlot = i;
				}
				
				// An implant already held blocks a second copy, whatever the state of its stack.
				if ( item instanceof InventoryItemImplants ) addAmount = 0;
			}
			
			// The first item with a lower sortOrder marks the insert point, which keeps the list
			// in descending order; it is only taken before any matching stack is seen. Example:
			// adding a special at 400010 to [600000, 400005] picks index 1.
			if ( item.sortOrder > it.sortOrder && stackSlot < 0 && secondSlot < 0 )
				secondSlot = i;
		}
		
		// New stacks go right after the last matching stack. With no match and no lower item, they
		// go at the end.
		if ( stackSlot >= 0 ) secondSlot = stackSlot + 1;
		if ( secondSlot == -1 ) secondSlot = dest.items.size();
					
		while ( addAmount > 0 )
		{
			// Each pass splits off one chunk of at most maxAmount, so this loop needs maxAmount
			// above zero to finish.
			item.amount = Math.min( item.maxAmount, addAmount );
			addAmount -= item.amount;
						
			// Only the branch for the item's own class matches; secondSlot advances so later
			// chunks follow earlier ones in order.
			if ( item instanceof InventoryItemArmor ) 
			{
				InventoryItemArmor newArmor = new InventoryItemArmor( item.typeID );
				dest.items.insertElementAt( newArmor, secondSlot ); secondSlot++;
			}
			if ( item instanceof InventoryItemWeapon ) 
			{
				InventoryItemWeapon newWeapon = new InventoryItemWeapon( item.typeID, item.amount );
				dest.items.insertElementAt( newWeapon, secondSlot ); secondSlot++;
			}
			if ( item instanceof InventoryItemSpecial ) 
			{
				InventoryItemSpecial newSpecial = new InventoryItemSpecial( item.typeID, item.amount ) ;
				dest.items.insertElementAt( newSpecial, secondSlot ); secondSlot++;
			}
			if ( item instanceof InventoryItemCash ) 
			{
				InventoryItemCash newCash = new InventoryItemCash( item.amount ) ;
				dest.items.insertElementAt( newCash, secondSlot ); secondSlot++;
			}										
			if ( item instanceof InventoryItemQuest ) 
			{
				InventoryItemQuest newQuest = new InventoryItemQuest( item.typeID, item.amount ) ;
				dest.items.insertElementAt( newQuest, secondSlot ); secondSlot++;										
			}	
			if ( item instanceof InventoryItemAmmo ) 
			{
				InventoryItemAmmo newAmmo = new InventoryItemAmmo( item.typeID, item.amount ) ;
				dest.items.insertElementAt( newAmmo, secondSlot ); secondSlot++;		
			}
			if ( item instanceof InventoryItemImplants ) 
			{
				InventoryItemImplants newImplant = new InventoryItemImplants( item.typeID );
				dest.items.insertElementAt( newImplant, secondSlot ); secondSlot++;		
				
				// When the owner is the hero roster, each of the twelve listed implant ids raises
				// its own flag, from 121 to 132.
				if ( Game.gameTriggers != null && dest.owner instanceof HeroCharacterRoster )
				{
					int flagID = -1;
					switch( newImplant.typeID )
					{
						case 10000: flagID = 121; break;
						case 10002: flagID = 122; break;
						case 10003: flagID = 123; break;
						
						case 10011: flagID = 124; break;
						case 10012: flagID = 125; break;
						case 10013: flagID = 126; break;
						
						case 10021: flagID = 127; break;
						case 10022: flagID = 128; break;
						case 10023: flagID = 129; break;	
						
						case 10031: flagID = 130; break;
						case 10032: flagID = 131; break;
						case 10033: flagID = 132; break;				
					}			
					Game.gameTriggers.set( flagID );
				}					
			}			
		}
	
		// Ammo counts are refreshed after every add, including adds that only merge into existing
		// stacks.
		if ( Game.heroes != null ) Game.heroes.updateAmmoCounts();		
												
		// First-pickup flags for the hero roster: each is set once, keyed on the class and subType
		// of the added item, and flag 103 also queues its dialog. These checks run even when the
		// item only topped up an existing stack.
		if ( dest.owner instanceof HeroCharacterRoster && Game.gameTriggers != null )
		{					
			if ( item instanceof InventoryItemArmor )
			{
				if ( !Game.gameTriggers.isSet( 100 ) && item.subType == 0 ) Game.gameTriggers.set( 100 );
				if ( !Game.gameTriggers.isSet( 101 ) && item.subType == 1 ) Game.gameTriggers.set( 101 );
				if ( !Game.gameTriggers.isSet( 102 ) && item.subType == 2 ) Game.gameTriggers.set( 102 );	
			}														
			
			if ( item instanceof InventoryItemWeapon )
				if ( !Game.gameTriggers.isSet( 103 ) && item.subType == 0 ) 
				{ 		
					Game.gameTriggers.set( 103 );
					Game.gameTriggers.queueDialog( 103 );
				}
			
			if ( item instanceof InventoryItemImplants )
				if ( !Game.gameTriggers.isSet( 106 ) ) 
				{ 
					Game.gameTriggers.set( 106 );
				}	
																										
			if ( item instanceof InventoryItemWeapon )
			{
				if ( !Game.gameTriggers.isSet( 120 ) && item.subType == 10 ) 
				{ 
					Game.gameTriggers.set( 120 );
				}
				if ( !Game.gameTriggers.isSet( 109 ) && item.subType == 50 ) 
				{ 
					Game.gameTriggers.set( 109 );
				}
			}
			
			if ( item instanceof InventoryItemSpecial )
			{
				if ( !Game.gameTriggers.isSet( 108 ) && item.subType == 101 ) 
				{ 
					Game.gameTriggers.set( 108 );
				}
				
				if ( !Game.gameTriggers.isSet( 110 ) && item.subType == 100 ) 
				{ 
					Game.gameTriggers.set( 110 );
				}
			}
		}
	}		
		
	/**
	 * Sums the amounts of all stacks with item's typeID and answers whether they cover
	 * item.amount. An amount of 0 or less is always covered.
	 */
	public final boolean hasQuantity( InventoryItem item )
	{
		int required = item.amount;
		
		for ( int i = items.size() - 1; i >= 0; i-- )
		{
			InventoryItem it;
			if ( (it = (InventoryItem)items.elementAt( i )).typeID == item.typeID )
				required -= it.amount;						
		}
		
		if ( required <= 0 ) return true;
		
		return false;
	}
			
	public final boolean removeAll( InventoryItem item )
	{ 
		return removeAmount( item, item.amount ); 	
	}	
	
	/**
	 * Removes one use's worth, item.useCost. With useCost 0 nothing is removed and the result is
	 * true.
	 */
	public final boolean consume( InventoryItem item )
	{
		return removeAmount( item, item.useCost );
	}	
	
	/**
	 * Takes count from stacks of item's typeID, walking from the end so the later overflow stacks
	 * empty first. Emptied stacks are removed, which the backwards loop tolerates. Example: with
	 * stacks of 500 and 150 and count 200, the 150 stack goes and the 500 becomes 450. Returns
	 * false when too little was held, after still removing everything that was there.
	 */
	public final boolean removeAmount( InventoryItem item, int count )
	{
		// cashTotal drops by the full count up front; what was not held is added back below.
		if ( item instanceof InventoryItemCash ) cashTotal -= count;
				
		for ( int i = items.size() - 1; i >= 0; i-- )
		{
			InventoryItem it;
			if ( (it = (InventoryItem)items.elementAt( i )).typeID == item.typeID )
			{
				if ( count >= it.amount )
				{
					count -= it.amount;
					it.amount = 0;
					items.removeElementAt( i );
				}
				else 
				{
					it.amount -= count;
					count = 0;
				}
			}
		}
		
		if ( item instanceof InventoryItemCash && count > 0 ) cashTotal += count;
		if ( count <= 0 ) return true;
		else return false;
	}	
	
	/**
	 * Sets the strip box. A box wider than tall lays the slots out left to right, otherwise top to
	 * bottom. Both margins are reset here, while updateLayout only sets the one along the strip.
	 */
	public final void setLayout( int x, int y, int w, int h )
	{
		width = w;
		height = h;
		originX = x;
		originY = y;
		
		marginX = marginY = 0;
		
		if ( width > height ) { stepX = 1; stepY = 0; }
		else { stepX = 0; stepY = 1; }
		
		updateLayout();
	}
	
	/**
	 * Fits whole 40-pixel slots into the box, caps them at the item count and centres the strip.
	 * Example: width 200 with 3 items gives 3 slots, 120 pixels and marginX 40; with 8 items it
	 * gives 5 slots and marginX 0.
	 */
	public final void updateLayout()
	{			
		if ( width > height ) 
		{			
			visibleCount = width / 40;	
			if ( visibleCount > items.size() ) visibleCount = items.size();
			visibleExtent = visibleCount * 40;
			
			clipExtent = visibleCount * 40;																			
			marginX = ( width - visibleExtent ) / 2;
		}
		else 
		{
			visibleCount = height / 40;
			if ( visibleCount > items.size() ) visibleCount = items.size();
			visibleExtent = visibleCount * 40;			
		
			clipExtent = visibleCount * 40;			
			marginY = ( height - visibleExtent ) / 2;
		}				
	}
	
	// flags per slot: bit 2 and bit 1 pick the slot background frame
	public final void render( Graphics g, boolean drawScroller, int flags[] ) 
	{
		// Every item is drawn, shifted back by scrollPos; the clip hides slots outside the visible
		// stretch. When flags is given, it needs an entry for each item.
		int x = originX + marginX, y = originY + marginY;	
		int offsetX = 0, offsetY = 0;
		
		if ( width > height ) 
		{
			g.clipRect( x, y, clipExtent, height );
			offsetX = -scrollPos;
		}
		else								
		{
			g.clipRect( x, y, width, clipExtent );
			offsetY = -scrollPos;
		}
				
		for ( int i = 0; i < items.size(); i++ )
		{
			InventoryItem item = (InventoryItem)items.elementAt( i );
			
			if ( flags != null )
			{								
				if ( ( flags[i] & 2 ) > 0 )
					Gfx.drawFrame( g, x + offsetX, y + offsetY, 275, 1, 20 );	
				else if ( ( flags[i] & 1 ) > 0 ) 
					Gfx.drawFrame( g, x + offsetX, y + offsetY, 275, 2, 20 );	
				else Gfx.drawFrame( g, x + offsetX, y + offsetY, 275, 0, 20 );				
			}
				
			item.draw( g, x + offsetX, y + offsetY );			
			
			y += stepY * 40;
			x += stepX * 40;
		}
		
		// After the loop only the coordinate along the strip has moved, so y, or x in the vertical
		// case, still gives the strip's row for the arrows and the cursor.
		if ( drawScroller )
		{		
			// small oscillation for the scroll arrows
			int offset = 4 * Util.sin( Game.animTime / 2 % 512 ) / 65536;
			
			if ( width > height )
			{
				// The back arrow shows whenever the strip is scrolled at all. The forward arrow
				// shows while scrollPos plus clipExtent stays below items times 40. Example: with
				// 5 items (200 pixels) and a clip of 120, scroll 0 shows it and scroll 80 does
				// not.
				if ( offsetX < 0 ) 
					Gfx.drawFrame( g, originX + marginX + Gfx.getSpriteWidth( 301 ) + offset, y + 20, 301, 0, 3 );
				if ( offsetX - clipExtent > -items.size() * 40 ) 				
					Gfx.drawFrame( g, originX + marginX + clipExtent - Gfx.getSpriteWidth( 301 ) - offset, y + 20, 301, 1, 3 );						
				
				int cx = originX + marginX + cursorOffset;		
				Gfx.drawFrame( g, cx, y, 275, 4, 20 );
			}
			else
			{
				if ( offsetY < 0 ) 
					Gfx.drawFrame( g, x + 20, originY + marginY + offset + Gfx.getSpriteWidth( 302 ), 302, 0, 3 );
				if ( offsetY - clipExtent > -items.size() * 40 ) 
					Gfx.drawFrame( g, x + 20, originY + marginY - Gfx.getSpriteWidth( 302 ) + clipExtent - offset, 302, 1, 3 );																		
				
				int cy = originY + marginY + cursorOffset;		
				Gfx.drawFrame( g, x, cy, 275, 4, 20 );
			}
		}
		
		// Restores the clip narrowed at the start of render.
		Gfx.resetClip( g );
	}
}
