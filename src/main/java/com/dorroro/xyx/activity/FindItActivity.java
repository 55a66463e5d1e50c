/*
 * Runs a voice search screen that pairs a speech recognizer with an editable grid of group
 * members. initView builds the layout, selects the combined recognition settings, creates a
 * Handler that logs recognizer status messages and wires the grid. onCreate builds the recognizer
 * around that handler field, and onDestroy releases it. The grid is backed by mDatas, which mixes
 * real members (ids above zero) with marker entries: id -1 for the add and delete buttons and id
 * -2 for hidden fillers that pad the last row. Clicks on those entries switch delete mode on and
 * off, and resetMembersList pushes each change of mDatas to the adapter.
 */
package com.dorroro.xyx.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterEditGroupActivityList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bduiasr.params.AllRecogParams;
import com.dorroro.xyx.bduiasr.params.CommonRecogParams;
import com.dorroro.xyx.bduiasr.params.NluRecogParams;
import com.dorroro.xyx.bduiasr.params.OfflineRecogParams;
import com.dorroro.xyx.bduiasr.params.OnlineRecogParams;
import com.dorroro.xyx.bduiasr.setting.AllSetting;
import com.dorroro.xyx.bduiasr.setting.NluSetting;
import com.dorroro.xyx.bduiasr.setting.OfflineSetting;
import com.dorroro.xyx.bduiasr.setting.OnlineSetting;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.recording_voice.MediaManager;
import com.dorroro.xyx.recording_voice.view.BDAudioRecorderButton;
import com.dorroro.xyx.teamhead.support.TeamHeadSynthesizer;
import com.dorroro.xyx.teamhead.view.SynthesizedImageView;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.view.MySelfHeightGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 找一找界面
 *
 * 语音识别及成员列表
 *
 */
public class FindItActivity extends BaseActivity{

    //标记该Activity
    public static String ACTIVITY_ACTION = FindItActivity.class.getName();

    /**
     * Created in initBDSpeech and released in onDestroy; start, stop and cancel all forward to it.
     */
    protected MyRecognizer myRecognizer;
    /**
     * Set by ActivityUiRecog; fetchParams reads through it, so ActivityUiRecog must run before any
     * start.
     */
    private CommonRecogParams apiParams;
    private Class settingActivityClass;

    private EditText etVoiceContet;

    /**
     * Receives the status messages that MessageStatusRecogListener posts and hands each one to
     * handleMsg.
     */
    protected Handler handler;

