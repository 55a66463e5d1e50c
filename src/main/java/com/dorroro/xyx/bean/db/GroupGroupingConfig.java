/*
 * Stores one grouping's name and whether it is expanded in the group_grouping_config table, so
 * this display state can be saved and restored through xUtils. It defines no equals or hashCode,
 * so two objects are equal only when they are the same instance.
 */
package com.dorroro.xyx.bean.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "group_grouping_config")
public class GroupGroupingConfig {
	
	/**
	 * Primary key column; the three-argument constructor lets a caller set it directly.
	 */
	@Column(name = "_id", isId = true)
	private int _id;
	
	@Column(name = "grouping_name")
	private String groupingName;
	
	@Column(name = "is_expand")
	private boolean isExpand;
	
	
	public GroupGroupingConfig() {
		super();
	}
	
	public GroupGroupingConfig(int _id, String groupingName,
			boolean isExpand) {
		super();
		this._id = _id;
		this.groupingName = groupingName;
		this.isExpand = isExpand;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getGroupingName() {
		return groupingName;
	}

	public void setGroupingName(String groupingName) {
		this.groupingName = groupingName;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

}
