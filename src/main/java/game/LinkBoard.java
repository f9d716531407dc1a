/*
 * Draws one level's board as a three-column grid of boxes joined by lines. The constructor picks
 * the level's row of linkMasks, derives the row count and sizes each cell from the given width.
 * draw walks that row in row-major order and skips negative entries. For each remaining cell it
 * draws link lines from the mask's flag bits, then a filled, outlined box with a number. The fill
 * blinks when the cell's type matches targetMasks at Game.mapId. cellX and cellY turn a column or
 * row into the pixel centre of that cell.
 */
package game;

import javax.microedition.lcdui.Graphics;

import hg.game.DrawFunctions;
import hg.game.Game;
import hg.util.Gfx;

public final class LinkBoard
{
    public int height;
    private int width;
    private int rows;
    private int cols;
    private int scale;
    private int level;
    private int cellWidth;
    private int cellHeight;
    private int[][] linkMasks;
    private int[] targetMasks;

    public LinkBoard(int level, int width)
    {
        this.linkMasks = new int[][]{{-1, 33, -1, -1, 34, 35, 100, 229, 38, 7, 40, 9, -1, 10, -1}, {-1, 171, -1, 76, 109, 14, 79, 80, 17}};
        this.targetMasks = new int[]{2, 3, 5, 4, 8, 8, 8, 8, 6, 3, 3, 1, 1, 1, 10, 7, 9, 11, 13, 12, 13, 12, 12, 14, 14, 14, 4, 16, 16, 16, 16, 15, 15, 15, 15, 17, 17};
        this.cols = 3;
        // The row count is the level's mask count divided by three columns: 15 entries give 5 rows
        // for level 0, and 9 give 3 rows for level 1.
        this.rows = this.linkMasks[level].length / this.cols;
        this.scale = 2;
        // A box is a fifth of the width while a column is a third, which leaves room between boxes
        // for the link lines.
        this.cellWidth = width / 5;
        this.cellHeight = 8 * this.scale;
        // Each row is a cell height plus a gap of 2*scale, so with scale 2 a row is 16+4=20
        // pixels, and level 0's five rows make a height of 100.
        this.height = this.rows * (this.cellHeight + 2 * this.scale);
        this.width = width;
        this.level = level;
    }

    public final void draw(Graphics g, int x, int y)
    {
        int mask = 0;
        // index rises for every grid position, including empty ones, so it stays aligned with r
        // and c across the flat mask array.
        int index = 0;

        // each mask: low 5 bits are the cell type, higher bits mark links to neighbouring cells
        for (int r = 0; r < this.rows; ++r)
        {
            for (int c = 0; c < this.cols; ++c)
            {
                // Negative masks are empty positions and get no lines, box or number.
                if ((mask = this.linkMasks[this.level][index]) >= 0)
                {
                    int lx = x + this.cellX(c);
                    int ly = y + this.cellY(r);
                    // Lines are drawn before the box so that the filled box covers their start at
                    // the cell centre: 0x20 goes down, 0x40 right, 0x100 down-right and 0x80
                    // down-left.
                    g.setColor(13746268);

                    // draw link lines
                    if ((mask & 0x20) > 0)
                    {
                        g.drawLine(lx, ly, x + this.cellX(c), y + this.cellY(r + 1));
                    }

                    if ((mask & 0x40) > 0)
                    {
                        g.drawLine(lx, ly, x + this.cellX(c + 1), y + this.cellY(r));
                    }

                    if ((mask & 0x100) > 0)
                    {
                        g.drawLine(lx, ly, x + this.cellX(c + 1), y + this.cellY(r + 1));
                    }

                    if ((mask & 0x80) > 0)
                    {
                        g.drawLine(lx, ly, x + this.cellX(c - 1), y + this.cellY(r + 1));
                    }

                    // draw box
                    g.setColor(0);

                    // During the first 1000 ms of every 2000 ms a matching box is filled in the
                    // line colour instead of black, so it blinks.
                    if (Game.animTime % 2000 < 1000)
                    {
                        boolean highlight = false;

                        // The length check stops a mapId past the end of targetMasks from indexing
                        // out of range; such maps never highlight a box.
                        if ((Game.mapId < this.targetMasks.length) && ((mask & 31) == this.targetMasks[Game.mapId]))
                        {
                            highlight = true;
                        }

                        if (highlight)
                        {
                            g.setColor(13746268);
                        }
                    }

                    g.fillRect(lx - this.cellWidth / 2, ly - this.cellHeight / 2, this.cellWidth, this.cellHeight);
                    g.setColor(DrawFunctions.palette[0]);
                    // The outline uses width-1 and height-1 so that it lands on the filled area's
                    // edge. The number drawn after it is the cell type minus ten per level.
                    g.drawRect(lx - this.cellWidth / 2, ly - this.cellHeight / 2, this.cellWidth - 1, this.cellHeight - 1);
                    // draw cell type
                    Gfx.drawNumber(g, lx, ly, (mask & 31) - this.level * 10, 3, 293);
                }

                ++index;
            }
        }
    }

    private int cellX(int col)
    {
        // This gives a column's centre: with width 120, column 1 gives 40+20=60, and column -1 (a
        // down-left link from column 0) gives -40+20=-20.
        return col * this.width / this.cols + this.width / this.cols / 2;
    }

    private int cellY(int row)
    {
        // This works like cellX, so row rows (a downward link from the last row) lands below the
        // board's height.
        return row * this.height / this.rows + this.height / this.rows / 2;
    }
}
