/*
 * Text with alignment 1, font 1 and decoration 1, coloured with palette colour 10 and given
 * palette colour 11 as its padding argument.
 */
package hg.menu.item;

import hg.util.Gfx;
import hg.util.Language;

public class Title extends Text
{
    public Title()
    {
        this.hAlign = 1;
        this.font = 1;
        this.setStyle((byte)1, Gfx.getColor(10), Gfx.getColor(11));
    }

    public Title(int textId)
    {
        this();
        this.setText(Language.get(textId));
    }
}
