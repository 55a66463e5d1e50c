/*
 * Finds least-cost routes from one source vertex in a directed graph with integer edge weights by
 * simulating ants that advance one unit of weight per round, with an edge of weight w taking
 * max(w,1) rounds. Each of the four search methods seeds one AntPath per outgoing edge of the
 * source and then repeats rounds. An ant heading for an already-reached vertex is dropped. An ant
 * that finishes its edge marks that vertex reached and is cloned onto every edge leading to a
 * still-unreached vertex, and an unfinished ant is carried into the next round. The methods differ
 * only in when they stop and what they return.
 */
package com.core.statistic.graph.AntGraph;

import com.core.statistic.graph.Graph.Graph;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 蚂蚁探路图
 (1)图为有向图
 (2)return 一条最小等权路径
 (3)可以找最短的N条最短路径
 (4)找可以制定步数产生的最短路径
 (5)求所有可以到达点的最短路径
 注：此算法必须有一个起点
 */
public class AntGraph extends Graph {

    private Map<Edge, Double> mapInspire = new HashMap<>();
    private Map<Edge, Double> mapTaboo = new HashMap<>();

    /**
     * Adjacency data lives in the superclass, and the searches read it through graph.get(vertex),
     * which yields the outgoing edges of a vertex.
     */
    public AntGraph(Collection<Vertex> vColl, Collection<Edge> eColl) {
        super(vColl, eColl);
    }

    /*
    蚂蚁探路返回一条最小等权路径返回
     */
    public AntPath shortestPath(Vertex source, Vertex target) {
        //点验证
        if (!isValid(source) || !isValid(target)) {
            // Both endpoints must pass isValid before any search state is built.
            throw new IllegalArgumentException();
        }
        // 1. Make a set containing all vertices except source
        HashSet<Vertex> vertexHashSet = new HashSet<>(vertices());
        vertexHashSet.remove(source);

        //出发点
        Set<Vertex> vectorSet = new HashSet<>();
        // vectorSet holds every vertex already reached by a finished ant. Seeding it with source
        // keeps ants from walking back into the start, so a target equal to source is never
        // reached and the method returns null.
        vectorSet.add(source);

        //source 所有边( 也就一个起点 解决这个问题)
        Set<Edge> edgeSet = graph.get(source);
        Iterator<Edge> edgeIterator = edgeSet.iterator();
        // AntPath does not override equals or hashCode, so these sets compare ants by identity and
        // two ants on the same edge are both kept.
        HashSet<AntPath> antPathHashSet = new HashSet<>();
        while (edgeIterator.hasNext()) {
            Edge eg = edgeIterator.next();
            // One ant per outgoing edge, with the edge weight as the number of rounds it must
            // walk; e.g. edges A->B weight 3 and A->C weight 1 give two ants, the second finishing
            // in round 1 and the first in round 3.
            antPathHashSet.add(new AntPath(eg.getSource(), eg.getDestination(), eg.getWeight().getValue()));
        }

        HashSet<AntPath> newantPathHashSet;
        AntPath antPath = null;
        // Each pass is one round: every live ant walks one unit, and the ants for the next round
        // are gathered in newantPathHashSet.
        while (true) {
            newantPathHashSet = new HashSet<AntPath>();
            // When no ant is left, every reachable vertex has been reached without meeting target.
            if (antPathHashSet.size() == 0) {
                break;
            }
            Iterator<AntPath> antPathIterator = antPathHashSet.iterator();
            while (antPathIterator.hasNext()) {
                // An ant whose destination was already reached by another ant, in this round or an
                // earlier one, is neither stepped nor carried over, so only the first arrival at a
                // vertex survives.
                antPath = antPathIterator.next();
                //如果迈步迈到已去过的点
                if (vectorSet.contains(antPath.getTo())) {
                    //遍历下
                } else {
                    //如果蚂蚁实际走完了这条编
                    if (antPath.stepAdOne()) {
                        // Ants finishing in the same round have walked the same number of rounds,
                        // so the first one found here to reach target is returned; which one wins
                        // among equals depends on HashSet iteration order.
                        if (antPath.getTo().equals(target)) {
                            return antPath;
                        }
                        // Marking the vertex before scanning its edges also stops later ants of
                        // this same round from arriving there again.
                        vectorSet.add(antPath.getTo());
                        //当走完这条变，下面你得考虑你的遍历
                        //首先去往vetx到各个点，看antPathHashSet是否已经存在,表示这条路径存在
                        Set<Edge> toedgeSet = graph.get(antPath.getTo());
                        Iterator<Edge> toedgeIterator = toedgeSet.iterator();
                        while (toedgeIterator.hasNext()) {
                            Edge eg = toedgeIterator.next();
                            // Edges back to reached vertices get no new ant, which keeps the
                            // search from looping on cycles.
                            if (vectorSet.contains(eg.getDestination())) {
                                //添加去过的就不添加了
                            } else {
                                //newantPathHashSet添加信息，在vectx到各个点的信息
                                AntPath antPath1 = antPath.CloneAddToVertexDistance(eg.getDestination(), eg.getWeight().getValue());
                                // CloneAddToVertexDistance runs only after stepAdOne returned
                                // true, so for any weight of zero or more the clone is retargeted
                                // rather than null; the finished ant itself is not carried over.
                                newantPathHashSet.add(antPath1);
                            }
                        }
                    } else {
                        //当这条边沿实现他的路程没有结束
                        newantPathHashSet.add(antPath);
                    }
                }
            }
            //更新antPathHashSet
            antPathHashSet = newantPathHashSet;

        }
        // Reached when the ants run out before any arrives at target, including when target cannot
        // be reached from source.
        return null;
    }

