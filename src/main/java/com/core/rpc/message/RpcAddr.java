/*
 * Gives the message server host and port from ConstantAdresses, passing "msg" and 8861 to
 * serverPort.
 */
package com.core.rpc.message;

public class RpcAddr
{

    static String getIp(int uUserId)
    {
        return com.dorroro.xyx.utils.ConstantAdresses.serverHost();
    }

    static int getPort(int uUserId)
    {
        return com.dorroro.xyx.utils.ConstantAdresses.serverPort("msg", 8861);
    }

}
