/*
 * Loads one map's grid of signed cell bytes from a resource and answers tile, walkability and
 * collision queries on it. Loading strips waypoint markers out of cells below 64 into the shared
 * WayPointManager. It also creates up to seven AreaTrigger rectangles in the shared
 * AreaTriggerManager. Walkability and class are the cell value divided by 32. canMoveThrough and
 * getCollisionType take pixel coordinates and divide them by Game.tileWidth.
 */
package hg.game;

import hg.util.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BasicMap {

    /**
     * Indexed [x][y]; BackgroundMap also rewrites entries after loading.
     */
    public byte[][] tiles;
    public byte width;
    public byte height;
    private AreaTriggerManager triggers;
    private WayPointManager waypoints;

    public BasicMap(final int mapId, final AreaTriggerManager triggers, final WayPointManager waypoints) {
        this.triggers = triggers;
        this.waypoints = waypoints;
        loadMap(mapId);
    }

    /**
     * No bounds check, unlike getWalkability and getCellClass.
     */
    public final byte getTile(final int x, final int y) {
        return tiles[x][y];
    }

    /**
     * Inside the map this is the cell divided by 32, so 72 gives 2 and 40 gives 1. Outside it
     * defaults to 2. Only the ring one cell beyond an edge, corners excluded, can become 0, and
     * its recursive calls read only cells inside the map.
     */
    public final byte getWalkability(final int x, final int y) {
        byte walk = 2;

        if (x >= 0 && y >= 0 && x < width && y < height) {
            walk = (byte) (tiles[x][y] / 32);
        } else {
            // cells just outside the map are derived from the border cells next to them
            if (x == -1 && y > 0 && y < height) {
                if (getWalkability(0, y) <= 1) {
                    walk = 0;
                }
                if (getWalkability(0, y - 1) == 2) {
                    walk = 0;
                }
            }
            if (x == -1 && y >= 0 && y < height - 1) {
                if (getWalkability(0, y) <= 1) {
                    walk = 0;
                }
                if (getWalkability(0, y + 1) == 2) {
                    walk = 0;
                }
            }
            if (x == width && y > 0 && y < height) {
                if (getWalkability(width - 1, y) <= 1) {
                    walk = 0;
                }
                if (getWalkability(width - 1, y - 1) == 2) {
                    walk = 0;
                }
            }
            if (x == width && y >= 0 && y < height - 1) {
                if (getWalkability(width - 1, y) <= 1) {
                    walk = 0;
                }
                if (getWalkability(width - 1, y + 1) == 2) {
                    walk = 0;
                }
            }

            if (y == -1 && x > 0 && x < width) {
                if (getWalkability(x, 0) <= 1) {
                    walk = 0;
                }
                if (getWalkability(x - 1, 0) == 2) {
                    walk = 0;
                }
            }
            if (y == -1 && x >= 0 && x < width - 1) {
                if (getWalkability(x, 0) <= 1) {
                    walk = 0;
                }
                if (getWalkability(x + 1, 0) == 2) {
                    walk = 0;
                }
            }
            if (y == height && x > 0 && x < width) {
                if (getWalkability(x, height - 1) <= 1) {
                    walk = 0;
                }
                if (getWalkability(x - 1, height - 1) == 2) {
                    walk = 0;
                }
            }
            if (y == height && x >= 0 && x < width - 1) {
                if (getWalkability(x, height - 1) <= 1) {
                    walk = 0;
                }
                if (getWalkability(x + 1, height - 1) == 2) {
                    walk = 0;
                }
            }
        }
        return walk;
    }

    /**
     * Same division as getWalkability but with no border rules: every cell outside the map is 2.
     */
    public final byte getCellClass(final int x, final int y) {
        byte walk = 2;

        if (x >= 0 && y >= 0 && x < width && y < height) {
            walk = (byte) (tiles[x][y] / 32);
        }

        return walk;
    }

    private void loadMap(final int mapId) {
        String nr = "" + mapId;

        try {
            InputStream is1;

            // Resource layout: a width byte and a height byte, then width * height cell bytes row
            // by row, then seven trigger records.
            DataInputStream ls = new DataInputStream(is1 = new DataInputStream(Util.openResource("/h4h-" + nr + ".m")));
            width = ls.readByte();
            height = ls.readByte();

            tiles = new byte[width][height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    byte fcls = ls.readByte();
                    if (fcls < 64) {
                        // The low three bits of a cell below 64 select a waypoint list. For
                        // example, 19 gives obj 3, adds a waypoint at the cell centre to
                        // pointlist[2], and stores 16.
                        byte obj = (byte) (fcls % 8);

                        if (obj > 0) {
                            fcls -= obj;
                            //decode waypoint
                            waypoints.pointlist[obj - 1].addElement(new WayPoint(x * Game.tileWidth + Game.tileWidth / 2, y * Game.tileWidth + Game.tileWidth / 2));
                        }
                    }
                    tiles[x][y] = fcls;
                }
            }

            for (int i = 0; i < 7; i++) {
                // A record is either a single -1 for an empty slot or four bytes sx, sy, dx and dy
                // in tiles; slot i becomes trigger index i.
                byte example = ls.readByte();
                if (example != -1) {
                    byte sx = example;
                    byte sy = ls.readByte();
                    byte dx = ls.readByte();
                    byte dy = ls.readByte();
                    triggers.triggers[i] = new AreaTrigger(sx, sy, dx, dy, i);
                }
            }

            ls.close();
            is1.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes an l by h block starting at cell x, y. Cells 96 and 97 have class 3, and 94 and 95
     * have class 2, so samty only picks within each pair while home picks the class.
     */
    public final void placeBlock(final int x, final int y, final int l, final int h, final boolean samty) {
        //check surroundings, if home is possible
        boolean home = true;

        // Touching any map edge rules out home, as does any cell of class 2 or 3 within the block
        // or its one-cell ring.
        if (x == 0 || y == 0 || x + l >= width || y + h >= height) {
            home = false;
        }
        // Here sx walks rows and sy walks columns. Class 3 cells in the ring or block are turned
        // into 94 or 95, so an earlier home block next to this one loses class 3.
        for (int sx = y - 1; sx <= y + h; sx++) {
            for (int sy = x - 1; sy <= x + l; sy++) {
                if (sy >= 0 && sx >= 0 && sy < width && sx < height) {
                    if (getCellClass(sy, sx) == 2) {
                        home = false;
                    } else if (getCellClass(sy, sx) == 3) {
                        home = false;
                        if (samty) {
                            tiles[sy][sx] = 95;
                        } else {
                            tiles[sy][sx] = 94;
                        }
                    }
                }
            }
        }
        // The block itself is not bounds-checked, so x + l and y + h must stay within width and
        // height.
        for (int sx = 0; sx < h; sx++) {
            for (int sy = 0; sy < l; sy++) {
                if (home) {
                    if (samty) {
                        tiles[x + sy][y + sx] = 97;
                    } else {
                        tiles[x + sy][y + sx] = 96;
                    }
                } else {
                    if (samty) {
                        tiles[x + sy][y + sx] = 95;
                    } else {
                        tiles[x + sy][y + sx] = 94;
                    }
                }
            }
        }
    }

    /**
     * Samples one cell 8 pixels left of x and one 8 pixels right, in row y / tileWidth. Class 2
     * blocks unless z is true; class 3 blocks unless x2 is true.
     */
    public final boolean canMoveThrough(final int x, final int y, final boolean x2, final boolean z) {
       boolean canMove = true;

       if ( (getCellClass((x - 8) / Game.tileWidth, y / Game.tileWidth) == 2 && !z) || 
            (getCellClass((x - 8) / Game.tileWidth, y / Game.tileWidth) == 3 && !x2) ) {
            canMove = false;
       }
       if (canMove && ( (getCellClass((x + 8) / Game.tileWidth, y / Game.tileWidth) == 2 && !z) ||
                        (getCellClass((x + 8) / Game.tileWidth, y / Game.tileWidth) == 3 && !x2) )) {
            canMove = false;
       }
       
       return canMove;
    } 

    /**
     * Returns 1 outside the map's pixel area, including 0 on either axis, and 0 otherwise. The 0
     * is raised to 1 when a cell 8 pixels to either side is class 2 or holds 96 or 94. It becomes
     * 2 when the cell at x, y holds 97, 95 or 72, and that test runs last, so it wins.
     */
    public final int getCollisionType(final int x, final int y) {
        int col = 1;

        if (x > 0 && y > 0 && x < (width * Game.tileWidth) && y < (height * Game.tileWidth)) {
            col = 0;

            if (x + 8 < (width * Game.tileWidth)) {
                if (getCellClass((x + 8) / Game.tileWidth, y / Game.tileWidth) == 2 || getTile((x + 8) / Game.tileWidth, y / Game.tileWidth) == 96 || getTile((x + 8) / Game.tileWidth, y / Game.tileWidth) == 94) {
                    col = 1;
                }
            }

            if (x - 8 > 0) {
                if (getCellClass((x - 8) / Game.tileWidth, y / Game.tileWidth) == 2 || getTile((x - 8) / Game.tileWidth, y / Game.tileWidth) == 96 || getTile((x - 8) / Game.tileWidth, y / Game.tileWidth) == 94) {
                    col = 1;
                }
            }

            if (getTile(x / Game.tileWidth, y / Game.tileWidth) == 97 || getTile(x / Game.tileWidth, y / Game.tileWidth) == 95 || getTile(x / Game.tileWidth, y / Game.tileWidth) == 72) {
                col = 2;
            }
        }

        return col;
    }
}
