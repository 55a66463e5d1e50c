/*
 * Adds a request head to the typed body of MsgBody: the fixed fields funCode, nExt, strExt, nCode
 * and strMsg, followed by parameters that a subclass writes. getHead resets the parameter buffer,
 * runs the subclass's pkgHeadParam (which appends through putPramInt, putParamString and
 * putParamBytes), then writes the fixed fields and the parameter bytes after them. getBody encodes
 * the typed entries, and getRpcMsgPkgBytes bundles head and body with a flag chosen from the
 * function code. setHead and setBody are the reading counterparts.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.RpcOutStream;

import java.io.IOException;
import java.io.Serializable;

public abstract class MsgData extends MsgBody implements Serializable
{
    private static final long serialVersionUID = -7584087554841140472L;

    /**
     * funCode stays at 0 here; a subclass sets it, for example in pkgHeadParam.
     */
    public  MsgData()
    {
        nExt=0;
        strExt="";
        nCode =0;
        strMsg="";
        this.rpcOutStream = new RpcOutStream();
    }
    public  MsgData(int funCode,String strExt,int nExt,int nCode,String strMsg)
    {
        this.funCode = funCode;
        this.strExt = strExt;
        this.nExt =nExt;
        this.nCode = nCode;
        this.strMsg = strMsg;
        this.rpcOutStream = new RpcOutStream();
    }
    //顶部参数
    public int getFunCode() {
        return funCode;
    }

    protected void setFunCode(int funCode) {
        this.funCode = funCode;
    }

    private int funCode;
    private int nExt;
    private String strExt;
    private int nCode;
    private String strMsg;
    public int getnExt() {
        return nExt;
    }

    public void setnExt(int nExt) {
        this.nExt = nExt;
    }

    public String getStrExt() {
        return strExt;
    }

    public void setStrExt(String strExt) {
        this.strExt = strExt;
    }

    public int getnCode() {
        return nCode;
    }

    public void setnCode(int nCode) {
        this.nCode = nCode;
    }

    public String getStrMsg() {
        return strMsg;
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
    }

    /**
     * Holds only the subclass parameters. getHead writes the fixed fields to a separate stream and
     * appends this buffer after them.
     */
    private RpcOutStream rpcOutStream;

    /**
     * Each put method reports an IOException as false after printing the trace, so pkgHeadParam
     * can stop at the first failure.
     */
    public Boolean putPramInt(int nValue)
    {
        try {
            rpcOutStream.putInt(nValue);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public Boolean putParamString(String strMsg)
    {
        try {
            rpcOutStream.putString(strMsg);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public Boolean putParamBytes(byte[] bytes)
    {
        try {
            rpcOutStream.putBytes(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public abstract Boolean pkgHeadParam();
    public abstract Boolean setHead(byte[] bytes);
    /**
     * Returns true for null bytes, and false when the header is rejected or reading throws.
     */
    public final Boolean setBody(byte[] bytes)
    {
        Boolean bret = false;
        try {
            bret = setMsgDataBytes(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bret;
    }
    /*get*/
    public final byte[] getHead()
    {
        byte[] bs = null;
        RpcOutStream rpcStdparams = new RpcOutStream();
        try {
            // This must run before the fixed fields are written, because pkgHeadParam may set
            // funCode, as the login message does.
            rpcOutStream.reSet();
            if (!pkgHeadParam()) {
                System.out.println("pkgHeadParam failed");
                return bs;
            }
            rpcStdparams.putInt(getFunCode());
            rpcStdparams.putInt(getnExt());
            rpcStdparams.putString(getStrExt());
            rpcStdparams.putInt(getnCode());
            rpcStdparams.putString(getStrMsg());

            // The parameters go in with no length prefix, so a reader must know their layout from
            // funCode.
            rpcStdparams.putBytesNoSize(rpcOutStream.getPkgData());
        } catch (IOException e) {
            e.printStackTrace();
            return bs;
        }
        bs = rpcStdparams.getPkgData();
        return bs;
    }
    public final byte[] getBody()
    {
        byte[] msgDataBytes = null;
        try {
            msgDataBytes = getMsgDataBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msgDataBytes;
    }
    public final RpcMsgPkgBytes getRpcMsgPkgBytes()
    {
        byte[] head = getHead();
        byte[] body = getBody();
        // Returns null only when both parts are null; a message with no body entries is still sent
        // with a head.
        if (head == null && body ==null) {
            return null;
        }
        RpcMsgPkgBytes rpcMsgPkgBytes = null;
        // getHead runs first, so any funCode set inside pkgHeadParam is already in place for this
        // check. Login gets flag 0, and every other code gets 1.
        if(getFunCode() == ConRpcFunCode.getLogin())
        {
            rpcMsgPkgBytes = new RpcMsgPkgBytes(0,head,body);
        }
        else
        {
            rpcMsgPkgBytes = new RpcMsgPkgBytes(1,head,body);
        }
        return rpcMsgPkgBytes;
    }
}
