/*
 * An ordered list of waypoints with a cursor for following them. addPoint keeps lastIndex equal to
 * the point count minus one, and NodeManager.repairPath updates it itself when it inserts points.
 * getCost sums the segment lengths with NodeManager.distance.
 */
package hg.game;

import java.util.Vector;

public class Path2D
{
    Vector points;
    /**
     * Index of the point being followed; currentPoint clamps it to lastIndex.
     */
    int current;
    int lastIndex;
    boolean finished;
    
    public Path2D() {
        this.points = new Vector();
        this.current = 0;
        this.lastIndex = -1;
        this.finished = false;
    }
    
    public final void addPoint(final Vector2D vector2D) {
        this.points.addElement(vector2D);
        ++this.lastIndex;
    }
    
    public final void addPoint(final int n, final int n2) {
        final Vector2D vector2D = new Vector2D(n, n2);
        this.points.addElement(vector2D);
        ++this.lastIndex;
    }
    
    public final Vector2D currentPoint() {
        // With no points the clamped index is -1 and elementAt throws, so this needs at least one
        // point.
        return (Vector2D)this.points.elementAt(Math.min(this.current, this.lastIndex));
    }
    
    public final boolean isDone() {
        // An empty path counts as done.
        return this.finished | this.lastIndex == -1;
    }
    
    public final void appendPath(final Path2D path2D) {
        for (int i = 0; i < path2D.points.size(); ++i) {
            final Vector2D vector2D = (Vector2D)path2D.points.elementAt(i);
            // Each point is copied into a new Vector2D, so the two paths share no point objects.
            this.addPoint(new Vector2D(vector2D.x, vector2D.y));
        }
    }
    
    public final int getCost() {
        int n = 0;
        // Fewer than two points give a cost of 0.
        for (int i = 0; i < this.points.size() - 1; ++i) {
            final Vector2D vector2D = (Vector2D)this.points.elementAt(i);
            final Vector2D vector2D2 = (Vector2D)this.points.elementAt(i + 1);
            n += NodeManager.distance(vector2D.x, vector2D.y, vector2D2.x, vector2D2.y);
        }
        return n;
    }
}
