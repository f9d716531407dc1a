/*
 * Wrapped text item. measure splits the text into lines that fit the menu width in the chosen
 * font, and paint passes those lines to the menu with alignment, decoration, colour and padding.
 * measure must run after setMenu and again after setText, since paint draws the stored lines
 * rather than the text.
 */
package hg.menu.item;

import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

public class Text extends AbstractItem
{
    protected String text;
    protected String[] lines;
    protected byte hAlign;
    protected byte font;
    protected byte decoration;
    protected int color;
    protected int padding;

    public Text()
    {
        this.decoration = 0;
        this.color = Gfx.getColor(12);
        this.padding = 0;
    }

    /**
     * The byte argument only selects this overload, giving alignment 4 and font 1.
     */
    public Text(int textId, byte unused)
    {
        this(textId);
    }

    private Text(int textId)
    {
        this(textId, 4, 1);
    }

    public Text(int textId, int hAlign, int font)
    {
        this(Language.get(textId), hAlign, font);
    }

    /**
     * Plain strings get alignment 1 and font 1 and, unlike Button labels, are not passed through
     * Language.format.
     */
    public Text(String text)
    {
        this(text, 1, 1);
    }

    private Text(String text, int hAlign, int font)
    {
        this();
        this.text = text;
        this.hAlign = (byte)hAlign;
        this.font = (byte)font;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public final void setStyle(byte decoration, int color, int padding)
    {
        this.decoration = decoration;
        this.color = color;
        this.padding = padding;
    }

    public void measure()
    {
        this.lines = Language.wrapText(this.text, Gfx.getFont(this.font), this.menu.width);
        this.height = this.lines.length * Gfx.getFontHeight(this.font);
        // Decoration 2 or 3 adds one pixel of height; any other decoration keeps the exact line
        // total, e.g. 3 lines of 12 pixels give 36.
        switch (this.decoration)
        {
            case 2:
            case 3:
                this.height++;
        }
    }

    public void paint(Graphics g)
    {
        this.menu.drawLines(g, this.lines, this.font, this.hAlign, this.decoration, this.color, this.padding);
    }
}
