/*
 * Chooses whether a package carries no check or a SHA-1 check.
 */
package com.core.rpc.upload_old;

public enum  EnumVerifyDataMode {
	ENVERIFYDM_NONE, //无校验
	ENVERIFYDM_SHA1, //SHA1校验
}
