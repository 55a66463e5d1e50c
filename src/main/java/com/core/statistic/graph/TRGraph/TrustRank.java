/*
 * Computes two rank vectors over the inherited graph tables by in-place iteration. reversePagerank
 * spreads rank backwards along edges with a uniform jump term and stores the result in
 * rpagerankVDMap. Callers assign integer trust to seed vertices with setTrustRank, which keeps a
 * normalised copy. trustrank then propagates trust forward in proportion to edge weight, jumps
 * only to seeds, and writes trustVDMap. The top-N, sort, print and getter methods only read these
 * maps, so they reflect a computation only after it has run.
 */
package com.core.statistic.graph.TRGraph;

import com.core.statistic.graph.PRGraph.VertexDouble;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Vertex;
import com.dorroro.xyx.utils.LogSelf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrustRank extends TRGraph{
    // 阻尼系数（Damping Coefficient）
    private double damping_factor = 0.85;
    // 最大迭代次数
    private int max_iterations = 100;
    // 确定迭代是否结束的参数
    private double min_delta = 0.00001;

    /**
     * Reverse rank per vertex, written by reversePagerank and read by the reversePR methods and
     * printReverseRank.
     */
    protected final Map<Vertex, Double> rpagerankVDMap = new HashMap<Vertex, Double>();
    /**
     * Raw integer trust per seed as passed to setTrustRank; a seed is not checked against the
     * graph's vertices.
     */
    protected final Map<Vertex, Integer> trustVUMap = new HashMap<Vertex, Integer>();
    /**
     * Seed trust divided by the sum of all raw values, so its entries total 1. It is rebuilt on
     * every change and serves as the jump distribution in trustrank.
     */
    protected final Map<Vertex, Double> trustVCalcMap = new HashMap<Vertex, Double>();
    /**
     * Trust per vertex, produced by trustrank.
     */
    protected final Map<Vertex, Double> trustVDMap = new HashMap<Vertex, Double>();

    public TrustRank(Collection<Vertex> v, Collection<Edge> e) {
        super(v, e);
    }

    public void reversePagerank() {
        Set<Vertex> vertexSet = graphInReverse.keySet();
        double pagerank = 1.0 / vertexSet.size();
        LogSelf.i("init pagerank:" + pagerank);
        int AllSize = vertexSet.size();
        // 计算每个节点平均初始化值
        for (Vertex v : vertexSet) {
            rpagerankVDMap.put(v, pagerank);
        }
        // 随机跳转的概率，其值等于(1 - 阻尼系数)除以节点总数
        double damping_value = (1.0 - damping_factor) / AllSize;
        boolean flag = false;
        int i = 0;
        for (; i < max_iterations; i++) {
            double change = 0;

            for (Vertex v : vertexSet) {
                double rank = 0;

                // These are reversed copies of v's original outgoing edges, each running from an
                // original successor d back to v, and nSize is d's original in-degree. So rank(v)
                // = 0.85 * sum of rank(d)/indeg(d) + 0.15/N; e.g. with N = 4, successors x (rank
                // 0.2, in-degree 2) and y (rank 0.1, in-degree 1) give 0.85 * (0.1 + 0.1) + 0.0375
                // = 0.2075.
                Set<Edge> edgeSet = graphInReverse.get(v);
                for (Edge edge : edgeSet) {
                    int nSize = graphReverse.get(edge.getSource()).size();
                    rank += damping_factor * (rpagerankVDMap.get(edge.getSource()) / nSize);
                }
                rank += damping_value;
                change += Math.abs(rpagerankVDMap.get(v) - rank);
                // Overwriting in place means vertices later in the same sweep already use this new
                // value, not the previous sweep's.
                rpagerankVDMap.put(v, rank);
            }

            // Convergence is judged on the sum of absolute changes over all vertices in one sweep.
            if (change < min_delta) {
                flag = true;
                break;
            }
        }

        if (flag) {
            LogSelf.i("finished in " + i + " iterations!");
        }else {
            LogSelf.i("finished out of " + 100 + " iterations!");
        }
    }

    /** 反向topN*/
    public List<VertexDouble> reversePRTopNum(final int num, final boolean bBigToSmall) {
        ArrayList<VertexDouble> arrayList = new ArrayList<VertexDouble>();
        Iterator iterator = rpagerankVDMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Vertex, Double> entry = (Map.Entry<Vertex, Double>)iterator.next();
            arrayList.add(new VertexDouble(entry.getKey(), entry.getValue()));
        }
        Collections.sort(arrayList, new Comparator<VertexDouble>() {
            @Override
            public int compare(VertexDouble o1, VertexDouble o2) {
                // Negating VertexDouble's compareTo reverses its order, giving largest first when
                // bBigToSmall is true.
                return bBigToSmall ? -1 * o1.compareTo(o2) : o1.compareTo(o2);
            }
        });

        // subList returns a view of the sorted list. It throws IndexOutOfBoundsException when num
        // exceeds the number of ranked vertices, which includes an empty map before
        // reversePagerank has run.
        return arrayList.subList(0, num);
    }

    public ArrayList<VertexDouble> reversePRTopSort(final boolean bBigToSmall) {
        ArrayList<VertexDouble> arrayList = new ArrayList<VertexDouble>();
        Iterator iterator = rpagerankVDMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Vertex, Double> entry = (Map.Entry<Vertex, Double>)iterator.next();
            arrayList.add(new VertexDouble(entry.getKey(), entry.getValue()));
        }
        Collections.sort(arrayList, new Comparator<VertexDouble>() {
            @Override
            public int compare(VertexDouble o1, VertexDouble o2) {
                return bBigToSmall ? -1 * o1.compareTo(o2) : o1.compareTo(o2);
            }
        });

        // Same ordering as reversePRTopNum, but returns the whole list.
        return arrayList;
    }

    public void printReverseRank() {
        // Must follow reversePagerank, since a missing value cannot be unboxed into the total. The
        // total can fall below 1 because vertices with no incoming original edges pass their rank
        // to no one.
        Set<Vertex> vertexSet = graphReverse.keySet();

        double hello = 0;
        for (Vertex v : vertexSet) {
            LogSelf.i("name:" + v.getLabel() + " rank:" + rpagerankVDMap.get(v));
            hello += rpagerankVDMap.get(v);
        }
        LogSelf.i("all:" + hello);
    }

    public void setTrustRank(Vertex vertex, int trust) {
        // Setting the same value again returns without rebuilding the normalised map.
        if (trustVUMap.containsKey(vertex)) {
            Integer integer = trustVUMap.get(vertex);
            if (integer == trust) {
                return;
            }
        }

        trustVUMap.put(vertex, trust);

        // Normalises each stored trust by the sum; e.g. seeds a = 3 and b = 1 give 0.75 and 0.25.
        double dAll = 0;
        Iterator iterator = trustVUMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Vertex, Integer> vi = (Map.Entry<Vertex, Integer>)iterator.next();
            dAll += vi.getValue();
        }

        // Cleared first so that the map holds exactly the current seeds.
        trustVCalcMap.clear();
        iterator = trustVUMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Vertex, Integer> vi = (Map.Entry<Vertex, Integer>)iterator.next();
            trustVCalcMap.put(vi.getKey(), vi.getValue() / dAll);
        }
    }

    public void trustrank() {
        // Every vertex starts at 1/N whatever the seeds, but only seeds receive the jump term, so
        // the trust of a non-seed comes solely from incoming edges.
        Set<Vertex> vertexSet = graphIn.keySet();
        double pagerank = 1.0 / vertexSet.size();
        LogSelf.i("init pagerank:" + pagerank);
        // 计算每个节点平均初始化值
        for (Vertex v : vertexSet) {
            trustVDMap.put(v, pagerank);
        }
        boolean flag = false;
        int i = 0;
        for (; i < max_iterations; i++) {
            double change = 0;

            for (Vertex v : vertexSet) {
                double rank = 0;

                Set<Edge> edgeSet = graphIn.get(v);
                for (Edge edge : edgeSet) {
                    // Each in-edge u to v passes trust(u) * weight / total outgoing weight of u;
                    // e.g. u with trust 0.4 and out-weights 3 to v and 1 elsewhere passes 0.85 *
                    // 0.4 * 3 / 4 = 0.255 to v.
                    Set<Edge> srcEdgeSet = graph.get(edge.getSource());
                    int allSrcWeight = 0;
                    for (Edge srcEdge : srcEdgeSet) {
                        allSrcWeight += srcEdge.getWeight().getValue();
                    }

                    rank += damping_factor * (trustVDMap.get(edge.getSource()) * edge.getWeight().getValue() / allSrcWeight);
                }
                // A seed with normalised trust 0.5 adds 0.15 * 0.5 = 0.075 here. If setTrustRank
                // has never been called, no vertex gets this term.
                if (trustVCalcMap.containsKey(v)) {
                    rank += (1.0 - damping_factor) * trustVCalcMap.get(v);
                }
                change += Math.abs(trustVDMap.get(v) - rank);
                trustVDMap.put(v, rank);
            }
            if (change < min_delta) {
                flag = true;
                break;
            }
        }

        if (flag) {
            LogSelf.i("finished in " + i + " iterations!");
        }else {
            LogSelf.i("finished out of " + 100 + " iterations!");
        }
    }

    public void printTrustRank() {
        LogSelf.i("printTrustRank:");
        // Must follow trustrank, since an absent value cannot be unboxed into the total. The total
        // can differ from 1, because trust held by vertices without outgoing edges is passed on to
        // no one.
        Set<Vertex> vertexSet = graph.keySet();
        double hello = 0;
        for (Vertex v : vertexSet) {
            LogSelf.i("name:" + v.getLabel() + " rank:" + trustVDMap.get(v));
            hello += trustVDMap.get(v);
        }
        LogSelf.i("all:" + hello);
    }

    /** 信任值topN*/
    public List<VertexDouble> trustTopNum(final int num, final boolean bBigToSmall) {
        ArrayList<VertexDouble> arrayList = new ArrayList<VertexDouble>();
        Iterator iterator = trustVDMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Vertex, Double> entry = (Map.Entry<Vertex, Double>)iterator.next();
            arrayList.add(new VertexDouble(entry.getKey(), entry.getValue()));
        }
        Collections.sort(arrayList, new Comparator<VertexDouble>() {
            @Override
            public int compare(VertexDouble o1, VertexDouble o2) {
                return bBigToSmall ? -1 * o1.compareTo(o2) : o1.compareTo(o2);
            }
        });

        // As in reversePRTopNum, this throws when num exceeds the number of vertices ranked by
        // trustrank.
        return arrayList.subList(0, num);
    }

    public ArrayList<VertexDouble> trustTopSort(final boolean bBigToSmall) {
        ArrayList<VertexDouble> arrayList = new ArrayList<VertexDouble>();
        Iterator iterator = trustVDMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Vertex, Double> entry = (Map.Entry<Vertex, Double>)iterator.next();
            arrayList.add(new VertexDouble(entry.getKey(), entry.getValue()));
        }
        Collections.sort(arrayList, new Comparator<VertexDouble>() {
            @Override
            public int compare(VertexDouble o1, VertexDouble o2) {
                return bBigToSmall ? -1 * o1.compareTo(o2) : o1.compareTo(o2);
            }
        });

        return arrayList;
    }

    public Map<Vertex, Double> getTrustVDMap() {
        // Returns the internal map itself, so a later trustrank run changes what the caller holds.
        return trustVDMap;
    }
}
