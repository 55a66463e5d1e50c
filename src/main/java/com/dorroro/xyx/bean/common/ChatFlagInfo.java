/*
 * Holds one chat entry: the sender id and name, text content, send direction, message type,
 * attached file paths, image list, voice length, message ids and time. Each of the five context
 * constructors pairs a ChatPattern with one context object (friend, group send, group, star map or
 * micro live) and leaves the others null. Which context field is non-null therefore depends on the
 * constructor used or on later setter calls. The child entries in groupChild have the same type,
 * so entries can nest into a tree.
 */
package com.dorroro.xyx.bean.common;

import com.core.rpc.message.data.EnumMLiveMethod;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.GroupSendInfo;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;

import java.io.Serializable;
import java.util.List;

public class ChatFlagInfo implements Serializable,Cloneable {

	private static final long serialVersionUID = 10000L;
	/**
	 * Stays -1 until setId is called, because no constructor assigns it.
	 */
	private int id = -1; // 发送人的id
	/**
	 * Typed as Object, so Java serialization of this class succeeds only if whatever is stored
	 * here is itself Serializable.
	 */
	private Object objectData;
	/**
	 * Starts as an empty string rather than null, so toString prints no null for it unless
	 * setNiceName(null) is called.
	 */
	private String niceName = "";
	private ChatPattern mChatPattern;
	private String content;
	private boolean isSend;
	/**
	 * Defaults to 1, and no constructor changes it; only setMsgType does.
	 */
	private int msgType = 1;
	
	private FriendInfo friendInfo;//消息发送人的好友对象
	private GroupSendInfo groupSendInfo;//群消息对象
	private GroupInfo mgGroupInfo;//群聊组对象
	private StarmapInfo starmapInfo;//星图对象
	private MicroLiveInfo microLiveInfo;//微直播对象
	
	private ChatFilePath chatFilePath;
	private List<String> images;
	private String native_url;
	private float voice_time;
	
	private int groupId;
	
	private long currentTime;
	private String msgId;
	private List<String> msgIds;
	/**
	 * Holds nested entries of the same type. clone does not copy this list, so a clone shares it
	 * with the original.
	 */
	private List<ChatFlagInfo> groupChild;
	
	private int microType;
	private int whoReleaseMicroId;//更新微直播指令发送人id
	private EnumMLiveMethod enumMLiveMethod;//发送微直播指令
	

	public EnumMLiveMethod getEnumMLiveMethod() {
		return enumMLiveMethod;
	}

	public void setEnumMLiveMethod(EnumMLiveMethod enumMLiveMethod) {
		this.enumMLiveMethod = enumMLiveMethod;
	}

	public int getWhoReleaseMicroId() {
		return whoReleaseMicroId;
	}

	public void setWhoReleaseMicroId(int whoReleaseMicroId) {
		this.whoReleaseMicroId = whoReleaseMicroId;
	}

	public int getMicroType() {
		return microType;
	}

	public void setMicroType(int microType) {
		this.microType = microType;
	}

	public List<ChatFlagInfo> getGroupChild() {
		return groupChild;
	}

	public void setGroupChild(List<ChatFlagInfo> groupChild) {
		this.groupChild = groupChild;
	}

	public List<String> getMsgIds() {
		return msgIds;
	}

	public void setMsgIds(List<String> msgIds) {
		this.msgIds = msgIds;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public FriendInfo getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(FriendInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	public GroupInfo getMgGroupInfo() {
		return mgGroupInfo;
	}

	public void setMgGroupInfo(GroupInfo mgGroupInfo) {
		this.mgGroupInfo = mgGroupInfo;
	}

	public StarmapInfo getStarmapInfo() {
		return starmapInfo;
	}

	public void setStarmapInfo(StarmapInfo starmapInfo) {
		this.starmapInfo = starmapInfo;
	}
	
	

	public MicroLiveInfo getMicroLiveInfo() {
		return microLiveInfo;
	}

	public void setMicroLiveInfo(MicroLiveInfo microLiveInfo) {
		this.microLiveInfo = microLiveInfo;
	}

	public GroupSendInfo getGroupSendInfo() {
		return groupSendInfo;
	}

	public void setGroupSendInfo(GroupSendInfo groupSendInfo) {
		this.groupSendInfo = groupSendInfo;
	}

	/**
	 * Leaves mChatPattern and every context object null.
	 */
	public ChatFlagInfo() {
	
	}
	
	/**
	 * The five pattern constructors differ only in which context field they fill. Overload
	 * resolution picks one by the static type of the second argument, so passing a bare null
	 * literal needs a cast to compile.
	 */
	public ChatFlagInfo(ChatPattern chatPattern,FriendInfo friendInfo) {
		this.mChatPattern = chatPattern;
		this.friendInfo = friendInfo;
	}
	
	public ChatFlagInfo(ChatPattern chatPattern,GroupSendInfo groupSendInfo) {
		this.mChatPattern = chatPattern;
		this.groupSendInfo = groupSendInfo;
	}
	
	public ChatFlagInfo(ChatPattern chatPattern,MicroLiveInfo microLiveInfo) {
		this.mChatPattern = chatPattern;
		this.microLiveInfo = microLiveInfo;
	}
	
	public ChatFlagInfo(ChatPattern chatPattern,GroupInfo groupInfo) {
		this.mChatPattern = chatPattern;
		this.mgGroupInfo = groupInfo;
	}
	
	public ChatFlagInfo(ChatPattern chatPattern,StarmapInfo starmapInfo) {
		this.mChatPattern = chatPattern;
		this.starmapInfo = starmapInfo;
	}

	
	
	public Object getObjectData() {
		return objectData;
	}

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}

	public float getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(float voice_time) {
		this.voice_time = voice_time;
	}

	public String getNative_url() {
		return native_url;
	}

	public void setNative_url(String native_url) {
		this.native_url = native_url;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public String getNiceName() {
		return niceName;
	}

	public void setNiceName(String niceName) {
		this.niceName = niceName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public ChatPattern getmChatPattern() {
		return mChatPattern;
	}

	public void setmChatPattern(ChatPattern mChatPattern) {
		this.mChatPattern = mChatPattern;
	}

	public ChatFilePath getChatFilePath() {
		return chatFilePath;
	}

	public void setChatFilePath(ChatFilePath chatFilePath) {
		this.chatFilePath = chatFilePath;
	}

	/**
	 * Object.clone makes a shallow copy, so the lists, info objects, chatFilePath and objectData
	 * are shared by reference with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Prints only id, niceName, pattern and content, under the label UserInfo; the other fields
	 * never appear.
	 */
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", niceName=" + niceName
				+ ", mChatPattern=" + mChatPattern + ", content=" + content
				+ "]";
	}
	

}
