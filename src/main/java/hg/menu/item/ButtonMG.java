/*
 * Button with action argument 0 whose normal and focused colours, first set by Button's
 * constructor, are replaced with palette colours 5 to 8.
 */
package hg.menu.item;

import hg.util.Gfx;

public class ButtonMG extends Button
{
    public ButtonMG(String label, int actionId)
    {
        super(label, actionId, 0);
        this.normalTextStyle = 2;
        this.normalTextColor = Gfx.getColor(5);
        this.normalShadowColor = Gfx.getColor(6);
        this.focusTextStyle = 2;
        this.focusTextColor = Gfx.getColor(7);
        this.focusShadowColor = Gfx.getColor(8);
    }
}
