package hg.game;

/**
 * Static design table, one row per object type; the first column is the
 * type id.
 */
public class GameDesignDO
{
    /**
     * Entries using Game.tileWidth take its value when this class is initialized.
     */
    public static int[][] objectTable =
    {
        { 1, -1, 101, 1, 1, Game.tileWidth / 3, 0, 200 },
        { 2, -1, 113, 1, 1, Game.tileWidth / 3, 0, 0 },
        { 3, -1, 129, 3, 1, Game.tileWidth / 2 - 1, 0, 0 },
        { 4, -1, 133, 2, 1, 0, Game.tileWidth / 2 - 1, 200 },
    };
}
