/*
 * Computes weighted PageRank scores over the inherited in- and out-edge maps and ranks vertices by
 * them. pagerank must run first, since it fills vertexDoubleMap; topNum, topSort and printRank
 * only read that map. Each pass recomputes every vertex from its incoming edges and stops early
 * once the summed change falls below min_delta.
 */
package com.core.statistic.graph.PRGraph;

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

public class PageRank extends PRGraph {
    /**
     * The damping factor is the share of rank passed along edges; the remaining 0.15 is spread
     * evenly over all vertices each pass.
     */
    private double damping_factor = 0.85;
    private int max_iterations = 100;
    private double min_delta = 0.00001;


    protected final Map<Vertex, Double> vertexDoubleMap;

    public PageRank(final Collection<Vertex> v, final Collection<Edge> e) {
        super(v, e);
        vertexDoubleMap = new HashMap<Vertex, Double>();
    }
    public void pagerank(){
        Set<Vertex> vertexSet = graphIn.keySet();
        double pagerank = 1.0 / vertexSet.size();

        LogSelf.i("init pagerank:"+pagerank);

        int AllSize = vertexSet.size();

        for (Vertex v : vertexSet) {
            vertexDoubleMap.put(v,pagerank);
        }

        // With 4 vertices this is 0.15 / 4 = 0.0375, added to every vertex each pass.
        double damping_value = (1.0 - damping_factor) / AllSize;

        int i;
        boolean flag = false;
        for(i=0; i<max_iterations; i++){
            double change = 0;
            for(Vertex v : vertexSet){
                double rank = 0.0;
                Set<Edge> edgeSet = graphIn.get(v);
                for(Edge edge : edgeSet){
                    graph.get(edge.getSource()).size();
                    Set<Edge> srcEdgeSet = graph.get(edge.getSource());
                    int allSrcWeight = 0;
                    for(Edge srcEdge : srcEdgeSet){
                        allSrcWeight+=srcEdge.getWeight().getValue();
                    }
                    // A source passes rank in proportion to this edge's weight among its
                    // out-edges. Example: source rank 0.25, out-weights 1 and 3, this edge weight
                    // 3 gives 0.85 * 0.25 * 3 / 4 = 0.159375.
                    rank += damping_factor * (vertexDoubleMap.get(edge.getSource())*edge.getWeight().getValue()/allSrcWeight);
                }
                rank += damping_value;
                change += Math.abs(vertexDoubleMap.get(v)- rank);
                // Ranks are overwritten in place, so vertices visited later in the same pass
                // already use this new value.
                vertexDoubleMap.put(v,rank);
            }
            // change sums absolute differences over all vertices, so convergence needs the whole
            // graph to settle, not one vertex.
            if(change <min_delta){
                flag = true;
                break;
            }
        }
        if(flag){
            // On an early break i is the zero-based index of the converging pass.
            LogSelf.i("finished in "+i+" iterations!");
        }else {
            LogSelf.i("finished out of 100 iterations!");
        }

    }
    public List<VertexDouble> topNum(final int num, final  boolean bBigToSmall){
        ArrayList<VertexDouble> arrayList = new ArrayList<VertexDouble>();
        Iterator<Map.Entry<Vertex, Double>> entryIterator =vertexDoubleMap.entrySet().iterator();
        for (;entryIterator.hasNext();){
            Map.Entry<Vertex,Double> entry = entryIterator.next();
            arrayList.add(new VertexDouble(entry.getKey(),entry.getValue()));
        }
        Collections.sort(arrayList,new Comparator<VertexDouble>() {
            @Override
            public int compare(VertexDouble o1, VertexDouble o2) {
                // Negating the ascending comparison yields highest rank first when bBigToSmall is
                // true.
                return bBigToSmall?-o1.compareTo(o2):o1.compareTo(o2);
            }
        });

        // Returns a view of the freshly sorted list holding at most num entries; num must not be
        // negative, or subList throws.
        return arrayList.subList(0,Math.min(num, arrayList.size()));
    }
    public ArrayList<VertexDouble> topSort(final  boolean bBigToSmall){
        ArrayList<VertexDouble> arrayList = new ArrayList<VertexDouble>();
        Iterator<Map.Entry<Vertex, Double>> entryIterator =vertexDoubleMap.entrySet().iterator();
        for (;entryIterator.hasNext();){
            Map.Entry<Vertex,Double> entry = entryIterator.next();
            arrayList.add(new VertexDouble(entry.getKey(),entry.getValue()));
        }
        Collections.sort(arrayList,new Comparator<VertexDouble>() {
            @Override
            public int compare(VertexDouble o1, VertexDouble o2) {
                return bBigToSmall?-o1.compareTo(o2):o1.compareTo(o2);
            }
        });

        return arrayList;
    }
    public void printRank(){
        Set<Vertex> vertexSet = graph.keySet();
        double hello = 0.0;
        for (Vertex v : vertexSet){
            LogSelf.i("name:"+v.getLabel()+" rank:"+vertexDoubleMap.get(v));
            // The logged total is the sum of all ranks, read straight from vertexDoubleMap, so
            // pagerank must have run.
            hello += vertexDoubleMap.get(v);
        }
        LogSelf.i("all:"+hello);
    }
}
