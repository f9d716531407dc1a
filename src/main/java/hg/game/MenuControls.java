/*
 * A menu whose pages are linked through a ControlNext item. initNavigation reads that item's
 * previous and next menu indices, and handleKey opens those menus on key states 3 and 4. paint
 * draws the items starting from the middle of the view, plus an arrow for each link that exists.
 * While painting it also publishes the last ControlImage's image and frame in static fields.
 */
package hg.game;

import hg.menu.IMenuItem;
import hg.menu.Menu;
import hg.menu.item.ControlButton;
import hg.menu.item.ControlImage;
import hg.menu.item.ControlNext;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class MenuControls extends Menu
{	
	/**
	 * -1 means there is no link in that direction.
	 */
	private int nextIndex = -1;
	private int prevIndex = -1;	
	
	public static int activeImageId = 0;
	public static int activeImageFrame = 0;	
	
	public final void initNavigation()
	{
		super.initNavigation();
		
		ControlNext next = null;
		
		// Only the first ControlNext item is used.
		for ( int i = 0; i < items.length; i++ )
			if ( items[ i ] instanceof ControlNext )
			{
				next = (ControlNext)items[ i ];
				break;
			}
		
		if ( next != null )
		{
			nextIndex = next.nextIndex;
			prevIndex = next.prevIndex;	
		}		
	}
		
	public final boolean handleKey( int keyState, boolean doublePress, boolean repeated )
	{
		switch ( keyState )
		{
			case 3:		
				// The new menu is refreshed right after it opens, and returning true keeps the key
				// from reaching the base menu.
				if ( prevIndex !=-1 ) { openMenu( prevIndex, menuId, false ); HG.currentMenu().refresh(); return true; }													 			
			break;
			case 4:		
				if ( nextIndex !=-1 ) { openMenu( nextIndex, menuId, false ); HG.currentMenu().refresh();  return true; }
			break;
		}
				
		return super.handleKey( keyState, doublePress, repeated );								
	}
	
	public final void paint( Graphics g )
	{				
		// Items start at the vertical centre, moved up by scrollY.
		int dy = y + height / 2 - scrollY;
		
		for ( int i = 0; i < itemCount; i++ )
		{
			IMenuItem mi = items[ i ];						
			int kh = mi.getHeight();
						
			if ( dy + kh > marginTop )
			{
				drawX = x;
				drawY = dy;					
				drawCenterY = dy + kh / 2;
				drawWidth = width;
				drawHeight = kh;
				
				g.setClip( g.getClipX(), y, g.getClipWidth(), height );

				mi.paint( g );
			}		
			
			// Updated even for items above the top edge, so the last image passed wins.
			if ( mi instanceof ControlImage ) 
			{
				activeImageId = ((ControlImage)mi).imageId;
				activeImageFrame = ((ControlImage)mi).imageFrame;
			}
			
			dy += kh;
			
			// Past the bottom, the loop keeps running through buttons and images so that later
			// images still update the static fields.
			if ( dy > viewBottom ) if ( !( mi instanceof ControlButton ) && !( mi instanceof ControlImage ) ) break;					
		}
		
		Gfx.resetClip( g );
		
		// Drawn after the clip reset so the arrows can show outside the item area.
		if ( prevIndex != -1 ) Gfx.drawFrame( g, x - 2, Gfx.centerY, 1, 3, 6 );		
		if ( nextIndex != -1 ) Gfx.drawFrame( g, Gfx.screenWidth - x + 2, Gfx.centerY, 1, 4, 10 );			
	}

}
