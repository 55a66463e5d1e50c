/*
 * Checks four graph algorithms on one four-vertex graph, A to D: weighted PageRank and TrustRank
 * seeded with A on rankEdges, then Dijkstra and an ant search on pathEdges. The expected ranks are
 * solved by hand from the rank equations written above each test and compared within EPS. Every
 * test uses the same static Vertex objects, so paths can be compared with A, B, C and D directly.
 * The TrustRank test also looks A up with a new Vertex("A"), so it expects the trust map to match
 * vertices by label.
 */
package com.core.statistic.graph;

import android.app.Application;

import com.core.statistic.graph.AntGraph.AntGraph;
import com.core.statistic.graph.AntGraph.AntPath;
import com.core.statistic.graph.DJKGraph.DJKGraph;
import com.core.statistic.graph.PRGraph.PageRank;
import com.core.statistic.graph.PRGraph.VertexDouble;
import com.core.statistic.graph.TRGraph.TrustRank;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Path;
import com.core.statistic.graph.struct.Vertex;
import com.core.statistic.graph.weight.WeightInt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Rank and path algorithms on small made-up graphs (Robolectric only for android.util.Log).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GraphAlgorithmsTest {

    /**
     * Shared by every test; expected paths are compared against these same instances.
     */
    private static final Vertex A = new Vertex("A"), B = new Vertex("B"), C = new Vertex("C"), D = new Vertex("D");
    /**
     * The hand-solved ranks are given to six decimals, so a 1e-4 tolerance absorbs their rounding.
     */
    private static final double EPS = 1e-4;

    private static List<Vertex> vertices() {
        return Arrays.asList(A, B, C, D);
    }

    /**
     * Every edge carries an integer weight, which the path tests add up into a path cost.
     */
    private static Edge e(Vertex from, Vertex to, int w) {
        return new Edge(from, to, new WeightInt(w));
    }

    /** A->B 1, A->C 2, B->C 1, C->A 1, D->C 1 */
    private static List<Edge> rankEdges() {
        // Out-weights are A 3, B 1, C 1 and D 1; D has no in-links, so its rank is only the
        // teleport share 0.15/4 = 0.0375.
        return Arrays.asList(e(A, B, 1), e(A, C, 2), e(B, C, 1), e(C, A, 1), e(D, C, 1));
    }

    /** A->B 4, A->C 1, C->B 2, B->D 1, C->D 5: cheapest A..D is A,C,B,D = 4 */
    private static List<Edge> pathEdges() {
        // Via C, B costs 1+2 = 3, below the direct 4; D then costs 3+1 = 4, below 1+5 = 6 through
        // C->D.
        return Arrays.asList(e(A, B, 4), e(A, C, 1), e(C, B, 2), e(B, D, 1), e(C, D, 5));
    }

    /**
     * Turns a ranked list into labels so that its order can be compared as plain strings.
     */
    private static List<String> labels(List<VertexDouble> ranked) {
        List<String> out = new ArrayList<>();
        for (VertexDouble vd : ranked) {
            out.add(vd.getVertex().getLabel());
        }
        return out;
    }

    @Test
    public void pageRankFollowsWeightedInLinks() {
        // r = 0.15/4 + 0.85 * sum(r_u * w / outWeight(u)):
        // rD = 0.0375; rA = 0.0375*(1+0.85+2*0.85^2) / (1-0.85^2*0.95) = 0.393982
        // rC = (rA-0.0375)/0.85 = 0.419390; rB = 0.0375 + 0.85/3*rA = 0.149128
        PageRank pr = new PageRank(vertices(), rankEdges());
        // The ranks must be computed before topSort or topNum reads them.
        pr.pagerank();
        List<VertexDouble> top = pr.topSort(true);
        assertEquals(Arrays.asList("C", "A", "B", "D"), labels(top));
        assertEquals(0.419390, top.get(0).getRank(), EPS);
        assertEquals(0.393982, top.get(1).getRank(), EPS);
        assertEquals(0.149128, top.get(2).getRank(), EPS);
        assertEquals(0.0375, top.get(3).getRank(), 1e-9);
        // The two lowest in ascending order: D at 0.0375, then B at about 0.149.
        assertEquals(Arrays.asList("D", "B"), labels(pr.topNum(2, false)));
    }

    @Test
    public void trustRankSpreadsFromSeedOnly() {
        // seed A: tA = 0.15 + 0.85*tC, tC = 0.85*(2/3 + 0.85/3)*tA, tB = 0.85/3*tA, tD = 0
        // -> tA = 0.15/0.313625 = 0.478278, tC = 0.386210, tB = 0.135512
        TrustRank tr = new TrustRank(vertices(), rankEdges());
        // Only A is seeded, so D, which has no in-links, gets no trust and stays at 0.
        tr.setTrustRank(A, 5);
        tr.trustrank();
        List<VertexDouble> top = tr.trustTopSort(true);
        assertEquals(Arrays.asList("A", "C", "B", "D"), labels(top));
        Map<Vertex, Double> trust = tr.getTrustVDMap();
        // A new Vertex with the label "A" must find the entry stored for the shared A.
        assertEquals(0.478278, trust.get(new Vertex("A")), EPS);
        assertEquals(0.386210, trust.get(C), EPS);
        assertEquals(0.135512, trust.get(B), EPS);
        assertEquals(0.0, trust.get(D), 1e-12);
    }

    @Test
    public void dijkstraFindsCheapestPath() {
        DJKGraph g = new DJKGraph(vertices(), pathEdges());
        Path p = g.shortestPath(A, D);
        assertEquals(Arrays.asList(A, C, B, D), p.getVertices());
        assertEquals(4, p.getCost());
        // A to B via C costs 1+2 = 3, which beats the direct edge of weight 4.
        assertEquals(3, g.shortestPath(A, B).getCost());
        // nothing leaves D
        assertNull(g.shortestPath(D, A));
        // every edge, by weight, then by source
        assertEquals("[<A, C, 1>, <B, D, 1>, <C, B, 2>, <A, B, 4>, <C, D, 5>]", g.edges().toString());
    }

    @Test
    public void antsReachEachVertexByItsCheapestPath() {
        AntGraph g = new AntGraph(vertices(), pathEdges());
        // The ant search must agree with Dijkstra on the same edges: A, C, B, D at cost 4.
        AntPath p = g.shortestPath(A, D);
        assertEquals(Arrays.asList(A, C, B, D), p.getVertices());
        assertEquals(4, p.getCost());

        // all reachable vertices in order of cost: C 1, B 3 (via C), D 4
        List<String> all = new ArrayList<>();
        // The source A itself is not among the results, only the vertices reached from it.
        for (AntPath ap : g.shortestAllPath(A)) {
            all.add(ap.getTo().getLabel() + ap.getCost());
        }
        assertEquals(Arrays.asList("C1", "B3", "D4"), all);

        // within 3 distance units only C and B arrive
        assertEquals(2, g.shortestInStepPath(A, 3).size());
        // A limit of 1 keeps only the cheapest arrival, C at cost 1.
        assertEquals(1, g.shortestTopNumPath(A, 1).size());
        // No edge leaves D, so no path exists and null comes back.
        assertNull(g.shortestPath(D, A));
    }
}
