/*
 * Tracks, for each local message id, when the id was first seen across successive push calls. An
 * id is reported once it has been tracked for at least the minimum gap, by queuing its id, type
 * and elapsed time capped at the maximum gap. Reported ids go into a set, and every later push
 * ignores them. getQueueAry drains what push has queued. The gap thresholds are static, so setting
 * them affects every instance.
 */
package com.core.statistic.chatitem;

import com.core.rpc.message.Pair;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VCDataStatistic {
    public static long STATISTIC_MINGAP=200;
    public static long STATISTIC_MAXGAP=3000;

    public static long getStatisticMingap() {
        return STATISTIC_MINGAP;
    }

    public static void setStatisticMingap(long statisticMingap) {
        STATISTIC_MINGAP = statisticMingap;
    }

    public static long getStatisticMaxgap() {
        return STATISTIC_MAXGAP;
    }

    public static void setStatisticMaxgap(long statisticMaxgap) {
        STATISTIC_MAXGAP = statisticMaxgap;
    }
    private Map<String,Pair<Integer,Long>> oldIDTimeMap= Collections.synchronizedMap(new HashMap<String, Pair<Integer,Long>>());
    private Map<String,Pair<Integer,Long>> newIDTimeMap= Collections.synchronizedMap(new HashMap<String, Pair<Integer,Long>>());
    private Set<String> set= Collections.synchronizedSet(new TreeSet<String>());
    private ConcurrentLinkedQueue<IDTypeTime> queues=new ConcurrentLinkedQueue<IDTypeTime>();
    /**
     * Each call swaps the maps: ids in arrayList that were present last call keep their first-seen
     * time, new ones get the current time, and ids missing from this list are dropped. A dropped
     * id that never reached the minimum gap is forgotten unreported. Only entries from the
     * previous call are checked, so with gaps 200 and 3000 an id pushed at 0, 150 and 250 is
     * queued at 250 with 250, or with 3000 if the third push came at 5000.
     */
    public void push(ArrayList<VCData> arrayList){
        long systemTime=DateCommonUtil.getCurrentSystemTime();
        oldIDTimeMap=newIDTimeMap;
        newIDTimeMap=Collections.synchronizedMap(new HashMap<String, Pair<Integer,Long>>());
        if(arrayList!=null){
            VCData visibleData;
           for( Iterator<VCData> iterator=arrayList.iterator();iterator.hasNext();){
               visibleData=iterator.next();
               // A null msgId makes the TreeSet lookup throw NullPointerException.
               if(set.contains(visibleData.msgId))continue;
               if(oldIDTimeMap.containsKey(visibleData.msgId)){
                   newIDTimeMap.put(visibleData.msgId,oldIDTimeMap.get(visibleData.msgId));
               }else {
                   newIDTimeMap.put(visibleData.msgId,new Pair(visibleData.type,systemTime));
               }
           }
        }
        Iterator<Map.Entry<String,Pair<Integer,Long>>> oldentryIter=oldIDTimeMap.entrySet().iterator();
        while (oldentryIter.hasNext()){
            Map.Entry<String,Pair<Integer,Long>> stringLongEntry=oldentryIter.next();
            if(systemTime-stringLongEntry.getValue().getB()>=getStatisticMingap()){
                newIDTimeMap.remove(stringLongEntry.getKey());
                if(systemTime-stringLongEntry.getValue().getB()>getStatisticMaxgap()){
                    set.add(stringLongEntry.getKey());
                    queues.offer(new IDTypeTime(stringLongEntry.getKey(),stringLongEntry.getValue().getA(),getStatisticMaxgap()));
                }else {
                    set.add(stringLongEntry.getKey());
                    queues.offer(new IDTypeTime(stringLongEntry.getKey(),stringLongEntry.getValue().getA(),systemTime-stringLongEntry.getValue().getB()));
                }
            }



        }

    }

    /**
     * Drains the queue, so each report is returned by only one call.
     */
    public ArrayList<IDTypeTime> getQueueAry(){
        ArrayList<IDTypeTime> arrayList=new ArrayList<IDTypeTime>();
        while (true){
            IDTypeTime idTime=queues.poll();
            if(idTime==null)break;
            arrayList.add(idTime);
        }
       return  arrayList;
    }

}
