/*
 * Packs and unpacks ints as four little-endian bytes and prints byte ranges as hex. It also
 * exposes fixed sizes for the length field, a 32-byte hash key and an 8 KB receive buffer.
 */
package com.core.rpc.message;

public class ConvMethod {
	private static final int DATA_SIZE_SIZE = 4; //数据大小 空间大小
	private static final int HASH_CODE_SIZE = 32; //HashKey大小(byte)
	private static final int RECV_DATA_BUF_SIZE = 1024*8; //收数据的缓冲区大小
	
	public static int getDATA_SIZE_SIZE() {
		return DATA_SIZE_SIZE;
	}
	public static int getHASH_CODE_SIZE() {
		return HASH_CODE_SIZE;
	}
	public static int getRecvDataBufSize() {
		return RECV_DATA_BUF_SIZE;
	}
	public static int byte2int(byte[] bytes,int off, int len) {
		// Returns -1 when the array is null, len is under four, or the range runs past the end.
		// The mask after each shift drops the sign extension of Java bytes, so {0x10, 0x27, 0, 0}
		// reads as 10000.
		if(bytes == null  ||  len < DATA_SIZE_SIZE  ||  off+len>bytes.length) return -1;
		else
			return bytes[off+0] & 0xFF |
				  (bytes[off+1] << 8) & 0xFF00 |
				  (bytes[off+2] << 16) & 0xFF0000 |
				  (bytes[off+3] << 24) & 0xFF000000;
	} 
	public static byte[] int2bytes(int nSize) {
		
	
		//反序
		
		byte[]  szBuf= 
		{
				(byte)((nSize)&0xFF),
				(byte)((nSize&0xFF00)>>8),
				(byte)((nSize&0xFF0000)>>16),
				(byte)((nSize&0xFF000000)>>24)

		};
	
		return szBuf;
	}
	public static Boolean byteswriteint(byte[]  bytes,int off, int nData) {
		// Writes nothing and returns false when fewer than four bytes follow off.
		if(bytes.length<off+4)
		{
			return false;
		}
		else
		{
			bytes[off]=(byte)(nData&0xFF);
			bytes[off+1]=(byte)((nData&0xFF00)>>8);
			bytes[off+2]=(byte)((nData&0xFF0000)>>16);
			bytes[off+3]=(byte)((nData&0xFF000000)>>24);

			return true;
		}
	} 
	public static void hexPrintBytes(byte[]  bytes,int off, int nData) {
		
		String hex_tab="0123456789abcdef";
		for(int i=0;i<nData;i++) {
			// Each byte prints its low nibble first, so 0x1A prints "a1", the same order
			// IntToHexString uses.
			byte lowbyte= (byte)(bytes[off+i]&0xF);
			byte highbyte= (byte)((bytes[off+i]>>4)&0xF);
			
			char lowbit=hex_tab.charAt(lowbyte);
			char highbit=hex_tab.charAt(highbyte);
			
			String strbyte=new Character(lowbit).toString()+new Character(highbit).toString();
			System.out.print(strbyte);
		
		
		}
		 System.out.println();
	} 
}
