/*
 * Finds a least-cost route between two vertices using Dijkstra's method. shortestPath queues one
 * node per vertex (the start at cost zero), repeatedly moves the cheapest node into a known map
 * and lets replace lower the costs of its still-queued out-neighbours. makePath then follows the
 * stored predecessor links back from the target.
 */
package com.core.statistic.graph.DJKGraph;

import com.core.statistic.graph.Graph.Graph;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Path;
import com.core.statistic.graph.struct.Vertex;
import com.core.statistic.graph.struct.VertexNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class DJKGraph extends Graph
{
    public DJKGraph(Collection<Vertex> v, Collection<Edge> e) {
        super(v, e);
    }

    public Path shortestPath(Vertex a,Vertex b)
    {
        if(!isValid(a) || !isValid(b))
        {
            throw new IllegalArgumentException();
        }
        Map<Vertex, VertexNode> known = new HashMap<Vertex, VertexNode>();

        PriorityQueue<VertexNode> heap = makeHeap(a);

        while(!heap.isEmpty())
        {
            VertexNode cur = heap.poll();
            known.put(cur.getVertex(), cur);
            // replace hands back a rebuilt queue, so it must be reassigned; polled nodes are no
            // longer queued and keep their final cost.
            heap = replace(heap,cur);
        }
        return makePath(known,a,b);
    }
    private Path makePath(Map<Vertex, VertexNode> known, Vertex a, Vertex b)
    {
        List<Vertex> output = new LinkedList<Vertex>();
        int cost = known.get(b).getCost();
        Vertex previous = b;
        while(previous != null)
        {
            output.add(0, previous);
            previous = known.get(previous).getPath();
        }
        // If the predecessor chain from b never reaches a, b was not reachable and null is
        // returned.
        if(!output.contains(a))
        {
            return null;
        }
        return new Path(output,cost);
    }
    private PriorityQueue<VertexNode> makeHeap(Vertex a)
    {
        PriorityQueue<VertexNode> heap = new PriorityQueue<VertexNode>();
        for(Vertex v : graph.keySet())
        {
            if(!v.equals(a))
            {
                VertexNode node = new VertexNode(v);
                heap.add(node);
            }
        }
        heap.add(new VertexNode(a,null,0));
        return heap;
    }
    private PriorityQueue<VertexNode> replace(PriorityQueue<VertexNode> heap, VertexNode a)
    {
        for(Edge edge : graph.get(a.getVertex()))
        {
            // Each edge drains the queue into a fresh one so a lowered cost is re-sorted, since a
            // PriorityQueue does not reorder an element changed in place. Example: a at cost 2
            // with weight-3 edge to c sets c to cost 5 via a when 5 is lower.
            PriorityQueue<VertexNode> holder = new PriorityQueue<VertexNode>();
            while(!heap.isEmpty())
            {
                VertexNode node = heap.poll();
                if(node.getVertex().equals(edge.getDestination()))
                {
                    if((a.getCost() + edge.getWeight().getValue()) < node.getCost())
                    {
                        node.setPath(edge.getSource(), a.getCost() + edge.getWeight().getValue());
                    }
                }
                holder.add(node);
            }
            heap = holder;
        }
        return heap;
    }
}
