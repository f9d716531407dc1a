/*
 * A graph vertex holding its position, an edge list and search fields (cost, score, depth, parent
 * edge, visited) set elsewhere. Adding an edge whose visited flag is set marks the node blocked,
 * and removeBlockedEdges drops those edges and clears blocked.
 */
package hg.game;

import java.util.Vector;

public class Node {
    public int posX;
    public int posY;
    public Vector edges;
    public int cost;
    public int score;
    public int depth;
    public Edge parentEdge;
    public boolean visited;
    public boolean blocked;

    public Node(int x, int y) {
        posX = x;
        posY = y;
        visited = false;
        blocked = false;
        edges = new Vector();
    }

    public final void addEdge(Edge e) {
        edges.addElement(e);
        if (e.visited) {
            blocked = true;
        }
    }

    public final void removeBlockedEdges() {
        for (int i = 0; i < edges.size(); i++) {
            if (((Edge) edges.elementAt(i)).visited) {
                edges.removeElementAt(i);
                // Stepping back re-checks the element that shifted into index i.
                i--;
            }
        }
        blocked = false;
    }
}
