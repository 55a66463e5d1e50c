/*
 * Holds read records for one group in a concurrent map keyed by user id. getRank adds up the reads
 * of all users by item offset from each user's start id and returns 1024 (offset, total) pairs in
 * offset order. testSet loads 10240 synthetic users of 1024 items each.
 */
package com.core.statistic;

import com.core.rpc.message.Pair;
import com.dorroro.xyx.utils.LogSelf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapUserRecorde {
    private ConcurrentHashMap<Integer, UserRecorde> headImageMap =null;
    private int groupid;
    public MapUserRecorde(int nGroupid){
        this.groupid=nGroupid;
        headImageMap =new  ConcurrentHashMap<Integer, UserRecorde>();

    }

    public void setUserRecorde(UserRecorde userRecorde){
        // A record whose group id differs from this map's group is dropped without notice.
        if(groupid==userRecorde.getGroupid()){
            headImageMap.put(userRecorde.getUserid(),userRecorde);
        }
    }

    public  UserRecorde getUserRecorde(int userid){
        return headImageMap.get(userid);
    }

    public void testSet(){
        for(int j=0;j<10240;j++){//10240个人
            UserRecorde userRecorde=new UserRecorde(j,groupid,123,1024);//每个用户1024个Item;
            for(int i=0;i<1024;i++){
                int svrmsgid=i+123;
                // For example, i=5 and j=3 give (5+3+5)%60 = 13 reads.
                userRecorde.addRead(svrmsgid,(i%20+j%100+i)%60);
            }
            setUserRecorde(userRecorde);
        }
    }

    public ArrayList<Pair<Integer,Integer>> getRank(int top){
        ArrayList<Pair<Integer,Integer>> arrayList=new ArrayList<Pair<Integer, Integer>>();
        // The totals are boxed Integers, so every slot is set to zero first to avoid unboxing null
        // in the += below.
        Integer integerRead[]=new Integer[1024];
        for(int index=0;index<1024;index++){
            integerRead[index]=0;
        }
        Iterator<Map.Entry<Integer,UserRecorde>> headImageMapIterator = headImageMap.entrySet().iterator();
        while (headImageMapIterator.hasNext()){
            Map.Entry<Integer,UserRecorde> entry = headImageMapIterator.next();
            UserRecorde userRecorde=entry.getValue();
            int svrmsgid=userRecorde.getSvrmsgidStart();
            int index=0;
            while (svrmsgid<userRecorde.getSvrmsgidEnd()){
                integerRead[index]+= userRecorde.getRead(svrmsgid);
                svrmsgid++;
                index++;
            }
        }
        int index=0;
        while (index<1024){
            // The pairs stay in offset order and are not sorted by total.
            arrayList.add(new Pair<Integer, Integer>(index,integerRead[index]));
            LogSelf.i("index:"+index+" size:"+integerRead[index]);
            index++;
        }
        return arrayList;
    }

}
