package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class GameObjectDecoration extends StaticGameObject
{
	public GameObjectDecoration(int px, int py, int ID, CollisionManager collision)
	{
		this.objectId = ID;		
		worldX = px;
		worldY = py;
		speedX = 0;
		speedY = 0;
		frame = 0;
		int index = 0;
		// An ID not in the table leaves index at 0, so row 0 is used. Setting c to the length
		// stops the loop at the first match.
		for(int c=0; c<GameDesignDO.objectTable.length; c++)
		{
			if(ID == GameDesignDO.objectTable[c][0])
			{
				index = c;
				c = GameDesignDO.objectTable.length;
			}	
		}
		
		this.imageId = GameDesignDO.objectTable[index][2];
		this.frameLength = GameDesignDO.objectTable[index][7];
		// worldY is shifted before createCollision, so the collision uses the shifted point.
		worldY += GameDesignDO.objectTable[index][6];
		offsetY = GameDesignDO.objectTable[index][5];
		this.subType = (byte)GameDesignDO.objectTable[index][3];
		this.variant = (byte)GameDesignDO.objectTable[index][4];
		// subType 1 gives no shift, and subType 3 shifts by one tile width.
		offsetX = (subType-1)*Game.tileWidth/2;
		collision.createCollision(this);			
	}     

	public final void paint(Graphics g, int cameraX, int cameraY, int offset)
	{	
		paintBelow(g,cameraX,cameraY,offset);
		int tmpID = imageId;
		int tmpFrame = frame;
		// With frameLength 100 and elapsedTime 350 this draws image imageId+1, frame 2. A
		// frameLength of 0 keeps the base frame.
		if(frameLength > 0 && elapsedTime >= frameLength)
		{
			tmpID += 1;
			tmpFrame = (elapsedTime-frameLength)/frameLength;
		}
		Gfx.drawFrame(g, worldX - cameraX + offsetX, (worldY - cameraY -height) + offset + offsetY , tmpID, tmpFrame, Graphics.HCENTER | Graphics.BOTTOM);
	}
};
