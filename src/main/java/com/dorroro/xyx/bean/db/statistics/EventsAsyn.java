/*
 * Holds a string-to-string map and a blocking queue of pairs of a flag and a byte array, with
 * start, stop and push methods.
 */
package com.dorroro.xyx.bean.db.statistics;

import com.core.rpc.message.Pair;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class EventsAsyn {


    HashMap<String,String> mapStrStr=new HashMap<>();

    private LinkedBlockingQueue<Pair<Boolean, byte[]>> lbWorkQueue;

    public EventsAsyn() {

    }

    public  void start(){

    }
    public  void stop(){

    }

    public  void push(){


    }
}
