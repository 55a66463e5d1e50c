package com.core.statistic.graph.PRGraph;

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
 * graph maps each vertex to its outgoing edges and graphIn maps it to its incoming ones. Every add
 * keeps both key sets identical, and each newly added edge object sits in both maps.
 */
public class PRGraph implements IGraph
{
    /* The data representing the graph. */
    protected final Map<Vertex, Set<Edge>> graph;
    protected final Map<Vertex, Set<Edge>> graphIn;

    /**
     * Creates a new graph
     *
     * @param v A <tt>Collection</tt> of <tt>Vertex</tt> objects that represent the
     * vertices of the graph.
     *
     * @param e A <tt>Collection</tt> of <tt>Edge</tt> objects that represent the
     * edges of the graph.
     *
     */
    public PRGraph(final Collection<Vertex> v, final Collection<Edge> e)
    {
        graph = new HashMap<Vertex, Set<Edge>>();
        graphIn = new HashMap<Vertex, Set<Edge>>();
        // If either collection is null, both are ignored and the graph starts empty.
        if((v != null) && (e != null))
        {
            for(Vertex vertex : v)
            {
                graph.put(vertex, new HashSet<Edge>());
                graphIn.put(vertex,new HashSet<Edge>());
            }
            this.AddEdges(e);
        }
    }
    /**
     * An existing vertex is left as it is, so its edges are not wiped.
     */
    public void AddVertex(final Vertex vertex)
    {
        if((vertex != null) && (isValid(vertex) == false))
        {
            graph.put(vertex, new HashSet<Edge>());
            graphIn.put(vertex,new HashSet<Edge>());
        }
    }
    public void AddVertexs(final Collection<Vertex> vertices)
    {
        if(vertices != null)
        {
            for(Vertex vertex : vertices)
            {
                if(isValid(vertex) == false)
                {
                    graph.put(vertex, new HashSet<Edge>());
                    graphIn.put(vertex,new HashSet<Edge>());
                }
            }
        }
    }
    /**
     * Edges with a negative weight, or with an endpoint not already in the graph, are dropped
     * silently. There is at most one edge per source and destination: a repeat only replaces the
     * stored edge's weight, in both maps.
     */
    public void AddEdge(final Edge edge)
    {
        if((edge != null) && (edge.getWeight().getValue() >= 0))
        {
            if(this.isValid(edge.getSource()) && this.isValid(edge.getDestination()))
            {
                boolean bAdd = true;
                Set<Edge> check = graph.get(edge.getSource());
                for(Edge knownEdge : check)
                {
                    if(knownEdge.getDestination().equals(edge.getDestination()))
                    {
                        bAdd = false;
                        if(knownEdge.getWeight() != edge.getWeight())
                            knownEdge.setW(edge.getWeight());
                    }
                }
                if(bAdd)
                {
                    check.add(edge);
                    graph.put(edge.getSource(), check);
                }

                bAdd = true;
                Set<Edge> checkIn = graphIn.get(edge.getDestination());
                for(Edge knownEdge : checkIn)
                {
                    if(knownEdge.getSource().equals(edge.getSource()))
                    {
                        bAdd = false;
                        if(knownEdge.getWeight() != edge.getWeight())
                            knownEdge.setW(edge.getWeight());
                    }
                }
                if(bAdd)
                {
                    checkIn.add(edge);
                    graphIn.put(edge.getDestination(), checkIn);
                }
            }
        }
    }
    /**
     * Negative weights are filtered here as well as in AddEdge.
     */
    public void AddEdges(final Collection<Edge> edges)
    {
        if(edges != null)
        {
            for(Edge edge : edges)
            {
                if(edge.getWeight().getValue() >= 0)
                {
                    this.AddEdge(edge);
                }
            }
        }
    }
    /**
     * This will return a <tt>Collection</tt> of <tt>Vertex</tt> objects, a
     * representation of all the vertices in the graph.
     *
     * @return <tt>Collection</tt> of <tt>Vertex</tt> objects, a representation
     * of all the vertices in the graph.
     *
     * @see #edges()
     */
    @Override
    public Collection<Vertex> vertices()
    {
        // keySet is a live view of the map, not a copy, so removing through it would leave graphIn
        // out of step.
        return graph.keySet();
    }

    /**
     * This will return a <tt>Collection</tt> of <tt>Edge</tt> objects, a
     * representation of all the edges in the graph.
     *
     * @return Collection <tt>Edge</tt> object, a representation of all the
     * edges in the graph.
     *
     * @see #vertices()
     */
    @Override
    public Collection<Edge> edges()
    {
        // TreeSet uses Edge's natural ordering, and edges that compare as equal are kept only
        // once.
        Collection<Edge> output = new TreeSet<Edge>();

        Set<Edge> temp;

        for(Vertex v : graph.keySet())
        {
            temp = graph.get(v);
            output.addAll(temp);
        }
        return output;
    }

    /**
     * This will provide a <tt>Collection</tt> of <tt>Vertex</tt> objects which
     * represent the vertices that are adjacent to the parameter.
     *
     * @param v A <tt>Vertex</tt> object, the vertex from which to search
     * adjacent vertices from.
     *
     * @return A <tt>Collection</tt> of <tt>Vertex</tt> objects which represent
     * the vertices that are adjacent to the parameter
     *
     * @see #edgeCost(Vertex, Vertex)
     */
    @Override
    public Collection<Vertex> adjacentVertices(Vertex v)
    {
        // if v is null or v does not exist in the graph, throw a IllegalArgumentException
        if(this.vertexExists(v) == false)
        {
            throw new IllegalArgumentException();
        }

        // automatically sort based on Vertex's CompareTo method:
        Collection<Vertex> adjacents = new TreeSet<Vertex>();
        // Only outgoing edges count, so a vertex that merely points to v is not adjacent to it.
        for(Edge edge : graph.get(v))
        {
            adjacents.add(edge.getDestination());
        }
        return adjacents;
    }

    /**
     * Gets the cost associated with traveling from the first parameter to the
     * second parameter
     *
     * @param a A <tt>Vertex</tt> object, the source from which to search
     *
     * @param b A <tt>Vertex</tt> object, the destination to which to search
     *
     * @return An <tt>int</tt> representing the cost of traveling from a to b
     *
     * @see #adjacentVertices(Vertex)
     */
    @Override
    public int edgeCost(Vertex a, Vertex b)
    {
        if((this.vertexExists(a) == false) || (this.vertexExists(b) == false))
        {
            throw new IllegalArgumentException();
        }

        Set<Edge> temp = graph.get(a);

        for(Edge edge : temp)
        {
            if(edge.getDestination().equals(b))
            {
                return(edge.getWeight().getValue());
            }
        }
        // -1 cannot be a real cost because AddEdge rejects negative weights.
        return -1; // no edge was found
    }
    /**
     * Unlike isValid, this throws on null instead of returning false.
     */
    protected boolean vertexExists(Vertex v)
    {
        if(v == null)
        {
            throw new IllegalArgumentException();
        }
        return graph.keySet().contains(v);

    }
    protected boolean isValid(Vertex v)
    {
        return ((v != null) && (graph.keySet().contains(v)));
    }
}
