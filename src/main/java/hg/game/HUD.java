/*
 * Draws the hero bar across the top of the screen and the two soft-key hints in the bottom
 * corners, and registers the touch zones that match them. paint gives each of four slots a share
 * of screenWidth / HeroCharacterRoster.maxHeroes and picks its frame style from the hero's state
 * in roster and Game. It then draws the hero's sprite, lock and status icons and health bars.
 * drawControlHints picks the icon for each soft key from the dialog, grid, drag, options, panning
 * and message flags in Game.
 */
package hg.game;

import game.TouchZones;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class HUD
{
    /**
     * Full bar height in pixels; paint keeps 17 pixels of it, or of the slot width, for the health
     * bars.
     */
    public int height;
    private HeroCharacterRoster roster;
    
    public HUD(final int height, final HeroCharacterRoster roster) {
        this.height = height;
        this.roster = roster;
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(1052168);
        graphics.fillRect(0, 0, Gfx.screenWidth, this.height);
        for (int i = 0; i < 4; ++i) {
            // For example, screenWidth 240 and maxHeroes 4 give slots at x 1, 61, 121 and 181,
            // each 58 wide.
            final int slotX = i * (Gfx.screenWidth / HeroCharacterRoster.maxHeroes) + 1;
            int slotWidth = Gfx.screenWidth / HeroCharacterRoster.maxHeroes - 2;
            int slotHeight = this.height;
            // The normal layout puts the health bars in 17 pixels below each slot; the compact one
            // puts them in 17 pixels to its right, which makes the slot 41 wide in the example
            // above.
            if (!Game.compactLayout) {
                slotHeight -= 17;
            }
            else {
                slotWidth -= 17;
            }
            int showStatus = 0;
            if (i < this.roster.activeCount) {
                // a hero's slot is its touch zone (tap selects, hold opens its options)
                TouchZones.setZone(TouchZones.heroZone + i, slotX, 0, slotWidth, slotHeight);
                // Status icons show for any effectStatus other than 0 and 5, unless the hero is
                // dead.
                if (this.roster.activeHeroes[i].effectStatus != 0 && this.roster.activeHeroes[i].effectStatus != 5) {
                    showStatus = 1;
                }
                // Frame style 2 marks a dead hero and hides its status icons.
                if (this.roster.activeHeroes[i].isDead) {
                    DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 2, 274);
                    showStatus = 0;
                }
                else if (i == this.roster.targetIndex) {
                    // The target highlight is used only outside the grid view. In the grid view,
                    // selected heroes get the highlight instead.
                    if (!Game.showGrid) {
                        DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 1, 274);
                    }
                    else {
                        DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 0, 274);
                    }
                }
                else {
                    DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 0, 274);
                }
                if (this.roster.activeHeroes[i].selected && Game.showGrid) {
                    DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 1, 274);
                }
                Gfx.drawFrame(graphics, slotX + slotWidth / 2, slotHeight + 1 - 4 - 1, this.roster.activeHeroes[i].slotSprite, this.roster.activeHeroes[i].slotFrame, 33);
                if (this.roster.activeHeroes[i].locked) {
                    // The lock icon switches between frames 0 and 1 every 500 ms of Game.animTime.
                    Gfx.drawFrame(graphics, slotX + slotWidth - 4, slotHeight - 4, 273, Game.animTime % 1000 / 500, 40);
                }
                if (showStatus != 0) {
                    // Sprite 290 is drawn first as a backdrop, so the effect sprite and the
                    // optional overlay sit on top; an overlaySprite below 0 means no overlay.
                    Gfx.drawFrame(graphics, slotX + slotWidth / 2, 0 + slotHeight / 2, 290, 0, 3);
                    Gfx.drawFrame(graphics, slotX + slotWidth / 2, 0 + slotHeight / 2, this.roster.activeHeroes[i].effectSprite, this.roster.activeHeroes[i].effectFrame, 3);
                    if (this.roster.activeHeroes[i].overlaySprite >= 0) {
                        Gfx.drawFrame(graphics, slotX + slotWidth / 2, 0 + slotHeight / 2, this.roster.activeHeroes[i].overlaySprite, this.roster.activeHeroes[i].overlayFrame, 3);
                    }
                }
                if (!Game.compactLayout) {
                    DrawFunctions.drawHealthBars(graphics, slotX, slotHeight + 1, slotWidth, 8, this.roster.activeHeroes[i], true);
                }
                if (Game.compactLayout) {
                    DrawFunctions.drawHealthBars(graphics, slotX + slotWidth + 1, 0, slotHeight, 8, this.roster.activeHeroes[i], false);
                }
                // A selected hero gets style 3 outside the grid view. Inside the grid view it gets
                // style 3 only while the character screen is in mode 6, on top of the style 1
                // drawn above.
                if (!this.roster.activeHeroes[i].selected) {
                    continue;
                }
                if (!Game.showGrid) {
                    DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 3, 274);
                }
                if (!Game.showGrid || Game.heroes.characterScreen == null || Game.heroes.characterScreen.mode != 6) {
                    continue;
                }
                DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 3, 274);
            }
            else {
                // A slot with no hero gets only the plain frame, with no touch zone and no icons.
                DrawFunctions.drawTiledFrame(graphics, slotX, 0, slotWidth, slotHeight, 0, 274);
            }
        }
    }
    
    public static void drawControlHints(final Graphics graphics) {
        // A value of -1 means no icon for that soft key.
        int leftHint = -1;
        int rightHint = -1;
        // While a dialog is open, both hints stay -1.
        if (!Game.dialogOpen) {
            if (Game.showGrid) {
                if (Game.heroes.characterScreen != null) {
                    if (Game.heroes.characterScreen.selectedItem == null) {
                        rightHint = 2;
                    }
                    else {
                        rightHint = 1;
                    }
                }
            }
            else if ((!Game.canMove && !Game.dragging && !Game.optionsOpen) || Game.panning) {
                if (Game.panning) {
                    rightHint = 1;
                }
            }
            else {
                if (Game.messageOpen) {
                    // An open message makes the left hint blink between 8 and 7, switching every
                    // 512 ms of animTime.
                    if (Game.animTime % 1024 < 512) {
                        leftHint = 8;
                    }
                    else {
                        leftHint = 7;
                    }
                }
                else {
                    leftHint = 7;
                }
                // The right hint is 1 during a drag or while options are open, and 2 otherwise.
                if (Game.dragging || Game.optionsOpen) {
                    rightHint = 1;
                }
                else {
                    rightHint = 2;
                }
            }
        }
        // the soft key corners are the touch zones of the two soft keys
        TouchZones.setZone(0, 0, Gfx.screenHeight - Gfx.getSpriteHeight(2), Gfx.getSpriteWidth(2), Gfx.getSpriteHeight(2));
        // Both zones are set even when no icon is drawn.
        TouchZones.setZone(TouchZones.escapeZone, Gfx.screenWidth - Gfx.getSpriteWidth(2), Gfx.screenHeight - Gfx.getSpriteHeight(2), Gfx.getSpriteWidth(2), Gfx.getSpriteHeight(2));
        if (leftHint >= 0) {
            // Sprite 2 is the key's background in the corner, and frame leftHint of sprite 1 is
            // centred on it.
            Gfx.drawFrame(graphics, 0, Gfx.screenHeight - Gfx.getSpriteHeight(2), 2, 0, 20);
            Gfx.drawFrame(graphics, 0 + Gfx.getSpriteWidth(2) / 2, Gfx.screenHeight - Gfx.getSpriteHeight(2) / 2, 1, leftHint, 3);
        }
        if (rightHint >= 0) {
            Gfx.drawFrame(graphics, Gfx.screenWidth - Gfx.getSpriteWidth(2), Gfx.screenHeight - Gfx.getSpriteHeight(2), 2, 0, 20);
            Gfx.drawFrame(graphics, Gfx.screenWidth - Gfx.getSpriteWidth(2) / 2, Gfx.screenHeight - Gfx.getSpriteHeight(2) / 2, 1, rightHint, 3);
        }
    }
}
