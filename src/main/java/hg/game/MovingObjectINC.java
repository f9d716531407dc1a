/*
 * Builds a game unit whose stats, animation ids, weapons and shadow variant are read from the rows
 * of GameDesignINC.incRecords that match its type id. After recalcStats and selectWeapon run, the
 * constructor fills health and armor from maxHealth and armorMax. saveExtra and loadExtra carry
 * three extra bytes (state, route index, link flag) and must keep the same order. paintBelow draws
 * status markers from fields the rest of the game updates, such as stunLevel, alerted and
 * highlighted, while paintAbove draws the health bar for active, living units.
 */
package hg.game;

import hg.util.Gfx;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class MovingObjectINC extends MovingGameObject {

    /**
     * The constructor stores its argument cast to byte, so a chance above 127 wraps to a negative
     * value.
     */
    public int cashDropChance = 0;
    /**
     * Only a non-negative seed picks a shadow variant, because seed % count is compared with
     * counts that start at zero.
     */
    public int seed;

    public int poisonTime;
    /**
     * Both start at the constructor's tile arguments, the same values passed to setPosition.
     */
    public int homeX;
    public int homeY;
    public int deathWeaponItem;

    public int rank;

    /**
     * Stored as bytes, so constructor values outside -128..127 wrap.
     */
    public byte width;
    public byte height;
    public byte idleMode;

    /**
     * paintBelow draws stun, alert and companion markers only when this is positive.
     */
    public int baseRange;
    public int alertRange;

    public int linkId;

    public boolean companionLinked;
    public boolean patrolling;
    /**
     * Set to true by any matching row whose column 17 is positive; a later row never clears it.
     */
    public boolean ranged;


    /**
     * Starts at -1 and round-trips through saveExtra and loadExtra as a signed byte.
     */
    public byte routeIndex;

    public AggroManager aggro;

    // design columns 11 (unit kind: stun-bar icon, death sound, action match) and 20
    public int iconKind;
    public int spriteId;
    // set by reset() when the death sequence is over; INCDirector then lets a hero loot the body
    public boolean pendingReset;
    // INCDirector's per-unit state (animated units keep running update() while dead or
    // respawning) and fade countdown; AggroManager clears onGround
    public int animated;
    public boolean onGround;
    public int fadeTimer;

    /**
     * Stats and animation ids come from every row of GameDesignINC.incRecords whose column 0
     * equals typeId. The loop does not stop at a match, so a later matching row overwrites an
     * earlier one.
     */
    public MovingObjectINC(int tx, int ty, int typeId, int seed, int w, int h, int d, int cashChance, int poison) {
        // There are three armor slots and two weapon slots, and the weapon slots are filled from
        // columns 9 and 10.
        armorSlots = new InventoryItemArmor[3];
        weaponItems = new InventoryItem[2];
        inventory = new Inventory(true, true, this);

        this.seed = seed;
        this.typeId = typeId;
        width = (byte) w;
        height = (byte) h;
        cashDropChance = (byte) cashChance;
        idleMode = (byte) d;
        poisonTime = poison;

        setPosition(tx, ty);
        homeX = tx;
        homeY = ty;

        attackTimer = 0;
        routeIndex = -1;
        active = false;
        isDead = false;
        pendingReset = false;
        highlighted = false;
        companionLinked = false;
        ranged = false;
        linkId = -1;

        int i = 0;
        while (i < GameDesignINC.incRecords.length) {
            if (typeId != GameDesignINC.incRecords[i][0]) {
                i++;
                continue;
            }
            // Health and armor are the table values times 1100, e.g. a 5 becomes 5500.
            baseMaxHealth = GameDesignINC.incRecords[i][7] * 1100;
            baseMaxArmor = GameDesignINC.incRecords[i][8] * 1100;
            baseSpeed = GameDesignINC.incRecords[i][14];
            int animInfo = GameDesignINC.incRecords[i][1];
            // The low 16 bits give the idle id and bit 16 shifts the rest by one: a column 1 of
            // 65536 + 40 gives idle 40, alt idle 41, move 42, hurt 43, attack 44 and death 45.
            idleAnim = animInfo & 65535;
            altIdleAnim = idleAnim;
            if (((GameDesignINC.incRecords[i][1] & 65536) > 0)) {
                altIdleAnim++;
            }

            moveAnim = altIdleAnim + 1;
            hurtAnim = altIdleAnim + 2;
            attackAnim = altIdleAnim + 3;
            deathFrames = altIdleAnim + 4;

            // Only altIdleAnim falls back to idleAnim when the shifted sprite is missing, so move,
            // hurt, attack and death keep their shifted ids.
            if (!Gfx.hasSprite(altIdleAnim)) {
                if (altIdleAnim != idleAnim) {
                    altIdleAnim = idleAnim;
                }
            }

            // For these two idle ids the other four ids are read directly from columns 2 to 5,
            // with column 3 as death, 4 as hurt and 5 as attack.
            if (idleAnim == 90) {
                moveAnim = GameDesignINC.incRecords[i][2];
                hurtAnim = GameDesignINC.incRecords[i][4];
                attackAnim = GameDesignINC.incRecords[i][5];
                deathFrames = GameDesignINC.incRecords[i][3];
            }
            if (idleAnim == 146) {
                moveAnim = GameDesignINC.incRecords[i][2];
                hurtAnim = GameDesignINC.incRecords[i][4];
                attackAnim = GameDesignINC.incRecords[i][5];
                deathFrames = GameDesignINC.incRecords[i][3];
            }

            iconKind = GameDesignINC.incRecords[i][11];
            // Tenths of a tile with integer division: a 15 with tileWidth 16 gives 15 * 16 / 10 =
            // 24.
            baseRange = GameDesignINC.incRecords[i][13] * Game.tileWidth / 10;
            alertRange = GameDesignINC.incRecords[i][19] * Game.tileWidth / 10;
            spriteId = GameDesignINC.incRecords[i][20];
            // Multiplying by 4 before halving is exact, so this is the column value doubled; a 3
            // gives 6.
            drawOffsetY = (GameDesignINC.incRecords[i][15] * 4) / 2;
            stunModifier = GameDesignINC.incRecords[i][12] * 1000;
            hoverHeight = (GameDesignINC.incRecords[i][16] * 4) / 2;
            // The draw height starts equal to the hover height.
            heightOffset = hoverHeight;
            deathWeaponItem = GameDesignINC.incRecords[i][18];
            rank = GameDesignINC.incRecords[i][21];
            if (GameDesignINC.incRecords[i][17] > 0) {
                ranged = true;
            }

            // A negative item id leaves that weapon slot null.
            if (GameDesignINC.incRecords[i][9] >= 0) {
                weaponItems[0] = Inventory.createItem(GameDesignINC.incRecords[i][9], 1);
            }
            if (GameDesignINC.incRecords[i][10] >= 0) {
                weaponItems[1] = Inventory.createItem(GameDesignINC.incRecords[i][10], 1);
            }

            // Pick one of the flagged variants, chosen by the seed
            int flags = GameDesignINC.incRecords[i][6];
            if (flags > 0) {
                int count = 0;
                for (int scan = 0; scan < 16; scan++) {
                    if ((flags & (1 << scan)) > 0) {
                        count++;
                    }
                }

                // For flags 0b1010 (bits 1 and 3) the count is 2, seed 5 gives 5 % 2 = 1, the
                // second set bit is bit 3, and shadowFrames = 22 + (3 << 1) = 28.
                int totalCount = (seed % count);
                count = 0;
                int bitIdx = 0;
                while (bitIdx < 16) {
                    if (((flags & (1 << bitIdx)) > 0)) {
                        if (totalCount == count) {
                            shadowFrames = 22 + (bitIdx << 1);
                            break;
                        }
                        count++;
                    }
                    bitIdx++;
                }
            } else {
                // A row without flags sets no shadow variant.
                shadowFrames = -1;
            }
            i++;
        }
        // The unit starts on its idle sprite facing direction 2, and recalcStats runs before
        // maxHealth and armorMax are read below.
        sprite = idleAnim;
        animStep = 0;
        direction = 2;
        frame = animFrame(animStep, direction, sprite);
        recalcStats();
        selectWeapon();

        healthCurrent = maxHealth;
        armorCurrent = armorMax;
        speed = baseSpeed;
        hasPath = false;

        // The aggro manager is created last, after every stat it could read is set.
        aggro = new AggroManager(this);
    }

    /**
     * Zeroes health, armor and animation state instead of removing the unit.
     */
    public final void reset() {
        animStep = 0;
        direction = 0;
        frame = 0;
        pendingReset = true;
        healthCurrent = 0;
        armorCurrent = 0;
    }

    /**
     * Writes exactly three bytes; state keeps only its low 8 bits. A write failure is swallowed
     * and can leave partial output.
     */
    public final void saveExtra(DataOutputStream output) {
        try {
            output.writeByte(state);
            output.writeByte(routeIndex);
            if (companionLinked) {
                output.writeByte(1);
            } else {
                output.writeByte(0);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void loadExtra(DataInputStream input) {
        // If reading fails partway, fields read earlier keep their new values. Any byte other than
        // 1 loads as not linked.
        try {
            // readByte sign-extends, so a saved routeIndex of -1 loads back as -1.
            state = input.readByte();
            routeIndex = input.readByte();
            if (input.readByte() == 1) {
                companionLinked = true;
            } else {
                companionLinked = false;
            }
        } catch (Throwable ignored) {
        }
    }

    public final void paintBelow(Graphics g, int cameraX, int cameraY, int zOffset) {
        // Screen y of the sprite's top edge: the feet position shifted by camera, height, z and
        // draw offsets, minus the sprite height. Markers are placed relative to it.
        int topY = posY - cameraY - heightOffset + zOffset + drawOffsetY - Gfx.getSpriteHeight(sprite);

        // Inactive units with poison time show a marker 4 pixels above the sprite.
        if (!active && poisonTime > 0) {
            Gfx.drawFrame(g, posX - cameraX, topY - 4, 297, 2, 33);
        }

        // The highlight is drawn 4 pixels below the feet, using frame 2 when active and frame 1
        // otherwise.
        if (highlighted) {
            if (active) {
                Gfx.drawFrame(g, posX - cameraX, posY - cameraY + zOffset + drawOffsetY + 4, 298, 2, 33);
            } else {
                Gfx.drawFrame(g, posX - cameraX, posY - cameraY + zOffset + drawOffsetY + 4, 298, 1, 33);
            }
        }

        if (!isDead) {
            if (baseRange > 0) {
                // The stun bar takes precedence over the alerted marker, which takes precedence
                // over the companion marker.
                if (stunLevel > 0) {
                    int iconFrame = -1;
                    g.setColor(255);
                    // A 40 by 8 backing rect, then a fill whose width is 72 * stunLevel / 200000;
                    // a stunLevel of 100000 gives 36 pixels.
                    g.fillRect(posX - cameraX - 20 + (Gfx.getSpriteWidth(299) / 2), topY - 24, 40, 8);
                    g.setColor(10526975);
                    g.fillRect(posX - cameraX - 18 + (Gfx.getSpriteWidth(299) / 2), topY - 22,
                            (18 * stunLevel << 2) / 200000, 4);
                    // Icon kinds other than 1 and 2 draw no icon.
                    if (iconKind == 2) {
                        iconFrame = 19;
                    }
                    if (iconKind == 1) {
                        iconFrame = 17;
                    }
                    if (iconFrame >= 0) {
                        Gfx.drawFrame(g, posX - cameraX - 24, topY - 20, 299, iconFrame, 3);
                    }
                    return;
                }

                if (alerted) {
                    Gfx.drawFrame(g, posX - cameraX, topY - 16, 297, 1, 33);
                    return;
                }

                if (companionLinked) {
                    Gfx.drawFrame(g, posX - cameraX, topY - 16, 297, 0, 33);
                }
            }
        }
    }

    public final void paintAbove(Graphics g, int cameraX, int cameraY, int zOffset) {
        // Offsetting by half of the 24-pixel bar width centres it on posX; the bar sits 12 pixels
        // above the sprite top.
        int barX = posX - cameraX - 12;
        int barY = posY - cameraY - heightOffset + zOffset + drawOffsetY - Gfx.getSpriteHeight(sprite);
        if (active && healthCurrent > 0) {
            DrawFunctions.drawHealthBars(g, barX, barY - 12, 24, 6, this, true);
        }
    }
}
