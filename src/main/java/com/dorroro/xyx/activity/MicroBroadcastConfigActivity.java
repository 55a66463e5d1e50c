/*
 * Manages the hosts (主持) and guests (嘉宾) of one micro live: it fetches the members, shows them as
 * titled sections in a list, adds members from a contact picker and removes them after a
 * confirmation. The "micro_info" extra supplies the live's name, mlId and whoId, and initData
 * fetches the sections. Each successful server call changes mDatas and then rebuilds the adapter.
 * Every section's member list ends with the shared friendInfoAdd entry (id -1), which the item
 * callbacks treat as an add button rather than a person. memberTypeMaps ties a section index to
 * the JSON key (ToastMaster or Guest) sent in the add and delete requests. The position field
 * carries the tapped section across the picker round trip.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterMicroBroadcastConfigList;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBacksdState;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微直播任命操作
 *
 */
public class MicroBroadcastConfigActivity extends BaseActivity implements MyAdapterMicroBroadcastConfigList.OnItemMicroBroadcastConfigListGrid<FriendInfo> {
    /**
     * Action set on the intent that opens GroupAddMemberAcitity to pick members.
     */
    public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.MicroBroadcastConfigActivity";

    /**
     * One Bean per section, in the order the reply is parsed; its index is the key in
     * memberTypeMaps and the position passed to the item callbacks.
     */
    private List<Bean> mDatas;
    private MyAdapterMicroBroadcastConfigList myAdapter;

    private ChatFlagInfo chatFlagInfo;
    private ListView myListView;
    /**
     * Filled from chatFlagInfo in initData; a micro_id of 0 means no fetch is made.
     */
    private int micro_id, whoCreateId;

    public int mysize = 3;

    private HashMap<Integer, String> memberTypeMaps = new HashMap<>();// 列表位置对应的成员类型,用于添加和删除成员

