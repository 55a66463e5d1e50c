/*
 * Pairs a vertex with its rank so PageRank results can be sorted; ordering depends on rank alone.
 */
package com.core.statistic.graph.PRGraph;

import com.core.statistic.graph.struct.Vertex;

public class VertexDouble implements Comparable<VertexDouble>
{
    private final Vertex vertex;
    private double rank;
    public Vertex getVertex()
    {
        return vertex;
    }
    public double getRank()
    {
        return rank;
    }
    public void setRank(double rank)
    {
        this.rank = rank;
    }

    public VertexDouble(final Vertex vertex, final double rank)
    {
        this.vertex = vertex;
        this.rank = rank;
    }
    @Override
    public int compareTo(VertexDouble node)
    {
        if(node == null)
        {
            throw new IllegalArgumentException();
        }
        // Equal ranks compare as 0 regardless of vertex, so sorting leaves tied vertices in their
        // input order.
        return (rank == node.rank) ? 0 : ((rank < node.rank)? -1 : 1);
    }
    @Override
    public String toString()
    {
        return "{vertex:" 
               + vertex.toString() + " rank:" + rank +"}";
    }
}
