/*
 * Shows a grid picker of local photos or videos and returns the chosen paths to the screen that
 * opened it. A background scan of the media store builds one entry per folder plus a combined list
 * of image paths, then posts to mHandler, which builds the adapter and the folder popup on the UI
 * thread. The intent action, kept in flag, selects the flow: the register flow crops one image to
 * a square and returns it, the release flows forward or broadcast the selection, and the
 * group-chat flow may open in video mode. Picking a folder rebuilds the adapter from mImgs, whose
 * first entry is an empty string used as the camera cell. Worker threads fill video covers into
 * MyAdapter's shared bitmapDrawables map and ask the handler to refresh the grid.
 */
package com.dorroro.xyx.imageloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.PhotoItem;
import com.dorroro.xyx.bean.adapter.PictureInfo;
import com.dorroro.xyx.bean.adapter.VideoCoverInfo;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.record.video.RecordVideoActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.Photograph;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 相册Activity
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class PhotoAlbumActivity extends BaseActivity implements
		ListImageDirPopupWindow.OnImageDirSelected, MyAdapter.PhotographInterface {
	private GridView mGirdView;
	private MyAdapter mAdapter = null;
	// List the adapter shows; it is assigned mPaths, mVideoPaths or a folder list itself, so
	// sorting it or inserting the camera cell also changes that list.
	private List<String> mImgs;
	// Filled from message 273 and cleared on 18 and 273.
	private List<String> mVideoPaths;
	// Full paths of images in every scanned folder, appended folder by folder by queryImage.
	private List<String> mPaths;
	// Folder with the most images found by the scan; MyAdapter gets its absolute path, or "" when
	// it is null.
	private File mImgDir;
	// Largest per-folder count seen so far, used to choose mImgDir.
	private int mPicsSize;
	int totalCount = 0;
	private ProgressDialog mProgressDialog;
	private TextView tvFinishCount;
	private RelativeLayout rlBottomView;
	// Makes each folder count only once during the scan; set to null when the scan ends.
	private HashSet<String> mDirPaths = new HashSet<String>();
	// After a non-register scan, index 0 holds the all-videos entry and index 1 the all-pictures
	// entry, followed by one entry per folder.
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private TextView mImageCount;
	private int mScreenHeight;
	private ListImageDirPopupWindow mListImageDirPopupWindow;
	private Photograph mPhotograph;
	private File mPhotographFile;
	private TextView mChooseDir;// 选择的相册文件夹
	private List<String> mSelectedImage;// 已选择的图片集合
	// Per-path picture info handed in by the release flow; an existing entry is reused when the
	// selection is sent.
	private Map<String, PictureInfo> mapPictureInfos;
	private CheckBox cbOriginal;
	// Reset to 8 when a picture folder is chosen and set to 1 in video mode.
	private int canSelectImageCount = 8;// 可选择的图片数目
	// Intent action that selects the flow; stays null when the intent has no action.
	private String flag = null;
	public static final String action = "demo.broadcast.action";
	// Starts true only for the group-chat flow with "is_video"; selected() and
	// resetLoadVideoData() switch it later.
	private boolean isVideo = false;
	// Result code passed to setResult with the cropped image.
	public static final int PHOTO_REQUEST_CUT = 4;

	// Gate for cover refreshes: scrolling sets it false, idle sets it true.
	private boolean isVideoRefreshView = true;

	// Created with the no-argument constructor during construction, so it binds to the main looper
	// and every case below runs on the UI thread.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Outside the register flow, message 0 flips the refresh gate.
				if (!"com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)) {
					isVideoRefreshView = !isVideoRefreshView;
				}
				break;
			case 17:
				// In the register flow only the first path is used and goes straight to cropping;
				// the break inside the if keeps the selection unchanged.
				if ("com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)) {
					List<String> paths = (List<String>) msg.obj;
					Uri destination = Uri.fromFile(new File(paths.get(0)));
					beginCrop(destination);
					break;
				}
				// Otherwise the message list becomes the current selection and the counters are
				// redrawn.
				mSelectedImage = (List<String>) msg.obj;
				resetFinishAndPreview(mSelectedImage);
				break;
			case 18:
				// Posted by getImages in the register flow, which never scans videos, so the popup
				// is built from image folders only.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mVideoPaths != null) {
					mVideoPaths.clear();
				}
				initListDirPopupWindw();
				mChooseDir.setEnabled(true);
				break;
			case 272:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				// Picture mode fills the grid with all images; in video mode the grid was already
				// filled from message 273, so only the popup is built.
				if (!isVideo) {
					data2View();
					if (mListImageDirPopupWindow == null
							&& "com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)) {
						initListDirPopupWindw();
					}
				} else {
					initListDirPopupWindw();
					mChooseDir.setEnabled(true);
				}
				break;
			case 273:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				@SuppressWarnings("unchecked")
				List<VideoInfo> videoInfos = (List<VideoInfo>) msg.obj;
				if (mVideoPaths != null) {
					mVideoPaths.clear();
				}
				// 得到所有video的路径
				if (videoInfos != null) {
					for (VideoInfo videoInfo : videoInfos) {
						mVideoPaths.add(videoInfo.getPath());
					}
				}

				if (!isVideo) {
					initListDirPopupWindw();
					mChooseDir.setEnabled(true);
				}

				// Video mode shows videos first, loads covers from index 0, and only then scans
				// images (without a second progress dialog) so the popup can list folders.
				if (isVideo) {
					resetLoadVideoData();
					createNewThread(0, true);
					mAdapter = new MyAdapter(PhotoAlbumActivity.this, mImgs, R.layout.grid_item,
							mImgDir == null ? "" : mImgDir.getAbsolutePath(), mHandler, mSelectedImage,
							canSelectImageCount, isVideo, flag);
					mAdapter.setmPhotographInterface(PhotoAlbumActivity.this);
					mGirdView.setAdapter(mAdapter);
					getImages();
				}
				break;
			case 4369:
				// 更新UI
				if (mAdapter != null && isVideoRefreshView && isVideo) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_photo_album);
		mScreenHeight = ZYXApplication.screenHeight;
		findViewById(R.id.iv_title_apa_back).setOnClickListener(this);
		tvFinishCount = (TextView) findViewById(R.id.tv_title_apa_right);
		tvFinishCount.setOnClickListener(this);
		cbOriginal = (CheckBox) findViewById(R.id.cb_paa_original);
		mChooseDir = (TextView) findViewById(R.id.tv_apa_all_pictures);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mImageCount = (TextView) findViewById(R.id.tv_preview);
		rlBottomView = (RelativeLayout) findViewById(R.id.rl_paa_bottom_menu);
		mImageCount.setOnClickListener(this);
		// The folder button stays disabled until message 18, 272 or 273 has built the popup, because
		// its click handler uses mListImageDirPopupWindow without a null check.
		mChooseDir.setEnabled(false);
	}

	// Each of mVideoPaths and mPaths is sorted only once, the first time it is shown.
	private boolean isSortMVideoPaths, isSortMPaths;

	// Walks mVideoPaths from start and stores a VideoCoverInfo with a null image and the value
	// from CommonUtils.getVideoWhenLong for each path not yet in the map. Paths already present
	// are skipped, so repeated calls add nothing twice. For example, start 12 leaves the first
	// twelve entries untouched.
	private void createNewThread(final int start, final boolean isSend) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mVideoPaths != null && mVideoPaths.size() > 0) {
					String path;
					for (int i = start; i < mVideoPaths.size(); i++) {
						path = mVideoPaths.get(i);
						if (!(MyAdapter.bitmapDrawables
								.containsKey(mVideoPaths.get(i)))) {
							MyAdapter.bitmapDrawables
									.put(path, new VideoCoverInfo(
											null, CommonUtils
													.getVideoWhenLong(path)));
							if (isSend) {
								mHandler.sendEmptyMessage(4369);
							}
						}
					}
				}
			}
		}).start();
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initData() {
		mVideoPaths = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			// The release flow restores the earlier selection and its info map, then shows their
			// counts.
			if ("com.dorroro.xyx.activity.ReleaseNewThingsActivity".equals(flag)) {
				TransmitData transmitData = (TransmitData) intent
						.getSerializableExtra("transmitData");

				if (transmitData != null) {
					mSelectedImage = transmitData.getPaths();
					mapPictureInfos = transmitData.getPictureInfosMap();
				}
				resetFinishAndPreview(mSelectedImage);
			} else if ("com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)) {
				// The register flow crops one picked image instead, so the finish button, its
				// separator and the bottom menu are hidden.
				findViewById(R.id.title_apa_right_splitline)
						.setVisibility(View.GONE);
				tvFinishCount.setVisibility(View.GONE);
				rlBottomView.setVisibility(View.GONE);
			}else if("com.dorroro.xyx.activity.GroupChatActivity".equals(flag)){
				isVideo=intent.getBooleanExtra("is_video", false);
			}
		}

		// Video mode scans videos first; the image scan follows from message 273.
		if (isVideo) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(PhotoAlbumActivity.this, "暂无外部存储",
						Toast.LENGTH_SHORT).show();
				return;
			}

			mProgressDialog = ProgressDialog.show(PhotoAlbumActivity.this,
					null, "正在加载...");

			// 开启线程扫描视频
			ScannerAnsyTask ansyTask = new ScannerAnsyTask(ct, mHandler);
			ansyTask.execute();
		} else {
			// initEvent runs right after the scan starts, so the folder button gets a listener
			// before the popup exists.
			getImages();
		}
		initEvent();

		/**
		 * 为GridView设置监听，用于滑动时，不加载图片，停止滑动时，去加载图片
		 */
		mGirdView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Last first-visible position, stored only in video mode so that loading resumes there
			// when scrolling stops.
			int firstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 停止滚动时从当前位置加载视频封面
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isVideoRefreshView = true;
					if (isVideo) {
						// A new thread starts each time scrolling stops; covers already stored are
						// skipped.
						createNewThread(firstVisibleItem, true);

					}
					break;
				// 这个是在屏幕滚动的时候调用
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isVideoRefreshView = false;
					break;
				// 用户手指不接触屏幕，但是屏幕还在滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isVideoRefreshView = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The first onScroll callback in video mode starts one load from index 0, guarded
				// by isInited.
				if (!isInited && isVideo) {
					isInited = true;
					createNewThread(0, true);
				}

				if (isVideo) {
					this.firstVisibleItem = firstVisibleItem;
				}

			}
		});
	}

	private boolean isInited = false;

	// With 3 selected and a limit of 8 this shows "预览 (3)" and "完成   (3/8)"; a null list shows
	// zero.
	private void resetFinishAndPreview(List<String> mSelectedImage) {
		// 设置预览和完成数目
		if (mSelectedImage != null) {
			mImageCount.setText("预览 (" + mSelectedImage.size() + ")");
			tvFinishCount.setText("完成   (" + mSelectedImage.size() + "/"
					+ canSelectImageCount + ")");
		} else {
			mImageCount.setText("预览 (0)");
			tvFinishCount.setText("完成   (0/" + canSelectImageCount + ")");
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_apa_back:
			finishCurrentActivity(this);
			break;
		case R.id.tv_preview:
			// Preview opens PreviewActivity with the selection sent as pictures.
			if (mSelectedImage != null && mSelectedImage.size() > 0) {
				sendData(mSelectedImage, PreviewActivity.class, false);
			} else {
				Toast.makeText(getApplicationContext(), "请选择图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_title_apa_right:
			// The finish action depends on flag: "RELEASE_NEWTHINGS_FLAG" starts
			// ReleaseNewThingsActivity, the release action broadcasts the info map unchanged, and
			// group chat broadcasts a rebuilt map. Any other flag does nothing.
			if (mSelectedImage != null && mSelectedImage.size() > 0) {
				if ("RELEASE_NEWTHINGS_FLAG".equals(flag)) {
					if (!isVideo) {
						sendData(mSelectedImage,
								ReleaseNewThingsActivity.class, false);
					} else {
						sendData(mSelectedImage,
								ReleaseNewThingsActivity.class, true);
					}
					finish();
				} else if ("com.dorroro.xyx.activity.ReleaseNewThingsActivity"
						.equals(flag)) {
					Intent intent = new Intent(action);
					TransmitData transmitData = new TransmitData();
					transmitData.setPaths(mSelectedImage);
					transmitData.setPictureInfosMap(mapPictureInfos);
					transmitData.setVideo(isVideo);
					intent.putExtra("transmitData", transmitData);
					sendBroadcast(intent);
					finishCurrentActivity(this);
				} else if ("com.dorroro.xyx.activity.GroupChatActivity".equals(flag)) {
					Intent intent = new Intent("com.dorroro.xyx.activity.GroupChatActivity");
					// Same rule as sendData: with selection [a, b] and info stored only for a, a
					// keeps its info and b gets a new PictureInfo with the original-image checkbox
					// state and its formatted file size.
					Map<String, PictureInfo> map = new HashMap<String, PictureInfo>();
					boolean checked = cbOriginal.isChecked();
					boolean ismapPictureInfosEmpty = false;
					if (mapPictureInfos == null) {
						ismapPictureInfosEmpty = true;
					}
					for (String path : mSelectedImage) {
						if (ismapPictureInfosEmpty) {
							map.put(path,
									new PictureInfo(checked, path, true,
											CommonUtils.FormetFileSize(new File(
													path))));
							continue;
						} else {
							if (mapPictureInfos.containsKey(path)) {
								map.put(path, mapPictureInfos.get(path));
								continue;
							} else {
								map.put(path,
										new PictureInfo(checked, path, true,
												CommonUtils
														.FormetFileSize(new File(path))));
							}
						}
					}
					TransmitData transmitData = new TransmitData();
					transmitData.setPaths(mSelectedImage);
					transmitData.setPictureInfosMap(map);
					transmitData.setVideo(isVideo);
					intent.putExtra("transmitData", transmitData);
					sendBroadcast(intent);
					finishCurrentActivity(this);
				}

			} else {
				Toast.makeText(getApplicationContext(), "请选择图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// Sorts newest first by lastModified. Files with equal times compare as equal and keep their
	// order.
	public class FileComparator implements Comparator<PhotoItem> {
		@Override
		public int compare(PhotoItem file1, PhotoItem file2) {
			if (file1.getLastModified() > file2.getLastModified()) {
				return -1;
			} else if (file1.getLastModified() < file2.getLastModified()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * data to view
	 */
	private void data2View() {
		// With no folder found, the toast warns and the grid is still built from mPaths, showing
		// only the camera cell.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "哎，一张图片没扫描到",
					Toast.LENGTH_SHORT).show();
		}
		mImgs = mPaths;
		if (!isSortMPaths) {
			sortFile(mPaths);
			isSortMPaths = true;
		}

		// The contains check stops a second camera cell being inserted when the list is shown
		// again.
		if (!mImgs.contains("")) {
			mImgs.add(0, "");
		}

		mAdapter = new MyAdapter(PhotoAlbumActivity.this, mImgs,
				R.layout.grid_item,
				mImgDir == null ? "" : mImgDir.getAbsolutePath(), mHandler,
				mSelectedImage, canSelectImageCount, isVideo, flag);
		mAdapter.setmPhotographInterface(PhotoAlbumActivity.this);
		mGirdView.setAdapter(mAdapter);
	}

	/**
	 * 初始化 展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// Full width and 70% of the screen height, so a height of 1920 gives a popup 1344 high.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
				mImageFloders, LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_dir, null));
		// Undoes the 0.9 alpha that initEvent sets when the popup opens.
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 恢复背景颜色
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow
				.setOnImageDirSelected(PhotoAlbumActivity.this);
	}

	/**
	 * 获取图片
	 */
	private void getImages() {
		// In picture mode an unmounted storage returns before the scan, so neither 18 nor 272 is
		// posted and the folder button stays disabled.
		if (!isVideo) {
			// 显示进度条
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(PhotoAlbumActivity.this, "暂无外部存储",
						Toast.LENGTH_SHORT).show();
				return;
			}

			mProgressDialog = ProgressDialog.show(PhotoAlbumActivity.this,
					null, "正在加载...");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				// 显示sd卡所有的图片
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PhotoAlbumActivity.this
						.getContentResolver();
				// Only JPEG and PNG rows are queried, ordered by modification date.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				// 扫描图片Cursor
				while (mCursor.moveToNext()) {
					// 获取图片路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					if (firstImage == null) {
						firstImage = path;
					}
					// 获取图片文件夹
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;

					// 利用一个HashSet防止数据多次扫描
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					// The folder count lists files on disk whose names end in .jpg, .png or .jpeg
					// (case-sensitive), not media store rows.
					String[] list = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});

					int picSize = 0;
					if (list != null) {
						picSize = list.length;
					}
					totalCount += picSize;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
					// The comparison is strict, so on a tie the folder seen first keeps mImgDir.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				mCursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;
				// mPaths must exist before queryImage appends to it; it keeps folder order until
				// sortFile runs.
				mPaths = new ArrayList<String>();
				for (int i = 0; i < mImageFloders.size(); i++) {
					queryImage(mImageFloders.get(i));
				}

				// The all-pictures entry counts mPaths and takes its first path as cover; it
				// starts selected in picture mode, so choosing it again only closes the popup.
				ImageFloder imageFloder = new ImageFloder(getResources()
						.getString(R.string.all_pictures), mPaths.size());

				if (mPaths.size() > 0) {
					imageFloder.setFirstImagePath(mPaths.get(0));
				} else {
					imageFloder.setFirstImagePath("");
				}
				imageFloder.setSelected(!isVideo);
				mImageFloders.add(0, imageFloder);

				// The register flow posts 18 and scans no videos; picture mode adds an all-videos
				// entry with count 0 at index 0 and starts the video scan. Message 272 is posted
				// in both cases.
				if ("com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)) {
					mHandler.sendEmptyMessage(18);
				} else if (!isVideo) {

					ImageFloder imageFloders = new ImageFloder(getResources()
							.getString(R.string.all_videos),0);

					imageFloders.setFirstImagePath(getResources().getString(
							R.string.all_videos));
					imageFloders.setPicture(true);
					mImageFloders.add(0, imageFloders);

					// 开启线程扫描视频
					ScannerAnsyTask ansyTask = new ScannerAnsyTask(ct, mHandler);
					ansyTask.execute();
				}
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(272);
			}
		}).start();
	}

	/**
	 * 初始化展示文件夹的点击事件
	 */
	private void initEvent() {
		mChooseDir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the popup below the folder label and dims the window while it is shown.
				mListImageDirPopupWindow
						.setAnimationStyle(R.style.anim_popup_dir_stlye);
				mListImageDirPopupWindow.showAsDropDown(mChooseDir, 0, 0);
				// 设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.9f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 选择文件的回调接口
	 */
	@Override
	public void selected(ImageFloder floder) {
		// 更新当前的文件夹
		String name = floder.getName();
		// 如果已经选择了，就跳过
		if (floder.isSelected()) {
			// Choosing the entry that is already marked selected only closes the popup.
			mListImageDirPopupWindow.dismiss();
			return;
		}
		floder.setSelected(true);
		// The limit and bottom menu are reset first; the video branch below sets the limit to 1
		// and hides the menu again.
		canSelectImageCount = 8;
		rlBottomView.setVisibility(View.VISIBLE);
		if (isVideo) {
			// Leaving video mode clears the video selection and info map in place.
			if (mSelectedImage != null) {
				mSelectedImage.clear();
			}
			if (mapPictureInfos != null) {
				mapPictureInfos.clear();
			}
		}
		resetFinishAndPreview(mSelectedImage);
		// Cleared before branching; resetLoadVideoData sets it back to true for the all-videos
		// entry.
		isVideo = false;
		if (name != null && name.equals(getResources().getString(R.string.all_pictures))) {
			// 在初始化的时候，已经添加了所有的图片
			mImgs = mPaths;

			if (!isSortMPaths) {
				sortFile(mPaths);
				isSortMPaths = true;
			}

			if (!mImgs.contains("")) {
				mImgs.add(0, "");
			}
		} else if (name!=null&&name.equals(getResources().getString(R.string.all_videos))) {
			resetLoadVideoData();

		} else {
			// mImgDir is set so the adapter gets this folder's path; the name list is copied into
			// an ArrayList before the full paths are built.
			mImgDir = new File(floder.getDir());
			// 会找出该文件夹下所有的图片
			mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg") || filename.endsWith(".png")
							|| filename.endsWith(".jpeg"))
						return true;
					return false;
				}
			}));

			// 强转为arraylist, 方便删除
			mImgs = new ArrayList<String>(mImgs);
			// 将拼接路径
			addImagePath(floder);
		}

		// The adapter is rebuilt on every choice so it gets the current list, limit and mode.
		mAdapter = new MyAdapter(PhotoAlbumActivity.this, mImgs,
				R.layout.grid_item,
				mImgDir == null ? "" : mImgDir.getAbsolutePath(), mHandler,
				mSelectedImage, canSelectImageCount, isVideo, flag);
		mGirdView.setAdapter(mAdapter);
		mChooseDir.setText(floder.getName());
		mAdapter.setmPhotographInterface(this);
		mListImageDirPopupWindow.dismiss();
	}

	/**
	 * 重置加载视频的所有数据
	 */
	private void resetLoadVideoData() {
		// For example, three picked images are cleared and the counter shows "完成   (0/1)" because
		// only one video can be chosen.
		mImgs = mVideoPaths;

		if (!isSortMVideoPaths) {
			sortFile(mVideoPaths);
			isSortMVideoPaths = true;
		}

		if (!mImgs.contains("")) {// 添加一个空的GridView作为相机
			mImgs.add(0, "");
		}

		if (mSelectedImage != null) {// 清空原有的选择图片
			mSelectedImage.clear();
		}

		canSelectImageCount = 1;
		resetFinishAndPreview(mSelectedImage);
		isVideo = true;
		rlBottomView.setVisibility(View.GONE);
	}

	/**
	 * 添加图片路径
	 * 
	 * @param floder
	 */
	private void addImagePath(ImageFloder floder) {
		// 给目录返回的所有图片的数组添加完整的路径
		List<String> tempPaths = new ArrayList<String>();
		// Directory "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg"; unlike mPaths, a
		// folder list is sorted every time it is shown.
		String dir = floder.getDir();
		for (String imageName : mImgs) {
			tempPaths.add(dir + "/" + imageName);
		}
		mImgs = tempPaths;

		sortFile(tempPaths);

		if (!mImgs.contains("")) {
			mImgs.add(0, "");
		}
	}

	/**
	 * 照相的监听事件
	 */
	@Override
	public void startCameraFunction(boolean isPhotograph) {
		// Below API 23 the camera is used directly; newer versions first request VIBRATE and
		// CAMERA, and a denial shows the help dialog. The photo is read back under request code 1.
		if (isPhotograph) {
			if (android.os.Build.VERSION.SDK_INT < 23) {
				mPhotograph = new Photograph(ct, false);
			} else {
				PermissionsManager.getInstance()
						.requestPermissionsIfNecessaryForResult(
								this,
								new String[] {
										Manifest.permission.VIBRATE,
										Manifest.permission.CAMERA },
								new PermissionsResultAction() {
									@Override
									public void onGranted() {
										mPhotograph = new Photograph(ct, false);
									}

									@Override
									public void onDenied(String permission) {
										showPermissionsHelpDialog();
									}
								});
			}
		} else {
			// Video recording hands over to RecordVideoActivity with the same action and closes
			// this picker.
			Intent intent = new Intent(getApplicationContext(),
					RecordVideoActivity.class);
			if (!TextUtils.isEmpty(flag)) {
				intent.setAction(flag);
			}
			startActivityForIntent(intent);
			finish();
		}
	}

	/**
	 * 发送选中的图片数据，添加所有的图片信息
	 * 
	 * @param mSelectedImage
	 * @param activity
	 */
	public void sendData(List<String> mSelectedImage, Class<?> activity,
			boolean isVideo) {
		Intent intent = new Intent(ct, activity);
		// The action is forwarded so the target can tell which flow sent the data.
		if (flag != null) {
			intent.setAction(flag);
		}

		Map<String, PictureInfo> map = new HashMap<String, PictureInfo>();
		boolean checked = cbOriginal.isChecked();
		boolean ismapPictureInfosEmpty = false;
		if (mapPictureInfos == null) {
			ismapPictureInfosEmpty = true;
		}
		for (String path : mSelectedImage) {
			if (ismapPictureInfosEmpty) {
				map.put(path, new PictureInfo(checked, path, true,
						CommonUtils.FormetFileSize(new File(path))));
				continue;
			} else {
				if (mapPictureInfos.containsKey(path)) {
					map.put(path, mapPictureInfos.get(path));
					continue;
				} else {
					map.put(path, new PictureInfo(checked, path, true,
							CommonUtils.FormetFileSize(new File(path))));
				}
			}
		}
		TransmitData transmitData = new TransmitData();
		transmitData.setPaths(mSelectedImage);
		transmitData.setPictureInfosMap(map);
		transmitData.setVideo(isVideo);
		intent.putExtra("transmitData", transmitData);
		startActivityForIntent(intent);
	}

	/**
	 * 扫描文件夹下所有的图片路径
	 * 
	 * @param floder
	 */
	private void queryImage(ImageFloder floder) {
		// 获取文件夹路径
		String dir = floder.getDir();

		// An empty folder path is skipped, and a listing that throws is logged and adds no paths.
		if (!TextUtils.isEmpty(dir)) {
			File mFile = new File(dir);

			try {
				// 会找出该文件夹下所有的图片
				List<String> mImageNames = Arrays.asList(mFile
						.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if (filename.endsWith(".jpg")
										|| filename.endsWith(".png")
										|| filename.endsWith(".jpeg"))
									return true;
								return false;
							}
						}));

				for (String str : mImageNames) {
					mPaths.add(dir + "/" + str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用最后的时间去排序，时间又大到小排序。
	 * 
	 * @param paths
	 */
	private void sortFile(List<String> paths) {
		// Reads each lastModified once; times 100, 300 and 200 come out as 300, 200, 100. If
		// sorting throws, the paths are written back in their old order.
		if (paths != null && paths.size() > 0) {
			List<PhotoItem> files = new ArrayList<PhotoItem>();
			PhotoItem photoItem;
			for (String path : paths) {
				photoItem = new PhotoItem(path, new File(path).lastModified());
				files.add(photoItem);
			}
			try {
				Collections.sort(files, new FileComparator());
			} catch (Exception e) {
			}

			// The list is cleared and refilled, not replaced, so any field pointing at it also
			// sees the new order.
			paths.clear();
			for (PhotoItem photoItem2 : files) {
				paths.add(photoItem2.getPath());
			}
		}
	}

	// ***********************裁剪*************************

	/**
	 * 开始裁剪
	 * 
	 * @param source
	 *            裁剪图片uri
	 */
	private void beginCrop(Uri source) {
		// Crops to a square into a "cropped" file in the cache directory; the result returns under
		// Crop.REQUEST_CROP.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}

	/**
	 * 处理剪切结果
	 * 
	 * @param resultCode
	 *            结果码
	 * @param result
	 *            剪切图片返回数据
	 */
	private void handleCrop(int resultCode, Intent result) {
		// A successful crop returns its output Uri with result code PHOTO_REQUEST_CUT and closes;
		// an error shows its message, and a cancel does nothing.
		if (resultCode == RESULT_OK) {
			if (result != null) {
				Intent intent = new Intent(ct, PhotoAlbumActivity.class);
				intent.setData(Crop.getOutput(result));
				setResult(PHOTO_REQUEST_CUT, intent);
				finishCurrentActivity(this);
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// mPhotograph must have been set by startCameraFunction; the register flow crops the
			// photo, and the other flows add it to the selection and open the preview.
			mPhotographFile = mPhotograph.getFile();
			if (mPhotographFile != null && mPhotographFile.exists()) {
				if ("com.dorroro.xyx.activity.RegisterAcitvity".equals(flag)) {
					Uri destination = Uri.fromFile(mPhotographFile);
					beginCrop(destination);
				} else {
					if (mSelectedImage == null) {
						mSelectedImage = new ArrayList<String>();
					}
					mSelectedImage.add(mPhotographFile.getPath());
					sendData(mSelectedImage, PreviewActivity.class, false);

				}
			}

			break;
		case Crop.REQUEST_CROP:
			// 两种结果呼叫返回处理
			handleCrop(resultCode, data);
			break;
		}
	}
}
