/*
 * Shows the star-cluster creation screen, with a title bar carrying a back button and a release
 * action, and a label grid that initData fills through MyAdapterGroupLabelGrid.
 */
package com.dorroro.xyx.activity;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterGroupLabelGrid;
import com.dorroro.xyx.view.MyStarMapFindGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建星团页面
 */
public class StarMapCreateActivity extends BaseActivity {
	/**	 标签选择 */
	private MyStarMapFindGridView dgvCreate;
	@Override
	protected void initView() {
		setContentView(R.layout.star_map_create_activity);
		// Looked up here so initData can attach the adapter to it.
		dgvCreate = (MyStarMapFindGridView) findViewById(R.id.dgv_star_map_create);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		// Both title views send their clicks to processClick, which handles no view ids in this
		// class.
		tvTitleRight.setOnClickListener(this);
		
		tvTitleName.setText("星团名称");
		tvTitleRight.setText(R.string.release);
	}

	@Override
	protected void initData() {
		List<String> list = new ArrayList<String>();
		// Fills the grid with six copies of the same string, each drawn with the
		// item_star_map_create_grid layout.
		for (int i = 0; i < 6; i++) {
			list.add("han");
		}
		MyAdapterGroupLabelGrid myAdapterStarMapCreateGrid = new MyAdapterGroupLabelGrid(ct, list, R.layout.item_star_map_create_grid);
		dgvCreate.setAdapter(myAdapterStarMapCreateGrid);   
	}

	@Override
	protected void processClick(View v) {

	}

}
