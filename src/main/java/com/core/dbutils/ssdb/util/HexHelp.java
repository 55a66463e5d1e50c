/*
 * Converts ints and bytes to fixed-width lowercase hex with the high digit first, and parses such
 * text back into an int; ints always give eight digits and bytes two.
 */
package com.core.dbutils.ssdb.util;

/**
 * 键编码用的十六进制转换。
 * 高位在前（StoB），定长输出，所以非负数的编码按字节序比较时与数值大小顺序一致，
 * 如 0x12AB 编码为 "000012ab"。
 */
public final class HexHelp {

	private static final char[] HEX_TAB = "0123456789abcdef".toCharArray();

	/**
	 * int 转 8 位小写十六进制，高位在前。
	 */
	public static String IntToHexAndStoB(int nValue) {
		char[] szBuf = new char[8];
		for (int i = 7; i >= 0; --i) {
			szBuf[i] = HEX_TAB[nValue & 0xF];
			// The unsigned shift pulls in zeros, so negatives encode too: -1 gives ffffffff.
			nValue >>>= 4;
		}
		return new String(szBuf);
	}

	/**
	 * byte 转 2 位小写十六进制，高位在前。负数按无符号处理：(byte)200 为 "c8"。
	 */
	public static String ByteToHexAndStoB(byte bValue) {
		char[] szBuf = new char[2];
		szBuf[0] = HEX_TAB[(bValue >> 4) & 0xF];
		szBuf[1] = HEX_TAB[bValue & 0xF];
		return new String(szBuf);
	}

	/**
	 * IntToHexAndStoB 的逆运算，只读前 8 个字符，大小写均可。
	 * 非十六进制字符按 0 计，不足 8 位时按已有的位数计算。
	 */
	public static int HexToIntAndBtoS(String strHex) {
		int nValue = 0;
		if (strHex == null) {
			return nValue;
		}
		int nLen = Math.min(strHex.length(), 8);
		for (int i = 0; i < nLen; ++i) {
			int nDigit = Character.digit(strHex.charAt(i), 16);
			// Each digit shifts the total left four bits; "1f" gives 31, and "80000000" wraps to
			// Integer.MIN_VALUE.
			nValue = (nValue << 4) | (nDigit < 0 ? 0 : nDigit);
		}
		return nValue;
	}
}
