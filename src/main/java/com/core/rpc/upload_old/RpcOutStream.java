/*
 * Builds a package in memory. Integers become 4 little-endian bytes, byte arrays and strings get a
 * 4-byte length in front, and files go out as a length followed by their content. getPkgData
 * returns a copy of everything written so far, in the layout RpcInStream reads back.
 */
package com.core.rpc.upload_old;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RpcOutStream {
	private ByteArrayOutputStream baos;
	private static final int READ_BUF_SIZE = 1024;

	public RpcOutStream() {
		baos = new ByteArrayOutputStream();
	}

	public void putInt(int nSize) throws IOException {
		baos.write(ConvMethod.int2bytes(nSize));
	}

	public void putBytesNoSize(byte[] byteData) throws IOException {
		if (byteData != null) {
			baos.write(byteData);
		}
	}

	// 先写入szie,后写入数组
	public void putBytes(byte[] byteData) throws IOException {
		// A null array writes nothing, not even a length, so every later field sits 4 bytes
		// earlier than a reader expecting this field would assume.
		if (byteData != null) {
			baos.write(ConvMethod.int2bytes(byteData.length));
			baos.write(byteData);
		}
	}

	// 先写入szie,后写入数组
	public void putString(String strData) throws IOException {
		// The length counts one extra zero byte added after the default-charset bytes, so "abc"
		// goes out as 4, then a, b, c, 0. A null string writes nothing at all.
		if (strData != null) {
			baos.write(ConvMethod.int2bytes(strData.getBytes().length + 1));
			baos.write(strData.getBytes());
			byte[] b = new byte[1];
			baos.write(b);
		}
	}

	/**
	 * The file length is cast to int and written first. Files under READ_BUF_SIZE (1024) bytes are
	 * copied one byte at a time, and larger files in 1024-byte reads. Returns false when either
	 * name is null or the file does not exist.
	 */
	public Boolean putFile(String strFilepath, String strFileName)
			throws IOException {
		Boolean bRet = true;
		if (strFilepath == null || strFileName == null) {
			bRet = false;
		} else {
			File oFile = new File(strFilepath, strFileName);
			if (oFile.exists() == false) {
				bRet = false;
			} else {
				FileInputStream fin = new FileInputStream(oFile);
				long nFileLen = oFile.length();
				int nSize = -1;
				baos.write(ConvMethod.int2bytes((int) nFileLen));
				if (nFileLen < READ_BUF_SIZE) {
					byte[] b1 = new byte[1];
					while (fin.read(b1) == 1) {
						baos.write(b1);
					}
				} else {
					byte[] b1 = new byte[READ_BUF_SIZE];
					while ((nSize = fin.read(b1)) > 0) {
						baos.write(b1, 0, nSize);
					}
				}
				fin.close();
				bRet = true;
			}

		}
		return bRet;
	}

	public byte[] getPkgData() {
		return baos.toByteArray();
	}
}
