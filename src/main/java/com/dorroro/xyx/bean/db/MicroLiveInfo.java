/*
 * Serializable value object, not mapped to a table, carrying a name, avatar URL, identification,
 * level, two int counters, a QR code string and content text together with two ids. It is filled
 * either in one call by the ten-argument constructor or field by field through the setters. No
 * equals or hashCode is defined, so instances compare by identity.
 */
package com.dorroro.xyx.bean.db;

import java.io.Serializable;

public class MicroLiveInfo implements Serializable {

	private static final long serialVersionUID = 2414060459135781141L;

	private String name;  
	
	private String avatarUrl;
	
	private String identification;
	
	private String level;
	
	private int heat;
	
	private int jewels;
	
	private String qrcode;
	
	private int whoId;
	
	/**
	 * Stays -1 until the full constructor or setMlId supplies a value.
	 */
	private int mlId = -1;
	
	private String content;

	public MicroLiveInfo() {
		super();
	}

    /**
     * The argument order differs from the field order: the two ids come first, then the
     * descriptive fields, with content last.
     */
    public MicroLiveInfo(int whoId, int mlId, String name, String avatarUrl,
			String identification, String level, int heat, int jewels, String qrcode, String content) {
		super();
		this.whoId = whoId;
		this.mlId = mlId;
		this.name = name;
		this.avatarUrl = avatarUrl;
		this.identification = identification;
		this.level = level;
		this.heat = heat;
		this.jewels = jewels;
		this.qrcode = qrcode;
		this.content = content;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getJewels() {
        return jewels;
    }

    public void setJewels(int jewels) {
        this.jewels = jewels;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

	public int getWhoId() {
		return whoId;
	}

	public void setWhoId(int whoId) {
		this.whoId = whoId;
	}

	public int getMlId() {
		return mlId;
	}

	public void setMlId(int mlId) {
		this.mlId = mlId;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
}
