/*
 * Converts between int values and 4-byte little-endian arrays (lowest byte first) and prints bytes
 * as hex. The stream classes use it for their length and integer fields. DATA_SIZE_SIZE is the
 * width of a length prefix, and HASH_CODE_SIZE is the fixed 32-byte room reserved for a hash.
 */
package com.core.rpc.upload_old;

public class ConvMethod {
	private static final int RECV_DATA_BUF_SIZE = 8 * 1024;
	private static final int DATA_SIZE_SIZE		= 4; //表示字节数组长度所占空间
	private static final int HASH_CODE_SIZE		= 0x20; //哈希值LEN
	
	public static int getDATA_SIZE_SIZE() {
		return DATA_SIZE_SIZE;
	}
	
	public static int getHASH_CODE_SIZE() {
		return HASH_CODE_SIZE;
	}

	public static int getRecvDataBufSize() {
		return RECV_DATA_BUF_SIZE;
	}

	// low到high，同时增大
	static public int byte2int(byte[] bBytes, int offset, int len) {
		// Each byte is masked after shifting so that the sign extension of Java bytes cannot spill
		// into higher bits; bytes 0x10 0x27 0x00 0x00 give 10000. Bad arguments return -1, which
		// cannot be told apart from a stored -1.
		if (bBytes != null && len >= 4 && offset + len <= bBytes.length)
			return (bBytes[offset] & 0xff)
					| ((bBytes[offset + 1] << 8) & 0xff00)
					| ((bBytes[offset + 2] << 16) & 0xff0000)
					| ((bBytes[offset + 3] << 24) & 0xff000000);
		else
			return -1;
	}

	/**
	 * Uses the same byte order as byte2int, so 1040 (0x410) becomes 0x10 0x04 0x00 0x00.
	 */
	static public byte[] int2bytes(int nSize) {
		byte[] byteSize = { (byte) (nSize & 0x00FF),
				(byte) ((nSize & 0x0000FF00) >> 8),
				(byte) ((nSize & 0x00FF0000) >> 16),
				(byte) ((nSize & 0xFF000000) >> 24) };
		return byteSize;
	}

	/**
	 * Writes the same 4-byte layout in place at offset. It returns false and writes nothing when
	 * fewer than 4 bytes remain after offset.
	 */
	static public Boolean byteswriteint(byte[] bBytes, int offset, int nData) {
		Boolean bRet;
		if (bBytes.length < offset + 4) {
			bRet = false;
		} else {
			bBytes[offset] = (byte) (nData & 0x00FF);
			bBytes[offset + 1] = (byte) ((nData & 0x0000FF00) >> 8);
			bBytes[offset + 2] = (byte) ((nData & 0x00FF0000) >> 16);
			bBytes[offset + 3] = (byte) ((nData & 0xFF000000) >> 24);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * For each byte the low nibble is printed before the high one, so 0xAB prints as "ba".
	 */
	static public void hexPrintBytes(byte[] bBytes, int offset, int nLen) {
		String hex_tab = "0123456789abcdef";

		for (int i = 0; i < nLen; i++) {
			char a = hex_tab.charAt(bBytes[offset + i] & 0x0f);
			char b = hex_tab.charAt((bBytes[offset + i] >> 4) & 0x0f);
			String str = new Character(a).toString()
					+ new Character(b).toString();
			System.out.print(str);
		}
		System.out.println();
	}
}
