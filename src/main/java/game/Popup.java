/*
 * Makes a popup that starts half its sprite width off one side of the screen, at a random height
 * near the bottom and with a lifetime set by its type. Positions are kept in thousandths of a
 * pixel, and draw divides them back.
 */
package game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

public final class Popup {

    public int posX;
    private int posY;
    public int lifetime;
    public int direction;
    public int sprite;
    private int flip;

    public Popup(int type) {

        direction = (-1 + ((Util.random(2) << 1)));//-1 +0--->-1; -1 +2--->1;
        sprite = type + 11;//sprite id of popup

        switch (direction) {
            case -1://fly from screen right
                posX = 1000 * (Gfx.screenWidth + Gfx.getSpriteWidth(sprite) / 2);
                flip = 16;
                break;
            case 1:
                posX = 1000 * (0 - Gfx.getSpriteWidth(sprite) / 2);
                flip = 0;
                break;
        }

        //height
        switch (type) {
            case 0:
            case 1:

                // Types other than 0 to 2 leave posY at 0.
                posY = 1000 * (Gfx.screenHeight - ((80 - Util.random(60)) << 1) / 2);
                break;

            case 2:
                posY = 1000 * (Gfx.screenHeight - ((40 - Util.random(20)) << 1) / 2);
                break;
        }

        // Type 0 lives 50000 plus a random part, type 1 lives 30000 plus it, and type 2 lives
        // 10000 plus it.
        lifetime = 10000 + (2 - type) * 20000 + Util.random(10000);//time
    }

    public final void draw(Graphics g) {
        Gfx.drawFrame(g, posX / 1000, posY / 1000, sprite, flip, 3);
    }
}
