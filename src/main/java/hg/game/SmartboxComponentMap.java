/*
 * Draws a small grid map of rooms from one of two link tables. Each non-negative entry is a cell,
 * joined to its neighbours by lines according to flag bits and labeled with its room number. A
 * cell blinks when its room id equals levelTypes[Game.mapId].
 */
package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

public class SmartboxComponentMap
{
	public int height;
	private int areaWidth;
	private int rows;
	private int cols;
	private int gap;
	private int mapIndex;
	private int cellWidth;
	private int cellHeight;
	private int[][] linkTable;
	private int[] levelTypes;

	public SmartboxComponentMap(int mi, int aw)
	{
		// low 5 bits: room id, 0x20: link down, 0x40: link right, 0x80: link down-left, 0x100: link down-right
		linkTable = new int[][]
		{
			{-1, 33, -1, -1, 34, 35, 100, 229, 38, 7, 40, 9, -1, 10, -1},
			{-1, 171, -1, 76, 109, 14, 79, 80, 17}
		};

		levelTypes = new int[]{2, 3, 5, 4, 8, 8, 8, 8, 6, 3, 3, 1, 1, 1, 10, 7, 9, 11, 13, 12, 13, 12, 12, 14, 14, 14, 4, 16, 16, 16, 16, 15, 15, 15, 15, 17, 17};

		cols = 3;
		// There are three columns per row: table 0 has 15 entries, so 5 rows, and table 1 has 9,
		// so 3 rows.
		rows = linkTable[mi].length / cols;						// how many rows (used y)
		gap = 4;

		cellWidth = aw / 5;										// cell dimensions on screen
		cellHeight = gap * 8;
		// Each row takes cellHeight plus two gaps, 40 pixels, so table 0 uses 200.
		height = rows * (cellHeight + gap * 2);						// how many vertical space we use
		areaWidth = aw;

		mapIndex = mi;
	}

	public final void paint(final Graphics g, final int x, final int y)
	{
		int offlen, offy;
		int cx;
		int cy;
		int pos = 0;

		for(int t = 0; t < rows; t++ )
		{
			for(int u = 0; u < cols; u++ )
			{
				offy = t;
				offlen = u;

				int idx;
				if((idx = linkTable[mapIndex][pos]) >= 0)
				{
					cx = x + colOffset(offlen);
					cy = y + rowOffset(offy);

					// Links point only right or down, to cells painted later, so each cell's fill
					// covers the ends of the lines that reach it.
					g.setColor(0xd1c05c);	// lines/borders
					if((idx & 0x20) > 0)
					{
						g.drawLine(cx, cy, x + colOffset(offlen), y + rowOffset(offy + 1));
					}
					if((idx & 0x40) > 0)
					{
						g.drawLine(cx, cy, x + colOffset(offlen + 1), y + rowOffset(offy));
					}
					if((idx & 0x100) > 0)
					{
						g.drawLine(cx, cy, x + colOffset(offlen + 1), y + rowOffset(offy + 1));
					}
					if((idx & 0x80) > 0)
					{
						g.drawLine(cx, cy, x + colOffset(offlen - 1), y + rowOffset(offy + 1));
					}

					// current room blinks
					int i;

					g.setColor(0x000000);

					if(Game.animTime % 2000 < 1000)
					{
						boolean bh = false;
						if(Game.mapId < levelTypes.length)
						{
							i = idx & 31;
							if(i == levelTypes[Game.mapId])
							{
								bh = true;
							}
						}

						if(bh)
						{
							g.setColor(0xd1c05c);
						}
					}

					g.fillRect(cx - cellWidth / 2, cy - cellHeight / 2, cellWidth, cellHeight);
					g.setColor(DrawFunctions.palette[0]);
					g.drawRect(cx - cellWidth / 2, cy - cellHeight / 2, cellWidth - 1, cellHeight - 1);

					// For example, 171 in table 1 is 0x80|0x20|11, so it links down and down-left
					// and shows 11 - 10 = 1.
					Gfx.drawNumber(g, cx, cy, (idx & 0x1f) - mapIndex * 10, 3, 293);		// HCENTER|VCENTER
				}

				pos++;
			}
		}
	}

	private int colOffset(int col)
	{
		// Centre of column col; with areaWidth 150, column 1 is at 50 + 25 = 75.
		return (col * areaWidth / cols) + ((areaWidth / cols) / 2);
	}

	private int rowOffset(int row)
	{
		return (row * height / rows) + ((height / rows) / 2);
	}
}
