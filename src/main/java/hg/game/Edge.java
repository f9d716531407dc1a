/*
 * Holds a weighted link from one Node to another, with a visited flag that starts false.
 */
package hg.game;

public class Edge
{
    public Node from;
    public Node to;
    public int weight;
    public boolean visited;

    public Edge(Node nodeA, Node nodeB, int weight)
    {
        super();
        from = nodeA;
        to = nodeB;
        this.weight = weight;
        visited = false;
    }
}
