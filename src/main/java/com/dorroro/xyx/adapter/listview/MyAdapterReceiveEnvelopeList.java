/*
 * Styles each Bean row without reading the bean at all. Each bind first resets the amount text
 * colour, hides the lucky icon and shows the divider. It then hides the divider on the last row
 * and highlights the first row.
 */
package com.dorroro.xyx.adapter.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 抢红包记录
 *
 */
@SuppressLint("ResourceAsColor")
public class MyAdapterReceiveEnvelopeList extends CommonAdapter<Bean> {

	/**
	 * Kept only so that convert can compare the row position with the list size.
	 */
	private List<Bean> datas;

	public MyAdapterReceiveEnvelopeList(Context context,
                                        List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, final Bean bean, int position) {

		// 默认颜色值
		((TextView) holder.getView(R.id.tv_recieve_envelope_max_money))
				.setTextColor(ct.getResources().getColor(R.color.pale_black_font));

		// 默认隐藏
		holder.getView(R.id.item_iv_receive_envelope_lucy).setVisibility(View.GONE);

		// 默认显示
		holder.getView(R.id.item_receive_envelope_split).setVisibility(
				View.VISIBLE);

		// 最后一条数据时，隐藏分隔线
		if (position == datas.size() - 1) {
			// With 3 records, only position 2 hides its divider, and the check runs after the
			// reset to visible.
			holder.getView(R.id.item_receive_envelope_split).setVisibility(
					View.GONE);
		}
		// 第一项
		if (position == 0) {
			// A single record is both first and last, so it gets the icon and the highlight colour
			// but no divider.
			holder.getView(R.id.item_iv_receive_envelope_lucy).setVisibility(
					View.VISIBLE);
			((TextView) holder.getView(R.id.tv_recieve_envelope_max_money))
					.setTextColor(Color.parseColor("#d13d4d"));
		}
	}

}
