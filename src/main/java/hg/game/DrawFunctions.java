/*
 * Static drawing helpers on a MIDP Graphics. They draw two stat bars for a MovingGameObject, a
 * title band whose position follows the save timer, a frame tiled from one sprite, and a cursor
 * icon chosen by Game.cursorAction. drawCursor reads Game.heroes and, for one action, briefly
 * changes a hero's selected item to count shots.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

public class DrawFunctions
{

    // two bars of five colors each; the fifth color of a bar is blended in while it blinks
    public static final int[] palette =
    {
        6245951,
        4536886,
        15870986,
        16741914,
        16750122,
        6245951,
        4536886,
        10530506,
        12242420,
        14740223
    };

    public DrawFunctions()
    {
        super();
    }

    /**
     * Draws the health bar, then the armor bar, skipping each whose maximum is 0 or less so that
     * it takes no space. With flipped true the bars lie horizontally and stack downward; with
     * false they stand upright, side by side.
     */
    public static void drawHealthBars(Graphics g, int startX, int startY, int barWidth, int barHeight, MovingGameObject hero, boolean flipped)
    {
        int var_filled = 0;
        int var_remaining = 0;
        int var_marker = 0;
        int curTimer = 0;
        // A two-pixel border on each side leaves barWidth - 4 for the fill. Example: barWidth 44
        // gives 40, so 30 of 60 health fills 20 pixels and leaves 20.
        int var_inner = barWidth - 4;
        int var_thickness = barHeight - 4;
        for(int var_i = 0; var_i < 2; ++var_i)
        {
            boolean var_hasBar = false;
            if(var_i == 0 && hero.maxHealth > 0)
            {
                var_filled = hero.healthCurrent * var_inner / hero.maxHealth;
                var_remaining = var_inner - var_filled;
                // The marker is scaled the same way and can lie above or below the filled length.
                var_marker = hero.healthMarker * var_inner / hero.maxHealth;
                curTimer = hero.hitTimer;
                var_hasBar = true;
            }
            if(var_i == 1 && hero.armorMax > 0)
            {
                var_filled = hero.armorCurrent * var_inner / hero.armorMax;
                var_remaining = var_inner - var_filled;
                var_marker = hero.actionPointsMarker * var_inner / hero.armorMax;
                curTimer = hero.armorHitTimer;
                var_hasBar = true;
            }
            if(var_hasBar && flipped)
            {
                g.setColor(13746268);
                g.drawRect(startX, startY, barWidth - 1, barHeight - 1);
                g.setColor(0);
                g.fillRect(startX + 1, startY + 1, barWidth - 2, barHeight - 2);
                // The base colors blend toward the bar's fifth color by timer / 4, and the marker
                // colors by timer / 2, so the marker reacts twice as strongly. A negative timer
                // counts as 0.
                g.setColor(Gfx.blendColors(palette[var_i * 5], palette[4 + var_i * 5], Math.max(curTimer, 0) / 4));
                g.fillRect(startX + 2, startY + 2, var_filled, var_thickness);
                g.setColor(Gfx.blendColors(palette[1 + var_i * 5], palette[4 + var_i * 5], Math.max(curTimer, 0) / 4));
                g.fillRect(startX + 2 + var_filled, startY + 2, var_remaining, var_thickness);
                g.setColor(Gfx.blendColors(palette[2 + var_i * 5], palette[var_i * 5 + 4], Math.max(curTimer, 0) / 2));
                // The marker part inside the fill is painted over it. Any part beyond the fill
                // gets the bar's fourth color.
                g.fillRect(startX + 2, startY + 2, Math.min(var_marker, var_filled), var_thickness);
                if(var_marker > var_filled)
                {
                    g.setColor(Gfx.blendColors(palette[3 + var_i * 5], palette[var_i * 5 + 4], Math.max(curTimer, 0) / 2));
                    g.fillRect(startX + 2 + var_filled, startY + 2, var_marker - var_filled, var_thickness);
                }
                // The next bar starts one pixel less than a bar height lower, so the two bars
                // share a border line.
                startY += barHeight - 1;
            }
            if(var_hasBar && !flipped)
            {
                g.setColor(13746268);
                // In upright mode width and height swap, so barHeight is the horizontal size.
                g.drawRect(startX, startY, barHeight - 1, barWidth - 1);
                g.setColor(0);
                g.fillRect(startX + 1, startY + 1, barHeight - 2, barWidth - 2);
                g.setColor(Gfx.blendColors(palette[var_i * 5], palette[4 + var_i * 5], Math.max(curTimer, 0) / 4));
                // The fill grows from the bottom. With inner 40 and filled 20 it starts 20 pixels
                // below the inner top, and the empty part sits above it.
                g.fillRect(startX + 2, startY + 2 + (var_inner - var_filled), var_thickness, var_filled);
                g.setColor(Gfx.blendColors(palette[1 + var_i * 5], palette[4 + var_i * 5], Math.max(curTimer, 0) / 4));
                g.fillRect(startX + 2, startY + 2, var_thickness, var_remaining);
                g.setColor(Gfx.blendColors(palette[2 + var_i * 5], palette[var_i * 5 + 4], Math.max(curTimer, 0) / 2));
                g.fillRect(startX + 2, startY + 2 + (var_inner - Math.min(var_marker, var_filled)), var_thickness, Math.min(var_marker, var_filled));
                if(var_marker > var_filled)
                {
                    g.setColor(Gfx.blendColors(palette[3 + var_i * 5], palette[var_i * 5 + 4], Math.max(curTimer, 0) / 2));
                    g.fillRect(startX + 2, startY + 2 + (var_inner - var_marker), var_thickness, var_marker - var_filled);
                }
                // The next bar shifts right by barHeight - 1, so adjacent bars share a border
                // column.
                startX += barHeight - 1;
            }
        }
    }

    /**
     * Draws a black band of font height + 8, then a colored band of font height + 4 over it, and
     * centers the text at the bottom. Because '-' binds tighter than '<<', each offset is (k - d)
     * * 2 with d = saveTimerStart - saveTimer. Example with d = 0: the black band runs from
     * screenHeight - fontHeight - 12 to screenHeight - 4, the colored band from screenHeight -
     * fontHeight - 10 to screenHeight - 6, and the text bottom sits at screenHeight - 8.
     */
    public static void drawTitleBar(Graphics g, int titleId)
    {
        String title = Language.get(titleId);
        Object var_tempObject = null;
        String var_value = Language.format(title);
        g.setColor(0);
        int barHeight = Gfx.getFontHeight(1) + 8;
        // As saveTimer drops below saveTimerStart, d grows and each band moves down by 2 pixels
        // per step.
        int barY = Gfx.screenHeight - Gfx.getFontHeight(1) - (6 - (SaveGameManager.saveTimerStart - SaveGameManager.saveTimer) << 2) / 2;
        g.fillRect(0, barY, Gfx.screenWidth, barHeight);
        g.setColor(16198920);
        barHeight = Gfx.getFontHeight(1) + 4;
        barY = Gfx.screenHeight - Gfx.getFontHeight(1) - (5 - (SaveGameManager.saveTimerStart - SaveGameManager.saveTimer) << 2) / 2;
        g.fillRect(0, barY, Gfx.screenWidth, barHeight);
        // barY now holds the horizontal screen center where the text is drawn.
        barY = Gfx.screenWidth / 2;
        int clampedY = Gfx.screenHeight - (4 - (SaveGameManager.saveTimerStart - SaveGameManager.saveTimer) << 2) / 2;
        Gfx.drawString(g, barY, clampedY, var_value, 1, 33, 0, 16777215, 0);
    }

    public static void drawTiledFrame(Graphics g, int x, int y, int w, int h, int frame, int tileSprite)
    {
        // The frame argument shifts every tile index by frame * 3. For frame 2, the top-left tile
        // is sprite frame 6.
        int tileBase = frame * 3;
        
        int tileIdx = 0;
        // The interior pass is clipped short of the right column and the bottom row, so tiles that
        // overhang them are cut off. Example: w 50 with 16-pixel tiles draws at 0, 16 and 32, and
        // the last one is clipped at 34, where the right column starts.
        g.setClip(x, y, w - Gfx.getSpriteWidth(tileSprite), h - Gfx.getSpriteHeight(tileSprite));
        int col = 0;
        while(col < h - Gfx.getSpriteHeight(tileSprite))
        {
            for(int cell = 0; cell < w - Gfx.getSpriteWidth(tileSprite); cell += Gfx.getSpriteWidth(tileSprite))
            {
                // Tile 0 is the top-left corner, 1 the rest of the top row, 16 the left edge below
                // that, and 17 the inside.
                if(cell == 0 && col == 0)
                {
                    tileIdx = 0;
                }
                if(cell > 0 && col == 0)
                {
                    tileIdx = 1;
                }
                if(cell == 0 && col > 0)
                {
                    tileIdx = 16;
                }
                if(cell > 0 && col > 0)
                {
                    tileIdx = 17;
                }
                Gfx.drawFrame(g, x + cell, y + col, tileSprite, tileBase + tileIdx, 20);
            }
            col += Gfx.getSpriteHeight(tileSprite);
        }
        Gfx.resetClip(g);
        // The right column uses tile 2 at the top and 18 below it, clipped above the bottom row.
        g.setClip(x, y, w, h - Gfx.getSpriteHeight(tileSprite));
        int right = w - Gfx.getSpriteWidth(tileSprite);
        for(col = 0; col < h - Gfx.getSpriteHeight(tileSprite); col += Gfx.getSpriteHeight(tileSprite))
        {
            if(col == 0)
            {
                tileIdx = 2;
            }
            if(col > 0)
            {
                tileIdx = 18;
            }
            Gfx.drawFrame(g, x + right, y + col, tileSprite, tileBase + tileIdx, 20);
        }
        Gfx.resetClip(g);
        // The bottom row uses tile 32 at the left and 33 further right, clipped before the right
        // column.
        g.setClip(x, y, w - Gfx.getSpriteWidth(tileSprite), h);
        int bottom = h - Gfx.getSpriteHeight(tileSprite);
        for(int cell = 0; cell < w - Gfx.getSpriteWidth(tileSprite); cell += Gfx.getSpriteWidth(tileSprite))
        {
            if(cell == 0)
            {
                tileIdx = 32;
            }
            if(cell > 0)
            {
                tileIdx = 33;
            }
            Gfx.drawFrame(g, x + cell, y + bottom, tileSprite, tileBase + tileIdx, 20);
        }
        Gfx.resetClip(g);
        // The corner tile 34 is placed at the far point x + w, y + h with anchor 40 instead of 20.
        Gfx.drawFrame(g, x + w, y + h, tileSprite, tileBase + 34, 40);
    }

    /**
     * Every icon comes from sprite 299. A cursorAction with no case leaves sprite and frame at 0.
     */
    public static void drawCursor(Graphics g, int x, int y, int offset)
    {
        int sprite = 0;
        int frame = 0;
        int shotCount = 0;
        switch(Game.cursorAction)
        {
        case 0:
            sprite = 299;
            frame = 1;
            break;
        case 1:
            sprite = 299;
            frame = 0;
            break;
        case 2:
            sprite = 299;
            frame = 2;
            break;
        case 3:
            sprite = 299;
            frame = 18;
            break;
        case 4:
            // When Game.canMove is set, action 4 shows frame 3. Otherwise it shows frame 16 and
            // may show a shot count.
            if(Game.canMove)
            {
                // same icon as case 9
                sprite = 299;
                frame = 3;
                break;
            }
            sprite = 299;
            frame = 16;
            if(Game.heroes.selectedIndex >= 0)
            {
                // selectMedkit can change selectedItemIndex, so the slot is saved first and
                // restored after counting. The count uses whatever weapon the index points to
                // after selectMedkit, checked against the hero at targetIndex.
                int savedSlot = Game.heroes.activeHeroes[Game.heroes.selectedIndex].selectedItemIndex;
                Game.heroes.activeHeroes[Game.heroes.selectedIndex].selectMedkit();
                shotCount = HeroCharacterRoster.countShotsNeeded(Game.heroes.activeHeroes[Game.heroes.targetIndex], (InventoryItemWeapon)Game.heroes.activeHeroes[Game.heroes.selectedIndex].weaponItems[Game.heroes.activeHeroes[Game.heroes.selectedIndex].selectedItemIndex]);
                Game.heroes.activeHeroes[Game.heroes.selectedIndex].selectedItemIndex = savedSlot;
            }
            break;
        case 5:
            sprite = 299;
            frame = 17;
            break;
        case 6:
            sprite = 299;
            frame = 19;
            break;
        case 7:
            sprite = 299;
            frame = 2;
            break;
        case 8:
            sprite = 299;
            frame = 2;
            break;
        case 9:
            sprite = 299;
            frame = 3;
            break;
        case 10:
            sprite = 299;
            frame = 19;
            break;
        }
        Gfx.drawFrame(g, x, y + offset, sprite, frame, 3);
        // A count of 0 or 1 shows no number. Larger counts are drawn 16 pixels above the icon with
        // sprite 293.
        if(shotCount > 1)
        {
            Gfx.drawNumber(g, x, y + offset - 16, shotCount, 3, 293);
        }
    }
}
