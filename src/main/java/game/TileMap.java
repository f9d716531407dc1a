package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import hg.game.AreaTrigger;
import hg.game.AreaTriggerManager;
import hg.game.Game;
import hg.game.WayPoint;
import hg.game.WayPointManager;
import hg.util.Util;

/**
 * A cell's class is its tile value divided by 32: for example 72 is class 2 and 100 is class 3.
 */
public final class TileMap{

    public byte[][] tiles;
    public byte width, height;
    private AreaTriggerManager objects;
    private WayPointManager pathGrid;

    /**
     *
     * @param level Level to load
     */
    public TileMap(int level, AreaTriggerManager objects, WayPointManager pathGrid){
        this.objects = objects;
        this.pathGrid = pathGrid;
        loadMap(level);
    }

    /**
     *
     * @param x x position on grid
     * @param y y position on grid
     * @return cell value at x, y on grid
     */
    public final byte getTile(int x, int y){
        return tiles[x][y];
    }

    /**
     *
     * @param x x position on grid
     * @param y y position on grid
     * @return Cell class (tile value / 32)
     */
    public final byte getCellValue(int x, int y){
        byte rtrn = 2; //Cells outside the grid default to 2

        // One step outside an edge, a cell becomes 0 when the edge cell beside it is class 0 or 1,
        // or when an edge cell diagonal to it along that edge is class 2. Otherwise it stays 2.
        if(x >= 0 && y >= 0 && x < width && y < height)
            rtrn = (byte)(tiles[x][y] / 32);

        else{
            /*
            Just outside the grid, the value is taken from the nearest cells inside it
             */

            if(x == -1 && y > 0){
                if(this.getCellValue(0, y) < 2)
                    rtrn = 0;
                if(this.getCellValue(0, y -1) == 2)
                    rtrn = 0;
            }
            if(x == -1 && y < height - 1){
                if(this.getCellValue(0, y) < 2)
                    rtrn  = 0;
                if(this.getCellValue(0, y + 1) == 2)
                    rtrn = 0;
            }
            if(x == width && y > 0){
                if(this.getCellValue(width - 1, y) < 2)
                    rtrn = 0;
                if(this.getCellValue(width - 1, y - 1) == 2)
                    rtrn = 0;
            }
            if(x == width && y < height - 1){
                if(this.getCellValue(width - 1, y) < 2)
                    rtrn  = 0;
                if(this.getCellValue(width - 1, y + 1) == 2)
                    rtrn = 0;
            }

            if(y == -1 && x > 0){
                if(this.getCellValue(x, 0) < 2)
                    rtrn = 0;
                if(this.getCellValue(x - 1, 0) == 2)
                    rtrn = 0;
            }
            if(y == -1 && x < width - 1){
                if(this.getCellValue(x, 0) < 2)
                    rtrn  = 0;
                if(this.getCellValue(x + 1, 0) == 2)
                    rtrn = 0;
            }
            if(y == height && x > 0){
                if(this.getCellValue(x, height - 1) < 2)
                    rtrn = 0;
                if(this.getCellValue(x - 1, height - 1) == 2)
                    rtrn = 0;
            }
            if(y == height && x < width - 1){
                if(this.getCellValue(x, height - 1) < 2)
                    rtrn  = 0;
                if(this.getCellValue(x + 1, height - 1) == 2)
                    rtrn = 0;
            }
        }

        return rtrn;
    }

    /**
     *
     * @param x x position
     * @param y y position
     * @return Cell class (tile value / 32), or 2 outside the grid
     */
    public final byte getBaseCell(int x, int y){
        byte rtrn = 2; //Cells outside the grid default to 2

        if(x >= 0 && y >= 0 && x < width && y < height)
            rtrn = (byte)(tiles[x][y] / 32);
        return rtrn;
    }

    /**
     * Loads the map and places objects
     * @param mapNo Map number
     */
    private void loadMap(int mapNo){
        String s = mapNo + "";
        try{
            // Map 3, for example, is read from "/h4h-3.m".
            InputStream is = new DataInputStream(Util.openResource("/h4h-" + s + ".m"));
            DataInputStream dis = new DataInputStream(is);

            width = dis.readByte();
            height = dis.readByte();

            tiles = new byte[width][height];

            // The file stores rows one after another (y outer, x inner), while the array is
            // indexed [x][y].
            for(int y = 0; y < height; y++){
                for(int x = 0; x < width; x++){
                    byte b = dis.readByte();
                    // Tiles below 64 (class 0 and 1) carry a path marker in their low three bits.
                    // Markers 1 to 7 add the cell centre to pathGrid.pointlist[marker - 1] and are
                    // then cleared from the tile. For example, 19 gives marker 3, stores tile 16
                    // and adds a point to pointlist[2]. Negative bytes give a remainder of 0 or less
                    // and are stored unchanged.
                    if(b < 64){
                        byte marker = (byte)(b % 8);
                        if(marker > 0){
                            b -= marker;
                            pathGrid.pointlist[marker - 1].addElement(new WayPoint(x * Game.tileWidth + Game.tileWidth / 2,
                                    y * Game.tileWidth + Game.tileWidth / 2));
                        }
                    }
                    tiles[x][y] = b;
                }
            }


            // Seven object slots follow. A kind of -1 marks an empty slot with no further bytes
            // and leaves objects.triggers[i] unchanged.
            for(int i = 0; i < 7; i++){
                byte kind = dis.readByte();
                if(kind != (byte)-1){
                    byte b = dis.readByte();
                    byte c = dis.readByte();
                    byte d = dis.readByte();
                    objects.triggers[i] = new AreaTrigger(kind, b, c, d, i);
                }
            }

            dis.close();
            is.close();

        }catch (IOException e){
            // On a read error loading stops, leaving tiles null or partly filled and later object
            // slots unset.
            e.printStackTrace();
        }
    }

