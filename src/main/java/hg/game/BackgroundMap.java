/*
 * Derives three drawable byte layers per map cell from a BasicMap: layer 0 holds base tiles, layer
 * 1 holds overlays for cells of 64 and above, and layer 2 holds details taken from the cell value
 * divided by 8. The constructor runs its passes in a fixed order. buildBase fills layer 2,
 * buildEdges overwrites all of layer 0 from neighbour walkability, buildOverlay fills layer 1 and
 * blanks the base under any overlay, buildDecor swaps in seeded variants, and markCliffBases
 * finally rewrites the source map. buildPlatforms is public and separate, and it also writes back
 * into the source map.
 */
package hg.game;

import hg.util.Util;

public class BackgroundMap {

    /**
     * Indexed [layer][x][y]; AreaTrigger also writes into the high four bits of layer 2.
     */
    public byte[][][] tiles;
    private byte width;
    private byte height;
    private BasicMap map;
    public static final int[] tileColors = {2367504, 3286553, 0, 0, 4738651, 4473187, 6312060, 0};

    public BackgroundMap(final BasicMap map) {
        width = map.width;
        height = map.height;
        this.map = map;
        tiles = new byte[3][width][height];

        buildBase();
        buildEdges();
        buildOverlay();
        buildDecor();
        markCliffBases();
    }

    /**
     * Coordinates outside the map read as -1 instead of throwing; setTile has no such check.
     */
    private byte getTile(final int x, final int y, final int trLyr) {
        byte tile = -1;
        if (x >= 0 && y >= 0 && x < width && y < height) {
            tile = tiles[trLyr][x][y];
        }
        return tile;
    }

    public final byte getBase(final int x, final int y) {
        return getTile(x, y, 0);
    }

    public final byte getOverlay(final int x, final int y) {
        return getTile(x, y, 1);
    }

    public final byte getDetail(final int x, final int y) {
        return getTile(x, y, 2);
    }

    private void setTile(final int x, final int y, final int trLyr, final int tile) {
        tiles[trLyr][x][y] = (byte) tile;
    }

    private void setOverlay(final int x, final int y, final int tile) {
        setTile(x, y, 1, tile);
    }

    /**
     * Folds the value into a small set. 15 stays 15. Values of 4 and above become 4 + (tile - 4) %
     * 3, so 6 gives 6 and 7 gives 4. Values below 4 become tile % 2, so 3 gives 1.
     */
    private void setDetail(final int x, final int y, int tile) {
        int col = 0;
        if (tile == 15) {
            col = 0;
        } else {
            if (tile >= 4) {
                col = 4;
                tile -= 4;
                tile %= 3;
            } else {
                col = 0;
                tile %= 2;
            }
        }
        setTile(x, y, 2, tile + col);
    }

    public final void setBase(final int x, final int y, final int tile) {
        setTile(x, y, 0, tile);
    }

