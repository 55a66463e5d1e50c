/*
 * Describes one micro live in a list. It holds its id mlid, title, cover pic, begain and end times
 * as longs, a creation time kept as a String, and guest and people counts. It also holds a range
 * string, a flag for whether it may be deleted, and the attached user. No field is validated or
 * converted.
 */
package com.dorroro.xyx.bean.service.micro_live;

import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;

public class MicroLiveListMsgLivelist {
    private long begain;

    private boolean candelete;

    private String create_time;

    private long end;

    private int guestsize;

    private int mlid;

    private int peoplesize;

    private String pic;

    /**
     * Kept as raw text; nothing here parses it back into an area, urls or ids.
     */
    private String range;

    private String title;

    private NewThingsListMsgSenduser user;

    public long getBegain() {
        return begain;
    }

    public void setBegain(long begain) {
        this.begain = begain;
    }

    /**
     * Only stores the value received; no method here consults it.
     */
    public boolean isCandelete() {
        return candelete;
    }

    public void setCandelete(boolean candelete) {
        this.candelete = candelete;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getGuestsize() {
        return guestsize;
    }

    public void setGuestsize(int guestsize) {
        this.guestsize = guestsize;
    }

    public int getMlid() {
        return mlid;
    }

    public void setMlid(int mlid) {
        this.mlid = mlid;
    }

    public int getPeoplesize() {
        return peoplesize;
    }

    public void setPeoplesize(int peoplesize) {
        this.peoplesize = peoplesize;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NewThingsListMsgSenduser getUser() {
        return user;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

}
