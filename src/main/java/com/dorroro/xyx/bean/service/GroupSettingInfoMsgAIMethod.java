/*
 * Holds one reception option by name with two independent flags.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群设置中的AI接待方式。
 */
public class GroupSettingInfoMsgAIMethod {

    private String name;
    /**
     * show and value are separate booleans, both false by default. Nothing here ties one to the
     * other.
     */
    private boolean show;
    private boolean value;

    public GroupSettingInfoMsgAIMethod() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
