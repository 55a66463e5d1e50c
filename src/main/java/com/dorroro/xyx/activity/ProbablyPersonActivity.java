/*
 * Lists people the user may know, filled from a fixed set of sample names rather than from server
 * data.
 */
package com.dorroro.xyx.activity;

import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 *	可能认识的人界面
 */
public class ProbablyPersonActivity extends BaseActivity {
	private ListView lvProbablyPerson;

	@Override
	protected void initView() {
		setContentView(R.layout.probably_person_activity);
		lvProbablyPerson = (ListView) findViewById(R.id.lv_probably_person_activity);
		
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		
		tvTitleName.setText(R.string.probably_person);
		
		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		List<Bean> newsListCounts = new ArrayList<Bean>();
		// Two passes of four entries give eight rows, so each name appears twice.
		for(int i=0;i<2;i++){
			newsListCounts.add(new Bean("张三"));
			newsListCounts.add(new Bean("王五"));
			newsListCounts.add(new Bean("赵六"));
			newsListCounts.add(new Bean("李四"));
		}
		// Rows are drawn with item_probably_person_activity through the shared adapter.
		MyAdapterGroupFeeListList mMyAdapterNewsList = new MyAdapterGroupFeeListList(ct, 
				newsListCounts, R.layout.item_probably_person_activity);
		lvProbablyPerson.setAdapter(mMyAdapterNewsList);
	}

	@Override
	protected void processClick(View v) {
	}
}
