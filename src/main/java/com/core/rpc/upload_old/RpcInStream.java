/*
 * Reads fields back from a byte array through one shared ByteArrayInputStream cursor, so callers
 * must ask for fields in exactly the order the writer put them. Integers are 4 little-endian bytes
 * decoded by ConvMethod. Byte blocks and strings carry a 4-byte length before their data.
 */
package com.core.rpc.upload_old;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RpcInStream {
	private static final int WRITE_BUF_SIZE = 1024;
	private ByteArrayInputStream bais;

	public RpcInStream(byte[] bytes) {
		bais = new ByteArrayInputStream(bytes);
	}

	/**
	 * Returns -1 when fewer than 4 bytes remain.
	 */
	public int getInt() throws IOException {
		byte[] bytesInt = new byte[ConvMethod.getDATA_SIZE_SIZE()];
		if (ConvMethod.getDATA_SIZE_SIZE() == bais.read(bytesInt)) {
			return ConvMethod.byte2int(bytesInt, 0, bytesInt.length);
		}
		return -1;
	}

	/**
	 * Reads nSize raw bytes with no length prefix. It returns null for a size that is zero or
	 * less, or larger than what remains.
	 */
	public byte[] getBytesBySize(int nSize) throws IOException {
		byte[] byteRet = null;
		if (nSize <= 0 || nSize > bais.available()) {
			byteRet = null;
		} else {
			byteRet = new byte[nSize];
			if (byteRet.length != bais.read(byteRet, 0, byteRet.length)) {
				byteRet = null;
			}
		}
		return byteRet;
	}

	/**
	 * A zero length gives an empty array. A negative or oversized length gives null, and the 4
	 * length bytes are still consumed either way.
	 */
	public byte[] getBytes() throws IOException {
		byte[] byteRet = null;
		int nSize = getInt();
		if (nSize < 0 || nSize > bais.available()) {
			byteRet = null;
		} else if (nSize == 0) {
			byteRet = new byte[0];
		} else {
			byteRet = new byte[nSize];
			if (byteRet.length != bais.read(byteRet, 0, byteRet.length)) {
				byteRet = null;
			}
		}
		return byteRet;
	}

	/**
	 * The stored length includes a trailing zero byte, which is dropped here, so prefix 4 followed
	 * by 'a','b','c',0 gives "abc". An empty or failed field yields null. Decoding uses the
	 * platform default charset, as putString does when encoding.
	 */
	public String getString() throws IOException {
		String strRet = null;
		byte[] byteAry = getBytes();
		if (byteAry != null) {
			if (byteAry.length == 0) {
				strRet = null;
			} else {
				strRet = new String(byteAry, 0, byteAry.length - 1);
			}
		}
		return strRet;
	}

	/**
	 * Writes a length-prefixed block into strFileName under strFilepath in pieces of up to
	 * WRITE_BUF_SIZE; a length of 2500 reads 1024, 1024, then 452. A piece that cannot be read
	 * returns false and leaves the file partly written, though the finally still closes it.
	 */
	public Boolean getFile(String strFilepath, String strFileName)
			throws IOException {
		Boolean bRet = true;
		if (strFilepath == null || strFileName == null) {
			bRet = false;
		} else {
			File oFile = new File(strFilepath, strFileName);
			if (oFile.exists() == false) {
				oFile.createNewFile();
			}
			FileOutputStream fout = new FileOutputStream(oFile);
			try {
				int nSize = getInt();

				while (nSize > 0) {
					byte[] byteData;
					if (nSize > WRITE_BUF_SIZE) {
						byteData = getBytesBySize(WRITE_BUF_SIZE);
					} else {
						byteData = getBytesBySize(nSize);
					}
					if (byteData == null) {
						return false;
					}
					fout.write(byteData, 0, byteData.length);
					nSize -= WRITE_BUF_SIZE;
				}
			} finally {
				fout.close();
			}
			bRet = true;
		}
		return bRet;

	}

}
