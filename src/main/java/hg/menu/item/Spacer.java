package hg.menu.item;

import hg.util.Gfx;

public class Spacer extends AbstractItem
{
    /**
     * Keeps a height of 0.
     */
    public Spacer()
    {
    }

    public Spacer(int size)
    {
        this.setHeight(size, 1);
    }

    public Spacer(int size, int font)
    {
        this.setHeight(size, font);
    }

    private void setHeight(int size, int font)
    {
        // Size is given in tenths of the font height unless font is -1
        if (font != -1)
        {
            // Size is in tenths of the font height. For example, 15 with a 12 pixel font gives 18
            // pixels.
            size = size * Gfx.getFontHeight(font) / 10;
        }

        this.height = size;
    }
}
