/*
 * Data holder for the contacts module with one string list, which getContactsList and
 * setContactsList read and replace.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 联系人模块,JsonData里面的内容
 *
 */
public class ContactsJsonDataMsg {
    /**
     *  Data字段
     */
    private List<String> list;

    /**
     * Leaves the list null until the other constructor or setContactsList supplies one.
     */
    public ContactsJsonDataMsg(){

    }
    public ContactsJsonDataMsg(List<String> list) {
        super();
        this.list = list;
    }
    public List<String> getContactsList() {
        return list;
    }
    public void setContactsList(List<String> list) {
        this.list = list;
    }
}
