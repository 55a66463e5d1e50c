/*
 * One tab of a home page, with its index, name and show flag. Because of the SerializedName
 * annotation, Gson writes the index under the "index" key, whichever key it was read from.
 */
package com.dorroro.xyx.bean.service.me;

import com.google.gson.annotations.SerializedName;

/**
 * 主页(个人主页/星图主页)的一个标签页: 序号(决定页面种类和排序)、名称、是否显示。
 * 服务器在 tab 数组中以 "id" 给出序号, 也接受 "index"。
 */
public class PersonalHomePageMsgTab {

    @SerializedName(value = "index", alternate = {"id"})
    private int index;
    private String name;
    /**
     * Show has a getter but no setter. Outside of parsing, it can only be set through the
     * three-argument constructor.
     */
    private boolean show;

    public PersonalHomePageMsgTab() {
        super();
    }

    public PersonalHomePageMsgTab(int index, String name, boolean show) {
        super();
        this.index = index;
        this.name = name;
        this.show = show;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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
}
