/*
 * Builds a navigation graph over a tile map and searches it for paths between pixel positions.
 * buildGraph traces the outline of each group of class-2 cells and places nodes on free cells at
 * its turns and corners. It links every pair of nodes whose straight line passes hasClearLine, and
 * labelRegions fills the region grid by flood fill. findPath adds the mover's position and the
 * target as temporary nodes, runs A* over the edges, removes those nodes again, and repairPath
 * then inserts detour points where a segment still crosses blocked pixels. buildGraph must run
 * before the other methods, since it sets the map, grid size and flags they read.
 */
package hg.game;

import hg.util.Util;

import java.util.Vector;

public class NodeManager
{
    /**
     * All permanent nodes; during findPath the temporary start and target nodes are appended at
     * its end.
     */
    private Vector nodes;
    /**
     * Every edge made by connectNodes; findPath removes the ones marked visited after each search.
     */
    private Vector edges;
    /**
     * A* frontier kept in ascending cost order by insertSorted; findPath recreates it and
     * closedList for each search.
     */
    private Vector openList;
    private Vector closedList;
    /**
     * Region id per cell from labelRegions, counting up from 1; 0 means no fill reached the cell.
     */
    byte[][] regions;
    /**
     * Per-cell state while building: 0 untouched, positive once the outline trace has stepped on
     * the cell, -1 once addNode placed a node there, which also refuses a second node on that
     * cell.
     */
    private byte[][] flags;
    private int mapHeight;
    private int mapWidth;
    /**
     * Id that floodRegion writes; labelRegions sets it before each fill.
     */
    private byte currentRegion;
    private BasicMap map;
    /**
     * dx,dy pairs for directions 0 to 3 (right, down, left, up); direction d reads indices 2d and
     * 2d+1, and d+1 mod 4 is the next quarter turn in the same rotation.
     */
    private static int[] directionOffsets = { 1, 0, 0, 1, -1, 0, 0, -1 };

    public NodeManager() {
        this.nodes = new Vector();
        this.edges = new Vector();
    }

