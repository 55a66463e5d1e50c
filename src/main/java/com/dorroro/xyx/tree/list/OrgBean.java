/*
 * Plain input record for the tree list. TreeHelper reads it to build one Node per bean, copying
 * childCount into Node.count and packetid into Node.packetId.
 */
package com.dorroro.xyx.tree.list;

/**
 * 树形列表的一条数据：id / pId 决定父子关系（pId 为 0 的是顶层分组），name 为显示名。
 * 其余字段随节点带到点击回调里（头像、用户或群id、表名、分组id、能否移出分组、子项数目）。
 */
public class OrgBean {
	private int id;
	/**
	 * Parent id; a bean whose pId matches no other bean's id ends up as a top-level node.
	 */
	private int pId;
	private String name;
	/**
	 * Copied to the node as count; the tree code never derives it from the actual children.
	 */
	private int childCount;
	private boolean listremove;
	private int packetid;
	private String headUrl;
	private String tablename;
	private int userId;

	public OrgBean(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public boolean isListremove() {
		return listremove;
	}

	public void setListremove(boolean listremove) {
		this.listremove = listremove;
	}

	public int getPacketid() {
		return packetid;
	}

	public void setPacketid(int packetid) {
		this.packetid = packetid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
