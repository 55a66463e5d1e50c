/*
 * Maps a friend to the friend_info table through xUtils annotations and is Serializable, so a
 * whole object can be passed between components. Only fields marked with @Column are stored; the
 * selection, added, delete and remark-name flags live only in memory. Three constructors fill
 * different subsets of fields, and equality and hashing use id alone.
 */
package com.dorroro.xyx.bean.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "friend_info")
public class FriendInfo implements Serializable  {
	
	private static final long serialVersionUID = -1597692288819801732L;

	@Column(name = "_id", isId = true)
	private int _id;
	
	private boolean isSelected = false;
	
	private boolean isAdded = false;
	
	private boolean isDelete = false;
	
	
	@Column(name = "id")
	private int id;            // 好友ID

	@Column(name = "friend_name")
	private String friendName; // 好友名称

	@Column(name = "pinyin_name")
	private String pinYinName; // 好友名称拼音

	/**
	 * Stored in the friend_id column but exposed through getUserId and setUserId.
	 */
	@Column(name = "friend_id")
	private String userid;   // 用户id
	
	@Column(name = "image_url")
	private String imageUrl;   // 头像url
	
	/**
	 * Unlike the same flag in the follow tables, this one has no column, so its value is lost when
	 * the row is saved and read back.
	 */
	private boolean isFriendName; //是否为备注名
	
	@Column(name = "is_star_friend")
	private boolean isStarFriend;

	public FriendInfo() {
		super();
	}
	
	
	/**
	 * Sets only id and userid; the names, the URL and every flag keep their defaults.
	 */
	public FriendInfo(int id, String userid) {
		super();
		this.id = id;
		this.userid = userid;
	}

	public FriendInfo(int id, String friendName, String pinYinName,
			String userId, String imageUrl, boolean isFriendName) {
		super();
		this.id = id;
		this.friendName = friendName;
		this.pinYinName = pinYinName;
		this.userid = userId;
		this.imageUrl = imageUrl;
		this.isFriendName = isFriendName;
	}

	/**
	 * Told apart from the previous constructor by the boolean in second place; it sets
	 * isStarFriend and leaves isFriendName false.
	 */
	public FriendInfo(int id, boolean isStarFriend, String friendName, String pinYinName,
			String userId, String imageUrl) {
		super();
		this.id = id;
		this.friendName = friendName;
		this.pinYinName = pinYinName;
		this.userid = userId;
		this.imageUrl = imageUrl;
		this.isStarFriend = isStarFriend;
	}




	public int get_id() {
		return _id;
	}
	
	
	public boolean isDelete() {
		return isDelete;
	}


	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}


	public void set_id(int _id) {
		this._id = _id;
	}


	public boolean isAdded() {
		return isAdded;
	}


	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}


	public boolean isSelected() {
		return isSelected;
	}


	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}


	public boolean isStarFriend() {
		return isStarFriend;
	}

	public void setStarFriend(boolean isStarFriend) {
		this.isStarFriend = isStarFriend;
	}


	public boolean isFriendName() {
		return isFriendName;
	}
	
	/**
	 * Boolean overload of setFriendName that changes the remark-name flag rather than the name
	 * text.
	 */
	public void setFriendName(boolean isFriendName) {
		this.isFriendName = isFriendName;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	
	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}	

	public String getUserId() {
		return userid;
	}


	public void setUserId(String userId) {
		this.userid = userId;
	}


	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String toString() {
		// Leaves out the star, selected, added and delete flags.
		return "FriendInfo [_id=" + _id + ", id=" + id + ", friendName="
				+ friendName + ", pinYinName=" + pinYinName + ", userId="
				+ userid + ", imageUrl=" + imageUrl + ", isFriendName="
				+ isFriendName + "]";
	}

	@Override
	public int hashCode() {
		// Uses id alone to agree with equals, so id 7 hashes to 38 whatever the other fields hold.
		return id + 31;
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FriendInfo))
			return false;
		FriendInfo other = (FriendInfo) obj;
		if (id != other.id)
			return false;
		return true;
	}

	
	
	

}
