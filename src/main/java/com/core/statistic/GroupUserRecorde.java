/*
 * Holds one group's per-user read records in memory, keyed by user id. getData adds up the read
 * counts of every user into 1024 slots by each item's position from that user's start id, times
 * the pass, and logs each slot. test fills 10240 users with 1024 items each and runs getData.
 */
package com.core.statistic;

import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupUserRecorde {
    //通过用户ID来设置 用户记录，用户记录自己记录自己
    private Map<Integer,UserRecorde> mapUserRecorede=new HashMap<Integer, UserRecorde>();
    public GroupUserRecorde(){

    }
    /**
     * The string argument is ignored, and the map starts empty as with the no-argument
     * constructor.
     */
    public GroupUserRecorde(String string){

    }
    public void setUserRecorde(int userid,UserRecorde userRecorde){
        mapUserRecorede.put(userid,userRecorde);
    }
    public UserRecorde getUserRecorde(int userid){
        return mapUserRecorede.get(userid);
    }
    public Map<Integer,UserRecorde> getMapUserRecorede(){
        return mapUserRecorede;
    }
    ArrayList<Long> longArrayList=new ArrayList<Long>();
    public String getData(){
        int count=mapUserRecorede.size();
        longArrayList=new ArrayList<Long>(1024);
        long longary[]=new long[1024];
        LogSelf.i("arraylist:"+longArrayList.toString());
        int size=0;
        Iterator mapIterator=mapUserRecorede.entrySet().iterator();
        long starttime= DateCommonUtil.getCurrentSystemTime();
        LogSelf.i("starttime:"+starttime);
        while (mapIterator.hasNext()){
            size++;
           Map.Entry<Integer,UserRecorde> entry =(Map.Entry<Integer, UserRecorde>) mapIterator.next();
            UserRecorde userRecorde=entry.getValue();
            int end=userRecorde.getSvrmsgidEnd();
            int j=0;
            // Slot j is the offset from the user's own start id. Users with different start ids
            // are lined up by position, not by id. For example, start 1024 and end 2048 fill slots
            // 0 to 1023.
            for(int i=userRecorde.getSvrmsgidStart();i<end;i++){
                longary[j]+=userRecorde.getRead(i);
                j++;
            }
        }
        long endtime= DateCommonUtil.getCurrentSystemTime();
        LogSelf.i("time:"+(endtime-starttime)+" end:"+endtime);
        for(int j=0;j<1024;j++){
            LogSelf.i("j:"+j+" value:"+longary[j]);
        }
        LogSelf.i("longary:"+longArrayList.toString());
        // Only the number of users visited is returned. The sums appear only in the log.
        return "size:"+size;
    }
    public static void test(){
        int count=10240;
        GroupUserRecorde groupUserRecorde=new GroupUserRecorde();
        int groupid=100;
        int svrmsgid=1024;
        for(int i=0;i<count;i++){
            UserRecorde userRecorde=new UserRecorde(i,groupid,svrmsgid,1024);//每个用户1024个Item;
            for(int j=0;j<1024;j++){
                // The read value is i%50 + j%30. For example, user 7 and item 40 give 7 + 10 = 17.
                userRecorde.addRead(svrmsgid+j,i%50+j%30);
            }
            groupUserRecorde.setUserRecorde(i,userRecorde);
        }
        LogSelf.i("data:"+groupUserRecorde.getData());
    }
}
