/*
 * Mutable int pair, used by WorldStatusManager as (object key, item index).
 */
package hg.game;

public class Vector2D {
    public int x;
    public int y;

    public Vector2D(int x, int y){
        this.x = x;
        this.y = y;
    }
}
