/*
 * Draws one sprite frame as a menu item, with the frame's height as the item height.
 */
package hg.menu.item;

import hg.menu.Menu;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class Image extends AbstractItem
{
    private int imageId;
    private int imageFrame;
    private byte alignment;

    public Image()
    {
    }

    public Image(int imageId, int imageFrame, int alignment)
    {
        this.imageId = imageId;
        this.imageFrame = imageFrame;
        this.alignment = (byte)alignment;
    }

    public final void measure()
    {
        this.height = Gfx.getSpriteHeight(this.imageId, this.imageFrame);
    }

    public final void paint(Graphics g)
    {
        int y = Menu.drawY;
        int x;
        // The alignment bits choose the anchor point and are also passed to drawFrame. Bit 8 puts
        // x at the menu's viewRight, bit 1 at its horizontal centre, otherwise at its left x. Bit
        // 32 puts y at the bottom of the draw area, bit 2 at its middle, otherwise at the top.
        if ((this.alignment & 8) != 0)
        {
            x = this.menu.viewRight;
        }
        else if ((this.alignment & 1) != 0)
        {
            x = this.menu.x + this.menu.width / 2;
        }
        else
        {
            x = this.menu.x;
        }

        if ((this.alignment & 32) != 0)
        {
            y += Menu.drawHeight;
        }
        else if ((this.alignment & 2) != 0)
        {
            y += Menu.drawHeight / 2;
        }

        Gfx.drawFrame(g, x, y, this.imageId, this.imageFrame, this.alignment);
    }
}
