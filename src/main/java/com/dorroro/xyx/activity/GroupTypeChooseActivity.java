/*
 * Lets the user pick one of five fixed group types and returns the pick to the caller as an
 * activity result. initData builds the list only when the intent action names
 * GroupCreateGroupActivity and the et_content extra is non-empty, marking the entry equal to that
 * text as selected. A tap moves the mark, returns the tapped label in et_content with result code
 * 1, and closes the screen.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupTypeList;
import com.dorroro.xyx.bean.adapter.GroupType;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeChooseActivity extends BaseActivity {

	/**
	 * Labels in display order. A type starts selected only on an exact string match with
	 * et_content, so an unmatched value leaves every row unmarked.
	 */
	private String[] groupTypes = { "个人", "组织", "政府", "媒体", "企业" };
	private ListView myListView;
	private String flag;
	/**
	 * One GroupType per label, shared with the adapter so the click handler can flip flags and
	 * redraw.
	 */
	private List<GroupType> datas;

	// 初始化视图
	@Override
	protected void initView() {
		setContentView(R.layout.group_type_choose_activity);
		myListView = (ListView) findViewById(R.id.lv_group_type_activity);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
	}

	// 数据处理
	@Override
	protected void initData() {
		// 拿到Intent
		Intent intent = this.getIntent();
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag)
					&& flag.equals("com.dorroro.xyx.activity.GroupCreateGroupActivity")) {
				String et_content = intent.getStringExtra("et_content");
				// With an empty et_content, no adapter is set and the list stays blank.
				if (!TextUtils.isEmpty(et_content)) {
					initGroupTypeList(et_content);
				}
				// When type_name is given it replaces the title; otherwise the title is left as it
				// was.
				String typeName = intent.getStringExtra("type_name");
				if (!TextUtils.isEmpty(typeName)) {
					tvTitleName.setText(typeName);
				}
			}
		}
	}

	private void initGroupTypeList(final String et_content) {
		datas = new ArrayList<>();
		GroupType mGroupType;
		for (int i = 0; i < groupTypes.length; i++) {
			// 判断是否为当前选中的分组类型
			if (et_content
					.equals(groupTypes[i])) {
				// 当前得到的data的索引值正好是选择的分组的索引
				mGroupType = new GroupType(groupTypes[i], true);
			} else {
				mGroupType = new GroupType(groupTypes[i], false);
			}
			datas.add(mGroupType);
		}
		MyAdapterGroupTypeList myAdapterGroupTypeList = new MyAdapterGroupTypeList(
				ct, datas, R.layout.item_group_type_activity);
		myListView.setAdapter(myAdapterGroupTypeList);
		// 设置选项的点击事件
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupType groupType = datas.get(position);
				if (groupType != null) {
					// Tapping the row that is already selected skips the redraw but still returns
					// its label.
					if (!groupType.isSelect()) {
						
						// Clears every other flag so only one row stays marked; for example,
						// tapping row 2 leaves only index 2 true.
						for (int i = 0; i < datas.size(); i++) {
							if (i == position) {
								datas.get(i)
										.setSelect(true);
							} else {
								datas.get(i).setSelect(false);
							}
						}
						 ((MyAdapterGroupTypeList)parent.getAdapter()).notifyDataSetChanged();
					}
					Intent intent = new Intent(ct,
							GroupCreateGroupActivity.class);
					// The chosen label goes back under the same et_content key it arrived in, with
					// result code 1, before the screen closes.
					intent.putExtra("et_content", groupType.getTypeName());
					
					// 设置返回值
					setResult(1, intent);
					finishCurrentActivity(GroupTypeChooseActivity.this);
				}
			}
		});
	}

	/**
	 * No click is handled in this class itself.
	 */
	@Override
	protected void processClick(View v) {
	}
}
