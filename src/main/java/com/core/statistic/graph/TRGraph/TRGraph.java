/*
 * Stores a weighted directed graph in four adjacency maps, so that outgoing and incoming edges can
 * be read directly both for the graph and for its reverse. Vertices must be registered first, and
 * each registered vertex gets an empty edge set in all four maps. Edges whose endpoints are not
 * registered are dropped. Each accepted edge is filed in every map, and a repeated
 * source-destination pair is merged into the stored edge by updating its weight. The adjacency,
 * edge-list and edge-cost queries each come in a forward and a reversed form.
 */
package com.core.statistic.graph.TRGraph;

import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.IGraph;
import com.core.statistic.graph.struct.Vertex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TRGraph implements IGraph {
    /**
     * Keyed by source vertex, holding its outgoing edges; its key set is the vertex set that
     * isValid, vertexExists and vertices() consult.
     */
    protected final Map<Vertex, Set<Edge>> graph = new HashMap<Vertex, Set<Edge>>();
    /**反转graph*/
    protected final Map<Vertex, Set<Edge>> graphReverse = new HashMap<Vertex, Set<Edge>>();
    /**以终点为键，存放指向该点的边*/
    protected final Map<Vertex, Set<Edge>> graphIn = new HashMap<Vertex, Set<Edge>>();
    /**
     * Keyed by an original source vertex, holding reversed copies (destination to source) of that
     * vertex's outgoing edges, which makes it the incoming-edge table of the reversed graph.
     */
    protected final Map<Vertex, Set<Edge>> graphInReverse = new HashMap<Vertex, Set<Edge>>();

    /**
     * If either argument is null, nothing is registered and the graph stays empty. Vertices go in
     * before edges because AddEdge skips edges whose endpoints are not yet registered.
     */
    public TRGraph(Collection<Vertex> v, Collection<Edge> e) {
        if (v != null && e != null) {
            for (Vertex vertex : v) {
                graph.put(vertex, new HashSet<Edge>());
                graphIn.put(vertex, new HashSet<Edge>());
                graphReverse.put(vertex, new HashSet<Edge>());
                graphInReverse.put(vertex, new HashSet<Edge>());
            }
            AddEdges(e);
        }
    }

    public void AddVertex(Vertex vertex) {
        // Returning early for a known vertex keeps its existing edge sets instead of replacing
        // them with empty ones.
        if (vertex == null || isValid(vertex)) {
            return;
        }
        graph.put(vertex, new HashSet<Edge>());
        graphIn.put(vertex, new HashSet<Edge>());
        graphReverse.put(vertex, new HashSet<Edge>());
        graphInReverse.put(vertex, new HashSet<Edge>());
    }

    public void AddVertexs(Collection<Vertex> vertices) {
        if (vertices == null) {
            return;
        }
        for (Vertex vertex : vertices) {
            if (isValid(vertex)) {
                continue;
            }
            graph.put(vertex, new HashSet<Edge>());
            graphIn.put(vertex, new HashSet<Edge>());
            graphReverse.put(vertex, new HashSet<Edge>());
            graphInReverse.put(vertex, new HashSet<Edge>());
        }
    }

    public void AddEdge(Edge edge) {
        // Negative weights are rejected, so the -1 returned by edgeCost can only mean that no edge
        // exists.
        if (edge == null || edge.getWeight().getValue() < 0) {
            return;
        }
        if (!isValid(edge.getSource()) || !isValid(edge.getDestination())) {
            return;
        }
        /** 正向邻接表*/
        boolean bAdd = true;
        // A stored edge with the same source and destination counts as a duplicate: the new edge
        // is not added, and the stored edge takes the new weight through setW. The same check is
        // repeated for each of the four tables.
        Set<Edge> check = graph.get(edge.getSource());
        for (Edge knownEdge : check) {
            if (knownEdge.getDestination().equals(edge.getDestination())) {
                bAdd = false;
                if (knownEdge.getWeight() != edge.getWeight()) {
                    knownEdge.setW(edge.getWeight());
                }
            }
        }
        if (bAdd) {
            check.add(edge);
            graph.put(edge.getSource(), check);
        }
        /** 向内邻接表*/
        bAdd = true;
        Set<Edge> checkIn = graphIn.get(edge.getDestination());
        for (Edge knownEdge : checkIn) {
            if (knownEdge.getSource().equals(edge.getSource())) {
                bAdd = false;
                if (knownEdge.getWeight() != edge.getWeight()) {
                    knownEdge.setW(edge.getWeight());
                }
            }
        }
        if (bAdd) {
            checkIn.add(edge);
            graphIn.put(edge.getDestination(), checkIn);
        }
        /** 反向正向邻接表*/
        bAdd = true;
        Set<Edge> checkReverse = graphReverse.get(edge.getDestination());
        for (Edge knownEdge : checkReverse) {
            if (knownEdge.getDestination().equals(edge.getSource())) {
                bAdd = false;
                if (knownEdge.getWeight() != edge.getWeight()) {
                    knownEdge.setW(edge.getWeight());
                }
            }
        }
        if (bAdd) {
            // Each reversed table gets its own new Edge object pointing from destination to
            // source, so each table needs its own duplicate check and weight update.
            checkReverse.add(new Edge(edge.getDestination(), edge.getSource(), edge.getWeight()));
            graphReverse.put(edge.getDestination(), checkReverse);
        }
        /** 反向向内邻接表*/
        bAdd = true;
        Set<Edge> checkInReverse = graphInReverse.get(edge.getSource());
        for (Edge knownEdge : checkInReverse) {
            if (knownEdge.getSource().equals(edge.getDestination())) {
                bAdd = false;
                if (knownEdge.getWeight() != edge.getWeight()) {
                    knownEdge.setW(edge.getWeight());
                }
            }
        }
        if (bAdd) {
            checkInReverse.add(new Edge(edge.getDestination(), edge.getSource(), edge.getWeight()));
            graphInReverse.put(edge.getSource(), checkInReverse);
        }
    }

    public void AddEdges(Collection<Edge> edges) {
        if (edges == null) {
            return;
        }
        for (Edge edge : edges) {
            AddEdge(edge);
        }
    }

    /** 获取所有点*/
    @Override
    public Collection<Vertex> vertices() {
        // Returns the key set of graph itself, so vertices added later show up in it.
        return graph.keySet();
    }

    @Override
    public Collection<Edge> edges() {
        // A TreeSet orders the result by Edge's natural ordering and drops edges that compare
        // equal.
        Collection<Edge> output = new TreeSet<Edge>();
        Set<Edge> temp;
        for (Vertex v : graph.keySet()) {
            temp = graph.get(v);
            output.addAll(temp);
        }

        return output;
    }

    /**
     * Lists the reversed copies, so each original edge u to v appears here as v to u.
     */
    public Collection<Edge> edgesReverse() {
        Collection<Edge> output = new TreeSet<Edge>();
        Set<Edge> temp;
        for (Vertex v : graphReverse.keySet()) {
            temp = graphReverse.get(v);
            output.addAll(temp);
        }

        return output;
    }

    @Override
    public Collection<Vertex> adjacentVertices(Vertex v) {
        if (!vertexExists(v)) {
            throw new IllegalArgumentException();
        }
        // An unknown vertex throws IllegalArgumentException. The neighbours are returned in a new
        // TreeSet sorted by Vertex's natural ordering.
        Collection<Vertex> adjacents = new TreeSet<Vertex>();
        for (Edge edge : graph.get(v)) {
            adjacents.add(edge.getDestination());
        }
        return adjacents;
    }

    public Collection<Vertex> adjacentVerticesReverse(Vertex v) {
        if (!vertexExists(v)) {
            throw new IllegalArgumentException();
        }
        Collection<Vertex> adjacents = new TreeSet<Vertex>();
        // Reversed out-edges point back to original sources, so this returns the vertices that
        // have an edge into v.
        for (Edge edge : graphReverse.get(v)) {
            adjacents.add(edge.getDestination());
        }
        return adjacents;
    }

    @Override
    public int edgeCost(Vertex a, Vertex b) {
        if (!vertexExists(a) || !vertexExists(b)) {
            throw new IllegalArgumentException();
        }
        Set<Edge> temp = graph.get(a);
        for (Edge edge : temp) {
            if (edge.getDestination().equals(b)) {
                return edge.getWeight().getValue();
            }
        }
        return -1;
    }

    public int edgeCostReverse(Vertex a, Vertex b) {
        if (!vertexExists(a) || !vertexExists(b)) {
            throw new IllegalArgumentException();
        }
        // Searches the reversed table, so an original edge x to y of weight 5 makes
        // edgeCostReverse(y, x) return 5.
        Set<Edge> temp = graphReverse.get(a);
        for (Edge edge : temp) {
            if (edge.getDestination().equals(b)) {
                return edge.getWeight().getValue();
            }
        }
        return -1;
    }

    /**
     * Unlike isValid, which returns false for null, this throws on null and finds v by a linear
     * scan with equals rather than a hash lookup.
     */
    protected boolean vertexExists(Vertex v) {
        if (v == null) {
            throw new IllegalArgumentException();
        }

        for (Vertex vertex : graph.keySet())
        {
            if (vertex.equals(v)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isValid(Vertex v) {
        return v != null && graph.keySet().contains(v);
    }
}
