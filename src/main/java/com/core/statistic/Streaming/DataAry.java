/*
 * Holds an insertion-ordered map that test() fills with keys 0 to 99, each mapped to its own
 * decimal text.
 */
package com.core.statistic.Streaming;

import java.util.LinkedHashMap;

public class DataAry {
    public LinkedHashMap<Integer,String> linkedHashMap=new LinkedHashMap<Integer,String>();

    public void test() { for(int i=0;i<100;i++){ linkedHashMap.put(i,i+""); }  }

}
