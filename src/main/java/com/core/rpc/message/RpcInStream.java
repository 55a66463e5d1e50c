/*
 * Reads fields back out of a byte array in sequence: ints of ConvMethod.getDATA_SIZE_SIZE() bytes,
 * length-prefixed byte arrays, zero-terminated strings, and files. Each read consumes the bytes it
 * uses, so calls must follow the order in which RpcOutStream wrote the fields. Short or malformed
 * input returns -1, null or false instead of throwing.
 */
package com.core.rpc.message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RpcInStream {

	private ByteArrayInputStream bais = null;

	private static final int WRITE_BUF_SIZE = 1024;

	public RpcInStream(byte[] bytes) {

		bais = new ByteArrayInputStream(bytes);
	}


	public int getInt()
			throws IOException
	{

		byte[] bytesInt = new byte[ConvMethod.getDATA_SIZE_SIZE()];
		if(ConvMethod.getDATA_SIZE_SIZE() == bais.read(bytesInt))
			return ConvMethod.byte2int(bytesInt, 0,bytesInt.length);
		// Returns -1 when fewer bytes remain than an int needs; the bytes that were there are
		// still consumed.
		return -1;
	}

	public byte[] getBytesBySize(int nSize)
			throws IOException
    {
		byte[] bytes = null;
		// A size of zero or less, or one larger than what remains, returns null without consuming
		// anything.
		if(0 >=nSize)
			return null;
		if(nSize > bais.available())
			return null;
		bytes = new byte[nSize];
		if(bytes.length != bais.read(bytes, 0, bytes.length))
			return null;
		return bytes;
	}

	public byte[] getBytes()
			throws IOException
	{
		byte[] bytes = null;
		int nSize = getInt();
		// A negative length, including -1 from a short getInt, gives null, while a zero length
		// gives an empty array rather than null.
		if(0 > nSize)
			return null;
		if(0 == nSize)
			return new byte[0];
		else
		{
			if(nSize > bais.available())
				return null;
			bytes = new byte[nSize];
			if(bytes.length != bais.read(bytes, 0, bytes.length))
				return null;
		}
		return bytes;
	}

	public String getString()
			throws IOException
	{
		byte[] bytes = getBytes();
		if(null == bytes || 0 == bytes.length)
			return null;
		// Drops the last byte, the zero terminator that putString appends, and decodes the rest
		// with the platform charset; a one-byte array therefore gives an empty string.
		String str = new String(bytes, 0, bytes.length-1);
		return str;
	}

	/**
	 * 获取文件
	 */
	public Boolean getFile(String strFilepath, String strFileName)
			throws IOException
    {

		if ((null == strFilepath) || (null == strFileName))
		{
			return false;
		}
		// 检查是否存在
		File file = new File(strFilepath, strFileName);

		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fout = new FileOutputStream(file);
		try {

		byte[] bytes = null;

		// 读入缓冲
		int nSize = getInt();
		// The file is written in chunks of at most 1024 bytes. For example, a size of 2500 reads
		// 1024, 1024 and then 452 bytes.
		for (; nSize > 0; nSize -= WRITE_BUF_SIZE) {
			if (nSize > WRITE_BUF_SIZE) {
				bytes  = getBytesBySize(WRITE_BUF_SIZE);
			} else {
				bytes  = getBytesBySize(nSize);
			}

			// A short chunk returns false after the finally block closes the file, and the part
			// already written stays on disk.
			if (null == bytes) {
				return false;
			}
			fout.write(bytes, 0, bytes.length);
		}
		} finally {
			fout.close();
		}
		return true;
	}

}
