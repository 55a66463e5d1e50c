/*
 * Represents one RPC message package: a 10-byte fixed header that packs the flags, opcode, return
 * code and three section lengths, followed by the head, server-cache and body sections.
 * setPkgHeadBytes decodes only the header, setPkgBytes decodes a whole package and splits out its
 * sections, and getRpcPkgOutBytes encodes the package back into bytes. The length getters report
 * an array's real length when that array is set and fall back to the stored length field when it
 * is not. For example, a mode-0 package reports 64 cache bytes even though it has no cache array.
 */
package com.core.rpc.message;

import java.io.Serializable;

public class RpcMsgPkgBytes implements Serializable
{
	private static final long serialVersionUID = -1197376649128547636L;

	private int fin; // 结束标志

	private int rsv1; // 保留1

	private int rsv2; // 保留2

	private int rsv3; // 保留3

	private int opcode; // 消息分类

	private int retCode; // 返回码

	// 0-头部 1-svr缓存 2-内容 3-fin1_rsv3_Opcode4_retCode12_headlen24_svrcachelen8_bodylen28

	private int headlen; // 头长度

	private int svrcachelen; // svr缓存

	private int bodylen; // 内容长度

	byte[] headdata; // 头

	byte[] bodydata; // 内容

	byte[] svrcachedata; // svr缓存

	/**
	 * The header holds 1+3+4+12+24+8+28 = 80 bits, which is 10 bytes.
	 */
	private static final int HEAD_SIZE = 10; // 固定包头长度

	private static final int SVR_CACHE_DEFAULT_LEN = 64; // svr缓存默认长度

	public RpcMsgPkgBytes()
	{

	}

	// 内部构造函数 0-默认svr缓存长度 1-无svr缓存
	public RpcMsgPkgBytes(int nMode, byte[] headdata, byte[] bodydata)
	{
		// The two modes differ only in svrcachelen, and any other nMode leaves every field at zero
		// or null. Under mode 0, getRpcPkgOutBytes reserves 64 cache bytes and leaves them zero
		// because svrcachedata is null.
		if(0 == nMode)
		{
			fin = 1;
			rsv1 = 0;
			rsv2 = 0;
			rsv3 = 0;
			opcode = 0;
			retCode = 0;
			this.headdata = headdata;
			this.bodydata = bodydata;
			svrcachedata = null;
			headlen = 0;
			svrcachelen = SVR_CACHE_DEFAULT_LEN;
			bodylen = 0;
		}
		else if(1 == nMode)
		{
			fin = 1;
			rsv1 = 0;
			rsv2 = 0;
			rsv3 = 0;
			opcode = 0;
			retCode = 0;
			this.headdata = headdata;
			this.bodydata = bodydata;
			svrcachedata = null;
			headlen = 0;
			svrcachelen = 0;
			bodylen = 0;
		}

	}

	// 外部构造函数
	public RpcMsgPkgBytes(int fin, int rsv1, int rsv2, int rsv3, int opcode, int retCode, byte[] headdata,
			byte[] bodydata)
	{
		// headlen and bodylen stay 0, so the section lengths come from the arrays, and a null
		// array counts as 0.
		super();
		this.fin = fin;
		this.rsv1 = rsv1;
		this.rsv2 = rsv2;
		this.rsv3 = rsv3;
		this.opcode = opcode;
		this.retCode = retCode;
		this.svrcachelen = 0;
		this.headdata = headdata;
		this.bodydata = bodydata;
		this.svrcachedata = null;
	}

	// 获取固定包头长度
	public int getPkgHeadLen()
	{

		return HEAD_SIZE;
	}

	// 获取数据总长度
	public int getBytesLen()
	{
		// Gives the header plus all three sections; for example, a 5-byte head, no cache and a
		// 20-byte body give 5+10+0+20 = 35.
		return getHeadlen() + HEAD_SIZE + getSvrcachelen() + getBodylen();
	}

	/**
	 * @return the fin
	 */
	public int getFin()
	{
		return fin;
	}

	/**
	 * @return the headlen
	 */
	public int getHeadlen()
	{
		// After setPkgHeadBytes alone the arrays are still null, so these getters return the
		// decoded lengths.
		if (null != headdata)
			return headdata.length;
		else
			return headlen;
	}

	/**
	 * @return the svrcachelen
	 */
	public int getSvrcachelen()
	{
		if (null != svrcachedata)
			return svrcachedata.length;
		else
			return svrcachelen;
	}

	public int getRecvSvrcachelen()
	{
		if (null != svrcachedata)
			return svrcachedata.length;
		else
			return svrcachelen;
	}

	/**
	 * @return the bodylen
	 */
	public int getBodylen()
	{
		if (null != bodydata)
			return bodydata.length;
		else
			return bodylen;
	}