    /*
    返回图里面所有点的最短路径
    记录上去过了
     */
    public ArrayList<AntPath> shortestAllPath(Vertex source) {
        //点验证
        if (!isValid(source)) {
            throw new IllegalArgumentException();
        }
        // Receives every finished ant, one per vertex reachable from source, each holding its
        // route in vertices and its total weight in cost; source itself is not included.
        ArrayList<AntPath> antPathArrayList = new ArrayList<>();
        // 1. Make a set containing all vertices except source
        HashSet<Vertex> vertexHashSet = new HashSet<>(vertices());
        vertexHashSet.remove(source);

        //出发点
        Set<Vertex> vectorSet = new HashSet<>();
        vectorSet.add(source);

        //source 所有边( 也就一个起点 解决这个问题)
        Set<Edge> edgeSet = graph.get(source);
        Iterator<Edge> edgeIterator = edgeSet.iterator();
        HashSet<AntPath> antPathHashSet = new HashSet<>();
        while (edgeIterator.hasNext()) {
            Edge eg = edgeIterator.next();
            antPathHashSet.add(new AntPath(eg.getSource(), eg.getDestination(), eg.getWeight().getValue()));
        }

        HashSet<AntPath> newantPathHashSet;
        AntPath antPath = null;
        while (true) {
            newantPathHashSet = new HashSet<AntPath>();
            if (antPathHashSet.size() == 0) {
                break;
            }
            Iterator<AntPath> antPathIterator = antPathHashSet.iterator();
            while (antPathIterator.hasNext()) {
                antPath = antPathIterator.next();
                //如果迈步迈到已去过的点
                if (vectorSet.contains(antPath.getTo())) {
                    //遍历下
                } else {
                    //如果蚂蚁实际走完了这条编
                    if (antPath.stepAdOne()) {
                        //添加走完的
                        antPathArrayList.add(antPath);

                        // Adding the vertex here is what keeps the list to a single path per
                        // vertex, since later ants heading there are dropped.
                        vectorSet.add(antPath.getTo());
                        //当走完这条变，下面你得考虑你的遍历
                        //首先去往vetx到各个点，看antPathHashSet是否已经存在,表示这条路径存在
                        Set<Edge> toedgeSet = graph.get(antPath.getTo());
                        Iterator<Edge> toedgeIterator = toedgeSet.iterator();
                        while (toedgeIterator.hasNext()) {
                            Edge eg = toedgeIterator.next();
                            if (vectorSet.contains(eg.getDestination())) {
                                //添加去过的就不添加了
                            } else {
                                //newantPathHashSet添加信息，在vectx到各个点的信息
                                AntPath antPath1 = antPath.CloneAddToVertexDistance(eg.getDestination(), eg.getWeight().getValue());
                                newantPathHashSet.add(antPath1);
                            }
                        }
                    } else {
                        //当这条边沿实现他的路程没有结束
                        newantPathHashSet.add(antPath);
                    }
                }
            }
            //更新antPathHashSet
            antPathHashSet = newantPathHashSet;

        }
        //由小到大接住路程排序
        Collections.sort(antPathArrayList, new Comparator<AntPath>() {
            @Override
            public int compare(AntPath o1, AntPath o2) {
                // Sorts ascending by cost. Collection order follows rounds, which can differ from
                // cost because a zero-weight edge still uses a round; e.g. two zero edges finish
                // in round 2 with cost 0, after a weight-1 edge that finished in round 1 with cost
                // 1.
                return o1.getCost() - o2.getCost();
            }
        });
        // An empty list means source has no outgoing edge to any other vertex.
        return antPathArrayList;
    }