    // Walks along the outline of every wall area and places navigation nodes at its corners,
    // then connects all nodes that can see each other.
    public final void buildGraph(final BasicMap map, final BackgroundMap backgroundMap) {
        this.map = map;
        this.mapHeight = map.height;
        this.mapWidth = map.width;
        this.flags = new byte[this.mapWidth][this.mapHeight];
        this.labelRegions();
        for (int i = 0; i < map.height; ++i) {
            for (int j = 0; j < map.width; ++j) {
                // A trace starts only at an unflagged class-2 cell, so cells an earlier trace
                // walked are skipped.
                if (map.getCellClass(j, i) == 2 && this.flags[j][i] == 0) {
                    int n = i;
                    int n2 = j;
                    final BasicMap basicMap = map;
                    final NodeManager nodeManager = this;
                    int n3 = 0;
                    int n4 = 0;
                    int n5 = 0;
                    int n6 = 0;
                    int n7 = 0;
                    int n8 = 0;
                    // Corner candidates top-left, top-right, bottom-right, bottom-left; a corner
                    // is dropped when a class-2 cell shares that side, e.g. a class-2 cell below
                    // clears both bottom corners.
                    final boolean[] array2 = new boolean[4];
                    for (int k = 0; k < 4; ++k) {
                        array2[k] = true;
                    }
                    // The start heading points at a non-class-2 neighbour without a node; sides
                    // are tested down, left, up, right, so the last match wins.
                    if (n < basicMap.height - 1) {
                        if (basicMap.getCellClass(n2, n + 1) == 2) {
                            array2[2] = false;
                            array2[3] = false;
                        }
                        if (basicMap.getCellClass(n2, n + 1) != 2 && nodeManager.flags[n2][n + 1] == 0) {
                            n3 = 1;
                        }
                    }
                    if (n2 > 0) {
                        if (basicMap.getCellClass(n2 - 1, n) == 2) {
                            array2[0] = false;
                            array2[3] = false;
                        }
                        if (basicMap.getCellClass(n2 - 1, n) != 2 && nodeManager.flags[n2 - 1][n] == 0) {
                            n3 = 2;
                        }
                    }
                    if (n > 0) {
                        if (basicMap.getCellClass(n2, n - 1) == 2) {
                            array2[0] = false;
                            array2[1] = false;
                        }
                        if (basicMap.getCellClass(n2, n - 1) != 2 && nodeManager.flags[n2][n - 1] == 0) {
                            n3 = 3;
                        }
                    }
                    if (n2 < basicMap.width - 1) {
                        if (basicMap.getCellClass(n2 + 1, n) == 2) {
                            array2[1] = false;
                            array2[2] = false;
                        }
                        if (basicMap.getCellClass(n2 + 1, n) != 2 && nodeManager.flags[n2 + 1][n] == 0) {
                            n3 = 0;
                        }
                    }
                    if (array2[0]) {
                        nodeManager.addNode(n2 - 1, n - 1);
                    }
                    if (array2[1]) {
                        nodeManager.addNode(n2 + 1, n - 1);
                    }
                    if (array2[2]) {
                        nodeManager.addNode(n2 + 1, n + 1);
                    }
                    if (array2[3]) {
                        nodeManager.addNode(n2 - 1, n + 1);
                    }
                    // Walks cell to cell through unvisited class-2 cells until none of the four
                    // headings leads to one.
                    while (n8 == 0) {
                        int n9 = -1;
                        int n10 = n3;
                        int n11 = 0;
                        // Try turning left, going straight, turning right, then turning back.
                        while (n11 == 0) {
                            // Adding 4 keeps the value non-negative before the modulo when n9 is
                            // -1.
                            n10 = (n3 + 4 + n9) % 4;
                            n4 = NodeManager.directionOffsets[n10 << 1];
                            n5 = NodeManager.directionOffsets[(n10 << 1) + 1];
                            if (n2 + n4 >= 0 && n2 + n4 < basicMap.width && n + n5 >= 0 && n + n5 < basicMap.height && basicMap.getCellClass(n2 + n4, n + n5) == 2) {
                                // All four tries accept the same thing: an in-bounds class-2 cell
                                // the trace has not visited yet.
                                if (n9 == -1 && nodeManager.flags[n2 + n4][n + n5] == 0) {
                                    n11 = 1;
                                }
                                if (n9 == 0 && nodeManager.flags[n2 + n4][n + n5] == 0) {
                                    n11 = 1;
                                }
                                if (n9 == 1 && nodeManager.flags[n2 + n4][n + n5] == 0) {
                                    n11 = 1;
                                }
                                if (n9 == 2 && nodeManager.flags[n2 + n4][n + n5] == 0) {
                                    n11 = 1;
                                }
                            }
                            // After the fourth failed try n9 reaches 3, which ends this search
                            // and, below, the whole trace.
                            if (n11 == 0 && ++n9 == 3) {
                                n11 = 1;
                            }
                        }
                        // On a turn a node goes on the outer diagonal of the bend: one step along
                        // the old heading and one step against the new one. Heading right (1,0) at
                        // (5,5) and turning up (0,-1) gives (6,6).
                        if (n9 == -1 || n9 == 1) {
                            nodeManager.addNode(n2 + NodeManager.directionOffsets[n3 << 1] - NodeManager.directionOffsets[n10 << 1], n + NodeManager.directionOffsets[(n3 << 1) + 1] - NodeManager.directionOffsets[(n10 << 1) + 1]);
                        }
                        // A reversal means a dead end, so nodes go on both diagonals beyond it;
                        // heading right from (5,5) gives (6,6) and (6,4).
                        if (n9 == 2) {
                            nodeManager.addNode(n2 + NodeManager.directionOffsets[n3 << 1] + NodeManager.directionOffsets[(n3 << 1) + 1], n + NodeManager.directionOffsets[(n3 << 1) + 1] + NodeManager.directionOffsets[n3 << 1]);
                            nodeManager.addNode(n2 + NodeManager.directionOffsets[n3 << 1] - NodeManager.directionOffsets[(n3 << 1) + 1], n + NodeManager.directionOffsets[(n3 << 1) + 1] - NodeManager.directionOffsets[n3 << 1]);
                        }
                        if (n9 == 3) {
                            n8 = 1;
                        }
                        else {
                            nodeManager.flags[n2][n]++;
                        }
                        n2 += n4;
                        n += n5;
                        // The chosen heading becomes the reference for the next round of turn
                        // tries.
                        n3 = n10;
                    }
                }
            }
        }
        final NodeManager nodeManager2 = this;
        // Pairs each node once with every later node, so each pair gets at most one edge and the
        // work grows with the square of the node count.
        for (int l = 0; l < nodeManager2.nodes.size(); ++l) {
            final Node node = (Node)nodeManager2.nodes.elementAt(l);
            for (int n16 = l + 1; n16 < nodeManager2.nodes.size(); ++n16) {
                nodeManager2.connectNodes(node, (Node)nodeManager2.nodes.elementAt(n16));
            }
        }
    }
    
