/*
 * Data holder for follow recommendations with one string list of fields.
 * FactoryBean.generateJsonStr fills it from the requested field names, and it stays null with the
 * no-argument constructor.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 关注模块,JsonData里面的内容
 *
 */
public class FollowRecommendJsonDataMsg {
    /**
     *  Data字段
     */
    private List<String> fields;

    public FollowRecommendJsonDataMsg(){

    }
    public FollowRecommendJsonDataMsg(List<String> fields) {
        super();
        this.fields = fields;
    }
    public List<String> getContactsList() {
        return fields;
    }
    public void setContactsList(List<String> fields) {
        this.fields = fields;
    }
}
