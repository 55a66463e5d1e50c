/*
 * Holds the header fields of an outgoing package and frames the body data with them. The body is
 * whatever was written into this object through the inherited put methods. Callers put the body
 * first, then call getRpcPkgOutStream or getRpcPkgOutStream2. Both lay out a total-size int, the
 * header fields, the body length, a 32-byte slot holding the body's SHA-1, and then the body. The
 * first writes the version as the fixed value 200801; the second writes enRpcVersion.ordinal(),
 * which is the value RpcPkgInStream matches.
 */
package com.core.rpc.upload_old;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RpcPkgOutStream extends RpcOutStream {
	private String strFunName;
	private EnumRpcVersion enRpcVersion;
	private int nMessage;
	private String strMessage;
	private String strExt;
	private EnumVerifyDataMode enVerifyDataMode;

	public RpcPkgOutStream(EnumVerifyDataMode enVerifyDataMode,
			EnumRpcVersion enRpcVersion, String strFunName, int nMessage,
			String strMessage, String strExt) {
		this.enVerifyDataMode = enVerifyDataMode;
		this.enRpcVersion = enRpcVersion;
		this.strFunName = strFunName;
		this.nMessage = nMessage;
		this.strMessage = strMessage;
		this.strExt = strExt;
	}

	public EnumVerifyDataMode getEnVerifyDataMode() {
		return enVerifyDataMode;
	}

	public EnumRpcVersion getEnRpcVersion() {
		return enRpcVersion;
	}

	public String getStrFunName() {
		return strFunName;
	}

	public int getnMessage() {
		return nMessage;
	}

	public String getStrMessage() {
		return strMessage;
	}

	public String getStrExt() {
		return strExt;
	}

	public void setEnVerifyDataMode(EnumVerifyDataMode enVerifyDataMode) {
		this.enVerifyDataMode = enVerifyDataMode;
	}

	public void setEnRpcVersion(EnumRpcVersion enRpcVersion) {
		this.enRpcVersion = enRpcVersion;
	}

	public void setStrFunName(String strFunName) {
		this.strFunName = strFunName;
	}

	public void setnMessage(int nMessage) {
		this.nMessage = nMessage;
	}

	public void setStrMessage(String strMessage) {
		this.strMessage = strMessage;
	}

	public void setStrExt(String strExt) {
		this.strExt = strExt;
	}

	/**
	 * Uses a fresh RpcOutStream, so the body already written into this object is left untouched. A
	 * null string field writes nothing and shortens the head.
	 */
	private byte[] pkgBytesData() throws IOException {
		RpcOutStream rpcStream = new RpcOutStream();
		rpcStream.putString(this.strFunName);
		rpcStream.putInt(this.enRpcVersion.ordinal());
		rpcStream.putInt(this.nMessage);
		rpcStream.putString(this.strMessage);
		rpcStream.putString(this.strExt);

		return rpcStream.getPkgData();
	}

	public byte[] getRpcPkgOutStream() throws IOException,
			NoSuchAlgorithmException {
		byte[] bytesBody = getPkgData();
		RpcOutStream rpcStream = new RpcOutStream();
		// The zero reserves the first 4 bytes. Once the frame is complete, byteswriteint
		// overwrites them with the total length, so a 200-byte frame starts 0xC8 0x00 0x00 0x00.
		rpcStream.putInt(0);
		rpcStream.putString(this.strFunName);
		rpcStream.putInt(200801);
		rpcStream.putInt(this.nMessage);
		rpcStream.putString(this.strMessage);
		rpcStream.putString(this.strExt);
		rpcStream.putInt(bytesBody.length);
		// The 20-byte SHA-1 digest is copied into a zeroed 32-byte buffer, so the hash slot is
		// always HASH_CODE_SIZE wide, with 12 trailing zeros.
		byte[] byteHashCode = new byte[ConvMethod.getHASH_CODE_SIZE()];
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(bytesBody);
		byte[] byteSha1 = digest.digest();
		System.arraycopy(byteSha1, 0, byteHashCode, 0, byteSha1.length);
		// The hash and body go out with no length prefix: the int just before them already gives
		// the body length, and the hash width is fixed.
		rpcStream.putBytesNoSize(byteHashCode);
		rpcStream.putBytesNoSize(bytesBody);

		byte[] bytesRet = rpcStream.getPkgData();
		ConvMethod.byteswriteint(bytesRet, 0, bytesRet.length);
		return bytesRet;
	}

	public byte[] getRpcPkgOutStream2() throws IOException,
			NoSuchAlgorithmException {
		int nStep = 0;
		byte[] byteHashCode = new byte[ConvMethod.getHASH_CODE_SIZE()];
		byte[] bytesHead = pkgBytesData();
		byte[] bytesBody = getPkgData();

		// Adds head, body, 4 bytes of total length, 4 bytes of body length and the 32-byte hash
		// slot; a 30-byte head and a 100-byte body give 170.
		int nOutBytesSize = bytesHead.length + bytesBody.length
				+ ConvMethod.getDATA_SIZE_SIZE() // 数据包自身长度：DATA_SIZE_SIZE
				+ ConvMethod.getDATA_SIZE_SIZE() // 数据包包体长度：DATA_SIZE_SIZE
				+ ConvMethod.getHASH_CODE_SIZE(); // 哈希码长度：HASH_CODE_SIZE
		System.out.println("nOutBytesSize:"+nOutBytesSize);
		byte[] outbytes = new byte[nOutBytesSize];
		
		//写入数据包大小
		ConvMethod.byteswriteint(outbytes, 0, outbytes.length);
		// nStep is the next write offset and advances by exactly what each step wrote. The body
		// copy at the end therefore fills the array to its last byte.
		nStep += ConvMethod.getDATA_SIZE_SIZE();
		// Only the body is hashed; the head bytes are not covered.
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(bytesBody);
		byte[] byteSha1 = digest.digest();
		System.arraycopy(byteSha1, 0, byteHashCode, 0, byteSha1.length);

		//写入数据包头
		System.arraycopy(bytesHead, 0, outbytes, nStep, bytesHead.length);
		nStep += bytesHead.length;
		
		//写入数据包体大小
		ConvMethod.byteswriteint(outbytes, nStep, bytesBody.length);
		nStep += ConvMethod.getDATA_SIZE_SIZE();
		
		// 写入hash
		System.arraycopy(byteHashCode, 0, outbytes, nStep,
				ConvMethod.getHASH_CODE_SIZE());
		nStep += ConvMethod.getHASH_CODE_SIZE();
		
		// 写入数据包体
		System.arraycopy(bytesBody, 0, outbytes, nStep, bytesBody.length);
		return outbytes;
	}
}
