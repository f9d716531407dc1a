/*
 * Map object configured from a UnitDefs row. The constructor reads sprite, frame, offsets, tile
 * size, flag bits, animation id, frame period and item id/count pairs, then registers itself. When
 * the unit is not busy, update opens or clears its inventory, highlights its team's units and
 * traps, plays its animation, or raises the whole run of spanning objects found by findSpan. When
 * it is busy, update checks whether the player carries the required item and frees it if so. place
 * writes tile value 48 and starts a cooldown that paint shows as a two-tile rise.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Unit extends Entity{

    private int maxCooldown; // rise duration after placing
    /**
     * place sets this to maxCooldown when animated. While it is above 0, a placed spanning unit is
     * drawn partly raised.
     */
    public int cooldownLeft;

    /**
     * While true, update takes the locked path that demands target or pendingTarget; setTarget
     * sets it.
     */
    public boolean busy;
    public boolean spansTiles; // the object stretches over neighbouring tiles
    public boolean hasInventory;
    public boolean showsRoster;

    public int teamId;
    public Inventory inventory;
    public Item target;
    /**
     * Team id whose units are highlighted when the unit is busy without a target item; -1 means
     * none.
     */
    public int pendingTarget;
    public boolean placed;

    /**
     * Parallel arrays filled from the definition row, with slotCount entries each.
     */
    public int itemIds[];
    public int itemCounts[];

    public int slotCount;

    private Animation animation;

    /**
     * Marks the unit busy, so the next update requires the player to hold an item with the same
     * itemId.
     */
    public final void setTarget(Item item) {
        busy = true;
        target = item;
    }

    /**
     * Outside peaceful mode, the updater first runs in mode 1 and busy is cleared, so the free
     * branch always runs then and an inventory is emptied rather than shown.
     */
    public final void update(TileMap gamemap, InventoryScreen inventoryScreen, World world, SpanListener spanListener, TileUpdater tileUpdater, boolean peacefulStatus) {
        int i=0;
        Span span=null;
        if (!peacefulStatus) {
            tileUpdater.update(world, HG.scene, this, 1, true);
            busy = false; 
        }

        if (!busy) {
            // In peaceful mode, a non-empty inventory is listed and opened in the build menu,
            // while an empty one shows text 468. Either way placed becomes true and a mode 2
            // update follows.
            if (hasInventory && inventory != null) {
                if (peacefulStatus) {
                    if (inventory.items.size() > 0) {
                        HG.messages.begin(0);
                        Keys.releaseAll();
                        HG.messages.addInventory(inventory);
                        HG.messages.show();
                        inventoryScreen.open(inventory);
                        Resources.playSound(16);
                    } else {
                        HG.messages.begin(0);
                        HG.messages.addText(Resources.getText(468), 2);
                        HG.messages.show();
                    }
                } else {
                    inventory.items.removeAllElements();
                }
                placed = true;
                tileUpdater.update(world, HG.scene, this, 2, true);
            }
            // Highlights busy units whose pendingTarget is this team, plus this team's untriggered
            // traps. If none qualify, the highlight is dropped and highlighting switched off.
            if (showsRoster) {
                Resources.playSound(17);
                HG.highlight = new Highlight(1000, HG.highlightStyle, HG.highlightMode, false);
                int idx = 0;
                while (idx < world.units.size()) {
                    Unit unit = (Unit) world.units.elementAt(idx);
                    if (unit.pendingTarget == teamId && unit.busy) {
                        HG.highlight.addUnit(unit);
                    }
                    ++idx;
                }
                idx = 0;
                while (idx < world.traps.size()) {
                    Trap trap = (Trap) world.traps.elementAt(idx);
                    if (trap.teamId == teamId) {
                        if (!trap.triggered) {
                            HG.highlight.addTrap(trap);
                        }
                    }
                    ++idx;
                }
                if (HG.highlight.targets.size() == 0) {
                    HG.highlighting = false;
                    HG.highlight = null;
                }
            }
            if (animation != null) {
                if (peacefulStatus) {
                    animation.play();
                }
            }
            // A spanning unit places every object across its run on this row and gives each a mode
            // 1 and a mode 2 update. It then reports the span and returns early; the casts require
            // a Unit on every tile of the run.
            if (spansTiles) {
                span = findSpan(gamemap, this.posX, this.posY);
                i = span.start;
                while (i <= span.end) {
                    Unit spanUnit;
                    spanUnit = (Unit) world.objectAt(i * HG.tileSize, this.posY);
                    spanUnit.place(gamemap, true);
                    tileUpdater.update(world, HG.scene, spanUnit, 1, true);
                    tileUpdater.update(world, HG.scene, spanUnit, 2, true);
                    ++i;
                }
                Resources.playSound(19);
                spanListener.onSpan(span, this.posY);
                return;
            }
        } else {
            // Busy path: scans the player's items for the target's itemId. On a match the whole
            // span, or just this unit, is freed and the loop ends by setting w to the size. The
            // item is removed only when its charges are above 0.
            boolean found = false;
            if (target != null) {
                for (int w = 0; w < HG.player.inventory.items.size(); w++) {
                    Item item = (Item) HG.player.inventory.items.elementAt(w);
                    if (item.itemId == target.itemId) {
                        if (spansTiles) {
                            span = findSpan(gamemap, this.posX, this.posY);
                            for (int q = span.start; q <= span.end; q++) {
                                Unit spanUnit = (Unit) world.objectAt(q * HG.tileSize, this.posY);
                                spanUnit.busy = false;
                            }
                        } else {
                            this.busy = false;
                        }
                        found = true;
                        tileUpdater.update(world, HG.scene, this, 1, true);
                        if (item.charges > 0) {
                            HG.player.inventory.remove(target);
                        }
                        w = HG.player.inventory.items.size();
                        HG.messages.begin(0);
                        HG.messages.addText(Resources.getText(494) + ": ", 2);
                        HG.messages.addItem(target);
                        HG.messages.addText(Resources.getText(target.nameId), 2);
                        HG.messages.show();
                    }
                }
                // No matching item: text 483 is shown with the required item, and the unit stays
                // busy.
                if (!found) {
                    HG.messages.begin(0);
                    HG.messages.addText(Resources.getText(483), 2);
                    HG.messages.addItem(target);
                    HG.messages.addText(Resources.getText(target.nameId), 2);
                    HG.messages.show();
                }
            } else if (pendingTarget >= 0) {
                HG.messages.begin(0);
                HG.messages.addText(Resources.getText(485), 2);
                HG.messages.show();
                HG.highlight = new Highlight(1500, HG.highlightStyle, HG.highlightMode, true);
                for (i = 0; i < world.units.size(); i++) {
                    Unit unit = (Unit) world.units.elementAt(i);
                    if (unit.teamId == pendingTarget) {
                        HG.highlight.addUnit(unit);
                    }
                }
            } else {
                HG.messages.begin(0);
                HG.messages.addText(Resources.getText(484), 2); 
                HG.messages.show();
            }
            // Sound 15 plays on every busy attempt, whether it succeeds or not.
            Resources.playSound(15);
        }
    }

    /**
     * Returns the column range of consecutive tiles with value 72 around a pixel position, bounded
     * by column 0 and maxColumn. The starting column is included whatever its value. Example with
     * tileSize 16: x 48 is column 3; if columns 1, 2 and 4 hold 72 and columns 0 and 5 do not, the
     * span is 1..4.
     */
    public static Span findSpan(TileMap map, int xt, int yt) {
        int sx = xt / HG.tileSize;
        int ex = xt / HG.tileSize;
        int col; // extend from here both ways
        boolean extending = true;
        col = sx; // left
        while (extending) {
            if (col > 0) {
                if (map.tiles[col - 1][yt / HG.tileSize] == 72) {
                    col--;
                } else {
                    extending = false;
                }
            } else {
                extending = false;
            }
        }
        sx = col;
        extending = true;
        col = ex; // right
        while (extending) {
            // Stopping at maxColumn keeps the read of the next column inside the map.
            if (col < map.maxColumn) {
                if (map.tiles[col + 1][yt / HG.tileSize] == 72) {
                    col++;
                } else {
                    extending = false;
                }
            } else {
                extending = false;
            }
        }
        ex = col;
        return new Span(sx, ex);
    }

    /**
     * Stamps tile value 48 at the unit's own tile. Animated placement also starts the rise by
     * resetting cooldownLeft and adding the unit to the world's cooldown list.
     */
    public void place(TileMap map, boolean animated) {
        map.tiles[this.posX / HG.tileSize][this.posY / HG.tileSize] = 48;
        placed = true;
        if (animated) {
            World world = HG.world;
            this.cooldownLeft = this.maxCooldown;
            world.cooldownUnits.addElement(this);
        }
    }

    public final void paint(Graphics g, int x, int y, int y1) {
        int spriteIdx = this.sprite;
        int spriteFrameIdx = this.frame;
        // When the period is positive, placed units switch to sprite+2 if that sprite exists.
        // After one period the following sprite index is used, with the frame advancing once per
        // period. Example: period 100 and animTime 350 give sprite+1, frame 2.
        if (animPeriod > 0) {
            if (!placed) {
                if (animTime >= animPeriod) {
                    spriteIdx++;
                    spriteFrameIdx = (animTime - animPeriod) / animPeriod;
                }
            } else {
                if (Resources.hasSprite(this.sprite + 2)) {
                    spriteIdx += 2;
                }
                if (animTime >= animPeriod) {
                    spriteIdx++;
                    spriteFrameIdx = (animTime - animPeriod) / animPeriod;
                }
            }
        }
        // Non-spanning units always draw here. Spanning units draw their base frame while
        // unplaced, and once placed only while the rise lasts.
        if (!spansTiles) {
            Resources.drawSprite(g, posX - x + offsetX, posY - y - elevation + y1 + offsetY, spriteIdx, spriteFrameIdx, 33);
        }
        if (spansTiles) {
            if (!placed) {
                Resources.drawSprite(g, posX - x + offsetX, posY - y - elevation + y1 + offsetY, this.sprite, 0, 33);
                return;
            } else if (cooldownLeft > 0) {
                // rises two tiles while the countdown runs
                int max = 2 * HG.tileSize;
                // The rise grows linearly to two tiles as cooldownLeft falls. Example: maxCooldown
                // 1000, cooldownLeft 250 and tileSize 16 give 750*32/1000 = 24 pixels. The clip
                // limits drawing to one sprite height above the base, so the sprite emerges from
                // below.
                int toDraw = ((maxCooldown - cooldownLeft) * max) / maxCooldown;
                g.setClip(0, posY - y - elevation + y1 + offsetY - Resources.spriteHeight(this.sprite), Resources.screenWidth, Resources.spriteHeight(this.sprite));
                Resources.drawSprite(g, posX - x + offsetX, posY - y - elevation + y1 + offsetY - toDraw, this.sprite, 0, 33);
                Resources.resetClip(g);
            }
        }
    }

    public final void paintOverlay(Graphics g, int x, int y, int y1) {
    }

    /**
     * Finds the definition row whose column 0 equals id; if none matches, row 0 is used.
     */
    public Unit(int tx, int ty, int id, int teamIndex, UnitRegistry registry) {
        int defRow = 0;
        for (int i = 0; i < UnitDefs.table.length; i++) {
            if (id == UnitDefs.table[i][0]) {
                defRow = i;
                i = UnitDefs.table.length;
            }
        }
        // Column 11 holds the slot count. The item pairs start at column 12: the id sits at 12+2t
        // and the count at 13+2t.
        int i = UnitDefs.table[defRow][11];
        int[] bbb = new int[i];
        int[] ccc = new int[i];

        this.itemCounts = bbb;
        this.itemIds = ccc;

        this.typeId = id;
        this.teamId = teamIndex;
        this.posX = tx;
        this.posY = ty;
        this.frameColumn = 0;
        this.frameRow = 0;
        animation = null;
        slotCount = i;

        placed = false;
        busy = false;
        target = null;
        pendingTarget = -1;

        cooldownLeft = 0;
        maxCooldown = 1000;

        spansTiles = false;
        hasInventory = false;
        showsRoster = false;
        this.sprite = UnitDefs.table[defRow][2];
        // Flag bits in column 9: 1 spans tiles, 2 has an inventory, 4 shows the roster.
        if ((UnitDefs.table[defRow][9] & 2) > 0) {
            hasInventory = true;
        }
        if ((UnitDefs.table[defRow][9] & 1) > 0) {
            spansTiles = true;
        }
        if ((UnitDefs.table[defRow][9] & 4) > 0) {
            showsRoster = true;
        }
        // The frame index is split into column and row on a sheet 16 frames wide.
        this.frame = UnitDefs.table[defRow][3];
        this.frameColumn = this.frame % 16;
        this.frameRow = this.frame / 16;
        this.animTime = 0;
        this.offsetY = UnitDefs.table[defRow][6];
        this.posY += UnitDefs.table[defRow][7];
        this.tileWidth = (byte) UnitDefs.table[defRow][4];
        this.tileHeight = (byte) UnitDefs.table[defRow][5];
        // Centers wider objects: a three-tile-wide object with tileSize 16 is shifted 16 pixels.
        this.offsetX = ((this.tileWidth - 1) * HG.tileSize) / 2;
        int h = UnitDefs.table[defRow][10];
        if (h != -1) {
            // Animation rows are matched on column 0; if several match, the last one wins.
            for (int i2 = 0; i2 < AnimationDefs.table.length; i2++) {
                if (AnimationDefs.table[i2][0] == h) {
                    animation = new Animation(AnimationDefs.table[i2], 1, this.posX, this.posY);
                }
            }
        }
        for (int t = 0; t < i; t++) {
            this.itemIds[t] = UnitDefs.table[defRow][12 + (t << 1)];
            this.itemCounts[t] = UnitDefs.table[defRow][13 + (t << 1)];
        }

        if (hasInventory) {
            this.inventory = new Inventory(true,
                    true,
                    this);
        }

        // Register this unit.
        registry.register(this);

        // Set the animation frame period.
        this.animPeriod = UnitDefs.table[defRow][8];

        // Only units with a positive frame period join the world's animated list.
        if (this.animPeriod > 0) {
            HG.world.addAnimated(this);
        }
    }
}
