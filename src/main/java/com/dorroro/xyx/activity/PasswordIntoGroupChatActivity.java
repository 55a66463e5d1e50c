/*
 * Runs the face-to-face group screen. The user arrives with a group password, the device position
 * is fetched once, and that position plus the password is packed into an MPCGUser record and
 * registered over RPC. A background AsyncTask then polls the server with that record and hands
 * each response to the UI thread. There, users within about one kilometre are merged into mDatas,
 * the list behind the member grid, and users no longer reported are dropped. Each response also
 * supplies the table name, kept behind synchronized accessors because the join flow reads it from
 * another callback. Pressing join builds and uploads a head image, waits for a non-empty table
 * name, asks the server to create the chat and opens it on success; when that screen returns, this
 * one finishes with result 1.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.core.statistic.RpcClientMPCG;
import com.core.statistic.cprotobuf.MPCGroup;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterEditGroupActivityList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.remotefun.mpgchat.ASGetMPGChatCallback;
import com.dorroro.xyx.teamhead.support.TeamHeadSynthesizer;
import com.dorroro.xyx.teamhead.view.SynthesizedImageView;
import com.dorroro.xyx.utils.BDLocationUtils;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.MySelfHeightGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements NoticeLocation so bdLocationUtils can hand the position fix to notice(). All server
 * work waits on that callback.
 */
public class PasswordIntoGroupChatActivity extends BaseActivity implements BDLocationUtils.NoticeLocation {
    public static String ACTIVITY_ACTION = "com.dorroro.xyx.activity.PasswordIntoGroupChatActivity";
    /**
     * Address text from the location fix. It stays null until notice() runs and becomes the first
     * part of the group name built on join.
     */
    private String strAddr;
    /**
     * Password from the "group_password" extra. It is appended to the range key in notice() and to
     * the group name on join.
     */
    private String strPasswd;
    private SynthesizedImageView mMergetitlePic;
    private BDLocationUtils bdLocationUtils;

    private MySelfHeightGridView gvMembers;
    private MyAdapterEditGroupActivityList myMembersListAdapter;
    /**
     * Backing list of the member grid. The adapter is built around this same list, so it is
     * changed in place and never replaced once the adapter exists. Entries with id > 0 are real
     * users, -1 marks the add and delete buttons, and -2 marks filler cells.
     */
    private ArrayList<FriendInfo> mDatas = new ArrayList<>();
    /**
     * Shared sentinel entries. friendInfoHide can sit in mDatas several times as filler, and
     * removal works by reference.
     */
    private FriendInfo friendInfoAdd;
    private FriendInfo friendInfoDelete;
    private FriendInfo friendInfoHide;

    /**
     * Record built in notice() and registered by the polling task. Its area is the reference point
     * each reported user is tested against in isNearby.
     */
    private MPCGroup.MPCGUser mpcgUser = null;
    /**
     * Table name from the latest poll response. It starts empty, so the join flow keeps waiting
     * until the server supplies a non-empty one. Only the synchronized accessors touch it after
     * creation.
     */
    private String tablename = new String();

    //gridview 中的空对象，其实就是隐藏按钮的一个特殊对象
    private int memberListColumn = 5;
    /**
     * Number of filler entries last appended by addMemberIn. removeMemberOut removes at most this
     * many.
     */
    private int emptyObj = 0;
    /**
     * The single polling task. It stays null until the first location fix and is cleared again
     * only in onDestroy.
     */
    private MPGChatGroup mpgChatGroup = null;
    private TextView tvPasswordCode;

