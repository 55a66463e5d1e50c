/*
 * Maps one row of the my_follow_friend_info table through xUtils annotations, with the same stored
 * columns as the follow-me table: friend id, names, avatar URL, signature, follow count and the
 * remark-name and star flags. An extra isSign flag has no column and exists only in memory. The
 * engine builds rows through the no-argument constructor and setters; equality and hashing use
 * only id, so two rows sharing an id collapse to one in a HashSet.
 */
package com.dorroro.xyx.bean.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我关注的好友
 */
@Table(name = "my_follow_friend_info")
public class MyFollowFriendInfo {

    /**
     * Primary key of the table row; it plays no part in equals or hashCode.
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

    private boolean isSign;

    public MyFollowFriendInfo() {
        super();
    }

    /**
     * The two booleans come in the order isStarFriend then isFriendName, the reverse of the field
     * declarations, so swapping the arguments silently swaps the flags.
     */
    public MyFollowFriendInfo(int _id, int id, String friendName,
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

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public int get_id() {
        return _id;
    }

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
     * Boolean overload of setFriendName that sets the remark-name flag; a String argument goes to
     * the other overload and sets the name.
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
        // Depends only on id so that equal objects share a hash; id 10 yields 41.
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof MyFollowFriendInfo))
            return false;
        MyFollowFriendInfo other = (MyFollowFriendInfo) obj;
        // Any MyFollowFriendInfo, including a subclass instance, with the same id is equal,
        // whatever its _id or names.
        if (id != other.id)
            return false;
        return true;
    }


}
