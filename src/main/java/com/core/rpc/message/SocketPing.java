/*
 * Checks that the RPC server answers by making one round trip: connect, send an 8-byte request,
 * then expect an 8-byte reply. PingStream sends a length field of 4 and a random value, and it
 * succeeds only if the reply carries length 4 and that value plus 1111. The static ping opens a
 * connection to the host and port from ConstantAdresses, runs PingStream once and closes the
 * socket. main repeats ping 100 times and prints the success count, the failure count and the
 * elapsed milliseconds. Timeouts and the readyshutdown flag work as in SocketMsgStream.
 */
package com.core.rpc.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Random;

public class SocketPing {

	/**
	 * Public, unlike the other fields, so callers can reach the connected socket directly.
	 */
	public Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private int port;
	private String ip;
	private int timeout = 30;
	private Boolean readyshutdown;

	public SocketPing() {

	}

	public SocketPing(int port, String ip, int timeout) {
		this.port = port;
		this.ip = ip;
		this.timeout = timeout;
		// Any value outside 30 to 100 seconds falls back to 30.
		if (this.timeout < 30 || this.timeout > 100)
			this.timeout = 30;
	}

	public Boolean setAddr(String ip, int port) {
		this.ip = ip;
		this.port = port;
		return true;
	}

	/**
	 * @throws UnknownHostException
	 * @throws IOException
	 *             创建socket连接
	 */
	public Boolean openStream() throws UnknownHostException, IOException {
		Boolean bRet = false;

		// 打开connectionSocket
		Socket newSocket = new Socket();
		newSocket.connect(new InetSocketAddress(this.ip, this.port), this.timeout * 1000);
		socket = newSocket;
		socket.setSoTimeout(this.timeout * 1000);
		if (socket == null)
			return bRet;

		setReadyshutdown(false);

		// 读取流
		this.outputStream = socket.getOutputStream();
		this.inputStream = socket.getInputStream();

		bRet = this.outputStream != null && this.inputStream != null;

		return bRet;
	}

	/**
	 * @throws IOException
	 *             关闭socket连接
	 */
	public void closeStream() throws IOException {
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
	 *         发送数据
	 */
	private Boolean writeBytes(byte[] bytes) {
		Boolean bRet = false;
		// The 8-byte ping request fits in one 10-byte piece, so it goes out in a single write.
		int nSize = 10;
		int off = 0;// 从数据中哪个位置开始（读取时，写入时都一样）
		int len = 0;// 一次读写的buffer长度
		while (off < bytes.length) {
			try {
				len = bytes.length - off;
				if (len > nSize)
					len = nSize;
				this.outputStream.write(bytes, off, len);
				off += len;
			} catch (SocketTimeoutException e) {
				if (this.readyshutdown)
					break;
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				this.readyshutdown = true;
				break;
			}
		}

		bRet = off == bytes.length;
		return bRet;
	}

	/**
	 * @param nByte
	 * @return 接收数据
	 */
	private byte[] readByte(int nByte) {
		// Allocates the full requested length at once; the ping only asks for 8 bytes.
		byte bytes[] = new byte[nByte];
		int nRecvSize;
		int off = 0;
		while (off < bytes.length) {
			// 准备读取字节
			nRecvSize = 0;
			// 读取报文
			try {
				nRecvSize = this.inputStream.read(bytes, off, bytes.length
						- off);
			} catch (SocketTimeoutException e) {
				if (this.readyshutdown)
					return null;
			} catch (IOException e) {
				e.printStackTrace();
				this.readyshutdown = true;
				return null;
			}
			// End of stream returns null but, unlike an I/O error, leaves readyshutdown unchanged.
			if (nRecvSize < 0)
				return null;
			if (nRecvSize > 0)
				off += nRecvSize;
		}

		return bytes;
	}

	/**
	 * ping
	 */
	public Boolean PingStream() {
		Random random = new Random();
		// The result lies in 0 to 10239 for every input except Integer.MIN_VALUE, whose absolute
		// value stays negative and gives -2048.
		int nData = Math.abs(random.nextInt()) % 10240;

		// 发送包头：4，数据为随机数 nData
		byte[] sendBytes = new byte[8];
		// Request layout, encoded through ConvMethod: bytes 0 to 3 hold 4 and bytes 4 to 7 hold
		// nData.
		ConvMethod.byteswriteint(sendBytes, 0, 4);
		ConvMethod.byteswriteint(sendBytes, 4, nData);

		Boolean bRet = writeBytes(sendBytes);
		if (bRet == false) {
			System.out
					.println("this.readyshutdown"
							+ ((this.readyshutdown) ? ("true") : ("")));
			return false;
		} else {
			// 接收返回的数据包
			// 包长度=4，数据1111+nData
			byte[] recvBytes = this.readByte(8);
			if (recvBytes == null)
				return false;

			// 比较
			int nSize = ConvMethod.byte2int(recvBytes, 0, 4);
			int nRecvData = ConvMethod.byte2int(recvBytes, 4, 4);
			// For example, nData 500 passes only with a reply of length 4 and value 1611.
			if (nSize == 4 && nRecvData == nData + 1111) {
				System.out.println(nSize);
				System.out.println(nRecvData);
				return true;
			}

			return false;
		}
	}

	public Boolean getReadyshutdown() {
		return readyshutdown;
	}

	public void setReadyshutdown(Boolean readyShutDown) {
		this.readyshutdown = readyShutDown;
	}

	public boolean isSocketAlive() {
		return this.socket != null && !this.socket.isClosed();
	}

	/**
	 * 连接服务端并发送一次 ping，返回服务是否能联通
	 */
	public static Boolean ping() {
		Boolean bRet = false;
		// The port is looked up under the key "ping" with 16677 passed alongside it, and the
		// timeout is 30 seconds.
		SocketPing sPing = new SocketPing(com.dorroro.xyx.utils.ConstantAdresses.serverPort("ping", 16677), com.dorroro.xyx.utils.ConstantAdresses.serverHost(), 30);
		try {
			// A failed connect returns false without closing, because the socket field is assigned
			// only after connect succeeds.
			sPing.openStream();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			if (sPing.PingStream()) {
				bRet = true;
				System.out.println("服务能联通");
			} else {
				System.out.println("服务关闭");
			}
		} catch (RuntimeException e) {
			try {
				sPing.closeStream();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			throw e;
		}

		try {
			sPing.closeStream();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed close turns even a successful ping into false.
			return false;
		}
		return bRet;
	}

	public static void main(String[] args) {
		
		long ltime = System.currentTimeMillis();
		int bSuccess = 0;
		int bFailed = 0;
		// Each pass opens and closes its own connection.
		for (int i = 0; i < 100; i++) {
			if(ping())
				bSuccess += 1;
			else
				bFailed += 1;
		}
		
		System.out.println("success:"+bSuccess+" failed:"+bFailed+" time:"+(System.currentTimeMillis()-ltime));
	}

}
