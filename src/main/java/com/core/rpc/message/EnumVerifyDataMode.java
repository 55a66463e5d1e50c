package com.core.rpc.message;

public enum EnumVerifyDataMode {//校验数据方式
	ENVERIFYDM_NONE,//不做验证
	/**
	 * A SHA1 digest is 20 bytes, fewer than the 32 bytes of HASH_CODE_SIZE.
	 */
	ENVERIFYDM_SHA1,//字节流SHA1校验
}
