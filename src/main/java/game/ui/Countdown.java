/*
 * Floating sprite that waits, then rises and animates. tick spends frame time from remaining and,
 * once below threshold, accumulates the rise in thousandths of a pixel. paint draws nothing until
 * then and derives the frame from the time elapsed.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Countdown extends FloatingSprite{

	private int speed;


    public final void tick(){
    	remaining -= HG.frameTime;
         if (remaining < threshold) {
              // Example: speed 1000 and frameTime 50 add 500 thousandths per tick, so elevation
              // grows one pixel every two ticks.
              int k = speed * HG.frameTime / 100;
              riseFraction += k;
              elevation += riseFraction / 1000;
              riseFraction %= 1000;
         } 
    }
    
	public final void paint(Graphics g, final int x,final int y,final int y1){
         if (remaining < threshold) {
              frame = (threshold - remaining) / 100;
              Resources.drawSprite(g, posX - x +offsetX, posY - y - elevation + y1 + offsetY, sprite, frame, 3);
         }
    }

	public Countdown(int tx, int ty, MapObject target, int delay) {		
		this.sprite = 269;
		this.posX = tx;
		this.posY = ty;
		elevation = 0;
		
        speed = 1000;
        threshold = 999;
        remaining = threshold;        
        // delay holds back the start. The sprite begins raised by the given object's sprite height.
        remaining += delay;
        
		elevation += Resources.spriteHeight(target.sprite); 		
		
	}
	
}
