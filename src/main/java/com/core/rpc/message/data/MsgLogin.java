/*
 * Login request: pkgHeadParam sets the login function code and appends userID and then passwd
 * after the fixed head fields, and setHead reads them back in that same order. setHead rejects any
 * head whose function code is not the login code.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcInStream;

import java.io.IOException;
import java.io.Serializable;

public class MsgLogin extends MsgData implements Serializable
{
    private static final long serialVersionUID = -7610784192050270299L;

    //方法调用参数
    private int userID;
    private String passwd;
    public MsgLogin()
    {

    }
    public MsgLogin(int userID,String passwd)
    {
        setUserID(userID);
        setPasswd(passwd);
    }
    public int getUserID() {
        return userID;
    }
    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    @Override
    public Boolean pkgHeadParam()
    {
        // Setting funCode here rather than in the constructor is what lets getRpcMsgPkgBytes
        // choose the login flag.
        setFunCode(ConRpcFunCode.getLogin());
        if(!putPramInt(getUserID()))
            return false;
        if(!putParamString(getPasswd()))
            return false;
        return true;
    }
    @Override
    public Boolean setHead(byte[] bytes)
    {
        RpcInStream rpcInStreamHead = new RpcInStream(bytes);
        try {
            setFunCode(rpcInStreamHead.getInt());
            // When this early false is returned, funCode already holds the code that was read, and
            // the other fields keep their previous values.
            if(getFunCode()!=ConRpcFunCode.getLogin())
                return false;
            setnExt(rpcInStreamHead.getInt());
            setStrExt(rpcInStreamHead.getString());
            setnCode(rpcInStreamHead.getInt());
            setStrMsg(rpcInStreamHead.getString());
            // userID and passwd follow strMsg because getHead writes the subclass parameters after
            // the fixed fields.
            setUserID(rpcInStreamHead.getInt());
            setPasswd(rpcInStreamHead.getString());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public void printf()
    {
        //head
        System.out.println("FunCode:" + getFunCode());
        System.out.println("nExt:" + getnExt());
        System.out.println("StrExt:" + getStrExt());
        System.out.println("nCode:" + getnCode());
        System.out.println("StrMsg:" + getStrMsg());
        //param
        System.out.println("UserID:" + getUserID());
        // Only a mask is printed, never the password itself.
        System.out.println("Passwd:******");
        body_printf();
    }
}
