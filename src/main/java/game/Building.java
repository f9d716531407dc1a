/*
 * Builds a building component from the ItemTable.tools row whose first column matches the building
 * id. It takes its counts, sprite, food item and cost from that row. drawBadge shows a frame above
 * the sprite while work is pending and a marker when highlighted.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Building extends Component {

    /** constructor, assign values from ItemTable to the building */
    public Building(int type, int buildingID, Scene scn) {
        super();
        soldiers = new Soldier[3];
        items = new Item[2];
        setPosition(0, 0);
        active = true;
        timer = 0;
        scene = scn;
        this.buildingId = buildingID;

        // Scans every row and keeps the last match, so a duplicate id resolves to the later row.
        for (int n = 0; n < ItemTable.tools.length; n++) {//find component type
            if (ItemTable.tools[n][0] == buildingID) {
                tableRow = n;
            }
        }

        componentType = 2;
        // Column 7 feeds several fields: if it holds 3, maxCount is 4, limit is 5, and count,
        // baseCount and the sprite are 3.
        maxCount = 1 + ItemTable.tools[tableRow][7];
        baseCount = ItemTable.tools[tableRow][7];
        count = ItemTable.tools[tableRow][7];
        baseSprite = ItemTable.tools[tableRow][7];
        shownSprite = baseSprite;
        limit = 2 + ItemTable.tools[tableRow][7];
        selected = -1;
        spriteId = this.baseSprite;

        progress = 0;
        lastProgress = progress;
        offsetY = 4;
        items[0] = new Food(ItemTable.tools[tableRow][9], 1);//set food type
        cost = ItemTable.tools[tableRow][8] * 1000;
        elapsed = 0;
        time = timer;
        dirty = false;

        // Runs before the two copies below, so pending and shownPending take the totals as they
        // stand after it.
        recalc();

        pending = pendingTotal;
        shownPending = shownTotal;
    }

    public final void drawBadge(Graphics g, int camX, int camY, int zs) {

        int dx = x - camX - 6;
        int dy = y - camY - elevation + zs + offsetY - 6 - Util.spriteHeight(spriteId);

        if (pending > 0) {
            FrameDrawer.drawFrame(g, dx, dy, 12, 3, this, true);
        }

        if (highlighted) {
            Util.drawSprite(g, x - camX, y - camY + zs + offsetY + 2, 298, 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
