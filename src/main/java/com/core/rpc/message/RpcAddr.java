package com.core.rpc.message;

public class RpcAddr
{

    /**
     * Both lookups ignore uUserId and return fixed values.
     */
    static String getIp(int uUserId)
    {
        return "203.0.113.10";
    }

    static int getPort(int uUserId)
    {
        return 8861;
    }

}