    /*
    查找最短的多少条路径
     */
    public ArrayList<AntPath> shortestTopNumPath(Vertex source, int num) {
        //点验证
        if (!isValid(source)) {
            throw new IllegalArgumentException();
        }
        // Filled in round order and cut off at num entries, then sorted by cost.
        ArrayList<AntPath> antPathArrayList = new ArrayList<>();
        // 1. Make a set containing all vertices except source
        HashSet<Vertex> vertexHashSet = new HashSet<>(vertices());
        vertexHashSet.remove(source);

        //出发点
        Set<Vertex> vectorSet = new HashSet<>();
        vectorSet.add(source);

        //source 所有边( 也就一个起点 解决这个问题)
        Set<Edge> edgeSet = graph.get(source);
        Iterator<Edge> edgeIterator = edgeSet.iterator();
        HashSet<AntPath> antPathHashSet = new HashSet<>();
        while (edgeIterator.hasNext()) {
            Edge eg = edgeIterator.next();
            antPathHashSet.add(new AntPath(eg.getSource(), eg.getDestination(), eg.getWeight().getValue()));
        }

        HashSet<AntPath> newantPathHashSet;
        AntPath antPath = null;
        //防止或多或少超过num个点提前结束遍历
        here:
        while (true) {
            newantPathHashSet = new HashSet<AntPath>();
            if (antPathHashSet.size() == 0) {
                break;
            }
            Iterator<AntPath> antPathIterator = antPathHashSet.iterator();
            while (antPathIterator.hasNext()) {
                antPath = antPathIterator.next();
                //如果迈步迈到已去过的点
                if (vectorSet.contains(antPath.getTo())) {
                    //遍历下
                } else {
                    //如果蚂蚁实际走完了这条编
                    if (antPath.stepAdOne()) {
                        //添加走完的
                        antPathArrayList.add(antPath);
                        // The check comes after the add, so num of zero or less still returns one
                        // path when any vertex is reachable; e.g. num = 0 yields a list of size 1.
                        if (antPathArrayList.size() >= num) {
                            // The labeled break leaves both loops at once, so ants still in flight
                            // are discarded and the last reached vertex's edges are never
                            // expanded.
                            break here;
                        } else {
                            vectorSet.add(antPath.getTo());
                            //当走完这条变，下面你得考虑你的遍历
                            //首先去往vetx到各个点，看antPathHashSet是否已经存在,表示这条路径存在
                            Set<Edge> toedgeSet = graph.get(antPath.getTo());
                            Iterator<Edge> toedgeIterator = toedgeSet.iterator();
                            while (toedgeIterator.hasNext()) {
                                Edge eg = toedgeIterator.next();
                                if (vectorSet.contains(eg.getDestination())) {
                                    //添加去过的就不添加了
                                } else {
                                    //newantPathHashSet添加信息，在vectx到各个点的信息
                                    AntPath antPath1 = antPath.CloneAddToVertexDistance(eg.getDestination(), eg.getWeight().getValue());
                                    newantPathHashSet.add(antPath1);
                                }
                            }
                        }
                    } else {
                        //当这条边沿实现他的路程没有结束
                        newantPathHashSet.add(antPath);
                    }
                }
            }
            //更新antPathHashSet
            antPathHashSet = newantPathHashSet;

        }
        //由小到大接住路程排序
        Collections.sort(antPathArrayList, new Comparator<AntPath>() {
            @Override
            public int compare(AntPath o1, AntPath o2) {
                return o1.getCost() - o2.getCost();
            }
        });
        // Fewer than num paths come back when fewer vertices are reachable.
        return antPathArrayList;
    }