    protected void initView(){
        setContentView(R.layout.findit_activity);
        etVoiceContet = (EditText)findViewById(R.id.et_voice_content);
        mMergetitlePic = (SynthesizedImageView)findViewById(R.id.iv_teamhead_siv_image);
        // This name selects the combined settings, so apiParams becomes an AllRecogParams; a name
        // outside the four known branches would throw instead.
        ActivityUiRecog("ActivityAllRecog");
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }

        };
        IRecogListener listener = new MessageStatusRecogListener(handler);
        initAudioRecorderUi();

        initTitleBar();

        gvMembers = (MySelfHeightGridView) findViewById(R.id.gv_newmlive_ega_members);
        gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Entries of every kind share the grid, so the delete flag and the id decide the
                // action: -1 marks the add and delete buttons, -2 a hidden filler, anything else a
                // member.
                FriendInfo item = (FriendInfo) parent.getAdapter().getItem(position);
                if (item.isDelete()) {
                    //设为删除状态后，再次点击该项，则将该项移除
                    mDatas.remove(position);
                    // The fillers are stripped before the grid is repadded, so the filler count is
                    // worked out again from the shorter list.
                    removeMemberOut(friendInfoHide);
                    // With nothing left, only the add button is put back; otherwise addMemberIn
                    // appends fresh fillers, which also keeps every remaining entry in delete
                    // mode.
                    if (mDatas.size() == 0) {
                        mDatas.add(friendInfoAdd);
                    }else {
                        addMemberIn(friendInfoHide);
                    }
                    resetMembersList();
                } else if (item.getId() == -2) {
                    //移除视图
                    removeMemberOut(friendInfoHide);
                    //将所有删除状态改为不可删除
                    for (FriendInfo info : mDatas) {
                        // Tapping a filler leaves delete mode: every delete flag is cleared, then
                        // the add and delete buttons are appended after the members.
                        info.setDelete(false);
                    }
                    //重新加入两个按钮
                    mDatas.add(friendInfoAdd);
                    mDatas.add(friendInfoDelete);
                    //重置集合
                    resetMembersList();
                } else if (item.getId() == -1) {
                    //“添加”及“移除”按钮点击时不做处理
                    if (item.get_id() == R.drawable.add_grouping_member) {
                    } else if (item.get_id() == R.drawable.delete_grouping_member){
                    }
                } else {
                    // A member opens the profile screen, with QRCodeScanResultUtil.ACTIVITY_FLAG
                    // as the action and the member's user id as the "user_id" extra.
                    Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
                    intent.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                    intent.putExtra("user_id", item.getUserId());
                    startActivityForIntent(intent);
                }
            }
        });
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("设置");
    }

    protected void handleMsg(Message msg) {
        // Messages without an obj are ignored; the rest are only written to the log.
        if (msg.obj != null) {
            LogSelf.i(msg.obj.toString() + "\n");
        }

    }

    @Override
    protected void initTitle() {
        tvTitleName.setText("找一找");
        ivTitleMainBack.setVisibility(View.VISIBLE);

        // Both the back icon and the right title text report their clicks to this activity.
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; the listener wraps whatever the handler field holds at that
        // moment.
        initBDSpeech();
    }

    private void initBDSpeech(){
        IRecogListener listener = new MessageStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this, listener);
    }

    /**
     * 申请语音识别所需且尚未授予的运行时权限
     */
    private void initPermission() {
        // Recording, network, phone state and storage permissions used for recognition.
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Only permissions not yet granted are collected, so nothing is asked twice.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        // The request is made only when something is missing, under request code 123.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    /**
     * 根据demo的名字来确定识别设置类及识别参数
     *
     * @param className Activity 类名
     */
    public void ActivityUiRecog(String className) {
        // Each recognizer mode maps to a settings class and a matching params builder; two names
        // share the online pair.
        if (className.equals("ActivityOnlineRecog") || className.equals("ActivityUiDialog")) { // 识别、识别+语义
            settingActivityClass = OnlineSetting.class;
            apiParams = new OnlineRecogParams();
        } else if (className.equals("ActivityOfflineRecog")) { //离线识别
            settingActivityClass = OfflineSetting.class;
            apiParams = new OfflineRecogParams();
        } else if (className.equals("ActivityNlu")) { //语义
            settingActivityClass = NluSetting.class;
            apiParams = new NluRecogParams();
        } else if (className.equals("ActivityAllRecog")) {
            settingActivityClass = AllSetting.class;  // 识别设置类
            apiParams = new AllRecogParams();
        } else {
            // Any other name stops the activity with a RuntimeException that carries that name.
            throw new RuntimeException("PLEASE DO NOT RENAME DEMO ACTIVITY, current name:" + className);
        }

    }

    protected Map<String, Object> fetchParams() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Turns the default SharedPreferences into recognizer input through the params object
        // chosen by ActivityUiRecog.
        Map<String, Object> params = apiParams.fetch(sp);
        return params;
    }
    protected void start() {
        Map<String, Object> params = fetchParams();
        LogSelf.i("设置的start输入参数：" + params);
        // AutoCheck checks the same params and reports through this Handler with what == 100 and
        // itself in obj; the lock guards the read of its error message, which is only logged.
        // myRecognizer.start follows without waiting for that report.
        new AutoCheck(getApplicationContext(), new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        LogSelf.i(message + "\n");
                    }
                }
            }
        }, false).checkAsr(params);

        myRecognizer.start(params);
    }

    protected void stop() {
        myRecognizer.stop();
    }
    protected void cancel() {
        myRecognizer.cancel();
    }

    private void initAudioRecorderUi(){
        mBDAudioRecorderButton = (BDAudioRecorderButton) findViewById(R.id.id_audio_recorder_button);
        mBDAudioRecorderButton
                .setMaAudioIsRecordingListener(new BDAudioRecorderButton.AudioIsRecordingListener() {
                    @Override
                    public void isRecording () {

                        // A voice clip still held by MediaManager is released as soon as recording
                        // begins.
                        if(MediaManager.mMediaPlayer != null){
                            MediaManager.release();
                        }
                    }
                });
        mBDAudioRecorderButton
                .setAudioFinishRecorderListener(new BDAudioRecorderButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinish(float seconds, String filePath) {
                        // A finished recording is only logged with its length and file path.
                        LogSelf.i("seconds:"+seconds + " filePath:"+filePath);
                    }
                });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The member grid is built only when the activity was started with an intent.
        if(intent != null){
            resetMembersList();
        }
    }

    private void resetMembersList() {
        //重置在首页显示的头像url
        ArrayList<String> images = new ArrayList<>();
        // An empty list receives the current user as its sole member, built from the
        // ZYXApplication fields.
        if (mDatas.size() == 0){
            FriendInfo friendInfo = new FriendInfo(ZYXApplication.getId(), ZYXApplication.nickName, "pinyin", ZYXApplication.useId,ZYXApplication.head_url,false);
            mDatas.add(friendInfo);
        }
        if (mDatas.size() > 0) {
            int size = 0;
            for (FriendInfo finfo : mDatas) {
                // Only ids above zero count as members, so the -1 buttons and -2 fillers add no
                // image URL.
                if (finfo.getId() > 0) {
                    images.add(finfo.getImageUrl());
                    size++;
                }
            }
        }
        // The adapter is created once with mDatas and later calls only send notifyDataSetChanged,
        // so every change has to be made on mDatas itself.
        if (myMembersListAdapter == null) {
            // Drops one null entry, if present, before the list reaches the adapter.
            mDatas.remove(null);
            myMembersListAdapter = new MyAdapterEditGroupActivityList(ct, mDatas, R.layout.item_gv_eda_grouping_member);
            gvMembers.setAdapter(myMembersListAdapter);
        } else {
            myMembersListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Number of fillers appended by the last addMemberIn; removeMemberOut uses it as its number of
     * removal passes.
     */
    private int emptyObj = 0;
    /**
     * 移除出界面隐藏的空对象
     * @param friendInfo
     */
    private void removeMemberOut(FriendInfo friendInfo) {
        // Each pass removes one matching entry, emptyObj passes in all; emptyObj itself is not
        // reset here.
        for(int i = 0; i < emptyObj; i++){
            if (mDatas.contains(friendInfo)) {
                mDatas.remove(friendInfo);
            }
        }
    }
    /**
     * 填入隐藏的空对象，补满所在的GridView
     * 保证需要删除或创建对象时，按钮固定在界面中
     * @param friendInfo
     */
    private void addMemberIn(FriendInfo friendInfo) {
        // Counted before any filler is added; every entry, buttons included, is then switched into
        // delete mode.
        int data_size = mDatas.size();
        //将所有删除状态改为可删除
        for (FriendInfo info : mDatas) {
            info.setDelete(true);
        }
        int i = 0;
        if (data_size == 0) {
            //列表为空时不填空对象
        } else {
            // The raw count is the free slots of a partly filled first row, or the remainder over
            // the column count once the list is longer.
            if (data_size < memberListColumn) {
                //第一列不填满时，按钮后面都是空对象，为列数减去按钮位置
                i = memberListColumn - data_size;
            } else {
                //数量超过列数时，取除以列数的余数
                i = data_size % memberListColumn;
            }
            // Traced with 5 columns: 3 entries give 5-3 = 2 fillers; 4 give 1, raised to 1+5 = 6;
            // 5 give remainder 0, so 5; 6 give remainder 1, so 5-1 = 4; 7 give remainder 2, so 5-2
            // = 3.
            if (i == 0) {
                //整行全为图标时，按钮后的都为空对象
                i = memberListColumn;
            } else if (i < 2) {
                if (data_size < memberListColumn) {
                    //按钮后的空对象数量为一行的空位数加上余下的空位数
                    i += memberListColumn;
                } else {
                    //按钮后面的对象为空对象，空对象数=列数-余数
                    i = memberListColumn - i;
                }
            } else if (data_size > memberListColumn) {
                //空对象数=列数-余数
                i = memberListColumn - i;
            }
        }
        //记录当前空对象数量
        emptyObj = i;
        // The same filler object is appended i times, so removeMemberOut can find each copy.
        for (int j = 0; j < i; j++) {
            mDatas.add(friendInfo);
        }
    }
    /**
     * 添加“添加”及“移除”按钮
     */
    private void addDeleteAndAddButton(){
        // The list is created here if it was never set.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        //添加按钮
        friendInfoAdd = new FriendInfo();
        // Both buttons carry id -1; the click handler tells them apart by the drawable stored with
        // set_id.
        friendInfoAdd.setId(-1);
        friendInfoAdd.set_id(R.drawable.add_grouping_member);
        mDatas.add(friendInfoAdd);
        //删除按钮
        friendInfoDelete = new FriendInfo();
        friendInfoDelete.setId(-1);
        friendInfoDelete.set_id(R.drawable.delete_grouping_member);
        // The delete button is added only when the list holds more than the add button.
        if (mDatas.size() > 1) {
            mDatas.add(friendInfoDelete);
        }
        //放入一个空的假对象
        friendInfoHide = new FriendInfo();
        // Id -2 is what the click handler treats as a filler, whose tap ends delete mode.
        friendInfoHide.setId(-2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 this screen passes result 1 with an empty bundle back to its caller
        // and closes; other codes fall through to super.
        switch (requestCode) {
            case 1:
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(1,intent);
                finish();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backing list of the member grid, holding members, buttons and fillers together.
     */
    private ArrayList<FriendInfo> mDatas = new ArrayList<>();
    private MySelfHeightGridView gvMembers;
    /** “添加”、“删除”按钮及隐藏的空对象 */
    private FriendInfo friendInfoAdd, friendInfoDelete, friendInfoHide;
    private MyAdapterEditGroupActivityList myMembersListAdapter;
    private SynthesizedImageView mMergetitlePic;
    private BDAudioRecorderButton mBDAudioRecorderButton;

    protected void processClick(View v) {
        switch (v.getId()) {
            // The settings text closes this screen with result 0 and an empty bundle.
            case R.id.tv_title_right:
                // 设置
                showToast("设置");
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(0,intent);
                finish();
                break;
        }
    }


    /**
     * 重置头像拼接界面
     *
     */
    private int memberListColumn = 5;
    public void setMergetitlePic(List<String> strUrls) {
        // Null URLs are skipped before the images are combined.
        ArrayList<String> imgs = new ArrayList();
        for(int i = 0; i< strUrls.size(); i++){
            if(strUrls.get(i) != null){
                imgs.add(strUrls.get(i));
            }
        }
        mMergetitlePic.setVisibility(View.VISIBLE);
        // Once the combined image is saved, the view is hidden again; runOnUiThread makes the
        // change on the UI thread whatever thread delivers the callback.
        mMergetitlePic.setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
            @Override
            public void SaveImgOk(String strpath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMergetitlePic.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Combines the URLs into one 80 x 80 image, with ic_launcher as the default picture.
        mMergetitlePic
                .displayImage(imgs)
                .synthesizedWidthHeight(80, 80)
                .defaultImage(R.drawable.ic_launcher)
                .load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers the case where the recognizer was never created.
        if (myRecognizer != null) {
            myRecognizer.release();
        }
    }

    public String upLoadPictures(String localImage){
        //上传至图片服务器
        String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT, Build.SERIAL, ZYXApplication.getId(), localImage);
        return url;
    }
}
