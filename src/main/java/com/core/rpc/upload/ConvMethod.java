/*
 * Converts between ints and 4-byte little-endian byte sequences, the length prefix format used by
 * the RPC stream classes, and exposes the frame constants they share.
 */
package com.core.rpc.upload;

public class ConvMethod {
	 private static final int DATA_SIZE_SIZE         = 4;
	 private static final int HASH_CODE_SIZE         = 32;
	 private static final int RECV_DATA_BUF_SIZE     = 8192;
	 
	 public static int getDATA_SIZE_SIZE()
	 {
	     return DATA_SIZE_SIZE;
	 }
	 
	 public static int getHASH_CODE_SIZE()
	 {
	     return HASH_CODE_SIZE;
	 }
	 
	 public static int getRecvDataBufSize()
	 {
	     return RECV_DATA_BUF_SIZE;
	 }
	 
	 public static int byte2int(byte[] bytes, int off, int len)
	 {
	     // Returns -1 when fewer than four bytes are available at off, which is also the value
	     // that four 0xff bytes decode to.
	     if (bytes == null || len<DATA_SIZE_SIZE || off+len>bytes.length) {
	         return -1;
	     }
	     
	     // Each byte is masked so sign extension from negative bytes can't spill into higher
	     // positions; for example, bytes 0x10 0x27 0 0 decode to 0x2710 = 10000.
	     return (bytes[off+0] &0xff) |
	            ((bytes[off+1] <<8)&0xff00) | 
	            ((bytes[off+2] << 16)&0xff0000) |
	            ((bytes[off+3] << 24)&0xff000000);
	 }

	 public static byte[] int2bytes(int nSize)
	 {
		byte[] byteSize = new byte[4];				 
		byteSize[0] =(byte)(nSize &0xff);
		byteSize[1] =(byte)((0xff00 & nSize)>> 8);
		byteSize[2] =(byte)((0xff0000 & nSize)>> 16);
		byteSize[3] =(byte)(((0xff000000 & nSize)>>24)&0xff);
		
		return byteSize;		 
	 }
	 
	 
	 public static Boolean byteswriteint(byte[] bytes, int off, int nData)
	 {
		 // Returns false without writing when fewer than four bytes remain after off; otherwise
		 // writes the same layout as int2bytes.
		 if (bytes.length < (off+4)) {
		     return false;
		 }
		 bytes[off]   = (byte)(nData &0xff);
		 bytes[off+1] = (byte)((0xff00 & nData)>> 8);
		 bytes[off+2] = (byte)((0xff0000 & nData)>> 16);
		 bytes[off+3] = (byte)(((0xff000000 & nData)>>24)&0xff);
		return true;
	 }
	 
	 public static void hexPrintBytes(byte[] bytes, int off, int nData)
	 {
		String HEX_TAB = "0123456789abcdef";
		for (int i = 0; i < nData; i++)
		{
		    char sz = HEX_TAB.charAt(bytes[off + i] & 0xf);
		    char sy = HEX_TAB.charAt((bytes[off + i] >> 4) & 0xf);
		    
		    String str = new Character(sz).toString() + new Character(sy).toString();
		    System.out.print(str);
		}
		System.out.println();
	 }
}
