/*
 * Records a video while the shoot button is held and hands the file to the screen that asked for
 * it. initView links a MovieRecorderView to its round progress bar and time label, then sets two
 * touch listeners: one starts recording on press and judges the length on release, the other shows
 * an animated focus marker where the user taps. A finished take, reported by the recorder's
 * callback or by a long enough release, posts to handler. finishActivity then builds a
 * TransmitData and starts an activity or sends a broadcast, chosen by the action read in initData.
 */
package com.dorroro.xyx.record.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.bean.adapter.PictureInfo;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.progress.RoundProgressBar;
import com.dorroro.xyx.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：视频录制
 **/
public class RecordVideoActivity extends BaseActivity {
    // 拍摄按钮
    private ImageView mShootBtn;
    /**
     * Owns the recording; its time count decides on release whether a take is kept or thrown away.
     */
    private MovieRecorderView mRecorderView;
    /**
     * Guards delivery in finishActivity. It is set in onResume and cleared after one delivery or
     * when state is saved, so a later message only closes the screen.
     */
    private boolean isFinish = true;

    /**
     * 对焦相关
     */
    private FrameLayout fmFocusingTips;
    /**
     * Focus marker currently shown in fmFocusingTips; reused while it is still a child, rebuilt
     * once the end of its animation has removed it.
     */
    private ImageView iv_focusing;
    /**
     * Half the decoded width and height of the focus image; -1 means not yet measured, so
     * setImageWidthHeight runs on the first tap only.
     */
    private int outWidth = -1;
    private int outHeight = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.record_video_activity);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        RoundProgressBar progress = (RoundProgressBar) findViewById(R.id.crva_roundprogress);
        mRecorderView.setmProgressBar(progress);
        TextView tvTime = (TextView) findViewById(R.id.tv_rva_time);
        mRecorderView.setTvTime(tvTime);
        mShootBtn = (ImageView) findViewById(R.id.shoot_button);
        // Recording is driven by press and release; returning false lets the button's own touch
        // handling run as well.
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Below Android M the runtime permissions are not requested here and the event is
                // handled at once; from M on, each press and release goes through
                // PermissionsManager first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The preview surface is disabled while the button is held and enabled
                        // again at release.
                        mRecorderView.getmSurfaceView().setEnabled(false);
                        // The recorder's own finish callback also posts message 1, so a take can
                        // end either here or at release.
                        mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                            @Override
                            public void onRecordFinish() {
                                handler.sendEmptyMessage(1);
                            }
                        });
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mRecorderView.getmSurfaceView().setEnabled(true);
                        // A time count above 1 keeps the take: a count of 2 posts message 1, while
                        // 0 or 1 deletes the file, stops the recorder, resets the progress bar to
                        // 0 and shows the too-short toast.
                        if (mRecorderView.getTimeCount() > 1)
                            handler.sendEmptyMessage(1);
                        else {
                            if (mRecorderView.getmRecordFile() != null)
                                mRecorderView.getmRecordFile().delete();
                            mRecorderView.stop();
                            mRecorderView.setmProgressBar(0);
                            Toast.makeText(getApplicationContext(), R.string.video_record_too_short,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The action is copied to a final int so the permission callback, which may
                    // run after the touch has been dispatched, never reads the MotionEvent.
                    final int action = event.getAction();
                    PermissionsManager.getInstance()
                            .requestPermissionsIfNecessaryForResult(RecordVideoActivity.this,
                                    new String[]{"android.permission.VIBRATE", "android.permission.CAMERA",
                                            "android.permission.RECORD_AUDIO"}, new PermissionsResultAction() {

                                        @Override
                                        public void onGranted() {
                                            if (action == MotionEvent.ACTION_DOWN) {
                                                mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                                                    @Override
                                                    public void onRecordFinish() {
                                                        handler.sendEmptyMessage(1);
                                                    }
                                                });
                                            } else if (action == MotionEvent.ACTION_UP) {
                                                if (mRecorderView.getTimeCount() > 1)
                                                    handler.sendEmptyMessage(1);
                                                else {
                                                    if (mRecorderView.getmRecordFile() != null)
                                                        mRecorderView.getmRecordFile().delete();
                                                    mRecorderView.stop();
                                                    mRecorderView.setmProgressBar(0);
                                                    Toast.makeText(getApplicationContext(), R.string.video_record_too_short,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDenied(String permission) {

                                            // A denied permission drops this touch and shows the
                                            // help dialog instead.
                                            showPermissionsHelpDialog();
                                        }
                                    });
                }

                return false;
            }
        });
        //点击画面进行对焦,这里只是将对焦的框显示出来,具体对焦逻辑可以设置
        fmFocusingTips = (FrameLayout) findViewById(R.id.fm_focusing_tips);
        fmFocusingTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Coordinates are truncated to whole pixels before being used as margins.
                        float x = (int) event.getX();
                        float y = (int) event.getY();
                        // While the marker is still attached, a new tap only clears its animation
                        // and leaves it where it was.
                        if (null != iv_focusing && fmFocusingTips.getChildCount() > 0) {
                            iv_focusing.clearAnimation();
                        } else {
                            fmFocusingTips.removeAllViews();
                            iv_focusing = new ImageView(ct);
                            iv_focusing.setImageResource(R.drawable.fause);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            //取对焦图片宽高的一半,用于居中
                            if (outWidth == -1) {
                                setImageWidthHeight(ct);
                            }
                            //这里是调整对焦图片在对焦位置的中央,去掉这里的逻辑可以直接将动画播放在点击位置
                            layoutParams.topMargin = (int) y - outHeight;
                            layoutParams.leftMargin = (int) x - outWidth;
                            fmFocusingTips.addView(iv_focusing, layoutParams);
                            executeAnimation(iv_focusing, ct);
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void initTitle() {

    }

    /**
     * 获取活动动作
     */
    private String flag = null;

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (null != intent) {
            // The starting intent's action later chooses where the video goes; a null intent
            // leaves flag null, which is routed like an empty action.
            flag = intent.getAction();
        }

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        // Re-arms delivery each time the screen comes back to the front.
        isFinish = true;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the flag means a finish message that arrives after state is saved only closes
        // the screen without handing on the video.
        isFinish = false;
        mRecorderView.stop();
    }

    public interface OnShootCompletionListener {
        //拍摄成功,返回视频路径,进入视频预览
        public void OnShootSuccess(String path, int second);

        //拍摄失败
        public void OnShootFailure();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, ends in finishActivity; both sources in this
            // class post what 1.
            finishActivity();
        }
    };

    /**
     * 停止录制,把视频路径交给来源页面后关闭
     */
    private void finishActivity() {
        if (isFinish) {
            mRecorderView.stop();


            // An empty or unrecognised action targets ReleaseNewThingsActivity with action
            // RELEASE_NEWTHINGS_FLAG; the group chat action and
            // CommunityEditActivity.ACTIVITY_ACTION get action-only intents for broadcasting.
            Intent intent = null;
            if (TextUtils.isEmpty(flag)) {
                //创建动态跳转
                intent = new Intent(getApplicationContext(), ReleaseNewThingsActivity.class);
                intent.setAction("RELEASE_NEWTHINGS_FLAG");
            } else if (flag.equals("com.dorroro.xyx.activity.GroupChatActivity")) {
                //群聊跳转
                intent = new Intent("com.dorroro.xyx.activity.GroupChatActivity");
            } else if (flag.equals(CommunityEditActivity.ACTIVITY_ACTION)) {
                //编辑跳转
                intent = new Intent("sample.broadcast.action");
            } else {
                intent = new Intent(getApplicationContext(), ReleaseNewThingsActivity.class);
                intent.setAction("RELEASE_NEWTHINGS_FLAG");
            }

            // The recorded file becomes a single-entry path list and a PictureInfo map keyed by
            // that same path, so both parts of TransmitData name the one video.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(mRecorderView.getmRecordFile().toString());
            Map<String, PictureInfo> pictureInfosMap = new HashMap<>();
            for (String path : paths) {
                PictureInfo pictureInfo = new PictureInfo(true, path, true, "");
                pictureInfosMap.put(path, pictureInfo);
            }

            TransmitData transmitData = new TransmitData();
            transmitData.setPaths(paths);
            transmitData.setPictureInfosMap(pictureInfosMap);
            // Marks the payload as a video for whoever reads the transmitData extra.
            transmitData.setVideo(true);

            if (null != intent) {
                intent.putExtra("transmitData", transmitData);
                // These branches must match the ones that built the intent: the
                // ReleaseNewThingsActivity intent is started as an activity, the other two are
                // broadcast.
                if (TextUtils.isEmpty(flag)) {
                    startActivityForIntent(intent);
                } else if (flag.equals("com.dorroro.xyx.activity.GroupChatActivity")) {
                    sendBroadcast(intent);
                } else if (flag.equals(CommunityEditActivity.ACTIVITY_ACTION)) {
                    sendBroadcast(intent);
                } else {
                    startActivityForIntent(intent);
                }
            }

            // AppManager is asked to finish ReleaseNewThingsActivity, then isFinish is cleared so
            // a second queued message skips delivery.
            AppManager.getAppManager().finishActivity(ReleaseNewThingsActivity.class);
            isFinish = false;
        }
        // The screen closes on every message, whether or not the video was handed on.
        finish();
    }

    /**
     * 对焦动画效果
     */
    public void executeAnimation(View view, Context ct) {
        // Clearing first restarts the scale animation from its first frame if the view was already
        // animating.
        Animation animation = AnimationUtils.loadAnimation(ct, R.anim.animation_scale);
        view.clearAnimation();
        view.startAnimation(animation);

        //动画监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            // Removing all children when the animation ends detaches the marker, so the next tap
            // finds an empty layer and builds a fresh one.
            @Override
            public void onAnimationEnd(Animation anim) {
                //执行结束后清空
                fmFocusingTips.removeAllViews();
            }
        });
    }

    /**
     * 设置宽高
     *
     * @param ct
     */
    private void setImageWidthHeight(Context ct) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the image size is read without keeping a bitmap in
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ct.getResources(), R.drawable.fause, options);
        // Integer halving drops an odd pixel: a width of 81 gives 40.
        outWidth = options.outWidth / 2;
        outHeight = options.outHeight / 2;
    }
}
