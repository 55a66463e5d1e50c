/*
 * Equality, hashing and ordering all use only the label string, so a Vertex works as a HashMap key
 * and as a TreeSet element.
 */
package com.core.statistic.graph.struct;

/**
 * 图的顶点，以 label 区分。new Vertex(12) 与 new Vertex("12") 是同一个点，
 * 所以用户 id 可由 Integer.valueOf(getLabel()) 取回。
 * 按 label 的字符串顺序排序（TreeSet 中使用）。
 */
public class Vertex implements Comparable<Vertex> {
    private final String label;

    public Vertex(String label) {
        this.label = label;
    }

    public Vertex(int id) {
        this(String.valueOf(id));
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class check means a subclass instance never equals a plain Vertex.
        if (obj == null || getClass() != obj.getClass())
            return false;
        return label.equals(((Vertex) obj).label);
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public int compareTo(Vertex vertex) {
        if (vertex == null) {
            throw new IllegalArgumentException();
        }
        // This is string order, not numeric order: "10" sorts before "9".
        return label.compareTo(vertex.label);
    }

    @Override
    public String toString() {
        return label;
    }
}