	/**
	 * @param fin
	 *            the fin to set
	 */
	public void setFin(int fin)
	{
		this.fin = fin;
	}

	/**
	 * @return the rsv1
	 */
	public int getRsv1()
	{
		return rsv1;
	}

	/**
	 * @param rsv1
	 *            the rsv1 to set
	 */
	public void setRsv1(int rsv1)
	{
		this.rsv1 = rsv1;
	}

	/**
	 * @return the rsv2
	 */
	public int getRsv2()
	{
		return rsv2;
	}

	/**
	 * @param rsv2
	 *            the rsv2 to set
	 */
	public void setRsv2(int rsv2)
	{
		this.rsv2 = rsv2;
	}

	/**
	 * @return the rsv3
	 */
	public int getRsv3()
	{
		return rsv3;
	}

	/**
	 * @param rsv3
	 *            the rsv3 to set
	 */
	public void setRsv3(int rsv3)
	{
		this.rsv3 = rsv3;
	}

	/**
	 * @return the opcode
	 */
	public int getOpcode()
	{
		return opcode;
	}

	/**
	 * @param opcode
	 *            the opcode to set
	 */
	public void setOpcode(int opcode)
	{
		this.opcode = opcode;
	}

	/**
	 * @return the retCode
	 */
	public int getRetCode()
	{
		return retCode;
	}

	/**
	 * @param retCode
	 *            the retCode to set
	 */
	public void setRetCode(int retCode)
	{
		this.retCode = retCode;
	}

	/**
	 * @return the headdata
	 */
	public byte[] getHeaddata()
	{
		return headdata;
	}

	/**
	 * @param headdata
	 *            the headdata to set
	 */
	public void setHeaddata(byte[] headdata)
	{
		this.headdata = headdata;
	}

	/**
	 * @return the svrcachedata
	 */
	public byte[] getSvrcachedata()
	{
		return svrcachedata;
	}

	/**
	 * @param svrcachedata
	 *            the svrcachedata to set
	 */
	public void setSvrcachedata(byte[] svrcachedata)
	{
		this.svrcachedata = svrcachedata;
	}

	/**
	 * @return the bodydata
	 */
	public byte[] getBodydata()
	{
		return bodydata;
	}

	/**
	 * @param bodydata
	 *            the bodydata to set
	 */
	public void setBodydata(byte[] bodydata)
	{
		this.bodydata = bodydata;
	}

	// 根据收到的头设置基本信息
	public Boolean setPkgHeadBytes(byte[] bytes)
	{
		if (null == bytes || bytes.length < this.getPkgHeadLen())
			return false;
		// 结束标志
		this.fin = bytes[0] >> 7 & 0x0001;
		this.rsv1 = bytes[0] >> 6 & 0x0001;
		this.rsv2 = bytes[0] >> 5 & 0x0001;
		this.rsv3 = bytes[0] >> 4 & 0x001;
		this.opcode = bytes[0] & 0x000f;
		// The 12 bits of retCode come from all of byte 1 as the high 8 and the top nibble of byte
		// 2 as the low 4; for example, 0x01 and 0x20 give (1<<4)|2 = 18.
		this.retCode = (bytes[1] & 0x00ff) << 4 | bytes[2] >> 4 & 0x000f;
		// The 24 bits of headlen span the low nibble of byte 2, bytes 3 and 4, and the high nibble
		// of byte 5.
		this.headlen = (bytes[2] & 0x000f) << 20 | (bytes[3] & 0x00ff) << 12 | (bytes[4] & 0x0000ff) << 4
				| (bytes[5] & 0x0000f0) >> 4;
		// svrcachelen is 8 bits, split between the low nibble of byte 5 and the high nibble of
		// byte 6, so its largest value is 255.
		this.svrcachelen = (bytes[5] & 0x0000000f) << 4 | (bytes[6] & 0x000000f0) >> 4;
		// bodylen is 28 bits, the low nibble of byte 6 followed by bytes 7 to 9, so its largest
		// value is 268435455.
		this.bodylen = (bytes[6] & 0x0000000f) << 24 | (bytes[7] & 0x0000000ff) << 16 | (bytes[8] & 0x00000ff) << 8
				| (bytes[9] & 0x000000ff);
		return true;
	}

	// 根据提供的数据设置包参数和拆分数据
	public Boolean setPkgBytes(byte[] bytes)
	{
		if (!setPkgHeadBytes(bytes))
			return false;
		// The input must hold at least the header plus all declared sections, and any bytes past
		// them are ignored.
		if ((long) this.getPkgHeadLen() + headlen + svrcachelen + bodylen > bytes.length)
			return false;
		// New arrays replace any earlier ones, so from here on the getters report these decoded
		// sizes.
		this.headdata = new byte[headlen];
		this.svrcachedata = new byte[svrcachelen];
		this.bodydata = new byte[bodylen];
		System.arraycopy(bytes, this.getPkgHeadLen(), this.headdata, 0, this.headdata.length);
		System.arraycopy(bytes, this.getPkgHeadLen() + headdata.length, this.svrcachedata, 0, this.svrcachedata.length);
		System.arraycopy(bytes, this.getPkgHeadLen() + headdata.length + this.svrcachedata.length, this.bodydata, 0,
				this.bodydata.length);
		return true;
	}

