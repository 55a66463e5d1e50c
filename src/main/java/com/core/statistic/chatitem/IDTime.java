/*
 * Holds a local message id, a server message id and a long time, with equality and hashing built
 * from all three so instances compare by content.
 */
package com.core.statistic.chatitem;

public class IDTime {
    private String msgid;
    private String svrmsgid;
    private long time;
    public IDTime(String msgid,String svrmsgid,long time){
        this.msgid=msgid;
        this.svrmsgid=svrmsgid;
        this.time=time;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getSvrmsgid() {
        return svrmsgid;
    }

    public void setSvrmsgid(String svrmsgid) {
        this.svrmsgid = svrmsgid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    /**
     * Leaves both ids null and time zero; equals and hashCode both accept the null ids.
     */
    public IDTime(){

    }

    @Override
    public int hashCode() {
        int result = msgid == null ? 0 : msgid.hashCode();
        result+=31;
        result=result*31+(svrmsgid==null?0:svrmsgid.hashCode());
        // The cast keeps only the low 32 bits of time, so times that differ only above those bits
        // hash alike while equals still tells them apart.
        result=result*31+(int)time;
        return result;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IDTime)) return false;
        IDTime other = (IDTime) o;
        return time == other.time
                && (msgid == null ? other.msgid == null : msgid.equals(other.msgid))
                && (svrmsgid == null ? other.svrmsgid == null : svrmsgid.equals(other.svrmsgid));
    }
    @Override
    public String toString(){
        return "{msgid:"+this.msgid+" svrmsgid:"+this.svrmsgid+" time:"+time+"}";
    }
}
