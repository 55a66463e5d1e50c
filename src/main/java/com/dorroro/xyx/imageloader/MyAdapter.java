/*
 * Binds a grid of picture or video paths for a media picker. Position 0 is a camera tile, and
 * every other cell toggles its path in and out of a selection list. That list is the caller's own
 * list when one is passed in, and after every change it is posted to the Handler in a message with
 * what 17. A tap on the camera tile asks PhotographInterface to start the camera instead. In video
 * mode each tap also sends an empty message 0, and a thumbnail and duration are drawn only for
 * paths already cached in the static bitmapDrawables map.
 */
package com.dorroro.xyx.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.VideoCoverInfo;
import com.dorroro.xyx.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * Public and also handed out by getSelectedImages and in message 17, so every holder sees
	 * later changes to this same list. A path is added only when it is absent, so the list never
	 * holds duplicates.
	 */
	public List<String> mSelectedImage = new ArrayList<String>();
	private PhotographInterface mPhotographInterface;
	/**
	 * Set to true when the picture-mode camera tile is bound, and to false when the video-mode one
	 * is. Only picture mode passes it to startCameraFunction.
	 */
	private boolean isPhotograph = false;
	private int canSelectImageCount = 8;
	private Handler mHandler;
	private Context ct;
	private String flag = "";
	/**
	 * Static, so every adapter instance reads the same cover info, keyed by video path.
	 */
	public static Map<String,VideoCoverInfo> bitmapDrawables = new ConcurrentHashMap<String,VideoCoverInfo>();
	private boolean isVideo = false;
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,Handler mHandler,List<String> mSelectedImage,int canSelectImageCount,boolean isVideo,String flag)
	{
		super(context, mDatas, itemLayoutId);
		this.canSelectImageCount = canSelectImageCount;
		this.ct = context;
		this.mHandler = mHandler;
		// A null list keeps the fresh empty list, and an empty flag keeps the empty default.
		if (mSelectedImage!=null) {
			this.mSelectedImage = mSelectedImage;
		}
		if (!TextUtils.isEmpty(flag)) {
			this.flag = flag;
		}
		this.isVideo = isVideo;
	}

	public void setmPhotographInterface(PhotographInterface mPhotographInterface)
	{
		this.mPhotographInterface = mPhotographInterface;
	}
	
	public List<String> getSelectedImages(){
		return mSelectedImage;
	}

	@Override
	public void convert(final ViewHolder helper, String item, final int position)
	{
		// 如果加载的项是视频
		if (isVideo) {
			final ImageView mImageView = helper.getView(R.id.id_item_image);
			final ImageView mSelect = helper.getView(R.id.id_item_select);
			final TextView tvTime = helper.getView(R.id.id_item_video_time);
			String s = mDatas.get(position);
			mSelect.setVisibility(View.VISIBLE);
			// 如果是第一项，重新到PhotographActivity界面
			if (position == 0)
			{
				tvTime.setVisibility(View.GONE);
				helper.getView(R.id.id_item_video_flag).setVisibility(View.GONE);
				helper.setImageResource(R.id.id_item_image,
						R.drawable.paa_photograph_video);
				mSelect.setVisibility(View.GONE);
				isPhotograph = false;
			} else
			{
				helper.getView(R.id.id_item_video_flag).setVisibility(View.VISIBLE);
				tvTime.setVisibility(View.VISIBLE);
				helper.setImageResource(R.id.id_item_select,
						R.drawable.apa_picture_unselect);
				helper.setImageResource(R.id.id_item_image,
						R.drawable.pictures_no);
				
				ImageView mImage = helper.getView(R.id.id_item_image);
				String tempPath = mDatas.get(position);
				tvTime.setText("");
				// An uncached video keeps the placeholder image and an empty time. The Glide call
				// casts the context, so this adapter must have been built with a
				// PhotoAlbumActivity.
				if (bitmapDrawables.containsKey(tempPath)) {
					Glide.with((PhotoAlbumActivity)ct).load(tempPath).into(mImage);
					tvTime.setText(bitmapDrawables.get(tempPath).getTime());
				}
			}

			// Clears any darkening left by a recycled cell. The darkening is reapplied at the end
			// of this branch when the path is selected.
			mImageView.setColorFilter(null);
			// 设置ImageView的点击事件
			mImageView.setOnClickListener(new View.OnClickListener()
			{
				// 选择，则将图片变暗，反之则反之
				@Override
				public void onClick(View v)
				{
					mHandler.sendEmptyMessage(0);
					if (position != 0) {
						String filePath = mDatas.get(position);
						
						if (mSelectedImage.contains(filePath))
						{
							mSelectedImage.remove(filePath);
							mSelect.setImageResource(R.drawable.apa_picture_unselect);
							mImageView.setColorFilter(null);
							Message msg = Message.obtain();
							msg.what = 17;
							msg.obj = mSelectedImage;
							mHandler.sendMessage(msg);
						} else
						{// 未被选择
							// The limit is inclusive: with canSelectImageCount 8 and eight paths
							// chosen, a ninth tap shows the toast and adds nothing.
							if (mSelectedImage.size()>=canSelectImageCount) {
								canSelectPictureCountToast();
							}else{
								mSelectedImage.add(filePath);
								mImageView.setColorFilter(Color.parseColor("#77000000"));
								mSelect.setImageResource(R.drawable.apa_picture_select);
								Message msg = Message.obtain();
								msg.what = 17;
								msg.obj = mSelectedImage;
								mHandler.sendMessage(msg);
							}
						}
					}else {
						// The camera tile obeys the same limit as the other cells.
						if (mSelectedImage.size()>=canSelectImageCount) {
							canSelectPictureCountToast();
							return;
						}
						// Any exception is swallowed here, including one from an unset interface,
						// and the tap then has no further effect.
						try {
							mPhotographInterface.startCameraFunction(false);
						} catch (Exception e) {
							
						}
					}
				}
			});
			// 设置用户已经选中的图片
			// 已经被选择过,则改变ImageView的颜色，显示选择按钮
			if (mSelectedImage.contains(s))
			{
				mImageView.setColorFilter(Color.parseColor("#77000000"));
				mSelect.setImageResource(R.drawable.apa_picture_select);
			}
		}else {//如果不是视频
			
			
			final ImageView mImageView = helper.getView(R.id.id_item_image);
			final ImageView mSelect = helper.getView(R.id.id_item_select);
			String s = mDatas.get(position);
			mSelect.setVisibility(View.VISIBLE);
			// 如果是第一项，重新到PhotographActivity界面
			if (position == 0)
			{
				helper.setImageResource(R.id.id_item_image,
						R.drawable.paa_photograph_picture);
				mSelect.setVisibility(View.GONE);
				isPhotograph = true;
			} else
			{
				helper.setImageResource(R.id.id_item_select,
						R.drawable.apa_picture_unselect);
				helper.setImageResource(R.id.id_item_image,
						R.drawable.pictures_no);
				helper.setImageByUrl(R.id.id_item_image,s);
			}

			mImageView.setColorFilter(null);
			// 设置ImageView的点击事件
			mImageView.setOnClickListener(new View.OnClickListener()
			{
				// 选择，则将图片变暗，反之则反之
				@Override
				public void onClick(View v)
				{
					if (position != 0) {
						String filePath = mDatas.get(position);
						
						if (mSelectedImage.contains(filePath))
						{
							mSelectedImage.remove(filePath);
							mSelect.setImageResource(R.drawable.apa_picture_unselect);
							mImageView.setColorFilter(null);
							Message msg = Message.obtain();
							msg.what = 17;
							msg.obj = mSelectedImage;
							mHandler.sendMessage(msg);
						} else
						{// 未被选择
							if (mSelectedImage.size()>=canSelectImageCount) {
								canSelectPictureCountToast();
							}else{
								// When flag names RegisterAcitvity, only the tapped path is sent,
								// in a new list, and it is not added to mSelectedImage. The cell
								// therefore stays undarkened, and every tap sends just one path.
								if ("com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)){//头像只能选一张图片
									List<String> paths = new ArrayList<>();
									paths.add(filePath);
									Message msg = Message.obtain();
									msg.what = 17;
									msg.obj = paths;
									mHandler.sendMessage(msg);
								}else{
									mSelectedImage.add(filePath);
									mImageView.setColorFilter(Color.parseColor("#77000000"));
									mSelect.setImageResource(R.drawable.apa_picture_select);
									Message msg = Message.obtain();
									msg.what = 17;
									msg.obj = mSelectedImage;
									mHandler.sendMessage(msg);
								}
							}
						}
					}else {
						if (mSelectedImage.size()>=canSelectImageCount) {
							canSelectPictureCountToast();
							return;
						}
						try {
							mPhotographInterface.startCameraFunction(isPhotograph);
						} catch (Exception e) {
							
						}
					}
				}
			});
			// 设置用户已经选中的图片
			// 已经被选择过,则改变ImageView的颜色，显示选择按钮
			if (mSelectedImage.contains(s))
			{
				mImageView.setColorFilter(Color.parseColor("#77000000"));
				mSelect.setImageResource(R.drawable.apa_picture_select);
			}
			
		}
		
	}
	
	/**
	 * Builds the toast text from the most_can_only_choose prefix, the limit and a video or picture
	 * unit string, and shows it with LENGTH_LONG.
	 */
	private void canSelectPictureCountToast(){
		String msg;
		if (isVideo) {
			msg = ct.getResources().getString(R.string.video_of_the_department);
		}else{
			msg = ct.getResources().getString(R.string.number_of_pictures);
		}
		ToastManager.toast(ct, ct.getResources().getString(R.string.most_can_only_choose)+canSelectImageCount +
				msg, Toast.LENGTH_LONG);
	}
	

	public interface PhotographInterface
	{
		void startCameraFunction(boolean isPhotograph);
	}
}
