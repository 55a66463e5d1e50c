/*
 * Data holder for follow data: two string lists, fields and nofields, and a list of
 * FollowJsonServerDataMsgList entries. The three-argument constructor stores the given lists
 * without copying them, so callers share later changes, and the no-argument constructor leaves all
 * three null.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class FollowJsonServerDataMsg {

    private List<String> fields;
    private List<String> nofields;
    private List<FollowJsonServerDataMsgList> list;
    public FollowJsonServerDataMsg(List<String> fields, List<String> nofields,
                                   List<FollowJsonServerDataMsgList> list) {
        super();
        this.fields = fields;
        this.nofields = nofields;
        this.list = list;
    }

    public FollowJsonServerDataMsg() {
        super();
    }
    public List<String> getFields() {
        return fields;
    }
    public void setFields(List<String> fields) {
        this.fields = fields;
    }
    public List<String> getNofields() {
        return nofields;
    }
    public void setNofields(List<String> nofields) {
        this.nofields = nofields;
    }
    public List<FollowJsonServerDataMsgList> getList() {
        return list;
    }
    public void setList(List<FollowJsonServerDataMsgList> list) {
        this.list = list;
    }
}
