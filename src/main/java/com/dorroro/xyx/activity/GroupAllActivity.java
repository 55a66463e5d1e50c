/*
 * Shows the user's groups as a two-level tree: each named packet from the server becomes a root
 * row, and its groups or multi-person chat tables become leaf rows. initData picks the mode from
 * the launching intent's action. resetLoadGroupListDatas then posts a request through
 * getGroupLists, whose callback hands the reply to parseJsonGroupList to rebuild the adapter and
 * reattach listeners in initEvent. Tapping a leaf opens a chat, or in forwarding mode first sends
 * the carried ChatMsg there. Long presses open a popup that can post a removal request through the
 * same getGroupLists path, and a broadcast carrying is_refresh reloads the tree.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupAllListMsg;
import com.dorroro.xyx.bean.service.GroupListMsg;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.tree.list.Node;
import com.dorroro.xyx.tree.list.OrgBean;
import com.dorroro.xyx.tree.list.SimpleTreeListViewAdapterForGroupMembers;
import com.dorroro.xyx.tree.list.TreeListViewAdapter;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组列表
 */
@SuppressLint("InflateParams")
public class GroupAllActivity extends BaseActivity {

    private ListView myListView;
    // 数据源
    private List<OrgBean> mDatas2;

    /**
     * Rebuilt on every successful load, so its click listeners must be attached again after each
     * rebuild, which initEvent does.
     */
    private SimpleTreeListViewAdapterForGroupMembers<OrgBean> mAdapter;
    /**
     * Describes the pending request: its flag chooses both the JSON body built in getGroupLists
     * and how the reply is handled; it is replaced before each request.
     */
    private TransferDataUtil mUtil;

    /**
     * Passed as the action when opening group creation, and handed to the tree adapter.
     */
    public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.GroupAllActivity";
    /**
     * The simple class name, used as the action that this screen's refresh receiver listens for.
     */
    public static final String ACTION = GroupAllActivity.class.getSimpleName();

    /**
     * Action of the launching intent, compared against the forward and recommend-friends actions
     * to pick how clicks and results behave; null when the intent carries no action.
     */
    private String flag = "";
    /**
     * Message to forward, read from the ChatMsg extra only in forwarding mode; null otherwise.
     */
    private ChatMsg chatMsg;

    /**
     * Set true once a forwarded message has been sent to a tapped chat; onActivityResult turns it
     * into result code 2 instead of 1.
     */
    private Boolean bCkick = false;

    @Override
    protected void initView() {
        setContentView(R.layout.group_all_activity);
        initTitleBar();
        initUI();

        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's lifetime.
        IntentFilter filter = new IntentFilter(ACTION);
        ct.registerReceiver(broadcastReceiver, filter);
    }

