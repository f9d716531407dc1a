/*
 * Holds a fixed table of int rows that is built once, when the class is initialised. The first
 * values of the rows are 1 to 23, each used once, but the rows are not in that order, so a row's
 * position does not match its first value. Entries written with Game.tileWidth are computed at
 * that moment, so a later change to tileWidth does not reach the table. With tileWidth 16,
 * Game.tileWidth / 2 - 1 is 7 and Game.tileWidth / 2 is 8.
 */
package game;

import hg.game.Game;

/**
 * Rows hold either 14 or 16 values. In every row, the value at index 11 times 2 equals the number
 * of values after it: it is 1 in most rows and 2 in the rows starting with 2, 11, 14, 12, 13 and
 * 3. Index 1 is -1 in every row, and 200 * 0 is simply 0.
 */
public final class SpriteTable {
    /**
     * Offsets use Game.tileWidth, so Game must be initialised before this class loads.
     */
    public static int[][] spriteDefs = {
        new int[]{1, -1, 117, 0, 1, 1, 0, Game.tileWidth / 2 - 1, 200, 2, -1, 1, 0, Game.tileWidth / 2},
        new int[]{2, -1, 191, 16, 1, 1, 1, Game.tileWidth / 2 - 1, 200 * 0, 1, -1, 1 * 2, 0, -Game.tileWidth, 0, Game.tileWidth},
        new int[]{11, -1, 201, 16, 1, 1, 1, Game.tileWidth / 2 - 1, 200 * 0, 1, -1, 1 * 2, 0, -Game.tileWidth, 0, Game.tileWidth},
        new int[]{14, -1, 231, 16, 1, 1, 1, Game.tileWidth / 2 - 1, 200 * 0, 1, -1, 1 * 2, 0, -Game.tileWidth, 0, Game.tileWidth},
        new int[]{12, -1, 241, 16, 1, 1, 1, Game.tileWidth / 2 - 1, 200 * 0, 1, -1, 1 * 2, 0, -Game.tileWidth, 0, Game.tileWidth},
        new int[]{13, -1, 251, 16, 1, 1, 1, Game.tileWidth / 2 - 1, 200 * 0, 1, -1, 1 * 2, 0, -Game.tileWidth, 0, Game.tileWidth},
        new int[]{3, -1, 137, 0, 2, 2, 1, Game.tileWidth / 2 - 1, 200, 0, 1, 2, 2 * Game.tileWidth, -Game.tileWidth, -Game.tileWidth, -Game.tileWidth},
        new int[]{4, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, -1, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{10, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 2, -1, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{9, -1, 105, 0, 1, 1, 0, Game.tileWidth / 2 - 1, 200, 2, -1, 1, 0, Game.tileWidth / 2},
        new int[]{7, -1, 125, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 2, -1, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{5, -1, 109, 0, 1, 1, 0, Game.tileWidth / 2 - 1, 200, 2, -1, 1, 0, Game.tileWidth / 2},
        new int[]{6, -1, 121, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 2, -1, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{8, -1, 141, 0, 2, 2, 0, Game.tileWidth / 2 - 1, 200, 4, 84, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{15, -1, 109, 0, 1, 1, 0, Game.tileWidth / 2 - 1, 200, 2, 54, 1, 0, Game.tileWidth / 2},
        new int[]{16, -1, 105, 0, 1, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 56, 1, 0, Game.tileWidth / 2},
        new int[]{17, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 57, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{18, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 63, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{19, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 66, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{20, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 67, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{22, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 89, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{23, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 95, 1, Game.tileWidth / 2, Game.tileWidth / 2},
        new int[]{21, -1, 133, 0, 2, 1, 0, Game.tileWidth / 2 - 1, 200, 4, 85, 1, Game.tileWidth / 2, Game.tileWidth / 2}
    };
}