    /**
     * Gives each connected group of class 0 or 1 cells its own id starting at 1; a fresh grid is
     * allocated on each call, so earlier labels are discarded.
     */
    private void labelRegions() {
        byte b = 0;
        this.regions = new byte[this.mapWidth][this.mapHeight];
        for (byte b2 = 0; b2 < this.map.width; ++b2) {
            for (byte b3 = 0; b3 < this.map.height; ++b3) {
                // Only class 0 and 1 cells start a fill, though fills also spread through class 3
                // cells; a cell already labelled by an earlier fill is skipped, so a group gets a
                // single id.
                if ((this.map.getCellClass(b2, b3) == 1 || this.map.getCellClass(b2, b3) == 0) && this.regions[b2][b3] == 0) {
                    this.currentRegion = ++b;
                    this.floodRegion(b2, b3);
                }
            }
        }
    }
    
    // Scanline flood fill of the current region starting at the given cell.
    private void floodRegion(final int n, final int n2) {
        int n3 = n;
        int n4 = n;
        // A cell that already holds the current id ends the call, which stops the recursion from
        // bouncing between rows.
        if (this.regions[n][n2] != this.currentRegion) {
            this.regions[n][n2] = this.currentRegion;
            int n6 = n;
            // Extends the run left, then right, over unlabelled class 0, 1 or 3 cells; n3 and n4
            // end as the run's first and last column.
            while (n6 > 0 && this.regions[n6 - 1][n2] != this.currentRegion && (this.map.getCellClass(n6 - 1, n2) == 1 || this.map.getCellClass(n6 - 1, n2) == 0 || this.map.getCellClass(n6 - 1, n2) == 3)) {
                this.regions[--n6][n2] = this.currentRegion;
                n3 = n6;
            }
            int n7 = n;
            while (n7 < this.map.width - 1 && this.regions[n7 + 1][n2] != this.currentRegion && (this.map.getCellClass(n7 + 1, n2) == 1 || this.map.getCellClass(n7 + 1, n2) == 0 || this.map.getCellClass(n7 + 1, n2) == 3)) {
                this.regions[++n7][n2] = this.currentRegion;
                n4 = n7;
            }
            int n8 = -1;
            // For the row above (i = -1) and below (i = 1), each stretch of fillable cells beside
            // the run gets one recursive call at its leftmost cell; n8 holds that column, -1 while
            // no stretch is open. Run columns 2 to 6 with fillable cells 2, 3 and 5 above gives
            // calls at 2 and 5.
            for (int i = -1; i <= 1; i += 2) {
                for (int j = n3; j <= n4; ++j) {
                    // The bounds test keeps the first and last map rows from reading outside the
                    // grid.
                    if (n2 + i <= this.map.height - 1 && n2 + i >= 0) {
                        if (this.regions[j][n2 + i] != this.currentRegion && (this.map.getCellClass(j, n2 + i) == 1 || this.map.getCellClass(j, n2 + i) == 0 || this.map.getCellClass(j, n2 + i) == 3)) {
                            if (n8 == -1) {
                                n8 = j;
                            }
                        }
                        else if (n8 >= 0) {
                            this.floodRegion(n8, n2 + i);
                            n8 = -1;
                        }
                    }
                }
                // A stretch still open at the end of the run is filled here, and n8 is cleared
                // before the other row.
                if (n8 >= 0) {
                    this.floodRegion(n8, n2 + i);
                }
                n8 = -1;
            }
        }
    }
    
