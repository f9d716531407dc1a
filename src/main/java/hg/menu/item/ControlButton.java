package hg.menu.item;

import hg.menu.Menu;
import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

/**
 * A key label on a controls page (MenuControls): text placed at an offset from where it stands in
 * the page, usually over the picture before it. It takes no room of its own.
 */
public class ControlButton extends AbstractItem
{
    private String label;
    private int offsetX;
    private int offsetY;

    public ControlButton(int textId, int offsetX, int offsetY)
    {
        this.label = Language.get(textId);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void paint(Graphics g)
    {
        // Anchor 17 is HCENTER|TOP; offsetX is taken from the middle of the slot.
        Gfx.drawString(g, Menu.drawX + Menu.drawWidth / 2 + this.offsetX, Menu.drawY + this.offsetY, this.label, 1, 17, 2, Gfx.getColor(14), Gfx.getColor(15));
    }
}
