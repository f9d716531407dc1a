/*
 * Mutable integer x, y point that WayPointManager orders into routes.
 */
package hg.game;

public class WayPoint {
    public int x;
    public int y;

    public WayPoint(int x, int y){
        this.x = x;
        this.y = y;
    }
}
