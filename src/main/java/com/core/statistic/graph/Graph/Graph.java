package com.core.statistic.graph.Graph;

import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.IGraph;
import com.core.statistic.graph.struct.Vertex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base of the path-search graphs (AntGraph, DJKGraph): graph maps each vertex to its outgoing
 * edges, the same forward table PRGraph and TRGraph keep, without their incoming tables.
 */
public abstract class Graph implements IGraph
{
    protected final Map<Vertex, Set<Edge>> graph = new HashMap<Vertex, Set<Edge>>();

    /**
     * If either collection is null the graph starts empty. Edges are added after all vertices, so
     * an edge whose endpoint is not in v is dropped, as is an edge with a negative weight. A second
     * edge between the same two vertices only replaces the stored edge's weight.
     */
    public Graph(final Collection<Vertex> v, final Collection<Edge> e)
    {
        if((v != null) && (e != null))
        {
            for(Vertex vertex : v)
            {
                graph.put(vertex, new HashSet<Edge>());
            }
            for(Edge edge : e)
            {
                addEdge(edge);
            }
        }
    }

    private void addEdge(final Edge edge)
    {
        if((edge == null) || (edge.getWeight().getValue() < 0))
        {
            return;
        }
        if(!isValid(edge.getSource()) || !isValid(edge.getDestination()))
        {
            return;
        }
        Set<Edge> check = graph.get(edge.getSource());
        for(Edge knownEdge : check)
        {
            if(knownEdge.getDestination().equals(edge.getDestination()))
            {
                knownEdge.setW(edge.getWeight());
                return;
            }
        }
        check.add(edge);
    }

    /**
     * A live view of the vertex set.
     */
    @Override
    public Collection<Vertex> vertices()
    {
        return graph.keySet();
    }

    /**
     * Every edge, in Edge's natural order.
     */
    @Override
    public Collection<Edge> edges()
    {
        Collection<Edge> output = new TreeSet<Edge>();
        for(Set<Edge> temp : graph.values())
        {
            output.addAll(temp);
        }
        return output;
    }

    /**
     * Destinations of v's outgoing edges, sorted by label. Throws if v is null or not in the graph.
     */
    @Override
    public Collection<Vertex> adjacentVertices(Vertex v)
    {
        if(!isValid(v))
        {
            throw new IllegalArgumentException();
        }
        Collection<Vertex> adjacents = new TreeSet<Vertex>();
        for(Edge edge : graph.get(v))
        {
            adjacents.add(edge.getDestination());
        }
        return adjacents;
    }

    /**
     * Weight of the edge from a to b, or -1 when there is none. Throws if either vertex is null or
     * not in the graph.
     */
    @Override
    public int edgeCost(Vertex a, Vertex b)
    {
        if(!isValid(a) || !isValid(b))
        {
            throw new IllegalArgumentException();
        }
        for(Edge edge : graph.get(a))
        {
            if(edge.getDestination().equals(b))
            {
                return edge.getWeight().getValue();
            }
        }
        return -1;
    }

    protected boolean isValid(Vertex v)
    {
        return ((v != null) && (graph.keySet().contains(v)));
    }
}
