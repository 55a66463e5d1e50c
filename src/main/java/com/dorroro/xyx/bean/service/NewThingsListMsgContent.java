/*
 * Holds one entry's content in the new-things list: description, moments id, publish time, and
 * nested objects for area, origin data, range, reminder and attached resources. Each field has a
 * plain getter and setter with no checks, so object fields may be null, and momentsid 0, until
 * set.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

/**
 * Implementing Serializable lets the entry be written with Java serialization. That only succeeds
 * if every non-null nested field is itself serializable, as RnjDataMsgArea is.
 */
public class NewThingsListMsgContent implements Serializable{
    /**
     * 新鲜事列表上message层中content的实体类
     */
	private static final long serialVersionUID = -3109628270855981678L;

    private RnjDataMsgArea area;
    private String describe;
    private NTLMsgContentFromdata fromdata;
    private int momentsid;
    /**
     * Kept as a raw string, with no parsing or format check here.
     */
    private String publishtime;
    private NTLMsgContentRange range;
    private NTLMsgContentRemind remind;
    private NewThingsListMsgContentResource resource;

    public RnjDataMsgArea getArea() {
        return area;
    }

    public void setArea(RnjDataMsgArea area) {
        this.area = area;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public NTLMsgContentFromdata getFromdata() {
        return fromdata;
    }

    public void setFromdata(NTLMsgContentFromdata fromdata) {
        this.fromdata = fromdata;
    }

    public int getMomentsid() {
        return momentsid;
    }

    public void setMomentsid(int momentsid) {
        this.momentsid = momentsid;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public NTLMsgContentRange getRange() {
        return range;
    }

    public void setRange(NTLMsgContentRange range) {
        this.range = range;
    }

    public NTLMsgContentRemind getRemind() {
        return remind;
    }

    public void setRemind(NTLMsgContentRemind remind) {
        this.remind = remind;
    }

    public NewThingsListMsgContentResource getResource() {
        return resource;
    }

    public void setResource(NewThingsListMsgContentResource resource) {
        this.resource = resource;
    }

    

}
