/*
 * Sends one upload request over a caller-supplied OutputStream, taking the body either from a file
 * on disk or from an in-memory byte array depending on which constructor was used. sendStream
 * writes three parts in order: a 12-byte size block, then a head, then the body. The head is built
 * once and cached in headOutStream, so witeSize can measure it before witeHead writes the same
 * bytes. The head carries the version and usage codes, strExt, strUserId, a SHA-1 code of the body
 * and the body's extension name.
 */
package com.core.rpc.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

public class RpcRequestStream {
	private EnumRpcVersion enRpcVersion;
	private EnumFileUsed enFileUserd;
	private String strExt;
	private String strUserId;
	private String strFilePath;
	private OutputStream opStream;
	private byte[] byteAry;
	/**
	 * True selects strFilePath as the body source; false selects byteAry and byteAryExt. Every
	 * body-related helper branches on this flag.
	 */
	private Boolean  bIsFile;
	private String byteAryExt;
	private static final int RW_BUF_SIZE = 4 * 1024;
	/**
	 * Filled on the first pkgBytesHead call and reused afterwards, so setter changes made after
	 * that call do not reach the head.
	 */
	private RpcOutStream headOutStream;
	
	
	public RpcRequestStream(
			EnumRpcVersion enRpcVersion,
			EnumFileUsed enFileUserd,
			String strExt,
			String strUserId,
			String strFilePath,
			OutputStream opStream) {
		this.enRpcVersion = enRpcVersion;
		this.enFileUserd = enFileUserd;
		this.strExt = strExt;
		this.strUserId = strUserId;
		this.strFilePath = strFilePath;
		this.opStream = opStream;
		byteAry= null;
		bIsFile = true;

	}

	public RpcRequestStream(
			EnumRpcVersion enRpcVersion,
			EnumFileUsed enFileUserd,
			String strExt,
			String strUserId,
			byte[] byteAry,
			String byteAryExt,
			OutputStream opStream) {
		this.enRpcVersion = enRpcVersion;
		this.enFileUserd = enFileUserd;
		this.strExt = strExt;
		this.strUserId = strUserId;
		bIsFile = false;
		this.byteAry = byteAry;
		this.byteAryExt = byteAryExt;
		this.opStream = opStream;
	}

	public EnumRpcVersion getEnRpcVersion() {
		return enRpcVersion;
	}

	public String getStrExt() {
		return strExt;
	}

	public void setEnRpcVersion(EnumRpcVersion enRpcVersion) {
		this.enRpcVersion = enRpcVersion;
	}

	public void setStrExt(String strExt) {
		this.strExt = strExt;
	}

	public void setUserID(String _strUserId) {
		
	}

	/**
	 * Returns the FileSafeCode.getSha1 result for the file or the byte array. It returns an empty
	 * string when the path is null, the file does not exist or the array is null.
	 */
	private String getShaCode() throws OutOfMemoryError,
			NoSuchAlgorithmException, IOException {
		String strRet = "";
		if (bIsFile) {
			if (strFilePath != null) {
				File oFile = new File(this.getStrFilePath());
				if (oFile.exists() == false) {
					strRet = "";
				}
				else{
					strRet = FileSafeCode.getSha1(oFile);
				}

			} else{
				strRet = "";
			}

		} else {
			if (byteAry != null) {
				strRet = FileSafeCode.getSha1(byteAry);
			} else {
				strRet = "";
			}
		}
		return strRet;
	}

	/**
	 * For a file, returns the text after the last dot of its name, so "a.tar.gz" gives "gz". A
	 * name with no dot gives lastIndexOf -1 and substring(0), so "readme" stays "readme". For a
	 * byte array, returns byteAryExt, or an empty string when it is null.
	 */
	private String getStreamExtName() throws IOException {
		String strRet = "";
		if (bIsFile) {
			if (strFilePath != null) {
				File oFile = new File(this.getStrFilePath());
				if (oFile.exists() == false) {
					strRet = "";
				}
				else{
					String strPath = oFile.getName();
					strRet =strPath.substring(strPath.lastIndexOf(".")+1);
				}

			} else {
				strRet = "";
			}
		} else {
			if (byteAryExt != null) {
				strRet = byteAryExt;
			} else {
				strRet = "";
			}
		}
		return strRet;
	}

