/*
 * Tracks, for each server message id, the local id and first-seen time across successive push
 * calls. Each server id tracked for at least the minimum gap is reported as an IDTime holding the
 * local id, the server id and the elapsed time capped at the maximum gap. Local ids of reported
 * entries go into a set that makes later pushes skip any item with that local id. Between pushes,
 * the previous and current snapshots can be read, intersected, subtracted or merged, and
 * getQueueAry drains the reports. The static gaps are shared by all instances.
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

public class VDStatistic {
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
    private Map<String,Pair<String,Long>> oldIDTimeMap= Collections.synchronizedMap(new HashMap<String, Pair<String,Long>>());
    private Map<String,Pair<String,Long>> newIDTimeMap= Collections.synchronizedMap(new HashMap<String,Pair<String, Long>>());
    private Set<String> set= Collections.synchronizedSet(new TreeSet<String>());
    private ConcurrentLinkedQueue<IDTime> queues=new ConcurrentLinkedQueue<IDTime>();
    /**
     * Swaps snapshots on each call: a server id seen last call keeps its local id and first-seen
     * time, a new one gets the current time, and one missing from arrayList is dropped, unreported
     * if it was under the minimum gap. Only entries from the previous snapshot are checked, so
     * with gaps 200 and 3000 an entry first seen at 0 and pushed again at 250 is reported with
     * 250.
     */
    public void push(ArrayList<VCData> arrayList){
        long systemTime=DateCommonUtil.getCurrentSystemTime();
        oldIDTimeMap=newIDTimeMap;
        newIDTimeMap=Collections.synchronizedMap(new HashMap<String, Pair<String, Long>>());
        if(arrayList!=null){
            VCData visibleData;
           for( Iterator<VCData> iterator=arrayList.iterator();iterator.hasNext();){
               visibleData=iterator.next();
               // Items are skipped by local id, which is what the set holds; a null msgId makes
               // the TreeSet lookup throw NullPointerException.
               if(set.contains(visibleData.msgId))continue;
               if(oldIDTimeMap.containsKey(visibleData.svrmsgId)){
                   newIDTimeMap.put(visibleData.svrmsgId,oldIDTimeMap.get(visibleData.svrmsgId));
               }else {
                   newIDTimeMap.put(visibleData.svrmsgId,new Pair(visibleData.msgId,systemTime));
               }
           }
        }
        Iterator<Map.Entry<String,Pair<String,Long>>> oldentryIter=oldIDTimeMap.entrySet().iterator();
        while (oldentryIter.hasNext()){
            Map.Entry<String,Pair<String ,Long>> stringLongEntry=oldentryIter.next();
            if(systemTime-stringLongEntry.getValue().getB()>=getStatisticMingap()){
                if(systemTime-stringLongEntry.getValue().getB()>getStatisticMaxgap()){
                    set.add(stringLongEntry.getValue().getA());
                    queues.offer(new IDTime(stringLongEntry.getValue().getA(),stringLongEntry.getKey(),getStatisticMaxgap()));
                }else {
                    set.add(stringLongEntry.getValue().getA());
                    queues.offer(new IDTime(stringLongEntry.getValue().getA(),stringLongEntry.getKey(),systemTime-stringLongEntry.getValue().getB()));
                }
                // Because reported ids are removed from the new snapshot, retainAllSet leaves them
                // out while differenceMap(true) includes them.
                newIDTimeMap.remove(stringLongEntry.getKey());
            }



        }

    }

    /**
     * Returns the live map, which the next push replaces rather than clears.
     */
    public Map<String, Pair<String, Long>> getNewIDTimeMap() {
        return newIDTimeMap;
    }

    /**
     * Returns the previous snapshot's entries whose server id is still in the current snapshot,
     * that is, ids seen in both pushes and not yet reported.
     */
    public Map<String,Pair<String,Long>> retainAllSet(){
        Map<String,Pair<String,Long>> result=new HashMap<String,Pair<String,Long>>();
        Iterator<Map.Entry<String, Pair<String, Long>>> entryIterator = oldIDTimeMap.entrySet().iterator();
        Map.Entry<String,Pair<String ,Long>> stringLongEntry;
        while (entryIterator.hasNext()){
            stringLongEntry=entryIterator.next();
            if(newIDTimeMap.containsKey(stringLongEntry.getKey())){
                result.put(stringLongEntry.getKey(), stringLongEntry.getValue());
            }
        }

     return result;
    }
 /**
  * True gives previous-snapshot entries absent now (gone or just reported); false gives current
  * entries absent before (newly seen). A null argument throws on unboxing.
  */
 public Map<String,Pair<String,Long>> differenceMap(Boolean oldsubnew){
     Map<String,Pair<String,Long>> result=new HashMap<String,Pair<String,Long>>();
     Iterator<Map.Entry<String, Pair<String, Long>>> entryIterator;
     Map.Entry<String,Pair<String ,Long>> stringLongEntry;
     if(oldsubnew){
         entryIterator = oldIDTimeMap.entrySet().iterator();
         while (entryIterator.hasNext()){
             stringLongEntry=entryIterator.next();
             if(!newIDTimeMap.containsKey(stringLongEntry.getKey())){
                 result.put(stringLongEntry.getKey(), stringLongEntry.getValue());
             }

         }
     }else {
         entryIterator = newIDTimeMap.entrySet().iterator();
         while (entryIterator.hasNext()){
             stringLongEntry=entryIterator.next();
             if(!oldIDTimeMap.containsKey(stringLongEntry.getKey())){
                 result.put(stringLongEntry.getKey(), stringLongEntry.getValue());
             }

         }
     }
     return result;
 }

 /**
  * Copies the previous snapshot, then the current one, so the current value wins for a shared key;
  * carried-over keys share the same Pair in both maps anyway.
  */
 public Map<String,Pair<String,Long>> unionMap(){

     Map<String,Pair<String,Long>> result=new HashMap<String,Pair<String,Long>>();
     Iterator<Map.Entry<String, Pair<String, Long>>> entryIterator;
     Map.Entry<String,Pair<String ,Long>> stringLongEntry;

         entryIterator = oldIDTimeMap.entrySet().iterator();
         while (entryIterator.hasNext()){
             stringLongEntry=entryIterator.next();
           result.put(stringLongEntry.getKey(), stringLongEntry.getValue());
         }
         entryIterator = newIDTimeMap.entrySet().iterator();
     while (entryIterator.hasNext()){
         stringLongEntry=entryIterator.next();
     result.put(stringLongEntry.getKey(), stringLongEntry.getValue());
     }

     return result;
 }

    /**
     * Drains the queue, so each report is returned by only one call.
     */
    public ArrayList<IDTime> getQueueAry(){
        ArrayList<IDTime> arrayList=new ArrayList<IDTime>();
        while (true){
            IDTime idTime=queues.poll();
            if(idTime==null)break;
            arrayList.add(idTime);
        }
       return  arrayList;
    }

}