    /**
     *
     * @param x1 Top left x position
     * @param y1 Top left y position
     * @param w0 Width
     * @param h0 Height
     * @param s Selects the marker values written (95/97 instead of 94/96)
     */
    public final void markRegion(int x1, int y1, int w0, int h0, boolean s){
        // The region can only become class 3 (96/97) if it starts off row and column 0 and leaves
        // room for a border row and column past its far edges.
        boolean b = (x1 != 0 && y1 != 0 && x1 + w0 < width && y1 + h0 < height);

        // Scans the region plus a one-cell border. Any class 2 cell there forces the fill to class
        // 2. Any class 3 cell also forces it, and is itself rewritten to 94/95 (class 2).
        for(int y = y1 - 1; y <= y1 + h0; y++){
            for(int x = x1 - 1; x <= x1 + w0; x++){
                if(x >= 0 && y >= 0 && x < width && y < height){
                    if(this.getBaseCell(x, y) == 2)
                        b = false;
                    else if(this.getBaseCell(x, y) == 3){
                        b = false;
                        if(s)
                            tiles[x][y] = 95;
                        else
                            tiles[x][y] = 94;
                    }
                }
            }
        }

        // The fill has no bounds check, so the region itself must lie inside the grid. With s set,
        // the tiles are 95 or 97, which checkCollision reports as 2.
        for(int y = 0; y < h0; y++){
            for(int x = 0; x < w0; x++){
                if(b){
                    if(s)
                        tiles[x1 + x][y1 + y] = 97;
                    else
                        tiles[x1 + x][y1 + y] = 96;
                }
                else{
                    if(s)
                        tiles[x1 + x][y1 + y] = 95;
                    else
                        tiles[x1 + x][y1 + y] = 94;
                }

            }
        }
    }

    /**
     * @param px Position
     * @param py Position
     * @param b0 Whether cells of class 3 are passable
     * @param b1 Whether cells of class 2 are passable
     * @return true if both points 4 pixels left and right of the position are passable
     */
    public final boolean isPassable(int px, int py, boolean b0, boolean b1){
        boolean rtrn = true;
        // Integer division truncates toward zero, so a left sample up to tileSize - 1 pixels past
        // the left edge still reads column 0. Samples further off the grid read as class 2.
        if(this.getBaseCell((px - 4) / Game.tileWidth, py / Game.tileWidth) == 2 && !b1 || this.getBaseCell((px - 4) / Game.tileWidth, py / Game.tileWidth) == 3 && !b0)
            rtrn = false;
        if(rtrn)
            if(this.getBaseCell(((px + 4) / Game.tileWidth), py / Game.tileWidth) == 2 && !b1 || this.getBaseCell((px + 4) / Game.tileWidth, py / Game.tileWidth) == 3 && !b0)
                rtrn = false;
        return rtrn;
    }

    /**
     * @return 0 if free, 1 if blocked or outside the map, 2 if on a 97, 95 or 72 tile
     */
    public final int checkCollision(int px, int py){
        int rtrn = 1;
        if(px > 0 && py > 0 && px < width * Game.tileWidth && py < height * Game.tileWidth){
            rtrn = 0;
            // Side samples are tested only while they stay inside the map. A 96 tile is class 3,
            // so it has to be matched by value here.
            if(px + 4 < width * Game.tileWidth &&  (this.getBaseCell((px + 4) / Game.tileWidth, py / Game.tileWidth) == 2  ||
                    this.getTile((px + 4) / Game.tileWidth, py / Game.tileWidth) == 96 || this.getTile((px + 4) / Game.tileWidth, py / Game.tileWidth) == 94))
                rtrn = 1;
            if(px - 4 > 0 && (this.getBaseCell((px - 4) / Game.tileWidth, py / Game.tileWidth) == 2 ||
                    this.getTile((px - 4) / Game.tileWidth, py / Game.tileWidth) == 96 || this.getTile((px - 4) / Game.tileWidth, py / Game.tileWidth) == 94))
                rtrn = 1;

            // Checked last, so a 97, 95 or 72 tile under the centre returns 2 even when a side
            // sample blocked.
            if(this.getTile(px / Game.tileWidth, py / Game.tileWidth) == 97 || this.getTile(px / Game.tileWidth, py / Game.tileWidth) == 95 || this.getTile(px / Game.tileWidth, py / Game.tileWidth) == 72)
                rtrn = 2;
        }
        return rtrn;
    }

}
