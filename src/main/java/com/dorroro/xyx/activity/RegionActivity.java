/*
 * Lists city names from the bundled database in pinyin order and returns the tapped name to the
 * caller. initData copies the database into the app's database folder when that file is missing,
 * queries the city rows, and fills the list. A tap puts the name in the result and finishes the
 * activity.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterReginAcitivity;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.xutils.db.CityInfo;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：城市来自随应用发布的数据库XYXDatabase.db的city_info表
 * 选中后以 regin_name 返回，结果码 0x1111
 */
public class RegionActivity extends BaseActivity {

	/**
	 * A custom result code rather than RESULT_OK, so the caller has to check for this value.
	 */
	private static final int RESULT_CODE = 0x1111;
	private static final String DB_NAME = "XYXDatabase.db";
	private ListView lvRegion;
	private List<Bean> regions = new ArrayList<Bean>();

	@Override
	protected void initView() {
		setContentView(R.layout.region_activity);
		lvRegion = (ListView) findViewById(R.id.lv_region_activity);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleName.setText("选择地区");
	}

	@Override
	protected void initData() {
		// 第一次使用时把assets里的城市数据库拷贝到应用数据库目录
		if (!ct.getDatabasePath(DB_NAME).exists()) {
			// The copy runs only when the file is missing; an existing copy is never replaced.
			DbHelper.copyDatabase(ct, DB_NAME);
		}
		try {
			// is_city_name为false的是字母索引行，这里只列城市
			List<CityInfo> cityInfos = DbHelper.getCitysDatabaseDatas().selector(CityInfo.class)
					.where("is_city_name", "=", true).orderBy("pinyin_name").findAll();
			// A null query result leaves the list empty instead of failing.
			if (cityInfos != null) {
				for (CityInfo cityInfo : cityInfos) {
					regions.add(new Bean(cityInfo.getCityName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvRegion.setAdapter(new MyAdapterReginAcitivity(ct, regions, R.layout.item_contacts_lists));
		lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the adapter, so it is whatever row the adapter holds at
				// that position.
				Bean bean = (Bean) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("regin_name", bean.getTitle());
				// The result is set before finishing, so the caller receives it with the close.
				setResult(RESULT_CODE, intent);
				finishCurrentActivity(RegionActivity.this);
			}
		});
	}

	@Override
	protected void processClick(View v) {

	}
}
