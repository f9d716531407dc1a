/*
 * Draws the party strip at the top of the screen. It fills a dark bar, then for each of four slots
 * draws a frame whose style depends on whether the member is dead, selected or highlighted,
 * followed by the member's sprite, optional icons and a unit panel. HG.mirrored moves the panel
 * from under the frame to its right side, and HG.targeting changes how the selection and highlight
 * frames are drawn. Slots at or past roster.count get only a plain frame.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class SlotBar {
    public int barHeight;
    private Party roster;

    public SlotBar(int barHeight, Party roster) {
        this.barHeight = barHeight;
        this.roster = roster;
    }

    public final void drawSlots(Graphics graphics) {
        graphics.setColor(1052168);
        graphics.fillRect(0, 0, Gfx.screenWidth, this.barHeight);

        for (int slot = 0; slot < 4; ++slot) {
            // Each slot keeps a one-pixel margin on each side: with a screen width of 240 and a
            // slotCount of 4, slots start at x 1, 61, 121 and 181, and each is 58 wide.
            int x = slot * (Gfx.screenWidth / Party.slotCount) + 1;
            int w = Gfx.screenWidth / Party.slotCount - 2;
            int barY = this.barHeight;
            // The normal layout takes 9 pixels off the frame height for the panel underneath,
            // while the mirrored layout takes 9 off the width for a panel on the right.
            if (!HG.mirrored) {
                barY -= 9;
            } else {
                w -= 9;
            }

            boolean detail = false;
            if (slot < this.roster.count) {
                // Only kinds other than 0 and 5 get the centred icon stack, and a dead member
                // loses it below.
                detail = this.roster.members[slot].kind != 0 && this.roster.members[slot].kind != 5;

                // The base frame style is 2 for a dead member, 1 for the selected slot when not
                // targeting, and 0 otherwise.
                if (this.roster.members[slot].dead) {
                    Painter.drawFrame(graphics, x, 0, w, barY, 2, 274);
                    detail = false;
                } else if (slot == this.roster.selected) {
                    if (!HG.targeting) {
                        Painter.drawFrame(graphics, x, 0, w, barY, 1, 274);
                    } else {
                        Painter.drawFrame(graphics, x, 0, w, barY, 0, 274);
                    }
                } else {
                    Painter.drawFrame(graphics, x, 0, w, barY, 0, 274);
                }

                // While targeting, a highlighted member gets style 1 drawn over its base frame.
                if (this.roster.members[slot].highlight && HG.targeting) {
                    Painter.drawFrame(graphics, x, 0, w, barY, 1, 274);
                }

                Gfx.drawSprite(graphics, x + w / 2, barY + 1 - 2 - 1, this.roster.members[slot].iconX, this.roster.members[slot].maxHealth, 33);

                if (this.roster.members[slot].animated) {
                    // HG.ticks % 1000 / 500 switches between frame 0 and frame 1 every half
                    // second.
                    Gfx.drawSprite(graphics, x + w - 2, barY - 2, 273, HG.ticks % 1000 / 500, Graphics.BOTTOM | Graphics.RIGHT);
                }

                if (detail) {
                    // Sprite 290 is drawn first as a backing, then the member icon, then the aux
                    // icon if its id is not negative.
                    Gfx.drawSprite(graphics, x + w / 2, 0 + barY / 2, 290, 0, 3);
                    Gfx.drawSprite(graphics, x + w / 2, 0 + barY / 2, this.roster.members[slot].icon, this.roster.members[slot].iconFrame, 3);
                    if (this.roster.members[slot].auxIcon >= 0) {
                        Gfx.drawSprite(graphics, x + w / 2, 0 + barY / 2, this.roster.members[slot].auxIcon, this.roster.members[slot].auxFrame, 3);
                    }
                }

                if (!HG.mirrored) {
                    Painter.drawUnitPanel(graphics, x, barY + 1, w, 4, this.roster.members[slot], true);
                }

                if (HG.mirrored) {
                    Painter.drawUnitPanel(graphics, x + w + 1, 0, barY, 4, this.roster.members[slot], false);
                }
                // The style-3 highlight frame is drawn last so it sits on top; while targeting it
                // appears only at round stage 6.
                if (this.roster.members[slot].highlight) {
                    if (!HG.targeting) {
                        Painter.drawFrame(graphics, x, 0, w, barY, 3, 274);
                    }

                    if (HG.targeting && HG.battle.round.stage == 6) {
                        Painter.drawFrame(graphics, x, 0, w, barY, 3, 274);
                    }
                }
            } else {
                Painter.drawFrame(graphics, x, 0, w, barY, 0, 274);
            }
        }

    }
}
