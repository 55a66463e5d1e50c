/*
 * Serializable holder for a single moments id, with a fixed serialVersionUID so the stream
 * identifier stays the same across recompiles.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

public class NTLMsgContentFromdata implements Serializable {

	private static final long serialVersionUID = 6408716884649698786L;

	private int momentsid;

	public NTLMsgContentFromdata() {

	}

	public NTLMsgContentFromdata(int momentsid) {
		this.momentsid = momentsid;
	}

	public int getMomentsid() {
		return momentsid;
	}

	public void setMomentsid(int momentsid) {
		this.momentsid = momentsid;
	}

}
