package com.core.statistic.chatitem;

import java.util.ArrayList;

public class VisibleDataAry { //新进入  范围的 消息 或 在此范围的消息
    // true 为 全新 ,false为 更新的 消息。
    public boolean type;
    public long currentTime;
    public ArrayList<VCData> arrayList;
    /**
     * arrayList may be null; toString prints it as "null" instead of throwing.
     */
    public VisibleDataAry(boolean bType,long currentTime,ArrayList<VCData> arrayList){
       this.type=bType;
        this.currentTime=currentTime;
        this.arrayList=arrayList;
    }

    public String toString(){
        return "{type:"+type+" currentTime:"+currentTime+" arrayList:"+(arrayList==null?"null":arrayList.toString())+"}";
    }
}
