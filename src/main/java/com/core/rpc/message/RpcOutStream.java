/*
 * Builds a byte array by appending fields to an in-memory stream: ints through
 * ConvMethod.int2bytes, byte arrays with or without a length prefix, strings with a terminating
 * zero byte, and file contents after a size prefix. getPkgData returns everything written so far,
 * and reSet empties the stream for reuse. RpcInStream reads each of these forms back.
 */
package com.core.rpc.message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

public class RpcOutStream implements Serializable {

	private static final long serialVersionUID = 5822246882468878570L;

	private ByteArrayOutputStream baos = new ByteArrayOutputStream();

	private static final int READ_BUF_SIZE = 1024;

	public RpcOutStream() {

	}

	public void putInt(int nSize)
			throws IOException {
		baos.write(ConvMethod.int2bytes(nSize));
	}

	public void putBytesNoSize(byte[] bytes)
			throws IOException {
		if (null != bytes)
			baos.write(bytes);
	}

	public void putBytes(byte[] bytes)
			throws IOException {

		// A null array writes nothing, not even a length, so the reader's next getInt sees the
		// following field.
		if (null != bytes) {
			baos.write(ConvMethod.int2bytes(bytes.length));
			baos.write(bytes);
		}
	}

	public void putString(String str)
			throws IOException {
		if (null != str) {
			// The prefix counts the zero byte too; for example, "ab" is written as prefix 3
			// followed by 'a', 'b' and 0.
			baos.write(ConvMethod.int2bytes(str.getBytes().length + 1));
			baos.write(str.getBytes());
			baos.write(new byte[1]);
		}
	}

	public Boolean putFile(String strFilepath, String strFileName)
			throws IOException {

		if ((null == strFilepath || strFilepath == null) || (null == strFileName || strFileName == null)) {
			return false;
		}
		// 检查是否存在
		File file = new File(strFilepath, strFileName);
		if (!file.exists()) {
			return false;
		}
		FileInputStream fin = new FileInputStream(file);

		long nFileLen = file.length();
		// 写大小
		baos.write(ConvMethod.int2bytes((int) nFileLen));

		// 读入缓冲
		if (nFileLen < READ_BUF_SIZE) {
			byte[] buffer = new byte[1];
			while (fin.read(buffer) == 1) {
				baos.write(buffer);
			} ;


		} else {
			int nSize = 0;

			byte[] buffer = new byte[READ_BUF_SIZE];
			do {
				nSize = fin.read(buffer);
				if (nSize > 0) {
					baos.write(buffer, 0, nSize);
				}

			} while (nSize > 0);
		}

		fin.close();
		return true;
	}

	public void reSet() {
		baos.reset();
	}

	/**
	 * @return the pkg data
	 */
	public byte[] getPkgData() {
		return baos.toByteArray();
	}
}
