package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

public class GameObject
{

	public int heightOffset, drawOffsetX, drawOffsetY, posX, posY;
	public int remX, remY, remZ, cellX, cellY, sortIndex;
	public int frame, state, sprite, animDelay, animTimer, sortOffset;
	 
	
	/**
	 * Clears the height and the sub-pixel remainders so no motion carries over.
	 */
	public final void setPosition ( int px, int py )
	{
		posX = px;
		posY = py;
		heightOffset = 0;
		remX = 0;
		remY = 0;
		remZ = 0;
	}
	
	public final void moveToFreeSpace()
	{
		int dx = 0;
		int dy = 0;
		// The loop below ends only when a walkable point is found.
		int count = 0;
		// spiral outwards until a free position is found
		while (!Game.map.canMoveThrough(this.posX+dx,this.posY+dy,false,false))
		{
			count++;
			// With tileWidth 32 and tileHeight 16 the radius is count/2 in integer maths, so the
			// first step tests the start point again. The angle advances 32 units per step.
			int radius = count*Game.tileWidth/(Game.tileHeight<<2);
			dx = Util.cos(count<<5)*radius/65536;
			dy = Util.sin(count<<5)*radius/65536;
		}
		if (dx != 0 || dy != 0)
		{
			posX+=dx;
			posY+=dy;
		}
					
	}	
	
	
	//Allow objects to paint before or after the sprite
	public void paintBelow(Graphics g, int cameraX, int cameraY, int offset)
	{
		
	}

	public void paintAbove(Graphics g, int cameraX, int cameraY, int offset)
	{
		
	}		
	/* Paints the object at it's x,y location using it's img & animation */
	public void paint(Graphics g, int cameraX, int cameraY, int offset)
	{
		paintBelow(g,cameraX,cameraY,offset);
		// Anchored at bottom centre, so a larger height lifts the sprite above its ground point.
		Gfx.drawFrame(g, posX - cameraX + drawOffsetX, (posY - cameraY 
				- heightOffset) + offset + drawOffsetY , sprite, frame, Graphics.HCENTER | Graphics.BOTTOM);	
	}
}
