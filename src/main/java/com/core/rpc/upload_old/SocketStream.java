/*
 * Wraps one TCP socket for a single request/reply exchange: setAddr stores the target, openStream
 * connects, sendStream writes one serialized RpcPkgOutStream, recvStream reads one length-prefixed
 * reply, and closeStream releases the socket. Calls must follow that order, because sendStream and
 * recvStream use the socket field directly and throw NullPointerException before openStream or
 * after closeStream.
 */
package com.core.rpc.upload_old;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

/**
 * rpc通信socket流，包含rpc通信的打开关闭功能及数据包收发功能
 */
public class SocketStream {
	
	private Socket socket;
	private String ip;
	private int port;
	
	
	
	/**
	 * 设置ip，port
	 * @param ip
	 * @param port
	 * @return
	 */
	public Boolean setAddr(String ip,int port){
		this.ip = ip;
		this.port = port;
		return true;
	}
	
	/**
	 * 打开通信流
	 * @return
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public Boolean openStream() throws UnknownHostException, IOException{
		this.socket = new Socket(this.ip, this.port); 
		// A connection failure shows up as an exception from the Socket constructor, not as a
		// return value; once that constructor returns, socket is non-null.
		return this.socket == null;
	}
	
	/**
	 * 关闭通信流
	 * @throws IOException
	 */
	public void closeStream() throws IOException{
		// Both branches clear the field, so a second call does nothing.
		if (this.socket != null) {
			if(this.socket.isClosed()){
				this.socket = null;
			}else{
				this.socket.close();
				this.socket = null;
			}
		}
	}
	
	/**
	 * 发送数据包
	 * @param rpcPkgOutStream
	 * @return
	 * @throws IOException
	 */
	public Boolean sendStream(RpcPkgOutStream rpcPkgOutStream) throws IOException{
		if (rpcPkgOutStream == null)
			return false;
		try {
			// Serializing the package can throw NoSuchAlgorithmException, which is reported as
			// false; write errors still propagate as IOException.
			byte[] rpcPkgStream = rpcPkgOutStream.getRpcPkgOutStream();
			OutputStream opStream = this.socket.getOutputStream();
			opStream.write(rpcPkgStream);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 接受数据包
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public RpcPkgInStream recvStream() throws IOException, NoSuchAlgorithmException{
		int nSize = 0;
		int off = 0;
		RpcPkgInStream stream = null;
		InputStream ipStream = this.socket.getInputStream();
		byte[] bytesReadSize = new byte[ConvMethod.getDATA_SIZE_SIZE()];
		// The length prefix comes from a single read; if that read returns fewer bytes, the method
		// returns null without reading further.
		if(ConvMethod.getDATA_SIZE_SIZE() == ipStream.read(bytesReadSize)){
			nSize = ConvMethod.byte2int(bytesReadSize, 0, bytesReadSize.length);
			System.out.println("接受数据大小="+nSize);
			// The declared size includes the prefix itself: were the prefix 4 bytes, a value of
			// 104 would mean 100 body bytes follow.
			if(nSize < ConvMethod.getDATA_SIZE_SIZE()){
				return stream;
			}
			int nBodySize = nSize - ConvMethod.getDATA_SIZE_SIZE();
			// Capacity is capped at 8192, so a large declared size does not allocate memory before
			// the bytes arrive.
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(Math.min(nBodySize, 8192));
			byte[] buffer = new byte[8192];
			off = 0;
			int nRecvSize = 0;
			while(off < nBodySize){
				// Reads at most the bytes still owed, so nothing past this package is consumed; a
				// read of -1 at end of stream returns null.
				nRecvSize = ipStream.read(buffer, 0, Math.min(buffer.length, nBodySize - off));
				if(nRecvSize > 0){
					bodyStream.write(buffer, 0, nRecvSize);
					off += nRecvSize;
				}
				else if(nRecvSize <= 0)
					return stream;
			}
			byte[] byteStream = bodyStream.toByteArray();
			if(nSize - ConvMethod.getDATA_SIZE_SIZE() != off){
				System.out.println("接受数据为"+off);
				return stream;
			}else{
				System.out.println("接受数据成功,大小="+off);
				stream = new RpcPkgInStream(nSize, byteStream);
			}
		}
		return stream;
	}
	
	
}
