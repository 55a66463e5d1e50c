package com.dorroro.xyx.remotefun;

import com.dorroro.xyx.global.callback.MyCustomCallBack;

/**
 * 远程调用回调的基类：子类在 onSuccess 里解析结果，出错时设置 code/msg 并 logErr，
 * 最后调用 callback() 通知使用者。code 为 0 表示成功。
 */
public abstract class AMyCustomCallBack implements MyCustomCallBack {
    protected int code = 0;
    protected String msg;

    /**
     * 结果处理完成后调用
     */
    public abstract void callback();

    /**
     * 输出错误
     */
    public abstract void logErr();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
