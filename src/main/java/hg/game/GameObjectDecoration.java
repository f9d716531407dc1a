/*
 * Builds a static scenery object from the GameDesignDO.objectTable row whose first column matches
 * the given ID. It takes the sprite, animation delay, offsets, subtype and variant from that row,
 * then registers the object with the CollisionManager. Painting switches to the next sprite ID
 * once the animation timer reaches the delay.
 */
package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class GameObjectDecoration extends StaticGameObject
{
	// read by CollisionManager.createCollision: 0 gives the decoration a collision object
	public int collisionFlag;

	public GameObjectDecoration(int px, int py, int ID, CollisionManager collision)
	{
		this.attribute = ID;		
		posX = px;
		posY = py;
		cellX = 0;
		cellY = 0;
		frame = 0;
		// If no row matches, index stays 0 and row 0's data is used.
		int index = 0;
		for(int c=0; c<GameDesignDO.objectTable.length; c++)
		{
			if(ID == GameDesignDO.objectTable[c][0])
			{
				index = c;
				// Setting c to the length ends the loop at the first match.
				c = GameDesignDO.objectTable.length;
			}	
		}
		
		this.sprite = GameDesignDO.objectTable[index][2];
		this.animDelay = GameDesignDO.objectTable[index][7];
		posY += GameDesignDO.objectTable[index][6];
		drawOffsetY = GameDesignDO.objectTable[index][5];
		this.subType = (byte)GameDesignDO.objectTable[index][3];
		this.variant = (byte)GameDesignDO.objectTable[index][4];
		// For example, subType 3 with tileWidth 32 gives 32, and subType 1 gives 0.
		drawOffsetX = (subType-1)*Game.tileWidth/2;
		collision.createCollision(this);			
	}     

	public final void paint(Graphics g, int cameraX, int cameraY, int offset)
	{	
		paintBelow(g,cameraX,cameraY,offset);
		int tmpID = sprite;
		int tmpFrame = frame;
		// The animDelay > 0 check keeps the division below from dividing by zero. For example,
		// delay 4 and timer 12 draw frame 2 of sprite+1.
		if(animDelay > 0 && animTimer >= animDelay)
		{
			tmpID += 1;
			tmpFrame = (animTimer-animDelay)/animDelay;
		}
		Gfx.drawFrame(g, posX - cameraX + drawOffsetX, (posY - cameraY -heightOffset) + offset + drawOffsetY , tmpID, tmpFrame, Graphics.HCENTER | Graphics.BOTTOM);
	}
};