    /**
     * Converts tile coordinates to the tile's centre pixel and stores a node there only if the
     * tile is inside the map, class 0 or 1, and holds no node yet; the return value tells
     * refreshNodes whether to count it.
     */
    private boolean addNode(final int n, final int n2) {
        final int n3 = n * Game.tileWidth + Game.tileWidth / 2;
        final int n4 = n2 * Game.tileWidth + Game.tileWidth / 2;
        final NodeManager nodeManager = this;
        boolean b = false;
        final int n5 = n3 / Game.tileWidth;
        final int n6 = n4 / Game.tileWidth;
        if (n5 >= 0 && n5 < nodeManager.mapWidth && n6 >= 0 && n6 < nodeManager.mapHeight && (nodeManager.map.getCellClass(n5, n6) == 0 || nodeManager.map.getCellClass(n5, n6) == 1) && nodeManager.flags[n5][n6] >= 0) {
            nodeManager.nodes.addElement(new Node(n3, n4));
            // -1 marks the tile so a later call for the same tile is refused.
            nodeManager.flags[n5][n6] = -1;
            b = true;
        }
        return b;
    }
    
    /**
     * Pixel distance as Util.sqrt of dx squared plus dy squared; used both as edge weight and as
     * the A* estimate.
     */
    public static int distance(final int n, final int n2, final int n3, final int n4) {
        return Util.sqrt((n3 - n) * (n3 - n) + (n4 - n2) * (n4 - n2));
    }
    
    /**
     * The edge is marked visited when the first node is; findPath always passes its temporary
     * nodes first, which tags their edges for removal after the search.
     */
    private void connectNodes(final Node node, final Node node2) {
        if (this.hasClearLine(node.posX, node.posY, node2.posX, node2.posY, true)) {
            final int distance = distance(node.posX, node.posY, node2.posX, node2.posY);
            final Edge edge = new Edge(node, node2, distance);
            if (node.visited) {
                edge.visited = true;
            }
            node.addEdge(edge);
            node2.addEdge(edge);
            this.edges.addElement(edge);
        }
    }
    
    /**
     * Samples the segment at n6 + 1 evenly spaced points, both ends included, about ten per tile
     * along the longer axis: a span of two tiles gives n6 = 21 and 22 samples. b is passed on to
     * canMoveThrough, and a blocked sample sets i to n6 to leave the loop.
     */
    public final boolean hasClearLine(final int n, final int n2, final int n3, final int n4, final boolean b) {
        boolean b2 = true;
        final int max = Math.max(Math.abs(n - n3), Math.abs(n2 - n4));
        // The + 1 keeps n6 at least 1, so a zero-length segment divides by one and tests its one
        // point twice.
        final int n6 = max * 10 / Game.tileWidth + 1;
        int i = 0;
        while (i <= n6) {
            final int n7 = n + (n3 - n) * i / n6;
            final int n8 = n2 + (n4 - n2) * i / n6;
            if (!this.map.canMoveThrough(n7, n8, b, false)) {
                b2 = false;
                i = n6;
            }
            ++i;
        }
        return b2;
    }
    