	// 获取数据包字节
	public byte[] getRpcPkgOutBytes()
	{
		int i = 0;
		// The output holds the 10-byte header followed by the head, cache and body sections, in
		// that order.
		byte[] byteshead = new byte[getHeadlen() + getPkgHeadLen() + getSvrcachelen() + getBodylen()];
		byteshead[0] = (byte) ((this.fin & 0x001) << 7 | (this.rsv1 & 0x001) << 6 | (this.rsv2 & 0x001) << 5
				| (this.rsv3 & 0x001) << 4 | this.opcode & 0x000f);
		// Only the low 12 bits of retCode are encoded: bits 4 to 11 go here and bits 0 to 3 go
		// into the top nibble of byte 2. For example, headlen 5, no cache and body 20 give byte 5
		// = 0x50 and byte 9 = 20.
		byteshead[1] = (byte) (this.retCode >> 4 & 0x00ff);
		byteshead[2] = (byte) ((retCode & 0x0000000f) << 4 | (getHeadlen() >> 20) & 0x000f);
		byteshead[3] = (byte) ((getHeadlen() >> 12) & 0x00ff);
		byteshead[4] = (byte) ((getHeadlen() >> 4) & 0x0000ff);
		byteshead[5] = (byte) ((getHeadlen() & 0x0000000f) << 4 | (getSvrcachelen() >> 4) & 0x00000f);
		byteshead[6] = (byte) ((getSvrcachelen() & 0x0000000f) << 4 | (getBodylen() >> 24) & 0x0000000f);
		byteshead[7] = (byte) ((getBodylen() >> 16) & 0x000000ff);
		byteshead[8] = (byte) ((getBodylen() >> 8) & 0x000000ff);
		byteshead[9] = (byte) ((getBodylen() & 0x000000ff));

		if (getHeadlen() > 0)
			System.arraycopy(headdata, 0, byteshead, getPkgHeadLen(), this.getHeadlen());
		// The cache copy checks for null because a mode-0 package reports 64 cache bytes without
		// an array, and those bytes are left zero.
		if (getSvrcachelen() > 0 && svrcachedata != null)
			System.arraycopy(svrcachedata, 0, byteshead, this.getPkgHeadLen() + this.getHeadlen(),
					this.getSvrcachelen());
		if (getBodylen() > 0)
			System.arraycopy(bodydata, 0, byteshead, this.getPkgHeadLen() + this.getHeadlen() + this.getSvrcachelen(),
					this.getBodylen());

		System.out.println("all size=" + byteshead.length);

		byteshead[0] = (byte) ((this.fin & 0x001) << 7 | (this.rsv1 & 0x001) << 6 | (this.rsv2 & 0x001) << 5
				| (this.rsv3 & 0x001) << 4 | this.opcode & 0x000f);
		byteshead[1] = (byte) (this.retCode >> 4 & 0x00ff);
		byteshead[2] = (byte) ((retCode & 0x0000000f) << 4 | (getHeadlen() >> 20) & 0x000f);
		byteshead[3] = (byte) ((getHeadlen() >> 12) & 0x00ff);
		byteshead[4] = (byte) ((getHeadlen() >> 4) & 0x0000ff);
		byteshead[5] = (byte) ((getHeadlen() & 0x0000000f) << 4 | (getSvrcachelen() >> 4) & 0x00000f);
		byteshead[6] = (byte) ((getSvrcachelen() & 0x0000000f) << 4 | (getBodylen() >> 24) & 0x0000000f);
		byteshead[7] = (byte) ((getBodylen() >> 16) & 0x000000ff);
		byteshead[8] = (byte) ((getBodylen() >> 8) & 0x000000ff);
		byteshead[9] = (byte) ((getBodylen() & 0x000000ff));

		System.out.print("0=" + byteshead[0]);
		System.out.print("this.retCode=" + this.retCode);
		System.out.print("getHeadlen()=" + getHeadlen());
		System.out.print("getSvrcachelen()=" + getSvrcachelen());
		System.out.print("getBodylen()=" + getBodylen());
		System.out.println("length=" + byteshead.length);

		System.out.println("begain");
		for(i=0;i<getHeadlen();i++)
		{
			System.out.println(getHeaddata()[i]);
		}
		System.out.println("end");


		return byteshead;
	}

}
