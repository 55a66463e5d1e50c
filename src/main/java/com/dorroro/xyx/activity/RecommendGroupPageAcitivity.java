/*
 * Shows a group's home page and lets the user apply to join it or, when already a member, open its
 * group chat. initData picks a path from the launching Intent's action. From the
 * personal-information screen it takes a serialized GroupPageMsgHead, shows its name and avatar at
 * once, then posts a "get" request whose reply refreshUI renders as labels, verify level, number,
 * members and button state. From the QR-scan flag it reads only a group id, and getGroupInfo loads
 * the group into currentUserInfo and tags the button "sendMessage" for members. processClick
 * branches on the same flag, groupId and currentUserInfo, so the QR icon does nothing until
 * getGroupInfo has filled currentUserInfo.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.HorizontalListViewAdapter;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupPageMemberList;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupPageMsg;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.GroupPageMsgUsers;
import com.dorroro.xyx.bean.service.GroupPageMsgUsersList;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐群页面
 */
public class RecommendGroupPageAcitivity extends BaseActivity {
    /**
     * The launching Intent's action, compared in processClick against the same two strings as in
     * initData to decide what the apply button does; it stays null when the Intent has no action.
     */
    private String flag;
    private HorizontalListView hlvLabels;//群标签水平ListView
    private ImageView ivGrouphead;//群头像
    private TextView tvGroupName;//群名称
    private TextView tvAuthenticationLevelTitle;//群认证等级
    private TextView tvGroupAccout;//群账号
    private TextView tvGroupIntroduction;//群简介
    private TextView tvGroupMemberCount;//群成员数量
    private MyRoleCreateListView lvGroupMembers;//群成员ListView
    private Button btnApply;//申请

    private MyAdapterGroupPageMemberList mMyAdapterNewsList;
    /**
     * Header passed in by the personal-information path, while head below holds the header from
     * the latest server reply rendered by refreshUI.
     */
    private GroupPageMsgHead mGroupInfo;
    private GroupPageMsgHead head;
    /**
     * Zero means no usable id: initData, the apply button and both request methods are skipped
     * while it is 0.
     */
    private int groupId;
    /**
     * Built by getGroupInfo, which reuses the user fields for group data: id holds the group id,
     * userName the group name, userHead the avatar URL and signature the introduction. It stays
     * null on the personal-information path.
     */
    private CurrentUserInfo currentUserInfo = null;

    @Override
    protected void initView() {
        setContentView(R.layout.recommend_group_page_activity);
        initUI();
        initTitleBar();
    }

    private void initUI() {
        hlvLabels = (HorizontalListView) findViewById(R.id.hlv_rgpa_labels);
        ivGrouphead = (ImageView) findViewById(R.id.iv_rgpa_group_head);
        tvGroupName = (TextView) findViewById(R.id.tv_rgpa_group_name);
        tvAuthenticationLevelTitle = (TextView) findViewById(R.id.tv_rgrouppage_authenticationlevel_title);
        tvGroupAccout = (TextView) findViewById(R.id.tv_rgpa_group_accout);
        tvGroupIntroduction = (TextView) findViewById(R.id.tv_rgpa_introduction_content);
        tvGroupMemberCount = (TextView) findViewById(R.id.tv_rgpa_groupmember_count);
        lvGroupMembers = (MyRoleCreateListView) findViewById(R.id.lv_rgpa_lists);

        //事件监听
        findViewById(R.id.iv_rgpa_qr_code).setOnClickListener(this);
        btnApply = (Button) findViewById(R.id.btn_rgpa_apply_group);
        btnApply.setOnClickListener(this);
    }

    /**
     * Fills only the name and avatar from the passed header; empty values leave the layout's
     * defaults, and the rest of the page waits for refreshUI.
     */
    private void initGroupInfo(GroupPageMsgHead mGroupInfo) {
        String name = mGroupInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            tvGroupName.setText(name);
        }

