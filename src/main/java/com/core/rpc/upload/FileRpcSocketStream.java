/*
 * Wraps one TCP socket for the upload RPC: setAddr stores the target, openStream connects, one of
 * the send methods writes a request through RpcRequestStream, recvUploadStream reads the reply,
 * and closeStream releases the socket. Calls must follow that order, since the send and receive
 * methods use the socket opened by openStream. The reply frame is a 4-byte little-endian length
 * followed by that many payload bytes, which are handed to RpcResponseStream.
 */
package com.core.rpc.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

public class FileRpcSocketStream
{
    private String ip;
    private int port;
    private Socket socket;
    
    public Boolean setAddr(String ip, int port)
    {
        this.ip = ip ;
        this.port = port;
        
        return true;
    }
    
    public Boolean openStream() throws UnknownHostException, IOException
    {
        System.out.println("## 1");
        // The Socket constructor either connects or throws, so this returns true whenever it
        // returns at all.
        socket = new Socket(ip, port);
        System.out.println("## 1" + socket);
        return (socket != null);
    }
    
    public void closeStream() throws IOException
    {
        if (socket != null) {
            // An already closed socket is only dropped; either way socket ends up null so a later
            // openStream starts fresh.
            if (socket.isClosed()) {
                socket = null;
            }
            else {
                socket.close();
                socket = null;
            }
        }
    }
    
    public Boolean sendUploadFile(EnumRpcVersion enRpcVersion, EnumFileUsed enFileUserd, String strExtb,
                                  String strUsrID, String strUploadFilepath) 
        throws IOException, OutOfMemoryError, NoSuchAlgorithmException
    {
        RpcRequestStream rpcPkgOutStream =
            new RpcRequestStream(enRpcVersion, enFileUserd, strExtb, strUsrID, strUploadFilepath, socket.getOutputStream());
        
        return rpcPkgOutStream.sendStream();
    }
    
    public Boolean sendUploadByteAry(EnumRpcVersion enRpcVersion, EnumFileUsed enFileUserd, String strExtb,
                                     String strUsrID, byte[] byteAry, String byteAryExt) 
        throws IOException, OutOfMemoryError, NoSuchAlgorithmException
    {
        RpcRequestStream rpcPkgOutStream =
            new RpcRequestStream(enRpcVersion, enFileUserd, strExtb, strUsrID, byteAry, byteAryExt, socket.getOutputStream());
        
        return rpcPkgOutStream.sendStream();
    }
    
    public RpcResponseStream recvUploadStream() throws IOException, NoSuchAlgorithmException
    {
        RpcResponseStream stream = null;
        int            nSize;
        byte[]         byteStream;
        InputStream    ipStream = socket.getInputStream();

        byte[] bytesReadSize = new byte[ConvMethod.getDATA_SIZE_SIZE()];
        // A single read may return fewer than four bytes; that case is treated as a failed reply
        // and yields null.
        if (ConvMethod.getDATA_SIZE_SIZE() != ipStream.read(bytesReadSize)) {
            return stream;
        }
        
        nSize = ConvMethod.byte2int(bytesReadSize, 0, bytesReadSize.length);
        System.out.println("接受数据大小=" + nSize);
        if (nSize < 0) {
            return stream;
        }
        ByteArrayOutputStream recvBuffer =
            new ByteArrayOutputStream(Math.min(nSize, ConvMethod.getRecvDataBufSize()));
        byte[] recvChunk = new byte[ConvMethod.getRecvDataBufSize()];
        int off = 0;

        int nRecvSize;
        while (off < nSize) {
            // Each read asks for the smaller of the chunk size and the bytes still missing, so it
            // never reads past the frame; for nSize 20000 the reads ask for 8192, 8192 and 3616.
            nRecvSize = ipStream.read(recvChunk, 0, Math.min(recvChunk.length, nSize - off));
            if (nRecvSize > 0) {
                recvBuffer.write(recvChunk, 0, nRecvSize);
                off = off + nRecvSize;
            }
            else {
                // nothing more to read (end of stream)
                return stream;
            }
        }
        if (nSize != off) {
            System.out.println("接受数据为" + off);
            return stream;
        }
        else {
            System.out.println("接受数据成功,大小=" + off);
            byteStream = recvBuffer.toByteArray();
            stream = new RpcResponseStream(nSize, byteStream);
        }
        
        return stream;
    }
}
