/*
 * Shows a list of received envelopes filled with sample data. onCreate builds the Bean entries,
 * binds them through MyAdapterReceiveEnvelopeList with the item_receive_envelope_list row layout,
 * and wires the back icon to finish the activity.
 */
package com.dorroro.xyx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.adapter.listview.MyAdapterReceiveEnvelopeList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

public class ReceiveEnvelopeActivity extends Activity {

	private Context ct;
	private ListView lvReceiveEnvelopeLists;
	private ImageView ivTitleWalletRedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_envelope_activity);
		// The adapter is given the application context, not the activity.
		ct = getApplicationContext();
		lvReceiveEnvelopeLists = (ListView) findViewById(R.id.lv_receive_envelope_lists);

		List<Bean> newsListCounts = new ArrayList<Bean>();
		// Each pass adds four fixed names, so ten passes give forty rows that repeat in groups of
		// four.
		for (int i = 0; i < 10; i++) {
			Bean b = new Bean("张三");
			newsListCounts.add(b);
			Bean b1 = new Bean("王五");
			newsListCounts.add(b1);
			Bean b2 = new Bean("赵六");
			newsListCounts.add(b2);
			Bean b3 = new Bean("李四");
			newsListCounts.add(b3);
		}

		MyAdapterReceiveEnvelopeList mMyAdapterReceiveEnvelopeList = new MyAdapterReceiveEnvelopeList(ct,
				newsListCounts, R.layout.item_receive_envelope_list);
		lvReceiveEnvelopeLists.setAdapter(mMyAdapterReceiveEnvelopeList);

		ivTitleWalletRedBack = (ImageView) findViewById(R.id.iv_title_wallet_red_back);
		ivTitleWalletRedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
