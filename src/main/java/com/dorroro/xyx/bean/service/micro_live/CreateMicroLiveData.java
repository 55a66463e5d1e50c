/*
 * Request for creating a micro live: pic, title, range and the begain and end times as longs. All
 * are fixed by the only constructor, and no getters exist. Nothing checks that end comes after
 * begain.
 */
package com.dorroro.xyx.bean.service.micro_live;

/**
 * 创建微直播的请求: 封面、标题、范围、开始和结束时间(秒)。
 */
public class CreateMicroLiveData {

    private String pic;
    private String title;
    private String range;
    private long begain;
    private long end;

    public CreateMicroLiveData(String pic, String title, String range, long begain, long end) {
        super();
        this.pic = pic;
        this.title = title;
        this.range = range;
        this.begain = begain;
        this.end = end;
    }
}
