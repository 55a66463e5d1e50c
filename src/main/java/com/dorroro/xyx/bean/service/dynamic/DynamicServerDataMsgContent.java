/*
 * Holds one NewThingsListMsgSenduser alongside that user's posts, stored as
 * DynamicServerDataMsgContentArray items. Both fields are mutable and unchecked.
 */
package com.dorroro.xyx.bean.service.dynamic;

import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import java.util.List;

/**
 * 个人动态列表: 发布人和动态列表。
 */
public class DynamicServerDataMsgContent {

    private NewThingsListMsgSenduser user;
    /**
     * This list field is named array and stays null until set.
     */
    private List<DynamicServerDataMsgContentArray> array;

    public DynamicServerDataMsgContent() {
        super();
    }

    public NewThingsListMsgSenduser getUser() {
        return user;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    public List<DynamicServerDataMsgContentArray> getArray() {
        return array;
    }

    public void setArray(List<DynamicServerDataMsgContentArray> array) {
        this.array = array;
    }
}
