/*
 * A directed edge joining two non-null vertices with a replaceable weight. Equality and hashing
 * combine both endpoints with the weight. Ordering is by weight value, then source, then
 * destination, so edges can be kept in hash sets and sorted collections.
 */
package com.core.statistic.graph.struct;

/**
 * 边为有向边
 */
//<from,to,w>
public class Edge implements Comparable<Edge>{
    private final Vertex from;
    private final Vertex to;
    /**
     * The weight is the only mutable field, and changing it through setW changes hashCode, so an
     * edge must not be re-weighted while it sits in a hash-based collection.
     */
    private AbstractWeight w;

    public Edge(Vertex from, Vertex to, AbstractWeight w) {
        if(from==null||to==null){
            throw new IllegalArgumentException("null");
        }
        this.from = from;
        this.to = to;
        this.w=w;
    }
    public Vertex getSource() {
        return from;
    }
    public Vertex getDestination() {
        return to;
    }
    public AbstractWeight getWeight() {
        return w;
    }

    public void setW(AbstractWeight w) {
        this.w = w;
    }

    @Override
    public String toString() {
        return "<" + from + ", " + to + ", "+w.getValue()+">";
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((from == null) ? 0 : from.hashCode());
        result = prime * result + ((to == null) ? 0 : to.hashCode());
        // Combined as ((31 + hash(from)) * 31 + hash(to)) * 31 + hash(w), with int overflow
        // wrapping.
        result = prime * result + w.hashCode();
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Edge other = (Edge) obj;
        if (from == null) {
            if (other.from != null)
                return false;
        } else if (!from.equals(other.from))
            return false;
        if (to == null) {
            if (other.to != null)
                return false;
        } else if (!to.equals(other.to))
            return false;
        // Weights are compared by reference, so edges built with separate weight objects of equal
        // value are not equal.
        if (w != other.w)
            return false;
        return true;
    }

    @Override
    public int compareTo(Edge edge) {
        if(edge==null){
            throw new IllegalArgumentException();
        }

        // Equal edges give 0. Others are ordered by weight value, then by source and destination.
        if(this.hashCode()==edge.hashCode()&&this.equals(edge)){
            return 0;
        }else {
            // E.g. weight 3 against weight 5 gives a negative result; only equal values fall
            // through to comparing the source, then the destination.
            int c = Integer.compare(this.w.getValue(), edge.getWeight().getValue());
            if (c == 0)
                c = from.compareTo(edge.from);
            return c != 0 ? c : to.compareTo(edge.to);
        }

    }
}
