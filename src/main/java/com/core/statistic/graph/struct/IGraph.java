/*
 * Query-only view of a graph: vertices, edges, neighbours of a vertex, and edge cost.
 */
package com.core.statistic.graph.struct;

import java.util.Collection;

/**
 * 图接口
 *
 */
public interface IGraph {

    Collection<Vertex> vertices();

    Collection<Edge> edges();

    Collection<Vertex> adjacentVertices(Vertex from);

    int edgeCost(Vertex from, Vertex to);
}
