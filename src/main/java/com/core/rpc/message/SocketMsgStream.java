/*
 * Wraps one TCP socket for sending and receiving RPC message packages held in RpcMsgPkgBytes.
 * openStream connects using the configured timeout; sendStream then writes a package's output
 * bytes, and recvStream reads a fixed-length package head followed by head, server-cache and body
 * sections whose lengths come from that head. The readyshutdown flag is shared by the read and
 * write loops: it is set on an I/O error or end of stream, and it decides whether a socket timeout
 * is retried or ends the operation. openStream must run before any send or receive, and
 * closeStream releases the socket.
 */
package com.core.rpc.message;

import com.dorroro.xyx.utils.LogSelf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * 
 * @类功能说明    Socket 网络连接类
 */
public class SocketMsgStream {
	/**
	 * Cap on the first receive buffer; readByte grows it only as data arrives, so a large declared
	 * length is not allocated up front.
	 */
	private static final int READ_CHUNK_SIZE = 8192;
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private int port;
	private String ip;
	/**
	 * Seconds, used as both the connect and the read timeout.
	 */
	private int timeout = 30;
	/**
	 * Cleared by openStream and set true after an I/O error or end of stream; loops check it on a
	 * timeout to choose between retrying and giving up.
	 */
	private Boolean readyshutdown;

	public SocketMsgStream() {

	}

	public SocketMsgStream(int port, String ip, int timeout) {
		this.port = port;
		this.ip = ip;
		this.timeout = timeout;
		// For example, 10 or 120 becomes 30, while 60 is kept.
		if (this.timeout < 30 || this.timeout > 100)
			this.timeout = 30;
	}

	public Boolean setAddr(String ip, int port) {
		this.ip = ip;
		this.port = port;
		return true;
	}

	/**
	 * @函数功能: 创建 Socket 连接
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public Boolean openStream() throws UnknownHostException, IOException {
		Boolean bRet = false;

		// 打开connectionSocket
		Socket newSocket = new Socket();
		// Seconds become milliseconds, so 30 gives a 30000 ms connect limit; a failed connect
		// throws before any field is changed.
		newSocket.connect(new InetSocketAddress(this.ip, this.port), this.timeout * 1000);
		socket = newSocket;
		// A silent peer makes each read throw SocketTimeoutException after this delay instead of
		// blocking forever.
		socket.setSoTimeout(this.timeout * 1000);
		if (socket == null)
			return bRet;

		// Cleared so that a flag left by an earlier failed session does not abort the first
		// timeout of this one.
		setReadyshutdown(false);

		// 读取流
		this.outputStream = socket.getOutputStream();
		this.inputStream = socket.getInputStream();

		bRet = outputStream != null && inputStream != null;

		return bRet;
	}

	/**
	 * @函数功能: 关闭 Socket 连接
	 * @throws IOException
	 */
	public void closeStream() throws IOException {
		// Closing twice is harmless, and the field is nulled in both branches so isSocketAlive
		// then reports false.
		if (this.socket != null) {
			if (this.socket.isClosed()) {
				this.socket = null;
				return;
			}
			this.socket.close();
			this.socket = null;
		}
	}

	/**
	 * @param bytes
	 * @函数功能: 发送 byte
	 */
	private Boolean writeBytes(byte[] bytes) {
		Boolean bRet = false;
		// Data goes out in pieces of at most 10 bytes; for example, 25 bytes are written as 10, 10
		// and 5.
		int nSize = 10;
		int off = 0;// 从数据中哪个位置开始（读取时，写入时都一样）
		int len = 0;// 一次读写的buffer长度

		while (off < bytes.length) {
			try {
				len = bytes.length - off;
				if (len > nSize)
					len = nSize;

				outputStream.write(bytes, off, len);
				off += len;
			} catch (SocketTimeoutException e) {
				// A timeout retries the same piece unless shutdown was requested, in which case
				// the partial send is abandoned.
				if (this.readyshutdown) {
					System.out.println("###         bytes_size=" + bytes.length
							+ " off=" + off + " len=" + len);
					break;
				}
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("$$$$         bytes_size=" + bytes.length
						+ " off=" + off + " len=" + len);
				this.readyshutdown = true;
				break;
			}
		}

		// True only when every byte was written; a break leaves off short of the length.
		bRet = off == bytes.length;
		return bRet;
	}

