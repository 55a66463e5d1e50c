/*
 * Builds a request packet in memory by appending little-endian ints and byte runs, then returns
 * everything written via getPkgData.
 */
package com.core.rpc.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RpcOutStream
{
    private static final int    READ_BUF_SIZE    = 1024;
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    public void putInt(int nSize) throws IOException
    {
        baos.write(ConvMethod.int2bytes(nSize));
    }
    
    public void putBytesNoSize(byte[] bytes) throws IOException
    {
        if (null == bytes) {
            return;
        }
        baos.write(bytes);
    }
    
    public void putBytes(byte[] bytes) throws IOException
    {
        // Null input writes nothing, not even a length prefix.
        if (null == bytes) {
            return;
        }
        baos.write(ConvMethod.int2bytes(bytes.length));
        baos.write(bytes);
    }
    
    public void putString(String str) throws IOException
    {
        if (null == str) {
            return;
        }
        // The prefix counts a trailing zero byte, so hi is written as prefix 3, its two bytes,
        // then 0, which RpcInStream.getString strips.
        baos.write(ConvMethod.int2bytes(str.getBytes().length+1));
        baos.write(str.getBytes());
        baos.write(new byte[1]);
    }

    public byte[] getPkgData() 
    {
        return baos.toByteArray();
    }
}
