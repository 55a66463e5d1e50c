/*
 * Request body whose two names are set in the constructor and have no getters or setters.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群分组改名的请求: 原名称和新名称。
 */
public class ModifyGroupingMsg {

    private String name;
    private String newname;

    public ModifyGroupingMsg(String name, String newname) {
        super();
        this.name = name;
        this.newname = newname;
    }
}
