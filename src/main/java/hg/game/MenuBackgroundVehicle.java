/*
 * A vehicle sprite that starts just off one screen edge, facing its direction of travel, at a
 * random height near the bottom and with a speed that falls as type rises.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

public class MenuBackgroundVehicle
{		
	public int x;
	private int y;
	public int direction;
	public int speed;
	public int spriteId;
	private int frame;
	
	public MenuBackgroundVehicle( int type )
	{
		// Maps a random(2) result of 0 to -1 (leftward, starting off the right edge) and 1 to 1
		// (rightward).
		direction = - 1 + ( Util.random( 2 ) << 1 );
		
		spriteId = 11 + type;
		
		// positions are kept in fixed point, scaled by 1000
		switch ( direction )
		{
			case -1: x = ( Gfx.screenWidth + Gfx.getSpriteWidth( spriteId ) / 2 ) * 1000; frame = 16; break;
			case 1: x = -( Gfx.getSpriteWidth( spriteId ) / 2 ) * 1000; frame = 0; break;
		}
		
		switch( type )
		{
			// Example: type 0 with a random value of 20 gives (80 - 20) * 4 / 2 = 120 pixels above
			// the bottom.
			case 0: case 1: y = ( Gfx.screenHeight - ( ( ( 80 - Util.random( 60 ) ) << 2 ) / 2 ) ) * 1000; break;
			case 2: y = ( Gfx.screenHeight - ( ( ( 40 - Util.random( 20 ) ) << 2 ) / 2 ) ) * 1000; break;			
		}
				
		// Type 0 gets 50000 and type 2 gets 10000, each plus a random part, in x's units of 1/1000
		// pixel.
		speed = 10000 + ( 2 - type ) * 20000 + Util.random( 10000 );
	}		
		
	public final void draw( Graphics g ) { Gfx.drawFrame( g, x / 1000, y / 1000, spriteId, frame, 3 );	}
		
}
