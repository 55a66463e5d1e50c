/*
 * Declares private record fields and two empty nested classes; nothing shown reads or writes the
 * fields.
 */
package com.core.statistic.Streaming;

public class DataItem {
    private String svrid;//服务器上的id
    private int time;
    private int type;
    private int userid;
    private GloabStatistics gloabStatistics;
    private MyStatistics myStatistics;

    public class GloabStatistics {

    }

    private class MyStatistics {

    }
}
