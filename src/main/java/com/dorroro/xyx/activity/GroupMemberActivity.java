/*
 * Shows a group's members as a two-level tree of sections and member rows, and opens a member's
 * profile when a row is tapped. Loading happens only when the screen is started from the group
 * page with a GroupPageMsgHead whose group id is non-zero. That id is POSTed, and the reply is
 * turned into the flat node list the tree adapter needs. The click listener is attached right
 * after the adapter is built. A broadcast receiver, registered in initData and removed in
 * onDestroy, forwards "data_changed" updates to the adapter.
 */
package com.dorroro.xyx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupListMsg;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.bean.service.GroupMemberMsg;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.tree.list.Node;
import com.dorroro.xyx.tree.list.OrgBean;
import com.dorroro.xyx.tree.list.SimpleTreeListViewAdapterForGroupMembers;
import com.dorroro.xyx.tree.list.TreeListViewAdapter;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity {

    /**
     * Set as the action on the profile intent this screen starts.
     */
    public static final String ACITITY_ACTION = "com.dorroro.xyx.activity.GroupMemberActivity";
    private ListView mListView;
    private List<OrgBean> mDatas2;
    private SimpleTreeListViewAdapterForGroupMembers<OrgBean> mAdapter;
    private String flag;
    /**
     * Group id from the caller. A value of 0 means nothing is fetched and member taps are ignored.
     */
    private int groupid;
    /**
     * Request body, built once and reused on later calls, so the groupId of the first call is the
     * one sent.
     */
    private String createGsonStr;

    @Override
    protected void initView() {
        setContentView(R.layout.group_member_activity);
        mListView = (ListView) findViewById(R.id.lv_gma_member_lists);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        //自定义头部条
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText("群成员");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();
            // Any other action, or no action, leaves the list empty.
            if (!TextUtils.isEmpty(flag) && flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
                GroupPageMsgHead user_info = (GroupPageMsgHead) intent.getSerializableExtra("user_info");
                if (user_info != null) {
                    groupid = user_info.getGroupid();
                    if (groupid != 0) {
                        getGroupMembersLists(groupid);
                    }
                }
            }
        }
        // The receiver listens for the group page action string and is registered on ct; onDestroy
        // unregisters it on this activity.
        IntentFilter filter = new IntentFilter("com.dorroro.xyx.activity.GroupPageAcitivity");
        ct.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void processClick(View v) {

    }


    /**
     * 获取群成员
     */
    private void getGroupMembersLists(int groupId) {
        if (TextUtils.isEmpty(createGsonStr)) {
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
            ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
            // Envelope head "展示用户群列表" with a msg carrying only the group id, sent as the "param"
            // form field.
            releaseNewThingsJsonData.setHead(new Head("展示用户群列表"));
            GroupListMsg groupListMsg = new GroupListMsg();
            groupListMsg.setGroupid(groupId);
            releaseNewThingsJsonData.setMsg(groupListMsg);
            addFriendsJson.setData(releaseNewThingsJsonData);
            createGsonStr = GsonTools.createGsonString(addFriendsJson);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);


        // Without network no request is made and no message is shown.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {


            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/users", map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);

                    parseJsonGroupLabels(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    private void parseJsonGroupLabels(String result) {
        if (!TextUtils.isEmpty(result)) {
            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
            // Only code 0 is parsed. Parse failures are logged and shown.
            if (addFriendsJson.getCode() == 0) {
                try {
                    ReleaseNewThingsJsonData data = addFriendsJson.getData();
                    List<GroupMemberMsg> msg = GsonTools.resetGsonToGroupMembersList(data.getMsg(), GroupMemberMsg.class);
                    if (msg != null) {
                        mDatas2 = new ArrayList<>();
                        OrgBean bean2;//根据实际情况动态生成
                        // Section ids are 1..n and member ids start above n. Example with two
                        // sections of two and one members: labelCounts starts at 2, becomes 3 for
                        // ids 3 and 4, then 5 after the section, then 6 for the second section's
                        // id 6, so id 5 is not used.
                        int labelCounts = msg.size();//子节点id的起始值
                        for (int i = 0; i < msg.size(); i++) {
                            GroupMemberMsg groupMemberMsg = msg.get(i);
                            String parentName = groupMemberMsg.getName();
                            // Sections with empty names are dropped with their members, but the
                            // next section still takes its index-based id i + 1.
                            if (!TextUtils.isEmpty(parentName)) {
                                List<GroupMemberInfo> child = groupMemberMsg.getUsers();
                                bean2 = new OrgBean(i + 1, 0, parentName);
                                if (child != null) {
                                    // childCount is the raw user count, including null or unnamed
                                    // users that get no row below.
                                    bean2.setChildCount(child.size());
                                }
                                mDatas2.add(bean2);
                                if (child != null && child.size() > 0) {
                                    labelCounts += 1;
                                    for (int j = 0; j < child.size(); j++) {
                                        GroupMemberInfo groupLabelChild = child.get(j);
                                        if (groupLabelChild != null) {
                                            String name = groupLabelChild.getNickname();
                                            if (!TextUtils.isEmpty(name)) {
                                                // Each member row keeps its nickname, small avatar
                                                // URL and user id, which the click handler reads
                                                // back from the Node.
                                                bean2 = new OrgBean(labelCounts + j, i + 1, name);
                                                bean2.setHeadUrl(groupLabelChild.getAvatar_small());
                                                bean2.setUserId(groupLabelChild.getId());
                                                mDatas2.add(bean2);
                                            }
                                        }
                                    }
                                    labelCounts += child.size();
                                }
                            }
                        }
                        try {
                            // The adapter is built on ct rather than this activity. initEvent must
                            // follow because it reads mAdapter.
                            mAdapter = new SimpleTreeListViewAdapterForGroupMembers<OrgBean>(mListView, ct, mDatas2, 0);
                            mListView.setAdapter(mAdapter);
                            initEvent();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.toast(ct, R.string.data_exception, 1000);
                }
            }
        }
    }

    private void initEvent() {
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                // Only leaf rows with icon -1 open a profile, and only when a group id was
                // received.
                if (node.isLeaf() && node.getIcon() == -1 && groupid != 0) {
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setId(node.getUserId());
                    friendInfo.setFriendName(node.getName());
                    friendInfo.setImageUrl(node.getHeadUrl());
                    // The member is wrapped as a COMMON_CHAT ChatFlagInfo with the group id
                    // attached and passed as "ChatFlagInfo".
                    ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, friendInfo);
                    chatFlagInfo.setGroupId(groupid);
                    Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
                    intent.setAction(ACITITY_ACTION);
                    intent.putExtra("ChatFlagInfo", chatFlagInfo);
                    startActivityForIntent(intent);
                }
            }
        });

    }


    /**
     * 广播接收者
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean isDataChanged = intent
                        .getBooleanExtra(
                                "data_changed",
                                false);
                // Only updates flagged "data_changed" are used. The id defaults to -1 when
                // missing, and the new name comes from "data_content".
                if (isDataChanged) {
                    int id = intent.getIntExtra("id", -1);
                    String newName = intent.getStringExtra("data_content");
                    // Broadcasts that arrive before the member list has loaded are dropped.
                    if (mAdapter != null) {
                        mAdapter.expandOrCollapse(id, newName);
                    }
                }
            }
        }
    };

}