    private void initUI() {
        myListView = (ListView) findViewById(R.id.lv_gaa_groups);
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleAdd.setVisibility(View.VISIBLE);
        ivTitleAdd.setImageResource(R.drawable.gaa_add);
        tvTitleName.setText(R.string.group_all);
        ivTitleMainBack.setOnClickListener(this);
        ivTitleAdd.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_add:
                // Opening the create screen closes this one rather than keeping it in the back
                // stack.
                Intent intent = new Intent(ct, GroupCreateGroupActivity.class);
                intent.setAction(GroupAllActivity.ACTIVITY_ACTION);
                startActivityForIntent(intent);
                finish();
                break;
            case R.id.iv_title_search:
                startActivity(SearchActivity.class);
                break;
            // Cancel button, visible only in forwarding mode: returns result 1 with the launching
            // intent and closes.
            case R.id.tv_title_right:
                Intent gaaIntent = getIntent();
                setResult(1, gaaIntent);
                finishCurrentActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();
            // Forwarding mode: the title changes, the cancel button replaces the add icon, and the
            // message to send is taken from the intent.
            if (flag != null && flag.equals(ForwardAcitity.ACTIVITY_ACTION)) {
                bCkick = false;
                tvTitleName.setText("发送到群");
                viewTitleSplitEnd.setVisibility(View.VISIBLE);
                tvTitleRight.setVisibility(View.VISIBLE);
                ivTitleAdd.setVisibility(View.GONE);
                tvTitleRight.setOnClickListener(this);
                tvTitleRight.setText("取消");
                chatMsg = (ChatMsg) intent.getSerializableExtra("ChatMsg");
            }
        }
        // Runs in every mode, after flag is set, because the click handling installed later reads
        // flag.
        resetLoadGroupListDatas();
    }


    /**
     * 群组分组列表
     */
    private void resetLoadGroupListDatas() {
        // A new descriptor each time, replacing any removal descriptor left by showPopupWindow
        // with its group and packet ids.
        mUtil = new TransferDataUtil();
        mUtil.setFlag("get_group_list");
        mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/usergroups");
        getGroupLists(mUtil);
    }

    /**
     * Only meaningful for the forwarding flow, where a chat opened with request code 2 returns
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Forwarding mode ignores requestCode, resultCode and data: it closes with a fixed groupid
        // extra of 1, and result 2 if a message was sent to the tapped chat, else 1.
        if (flag != null && flag.equals(ForwardAcitity.ACTIVITY_ACTION)) {
            if (bCkick) {
                Intent intent = getIntent();
                intent.putExtra("groupid", 1);
                setResult(2, intent);
                finishCurrentActivity(this);
            } else {
                Intent intent = getIntent();
                intent.putExtra("groupid", 1);
                setResult(1, intent);
                finishCurrentActivity(this);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    // 群组列表
    private void getGroupLists(TransferDataUtil mUtil) {
        // Serializes an AddFriendsJson envelope into the single form field param and posts it to
        // mUtil's URL. For get_group_list the body has a head and an empty message list; for
        // move_out_group it carries the group id and packet id to remove. Any other flag posts an
        // envelope with no head or message.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData rel = new ReleaseNewThingsJsonData();

        // Local copy of the descriptor's flag, read by the callback below; it shadows the field
        // flag that holds the intent action.
        String flag = mUtil.getFlag();
        if (flag.equals("get_group_list")) {
            Head head = new Head("展示用户群列表");
            rel.setHead(head);
            rel.setMsg(new ArrayList());
        } else if (flag.equals("move_out_group")) {
            Head head = new Head("删除群分组下指定群");
            rel.setHead(head);

            GroupAllListMsg groupAllListMsg = new GroupAllListMsg();
            groupAllListMsg.setName("");
            groupAllListMsg.setGroupid(mUtil.getGroupId());
            groupAllListMsg.setPacketid(mUtil.getPacketId());
            rel.setMsg(groupAllListMsg);
        }
        addFriendsJson.setData(rel);
        String creRelGroupGson = GsonTools.createGsonString(addFriendsJson);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", creRelGroupGson);

        // With no network the request is skipped silently and the current list stays as it is.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The reply is routed by the same flag that built the request.
                    if (flag.equals("get_group_list")) {
                        GroupAllActivity.this.parseJsonGroupList(result);
                    } else if (flag.equals("move_out_group")) {
                        // A removal answered with code 0 reloads the whole tree instead of editing
                        // it locally; other codes leave the list unchanged and show nothing.
                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            int code = addFriendsJson.getCode();
                            if (code == 0) {
                                resetLoadGroupListDatas();
                                ToastManager.toast(GroupAllActivity.this.ct, "删除成功", 1000);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * 解析群组列表
     *
     * @param result
     */
    private void parseJsonGroupList(String result) {
        // Only a non-empty reply with code 0 and a non-empty list replaces mDatas2 and the
        // adapter; an exception while parsing is caught and leaves the existing list in place.
        if (!TextUtils.isEmpty(result)) {
            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
            int code = addFriendsJson.getCode();
            if (code == 0) {
                try {
                    ReleaseNewThingsJsonData data = addFriendsJson.getData();
                    List<GroupAllListMsg> msg = GsonTools.resetGsonToGroupsList(data.getMsg(),
                            GroupAllListMsg.class);
                    if (msg != null && msg.size() > 0) {
                        mDatas2 = new ArrayList<OrgBean>();

                        // 创建节点
                        int labelCounts = msg.size();
                        for (int i = 0; i < msg.size(); i++) {
                            GroupAllListMsg groupMemberMsg = msg.get(i);

                            // Every node built from this packet, root and children, carries its
                            // packetid and listremove, which the long-press and removal code read.
                            int packetid = groupMemberMsg.getPacketid();

                            boolean listremove = groupMemberMsg.isListremove();
                            String parentName = groupMemberMsg.getName();
                            // A packet with an empty name is skipped together with all its
                            // children.
                            if (!TextUtils.isEmpty(parentName)) {
                                List<GroupListMsg> child = groupMemberMsg.getList();
                                // Root ids are i + 1 with parent id 0, and child nodes use i + 1
                                // as their parent id to hang under this root.
                                OrgBean bean2 = new OrgBean(i + 1, 0, parentName);
                                if (child != null)
                                    bean2.setChildCount(child.size());
                                bean2.setListremove(listremove);
                                bean2.setPacketid(packetid);
                                mDatas2.add(bean2);

                                // Child ids start after the packet count: with 2 packets, the
                                // first packet's first child gets labelCounts 3 plus j 0, so id 3
                                // and parent id 1.
                                if (child != null && child.size() > 0) {
                                    labelCounts++;
                                    for (int j = 0; j < child.size(); j++) {
                                        GroupListMsg groupLabelChild = child.get(j);
                                        if (groupLabelChild != null) {
                                            String name = groupLabelChild.getName();
                                            if (!TextUtils.isEmpty(name)) {
                                                OrgBean bean21 = new OrgBean(labelCounts + j, i + 1, name);
                                                bean21.setHeadUrl(groupLabelChild.getAvatarurl());
                                                // A positive tableid marks a multi-person chat
                                                // table: the node stores the table name, uses
                                                // tableid as its id, and takes a non-empty alias
                                                // from DBUserTableName.getMPGroupAlias as its name.
                                                // Otherwise the node's id is the groupid.
                                                if (groupLabelChild.getTableid() > 0) {
                                                    bean21.setTablename(groupLabelChild.getTablename());
                                                    bean21.setUserId(groupLabelChild.getTableid());

                                                    String mPGroupAlias = DBUserTableName
                                                            .getMPGroupAlias(groupLabelChild.getTableid());
                                                    if (!TextUtils.isEmpty(mPGroupAlias))
                                                        bean21.setName(mPGroupAlias);
                                                } else {
                                                    bean21.setUserId(groupLabelChild.getGroupid());
                                                }
                                                bean21.setPacketid(packetid);
                                                bean21.setListremove(listremove);
                                                mDatas2.add(bean21);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        try {
                            // A new adapter for each load; the IllegalAccessException it declares
                            // is only printed, leaving the previous adapter shown.
                            mAdapter = new SimpleTreeListViewAdapterForGroupMembers<OrgBean>(myListView, ct, mDatas2,
                                    0, GroupAllActivity.ACTIVITY_ACTION);
                            myListView.setAdapter(mAdapter);
                            // Listeners belong to the adapter, so they are reattached to this new
                            // one.
                            initEvent();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void initEvent() {

        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                // Only leaf rows with icon -1 act here; other taps do nothing in this listener.
                if (node.isLeaf() && node.getIcon() == -1) {// Cell Touch handling
                    // Recommend-friends mode: the chosen group is broadcast as a type-2 business
                    // card with the GroupChatActivity action, then this screen closes with result
                    // 444.
                    if (!TextUtils.isEmpty(flag) && flag.equals("com.dorroro.xyx.activity.RecommendFriendsActivity")) {
                        if (node != null) {

                            Intent intent = new Intent();
                            intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");
                            BusinessCardInfo businessCardInfo = new BusinessCardInfo();
                            businessCardInfo.setType(2);
                            businessCardInfo.setNickName(node.getName());
                            businessCardInfo.setUserHead(node.getHeadUrl());
                            businessCardInfo.setId(node.getUserId());
                            businessCardInfo.setXYXNumber("");
                            intent.putExtra("Chat_BusinessCardInfo", businessCardInfo);
                            setResult(444, new Intent());
                            ct.sendBroadcast(intent);
                            finishCurrentActivity(GroupAllActivity.this);
                        }

                    } else {
                        // A node with a table name under the parent row carrying this fixed name
                        // opens as a multi-person chat with starmap id 1; every other leaf opens
                        // as a group chat.
                        if (!TextUtils.isEmpty(node.getTablename()) && node.getParent().getName().equals("多人聊天组")) {
                            LogSelf.i("点击多人聊天组" + node.getTablename());
                            StarmapInfo info = new StarmapInfo();
                            info.setStarmapid(1);
                            info.setName(node.getName());
                            info.setTableid(node.getUserId());
                            info.setTablename(node.getTablename());
                            info.setAvatarurl(node.getHeadUrl());
                            ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.STAR_MAP_CHAT, info);

                            // When forwarding, the message is sent from the callback given to
                            // ManyPersonMessageLogic once it reports initOkCallBack, and bCkick
                            // records that a send was started.
                            if (flag != null && flag.equals(ForwardAcitity.ACTIVITY_ACTION)) {
                                if (chatMsg != null) {
                                    bCkick = true;
                                    ManyPersonMessageLogic mManyPersonMessageLogic = new ManyPersonMessageLogic(info,
                                            new ManyPersonMessageLogic.InitMPCGUidAryCB() {

                                                @Override
                                                public void initOkCallBack(ManyPersonMessageLogic mPCMsgLogic) {
                                                    mPCMsgLogic.sendChatMsg(chatMsg);
                                                }
                                            });
                                }
                            }

                            Intent intent = new Intent(ct, GroupChatActivity.class);
                            intent.putExtra("ChatFlagInfo", chatFlagInfo);
                            // In forwarding mode with a message, the chat is opened for result so
                            // onActivityResult can close this screen with its result; otherwise
                            // the chat replaces this screen.
                            if (flag != null && flag.equals(ForwardAcitity.ACTIVITY_ACTION) && chatMsg != null)
                                startActivityForResult(intent, 2);
                            else {
                                startActivityForIntent(intent);
                                finish();
                            }

                        } else {
                            GroupInfo mGroupInfo = new GroupInfo();
                            mGroupInfo.setAvatarUrl(node.getHeadUrl());
                            mGroupInfo.setGroupId(node.getUserId());
                            mGroupInfo.setName(node.getName());
                            ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.GROUP_CHAT, mGroupInfo);

                            if (flag != null && flag.equals(ForwardAcitity.ACTIVITY_ACTION)) {
                                if (chatMsg != null) {
                                    bCkick = true;
                                    // Group chats send the forwarded message right away, before
                                    // the chat screen opens.
                                    GroupMessageLogic chatLogic = new GroupMessageLogic(mGroupInfo);
                                    chatLogic.sendChatMsg(chatMsg);
                                }

                            }
                            Intent intent = new Intent(ct, GroupChatActivity.class);
                            intent.putExtra("ChatFlagInfo", chatFlagInfo);
                            if (flag != null && flag.equals(ForwardAcitity.ACTIVITY_ACTION) && chatMsg != null)
                                startActivityForResult(intent, 2);
                            else {
                                startActivityForIntent(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });

        // Long press on a removable leaf offers removal from its packet; a leaf with listremove
        // false only shows a toast, and any other row offers packet management.
        mAdapter.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {

            @Override
            public void onLongClick(Node node, int position, View view) {
                if (node.isLeaf() && node.getIcon() == -1) {// Cell Touch handling
                    if (!node.isListremove()) {
                        ToastManager.toast(GroupAllActivity.this.ct, "系统分组，不能移除", 1000);
                    } else {
                        showPopupWindow(view, "移出分组", node);
                    }

                } else {
                    // The label text doubles as the action key checked in showPopupWindow's click
                    // handler, so both strings must stay identical.
                    showPopupWindow(view, "分组管理", node);
                }
            }

        });
    }

    // 分组管理弹框
    private void showPopupWindow(final View view, final String text_Prompt, final Node node) {
        // Shows a one-label popup centered horizontally on the screen and just above the pressed
        // row; tapping the label runs the action named by text_Prompt and then dismisses the
        // popup.
        View contentView = LayoutInflater.from(ct).inflate(R.layout.gaa_split_group_dialog, null);
        final TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_gaa_split_group_dialog);
        tvPrompt.setText(text_Prompt);

        // Measuring with UNSPECIFIED specs gives the label's natural size before it is attached,
        // which the position below needs.
        tvPrompt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 得到tvPrompt的高度和宽度
        final int heightActual = tvPrompt.getMeasuredHeight();
        final int widthActual = tvPrompt.getMeasuredWidth();

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x centers the popup: a screen width of 1080 and a label width of 200 give 440. y puts
        // its bottom 10dp above the row: a row top of 600, 10dp as 30 px and a height of 90 give
        // 480.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (ZYXApplication.screenWidth - widthActual) / 2,
                location[1] - CommonUtils.dip2px(ct, 10.0F) - heightActual);
        popupWindow.update();

        tvPrompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (text_Prompt.equals("分组管理")) {
                    startActivity(PacketManagementActivity.class);
                } else if (text_Prompt.equals("移出分组")) {
                    int packetId = node.getPacketId();
                    // Rows without a positive packet id send nothing, though the popup is still
                    // dismissed.
                    if (packetId > 0) {
                        mUtil = new TransferDataUtil();
                        mUtil.setFlag("move_out_group");
                        mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/premoveGroup");

                        // For a multi-person table row this is the tableid, for a group row the
                        // groupid, as set in parseJsonGroupList.
                        mUtil.setGroupId(node.getUserId());
                        mUtil.setPacketId(packetId);

                        getGroupLists(mUtil);
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ct.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reloads the tree from the server when a broadcast with this screen's action carries
     * is_refresh true; any other broadcast is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean booleanExtra = intent.getBooleanExtra("is_refresh", false);
                if (booleanExtra) {
                    resetLoadGroupListDatas();
                }
            }
        }
    };

}
