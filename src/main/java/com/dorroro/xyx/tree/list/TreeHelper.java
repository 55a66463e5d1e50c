/*
 * Turns a flat OrgBean list into linked Node objects and orders them depth-first, so each parent
 * is directly followed by its subtree. It sets the initial expanded state by depth and filters
 * that order down to the rows currently visible. Because filtering keeps the depth-first order, a
 * group's visible members always appear right after it.
 */
package com.dorroro.xyx.tree.list;

import com.dorroro.xyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 OrgBean 数据整理成树，并取出当前应显示的节点
 */
public class TreeHelper {

	/**
	 * 把数据转成节点，按"分组后紧跟其成员"的顺序排好
	 *
	 * @param defaultExpandLevel 默认展开的层数，0 表示全部收起
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) {
		List<Node> result = new ArrayList<Node>();
		List<Node> nodes = convertDatas2Nodes(datas);
		for (Node node : nodes) {
			if (node.isRoot()) {
				// Only nodes without a parent start a walk; the recursion appends their
				// descendants after them.
				addNode(result, node, defaultExpandLevel, 1);
			}
		}
		return result;
	}

	/**
	 * 过滤出可见的节点：顶层节点，以及父节点展开了的节点
	 */
	public static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot() || node.isParentExpand()) {
				// Expand state may have changed since the last pass, so the group icon is
				// recomputed here.
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

	private static <T> List<Node> convertDatas2Nodes(List<T> datas) {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			// Each element must be an OrgBean; otherwise the cast throws ClassCastException.
			OrgBean bean = (OrgBean) t;
			Node node = new Node(bean.getId(), bean.getpId(), bean.getName());
			node.setHeadUrl(bean.getHeadUrl());
			node.setUserId(bean.getUserId());
			node.setTablename(bean.getTablename());
			node.setListremove(bean.isListremove());
			node.setPacketId(bean.getPacketid());
			node.setCount(bean.getChildCount());
			nodes.add(node);
		}
		// 设置父子关系
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			for (int j = i + 1; j < nodes.size(); j++) {
				Node m = nodes.get(j);
				if (m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				} else if (m.getId() == n.getpId()) {
					m.getChildren().add(n);
					n.setParent(m);
				}
			}
		}
		for (Node n : nodes) {
			setNodeIcon(n);
		}
		return nodes;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
		result.add(node);
		// Levels count from 1 here, so defaultExpandLevel 1 expands only top-level nodes, and 0
		// expands none.
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel, currentLevel + 1);
		}
	}

	/**
	 * 分组显示展开/收起图标，成员为 -1
	 */
	private static void setNodeIcon(Node node) {
		if (node.isRoot()) {
			node.setIcon(node.isExpand() ? R.drawable.grop_label_open : R.drawable.grop_label_close);
		} else {
			node.setIcon(-1);
		}
	}
}