    // A* search over the node graph; start and target are added as temporary nodes.
    public final Path2D findPath(final GameObject gameObject, final int n, int n2) {
        final NodeManager nodeManager = this;
        boolean b = false;
        // If Game.map reports the mover's spot as not passable it is moved first, and the position
        // is read after that.
        if (!Game.map.canMoveThrough(gameObject.posX, gameObject.posY, false, false)) {
            gameObject.moveToFreeSpace();
        }
        final int posX = gameObject.posX;
        final int posY = gameObject.posY;
        int n3 = n2;
        int n4 = n;
        final int n5 = posX;
        int n6 = posY;
        boolean b2 = false;
        Node node = null;
        final Path2D path2D = new Path2D();
        // Only the target x is clamped, into 8 to width*tileWidth - 9 pixels; the target y is used
        // as given.
        n4 = Math.max(Math.min(n4, Game.map.width * Game.tileWidth - 1 - 8), 8);
        // With a clear straight line the graph is skipped and the path is just the two end points.
        if (!nodeManager.hasClearLine(posX, posY, n4, n3, true)) {
            final Node node2 = new Node(n5, n6);
            node2.visited = true;
            nodeManager.nodes.addElement(node2);
            // size() - 1 leaves out the node just added, so it is never linked to itself.
            for (int i = 0; i < nodeManager.nodes.size() - 1; ++i) {
                nodeManager.connectNodes(node2, (Node)nodeManager.nodes.elementAt(i));
            }
            node = new Node(n4, n3);
            node.visited = true;
            nodeManager.nodes.addElement(node);
            for (int j = 0; j < nodeManager.nodes.size() - 1; ++j) {
                nodeManager.connectNodes(node, (Node)nodeManager.nodes.elementAt(j));
            }
            nodeManager.openList = new Vector();
            nodeManager.closedList = new Vector();
            // score is the distance travelled from the start, depth the straight-line estimate to
            // the target, and cost their sum, which orders the open list.
            node2.score = 0;
            node2.depth = distance(node2.posX, node2.posY, node.posX, node.posY);
            node2.cost = node2.score + node2.depth;
            insertSorted(nodeManager.openList, node2);
            while (!b2) {
                // The open list is sorted, so element 0 is the cheapest node.
                final Node node4 = (Node)nodeManager.openList.elementAt(0);
                nodeManager.openList.removeElement(node4);
                nodeManager.closedList.addElement(node4);
                int k = 0;
                while (k < node4.edges.size()) {
                    final Edge edge = (Edge)node4.edges.elementAt(k);
                    Node node5;
                    // Edges are undirected: the neighbour is whichever end is not the current
                    // node.
                    if ((node5 = edge.from) == node4) {
                        node5 = edge.to;
                    }
                    if (!nodeManager.closedList.contains(node5)) {
                        final int weight = edge.weight;
                        // A node entering the open list for the first time gets fresh values, so
                        // numbers left from an earlier search never matter.
                        if (!nodeManager.openList.contains(node5)) {
                            node5.parentEdge = edge;
                            node5.score = node4.score + weight;
                            node5.depth = distance(node5.posX, node5.posY, node.posX, node.posY);
                            node5.cost = node5.score + node5.depth;
                            insertSorted(nodeManager.openList, node5);
                        }
                        else {
                            // A shorter route to an open node replaces its parent and score; it is
                            // removed and reinserted to keep the list sorted.
                            if (node5.score > node4.score + weight) {
                                node5.parentEdge = edge;
                                node5.score = node4.score + weight;
                                node5.depth = distance(node5.posX, node5.posY, node.posX, node.posY);
                                node5.cost = node5.score + node5.depth;
                                nodeManager.openList.removeElement(node5);
                                insertSorted(nodeManager.openList, node5);
                            }
                        }
                    }
                    ++k;
                }
                // The search ends when the open list runs out or the target itself was expanded;
                // only the latter sets b, so an unreachable target leaves path2D empty.
                if (nodeManager.openList.size() == 0) {
                    b2 = true;
                }
                if (node4 == node) {
                    b2 = true;
                    b = true;
                }
            }
            // appendPath follows parent edges back from the target, yet emits the points from
            // start to target.
            if (b == true) {
                nodeManager.appendPath(path2D, node2, node);
            }
            // Drop the edges that belong to the temporary start and target nodes.
            for (int l = 0; l < nodeManager.edges.size(); ++l) {
                final Edge edge2 = (Edge)nodeManager.edges.elementAt(l);
                if (edge2.visited) {
                    nodeManager.edges.removeElementAt(l);
                    --l;
                }
            }
            for (int n8 = 0; n8 < nodeManager.nodes.size(); ++n8) {
                final Node node6 = (Node)nodeManager.nodes.elementAt(n8);
                if (node6.blocked) {
                    node6.removeBlockedEdges();
                }
            }
            // Removing the temporary nodes leaves the nodes list as it was before the call.
            nodeManager.nodes.removeElement(node2);
            nodeManager.nodes.removeElement(node);
        }
        else {
            path2D.addPoint(posX, posY);
            path2D.addPoint(n4, n3);
        }
        // Both branches pass through repairPath; an empty path has lastIndex -1 and is left
        // unchanged.
        nodeManager.repairPath(path2D);
        return path2D;
    }
    
