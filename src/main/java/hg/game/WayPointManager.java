/*
 * Turns seven lists of raw waypoints into ordered routes: buildRoutes picks a start point, then
 * chains the remaining points by nearest clear neighbour. The point lists are consumed, so after
 * buildRoutes every list is empty and a second call leaves routes unchanged.
 */
package hg.game;

import java.util.Vector;

public class WayPointManager {
    public WayPoint[][] routes;
    public boolean[] isRoute;
    public Vector[] pointlist;

    public WayPointManager(){
        pointlist = new Vector[7];
        routes = new WayPoint[7][];
        isRoute = new boolean[7];
        for (int i = 0; i < 7; ++i){
            pointlist[i] = new Vector();
        }
    }

    public final void buildRoutes(){
        for (int i = 0; i < 7; ++i){
            int startIndex = 0;
            if (pointlist[i].size() > 0) {
                // These copies serve only the visibility test; the route itself is taken from the
                // list.
                WayPoint[] wayPoints = new WayPoint[pointlist[i].size()];
                for (int j = 0; j < wayPoints.length; ++j){
                    WayPoint wayPoint = (WayPoint) pointlist[i].elementAt(j);
                    wayPoints[j] = new WayPoint(wayPoint.x, wayPoint.y);
                }
                // Lists of one or two points count as routes and start at their first point.
                if (wayPoints.length <= 2) {
                    isRoute[i] = true;
                    startIndex = 0;
                }
                if (wayPoints.length > 2){
                    isRoute[i] = true;
                    for (int k = 0; k < wayPoints.length; ++k){
                        int visibleCount = 0;
                        for (int l = 0; l < wayPoints.length; ++l){
                            if (k != l && Game.nodes.hasClearLine(wayPoints[k].x, wayPoints[k].y, wayPoints[l].x, wayPoints[l].y, false)){
                                visibleCount++;
                            }
                        }
                        // A point that sees exactly one other point is an end; the last such point
                        // becomes the start and isRoute turns false. For A, B, C in a line where
                        // only neighbours see each other, A and C both count 1, so the walk starts
                        // at C.
                        if (visibleCount == 1) {
                            isRoute[i] = false;
                            startIndex = k;
                        }
                    }
                }
                // The array is sized to all points, and each pass of the loop below fills one slot
                // until the list is empty.
                routes[i] = new WayPoint[wayPoints.length];
                WayPoint selected = (WayPoint) pointlist[i].elementAt(startIndex);
                routes[i][0] = new WayPoint(selected.x, selected.y);
                pointlist[i].removeElementAt(startIndex);
                int routeIndex = 1;
                WayPoint current = routes[i][0];
                WayPoint closest = null;
                while (pointlist[i].size() > 0){
                    // Greedy nearest neighbour: from the current point, take the closest remaining
                    // point that has a clear line, or the first remaining one if none has.
                    int bestDistance = 99999999;
                    closest = (WayPoint) pointlist[i].elementAt(0);
                    for (int m = 0; m < pointlist[i].size(); ++m){
                        WayPoint waypoint = (WayPoint) pointlist[i].elementAt(m);
                        int distance;
                        if (Game.nodes.hasClearLine(current.x, current.y, waypoint.x, waypoint.y, true) && (distance = NodeManager.distance(current.x, current.y, waypoint.x, waypoint.y)) < bestDistance){
                            bestDistance = distance;
                            closest = waypoint;
                        }
                    }
                    routes[i][routeIndex] = new WayPoint(closest.x, closest.y);
                    pointlist[i].removeElement(closest);
                    current = routes[i][routeIndex];
                    ++routeIndex;
                }
            }
        }
    }
}
