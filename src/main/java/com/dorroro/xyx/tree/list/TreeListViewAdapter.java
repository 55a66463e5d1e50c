/*
 * Keeps two lists over the same Node objects. mAllNodes is the full depth-first order, built once
 * in the constructor; mVisibleNodes holds the rows shown and is rebuilt from it whenever a group
 * toggles. The constructor installs the click and long-click handlers on the ListView it is given,
 * and their positions index mVisibleNodes. Changes to a node's expand state or name are followed
 * by notifyDataSetChanged so the rows redraw.
 */
package com.dorroro.xyx.tree.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形ListView的adapter基类：把 OrgBean 数据整理成 分组-成员 两层的节点，只显示顶层分组和展开了的分组的成员。
 * 点击分组展开/收起，点击和长按任一行回调 OnTreeNodeClickListener / OnTreeNodeLongClickListener。
 * 子类在 getConvertView 里生成每一行。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context ct;
	/** 全部节点 */
	protected List<Node> mAllNodes;
	/** 当前显示的节点 */
	protected List<Node> mVisibleNodes;
	protected LayoutInflater mInflater;
	/** 是否隐藏头像（标签选择时只显示名字和勾选框） */
	protected boolean isHideHead = false;
	/** 进入时已选中的标签名，对应节点初始为勾选 */
	protected List<String> oldLabels;
	/** 打开本列表的界面标识 */
	protected String flag;

	private OnTreeNodeClickListener mListener;
	private OnTreeNodeLongClickListener mLongListener;

	/**
	 * 节点点击回调
	 */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position, View view);
	}

	/**
	 * 节点长按回调
	 */
	public interface OnTreeNodeLongClickListener {
		void onLongClick(Node node, int position, View view);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener mListener) {
		this.mListener = mListener;
	}

	public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener mLongListener) {
		this.mLongListener = mLongListener;
	}

	/**
	 * @param mTree              显示树的ListView
	 * @param datas              OrgBean 列表
	 * @param defaultExpandLevel 默认展开的层数，0 表示全部收起
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		ct = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The toggle runs before the callback. The clicked node's position does not
				// change, because only rows after it appear or disappear, so the get below still
				// returns the clicked node.
				expandOrCollapse(position);
				if (mListener != null) {
					mListener.onClick(mVisibleNodes.get(position), position, view);
				}
			}
		});
		mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mLongListener != null) {
					mLongListener.onLongClick(mVisibleNodes.get(position), position, view);
					// The long press counts as handled only when a listener is set.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * @param flag 打开本列表的界面标识
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, String flag)
			throws IllegalArgumentException, IllegalAccessException {
		this(mTree, context, datas, defaultExpandLevel);
		this.flag = flag;
	}

	/**
	 * @param isHideHead 是否隐藏头像
	 * @param oldLabels  已选中的标签名，对应节点勾选
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
			boolean isHideHead, List<String> oldLabels) throws IllegalArgumentException, IllegalAccessException {
		this(mTree, context, datas, defaultExpandLevel);
		this.isHideHead = isHideHead;
		this.oldLabels = oldLabels;
		// Matching is by name over all nodes, so every group or member whose name equals a label
		// is checked.
		if (oldLabels != null) {
			for (Node node : mAllNodes) {
				if (oldLabels.contains(node.getName())) {
					node.setChecked(true);
				}
			}
		}
	}

	/**
	 * 点击分组：展开或收起
	 */
	public void expandOrCollapse(int position) {
		Node n = mVisibleNodes.get(position);
		// A node without children has nothing to show, so clicking it changes no state and
		// triggers no refresh.
		if (n != null && !n.isLeaf()) {
			n.setExpand(!n.isExpand());
			// Visibility depends on each ancestor's expand flag, so the visible list is rebuilt
			// from mAllNodes rather than patched.
			mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	/**
	 * 成员改名后刷新：把 userId 为 id 的成员节点名字改为 newName
	 */
	public void expandOrCollapse(int id, String newName) {
		boolean changed = false;
		for (Node node : mAllNodes) {
			// Top-level nodes are skipped even if their userId matches; every matching member is
			// renamed, not just the first.
			if (!node.isRoot() && node.getUserId() == id) {
				node.setName(newName);
				changed = true;
			}
		}
		// Renaming does not change which rows are visible, so a redraw suffices without a new
		// filter.
		if (changed) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when a group above opens or closes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	/**
	 * Builds or reuses the row for node; the result must not be null, since getView sets padding
	 * on it.
	 */
	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