    // Inserts detour points around obstacles that block a path segment.
    private void repairPath(final Path2D path2D) {
        int n = 0;
        while (n < path2D.lastIndex) {
            final Vector2D vector2D = (Vector2D)path2D.points.elementAt(n);
            final Vector2D vector2D2 = (Vector2D)path2D.points.elementAt(n + 1);
            final int x = vector2D.x;
            final int y = vector2D.y;
            final int x2 = vector2D2.x;
            final int y2 = vector2D2.y;
            final int max = Math.max(Math.abs(x - x2), Math.abs(y - y2));
            // About ten samples per tile along the longer axis, end point excluded; a segment
            // shorter than a tenth of a tile gets n3 = 0, so the loop is skipped and nothing
            // divides by zero.
            final int n3 = max * 10 / Game.tileWidth;
            int n4 = 0;
            while (n4 < n3) {
                final int n5 = x + (x2 - x) * n4 / n3;
                final int n6 = y + (y2 - y) * n4 / n3;
                // Here canMoveThrough gets its last flag true, which hasClearLine never passes.
                if (!this.map.canMoveThrough(n5, n6, false, true)) {
                    // The sample before the blocked one becomes the entry point of the detour.
                    final int n7 = x + (x2 - x) * (n4 - 1) / n3;
                    final int n8 = y + (y2 - y) * (n4 - 1) / n3;
                    ++n4;
                    int n9 = x + (x2 - x) * n4 / n3;
                    int n10 = y + (y2 - y) * n4 / n3;
                    // Steps on until a sample is passable again; one step past that gives the exit
                    // point n11, n12.
                    while (!this.map.canMoveThrough(n9, n10, false, true)) {
                        n9 = x + (x2 - x) * n4 / n3;
                        n10 = y + (y2 - y) * n4 / n3;
                        ++n4;
                    }
                    final int n11 = x + (x2 - x) * (n4 + 1) / n3;
                    final int n12 = y + (y2 - y) * (n4 + 1) / n3;
                    // Tile of the midpoint between entry and exit; dividing the pixel sum by
                    // 2*tileWidth halves and converts at once. With tileWidth 16, entry x 40 and
                    // exit x 88 give (40 + 88) / 32 = 4.
                    final int n13 = (n7 + n11) / (2 * Game.tileWidth);
                    final int n14 = (n8 + n12) / (2 * Game.tileWidth);
                    // From that tile the scans find the nearest passable tile centre to the left
                    // (i), right (j), above (k) and below (n15), along its row and column only, so
                    // the blocked span is columns i+1 to j-1 and rows k+1 to n15-1.
                    int i = n13;
                    while (!this.map.canMoveThrough(i * Game.tileWidth + Game.tileWidth / 2, n14 * Game.tileWidth + Game.tileWidth / 2, false, true)) {
                        --i;
                    }
                    int j = n13;
                    while (!this.map.canMoveThrough(j * Game.tileWidth + Game.tileWidth / 2, n14 * Game.tileWidth + Game.tileWidth / 2, false, true)) {
                        ++j;
                    }
                    int k = n14;
                    while (!this.map.canMoveThrough(n13 * Game.tileWidth + Game.tileWidth / 2, k * Game.tileWidth + Game.tileWidth / 2, false, true)) {
                        --k;
                    }
                    int n15 = n14;
                    while (!this.map.canMoveThrough(n13 * Game.tileWidth + Game.tileWidth / 2, n15 * Game.tileWidth + Game.tileWidth / 2, false, true)) {
                        ++n15;
                    }
                    // Corners of the blocking area, clockwise from the top left.
                    final Vector2D[] array = new Vector2D[4];
                    final int[] array2 = new int[4];
                    final int[] array3 = new int[4];
                    int n16 = 0;
                    int n17 = 0;
                    // Each corner sits outside that span by a tenth of a tile, plus 8 pixels
                    // horizontally.
                    array[0] = new Vector2D((i + 1) * Game.tileWidth - Game.tileWidth / 10 - 8, (k + 1) * Game.tileWidth - Game.tileWidth / 10);
                    array[1] = new Vector2D(j * Game.tileWidth + Game.tileWidth / 10 + 8, (k + 1) * Game.tileWidth - Game.tileWidth / 10);
                    array[2] = new Vector2D(j * Game.tileWidth + Game.tileWidth / 10 + 8, n15 * Game.tileWidth + Game.tileWidth / 10);
                    array[3] = new Vector2D((i + 1) * Game.tileWidth - Game.tileWidth / 10 - 8, n15 * Game.tileWidth + Game.tileWidth / 10);
                    // array2 collects corners visible from the entry point and array3 those
                    // visible from the exit, with n16 and n17 as their counts.
                    for (int l = 0; l < 4; ++l) {
                        if (this.hasClearLine(n7, n8, array[l].x, array[l].y, false)) {
                            array2[n16] = l;
                            ++n16;
                        }
                        if (this.hasClearLine(n11, n12, array[l].x, array[l].y, false)) {
                            array3[n17] = l;
                            ++n17;
                        }
                    }
                    // Removes the nearest visible corner until two remain, so each list keeps its
                    // two farthest corners.
                    while (n16 > 2) {
                        int n18 = -1;
                        int n19 = 99999;
                        for (int n20 = 0; n20 < n16; ++n20) {
                            final int dist;
                            if ((dist = distance(n7, n8, array[array2[n20]].x, array[array2[n20]].y)) < n19) {
                                n18 = n20;
                                n19 = dist;
                            }
                        }
                        for (int n21 = n18; n21 < n16 - 1; ++n21) {
                            array2[n21] = array2[n21 + 1];
                        }
                        --n16;
                    }
                    while (n17 > 2) {
                        int n22 = -1;
                        int n23 = 99999;
                        for (int n24 = 0; n24 < n17; ++n24) {
                            final int dist2;
                            if ((dist2 = distance(n11, n12, array[array3[n24]].x, array[array3[n24]].y)) < n23) {
                                n22 = n24;
                                n23 = dist2;
                            }
                        }
                        for (int n25 = n22; n25 < n17 - 1; ++n25) {
                            array3[n25] = array3[n25 + 1];
                        }
                        --n17;
                    }
                    // For each corner seen from the entry: if the exit sees it too, entry, corner,
                    // exit is taken at once; otherwise the route goes one corner further round the
                    // box, away from the other entry corner, and if the exit sees that one the
                    // four-point route is kept when it is the shortest so far.
                    int n26 = 1;
                    int n27 = 9999999;
                    Vector2D[] array4 = new Vector2D[0];
                    for (int n28 = 0; n28 < 2; ++n28) {
                        final int n29 = array2[n28];
                        if (array3[0] == n29 || array3[1] == n29) {
                            array4 = new Vector2D[] { new Vector2D(n7, n8), new Vector2D(array[n29].x, array[n29].y), new Vector2D(n11, n12) };
                            n28 = 2;
                        }
                        else {
                            // n26 is -1 when the next index is the other entry corner, so the step
                            // goes the other way; adding 4 keeps the index non-negative.
                            final int n30 = (n29 + 1) % 4;
                            final int n31 = array2[1 - n28];
                            if (n30 != n31) {
                                n26 = 1;
                            }
                            else {
                                n26 = -1;
                            }
                            final int n32 = (n29 + 4 + n26) % 4;
                            final int n33 = distance(n7, n8, array[n29].x, array[n29].y) + distance(array[n29].x, array[n29].y, array[n32].x, array[n32].y);
                            if (array3[0] == n32 || array3[1] == n32) {
                                final int n34 = n33 + distance(array[n32].x, array[n32].y, n11, n12);
                                if (n34 < n27) {
                                    n27 = n34;
                                    array4 = new Vector2D[] { new Vector2D(n7, n8), new Vector2D(array[n29].x, array[n29].y), new Vector2D(array[n32].x, array[n32].y), new Vector2D(n11, n12) };
                                }
                            }
                        }
                    }
                    // The detour includes the entry and exit points and goes in right after point
                    // n; if no route was found array4 is empty and the path stays as it was.
                    final int length = array4.length;
                    for (int n35 = 0; n35 < length; ++n35) {
                        path2D.points.insertElementAt(array4[n35], n + n35 + 1);
                        ++path2D.lastIndex;
                    }
                    // Moving n past the inserted points makes a later blockage on the same
                    // original segment insert after this detour, and the final ++n lands on the
                    // segment's original end point, so the detour's own segments are not sampled.
                    n += length;
                }
                ++n4;
            }
            ++n;
        }
    }
    
