/*
 * Shows a swipeable full-screen preview of the images passed in a TransmitData extra, lets the
 * user tick each image for sending and for sending as original, and hands the ticked set on.
 * initData reads the intent's action into flag, along with the paths list and the path-keyed
 * PictureInfo map. The page listener, both checkboxes and the pager adapter all read and write
 * those same two collections, indexed by currentPage. Pressing the title's right text prunes
 * unticked entries from both collections, then either starts ReleaseNewThingsActivity or
 * broadcasts the data, depending on flag, and finishes this screen and PhotoAlbumActivity. A
 * single tap on any page toggles the bottom bars.
 */
package com.dorroro.xyx.imageloader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.adapter.PictureInfo;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewActivity extends BaseActivity implements
        PhotoViewAttacher.OnTouchAtPhotoViewAttacherCallback {
    private HackyViewPager vpPreview;
    /**
     * Index into mSelectedImagesList of the page on screen; the checkbox handlers use it to find
     * which PictureInfo to update, so it must follow every page change.
     */
    private int currentPage = 0;
    private RelativeLayout llPreviewPhotoBottom; // 底部的layout
    private LinearLayout llPreviewPhoto;
    private CheckBox cbChoice; // 图片选择
    private CheckBox cbOriginal; // 是原图
    private List<String> mSelectedImagesList;
    private Map<String, PictureInfo> mapPictureInfos;
    /**
     * Intent action copied in initData; processClick compares it with three strings to choose how
     * the ticked images are handed on.
     */
    private String flag = null;
    private SamplePagerAdapter mSamplePagerAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.preview_main);
        vpPreview = (HackyViewPager) findViewById(R.id.vp_preview);
        initTitleBar();
        llPreviewPhotoBottom = (RelativeLayout) findViewById(R.id.ll_preview_photo_bottom);
        llPreviewPhoto = (LinearLayout) findViewById(R.id.ll_preview_photo_ll);
        cbChoice = (CheckBox) findViewById(R.id.cb_previewactivity_choice);
        cbOriginal = (CheckBox) findViewById(R.id.cb_previewactivity_original);
        cbChoice.setOnClickListener(this);
        cbOriginal.setOnClickListener(this);
        vpPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position; // ViewPager左右滑加动后要改变一下当前选择的图片的索引
                // The title shows a 1-based position, e.g. the third of five pages gives "( 3/5)".
                tvTitleName.setText("( " + (position + 1) + "/"
                        + mSelectedImagesList.size() + ")");
                // Both checkboxes are resynced only while the map and list are the same size;
                // showOriginalSize sets cbOriginal's checked state as well as its text.
                if (mapPictureInfos != null && mSelectedImagesList != null
                        && mapPictureInfos.size() == mSelectedImagesList.size()) {
                    PictureInfo mPictureInfo = mapPictureInfos
                            .get(mSelectedImagesList.get(position));
                    cbChoice.setChecked(mPictureInfo.isSend());
                    showOriginalSize(mPictureInfo);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();
            TransmitData transmitData = (TransmitData) intent
                    .getSerializableExtra("transmitData");
            if (transmitData != null) {
                mapPictureInfos = transmitData.getPictureInfosMap();
                mSelectedImagesList = transmitData.getPaths();
                // Starts the title at the first page; the page listener keeps it current after
                // that.
                tvTitleName.setText("( 1/" + mSelectedImagesList.size() + ")");
            }
            // 设置选择的个数
            if (mapPictureInfos != null && mSelectedImagesList != null
                    && mSelectedImagesList.size() > 0) {
                PictureInfo mPictureInfo = mapPictureInfos
                        .get(mSelectedImagesList.get(0));
                if (mPictureInfo != null) {
                    cbChoice.setChecked(mPictureInfo.isSend());
                    cbOriginal.setChecked(mPictureInfo.isSendOriginal());
                    showOriginalSize(mPictureInfo);// 显示原图的大小(默认选择第一张)
                }
                // The send label shows how many map entries have isSend set, out of 8; e.g. three
                // ticked gives "发送 (3/8)".
                tvTitleRight.setText("发送 (" + getSelectedPictureCount(mapPictureInfos)
                        + "/8)");
            }
            // 设置ViewPager适配器
            if (mapPictureInfos != null && mSelectedImagesList != null
                    && mSelectedImagesList.size() > 0) {
                // When an adapter already exists it is only told to refresh, and it keeps the list
                // and map it was built with.
                if (mSamplePagerAdapter == null) {
                    mSamplePagerAdapter = new SamplePagerAdapter(ct, mSelectedImagesList,
                            mapPictureInfos);
                    vpPreview.setAdapter(mSamplePagerAdapter);
                } else {
                    mSamplePagerAdapter.notifyDataSetChanged();
                }

            }

        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.cb_previewactivity_choice:

                if (mapPictureInfos != null && mSelectedImagesList != null
                        && mapPictureInfos.size() == mSelectedImagesList.size()) {
                    PictureInfo mPictureInfo = mapPictureInfos
                            .get(mSelectedImagesList.get(currentPage));
                    // The CheckBox has already toggled itself when the click arrives, so
                    // isChecked() is the new state to store.
                    mPictureInfo.setSend(cbChoice.isChecked());
                    tvTitleRight.setText("发送 ("
                            + getSelectedPictureCount(mapPictureInfos)
                            + "/8)");
                }

                break;
            case R.id.cb_previewactivity_original:

                if (mapPictureInfos != null && mSelectedImagesList != null
                        && mapPictureInfos.size() == mSelectedImagesList.size()) {
                    PictureInfo mPictureInfo = mapPictureInfos
                            .get(mSelectedImagesList.get(currentPage));
                    // The stored flag changes first so that showOriginalSize adds or removes the
                    // size in the label to match.
                    mPictureInfo.setSendOriginal(cbOriginal.isChecked());
                    showOriginalSize(mPictureInfo);
                }

                break;

            case R.id.tv_title_right:
                // Sending needs at least one ticked image; otherwise only a toast is shown and the
                // screen stays open.
                if (mapPictureInfos != null
                        && getSelectedPictureCount(mapPictureInfos) > 0) {

                    Intent intent;
                    Intent brc;
                    // Three routes by flag: start ReleaseNewThingsActivity with the data,
                    // broadcast it under PhotoAlbumActivity.action, or broadcast it under the
                    // GroupChatActivity action string.
                    if ("RELEASE_NEWTHINGS_FLAG".equals(flag)) {
                        intent = new Intent(ct, ReleaseNewThingsActivity.class);
                        intent.setAction(flag);
                        // 把路径列表和图片信息Map放入TransmitData中
                        resetSendData(mSelectedImagesList, mapPictureInfos);
                        TransmitData transmitData = new TransmitData();
                        transmitData.setPaths(mSelectedImagesList);
                        transmitData.setPictureInfosMap(mapPictureInfos);
                        intent.putExtra("transmitData", transmitData);
                        startActivityForIntent(intent);
                    } else if ("com.dorroro.xyx.activity.ReleaseNewThingsActivity".equals(flag)) {

                        // 发送广播
                        brc = new Intent(PhotoAlbumActivity.action);
                        resetSendData(mSelectedImagesList, mapPictureInfos);
                        TransmitData transmitData = new TransmitData();
                        transmitData.setPaths(mSelectedImagesList);
                        transmitData.setPictureInfosMap(mapPictureInfos);
                        brc.putExtra("transmitData", transmitData);
                        // The broadcast carries the pruned data, and this screen goes on to close
                        // without waiting for any receiver.
                        sendBroadcast(brc);


                    } else if ("com.dorroro.xyx.activity.GroupChatActivity".equals(flag)) {

                        // 发送广播
                        brc = new Intent("com.dorroro.xyx.activity.GroupChatActivity");
                        // Pruned as the other branches are: the chat sends every path it gets.
                        resetSendData(mSelectedImagesList, mapPictureInfos);
                        TransmitData transmitData = new TransmitData();
                        transmitData.setPaths(mSelectedImagesList);
                        transmitData.setPictureInfosMap(mapPictureInfos);
                        brc.putExtra("transmitData", transmitData);
                        sendBroadcast(brc);

                    }

                    // 关闭预览的界面
                    AppManager.getAppManager().finishActivity(PreviewActivity.class);
                    AppManager.getAppManager()
                            .finishActivity(PhotoAlbumActivity.class);

                } else {
                    Toast.makeText(getApplicationContext(), "请选择图片",
                            Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 清理选择图片集合，因为有些图片可能会先点击了又放弃了，本来放到Map中又
     */
    private void resetSendData(List<String> paths,
                               Map<String, PictureInfo> mapPictureInfos) {
        // Keys to drop are collected first and removed after the loop, because removing from a map
        // while iterating its keySet throws ConcurrentModificationException. Example: list [a,b,c]
        // with only b unticked ends as [a,c], and the map loses b.
        List<String> tempList = new ArrayList<String>();
        for (String key : mapPictureInfos.keySet()) {
            PictureInfo mPictureInfo = mapPictureInfos.get(key);
            if (!mPictureInfo.isSend()) {
                paths.remove(key); // ，不发送直接删除
                tempList.add(key);
            }
        }
        for (String string : tempList) {
            mapPictureInfos.remove(string); // 清理掉图片集合
        }
    }

    /**
     * 显示原图的大小，默认情况下默认选择的是第一张
     */
    private void showOriginalSize(PictureInfo mPictureInfo) {

        // The size text appears only when sending the original is chosen.
        if (mPictureInfo.isSendOriginal()) {
            cbOriginal.setText("原图  " + mPictureInfo.getPictureSize());
        } else {
            cbOriginal.setText("原图");
        }

        // The checked state is set here too, so that a page change shows the new page's choice.
        cbOriginal.setChecked(mPictureInfo.isSendOriginal());

    }

    @Override
    public void isOnSingleTapConfirmed() {
        /**
         * 当前页面发生单击事件，这里需要动态的显示隐藏top和bottom
         */
        if (llPreviewPhotoBottom.getVisibility() == View.GONE) {
            llPreviewPhotoBottom.setVisibility(View.VISIBLE);
            llPreviewPhoto.setVisibility(View.VISIBLE);
        } else {
            llPreviewPhotoBottom.setVisibility(View.GONE);
            llPreviewPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one PhotoView per path from the PictureInfo's picture path; it holds the activity's
     * list and map references rather than copies.
     */
    static class SamplePagerAdapter extends PagerAdapter {

        private List<String> paths;
        private Context ct;
        private Map<String, PictureInfo> pictureInfosMap;

        public SamplePagerAdapter(Context ct, List<String> paths,
                                  Map<String, PictureInfo> pictureInfosMap) {
            this.paths = paths;
            this.ct = ct;
            this.pictureInfosMap = pictureInfosMap;
        }

        @Override
        public int getCount() {
            // The page count follows the paths list, so pruning that list changes the count.
            return paths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ct);
            // The map needs an entry for every path in the list, or this lookup yields null.
            String imageUrl = pictureInfosMap.get(paths.get(position))
                    .getPicturePath();
            CommonUtils.imageLoadPicture(ct, photoView, imageUrl);
            // photoView回掉函数
            photoView.setmOnTouchAtPhotoViewAttacherCallback((PreviewActivity) ct);
            container.addView(photoView);
            return photoView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so an identity comparison is enough.
            return view == object;
        }

    }

    /**
     * 被选择图片的个数
     */
    private int getSelectedPictureCount(Map<String, PictureInfo> pictureInfosMap) {
        int count = 0;
        // Counts entries with isSend set across the whole map, not only those whose paths are
        // still in the list.
        for (String key : pictureInfosMap.keySet()) {
            PictureInfo mPictureInfo = pictureInfosMap.get(key);
            if (mPictureInfo.isSend()) {
                count++;
            }
        }
        return count;
    }
}
