package hg.menu;

import javax.microedition.lcdui.Graphics;

/**
 * An entry of a Menu page: the menu lays it out with measure and getHeight, paints it into the
 * slot given by Menu.drawX, drawY, drawWidth and drawHeight, and passes it keys and activation.
 * AbstractItem implements it for every item class.
 */
public interface IMenuItem
{
    void setMenu(Menu menu);

    void measure();

    boolean isFocusable();

    boolean isCurrent();

    int getHeight();

    boolean handleKey(int key);

    boolean activate();

    void paint(Graphics g);
}