    @Override
    protected void initView() {
        setContentView(R.layout.password_into_groupchat_activity);
        tvPasswordCode = (TextView) findViewById(R.id.tv_passwordinto_groupchat_password);

        findViewById(R.id.tv_passwordinto_groupchat_chat).setOnClickListener(this);
        mMergetitlePic = (SynthesizedImageView) findViewById(R.id.iv_teamhead_siv_image);
        initTitleBar();

        //=======gridview 成员列表=============
        gvMembers = (MySelfHeightGridView) findViewById(R.id.gv_newmlive_ega_members);
        // Dispatches on the kind of tapped entry: a member in delete mode, a filler cell, a button
        // (id -1), or an ordinary member.
        gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendInfo item = (FriendInfo) parent.getAdapter().getItem(position);
                if (item.isDelete()) {//删除成员
                    // Removes the tapped member and strips the old fillers. Fillers are then
                    // recomputed for the new size, or only the add button remains if the list is
                    // empty.
                    mDatas.remove(position);
                    removeMemberOut(friendInfoHide);
                    if (mDatas.size() == 0) mDatas.add(friendInfoAdd);
                    else addMemberIn(friendInfoHide);
                    resetMembersList();
                } else if (item.getId() == -2) {//点击填位按钮，退出删除状态
                    // Tapping a filler leaves delete mode. Fillers are removed, every delete flag
                    // is cleared, and the add and delete buttons go back at the end of the list.
                    removeMemberOut(friendInfoHide);//移除所有的填位按钮
                    for (FriendInfo info : mDatas) info.setDelete(false);
                    mDatas.add(friendInfoAdd);
                    mDatas.add(friendInfoDelete);
                    resetMembersList();
                } else if (item.getId() == -1) {//新增删除按钮
                    // Both buttons share id -1 and are told apart by the drawable id stored in
                    // _id. Neither branch does anything here.
                    if (item.get_id() == R.drawable.add_grouping_member) {
                    } else if (item.get_id() == R.drawable.delete_grouping_member) {
                    }
                } else {//查看成员详情
                    // An ordinary member opens the profile screen, keyed by that member's user id.
                    Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
                    intent.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                    intent.putExtra("user_id", item.getUserId());
                    startActivityForIntent(intent);
                }
            }
        });

        // The right title text acts as cancel. processClick finishes the screen with result 0 when
        // it is tapped.
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("取消");
    }



    @Override
    protected void initTitle() {
        tvTitleName.setText("面对面建群");
        // The back arrow and the right text both use this activity as their click listener.
        ivTitleMainBack.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }


    //===========重置群成员列表===================================================
    private void resetMembersList() {
        ArrayList<String> images = new ArrayList<>();
        // Guarantees at least one entry: an empty list gets the current user, built from the
        // application fields, so the grid never starts empty.
        if (mDatas.size() == 0) {
            FriendInfo friendInfo = new FriendInfo(ZYXApplication.getId(),ZYXApplication.nickName,"pinyin",ZYXApplication.useId, ZYXApplication.head_url,false);
            mDatas.add(friendInfo);
        }
        if (mDatas.size() > 0) {
            int size = 0;
            for (FriendInfo finfo : mDatas) {
                if (finfo.getId() > 0) {
                    images.add(finfo.getImageUrl());
                    size++;
                }
            }
        }

        // The adapter is created once around mDatas itself, after one null entry is removed. Later
        // calls only notify it, which works because mDatas is always mutated in place.
        if (myMembersListAdapter == null) {
            mDatas.remove(null);
            myMembersListAdapter = new MyAdapterEditGroupActivityList(ct, mDatas, R.layout.item_gv_eda_grouping_member);
            gvMembers.setAdapter(myMembersListAdapter);
        } else {
            myMembersListAdapter.notifyDataSetChanged();
        }
    }

    private void removeMemberOut(FriendInfo friendInfo) {
        // Removes one occurrence per pass, up to emptyObj times, and stops early once none remain.
        // With emptyObj at 0 nothing is removed.
        for (int i = 0; i < emptyObj; i++) {
            if (mDatas.contains(friendInfo))
                mDatas.remove(friendInfo);
            else break;
        }
    }

    private void addMemberIn(FriendInfo friendInfo) {
        // This local count shadows the field. It is copied to the field at the end so
        // removeMemberOut knows how many fillers were added.
        int emptyObj = 0;
        int data_size = mDatas.size();
        // Only entries present before the fillers are appended are switched into delete mode.
        for (FriendInfo info : mDatas) info.setDelete(true);
        if (data_size == 0) emptyObj = 0;
        else {
            // First guess with 5 columns: size 3 gives 5 - 3 = 2, size 7 gives 7 % 5 = 2, size 6
            // gives 1, and size 5 gives 0.
            if (data_size < memberListColumn) emptyObj = memberListColumn - data_size;
            else emptyObj = data_size % memberListColumn;

            // Adjusts the guess. Size 5 gives 0, raised to 5, for 10 in total. Size 4 gives 1,
            // raised to 6, also 10. Size 6 gives 1, turned into 4, for 10. Size 7 gives 2, turned
            // into 3, for 10. Size 3 keeps 2, for 5.
            if (emptyObj == 0) emptyObj = memberListColumn;
            else if (emptyObj < 2)
                emptyObj = data_size < memberListColumn ? memberListColumn + emptyObj : memberListColumn - emptyObj;
            else emptyObj = data_size > memberListColumn ? memberListColumn - emptyObj : emptyObj;
        }

        this.emptyObj = emptyObj;
        for (int i = 0; i < emptyObj; i++) mDatas.add(friendInfo);
    }

    /*******
     * 添加加号、减号按钮及用于填位的对象
     *************/
    private void addDeleteAndAddButton() {
        //initData 加号
        if (mDatas == null) mDatas = new ArrayList<>();
        friendInfoAdd = new FriendInfo();
        friendInfoAdd.setId(-1);
        friendInfoAdd.set_id(R.drawable.add_grouping_member);
        mDatas.add(friendInfoAdd);

        //initData  减号
        friendInfoDelete = new FriendInfo();
        friendInfoDelete.setId(-1);
        friendInfoDelete.set_id(R.drawable.delete_grouping_member);
        if (mDatas.size() > 1) mDatas.add(friendInfoDelete);//列表中除加号外还有成员时才显示删除按钮

        //initData 用于填位显示
        friendInfoHide = new FriendInfo();
        friendInfoHide.setId(-2);
    }

    //================= 算距离工具 ==================
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * Converts degrees to radians.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 通过经纬度获取距离(单位：千米)
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        // Haversine formula: the central angle comes from the half-angle sines of the latitude and
        // longitude differences, then is scaled by the equatorial radius in kilometres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals, that is 0.1 m. For example, 1.234567 km becomes 12345.67,
        // rounds to 12346, and 1.2346 is returned.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    private void execMPGChatGroup(MPCGroup.MPCGUser mpcgUser, int uid) {
        // Starts a task only when none exists, so a second location callback cannot start a second
        // poll.
        if (mpgChatGroup == null) {
            mpgChatGroup = new MPGChatGroup(mpcgUser, uid);
            mpgChatGroup.execute();
        }
    }

    /**
     * The progress type carries each poll response from the background thread to onProgressUpdate
     * on the UI thread. There is no final result.
     */
    class MPGChatGroup extends AsyncTask<Void, MPCGroup.MPCGUserAry, Void> {
        private MPCGroup.MPCGUser mpcgUser;
        private int uid;
        /**
         * Remaining poll budget of 300 rounds. Setting it to 0 stops the loop at its next check.
         */
        private AtomicInteger atomicInteger = new AtomicInteger(300);

        public MPGChatGroup(MPCGroup.MPCGUser mpcgUser, int uid) {
            this.mpcgUser = mpcgUser;
            this.uid = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Polling happens only if registration succeeds. Otherwise the task finishes at once,
            // which also ends the join flow's wait if no table name has arrived.
            if (RpcClientMPCG.setMPCGUser(uid, mpcgUser)) {
                int alltime = 0;
                // getAndAdd returns the old value, so a budget of 300 gives exactly 300 rounds.
                // The first 10 sleep 1 s and the rest 2 s, about 10 + 290 × 2 = 590 s of sleeping
                // in all.
                while (atomicInteger.getAndAdd(-1) > 0) {
                    try {
                        if (alltime < 10) {
                            Thread.sleep(1000);
                        } else {
                            Thread.sleep(2000);
                        }
                        alltime++;
                    } catch (Exception e) {

                    }
                    // The poll still runs after an interrupted sleep. Null responses are skipped,
                    // so only actual lists reach the UI thread.
                    MPCGroup.MPCGUserAry mpcgUserAry = RpcClientMPCG.getMPCGUserAry(uid, mpcgUser);
                    if (mpcgUserAry != null) {
                        publishProgress(new MPCGroup.MPCGUserAry[]{mpcgUserAry});
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(MPCGroup.MPCGUserAry... values) {
            // Merges one response into mDatas and refreshes the grid only when the set of shown
            // ids changed.
            if (values.length > 0) {
                boolean isChange = false;
                MPCGroup.MPCGUserAry mpcgUserAry = values[0];
                //筛选用户
                //筛选附近的用户
                HashSet<Integer> hashSet = new HashSet<Integer>();
                // hashSet collects every id in this response. hashSetDatasUid snapshots the ids
                // shown before the merge and is used afterwards to detect a change.
                HashSet<Integer> hashSetDatasUid = new HashSet<Integer>();
                for (FriendInfo fi : mDatas) {
                    hashSetDatasUid.add(fi.getId());
                }
                // The table name is stored from every response, even when the member list does not
                // change.
                setTablename(mpcgUserAry.getTablename());
                for (int i = 0; i < mpcgUserAry.getMpcgusersCount(); i++) {
                    MPCGroup.MPCGUser cguser = mpcgUserAry.getMpcgusers(i);
                    hashSet.add(cguser.getUserinfo().getId());
                    // A reported user is added only if all four hold: it is not the current user,
                    // its method is not 2, its id is not already listed, and its area passes
                    // isNearby against this device's area.
                    if (cguser.getUserinfo().getId() != mpcgUser.getUserinfo().getId()
                            && cguser.getMethod() != 2
                            && !hashSetDatasUid.contains(cguser.getUserinfo().getId())
                            && isNearby(cguser.getArea(), mpcgUser.getArea())) {
                        FriendInfo friendInfo = new FriendInfo(cguser.getUserinfo().getId(), cguser.getUserinfo().getNickname(), "pinyin",
                                cguser.getUserinfo().getUserid(), cguser.getUserinfo().getAvatar(), false);
                        if (!mDatas.contains(friendInfo)) mDatas.add(friendInfo);
                    }
                }

                // Any listed entry whose id is absent from this response is dropped, whatever kind
                // of entry it is.
                ArrayList<FriendInfo> removeAry = new ArrayList<FriendInfo>();
                for (FriendInfo friendInfo : mDatas) {
                    if (!hashSet.contains(friendInfo.getId())) {
                        removeAry.add(friendInfo);
                    }
                }
                for (FriendInfo friendInfo : removeAry) {
                    mDatas.remove(friendInfo);
                }
                // With the same count as the old id set, any id missing from that set means a
                // change; a different count always means a change. For example, old ids {5, 8} and
                // a new list of 5 and 9 have the same size, but 9 is new, so the grid refreshes.
                if (mDatas.size() == hashSetDatasUid.size()) {
                    for (FriendInfo fi : mDatas) {
                        if (!hashSetDatasUid.contains(fi.getId())) {
                            isChange = true;
                            break;
                        }
                    }
                } else {
                    isChange = true;
                }
                if(isChange){
                    resetMembersList();
                }


            }
        }

        @Override
        protected void onCancelled() {
            // Called directly from onDestroy. Zeroing the budget makes the next getAndAdd return 0
            // and exit, after any sleep or RPC already in progress.
            atomicInteger.set(0);
        }
    }

    private boolean isNearby(MPCGroup.Area areaA, MPCGroup.Area areaB) {
        //计算->附近一千米内
        double radLat1 = rad(areaA.getLatitude());
        // This is the circumference in metres of the latitude circle through areaA: cos(lat) × 2π
        // × 6378137. Divided by 360 it gives metres per degree of longitude, and 1000 over that
        // gives the longitude span of 1 km. At the equator that is 1000 / 111319.49 ≈ 0.008983; at
        // 60° it doubles to about 0.01797.
        double lengthLine = Math.cos(radLat1) * 2 * Math.PI * 6378137;
        double deviation = 1000 / (lengthLine / 360);
        // 一千米对应的纬度差
        double deviationy = 0.008983152841195214;
        double latsub, longsub;
        // A box test, not a circle: the latitude and longitude differences are checked separately.
        // A difference exactly at its limit still counts as nearby.
        if (areaA.getLatitude() > areaB.getLatitude()) {
            latsub = areaA.getLatitude() - areaB.getLatitude();
        } else {
            latsub = areaB.getLatitude() - areaA.getLatitude();
        }
        if (latsub > deviationy) {
            return false;
        }

        if (areaA.getLongitude() > areaB.getLongitude()) {
            longsub = areaA.getLongitude() - areaB.getLongitude();
        } else {
            longsub = areaB.getLongitude() - areaA.getLongitude();
        }
        if (longsub > deviation) {
            return false;
        }

        return true;
    }

    private String getRangeTable(double longitude, double latitude, String num) {
        // Each coordinate is multiplied by 10 until its magnitude reaches 10000, then the last
        // digit is dropped. For example, 116.404914 becomes 11640.4914 and then 1164, and
        // 40.125804 becomes 40125.804 and then 4012. With password 123456 the key is
        // 11644012123456. A zero coordinate skips its loop and yields 0, and a negative one keeps
        // its minus sign.
        while (longitude != 0 && Math.abs(longitude) < 10000) {
            longitude = longitude * 10;
        }
        while (latitude != 0 && Math.abs(latitude) < 10000) {
            latitude = latitude * 10;
        }
        return String.valueOf(((int) longitude) / 10) + String.valueOf(((int) latitude) / 10) + num;
    }

    public String getTablename() {
        // Both accessors lock the activity because the join callback reads the name while
        // onProgressUpdate writes it. The getter returns a new String copy.
        synchronized (this) {
            return new String(tablename);
        }
    }

    public void setTablename(String tablename) {
        synchronized (this) {
            this.tablename = tablename;
        }
    }

    //=======定位回调==================================

    @Override
    public void notice(BDLocation location) {
        // Location stops at the first fix, so the record is built from a single position.
        bdLocationUtils.stop();

        double latitude = location.getLatitude();// 获取纬度信息
        double longitude = location.getLongitude();// 获取经度信息

        //计算并组装MPCGUSER
        MPCGroup.MPCGUser.Builder mpcgUserBuild = MPCGroup.MPCGUser.newBuilder();
        // num joins the truncated coordinates with the password, as built by getRangeTable. time
        // is the current seconds value cast to int.
        mpcgUserBuild.setNum(getRangeTable(longitude, latitude, strPasswd));
        mpcgUserBuild.setTime((int) DateCommonUtil.getCurrentSystemSecondTime());
        mpcgUserBuild.setMethod(1);//密码
        MPCGroup.Area.Builder areaBuild = MPCGroup.Area.newBuilder();
        areaBuild.setLatitude(location.getLatitude());
        areaBuild.setLongitude(location.getLongitude());
        // Area fields are copied straight from the fix.
        areaBuild.setCountry(location.getCountry());
        areaBuild.setProvince(location.getProvince());
        areaBuild.setCity(location.getCity());
        areaBuild.setCounty(location.getDistrict());
        areaBuild.setCountydesc(location.getStreet());
        areaBuild.setDesc(location.getLocationDescribe());
        mpcgUserBuild.setArea(areaBuild.build());

        MPCGroup.UserInfo.Builder userBuild = MPCGroup.UserInfo.newBuilder();
        // Identity comes from the application-wide fields, the same ones resetMembersList uses for
        // the self entry.
        userBuild.setId(ZYXApplication.getId());
        userBuild.setUserid(ZYXApplication.useId);
        userBuild.setAvatar(ZYXApplication.head_url);
        userBuild.setNickname(ZYXApplication.nickName);
        mpcgUserBuild.setUserinfo(userBuild.build());

        // The record is kept in mpcgUser, the reference area for isNearby, and the task is started
        // with the same id as the user info.
        mpcgUser = mpcgUserBuild.build();
        execMPGChatGroup(mpcgUser, ZYXApplication.getId());
        LogSelf.i("获取纬度信息:" + latitude);
        LogSelf.i("获取经度信息:" + longitude);


        // Distance from a fixed coordinate pair, used only for the log.
        double jl = getDistance(longitude, latitude, 116.404914, 40.125804);
        LogSelf.i("距离:" + jl);


        float radius = location.getRadius();// 获取定位精度
        LogSelf.i("获取定位精度:" + radius);

        String coorType = location.getCoorType();
        // 获取经纬度坐标类型，以LocationClientOption
        // 中设置过的坐标类型为准
        LogSelf.i("获取经纬度坐标类型:" + coorType);

        int errorCode = location.getLocType();
        // 返回码
        LogSelf.i("errcode:" + errorCode);
        String locationDescribe = location.getLocationDescribe();
        // 位置语义化信息
        LogSelf.i("获取位置描述信息:" + locationDescribe);
        String addr = location.getAddrStr();
        LogSelf.i("获取位置描述信息:" + addr);
        // strAddr is set only after the task has started and is read later when the group name is
        // built on join.
        strAddr = addr;

        String country = location.getCountry();
        LogSelf.i("获取国家:" + country);
        String province = location.getProvince();
        LogSelf.i("获取省份:" + province);
        String city = location.getCity();
        LogSelf.i("获取城市:" + city);
        String district = location.getDistrict();
        LogSelf.i("获取区县:" + district);
        String street = location.getStreet();
        LogSelf.i("获取街道信息:" + street);

    }

    public void setMergetitlePic(List<String> strUrls) {
        // Null URLs are filtered out before composing. The view is shown while the 80×80 composite
        // is built, and hidden on the UI thread once it is saved.
        ArrayList<String> imgs = new ArrayList<String>();
        for (int i = 0; i < strUrls.size(); i++) {
            if (strUrls.get(i) != null) {
                imgs.add(strUrls.get(i));
            }
        }
        mMergetitlePic.setVisibility(View.VISIBLE);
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
        mMergetitlePic.displayImage(imgs)
                .synthesizedWidthHeight(80, 80)
                .defaultImage(R.drawable.ic_launcher)
                .load();
    }


    @Override
    protected void initData() {
        //面对面建群===============================
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, strPasswd stays null and the label keeps its layout text.
            String stringExtra = intent.getStringExtra("group_password");
            if (stringExtra != null) {
                strPasswd = stringExtra;
                tvPasswordCode.setText(stringExtra);
            }
            //初始化群成员列表
            resetMembersList();

        }

        // Location starts after the list is set up; its fix in notice() triggers registration and
        // polling.
        bdLocationUtils=new BDLocationUtils(ct);
        bdLocationUtils.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the group chat opened after a successful create. When it returns, this
        // screen finishes with result code 1 and an empty bundle, whatever resultCode was.
        switch (requestCode) {
            case 1: {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();

                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // Cancel finishes with result code 0 and an empty bundle.
            case R.id.tv_title_right:
                showToast("取消");
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(0, intent);
                finish();
                break;
            case R.id.tv_passwordinto_groupchat_chat:
                showToast("欢迎加入");
                // Only entries with id > 0 and a non-null avatar URL feed the composite. The group
                // name is the address, an underscore, the password and the image count in
                // brackets; for example, address A, password 1234 and three avatars give
                // A_1234(3).
                if (mDatas.size() != 0) {
                    ArrayList<String> images = new ArrayList<>();
                    for (FriendInfo finfo : mDatas) {
                        if (finfo.getId() > 0) {

                            if (finfo.getImageUrl() != null) {
                                images.add(finfo.getImageUrl());
                            }
                        }
                    }
                    final String fname = strAddr + "_" + strPasswd + "(" + images.size() + ")";

                    mMergetitlePic.setVisibility(View.VISIBLE);
                    mMergetitlePic.displayImage(images)
                            .setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
                                @Override
                                public void SaveImgOk(String strpath) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMergetitlePic.setVisibility(View.GONE);
                                        }
                                    });
                                    // The upload runs on the thread that delivers SaveImgOk,
                                    // before the wait for the table name. Its URL is passed to the
                                    // create call.
                                    final String imgurl = upLoadPictures(strpath);
                                    // 等待服务端返回群表名后再建群
                                    while (true) {
                                        // Checks every 50 ms, reading the task into a local each
                                        // round. The wait ends on a non-empty table name, a
                                        // finishing activity, or a finished task. If the task was
                                        // never created and the activity stays open, it keeps
                                        // waiting.
                                        MPGChatGroup task = mpgChatGroup;
                                        boolean ended = isFinishing() || (task != null && task.getStatus() == AsyncTask.Status.FINISHED);
                                        String tablename = getTablename();
                                        if (tablename != null && tablename.length() > 0) {
                                            // The create call takes the table name, uploaded URL,
                                            // group name and the literal 1. On a non-negative
                                            // code, the callback builds a star-map entry from its
                                            // own values and opens the group chat with request
                                            // code 1, which onActivityResult handles.
                                            ASGetMPGChatCallback.setgetMPGCUser(ct, tablename,
                                                    imgurl, fname, null, 1, new ASGetMPGChatCallback() {
                                                        @Override
                                                        public void callback() {
                                                            if (code >= 0) {
                                                                StarmapInfo starmapInfo = new StarmapInfo();
                                                                starmapInfo.setStarmapid(1);
                                                                starmapInfo.setName(getName());
                                                                starmapInfo.setTablename(getTablename());
                                                                starmapInfo.setTableid(getTableid());
                                                                starmapInfo.setAvatarurl(getAvatarurl());
                                                                ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.STAR_MAP_CHAT, starmapInfo);
                                                                Intent intent = new Intent(ct, GroupChatActivity.class);
                                                                intent.putExtra("ChatFlagInfo", chatFlagInfo);
                                                                intent.putExtra("iamin", true);
                                                                startActivityForResult(intent, 1);
                                                            }
                                                        }
                                                    });
                                            break;
                                        } else if (ended) {
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(50);
                                            } catch (Exception e) {

                                            }

                                        }

                                    }
                                }


                            })
                            .synthesizedWidthHeight(80, 80)
                            .defaultImage(R.drawable.ic_launcher)
                            .load();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location first. Calling onCancelled directly only zeroes the poll budget, so the
        // task ends once its loop exits; the reference is then cleared.
        if(bdLocationUtils!=null)bdLocationUtils.stop();
        if (mpgChatGroup != null) {
            mpgChatGroup.onCancelled();
            mpgChatGroup = null;
        }
        super.onDestroy();
    }

    public String upLoadPictures(String localImage) {// 图片上传并返回服务器图片下载路径
        // Passes the chat file usage, Build.SERIAL and the current user id along with the local
        // path, and returns whatever uploadFile returns.
        String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT, Build.SERIAL, ZYXApplication.getId(), localImage);
        return url;
    }
}
