package hg.menu.item;

import hg.menu.Menu;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

/**
 * The picture of a controls page (MenuControls): one frame of an image, centred across the slot.
 */
public class ControlImage extends AbstractItem
{
    public int imageId;
    public int imageFrame;

    public ControlImage(int imageId, int imageFrame)
    {
        this.imageId = imageId;
        this.imageFrame = imageFrame;
    }

    public final void measure()
    {
        this.height = Gfx.getSpriteHeight(this.imageId, this.imageFrame);
    }

    public final void paint(Graphics g)
    {
        // Anchor 17 is HCENTER|TOP.
        Gfx.drawFrame(g, Menu.drawX + Menu.drawWidth / 2, Menu.drawY, this.imageId, this.imageFrame, 17);
    }
}
