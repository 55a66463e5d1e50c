/*
 * Tracks one ant's progress: the route and cost finished so far, plus the edge being walked, given
 * by from, to, its length ftdistance and the rounds step already spent on it. stepAdOne advances
 * one round and reports when the edge is done, then CloneAddToVertexDistance copies the ant onto a
 * next edge, so each branch owns its own vertices list.
 */
package com.core.statistic.graph.AntGraph;

import com.core.statistic.graph.struct.Vertex;

import java.util.LinkedList;

public class AntPath implements Cloneable {


    //起点
    private Vertex start;
    //现标点
    private Vertex from;
    //结束点
    private Vertex to;
    //走过了几步了
    private int step;
    //由这条到达第二条节点的变成
    private int ftdistance;
    //路径
    public LinkedList<Vertex> vertices;
    //走过的路程
    public int cost;

    /**
     * The route holds only start, and cost stays 0 until the first edge is finished.
     */
    public AntPath(Vertex start, Vertex to, int distance) {
        this.start = start;
        this.from = start;
        this.vertices = new LinkedList<>();
        this.vertices.add(start);
        this.cost = 0;
        this.to = to;
        this.step = 0;
        this.ftdistance = distance;
    }

    public Vertex getStart() {
        return start;
    }

    public void setStart(Vertex start) {
        this.start = start;
    }

    public Vertex getFrom() {
        return from;
    }

    public void setFrom(Vertex from) {
        this.from = from;
    }

    public Vertex getTo() {
        return to;
    }

    public void setTo(Vertex to) {
        this.to = to;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getFtdistance() {
        return ftdistance;
    }

    public void setFtdistance(int ftdistance) {
        this.ftdistance = ftdistance;
    }

    public LinkedList<Vertex> getVertices() {
        return vertices;
    }

    public void setVertices(LinkedList<Vertex> vertices) {
        this.vertices = vertices;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /*
    覆写成深拷贝
     */
    @Override
    protected Object clone() {
        AntPath o = null;
        try {
            // super.clone copies every field, so without the list copy below all clones would
            // append to one shared route.
            o = (AntPath) super.clone();
            //路径列表需要单独复制，使克隆对象拥有自己的列表
            o.vertices = new LinkedList<>(this.vertices);
        } catch (CloneNotSupportedException e) {
            // AntPath implements Cloneable, so super.clone does not throw here and clone returns a
            // copy rather than null.
            e.printStackTrace();
        }
        return o;
    }

    /*
    蚂蚁向to值所确定的节点走一步，走完这段时返回true
     */
    public Boolean stepAdOne() {
        Boolean moved = false;
        if (this.to == null) {
            return moved;
        }
        // Example: an edge of length 3 returns false on the first two calls and true on the third,
        // adding 3 to cost; a zero-length edge finishes on the first call and adds 0.
        this.step += 1;
        // This is true only on the call where step reaches ftdistance (or 1 for a zero-length edge).
        // Later calls push step past it and return false, so the cost and vertex are added only once.
        if (this.step == Math.max(this.ftdistance, 1)) {
            //加权
            this.cost += this.ftdistance;
            //记录走过的路线
            this.vertices.add(this.to);
            moved = true;
            return moved;
        }
        return moved;
    }

    /*
    在一个antPath的基础上，添加一个to odistance 并且返回copy对象
     */
    public AntPath CloneAddToVertexDistance(Vertex toVertex, int distance) {
        // The clone keeps start, cost and the copied route; only the current-edge fields are
        // replaced below.
        AntPath antPath = (AntPath) this.clone();
        //只有在走完了这段变才能讨论往后的计划
        if (antPath.step == antPath.ftdistance || (antPath.ftdistance == 0 && antPath.step == 1)) {
            //还没有to时只设置新的to
            if (antPath.to == null) {
                antPath.ftdistance = distance;
                antPath.step = 0;
                antPath.to = toVertex;
            } else {
                // The finished destination becomes the new from, and step resets so the next edge
                // takes distance calls of stepAdOne, or one if distance is zero.
                antPath.ftdistance = distance;
                antPath.step = 0;
                antPath.from = antPath.to;
                antPath.to = toVertex;
            }
        } else {
            // An ant still mid-edge cannot branch, so the caller gets null instead of a copy.
            antPath = null;
        }
        return antPath;
    }

    @Override
    public String toString() {
        return "{ from:" + this.from + " to:" + this.to + " step:" + this.step + " ftdistance:" + this.ftdistance + " cost:" + this.cost + " vertexs:" + this.vertices + "}";
    }
}