    private void buildBase() {
        int rn;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rn = 0;
                byte fcls = map.getTile(x, y);
                if (fcls < 64) {
                    // For example, value 40 gives rn 5 and detail 4 + 1 % 3 = 5.
                    rn = fcls / 8;
                    setDetail(x, y, rn);
                }
                
                // A cell of 64 or more borrows the detail of the cell below when that cell is
                // below 64, and otherwise keeps 0. The bottom row has no cell below, so it gets
                // 15.
                if (fcls >= 64) {
                    if (y < height - 1) {
                            if (map.getTile(x, y + 1) < 64) {
                                rn = map.getTile(x, y + 1) / 8;
                            }
                            setDetail(x, y, rn);
                    }
                    else {
                        rn = 7 + 8;
                        setDetail(x, y, rn);
                    }
                }
            }
        }
    }

    private void buildEdges() {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each matching test overwrites rn, so when several neighbourhood patterns match,
                // the last one in this sequence decides; with none matching, the base stays 1.
                // Neighbours just outside the map use BasicMap.getWalkability's border rules.
                int rn = 1;

                if (map.getTile(x, y) < 64) {
                    if (map.getWalkability(x - 1, y - 1) == 2
                            && map.getWalkability(x, y - 1) == 2
                            && map.getWalkability(x + 1, y - 1) == 2) {
                        rn = 8;
                    }
                    //inner edges
                    if (map.getWalkability(x - 1, y - 1) == 2
                            && map.getWalkability(x, y - 1) == 2
                            && map.getWalkability(x + 1, y - 1) <= 1) {
                        rn = 9;
                    }
                    if (map.getWalkability(x - 1, y - 1) == 2
                            && map.getWalkability(x, y - 1) <= 1) {
                        rn = 10;
                    }
                    if (map.getWalkability(x - 1, y) == 2
                            && map.getWalkability(x - 1, y) == 2) {
                        rn = 11;
                    }
                    if (map.getWalkability(x + 1, y - 1) == 2
                            && map.getWalkability(x, y - 1) <= 1) {
                        rn = 12;
                    }
                    //outer edges
                    if (map.getWalkability(x - 1, y - 1) <= 1
                            && map.getWalkability(x, y - 1) == 2
                            && map.getWalkability(x + 1, y - 1) == 2) {
                        rn = 13;
                    }
                    if (map.getWalkability(x + 1, y) == 2
                            && map.getWalkability(x + 1, y) == 2) {
                        rn = 14;
                    }
                    if (map.getWalkability(x - 1, y - 1) <= 1
                            && map.getWalkability(x, y - 1) == 2
                            && map.getWalkability(x + 1, y - 1) <= 1) {
                        rn = 15;
                    }
                    if (map.getWalkability(x - 1, y) == 2
                            && map.getWalkability(x, y - 1) == 2) {
                        rn = 16;
                    }
                    if (map.getWalkability(x + 1, y) == 2
                            && map.getWalkability(x, y - 1) == 2) {
                        rn = 17;
                    }
                    
                    if (map.getWalkability(x, y + 1) <= 1 
                        && map.getWalkability(x + 1, y + 1) == 2
                        && map.getWalkability(x + 1, y) <= 1) {
                        rn = 18;
                    }
                    if (map.getWalkability(x, y + 1) <= 1
                        && map.getWalkability(x - 1, y + 1) == 2
                        && map.getWalkability(x - 1, y) <= 1) {
                        rn = 19;
                    }
                } else {
                    // buildOverlay later sets this to -1, since every cell of 64 or more gets a
                    // non-zero overlay there.
                    rn = 1;
                }
                tiles[0][x][y] = (byte) rn;
            }
        }
    }

    private void buildOverlay() {
        int ht = 0;
        int rn;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                
                rn = 0;
                
                // The overlay starts at 16, and as in buildEdges, later matching tests overwrite
                // earlier ones. The first group applies only when all three cells below are at
                // most 1. The 18 to 21 group applies only when nothing earlier replaced 16 and the
                // cell above is at most 1.
                if (map.getTile(x, y) >= 64) {
                    rn = 16;
                    if (map.getWalkability(x - 1, y + 1) <= 1 && map.getWalkability(x, y + 1) <= 1 && map.getWalkability(x + 1, y + 1) <= 1) {
                        if (map.getWalkability(x - 1, y) == 2 && map.getWalkability(x + 1, y) == 2) {
                            rn = 1;
                        }

                        if (map.getWalkability(x - 1, y) == 2 && map.getWalkability(x + 1, y) <= 1) {
                            rn = 2;
                        }

                        if (map.getWalkability(x - 1, y) <= 1 && map.getWalkability(x + 1, y) == 2) {
                            rn = 3;
                        }

                        if (map.getWalkability(x - 1, y) <= 1 && map.getWalkability(x + 1, y) <= 1) {
                            rn = 4;
                        }
                    }
                    
                    if (map.getWalkability(x - 1, y + 1) == 2 && map.getWalkability(x, y + 1) <= 1 && map.getWalkability(x + 1, y + 1) <= 1 && map.getWalkability(x - 1, y) == 2 ) {
                        rn = 5;
                    }
                    
                    if (map.getWalkability(x + 1, y + 1) == 2 && map.getWalkability(x, y + 1) <= 1 && map.getWalkability(x - 1, y + 1) <= 1 && map.getWalkability(x + 1, y) == 2 ) {
                        rn = 6;
                    }
                    
                    if (map.getWalkability(x, y) == 2 
                            && map.getWalkability(x - 1, y) == 2
                            && map.getWalkability(x + 1, y) == 2
                            && map.getWalkability(x, y + 1) <= 1 
                            && map.getWalkability(x, y - 1) == 2 ) {
                        rn = 17;
                    }
                    
                    if (rn == 16 && map.getWalkability(x, y - 1) <= 1){
                        
                        if (map.getWalkability(x - 1, y) == 2 && map.getWalkability(x + 1, y) == 2) {
                            rn = 21;
                        }

                        if (map.getWalkability(x - 1, y) <= 1 && map.getWalkability(x + 1, y) == 2) {
                            rn = 18;
                        }

                        if (map.getWalkability(x - 1, y) == 2 && map.getWalkability(x + 1, y) <= 1) {
                            rn = 19;
                        }

                        if (map.getWalkability(x - 1, y) <= 1 && map.getWalkability(x + 1, y) <= 1) {
                            rn = 20;
                        }
                    }
                }
                
                setTile(x, y, 1, rn);
                // Any overlay hides the base, which is marked -1 in layer 0; cells below 64 keep
                // overlay 0 and their base.
                if (rn > 0) {
                    setTile(x, y, 0, -1);
                }
            }
        }
    }

    /**
     * Not called by the constructor. Scans each row for runs of cell value 72 and draws each run
     * with end caps one cell beyond it. It writes overlay and base, plus the base row beneath, and
     * zeroes the source cells above the run.
     */
    public final void buildPlatforms() {
        int l = 0;
        int x1 = 0;
        for (int y = 0; y < height; y++) {
            int t = 0;
            for (int x = 0; x < width; x++) {
                // The first 72 of a run sets x1 and also passes the next test in the same
                // iteration, so l ends equal to the run length. For example, 72 at x = 3, 4, 5
                // gives x1 3 and l 3. Drawing then covers x = 2 as the left cap, 3 to 5 as the
                // middle and 6 as the right cap.
                if (map.tiles[x][y] == 72 && t == 0) {
                    x1 = x;
                    t++;
                }
                if (map.tiles[x][y] == 72 && t > 0) {
                    l++;
                    t++;
                }
                // Drawing happens only on the first non-72 cell after a run. setTile does not
                // check bounds, so a run must leave room for its caps, the row beneath and the row
                // above.
                if (map.tiles[x][y] != 72 && t > 0) {
                    //draw platform
                    for (int i = -1; i < l + 1; i++) {
                        if (i == -1) {
                            setOverlay(x1 + i, y, 24);
                            setBase(x1 + i, y + 1, 33);
                        } else if (i == l) {
                            setOverlay(x1 + i, y, 26);
                            setBase(x1 + i, y + 1, 34);
                        } else {
                            setOverlay(x1 + i, y, 25);
                            setBase(x1 + i, y + 1, 1);
                            setBase(x1 + i, y, 1);
                            setBase(x1 + i, y, 32);
                            map.tiles[x1 + i][y - 1] = 0;
                        }
                    }
                    l = 0;
                    t = 0;
                }
            }
        }
    }

    private void buildDecor() {
        int rn = 0;
        int lrn = -1;

        // The seed depends only on mapId, so decor for a map is repeatable; Util.resetRandom runs
        // once the pass ends.
        Util.setSeed(Game.mapId * 1337); //make it deterministic
        for (int y = 0; y < height; y++) {
            lrn = -1;

            for (int x = 0; x < width; x++) {
                byte z = getTile(x, y, 0);

                // A value is drawn for every cell even when it is then replaced, so the random
                // sequence depends only on map size and content.
                rn = Util.random(12);
               
                if (y > 0 && z == 8) {
                    // Rows go top-down, so the overlay one row up has already received its variant
                    // 8 to 11. Base 8 below it copies the same index as base 20 to 23.
                    if (getTile(x, y - 1, 1) - 8 >= 0 && getTile(x, y - 1, 1) - 8 < 4) {
                        rn = getTile(x, y - 1, 1) - 8;
                    } 
                } else {
                    rn = 4;
                }
                
                if (rn < 4) {
                    if (z == 1) {
                        setTile(x, y, 0, (byte) (rn + 2));
                    }
                    
                    if (z == 8) {
                        setTile(x, y, 0, (byte) (rn + 20));
                    }
                }

                rn = lrn;
                // Redraws until the value differs from the previous cell's, so adjacent cells
                // never get the same pick. lrn is -1 at each row start, so the first draw always
                // stands; a value of 4 gives no variant.
                while (rn == lrn) {
                    rn = Util.random(5);
                }

                if (rn < 4 && tiles[1][x][y] == 1) {
                    setTile(x, y, 1, (byte) (rn + 8));
                }

                lrn = rn;
            }
        }
        Util.resetRandom();
    }

    /**
     * Runs after all layers are built, so those passes read the unmodified map. It sets the source
     * cell above each cell of 64 or more to 88, which later walkability queries read as 88 / 32 =
     * 2. Row 0 has no cell above and is skipped.
     */
    private void markCliffBases() {
        for (int y = 1; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (map.getTile(x, y) >= 64) {
                    map.tiles[x][y - 1] = (byte) 11 * 8; //0x58
                }
            }
        }
    }
}
