/*
 * Event object that carries a group type fixed at construction and a result JSON string, which is
 * null until setJsonStr is called.
 */
package com.dorroro.xyx.global.observer;

/**
 * 创建群/星团成功事件，jsonStr 为创建结果
 */
public class CreateGroupNotice {
    private int groupType;
    private String jsonStr;

    public CreateGroupNotice(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
