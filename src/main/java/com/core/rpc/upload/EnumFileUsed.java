/*
 * Lists the purposes an uploaded file can serve, each carrying the integer code that getCode
 * returns.
 */
package com.core.rpc.upload;

public enum EnumFileUsed
{
    ENFILEUSERD_CHAT(1),      // 聊天
    ENFILEUSERD_MEMONT(2);    // 朋友圈
    
    private int nCode;

    private EnumFileUsed()
    {
    }

    private EnumFileUsed(int _nCode)
    {
        this.nCode = _nCode;
    }

    public int getCode()
    {
        return nCode;
    }
}
