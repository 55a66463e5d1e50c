/*
 * Holds the single RPC version value passed to RpcRequestStream, with the integer code getCode
 * returns.
 */
package com.core.rpc.upload;

public enum EnumRpcVersion
{
    ENRPCVERSION_2017(2017);
    
    private int nCode;

    private EnumRpcVersion()
    {
    }

    private EnumRpcVersion(int _nCode)
    {
        this.nCode = _nCode;
    }

    public int getCode()
    {
        return nCode;
    }

}
