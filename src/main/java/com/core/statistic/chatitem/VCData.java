/*
 * Carries one message's local id, integer type and server id as public fields, with a toString for
 * logging.
 */
package com.core.statistic.chatitem;

public class VCData {
    public String msgId;
    public int type;
    public String svrmsgId;

    public VCData(String msgId,int type,String svrmsgId){
        this.msgId=msgId;
        this.type=type;
        this.svrmsgId=svrmsgId;
    }
    public String toString(){
        return "{type:"+type+" msgId:"+msgId+" svrmsgId"+svrmsgId+"}";
    }

}