	/**
	 * @param rpcMPOBytes
	 * @throws IOException
	 * @函数功能: 发送消息包
	 */
	public Boolean sendStream(RpcMsgPkgBytes rpcMPOBytes) throws IOException {
		if (rpcMPOBytes == null)
			return false;

		// This copy is built from the outgoing bytes only so its parsed lengths can be logged
		// beside the original's.
		RpcMsgPkgBytes mypkg = new RpcMsgPkgBytes();
		mypkg.setPkgHeadBytes(rpcMPOBytes.getRpcPkgOutBytes());

		LogSelf.i("headlen=" + rpcMPOBytes.getHeadlen() + " bodylen="
				+ rpcMPOBytes.getBodylen());
		LogSelf.i("headlen=" + mypkg.getHeadlen() + " bodylen="
				+ mypkg.getBodylen());

		Boolean bRet = writeBytes(rpcMPOBytes.getRpcPkgOutBytes());
		if (bRet == false) {
			System.out
					.println("this.readyshutdown"
							+ ((this.readyshutdown) ? ("true") : ("")));
			return false;
		}

		LogSelf.i("#####长度为:" + rpcMPOBytes.getRpcPkgOutBytes().length);

		return true;
	}

	/**
	 * @param nByte
	 * @函数功能: 接收 byte
	 */
	private byte[] readByte(int nByte) {
		if (nByte < 0)
			return null;
		// For example, nByte 20000 starts at 8192 bytes, doubles to 16384, then is capped at
		// 20000; nByte 0 returns an empty array without reading.
		byte bytes[] = new byte[Math.min(nByte, READ_CHUNK_SIZE)];
		int nRecvSize;
		int off = 0;
		while (off < nByte) {
			// 缓冲区已满时按已到达的数据逐步扩大
			if (off == bytes.length) {
				// Long arithmetic keeps the doubling from overflowing int before the cap at nByte.
				int newLen = (int) Math.min((long) bytes.length * 2, (long) nByte);
				bytes = Arrays.copyOf(bytes, newLen);
			}
			// 准备读取字节
			nRecvSize = 0;
			// 读取报文
			try {
				if (inputStream != null)
					nRecvSize = inputStream.read(bytes, off, bytes.length - off);
			} catch (SocketTimeoutException e) {
				// A timeout leaves nRecvSize at 0, so the loop retries at the same offset unless
				// shutdown was requested.
				if (this.readyshutdown)
					return null;
			} catch (IOException e) {
				e.printStackTrace();
				this.readyshutdown = true;
				return null;
			}
			// A negative count means the peer closed the stream, so the partial data is dropped.
			if (nRecvSize < 0) {
				this.readyshutdown = true;
				return null;
			}
			if (nRecvSize > 0)
				off += nRecvSize;
		}

		return bytes;
	}

	/**
	 * @函数功能: 接收数据包
	 */
	public RpcMsgPkgBytes recvStream() {
		// 1.1 按总体包头，头长度，数据长度三部分数进行读取
		RpcMsgPkgBytes rpcMPBytes = new RpcMsgPkgBytes();
		// The head length is fixed by RpcMsgPkgBytes; the later sections are read in order, head,
		// server cache, body, using the lengths the object reports once this head is set.
		byte[] pkgHeadBytes = readByte(rpcMPBytes.getPkgHeadLen());
		if (pkgHeadBytes == null) {
			rpcMPBytes = null;
		} else {
			if (rpcMPBytes.setPkgHeadBytes(pkgHeadBytes) == false) {
				rpcMPBytes = null;
			} else {
				// 1.2 读取头数据
				if (rpcMPBytes.getHeadlen() > 0) {
					// A failed section read discards the whole package, and a section of length
					// zero is skipped without a read.
					byte[] headBytes = readByte(rpcMPBytes.getHeadlen());
					if (headBytes == null)
						return null;
					rpcMPBytes.setHeaddata(headBytes);
				}

				// 1.3 读取服务器缓存数据
				if (rpcMPBytes.getRecvSvrcachelen() > 0) {
					byte[] svrchcheBytes = readByte(rpcMPBytes.getSvrcachelen());
					if (svrchcheBytes == null)
						return null;
					rpcMPBytes.setSvrcachedata(svrchcheBytes);
				}

				// 1.4 读取数据
				if (rpcMPBytes.getBodylen() > 0) {
					byte[] bodyBytes = readByte(rpcMPBytes.getBodylen());
					if (bodyBytes == null) {
						rpcMPBytes = null;
					} else {
						rpcMPBytes.setBodydata(bodyBytes);
					}
				}
			}
		}
		return rpcMPBytes;
	}

	public Boolean getReadyshutdown() {
		return readyshutdown;
	}

	public void setReadyshutdown(Boolean readyShutDown) {
		this.readyshutdown = readyShutDown;
	}

	/**
	 * True from a successful openStream until closeStream; a peer-side close is not detected here.
	 */
	public boolean isSocketAlive() {
		return this.socket != null && !this.socket.isClosed();
	}
}
