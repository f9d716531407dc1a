/*
 * Builds and runs a radial ring of up to four option slots around a hero. The constructor turns
 * the hero's implants and weapons into slot type codes. tick animates the ring open or shut and
 * reports when it has fully closed, and draw places each slot icon and its touch zone.
 * moveSelection acts on a picked slot. Slot type 15 opens a nested ring held in subMenu, and while
 * that ring exists tick, draw, moveSelection, close and retract all hand off to it, so the outer
 * ring stays frozen until tick drops it.
 */
package hg.game;

import game.TouchZones;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class HeroOptions
{

    /**
     * Slot type code per ring position, with 0 for an empty slot. Codes of 100 and above are the
     * switched-on form of the implant codes 6 to 9.
     */
    private int[] slotTypes;
    /**
     * Only slots 1 and 2 ever get an item here: the special weapon behind type code 10, 11 or 12.
     */
    private InventoryItem[] slotItems;
    private MovingObjectHero owner;
    public HeroOptions subMenu;
    /**
     * Grows from 0 to GROWTIME while opening and falls back to 0 while closing.
     */
    private int openProgress;
    /**
     * 1 while opening, 0 once fully open, -1 while closing. tick reads it every frame.
     */
    private int openDirection;
    /**
     * Distance in pixels from the ring centre to each slot, from 0 up to 40 as the ring opens.
     */
    private int radius;
    private int baseX;
    private int baseY;
    /**
     * Pairs of (sprite, frame), indexed by twice the slot type.
     */
    private static int[] spriteFrames;
    /**
     * Pairs of (x, y) unit offsets per slot: slot 0 sits above the centre, slot 1 below, slot 2
     * left and slot 3 right.
     */
    private static int[] slotOffsets;
    private static final int GROWTIME = 200;

    /**
     * The hero's unselected weapon, drawn on the swap slot (type 4).
     */
    private InventoryItem linkedItem;

    /**
     * parentMenu decides the layout: anything but a HeroOptions builds the full ring, and a
     * HeroOptions builds the two-slot nested ring. actionX and actionY shift the centre from the
     * hero, and the centre is raised by half the height of the hero's sprite.
     */
    public HeroOptions(final MovingObjectHero sourceHero, final Object parentMenu, final int actionX, final int actionY)
    {
        owner = sourceHero;
        subMenu = null;
        baseX = sourceHero.posX + actionX;
        baseY = sourceHero.posY + actionY - Gfx.getSpriteHeight(sourceHero.sprite) / 2;
        slotTypes = new int[4];
        slotItems = new InventoryItem[4];
        openProgress = 0;
        openDirection = 1;
        // EI1 and EI2 hold slot codes from implants 0 and 2, and LI3 holds the code from implant
        // 1. Each is -1 when its implant is absent or has an unlisted subType.
        int EI1 = -1;
        int EI2 = -1;
        int LI3 = -1;
        for (int i = 0; i < 4; ++i)
        {
            slotTypes[i] = 0;
        }
        // Implant 0 gives code 2 or 3 and has no switched-on form.
        if (owner.implants[0] != null)
        {
            switch (owner.implants[0].subType)
            {
                case 1:
                {
                    EI1 = 2;
                    break;
                }
                case 2:
                {
                    EI1 = 3;
                    break;
                }
            }
        }
        if (owner.implants[1] != null)
        {
            switch (owner.implants[1].subType)
            {
                case 11:
                {
                    LI3 = 6;
                    break;
                }
                case 12:
                {
                    LI3 = 7;
                    break;
                }
            }
            // values of 100 and above mark an implant that is switched on
            if (owner.implants[1].installed && LI3 >= 0)
            {
                LI3 += 100;
            }
        }
        if (owner.implants[2] != null)
        {
            switch (owner.implants[2].subType)
            {
                case 21:
                {
                    EI2 = 8;
                    break;
                }
                case 22:
                {
                    EI2 = 9;
                    break;
                }
            }
            if (owner.implants[2].installed && EI2 >= 0)
            {
                EI2 += 100;
            }
        }
        // In the full ring, slot 0 always opens the ammo screen. The hero's two weapon slots are
        // split into common weapons (subType below 50) and special ones, whose subType and item
        // are kept in si and s.
        if (!(parentMenu instanceof HeroOptions))
        {
            slotTypes[0] = 1;
            int commonWeapons = 0;
            int specialWeapons = 0;
            final int[] si = new int[2];
            final InventoryItem[] s = new InventoryItem[2];
            for (int j = 0; j < 2; ++j)
            {
                si[j] = -1;
                if (owner.weaponItems[j] != null)
                {
                    if (owner.weaponItems[j].subType < 50)
                    {
                        ++commonWeapons;
                    }
                    if (owner.weaponItems[j].subType >= 50)
                    {
                        ++specialWeapons;
                        si[j] = owner.weaponItems[j].subType;
                        s[j] = owner.weaponItems[j];
                    }
                }
            }
            // The first special weapon found takes slot 2. Setting j to 2 ends the loop, and
            // clearing si[j] leaves the other special weapon for slot 1 below. A special subType
            // other than 50, 100 or 101 still sets the item but leaves the slot type at 0.
            if (specialWeapons > 0)
            {
                for (int j = 0; j < 2; ++j)
                {
                    if (si[j] >= 0)
                    {
                        switch (si[j])
                        {
                            case 50:
                            {
                                slotTypes[2] = 10;
                                break;
                            }
                            case 100:
                            {
                                slotTypes[2] = 11;
                                break;
                            }
                            case 101:
                            {
                                slotTypes[2] = 12;
                                break;
                            }
                        }
                        slotItems[2] = s[j];
                        si[j] = -1;
                        --specialWeapons;
                        j = 2;
                    }
                }
            }
            else if (commonWeapons == 2)
            {
                // With no special weapon but two common ones, slot 2 swaps weapons, and the
                // unselected weapon becomes linkedItem.
                slotTypes[2] = 4;
                linkedItem = owner.weaponItems[1 - owner.selectedItemIndex];
            }
            // The implant-0 code fills slot 2 only if nothing else did, and is then used up so it
            // cannot also land in slot 1.
            if (slotTypes[2] == 0 && EI1 >= 0)
            {
                slotTypes[2] = EI1;
                EI1 = -1;
            }
            // A second special weapon, still marked in si, takes slot 1.
            if (specialWeapons > 0)
            {
                for (int j = 0; j < 2; ++j)
                {
                    if (si[j] >= 0)
                    {
                        switch (si[j])
                        {
                            case 50:
                            {
                                slotTypes[1] = 10;
                                break;
                            }
                            case 100:
                            {
                                slotTypes[1] = 11;
                                break;
                            }
                            case 101:
                            {
                                slotTypes[1] = 12;
                                break;
                            }
                        }
                        slotItems[1] = s[j];
                        si[j] = -1;
                        j = 2;
                    }
                }
            }
            if (slotTypes[1] == 0 && EI1 >= 0)
            {
                slotTypes[1] = EI1;
            }
            // When implants 1 and 2 both have codes and slots 1 and 3 are both free, the codes go
            // straight there. If either slot is taken, slot 3 gets code 15, which opens a nested
            // ring holding both. For example, a special weapon in slot 1 plus both implants gives
            // slot 3 code 15.
            if (LI3 >= 0 && EI2 >= 0)
            {
                if (slotTypes[1] == 0 && slotTypes[3] == 0)
                {
                    slotTypes[1] = EI2;
                    slotTypes[3] = LI3;
                }
                else
                {
                    slotTypes[3] = 15;
                }
            }
            else
            {
                if (LI3 >= 0)
                {
                    slotTypes[3] = LI3;
                }
                if (EI2 >= 0)
                {
                    // Implant 2 prefers slot 1 and falls back to slot 3.
                    slotTypes[slotTypes[1] == 0 ? 1 : 3] = EI2;
                }
            }
        }
        // A nested ring shows only the two switchable implants, in slots 0 and 1.
        if (parentMenu instanceof HeroOptions)
        {
            if (LI3 >= 0)
            {
                slotTypes[0] = LI3;
            }
            if (EI2 >= 0)
            {
                slotTypes[1] = EI2;
            }
        }
    }

    /**
     * Acts on the chosen slot, or forwards to an open sub-menu. Every call sets Game.inputDelay
     * to 500, even when the slot is empty.
     */
    public final void moveSelection(final int slot)
    {
        // While a nested ring is open, the choice goes to that ring instead of this one.
        if (subMenu == null)
        {
            if (slotTypes[slot] != 0)
            {
                // A switched-on implant slot gets turned off. The code drops by 100 first so that
                // applySlotEffect sees the plain code 6 to 9.
                if (slotTypes[slot] >= 100)
                {
                    slotTypes[slot] -= 100;
                    applySlotEffect(slot, false);
                    Game.canMove = true;
                    Game.optionsOpen = false;
                }
                else
                {
                    // The options are closed before the switch, so code 15 sets optionsOpen back
                    // to true to keep them showing with the nested ring.
                    Game.optionsOpen = false;
                    switch (slotTypes[slot])
                    {
                        case 1:
                        {
                            Game.heroes.openAmmoScreen();
                            break;
                        }
                        // Codes 2, 3 and 10 start a drag with cursorMode 2, 1 and 3 respectively.
                        case 2:
                        {
                            Game.dragging = true;
                            Game.cursorMode = 2;
                            break;
                        }
                        case 3:
                        {
                            Game.dragging = true;
                            Game.cursorMode = 1;
                            break;
                        }
                        case 4:
                        {
                            // Flips selectedItemIndex between 0 and 1.
                            owner.selectedItemIndex = 1 - owner.selectedItemIndex;
                            owner.selectWeapon();
                            Game.canMove = true;
                            break;
                        }
                        case 6:
                        case 8:
                        case 9:
                        {
                            applySlotEffect(slot, true);
                            Game.canMove = true;
                            break;
                        }
                        case 7:
                        {
                            // Refills energy to a new maximum. For example, statBonus[1] of 2
                            // gives 3000 + 2000 = 5000.
                            owner.maxEnergy = 3000 + 1000 * owner.statBonus[1];
                            owner.energy = owner.maxEnergy;
                            Game.canMove = true;
                            applySlotEffect(slot, true);
                            Game.canMove = true;
                            break;
                        }
                        case 10:
                        {
                            Game.dragging = true;
                            Game.cursorMode = 3;
                            break;
                        }
                        case 11:
                        {
                            // Codes 11 and 12 build the object to place from the special item's
                            // typeID, and cursorMode -1 then drives its placement.
                            final InventoryItemSpecial masterItem = (InventoryItemSpecial) slotItems[slot];
                            owner.placeObject = new GameObjectSentry(0, masterItem.typeID, owner);
                            Game.dragging = true;
                            Game.cursorMode = -1;
                            break;
                        }
                        case 12:
                        {
                            final InventoryItemSpecial masterItem = (InventoryItemSpecial) slotItems[slot];
                            owner.placeObject = new GameObjectMine(0, masterItem.typeID, owner);
                            Game.dragging = true;
                            Game.cursorMode = -1;
                            break;
                        }
                        case 15:
                        {
                            Game.optionsOpen = true;
                            // The nested ring is centred where this slot sits at the full radius
                            // of 40. For example, slot 3 gives an offset of (40, 0).
                            subMenu = new HeroOptions(owner, this, HeroOptions.slotOffsets[slot << 1] * 40, HeroOptions.slotOffsets[(slot << 1) + 1] * 40);
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            subMenu.moveSelection(slot);
        }
        Game.inputDelay = 500;
    }

    /**
     * Switches implant 1 for codes 6 and 7 and implant 2 for codes 8 and 9, and changes nothing on
     * the hero for other codes. Any call with enabled false sets game trigger 116 if it is not
     * already set.
     */
    private void applySlotEffect(final int slot, final boolean enabled)
    {
        switch (slotTypes[slot])
        {
            case 6:
            {
                owner.setImplantActive(1, enabled);
                break;
            }
            case 7:
            {
                owner.setImplantActive(1, enabled);
                break;
            }
            case 8:
            {
                owner.setImplantActive(2, enabled);
                break;
            }
            case 9:
            {
                owner.setImplantActive(2, enabled);
                break;
            }
        }
        if (!enabled)
        {
            if (!Game.gameTriggers.isSet(116))
            {
                Game.gameTriggers.set(116);
            }
        }
    }

    public final void draw(final Graphics gr, final int camX, final int camY)
    {
        for (int i = 0; i < 4; ++i)
        {
            // Slot centre on screen is the ring centre, minus the camera, plus the slot's unit
            // offset times the current radius. All slots therefore start at the centre and spread
            // out as the ring opens.
            final int tempOX = baseX - camX + HeroOptions.slotOffsets[i << 1] * radius;
            final int tempOY = baseY - camY + HeroOptions.slotOffsets[(i << 1) + 1] * radius;
            // The modulo 100 lets a switched-on code reuse its plain code's icon. For example, 107
            // gives 214 % 100 = 14, the same pair (289, 17) as code 7.
            final int fOffset = HeroOptions.spriteFrames[(slotTypes[i] << 1) % 100];
            final int sOffset = HeroOptions.spriteFrames[((slotTypes[i] << 1) + 1) % 100];
            if (slotTypes[i] != 0)
            {
                // each slot's icon is its touch zone, the ring's centre closes it
                TouchZones.setZone(TouchZones.skillZone + i, tempOX - Gfx.getSpriteWidth(290) / 2, tempOY - Gfx.getSpriteHeight(290) / 2, Gfx.getSpriteWidth(290), Gfx.getSpriteHeight(290));
                TouchZones.setZone(TouchZones.closeZone, baseX - camX - Gfx.getSpriteWidth(290) / 2, baseY - camY - Gfx.getSpriteHeight(290) / 2, Gfx.getSpriteWidth(290), Gfx.getSpriteHeight(290));
                Gfx.drawFrame(gr, tempOX, tempOY, 290, 0, 3);
                Gfx.drawFrame(gr, tempOX, tempOY, fOffset, sOffset, 3);
            }
            // Switched-on slots get an extra overlay frame drawn on top.
            if (slotTypes[i] >= 100)
            {
                Gfx.drawFrame(gr, tempOX, tempOY, 291, 2, 3);
            }
            if (slotTypes[i] == 4 && linkedItem != null)
            {
                Gfx.drawFrame(gr, tempOX, tempOY, linkedItem.spriteID, linkedItem.spriteFrame, 3);
            }
        }
        // The nested ring is drawn after this one, so it appears on top.
        if (subMenu != null)
        {
            subMenu.draw(gr, camX, camY);
        }
    }

    /**
     * Returns false once the ring has fully closed, and the caller uses that to drop the ring. A
     * parent drops its nested ring this way.
     */
    public final boolean tick()
    {
        boolean r = true;
        if (subMenu != null)
        {
            if (!subMenu.tick())
            {
                subMenu = null;
            }
        }
        else
        {
            openProgress += HG.frameTime * openDirection;
            if (openDirection == 1 && openProgress >= GROWTIME)
            {
                openProgress = GROWTIME;
                openDirection = 0;
            }
            if (openDirection == -1 && openProgress <= 0)
            {
                openProgress = 0;
                r = false;
            }
            // For example, openProgress 100 gives radius 100 * 40 / 200 = 20.
            radius = openProgress * 40 / GROWTIME;
        }
        return r;
    }

    /**
     * Starts closing this ring and every nested ring under it at the same time.
     */
    public final void close()
    {
        openDirection = -1;
        if (subMenu != null)
        {
            subMenu.close();
        }
    }

    /**
     * Closes only the innermost open ring, so each call backs out one level.
     */
    public final void retract()
    {
        if (subMenu != null)
        {
            subMenu.retract();
        }
        else
        {
            openDirection = -1;
        }
    }

    static
    {
        HeroOptions.spriteFrames = new int[]{-1, -1, 291, 0, 289, 1, 289, 2, 289, 3, -1, -1, 289, 16, 289, 17, 289, 18, 289, 19, 292, 0, 292, 2, 292, 1, -1, -1, -1, -1, 291, 1};
        final int[] array = new int[4];
        array[0] = 2;
        array[1] = 5;
        array[2] = 3;
        array[3] = 4;
        HeroOptions.slotOffsets = new int[]{0, -1, 0, 1, -1, 0, 1, 0};
    }
}
