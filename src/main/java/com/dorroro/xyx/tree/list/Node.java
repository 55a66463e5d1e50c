/*
 * Holds one tree entry: its own id and parent id, a parent link and a child list filled in by
 * TreeHelper, display state (expanded, checked, icon), and data copied from OrgBean. Root, level
 * and visibility tests come from the parent link, not from pId, so they only mean something after
 * linking. Collapsing a node collapses every descendant, so a reopened group shows its subgroups
 * closed.
 */
package com.dorroro.xyx.tree.list;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点。顶层节点是分组（icon 为展开/收起图标），其下的节点是成员（icon 为 -1）。
 */
public class Node {
	private int id;
	/** 父节点id，0 表示顶层 */
	private int pId = 0;
	private String name;
	/** 分组：展开/收起图标；成员：-1 */
	private int icon = -1;
	private boolean isExpand = false;
	private boolean checked = false;
	private Node parent;
	/**
	 * Mutable and returned directly by getChildren; TreeHelper appends to it while linking nodes.
	 */
	private List<Node> children = new ArrayList<Node>();

	private String headUrl;
	private int userId;
	private String tablename;
	private boolean listremove;
	private int packetId;
	/** 分组下的成员数 */
	private int count;

	public Node(int id, int pId, String name) {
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

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * 是否顶层节点
	 */
	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * 父节点是否展开（顶层节点总是可见）
	 */
	public boolean isParentExpand() {
		// Top-level nodes report false here, so callers must test isRoot separately to keep them
		// visible.
		if (parent == null) {
			return false;
		}
		return parent.isExpand();
	}

	/**
	 * 是否叶子节点（没有子节点）
	 */
	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * 层级，顶层为 0
	 */
	public int getLevel() {
		// Walks up the parent chain: a child of a top-level node is level 1, and its child is
		// level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * 收起时一并收起所有子节点
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		// Only collapsing recurses; expanding leaves descendants as they were.
		if (!isExpand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public boolean isListremove() {
		return listremove;
	}

	public void setListremove(boolean listremove) {
		this.listremove = listremove;
	}

	public int getPacketId() {
		return packetId;
	}

	public void setPacketId(int packetId) {
		this.packetId = packetId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
