/*
 * Maps one row of the follow_me_friend_info table through xUtils annotations, holding a friend's
 * id, names, avatar URL, signature, follow count and two flags. The database engine fills it
 * through the no-argument constructor and setters, while code can build a full row with the
 * ten-argument constructor. Equality and hashing look only at id, so objects from different rows
 * that share an id count as one in sets and maps.
 */
package com.dorroro.xyx.bean.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 关注我的好友
 */
@Table(name = "follow_me_friend_info")
public class FollowMeFriendInfo {
	
	/**
	 * Primary key column of the row, kept separate from id, which is what equals and hashCode use
	 * instead.
	 */
	@Column(name = "_id", isId = true)
	private int _id;
	
	@Column(name = "id")
	private int id;            // 好友ID

	@Column(name = "friend_name")
	private String friendName; // 好友名称

	@Column(name = "pinyin_name")
	private String pinYinName; // 好友名称拼音

	@Column(name = "friend_id")
	private String friendId;   // 好友id

	@Column(name = "image_url")
	private String imageUrl;   // 头像url

	@Column(name = "signature")
	private String signature;  // 个性签名

	@Column(name = "follow_count")
	private int followCount;   // 关注数目
	
	@Column(name = "is_friend_name")
	private boolean isFriendName; //是否为备注名
	
	@Column(name = "is_star_friend")
	private boolean isStarFriend;

	public FollowMeFriendInfo() {
		super();
	}

	/**
	 * The parameters take isStarFriend before isFriendName, the reverse of the field declarations,
	 * so swapping the two boolean arguments silently swaps the flags.
	 */
	public FollowMeFriendInfo(int _id, int id, String friendName,
			String pinYinName, String friendId, String imageUrl,
			String signature, int followCount, boolean isStarFriend, boolean isFriendName) {
		super();
		this._id = _id;
		this.id = id;
		this.friendName = friendName;
		this.pinYinName = pinYinName;
		this.friendId = friendId;
		this.imageUrl = imageUrl;
		this.signature = signature;
		this.followCount = followCount;
		this.isFriendName = isFriendName;
		this.isStarFriend = isStarFriend;
	}

	/**
	 * 数据库id
	 */
	public int get_id() {
		return _id;
	}
	
	/**
	 * 数据库id
	 */
	public void set_id(int _id) {
		this._id = _id;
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


	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public boolean isFriendName() {
		return isFriendName;
	}

	/**
	 * Boolean overload of the String setFriendName: a boolean argument sets the remark-name flag,
	 * not the name text.
	 */
	public void setFriendName(boolean isFriendName) {
		this.isFriendName = isFriendName;
	}
	
	public boolean isStarFriend() {
		return isStarFriend;
	}

	public void setStarFriend(boolean isStarFriend) {
		this.isStarFriend = isStarFriend;
	}


	@Override
	public int hashCode() {
		// The hash depends on id alone to stay consistent with equals; id 5 gives 36, and ids near
		// Integer.MAX_VALUE wrap to negative values without error.
		return id + 31;
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FollowMeFriendInfo))
			return false;
		FollowMeFriendInfo other = (FollowMeFriendInfo) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	

}
