package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

public class GameObject
{

	public int height, offsetX, offsetY, worldX, worldY;
	public int stepX, stepY, speedZ, speedX, speedY, zOrder;
	public int frame, state, imageId, frameLength, elapsedTime, tag;
	 
	
	/**
	 * Clears height, steps and vertical speed so no motion carries over; speedX and speedY keep
	 * their values.
	 */
	public final void setPosition ( int px, int py )
	{
		worldX = px;
		worldY = py;
		height = 0;
		stepX = 0;
		stepY = 0;
		speedZ = 0;
	}
	
	public final void moveToFreeSpace()
	{
		int dx = 0;
		int dy = 0;
		// The loop below ends only when a walkable point is found.
		int count = 0;
		// spiral outwards until a free position is found
		while (!Game.map.isWalkable(this.worldX+dx,this.worldY+dy,false,false))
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
			worldX+=dx;
			worldY+=dy;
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
		Gfx.drawFrame(g, worldX - cameraX + offsetX, (worldY - cameraY 
				- height) + offset + offsetY , imageId, frame, Graphics.HCENTER | Graphics.BOTTOM);	
	}
}