    /**
     * Recurses from node2 back through parent edges to the start node and adds points on the way
     * out, so the start comes first; the depth equals the number of nodes on the route, and each
     * of them except the start needs a parentEdge.
     */
    private void appendPath(final Path2D path2D, final Node node, final Node node2) {
        if (node2 != node) {
            final Edge parentEdge;
            // The parent is whichever end of the parent edge is not node2.
            if ((parentEdge = node2.parentEdge).from != node2) {
                this.appendPath(path2D, node, parentEdge.from);
            }
            else {
                this.appendPath(path2D, node, parentEdge.to);
            }
        }
        path2D.addPoint(node2.posX, node2.posY);
    }
    
    /**
     * Uses vector2D.x and vector2D.y as two tile columns and n as a pixel y, trying nodes two rows
     * above and one row below n's row. Columns 3 and 5 with n in row 10 try (3,8), (5,11), (5,8)
     * and (3,11); the last two are skipped when both columns are equal.
     */
    public final void refreshNodes(final Vector2D vector2D, final int n) {
        int n2 = 0;
        if (this.addNode(vector2D.x, n / Game.tileWidth - 2)) {
            ++n2;
        }
        if (this.addNode(vector2D.y, n / Game.tileWidth + 1)) {
            ++n2;
        }
        if (vector2D.x != vector2D.y) {
            if (this.addNode(vector2D.y, n / Game.tileWidth - 2)) {
                ++n2;
            }
            if (this.addNode(vector2D.x, n / Game.tileWidth + 1)) {
                ++n2;
            }
        }
        // Added nodes sit at the end of nodes; each is linked to every node before it, including
        // earlier new ones, so each new pair is tried once.
        for (int i = 0; i < n2; ++i) {
            final Node node = (Node)this.nodes.elementAt(this.nodes.size() - n2 + i);
            for (int j = 0; j < this.nodes.size() - n2 + i; ++j) {
                this.connectNodes(node, (Node)this.nodes.elementAt(j));
            }
        }
        // Region ids are recomputed from scratch after nodes change.
        this.labelRegions();
    }
    
    /**
     * Inserts before the first element whose cost is not lower, so a new node goes ahead of equal
     * costs: costs 3, 5, 5, 9 and a new 5 give index 1. The loop runs on after inserting, and b
     * stops a second insert.
     */
    private static void insertSorted(final Vector vector, final Node node) {
        boolean b = false;
        for (int i = 0; i < vector.size(); ++i) {
            final Node node2 = (Node)vector.elementAt(i);
            if (node.cost <= node2.cost && !b) {
                vector.insertElementAt(node, i);
                b = true;
            }
        }
        if (!b) {
            vector.addElement(node);
        }
    }
}
