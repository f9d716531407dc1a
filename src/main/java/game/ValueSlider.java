/*
 * A menu control that steps a number between minValue and maxValue. The number is either a stat
 * held by HG (statIndex >= 0) or the slider's own value field. changeValue steps down or up on
 * codes 3 and 4, clamps the result and writes it back. For stats 4 and 5 it also pushes a setting
 * to Gfx and resets the other slider of that pair in the same layout to its minimum. drawSlider
 * draws the label row, then a bar with a marker placed by the value's percentage of maxValue.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ValueSlider extends Control {
    private byte statIndex;
    private int minValue;
    private int maxValue;
    private int step;
    private int value;
    private int labelId;

    private ValueSlider() {
    }

    public ValueSlider(byte statIndex, int minValue, int maxValue, int step, int segments, int labelId) {
        this.enabled = true;
        if (segments != 0) {
            // A non-zero segments replaces the passed step so that the range splits evenly: 0 to
            // 100 with 4 segments gives a step of 25. With a step of 30, the move from 90 to 120
            // is clamped to 100.
            step = (maxValue - minValue) / segments;
        }

        this.statIndex = statIndex;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.labelId = labelId;
    }

    public final void measure() {
        // The height is one text line, plus 4 pixels of padding above and below, plus the height
        // of bar graphic 16, which drawSlider draws.
        this.height = Gfx.sizeOf(1);
        this.height += 4 * 2;
        this.height += Gfx.heightOf(16);
    }

    public final boolean changeValue(int amount) {
        ValueSlider self = this;
        int oldVal = 0;
        int newVal = 0;
        if (this.statIndex >= 0) {
            oldVal = HG.getStat(self.statIndex);
            newVal = oldVal;
        } else {
            newVal = self.value;
            oldVal = newVal;
        }

        // Codes 3 and 4 step down and up; any other code leaves newVal equal to oldVal, so nothing
        // is written.
        switch (amount) {
            case 3:
                newVal -= self.step;
                if (newVal < self.minValue) {
                    newVal = self.minValue;
                }
                break;
            case 4:
                newVal += self.step;
                if (newVal > self.maxValue) {
                    newVal = self.maxValue;
                }
        }

        if (oldVal != newVal) {
            int applied = newVal;
            if (newVal > self.maxValue) {
                applied = self.maxValue;
            }

            if (newVal < self.minValue) {
                applied = self.minValue;
            }

            self.value = applied;
            if (self.statIndex >= 0) {
                // The stored stat is read before setStat so that the sync step runs only when the
                // stat really changed.
                byte stored = HG.getStat(self.statIndex);
                HG.setStat(self.statIndex, applied);
                if (applied != stored) {
                    int sync = -1;
                    // Stats 4 and 5 are a pair: changing one sends a value to Gfx and then puts
                    // the other's slider back to its own minimum.
                    switch (self.statIndex) {
                        case 4:
                            sync = 5;
                            Gfx.setStatValue(self.statIndex, Layout.statFor(self.layout));
                            break;
                        case 5:
                            sync = 4;
                            if (HG.getStat((byte) 4) > 0) {
                                Gfx.flush();
                            }

                            Gfx.setStatValue(self.statIndex, 22);
                    }

                    if (sync != -1) {
                        // Only the first slider in the layout with the paired index is reset, and
                        // every path returns false.
                        for (int i = 0; i < self.layout.count; ++i) {
                            if (self.layout.get(i) instanceof ValueSlider) {
                                ValueSlider o = (ValueSlider) self.layout.get(i);
                                if (o.statIndex == sync) {
                                    HG.setStat(o.statIndex, o.minValue);
                                    return false;
                                }
                            }
                        }

                        return false;
                    }
                }
            }
        }

        return false;
    }

    public final void drawSlider(Graphics graphics) {
        Layout.cursorY = Layout.rowY;
        // The percentage is taken of maxValue, not of the range, so with min 20 and max 100 a
        // value of 20 still shows 20%.
        int percent = (this.statIndex >= 0 ? HG.getStat(this.statIndex) : this.value) * 100 / this.maxValue;
        if (this.isSelected()) {
            graphics.setColor(Gfx.colorOf(17));
            graphics.fillRect(Layout.rowX, Layout.rowY, Layout.rowWidth, Layout.rowHeight - 1);
            graphics.setColor(Gfx.colorOf(20));
            graphics.drawRect(Layout.rowX, Layout.rowY, Layout.rowWidth - 1, Layout.rowHeight - 2);
        }

        Layout.cursorY += 2;
        this.layout.drawItem(graphics, Gfx.textOf(Gfx.labelOf(this.labelId)), 1, 17, this.isSelected() ? 1 : 0, this.isSelected() ? Gfx.colorOf(18) : Gfx.colorOf(14), Gfx.colorOf(19), Layout.cursorY);
        int maxBarWidth = this.layout.width - 12 * 2;
        // rowY moves past the label line plus 2 pixels, so the bar and marker sit below the label.
        Layout.rowY += Gfx.sizeOf(1) + 2;
        Gfx.drawBar(graphics, this.layout.left + 2, Layout.rowY + 2, this.layout.right - this.layout.left - 2 * 2, 16);
        // The marker moves across the layout width less 24 pixels, starting 12 from the left: a
        // width of 124 at 50% gives offset 50, so the marker is at left+62.
        int offset = maxBarWidth * percent / 100;
        Gfx.drawSprite(graphics, this.layout.left + offset + 12, Layout.rowY + 2, 17, 0, 1);
    }
}
