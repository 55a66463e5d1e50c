/*
 * Shows a popup list of media folders and reports the one the user picks. When isPicture() is
 * true, a row is drawn as a video folder, with the video icon and a count in 部. Otherwise it is
 * drawn as a picture folder, with its first image and a count in 张. A tap clears the selected flag
 * on every folder and then hands the folder to the OnImageDirSelected listener. Empty folders are
 * handed on only when the row shows the all-videos or all-pictures label.
 */
package com.dorroro.xyx.imageloader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.utils.ToastManager;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFloder> {

	/**
	 * Stays true until the first video-folder row outside position 0 is bound. Only that row has
	 * its selection mark forced visible, once per popup instance, so the all-videos entry starts
	 * out marked.
	 */
	private boolean isFirst = true;
	private ListView mListDir;
	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		super(convertView, width, height, true, datas);
	}

	@Override
	public void initViews() {
		mListDir = (ListView) findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new CommonAdapter<ImageFloder>(context, mDatas, R.layout.item_list_dir) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item, int position) {
				boolean isPicture = item.isPicture();
				// The mark is hidden first because row views are recycled. It is then shown again
				// only for a folder whose selected flag is set.
				View view = helper.getView(R.id.iv_itemlistdir_select);
				view.setVisibility(View.GONE);
				if (item.isSelected()) {
					view.setVisibility(View.VISIBLE);
				}

				// A video folder at index 0 gets a fixed icon and a blank count instead of a
				// thumbnail and number.
				if (position == 0 && isPicture) {// 相册文件夹默认
					helper.setText(R.id.id_dir_item_name, item.getName());
					helper.setImageResource(R.id.id_dir_item_image, R.drawable.photograph_video);
					helper.setText(R.id.id_dir_item_count, " ");

				} else {// 其他有图片的文件夹
					helper.setText(R.id.id_dir_item_name, item.getName());
					if (item.getFirstImagePath() != null && !item.getFirstImagePath().equals("")) {
						if (isPicture) {
							// 将全部视频的文件夹的默认图片改为指定视频图片
							helper.setImageResource(R.id.id_dir_item_image, R.drawable.photograph_video);
						} else {
							helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
						}
					} else {
						// 用了默认的图片
						helper.setImageResource(R.id.id_dir_item_image, R.drawable.photograph_picture_cover_map);
					}
					// 对图片文件夹进行处理
					if (!isPicture) {
						helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
					} else {// 视频文件夹
						// 将全部视频的文件夹的默认图片改为指定视频图片
						helper.setImageResource(R.id.id_dir_item_image, R.drawable.photograph_video);
						// 为了在进入界面后，选中的是“全部视频”
						if (isFirst) {
							view.setVisibility(View.VISIBLE);
							isFirst = false;
						}
						helper.setText(R.id.id_dir_item_count, item.getCount() + "部");
					}
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	@Override
	public void initEvents() {
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					ImageFloder imageFloder = mDatas.get(position);
					// A folder with a count of zero passes only through the name check below. That
					// check compares the text shown in the tapped row with the all_videos and
					// all_pictures strings, and any other empty folder just shows a toast.
					if (imageFloder.getCount() != 0) {
						resetDirSelectState(imageFloder);
						mImageDirSelected.selected(mDatas.get(position));
					}else {
						
						String name = "";
						TextView tvName = (TextView) view.findViewById(R.id.id_dir_item_name);
						if (tvName!=null) {
							name = tvName.getText().toString();
						}
						if (name.equals(context.getResources().getString(R.string.all_videos))) {
							resetDirSelectState(imageFloder);
							mImageDirSelected.selected(mDatas.get(position));
						}else if (name.equals(context.getResources().getString(R.string.all_pictures))) {
							resetDirSelectState(imageFloder);
							mImageDirSelected.selected(mDatas.get(position));
						}else {
							ToastManager.toast(context,R.string.sorry_this_directory_no_pictures,1000);
						}
					}
					
				}
			}
		});

	}

	/**
	 * Clears the selected flag on every folder in the list before a new choice is reported.
	 */
	private void resetDirSelectState(ImageFloder imageFloder) {
		for (ImageFloder s : mDatas) {
			s.setSelected(false);
		}
	}

	public interface OnImageDirSelected {
		public void selected(ImageFloder folder);
	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {

	}

	@Override
	public void init() {

	}

}
