package com.dorroro.xyx.bean.service;

/**
 * json信封中的data层: head(标题) + msg(具体内容)。
 * msg 可以是任意可被Gson序列化的对象; 从服务器解析回来时是Gson的通用结构
 * (对象为Map, 数组为List), 需要再用GsonTools转换成具体的bean。
 */
public class ReleaseNewThingsJsonData {

    private Head head;
    private Object msg;

    public ReleaseNewThingsJsonData() {
        super();
    }

    public ReleaseNewThingsJsonData(Head head, Object msg) {
        super();
        this.head = head;
        this.msg = msg;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * The caller picks the type it assigns the result to; the cast is unchecked, so assigning a
     * msg parsed from json (a Map or List) to a bean type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMsg() {
        return (T) msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
