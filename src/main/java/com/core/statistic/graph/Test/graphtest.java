/*
 * Static drivers build sample directed graphs over the vertices XXXX and A to Z, pass them to
 * AntGraph, PageRank and TrustRank, and log what comes back through LogSelf. Each driver fills its
 * own vertex and edge lists from scratch, so no state is shared between them. All three use the
 * same edge layout. A links to every other letter, B to every second letter and C to every third
 * letter. A unit-weight chain runs from D to H, and XXXX links both ways with every letter. The
 * drivers differ only in the weights and in the calls made afterwards.
 */
package com.core.statistic.graph.Test;

import com.core.statistic.graph.AntGraph.AntGraph;
import com.core.statistic.graph.AntGraph.AntPath;
import com.core.statistic.graph.PRGraph.PageRank;
import com.core.statistic.graph.PRGraph.VertexDouble;
import com.core.statistic.graph.TRGraph.TrustRank;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Vertex;
import com.core.statistic.graph.weight.WeightInt;
import com.dorroro.xyx.utils.LogSelf;

import java.util.ArrayList;
import java.util.List;

public class graphtest {

    /**
     * Steps a chain of paths by hand, then builds a graph whose weights are scaled by mul=10 and
     * queries it from C in four ways.
     */
    public static void AntGraphTest(){
        ArrayList<Vertex> lstV=new ArrayList<>();
        ArrayList<Edge> lstE=new ArrayList<>();
        // Starts a path from A to B with distance 10, and each later path is derived from the one
        // before with distances 20, 30, 40 and 50 to C, D, E and F.
        AntPath ap=new AntPath(new Vertex("A"),new Vertex("B"),10);
        while(!ap.stepAdOne());
        AntPath ap1=ap.CloneAddToVertexDistance(new Vertex("C"), 20);
        while(!ap1.stepAdOne());
        AntPath ap2=ap1.CloneAddToVertexDistance(new Vertex("D"), 30);
        while(!ap2.stepAdOne());
        AntPath ap3=ap2.CloneAddToVertexDistance(new Vertex("E"), 40);
        while(!ap3.stepAdOne());
        // ap4 gets no step loop, so it is logged without being stepped.
        AntPath ap4=ap3.CloneAddToVertexDistance(new Vertex("F"), 50);
        LogSelf.i("antPathB:"+ap.toString());
        LogSelf.i("antPathC:"+ap1.toString());
        LogSelf.i("antPathD:"+ap2.toString());
        LogSelf.i("antPathE:"+ap3.toString());
        LogSelf.i("antPathF:"+ap4.toString());

        // The vertex list ends up with 27 entries, XXXX first and then A to Z.
        lstV.add(new Vertex("XXXX"));
        // The Character is unboxed to 'A', and c + i walks the alphabet: i=0 gives A and i=25
        // gives Z, so size must stay at most 26 to keep labels within A to Z.
        char c=new Character('A');
        String vx=String.valueOf(c);

        int size=26;        //图定点的大小
        int mul=10;
        for(int i=0;i<size;i++) {
            vx = String.valueOf((char) (c + i));
            lstV.add(new Vertex(vx));
        }

        Vertex vA=new Vertex("A");
        // A gets an edge to each of B..Z with weight i*mul+1, e.g. A->B is 11 and A->Z is 251.
        for(int i=1;i<size;i++){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vA,new Vertex(vx),new WeightInt(i*mul+1)));
        }
        Vertex vB=new Vertex("B");
        // B links to C, E, ..., Y (even i) with weight i*5+1, so B->C is 11 and B->Y is 121.
        for(int i=2;i<size;i+=2){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vB,new Vertex(vx),new WeightInt(i*5+1)));
        }
        Vertex vC=new Vertex("C");
        // C links to D, G, J, ..., Y (i a multiple of 3) with weight i*3+1, so C->D is 10 and C->Y
        // is 73.
        for(int i=3;i<size;i+=3){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vC,new Vertex(vx),new WeightInt(i*3+1)));
        }



        // Unit-weight chain D->E->F->G->H; G->H is added a second time with weight 5, so the list
        // holds two parallel edges there.
        lstE.add(new Edge(new Vertex("D"),new Vertex("E"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("E"),new Vertex("F"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("F"),new Vertex("G"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("G"),new Vertex("H"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("G"),new Vertex("H"),new WeightInt(5)));

        Vertex vx1=new Vertex("XXXX");

        // XXXX is joined to each letter in both directions with the same weight i*mul+1, from 1
        // for A to 251 for Z.
        for(int i=0;i<size;i++){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vx1,new Vertex(vx),new WeightInt(i*mul+1)));
            lstE.add(new Edge(new Vertex(vx),vx1,new WeightInt(i*mul+1)));
        }

        // Edges and queries use fresh Vertex objects with equal labels, never the instances in
        // lstV, so matching depends on how Vertex compares rather than on identity.
        AntGraph ag =new AntGraph(lstV,lstE);
        ArrayList<AntPath> path=ag.shortestAllPath(new Vertex("C"));
        for(int i=0;i<path.size();i++){
            LogSelf.i("antPath"+i+":"+path.get(i));
        }

        // C has a direct edge to Y of weight 73 and other routes through the chain and XXXX.
        AntPath ap6=ag.shortestPath(new Vertex("C"),new Vertex("Y"));
        LogSelf.i("antPath:"+ap6);

        // The remaining queries reuse start C with a numeric limit, 10 here and 100 below, and
        // each result list is logged with its index.
        path=ag.shortestTopNumPath(new Vertex("C"),10);
        for(int i=0;i<path.size();i++){
            LogSelf.i("antPath"+i+":"+path.get(i));
        }

        path=ag.shortestInStepPath(new Vertex("C"),100);
        for(int i=0;i<path.size();i++){
            LogSelf.i("antPath"+i+":"+path.get(i));
        }

    }

    public static void DJKGraphTest(){

    }

    /**
     * Same layout as the ant test but with mul=2 and every XXXX edge weighted 50, so A->B is 3,
     * B->C is 5 and C->D stays 10.
     */
    public static void PRGraphTest() {
        ArrayList<Vertex> lstV = new ArrayList<>();
        ArrayList<Edge> lstE = new ArrayList<>();
        int size=26;        //图定点的大小
        int mul=2;

        lstV.add(new Vertex("XXXX"));
        char c=new Character('A');
        String vx=String.valueOf(c);
        for(int i=0;i<size;i++) {
            vx = String.valueOf((char) (c + i));
            lstV.add(new Vertex(vx));
        }

        Vertex vA=new Vertex("A");
        for(int i=1;i<size;i++){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vA,new Vertex(vx),new WeightInt(i*mul+1)));
        }
        Vertex vB=new Vertex("B");
        for(int i=2;i<size;i+=2){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vB,new Vertex(vx),new WeightInt(i*mul+1)));
        }
        Vertex vC=new Vertex("C");
        for(int i=3;i<size;i+=3){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vC,new Vertex(vx),new WeightInt(i*3+1)));
        }

        lstE.add(new Edge(new Vertex("D"),new Vertex("E"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("E"),new Vertex("F"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("F"),new Vertex("G"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("G"),new Vertex("H"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("G"),new Vertex("H"),new WeightInt(5)));

        Vertex vx1=new Vertex("XXXX");

        for(int i=0;i<size;i++){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vx1,new Vertex(vx),new WeightInt(50)));
            lstE.add(new Edge(new Vertex(vx),vx1,new WeightInt(50)));
        }

        PageRank pr=new PageRank(lstV,lstE);

        // pagerank() is called before the topNum queries and printRank on the same instance.
        pr.pagerank();

        // Both queries ask for 5 entries; the flag true is logged as bigtosmall and false as
        // smalltobig.
        List<VertexDouble> bigtosmallVD=pr.topNum(5,true);
        LogSelf.i("bigtosmall:"+bigtosmallVD.toString());

        List<VertexDouble> smalltoBigVD=pr.topNum(5,false);
        LogSelf.i("smalltobig:"+smalltoBigVD.toString());

        pr.printRank();
    }

    /**
     * Builds the same graph as PRGraphTest, runs reversePagerank, picks seeds from the list
     * reversePRTopNum(4, true) returns, sets their trust and then runs trustrank.
     */
    public static void TRGraphTest(){
        ArrayList<Vertex> lstV=new ArrayList<>();
        ArrayList<Edge> lstE=new ArrayList<>();
        int size=26;        //图定点的大小
        int mul=2;

        lstV.add(new Vertex("XXXX"));
        char c=new Character('A');
        String vx=String.valueOf(c);
        for(int i=0;i<size;i++) {
            vx = String.valueOf((char) (c + i));
            lstV.add(new Vertex(vx));
        }

        Vertex vA=new Vertex("A");
        for(int i=1;i<size;i++){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vA,new Vertex(vx),new WeightInt(i*mul+1)));
        }
        Vertex vB=new Vertex("B");
        for(int i=2;i<size;i+=2){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vB,new Vertex(vx),new WeightInt(i*mul+1)));
        }
        Vertex vC=new Vertex("C");
        for(int i=3;i<size;i+=3){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vC,new Vertex(vx),new WeightInt(i*3+1)));
        }

        lstE.add(new Edge(new Vertex("D"),new Vertex("E"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("E"),new Vertex("F"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("F"),new Vertex("G"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("G"),new Vertex("H"),new WeightInt(1)));
        lstE.add(new Edge(new Vertex("G"),new Vertex("H"),new WeightInt(5)));

        Vertex vx1=new Vertex("XXXX");

        for(int i=0;i<size;i++){
            vx = String.valueOf((char)(c+i));
            lstE.add(new Edge(vx1,new Vertex(vx),new WeightInt(50)));
            lstE.add(new Edge(new Vertex(vx),vx1,new WeightInt(50)));
        }

        TrustRank pr=new TrustRank(lstV,lstE);

        LogSelf.i("reversePagerank");
        pr.reversePagerank();

        LogSelf.i("TrustRank");
        pr.printReverseRank();

        ArrayList<VertexDouble> VDs=pr.reversePRTopSort(true);
        LogSelf.i("smalltobig:"+VDs.toString());

        // At most four entries are requested, and the loop below only handles indexes 1 to 3, so
        // the first entry is never passed to setTrustRank.
        List<VertexDouble> smalltoBigVD=pr.reversePRTopNum(4,true);
        LogSelf.i("smalltobig:"+smalltoBigVD.toString());

//        设个人工节点
        for(int i=0;i<smalltoBigVD.size();i++){
            // Seeds get 2, 4 and 8 by position; if fewer than four entries come back, the missing
            // positions are skipped because the loop is bounded by size().
            if(i==1){
                pr.setTrustRank(smalltoBigVD.get(i).getVertex(),2);
            }
            if(i==2){
                pr.setTrustRank(smalltoBigVD.get(i).getVertex(),4);
            }
            if(i==3){
                pr.setTrustRank(smalltoBigVD.get(i).getVertex(),8);
            }
        }

        // trustrank() is called only after the seed values are set, and its results are then
        // sorted and printed.
        pr.trustrank();

        ArrayList<VertexDouble> arrayListVD=pr.trustTopSort(true);
        LogSelf.i("bigtosmall:"+arrayListVD.toString());



        pr.printTrustRank();
    }

}