        //头像
        String headUrl = mGroupInfo.getAvatarurl();
        if (!TextUtils.isEmpty(headUrl)) {
            CommonUtils.imageLoadPicture(ct, ivGrouphead, headUrl, R.drawable.default_head);
        }
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText("群主页");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();
            if (!TextUtils.isEmpty(flag)) {
                // Only this path reveals the member section, since only the "get" reply carries a
                // member list.
                if (flag.equals("com.dorroro.xyx.activity.PersonalInformationExhibitionActivity")) {
                    findViewById(R.id.ll_rgpa_group_member).setVisibility(View.VISIBLE);
                    mGroupInfo = (GroupPageMsgHead) intent.getSerializableExtra("user_info");
                    if (mGroupInfo != null) {
                        initGroupInfo(mGroupInfo);
                        groupId = mGroupInfo.getGroupid();
                        if (groupId != 0) {
                            getRecommendGroupPageInfo("get", groupId);
                        }
                    }
                } else if (flag.equals(QRCodeScanResultUtil.ACTIVITY_FLAG)) {
                    // A missing "group_id" extra defaults to 0, which skips the load and leaves
                    // the page unfilled.
                    groupId = intent.getIntExtra("group_id", 0);
                    if (groupId != 0) {
                        if (groupId != 0) {
                            getGroupInfo(groupId);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rgpa_apply_group:
                if (flag != null) {
                    if (flag.equals("com.dorroro.xyx.activity.PersonalInformationExhibitionActivity")) {
                        if (groupId != 0) {
                            getRecommendGroupPageInfo("apply", groupId);
                        } else {
                            ToastManager.toast(ct, R.string.data_exception, 1000);
                        }
                    } else if (flag.equals(QRCodeScanResultUtil.ACTIVITY_FLAG)) {
                        if (groupId != 0) {
                            // The "sendMessage" tag is set only by getGroupInfo when the server
                            // reports isMember true; a member is sent to GroupChatActivity instead
                            // of applying again, and finish() drops this page from the back stack.
                            if (btnApply.getTag() != null && btnApply.getTag().equals("sendMessage")) {
                                if (currentUserInfo != null) {
                                    GroupInfo groupInfo = new GroupInfo();
                                    groupInfo.setAvatarUrl(currentUserInfo.getUserHead());
                                    // currentUserInfo's id is the group id here, so the chat opens
                                    // on the group shown.
                                    groupInfo.setGroupId(currentUserInfo.getId());
                                    groupInfo.setName(currentUserInfo.getUserName());

                                    ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.GROUP_CHAT, groupInfo);
                                    Intent intent = new Intent(ct, GroupChatActivity.class);
                                    intent.putExtra("ChatFlagInfo", chatFlagInfo);
                                    startActivityForIntent(intent);
                                    finish();
                                }
                            } else {
                                getRecommendGroupPageInfo("apply", groupId);
                            }
                        }
                    }
                }
                break;
            // Opens MyQRCodeActivity with flag 2, the group id and the group data; before
            // getGroupInfo succeeds currentUserInfo is null and the tap is ignored.
            case R.id.iv_rgpa_qr_code:
                if (currentUserInfo != null) {
                    Intent intent = new Intent(ct, MyQRCodeActivity.class);
                    QrcodeInfo mQrcodeInfo = new QrcodeInfo();
                    mQrcodeInfo.setFlag(2);
                    mQrcodeInfo.setGroupId(groupId);
                    mQrcodeInfo.setCurrentUserInfo(currentUserInfo);
                    intent.putExtra("qrcode_info", mQrcodeInfo);
                    startActivityForIntent(intent);
                }
                break;
        }
    }

    /**
     * 获取群信息
     */
    private void getGroupInfo(final int groupId) {
        // The message body is built by concatenation, e.g. groupId 1024 gives {"groupid": 1024};
        // the reply is read as raw JSON rather than through beans.
        String json = FactoryBean.getSendJsonData("获取群信息", "{\"groupid\": " + groupId + "}");
        loadData(json, com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/main", new MyCustomCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The button is shown only when the reply carries isMember; when it is false
                    // the button keeps its layout text and no tag, so a click falls through to the
                    // "apply" request.
                    if (object.has("isMember")) {
                        btnApply.setVisibility(View.VISIBLE);
                        boolean isMember = object.getBoolean("isMember");
                        if (isMember) {
                            btnApply.setText("发送消息");
                            btnApply.setTag("sendMessage");
                        }
                    }

                    if (object.has("head")) {
                        // about, groupid, avatarurl and name are read with getString, so a missing
                        // key throws into the catch after currentUserInfo has already been
                        // replaced with the partly filled object.
                        JSONObject head = object.getJSONObject("head");
                        currentUserInfo = new CurrentUserInfo();
                        currentUserInfo.setSignature(head.getString("about"));
                        currentUserInfo.setId(head.getInt("groupid"));
                        currentUserInfo.setUserHead(head.getString("avatarurl"));
                        currentUserInfo.setUserName(head.getString("name"));

                        tvGroupIntroduction.setText(currentUserInfo.getSignature());
                        tvGroupName.setText(currentUserInfo.getUserName());
                        CommonUtils.imageLoadPicture(ct, ivGrouphead, currentUserInfo.getUserHead(), R.drawable.default_head);

                        // optString returns an empty string for a missing key, so verify and num
                        // are optional and simply leave their views untouched.
                        String verify = head.optString("verify");//如果返回为空
                        if (!TextUtils.isEmpty(verify)) {
                            tvAuthenticationLevelTitle.setText(verify + " 认证");
                        }

                        String num = head.optString("num");
                        if (!TextUtils.isEmpty(num)) {
                            tvGroupAccout.setVisibility(View.VISIBLE);
                            tvGroupAccout.setText(num);
                        }
                    }
                } catch (Exception e) {
                    ToastManager.toast(ct, R.string.data_exception, 1000);
                }
            }
        });
    }

    /**
     * 获取群推荐页信息
     *
     * @param flag    资料请求标识{get：获取，apply：申请}
     * @param groupId 群id
     */
    private void getRecommendGroupPageInfo(final String flag, int groupId) {
        // The request is an AddFriendsJson envelope whose data has head "群主页" and a GroupId
        // message; Gson turns it into one string sent as the single "param" form field.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();//发送对象
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData.setHead(new Head("群主页"));

        //根据请求标识决定请求参数
        String url = "";
        // "get" calls applydisplay with only the group id; "apply" calls join with
        // GroupId(groupId, 0, "群推荐"); any other flag leaves url empty and the method returns
        // without sending.
        if (flag.equals("get")) {
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/main/applydisplay";//接口地址
            releaseNewThingsJsonData.setMsg(new GroupId(groupId));
        } else if (flag.equals("apply")) {
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/join";//接口地址
            releaseNewThingsJsonData.setMsg(new GroupId(groupId, 0, "群推荐"));
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        addFriendsJson.setData(releaseNewThingsJsonData);
        String property = GsonTools.createGsonString(addFriendsJson);
        final Map<String, Object> params = new HashMap<>();
        params.put("param", property);

        // When this returns 0 the request is skipped with no message shown here.
        int result = CommonUtils.isNetworkAvailable(ct);
        if (result != 0) {
            Xutil.Post(url, params, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // A nonzero code is a failure, toasted only for "apply" so a failed "get"
                        // is silent. On code 0 both flags render the reply, so a successful apply
                        // also refreshes the button state.
                        if (addFriendsJson.getCode() != 0) {//非正确的状态码
                            if (flag.equals("apply")) {
                                ToastManager.toast(ct, "申请失败", 1000);
                            }
                        } else {//正确的状态码
                            if (flag.equals("apply")) {
                                ToastManager.toast(ct, "申请成功", 1000);
                            }
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                // The message arrives as a generic object and is converted to
                                // GroupPageMsg here; any conversion or rendering error shows the
                                // data-exception toast.
                                GroupPageMsg mGroupPageMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), GroupPageMsg.class);
                                if (mGroupPageMsg != null) {
                                    refreshUI(mGroupPageMsg);
                                }
                            } catch (Exception e) {
                                ToastManager.toast(ct, R.string.data_exception, 1000);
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
     * 刷新UI
     */
    private void refreshUI(GroupPageMsg mGroupPageMsg) {
        // The apply button is shown on every successful reply; each other section changes only
        // when its data is present, so missing fields keep what was shown before.
        btnApply.setVisibility(View.VISIBLE);
        String about = mGroupPageMsg.getHead() != null ? mGroupPageMsg.getHead().getAbout() : null;
        if (!TextUtils.isEmpty(about)) {
            tvGroupIntroduction.setText(about);
        }

        head = mGroupPageMsg.getHead();
        if (head != null) {
            List<String> lables = head.getLables();
            if (lables != null) {
                hlvLabels.setAdapter(new HorizontalListViewAdapter(ct, lables));
            }

            String verify = head.getVerify();
            if (!TextUtils.isEmpty(verify)) {
                tvAuthenticationLevelTitle.setText(verify + " 认证");
            }

            String num = head.getNum();
            if (!TextUtils.isEmpty(num)) {
                tvGroupAccout.setVisibility(View.VISIBLE);
                tvGroupAccout.setText(num);
            }
        }

        GroupPageMsgUsers users = mGroupPageMsg.getUsers();
        if (users != null) {
            int count = users.getCount();
            // The displayed count comes from the server's count field, not from the size of the
            // member list below.
            tvGroupMemberCount.setText(String.valueOf(count));
            List<GroupPageMsgUsersList> list = users.getList();
            if (list != null) {
                // A new adapter is built on each refresh, replacing the previous member list
                // rather than appending to it.
                mMyAdapterNewsList = new MyAdapterGroupPageMemberList(ct, list, R.layout.item_gpa_group_member);
                lvGroupMembers.setAdapter(mMyAdapterNewsList);
            }
        }


        GroupPageMsg.GroupPageMsgButton button = mGroupPageMsg.getButton();
        if (button != null) {
            btnApply.setVisibility(View.VISIBLE);
            // isApply true means a request is already pending: the button turns grey and stops
            // taking clicks, and nothing in this class makes it clickable again.
            boolean apply = button.isApply();
            if (apply) {
                ToastManager.toast(ct, "已申请", 1000);
                btnApply.setBackgroundColor(Color.parseColor("#747474"));
                btnApply.setClickable(false);
            }

            // Server-supplied text overrides the button label, including the "发送消息" label set by
            // getGroupInfo.
            String showtext = button.getShowtext();
            if (!TextUtils.isEmpty(showtext)) {
                btnApply.setText(showtext);
            }
        }
    }

}
