/*
 * Holds a page of micro live entries together with defSize, an id and a userid. It only stores
 * what it is given: nothing here ties defSize to the length of livelist or guarantees the list is
 * non-null.
 */
package com.dorroro.xyx.bean.service.micro_live;

import java.util.List;

public class MicroLiveListMsg {

    private int defSize;

    private int id;

    private List<MicroLiveListMsgLivelist> livelist;

    private String userid;

    public int getDefSize() {
        return defSize;
    }

    public void setDefSize(int defSize) {
        this.defSize = defSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<MicroLiveListMsgLivelist> getLivelist() {
        return livelist;
    }

    public void setLivelist(List<MicroLiveListMsgLivelist> livelist) {
        this.livelist = livelist;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
