/*
 * Base menu item that starts unfocusable, enabled and zero high, with measure and paint doing
 * nothing and handleKey and activate returning false to report the event unhandled; subclasses
 * override these. setMenu must be called before isCurrent, which compares this item with the
 * owning menu's current item.
 */
package hg.menu.item;

import hg.menu.IMenuItem;
import hg.menu.Menu;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractItem implements IMenuItem
{
    protected boolean focusable;
    public boolean enabled;
    public int height;
    public Menu menu;

    protected AbstractItem()
    {
        focusable = false;
        enabled = true;
        height = 0;
    }


    public final void setMenu(Menu menu)
    {
        this.menu = menu;
    }

    public void measure()
    {
    }

    public final boolean isFocusable()
    {
        return this.focusable;
    }

    public final boolean isCurrent()
    {
        return this == this.menu.getCurrentItem();
    }

    public final int getHeight()
    {
        return this.height;
    }

    public boolean handleKey(int key)
    {
        return false;
    }

    public boolean activate()
    {
        return false;
    }

    public void paint(Graphics g)
    {
    }
}
