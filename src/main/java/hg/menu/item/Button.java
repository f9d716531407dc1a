/*
 * Colours come from the no-argument constructor, and the id and String constructors chain into it.
 * The String constructor passes the label through Language.format. measure sets the height to one
 * line of font 1 plus 8 pixels. paint first lets paintFrame highlight the item and shrink the
 * shared Menu draw rectangle, then paintText picks a style and colours from the enabled and
 * disabled flags and focus, and draws the label through the menu.
 */
package hg.menu.item;

import hg.menu.Menu;
import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Focusable entry that runs an HG action when activated. Normal and focused colours are
 * Gfx palette colours.
 */
public class Button extends AbstractItem
{
    public String label;
    public int actionId;
    public int actionArg;
    public boolean disabled;
    protected int normalTextStyle;
    protected int normalTextColor;
    protected int normalShadowColor;
    protected int focusTextStyle;
    protected int focusTextColor;
    protected int focusShadowColor;

    public Button()
    {
        this.normalTextStyle = 2;
        this.normalTextColor = Gfx.getColor(14);
        this.normalShadowColor = Gfx.getColor(15);
        this.focusTextStyle = 2;
        this.focusTextColor = Gfx.getColor(18);
        this.focusShadowColor = Gfx.getColor(19);
        this.focusable = true;
    }

    /**
     * The byte argument only selects this overload; the label comes from the text id, with action
     * id -1 and argument 0.
     */
    public Button(int textId, byte unused)
    {
        this(textId);
    }

    private Button(int textId)
    {
        this(textId, -1, 0);
    }

    public Button(int textId, int actionId, int actionArg)
    {
        // The looked-up text is then run through Language.format by the String constructor.
        this(Language.get(textId), actionId, actionArg);
    }

    public Button(String label, int actionId, int actionArg)
    {
        this();
        this.label = Language.format(label);
        this.setAction(actionId, actionArg);
    }

    public final void setAction(int actionId, int actionArg)
    {
        this.actionId = actionId;
        this.actionArg = actionArg;
    }

    public void measure()
    {
        this.height = Gfx.getFontHeight(1);
        this.height += 8;
    }

    /**
     * Only enabled gates the action; disabled affects painting alone, so a button with disabled
     * true still runs its action when enabled.
     */
    public boolean activate()
    {
        if (this.enabled)
        {
            HG.runAction(this.actionId, this.actionArg);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void paint(Graphics g)
    {
        this.paintFrame(g);
        this.paintText(g);
    }

    /**
     * Fills and outlines the whole row when this is the current item. It then shrinks the static
     * Menu draw rectangle by 8 pixels on the left and right and by 2 on the top and bottom, and
     * recomputes its vertical centre. paintText and subclass painting then use this reduced
     * rectangle; for example drawX 0 with width 100 becomes drawX 8 with width 84.
     */
    public final void paintFrame(Graphics g)
    {
        if (this.isCurrent())
        {
            g.setColor(Gfx.getColor(17));
            g.fillRect(Menu.drawX, Menu.drawY, Menu.drawWidth, Menu.drawHeight);
            g.setColor(Gfx.getColor(20));
            // Width and height minus one keep the outline on the last pixel row and column of the
            // filled area.
            g.drawRect(Menu.drawX, Menu.drawY, Menu.drawWidth - 1, Menu.drawHeight - 1);
        }

        Menu.drawX += 8;
        Menu.drawY += 2;
        Menu.drawWidth -= 16;
        Menu.drawHeight -= 4;
        Menu.drawCenterY = Menu.drawY + Menu.drawHeight / 2;
    }

    public final void paintText(Graphics g)
    {
        int textStyle = 0;
        int shadowColor = 0;
        int textColor = 0;
        // If either flag blocks the button, the label is drawn in text style 0 in palette colour
        // 16 with a shadow colour of 0.
        if (this.enabled && !this.disabled)
        {
            boolean current = this.isCurrent();
            if (current)
            {
                textStyle = this.focusTextStyle;
                textColor = this.focusTextColor;
                shadowColor = this.focusShadowColor;
            }
            else
            {
                textStyle = this.normalTextStyle;
                textColor = this.normalTextColor;
                shadowColor = this.normalShadowColor;
            }
        }
        else
        {
            textColor = Gfx.getColor(16);
        }


        this.paintLabel(g, textStyle, textColor, shadowColor);
    }

    protected void paintLabel(Graphics g, int textStyle, int textColor, int shadowColor)
    {
        this.menu.drawItemLabel(g, this.label, 1, 3, textStyle, textColor, shadowColor, this.isCurrent());
    }
}
