/*
 * Edits an integer kept in an HG setting when valueKey is 0 or more, or in its own value field
 * when valueKey is negative. Keys 3 and 4 move the value by step within minValue..maxValue.
 * Changes to settings 4 and 5 also drive Sound and reset the other of the two sliders in the menu.
 * paint reads the same source and shows the label, a bar and a knob placed by the value as a
 * percentage of maxValue.
 */
package hg.menu.item;

import hg.game.MenuImpl;
import hg.menu.Menu;
import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class Slider extends AbstractItem
{
    private byte valueKey;
    private int minValue;
    private int maxValue;
    private int step;
    private int value;
    private int labelId;

    private Slider()
    {
    }

    /**
     * A non-zero stepCount replaces step with the range divided by it in integer division; 0..100
     * with stepCount 3 gives step 33.
     */
    public Slider(byte valueKey, int minValue, int maxValue, int step, int stepCount, int labelId)
    {
        this.focusable = true;
        if (stepCount != 0)
        {
            step = (maxValue - minValue) / stepCount;
        }

        this.valueKey = valueKey;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.labelId = labelId;
    }

    public final void measure()
    {
        this.height = Gfx.getFontHeight(1);
        // The height is one line of font 1, plus 16 pixels, plus the height of image 16.
        this.height += 16;
        this.height += Gfx.getSpriteHeight(16);
    }

    public final boolean handleKey(int key)
    {
        int oldValue = this.valueKey >= 0 ? HG.getSetting(this.valueKey) : this.value;
        int newValue = oldValue;
        switch (key)
        {
            case 3:
                // Each key clamps its own result; any other key leaves newValue equal to oldValue,
                // so nothing changes.
                newValue = oldValue - this.step;
                if (newValue < this.minValue)
                {
                    newValue = this.minValue;
                }
                break;
            case 4:
                newValue = oldValue + this.step;
                if (newValue > this.maxValue)
                {
                    newValue = this.maxValue;
                }
                break;
        }

        if (oldValue != newValue)
        {
            // This second clamp also handles a value that started above maxValue, which key 3
            // alone would not bring back into range.
            int clamped = newValue;
            if (newValue > this.maxValue)
            {
                clamped = this.maxValue;
            }

            if (clamped < this.minValue)
            {
                clamped = this.minValue;
            }

            // value is updated even when a setting is the source, though handleKey and paint then
            // read the setting instead.
            this.value = clamped;
            if (this.valueKey >= 0)
            {
                byte previous = HG.getSetting(this.valueKey);
                HG.setSetting(this.valueKey, clamped);
                int otherKey;
                // Sound calls and the partner reset run only when the stored setting actually
                // differed from the new value.
                if (clamped != previous)
                {
                    otherKey = -1;
                    switch (this.valueKey)
                    {
                        case 4:
                            otherKey = 5;
                            // Setting 4 calls Sound.play with the music chosen for this menu;
                            // setting 5 stops all sounds first when setting 4 is above zero, then
                            // calls Sound.play with 22.
                            Sound.play(this.valueKey, MenuImpl.getMusic(this.menu));
                            break;
                        case 5:
                            otherKey = 4;
                            if (HG.getSetting(4) > 0)
                            {
                                Sound.stopAll();
                            }

                            Sound.play(this.valueKey, 22);
                    }

                    // Settings 4 and 5 exclude each other: reset the other slider
                    if (otherKey != -1)
                    {
                        for (int index = 0; index < this.menu.getItemCount(); ++index)
                        {
                            Slider other;
                            if (this.menu.getItem(index) instanceof Slider && (other = (Slider)this.menu.getItem(index)).valueKey == otherKey)
                            {
                                // Only the first matching slider is reset, to its own minimum, and
                                // the loop then stops.
                                HG.setSetting(other.valueKey, other.minValue);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Always returns false, so the key is reported as unhandled even when the value changed.
        return false;
    }

    public final void paint(Graphics g)
    {
        Menu.drawCenterY = Menu.drawY;
        int current = this.valueKey >= 0 ? HG.getSetting(this.valueKey) : this.value;
        // The percentage is of maxValue, not of the span from minValue; value 50 with max 200
        // gives 25.
        int percent = current * 100 / this.maxValue;
        if (this.isCurrent())
        {
            g.setColor(Gfx.getColor(17));
            // The highlight is one pixel shorter than Button's, leaving the bottom row of the draw
            // area unfilled.
            g.fillRect(Menu.drawX, Menu.drawY, Menu.drawWidth, Menu.drawHeight - 1);
            g.setColor(Gfx.getColor(20));
            g.drawRect(Menu.drawX, Menu.drawY, Menu.drawWidth - 1, Menu.drawHeight - 2);
        }

        Menu.drawCenterY += 4;
        this.menu.drawLabelAt(g, Language.format(Language.get(this.labelId)), 1, 17, this.isCurrent() ? 1 : 0, this.isCurrent() ? Gfx.getColor(18) : Gfx.getColor(14), Gfx.getColor(19), Menu.drawCenterY);
        // The knob travels over the menu width less 48, offset 24 from menu x; with width 148 at
        // 50 percent the offset is 100*50/100 = 50, so the knob is drawn at x+74.
        int trackWidth = this.menu.width - 48;
        // drawY moves below the label line plus 4, and the bar and knob are drawn 4 pixels further
        // down.
        Menu.drawY += Gfx.getFontHeight(1) + 4;
        Gfx.drawBar(g, this.menu.x + 4, Menu.drawY + 4, this.menu.viewRight - this.menu.x - 8, 16);
        int knobOffset = trackWidth * percent / 100;
        Gfx.drawFrame(g, this.menu.x + knobOffset + 24, Menu.drawY + 4, 17, 0, 1);
    }
}
