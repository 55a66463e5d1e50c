/*
 * Holds a location as float x and y coordinates plus a site name. It is serializable with a fixed
 * version id, so it can sit inside serialized content objects.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

public class RnjDataMsgArea implements Serializable{

	/**
	 * 新鲜事发表功能中，编辑朋友圈界面，发表时向服务器传送的json
	 * （data-----》message-----》area）
	 */
	
	private static final long serialVersionUID = -7666149161000198766L;
	/**
	 * The field names are lower case, while the accessors use CoordX and CoordY.
	 */
	private float coordx;
	private float coordy;
	private String site;

	public RnjDataMsgArea(float coordX, float coordY, String site) {
		super();
		coordx = coordX;
		coordy = coordY;
		this.site = site;
	}
	

	public RnjDataMsgArea() {
		super();
	}


	public float getCoordX() {
		return coordx;
	}

	public void setCoordX(float coordX) {
		coordx = coordX;
	}

	public float getCoordY() {
		return coordy;
	}

	public void setCoordY(float coordY) {
		coordy = coordY;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

}
