/*
 * Shows and edits an HG setting and counts as checked when that setting equals checkedValue. In
 * group 0, activating toggles the setting between 0 and checkedValue. In any other group,
 * activating an unchecked box sets its value and zeroes the settings of other checkboxes in the
 * same menu and group that have a different key, like radio buttons.
 */
package hg.menu.item;

import hg.menu.Menu;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class Checkbox extends Button
{
    private byte settingKey;
    private byte group;
    private byte checkedValue;

    public Checkbox(int textId, byte settingKey, byte group, byte checkedValue)
    {
        super(textId, (byte)0);
        this.settingKey = settingKey;
        this.group = group;
        this.checkedValue = checkedValue;
    }

    private boolean isChecked()
    {
        return HG.getSetting(this.settingKey) == this.checkedValue;
    }

    public final boolean activate()
    {
        // A checkbox with enabled false, drawn greyed out, changes nothing and is not handled.
        if (!this.enabled)
        {
            return false;
        }

        if (this.group == 0)
        {
            HG.setSetting(this.settingKey, this.isChecked() ? 0 : this.checkedValue);
        }
        else if (!this.isChecked())
        {
            HG.setSetting(this.settingKey, this.checkedValue);
            int index = this.menu.getItemCount();

            // Clear the other checkboxes of the same group
            while (--index >= 0)
            {
                Checkbox other;
                // Boxes sharing this setting key are skipped, so a group whose boxes all use one
                // key simply switches that key's value.
                if (this.menu.getItem(index) instanceof Checkbox && (other = (Checkbox)this.menu.getItem(index)).group == this.group && other.settingKey != this.settingKey)
                {
                    HG.setSetting(other.settingKey, 0);
                }
            }
        }

        // True is returned even when an already checked box in a group is activated and nothing
        // changes.
        return true;
    }

    public final void paint(Graphics g)
    {
        int boxWidth = Gfx.getSpriteWidth(1);
        this.paintFrame(g);
        // Frame 0 of sprite 1 is drawn when checked and frame 1 otherwise, centred half a box
        // width in from the inset left edge.
        Gfx.drawFrame(g, Menu.drawX + 4 + boxWidth / 2, Menu.drawCenterY, 1, this.isChecked() ? 0 : 1, 3);
        Menu.drawX += boxWidth + 10;
        // Width shrinks by twice the box allowance, trimming from the right the same amount drawX
        // moved on the left.
        Menu.drawWidth -= 2 * (boxWidth + 10);
        this.paintText(g);
    }
}
