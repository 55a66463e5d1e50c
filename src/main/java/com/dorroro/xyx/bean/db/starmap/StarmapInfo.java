/*
 * Holds one star map's profile as a row of the xUtils table "StarmapInfo": ids, class name and
 * data, display name, table id and name, avatar, identification, level, heat, jewel count, QR code
 * text and signature. Objects come from the no-argument constructor, which the table mapping can
 * fill, or from one of two field-setting constructors, and are then read and changed through plain
 * getters and setters. Being Serializable, an instance can be passed whole; the protobuf group
 * array travels only in memory and through Java serialization, never in the table.
 */
package com.dorroro.xyx.bean.db.starmap;

import com.core.statistic.cprotobuf.MPCGroup;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="StarmapInfo")
public class StarmapInfo implements Serializable {

	/**
	 * Fixed stream version id; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6901119618423587682L;

	/**
	 * Must be written out because the other constructors stop Java from adding a default one; it
	 * leaves starmapid at -1 and every other field at its default.
	 */
	public StarmapInfo() {
	}

	@Column(name = "id" ,isId = true)
	private int id;

	/**
	 * Starts at -1 rather than 0, so an object that was never given a star map id can be told
	 * apart from one with id 0.
	 */
	@Column(name = "starmap_id")
	private  int starmapid = -1;

	@Column(name = "classname")
	private  String classname;

	@Column(name = "classdata")
	private  String classdata;

	@Column(name = "name")
	private  String name;

	@Column(name = "table_id")
	private   int tableid;

	@Column(name = "tablename")
	private  String tablename;


	@Column(name = "avatar_url")
	private  String avatarurl;	

	
	@Column(name = "identification")
	private  String identification;	

	@Column(name = "level")
	private  String level ;		

	@Column(name = "heat")
	private  int heat;

	@Column(name = "jewels")
	private  int jewels ;

	@Column(name = "qrcode")
	private  String qrcode ;		

	@Column(name = "signature")
	private  String signature ;

	private MPCGroup.MPCGUidAry mpcgUidAry;

	public StarmapInfo(int id, int starmapid, String classname, String classdata, String name, int tableid, String tablename, String avatarurl, String identification, String level, int heat, int jewels, String qrcode, String signature) {
		this.id = id;
		this.starmapid = starmapid;
		this.classname = classname;
		this.classdata = classdata;
		this.name = name;
		this.tableid = tableid;
		this.tablename = tablename;
		this.avatarurl = avatarurl;
		this.identification = identification;
		this.level = level;
		this.heat = heat;
		this.jewels = jewels;
		this.qrcode = qrcode;
		this.signature = signature;
	}

	/**
	 * Same as the full constructor but takes no tableid or tablename, leaving them at 0 and null.
	 */
	public StarmapInfo(int id, int starmapid, String classname, String classdata, String name, String avatarurl, String identification, String level, int heat, int jewels, String qrcode, String signature) {
		this.id = id;
		this.starmapid = starmapid;
		this.classname = classname;
		this.classdata = classdata;
		this.name = name;
		this.avatarurl = avatarurl;
		this.identification = identification;
		this.level = level;
		this.heat = heat;
		this.jewels = jewels;
		this.qrcode = qrcode;
		this.signature = signature;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStarmapid() {
		return starmapid;
	}

	public void setStarmapid(int starmapid) {
		this.starmapid = starmapid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getClassdata() {
		return classdata;
	}

	public void setClassdata(String classdata) {
		this.classdata = classdata;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTableid() {
		return tableid;
	}

	public void setTableid(int tableid) {
		this.tableid = tableid;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public MPCGroup.MPCGUidAry getMpcgUidAry() {
		return mpcgUidAry;
	}

	public void setMpcgUidAry(MPCGroup.MPCGUidAry mpcgUidAry) {
		this.mpcgUidAry = mpcgUidAry;
	}
}
