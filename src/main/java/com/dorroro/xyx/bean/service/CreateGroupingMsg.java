/*
 * Serializable bean for a friend grouping. It is used for create and rename requests and as an
 * entry in a post's visibility packet list.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;
import java.util.List;

/**
 * 好友分组: 分组id、名称、新名称(改名时)、成员id列表。
 */
public class CreateGroupingMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id stays 0 until set, for example before the grouping exists on the server side.
     */
    private int id;
    private String name;
    private String newname;
    /**
     * Member ids are Integer objects, the same element type as NTLMsgContentRange.friendlist. The
     * list is stored and returned as given.
     */
    private List<Integer> useridlist;

    public CreateGroupingMsg() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    public List<Integer> getUseridlist() {
        return useridlist;
    }

    public void setUseridlist(List<Integer> useridlist) {
        this.useridlist = useridlist;
    }
}
