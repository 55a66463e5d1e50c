/*
 * Two constants marking whether a message thread sends or receives.
 */
package com.core.rpc.message;

public enum ENUMMsgThreadMode {
	ENMSGTM_SEND,
	ENMSGTM_RECV
}
