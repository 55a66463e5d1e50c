/*
 * Gives the grid one cell per Bean in the list. convert binds nothing, so every cell shows the
 * item layout as inflated and no Bean field is read.
 */
package com.dorroro.xyx.adapter.gridview;

import android.content.Context;

import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 资源库图片/视频列表适配器
 * 资源库还没有接口，每一项都显示布局本身的示例内容，条数由传入的列表决定
 */
public class MyAdapterResourceLibraryPictureGrid extends CommonAdapter<Bean> {

	public MyAdapterResourceLibraryPictureGrid(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		// 示例项的布局里没有需要按数据填写的控件
	}
}