	/**
	 * Both witeSize and witeHead call this method, and the cache makes both see identical bytes.
	 * Without it, the length in the size block could differ from the head actually written.
	 */
	private byte[] pkgBytesHead() throws IOException, OutOfMemoryError,
			NoSuchAlgorithmException {
		if (headOutStream == null) {
			headOutStream = new RpcOutStream();

			headOutStream.putInt(enRpcVersion.getCode());
			System.out.println("enRpcVersion="+enRpcVersion.getCode());
			headOutStream.putInt(enFileUserd.getCode());
			System.out.println("enFileUserd="+enFileUserd.getCode());
			headOutStream.putString(strExt);
			System.out.println("strExt="+strExt);
			headOutStream.putString(strUserId);
			System.out.println("strUserId="+strUserId);
			headOutStream.putString(getShaCode());
			System.out.println("getShaCode="+getShaCode());
			headOutStream.putString(getStreamExtName());
			System.out.println("getStreamExtName="+getStreamExtName());
		}
		return headOutStream.getPkgData();
	}

	public String getStrUserId() {
		return strUserId;
	}

	public void setStrUserId(String strUserId) {
		this.strUserId = strUserId;
	}

	public String getStrFilePath() {
		return strFilePath;
	}

	public void setStrFilePath(String strFilePath) {
		this.strFilePath = strFilePath;
	}

	/**
	 * witeSize and witeHead only ever return true, and report failure by throwing. A false result
	 * can only come from witeFile, and by that point the size block and head are already on the
	 * stream.
	 */
	public Boolean sendStream() throws IOException,
			OutOfMemoryError, NoSuchAlgorithmException {
		if (witeSize() == false) {
			return false;
		}
		if (witeHead() == false) {
			return false;
		}
		if (witeBody() == false) {
			return false;
		}
		return true;
	}

	/**
	 * Writes three 4-byte integers: at offset 0 the head length plus the body length, at offset 4
	 * the head length, and at offset 8 the body length. For example, a 40-byte head and a
	 * 1000-byte body give 1040, 40 and 1000.
	 */
	private Boolean witeSize() throws IOException,
			OutOfMemoryError, NoSuchAlgorithmException {
		byte[] byteSize = new byte[12];
		int len = pkgBytesHead().length;
		int bodyLen = 0;
		if (bIsFile == true) {
			// A missing file makes getFileLength return 0, so the size block announces an empty
			// body.
			bodyLen = (int) getFileLength();
		} else
			bodyLen = byteAry.length;
		ConvMethod.byteswriteint(byteSize, 0, len + bodyLen);
		ConvMethod.byteswriteint(byteSize, 4, len);
		ConvMethod.byteswriteint(byteSize, 8, bodyLen);
		opStream.write(byteSize);
		System.out.println("size="+byteSize.length);
		return true;
	}

	private Boolean witeHead() throws IOException, OutOfMemoryError,
			NoSuchAlgorithmException {
		byte[] byteHead = pkgBytesHead();
		opStream.write(byteHead);
		System.out.println("byteHeadlen="+byteHead.length);
		return true;
	}

	/**
	 * Returns 0 when the file does not exist; otherwise returns File.length().
	 */
	private long getFileLength() throws IOException {
		long lfileLen = 0;
		File oFile = new File(this.getStrFilePath());
		if (oFile.exists() == true) {
			FileInputStream fin = new FileInputStream(oFile);
			lfileLen = oFile.length();
			fin.close();
		}
		return lfileLen;
	}

	private Boolean witeBody() throws IOException {
		return bIsFile ? witeFile() : witeByteAry();
	}

	private Boolean witeByteAry() throws IOException {
		opStream.write(byteAry);
		return true;
	}

	/**
	 * Copies the file in chunks of at most RW_BUF_SIZE (4096) bytes, trimming the last chunk to
	 * what remains, so a 10000-byte file goes out as 4096, 4096 and 1808. A read shorter than
	 * asked stops the loop and returns false with the output partly written. A missing file
	 * returns false and writes no body.
	 */
	private Boolean witeFile() throws IOException {
		Boolean bRet = true;
		File oFile = new File(this.getStrFilePath());
		if (oFile.exists() == true) {
			FileInputStream fin = new FileInputStream(oFile);
			try {
			long lfileLen = oFile.length();

			long lwriteAllLen = 0;
			while (lwriteAllLen < lfileLen) {
				int nByteSize = (int) (lwriteAllLen + RW_BUF_SIZE < lfileLen ? RW_BUF_SIZE
						: lfileLen - lwriteAllLen);
				byte[] b = new byte[nByteSize];
				int nwiteSize = fin.read(b);
				if (nwiteSize != nByteSize) {
					bRet = false;
					break;
				}
				opStream.write(b, 0, nByteSize);
				lwriteAllLen += nwiteSize;
			}
			System.out.println("lfileLen="+lfileLen);

			} finally {
			// Runs even when a read or write throws, so the input file is always closed.
			fin.close();
			}
		} else {
			bRet = false;
		}
		return bRet;
	}
}
