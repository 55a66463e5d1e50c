/*
 * Holds a route's vertex list and summed cost exactly as passed; the list reference is kept, so
 * later changes to that list show through getVertices.
 */
package com.core.statistic.graph.struct;

import java.util.List;

/**
 * 一条路径：从起点到终点依次经过的顶点，以及各边权重之和。
 */
public class Path {
    private final List<Vertex> vertices;
    private final int cost;

    public Path(List<Vertex> vertices, int cost) {
        this.vertices = vertices;
        this.cost = cost;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public int getCost() {
        return cost;
    }

    @Override
    public String toString() {
        return "{vertexs:" + vertices + " cost:" + cost + "}";
    }
}
