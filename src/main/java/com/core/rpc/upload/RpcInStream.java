/*
 * Reads little-endian ints, raw byte runs and length-prefixed byte arrays or strings in sequence
 * from an in-memory byte array, mirroring the layout RpcOutStream writes. Each call consumes
 * input, so fields must be read in the order they were written.
 */
package com.core.rpc.upload;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class RpcInStream
{
    private ByteArrayInputStream bais;

    public RpcInStream(byte[] bytes)
    {
        bais = new ByteArrayInputStream(bytes);
    }

    public int getInt() throws IOException
    {
        byte[] bytesInt = new byte[ConvMethod.getDATA_SIZE_SIZE()];
        // Fewer than four bytes left yields -1, which getBytes treats as a failed read.
        if (ConvMethod.getDATA_SIZE_SIZE() != bais.read(bytesInt)) {
            return -1;
        }
        return ConvMethod.byte2int(bytesInt, 0, bytesInt.length);
    }

    public byte[] getBytesBySize(int nSize) throws IOException
    {
        byte[] bytes = null;
        if (nSize <= 0 || nSize > bais.available()) {
            return bytes;
        }
        bytes = new byte[nSize];
        if (bytes.length != bais.read(bytes, 0, bytes.length)) {
            bytes = null;
        }
        return bytes;
    }
    
    public byte[] getBytes() throws IOException
    {
        byte[] bytes = null;
        int nSize = getInt();
        if (nSize < 0) {
            return bytes;
        }
        else if (nSize == 0) {
            bytes = new byte[0];
            return bytes;
        }
        else if (nSize > bais.available()) {
            return bytes;
        }
        bytes = new byte[nSize];
        if (bytes.length != bais.read(bytes, 0, bytes.length)) {
            bytes = null;
        }
        return bytes;
    }

    public String getString() throws IOException
    {
        String str = null;
        byte[] bytes = getBytes();
        
        if (bytes != null && bytes.length != 0) {
            // The last byte is dropped as the terminator RpcOutStream adds; a prefix of 6 with
            // hello plus a zero byte gives hello, and an empty array gives null.
            str = new String(bytes, 0, bytes.length-1);
        }
        return str;
    }
}
