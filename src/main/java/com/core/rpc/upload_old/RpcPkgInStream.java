/*
 * Parses a package whose leading fields match RpcPkgOutStream.pkgBytesData: function name, version
 * ordinal, message number, message and extension. When the message number is zero or more, it then
 * reads a source size and, for a positive size, a 32-byte hash. That hash must equal the SHA-1 of
 * the last nSrcSize bytes of the array. The getters for those fields and the stream size return
 * null or -1 unless bRecvOk ended true.
 */
package com.core.rpc.upload_old;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class RpcPkgInStream extends RpcInStream{
	private int nStreamSize;
	private String strFunName;
	private EnumRpcVersion enRpcVersion;
	private int nMessage;
	private String strMessage;
	private String strExt;
	private Boolean bRecvOk = false;
	private EnumVerifyDataMode enVerifyDataMode;
	public RpcPkgInStream(int nStreamSize, byte[] byteStream) throws IOException, NoSuchAlgorithmException {
		super(byteStream);
		this.nStreamSize = nStreamSize;
		strFunName	= getString();
		int nRpcVersion = getInt();
		// The version is compared with enum ordinals, not nCode. Any other value falls back to
		// ENRPCVERSION_2016.
		if(nRpcVersion == EnumRpcVersion.ENRPCVERSION_2016.ordinal()){
			enRpcVersion = EnumRpcVersion.ENRPCVERSION_2016;
		}
		else if(nRpcVersion == EnumRpcVersion.ENRPCVERSION_2016_ZIP.ordinal()){
			enRpcVersion = EnumRpcVersion.ENRPCVERSION_2016_ZIP;
		}
		else{
			enRpcVersion = EnumRpcVersion.ENRPCVERSION_2016;
		}
		nMessage 	=  getInt();
		strMessage 	= getString() ;
		strExt		= getString();
		// A negative nMessage or negative nSrcSize leaves bRecvOk false. A zero nSrcSize accepts
		// the package without a hash check.
		if(nMessage >= 0){
			int nSrcSize = getInt();
			if(nSrcSize > byteStream.length){
				bRecvOk = false;
			}
			else if(nSrcSize > 0){
				// SHA-1 yields 20 bytes, which are placed in a zeroed 32-byte buffer. A matching
				// hash field therefore holds the 20 digest bytes followed by 12 zero bytes.
				byte[] bHashCode = getBytesBySize(ConvMethod.getHASH_CODE_SIZE());
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.update(byteStream,byteStream.length-nSrcSize,nSrcSize);
				byte[] byteSha1 = digest.digest();
				byte[] bComHashCode = new byte[ConvMethod.getHASH_CODE_SIZE()];
				System.arraycopy(byteSha1, 0, bComHashCode, 0, byteSha1.length);
				if(Arrays.equals(bComHashCode, bHashCode)){//校验成功
					bRecvOk = true;
					
				}
			}
			else if(nSrcSize == 0){
				bRecvOk = true;
			}
		}
	}
	/**
	 * Returns ENVERIFYDM_SHA1 whatever the package contains.
	 */
	public EnumVerifyDataMode getEnVerifyDataMode() {
		return EnumVerifyDataMode.ENVERIFYDM_SHA1;
	}
	public EnumRpcVersion getEnRpcVersion() {
		return enRpcVersion;
	}
	public String getStrFunName() {
		return bRecvOk ? strFunName : null;
	}
	public int getnMessage() {
		return bRecvOk ? nMessage : -1;
	}
	public String getStrMessage() {
		return bRecvOk ? strMessage : null;
	}
	public String getStrExt() {
		return bRecvOk ? strExt : null;
	}
	public int getnStreamSize() {
		return bRecvOk ? nStreamSize : -1;
	}
	
	
	

	
}
