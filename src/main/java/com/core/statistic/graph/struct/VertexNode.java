/*
 * A mutable per-vertex Dijkstra record; setPath changes predecessor and cost together. Ordering
 * uses cost alone, so nodes for different vertices with equal cost compare as 0.
 */
package com.core.statistic.graph.struct;

/**
 * Dijkstra 的工作节点：顶点、当前最小代价和到达它的前一个顶点。
 * 未到达的点代价为 Integer.MAX_VALUE、前驱为 null。按代价排序（PriorityQueue 中使用）。
 */
public class VertexNode implements Comparable<VertexNode> {
    private final Vertex vertex;
    private Vertex path;
    private int cost;

    public VertexNode(Vertex vertex) {
        this(vertex, null, Integer.MAX_VALUE);
    }

    public VertexNode(Vertex vertex, Vertex path, int cost) {
        this.vertex = vertex;
        this.path = path;
        this.cost = cost;
    }

    public Vertex getVertex() {
        return vertex;
    }

    /**
     * The previous vertex on the cheapest known route, or null.
     */
    public Vertex getPath() {
        return path;
    }

    public int getCost() {
        return cost;
    }

    /**
     * Changing cost while the node sits in a PriorityQueue does not reorder the queue.
     */
    public void setPath(Vertex path, int cost) {
        this.path = path;
        this.cost = cost;
    }

    @Override
    public int compareTo(VertexNode node) {
        if (node == null) {
            throw new IllegalArgumentException();
        }
        // Compares without subtracting, since cost - node.cost can overflow, e.g.
        // Integer.MAX_VALUE minus -1.
        return (cost == node.cost) ? 0 : ((cost < node.cost) ? -1 : 1);
    }

    @Override
    public String toString() {
        return "{vertex:" + vertex + " path:" + path + " cost:" + cost + "}";
    }
}