    @Override
    protected void initView() {
        setContentView(R.layout.micro_broadcast_config_activity);
        // Holds the micro live info; initTitle reads its name and initData its ids.
        chatFlagInfo = (ChatFlagInfo) getIntent().getSerializableExtra("micro_info");
        initTitleBar();
        myListView = (ListView) findViewById(R.id.lv_mbcb_list);
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText(chatFlagInfo.getMicroLiveInfo().getName());
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initData() {
        // Replaces the field's initial object with an entry whose id is -1, which is how
        // onItemGrid and onItemGridLong recognise the add tile.
        friendInfoAdd = new FriendInfo();
        friendInfoAdd.setId(-1);
        // Shows an empty list until the fetch returns.
        resetAdapterList();

        if (null != chatFlagInfo) {
            whoCreateId = chatFlagInfo.getMicroLiveInfo().getWhoId();
            micro_id = chatFlagInfo.getMicroLiveInfo().getMlId();
        }
        if (0 != micro_id) getMicroConfigData();
    }

    /**
     * 更新界面
     */
    private void resetAdapterList() {
        // mDatas is created once and kept; each call builds a fresh adapter over that same list.
        if (null == mDatas) mDatas = new ArrayList<>();
        myAdapter = new MyAdapterMicroBroadcastConfigList(ct, mDatas,
                R.layout.item_micro_broadcast_config_list);
        myAdapter.setOnItemMicroBroadcastConfigListGrid(this);
        myListView.setAdapter(myAdapter);
    }

    /**
     * 获取微直播配置信息
     */
    private void getMicroConfigData() {
        // For mlid 12 and whoId 34, the body is {"ToastMaster":[],"Guest":[],"mlid":12,"id":34}.
        loadData(FactoryBean.getSendJsonData("获取策成员列表", "{\"ToastMaster\":[],\"Guest\":[],\"mlid\":" + micro_id
                        + ",\"id\":" + whoCreateId + "}"),
                ConstantAdresses.GET_MICRO_LIVE_CONFIG_INFO, new MyCustomCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Each array present in the reply becomes one section holding its
                            // members followed by the add entry; a missing key yields no section.
                            if (jsonObject.has("ToastMaster")) {
                                JSONArray toastMaster = jsonObject.getJSONArray("ToastMaster");
                                Bean bean = new Bean();
                                bean.setTitle("主持");
                                List<FriendInfo> mItem = new ArrayList<>();
                                for (int i = 0; i < toastMaster.length(); i++) {
                                    JSONObject jsonToastMaster = toastMaster.getJSONObject(i);
                                    FriendInfo mFriendInfo = new FriendInfo();
                                    mFriendInfo.setFriendName(jsonToastMaster.getString("nickname"));
                                    mFriendInfo.setUserId(jsonToastMaster.getString("userid"));
                                    mFriendInfo.setId(jsonToastMaster.getInt("id"));
                                    mFriendInfo.setImageUrl(jsonToastMaster.getString("avatar_small"));
                                    mItem.add(mFriendInfo);
                                }
                                mItem.add(friendInfoAdd);
                                bean.setFriendInfoS(mItem);
                                // The index is recorded before the add, so it equals the new
                                // section's index. With both keys present, ToastMaster is 0 and
                                // Guest is 1; with only Guest, Guest is 0.
                                memberTypeMaps.put(mDatas.size(), "ToastMaster");
                                mDatas.add(bean);
                            }
                            if (jsonObject.has("Guest")) {
                                JSONArray Guest = jsonObject.getJSONArray("Guest");
                                Bean bean = new Bean();
                                bean.setTitle("嘉宾");
                                List<FriendInfo> mItem = new ArrayList<>();
                                for (int i = 0; i < Guest.length(); i++) {
                                    JSONObject jsonToastMaster = Guest.getJSONObject(i);
                                    FriendInfo mFriendInfo = new FriendInfo();
                                    mFriendInfo.setFriendName(jsonToastMaster.getString("nickname"));
                                    mFriendInfo.setUserId(jsonToastMaster.getString("userid"));
                                    mFriendInfo.setId(jsonToastMaster.getInt("id"));
                                    mFriendInfo.setImageUrl(jsonToastMaster.getString("avatar_small"));
                                    mItem.add(mFriendInfo);
                                }
                                mItem.add(friendInfoAdd);
                                bean.setFriendInfoS(mItem);
                                memberTypeMaps.put(mDatas.size(), "Guest");
                                mDatas.add(bean);
                            }
                            // A JSONException, such as a member without nickname, jumps past this
                            // rebuild and is only printed.
                            resetAdapterList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Section index of the last tapped item, read back in onActivityResult to decide which section
     * gets the picked contacts.
     */
    private int position;

    @Override
    public void onItemGrid(FriendInfo item, int position) {
        this.position = position;
        // The add entry opens the picker with the section's current members as JSON under request
        // code 0; any other entry opens that user's profile.
        if (item.getId() == -1) {
            Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
            intent.setAction(ACTIVITY_ACTION);
            intent.putExtra("json_data", GsonTools.createGsonString(mDatas.get(position)
                    .getFriendInfos()));
            startNewActivityForResult(intent, 0);
        } else {
            /** 查看用户简单信息 */
            Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
            intent.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
            intent.putExtra("user_id", item.getUserId());
            startActivityForIntent(intent);
        }
    }

    @Override
    public void onItemGridLong(final FriendInfo friendInfo, Bean bean, final int position) {
        // The add entry cannot be deleted. For any other member the dialog asks 确定删除*name*title.
        if (friendInfo.getId() != -1) {
            UIHelper.PopAlertView(this, "温馨提示", String.format("确定删除*%s*%s",
                    friendInfo.getFriendName(), bean.getTitle()), "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMembers(friendInfo, position);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0:// 从联系人添加成员返回的数据
                if (null != data) {
                    String jsonString = data.getStringExtra("json_data");
                    if (null != jsonString) {
                        try {
                            // Uses the saved position, not a value from the result; parse errors
                            // are caught and printed.
                            addMembers(GsonTools.resetGsonToGroupFriendInfosList(jsonString,
                                    FriendInfo.class), position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 增加成员
     */
    private void addMembers(List<FriendInfo> members, final int positionInner) {

        // The filter uses List.contains, so it relies on FriendInfo's equals; members already in
        // the section are neither sent nor appended.
        final List<FriendInfo> tmpFriendInfos = mDatas.get(positionInner).getFriendInfos();

        List<String> userIds = new ArrayList<>();
        final List<FriendInfo> newMembers = new ArrayList<>();
        for (FriendInfo element : members) {
            if (!tmpFriendInfos.contains(element)) {
                userIds.add(element.getUserId());
                newMembers.add(element);
            }
        }

        // For the Guest section, new ids u1 and u2, and mlid 12, the body is {"Guest":
        // ["u1","u2"],"mlid": 12}.
        loadData(FactoryBean.getSendJsonData("添加成员", "{\"" + memberTypeMaps.get(positionInner)
                        + "\": " + GsonTools.createGsonString(userIds) + ",\"mlid\": "
                        + micro_id + "}"),
                ConstantAdresses.GET_MICRO_LIVE_CONFIG_ADD_MEMBER, new MyCustomCallBacksdState() {
                    @Override
                    public void onSuccess(String result, int errorCode) {
                        // A nonzero errorCode leaves the local list untouched.
                        if (0 != errorCode) {
                            ToastManager.toast(ct, "添加失败,请稍后重试", 0);
                            return;
                        }
                        // Removing and then re-adding the add entry keeps it last after the new
                        // members are appended.
                        mDatas.get(positionInner).getFriendInfos().remove(friendInfoAdd);
                        mDatas.get(positionInner).getFriendInfos().addAll(newMembers);
                        mDatas.get(positionInner).getFriendInfos().add(friendInfoAdd);
                        resetAdapterList();
                    }
                });
    }

    /**
     * The same instance ends every section's list; initData replaces it with one whose id is -1.
     */
    private FriendInfo friendInfoAdd = new FriendInfo();

    /**
     * 删除成员
     *
     */
    private void deleteMembers(final FriendInfo tmpFriendInfo, final int positionInner) {
        List<String> userIds = new ArrayList<>();
        userIds.add(tmpFriendInfo.getUserId());

        // Same body shape as in addMembers but with one id, for example {"ToastMaster":
        // ["u1"],"mlid": 12}.
        loadData(FactoryBean.getSendJsonData("删除成员", "{\"" + memberTypeMaps.get(positionInner)
                        + "\": " + GsonTools.createGsonString(userIds) + ",\"mlid\": "
                        + micro_id + "}"),
                ConstantAdresses.GET_MICRO_LIVE_CONFIG_DELETE_MEMBER, new MyCustomCallBacksdState() {
                    @Override
                    public void onSuccess(String result, int errorCode) {
                        if (0 != errorCode) {
                            ToastManager.toast(ct, "删除失败,请稍后重试", 0);
                            return;
                        }
                        // Runs only after errorCode 0; the removal is by object, so it matches
                        // through FriendInfo's equals.
                        mDatas.get(positionInner).getFriendInfos().remove(tmpFriendInfo);
                        resetAdapterList();
                    }
                });
    }
}