    /*
    有的时候有些问题要限定步数（步数限制），保存走步最短的几条路径
     */
    public ArrayList<AntPath> shortestInStepPath(Vertex source, int step) {
        //点验证
        if (!isValid(source)) {
            throw new IllegalArgumentException();
        }
        // Collects ants that finish within the first step rounds; since a round advances one unit
        // of weight, step bounds the walked weight rather than the edge count.
        ArrayList<AntPath> antPathArrayList = new ArrayList<>();
        // 1. Make a set containing all vertices except source
        HashSet<Vertex> vertexHashSet = new HashSet<>(vertices());
        vertexHashSet.remove(source);

        //出发点
        Set<Vertex> vectorSet = new HashSet<>();
        vectorSet.add(source);

        //source 所有边( 也就一个起点 解决这个问题)
        Set<Edge> edgeSet = graph.get(source);
        Iterator<Edge> edgeIterator = edgeSet.iterator();
        HashSet<AntPath> antPathHashSet = new HashSet<>();
        while (edgeIterator.hasNext()) {
            Edge eg = edgeIterator.next();
            antPathHashSet.add(new AntPath(eg.getSource(), eg.getDestination(), eg.getWeight().getValue()));
        }

        HashSet<AntPath> newantPathHashSet;
        AntPath antPath = null;
        //主要防错
        while (true) {
            // A step of zero or less returns an empty list without stepping any ant.
            if (step <= 0) {
                break;
            }
            // Counting down before the round runs means at most step rounds execute. E.g. with
            // step = 3 and A->B weight 2, B->C weight 2, B finishes in round 2, the ant toward C
            // has walked one unit after round 3, and only the path to B is returned.
            step--;
            newantPathHashSet = new HashSet<AntPath>();
            // Leaves early when the ants run out before the round budget is spent.
            if (antPathHashSet.size() == 0) {//防错
                break;
            }
            Iterator<AntPath> antPathIterator = antPathHashSet.iterator();
            while (antPathIterator.hasNext()) {//遍历
                antPath = antPathIterator.next();
                //如果迈步迈到已去过的点
                if (vectorSet.contains(antPath.getTo())) {
                    //遍历下
                } else {
                    //如果蚂蚁实际走完了这条编
                    if (antPath.stepAdOne()) {
                        //添加走完的
                        antPathArrayList.add(antPath);

                        vectorSet.add(antPath.getTo());
                        //当走完这条变，下面你得考虑你的遍历
                        //首先去往vetx到各个点，看antPathHashSet是否已经存在,表示这条路径存在
                        Set<Edge> toedgeSet = graph.get(antPath.getTo());
                        Iterator<Edge> toedgeIterator = toedgeSet.iterator();
                        while (toedgeIterator.hasNext()) {
                            Edge eg = toedgeIterator.next();
                            if (vectorSet.contains(eg.getDestination())) {
                                //添加去过的就不添加了
                            } else {
                                //newantPathHashSet添加信息，在vectx到各个点的信息
                                AntPath antPath1 = antPath.CloneAddToVertexDistance(eg.getDestination(), eg.getWeight().getValue());
                                newantPathHashSet.add(antPath1);
                            }
                        }

                    } else {
                        //当这条边沿实现他的路程没有结束
                        newantPathHashSet.add(antPath);
                    }
                }
            }
            //更新antPathHashSet
            antPathHashSet = newantPathHashSet;

        }
        //由小到大接住路程排序
        Collections.sort(antPathArrayList, new Comparator<AntPath>() {
            @Override
            public int compare(AntPath o1, AntPath o2) {
                return o1.getCost() - o2.getCost();
            }
        });

        // Ants still mid-edge when the budget ran out are not returned.
        return antPathArrayList;
    }


}
