package hg.menu.item;

import hg.util.Gfx;

public class ButtonMG extends Button
{
    public ButtonMG(String label, int actionId)
    {
        // Same as Button, but both states use palette colours 5 to 8.
        super(label, actionId, 0);
        this.normalTextStyle = 2;
        this.normalBackground = Gfx.getColor(5);
        this.normalBorder = Gfx.getColor(6);
        this.focusTextStyle = 2;
        this.focusBackground = Gfx.getColor(7);
        this.focusBorder = Gfx.getColor(8);
    }
}
