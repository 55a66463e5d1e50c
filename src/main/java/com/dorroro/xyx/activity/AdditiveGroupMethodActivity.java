/*
 * Reuses one list screen for three choices, picked by the launching Intent's action: which
 * groupings a group belongs to, who a group notice is sent to, and how people join a group.
 * initData reads the action into flag and reads the group id. It sets the title and the right-hand
 * confirm button, then calls getGroupGroupingLists, which posts the group id to an endpoint chosen
 * by flag. That method passes a code-0 reply to the matching parser. Each parser keeps its rows in
 * one field (packetlists, sendRangelists or joinmethod), binds an adapter and adds click toggling.
 * processClick reads that field for the current flag and either returns the choice through
 * setResult or first posts it to the server, while any other non-empty action only shows three
 * static rows with no confirm button.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterEditNoticeSendRange;
import com.dorroro.xyx.adapter.listview.MyAdapterJoinGroupMethod;
import com.dorroro.xyx.adapter.listview.MyAdapterMoveGroupToGrouping;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.GroupingAddGroupMsg;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.JoinGroupMethodMsg;
import com.dorroro.xyx.bean.service.JoinGroupMethodMsgEntry;
import com.dorroro.xyx.bean.service.NoticeEditSendRangeMsg;
import com.dorroro.xyx.bean.service.Packetlist;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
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
 * 添加选项页面
 */

@SuppressLint("InflateParams")
public class AdditiveGroupMethodActivity extends BaseActivity {


    /**
     * Read only for its length in the fallback branch of initData, where it fixes how many static
     * rows are built.
     */
    private String[] options = new String[]{"单选", "多选, 对多2项", "多选, 无限制"};
    /**
     * Labels for the fallback rows, indexed by the same loop, so it needs at least as many entries
     * as options.
     */
    private String[] option02 = new String[]{"300s", "400s", "500s"};

    /**
     * Grouping rows of the group-page mode, filled by parseJsonGroupingInfo; each row's
     * originalValue holds its server selection so getModifyGroupingLists can tell whether anything
     * changed.
     */
    private List<Packetlist> packetlists;
    /**
     * Send-range rows of the notice mode, a fresh list built from the parsed reply and then
     * toggled in place by row clicks and by the select-all header button.
     */
    private List<GroupId> sendRangelists;
    /**
     * Join-method entries of the join-method mode; the row click clears every entry before
     * selecting one, so at most one is selected.
     */
    private List<JoinGroupMethodMsgEntry> joinmethod;

    /**
     * Earlier send range handed over by the notice editor as JSON; fetched rows are matched
     * against it with contains, so matching depends on GroupId's equals.
     */
    private List<GroupId> sendRangeOldDatas;
    private ListView myListView;
    /**
     * Holds whichever adapter the active parser created; click handlers and the select-all button
     * refresh through it, and it stays null until a list has loaded.
     */
    private CommonAdapter myAdapter;
    /**
     * Action of the launching Intent; every branch in initData, processClick and the fetch
     * callback is chosen by comparing it with an activity class name.
     */
    private String flag;
    /**
     * Zero means no group was passed, and no fetch is made then.
     */
    private int groupId;

    @Override
    protected void initView() {
        setContentView(R.layout.additive_group_method_activity);
        myListView = (ListView) findViewById(R.id.lv_agma_list);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText("选项页面");
        ivTitleMainBack.setOnClickListener(this);

    }

    /**
     * Select-all state of the notice mode: seeded from the is_all extra, flipped by the header
     * button, and forced to false on confirm when not every row is checked.
     */
    private boolean isAll;

    @Override
    protected void initData() {
        // 1. 判断跳转到当前页面的源
        Intent intent = getIntent();
        if (intent != null) {
            // A null or empty action skips every branch and leaves the screen with an empty list.
            flag = intent.getAction();
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
                    // A missing head object or a group id of 0 leaves the list empty and the
                    // confirm button hidden.
                    GroupPageMsgHead pageMsgHead = (GroupPageMsgHead) intent.getSerializableExtra("user_info");
                    if (pageMsgHead != null) {
                        groupId = pageMsgHead.getGroupid();
                        if (groupId != 0) {
                            tvTitleRight.setVisibility(View.VISIBLE);
                            tvTitleRight.setOnClickListener(this);
                            tvTitleRight.setText(R.string.sure);
                            tvTitleName.setText("移至分组");
                            getGroupGroupingLists(groupId);
                        }
                    }
                } else if (flag.equals("com.dorroro.xyx.activity.NoticeEditActivity")) {
                    // 群公告页面跳转过来
                    groupId = intent.getIntExtra("group_id", 0);
                    // Null on the first visit, in which case no fetched row starts checked.
                    String sendOldData = intent.getStringExtra("result_data");
                    isAll = intent.getBooleanExtra("is_all", false);
                    if (sendOldData != null) {
                        sendRangeOldDatas = GsonTools.changeGsonToGroupIdList(sendOldData, GroupId.class);
                    }
                    tvTitleRight.setVisibility(View.VISIBLE);
                    tvTitleRight.setOnClickListener(this);
                    tvTitleRight.setText(R.string.sure);
                    tvTitleName.setText(R.string.send_range);
                    if (groupId != 0) {
                        // The header with the select-all button is added before the parser later
                        // calls setAdapter, which older Android releases require for header views.
                        header_view = LayoutInflater.from(ct).inflate(R.layout.header_notice_send_range, null);
                        Button btn_all = (Button) header_view.findViewById(R.id.btn_hnsr_all);
                        myListView.addHeaderView(header_view);
                        getGroupGroupingLists(groupId);
                        // Draws the button from the incoming is_all value so it matches the
                        // earlier choice.
                        resetButtonView(btn_all);
                        btn_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Button btn = (Button) v;
                                // Every row is set to the new state rather than each being
                                // flipped, so with isAll false one press checks all rows even if
                                // some were checked already.
                                isAll = !isAll;
                                // 列表可能尚未加载
                                if (sendRangelists != null) {
                                    for (GroupId mGroupId : sendRangelists) {
                                        mGroupId.setChecked(isAll);
                                    }
                                }
                                resetButtonView(btn);
                                // The adapter is still null if the fetch has not succeeded yet.
                                if (myAdapter != null) {
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
                    // 群框架,群设置,加群方式页面跳转而来
                    groupId = intent.getIntExtra("group_id", 0);
                    if (groupId != 0) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                        tvTitleRight.setOnClickListener(this);
                        tvTitleRight.setText(R.string.sure);
                        tvTitleName.setText(R.string.join_method);
                        getGroupGroupingLists(groupId);
                    }
                } else {
                    // A local list, not the packetlists field, and this branch shows no confirm
                    // button, so processClick never reads these rows.
                    List<Packetlist> packetlists = new ArrayList<>();
                    for (int i = 0; i < options.length; i++) {
                        // Row i gets id 0, label option02[i] and all three flags false.
                        Packetlist mPacketlist = new Packetlist(0, option02[i], false, false, false);
                        packetlists.add(mPacketlist);
                    }
                    myListView.setAdapter(new MyAdapterMoveGroupToGrouping(ct, packetlists, R.layout.item_agma_other));
                }
            }
        }
    }

    /**
     * 根据当前状态重设全选按钮View
     *
     * @param btn view
     */
    private void resetButtonView(Button btn) {
        if (isAll) {
            btn.setText(R.string.cancel);
            btn.setTextColor(Color.WHITE);
            btn.setBackgroundResource(R.drawable.cancel_bg);
        } else {
            btn.setText(R.string.select_all);
            btn.setTextColor(Color.parseColor("#00aff0"));
            btn.setBackgroundResource(R.drawable.radius_look_all);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                if (flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
                    // 调用修改分组
                    if (packetlists == null || packetlists.size() == 0 || groupId == 0) {
                        finish();
                    } else {
                        getModifyGroupingLists(groupId);
                    }
                } else if (flag.equals("com.dorroro.xyx.activity.NoticeEditActivity")) {
                    if (sendRangelists == null || sendRangelists.size() == 0) {
                        ToastManager.toast(ct, "请选择发送范围", 1000);
                    } else {
                        // Only checked rows are returned; for example, 5 rows with 2 checked send
                        // those 2 with is_all false.
                        List<GroupId> tempDatas = new ArrayList<>();
                        for (GroupId mgGroupId : sendRangelists) {
                            if (mgGroupId.isChecked()) {
                                tempDatas.add(mgGroupId);
                            }
                        }
                        if (tempDatas.size() == 0) {
                            ToastManager.toast(ct, "请选择发送范围", 1000);
                        } else {
                            Intent intent = new Intent(ct, AdditiveGroupMethodActivity.class);
                            intent.putExtra("result_data", GsonTools.createGsonString(tempDatas));
                            // Keeps is_all accurate when rows were unchecked one by one after
                            // pressing select all.
                            if (tempDatas.size() != sendRangelists.size()) {
                                isAll = false;
                            }
                            intent.putExtra("is_all", isAll);
                            // Result code 1 carries the send range JSON and the is_all flag back
                            // to the caller.
                            setResult(1, intent);
                            finishCurrentActivity(this);
                        }
                    }
                } else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
                    if (groupId != 0) {
                        // 修改加群方式
                        if (joinmethod != null && joinmethod.size() > 0) {
                            modifyJoinGroupMethodLists(groupId);
                        }
                    }
                }
                break;
        }
    }


    /**
     * 修改加群方式
     *
     * @param groupId 当前群索引
     */
    private void modifyJoinGroupMethodLists(int groupId) {
        // Posts the group id and the name of the selected join method, then on a code-0 reply
        // returns that name to the caller.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData.setHead(new Head("获取加入方式"));
        GroupId item = new GroupId();
        item.setGroupid(groupId);
        // The single-select row click keeps at most one entry selected, so the loop stops at the
        // first selected entry it finds.
        for (JoinGroupMethodMsgEntry element : joinmethod) {
            if (element.isSelect()) {
                item.setJoinmethod(element.getName());
                break;
            }
        }
        // Copied into a final local so the callback can return it after the request completes.
        final String joinMethod = item.getJoinmethod();
        releaseNewThingsJsonData.setMsg(item);
        addFriendsJson.setData(releaseNewThingsJsonData);
        String gsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<>();
        map.put("param", gsonStr);
        // Without network no request is sent, and the screen stays open with no message.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            // 有网络执行相对应操作
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gjoinmethod/setJoinMethod", map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            // 请求成功,把选中的加群方式返回给上一页面
                            Intent intent = new Intent(ct, AdditiveGroupMethodActivity.class);
                            intent.putExtra("text_content", joinMethod);
                            // Result code 2 marks the join-method reply, distinct from code 1 used
                            // by the other two modes.
                            setResult(2, intent);
                            finishCurrentActivity(AdditiveGroupMethodActivity.this); // 关闭当前页面
                        } else {
                            ToastManager.toast(ct, "修改失败", 1000);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On a request error the screen closes without setting a result.
                    finish();
                }
            });
        }
    }

    /**
     * 修改分组:直接修改所有适合字段
     *
     * @param groupId 当前群索引
     */
    private void getModifyGroupingLists(int groupId) {
        // Builds the request list and a short summary text in one pass, and sends them only if
        // some selection changed.
        String tempStr = "";
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData.setHead(new Head("展示用户群列表"));
        GroupingAddGroupMsg groupingAddGroupMsg = new GroupingAddGroupMsg();
        groupingAddGroupMsg.setGroupid(groupId);
        List<Packetlist> packetlistsTemp = new ArrayList<>();
        int i = 0;
        boolean isHaveUpdate = false;
        for (Packetlist mPacketlist : packetlists) {
            // Any row whose selection differs from its server value marks an update, read-only
            // rows included; only selected rows that are not read-only are sent.
            if (mPacketlist.isSelect() != mPacketlist.isOriginalValue()) {
                // 只要发现选中状态,和原来值有一个不一致,那么就需要发送修改请求数据
                isHaveUpdate = true;
            }
            if (mPacketlist.isSelect() && !mPacketlist.isReadonly()) {
                // 只有非只读状态的分组才能被选中
                Packetlist packetlist = new Packetlist(mPacketlist.getPacketid(), mPacketlist.getPacketname());
                // The summary holds at most two names and then an ellipsis; for selected A, B, C,
                // D it becomes "A,B...", and a single selection gives just "A".
                if (i == 0) {
                    tempStr = tempStr + mPacketlist.getPacketname();
                }
                if (i == 1) {
                    tempStr = tempStr + ",";
                    tempStr = tempStr + mPacketlist.getPacketname();
                } else if (i == 2) {
                    tempStr = tempStr + "...";
                }
                i++;
                packetlistsTemp.add(packetlist);
            }
        }
        // No request is sent when every row still matches its original state.
        if (!isHaveUpdate){
            ToastManager.toast(ct, "数据未改变", 1000);
            return;
        }
        // The request carries the whole selected set rather than only the changed rows, and an
        // empty list when all were cleared.
        groupingAddGroupMsg.setPacketlist(packetlistsTemp);
        releaseNewThingsJsonData.setMsg(groupingAddGroupMsg);
        addFriendsJson.setData(releaseNewThingsJsonData);
        final String gsonStr = GsonTools.createGsonString(addFriendsJson);
        final String tempStrs = tempStr;
        Map<String, Object> map = new HashMap<>();
        map.put("param", gsonStr);
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            // 有网络执行相对应操作
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/gupdatepackets", map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if (addFriendsJson == null || addFriendsJson.getCode() != 0) {
                            ToastManager.toast(ct, "修改失败", 1000);
                            return;
                        } else {
                            // 请求成功,把选中的分组文本返回给上一页面
                            Intent intent = new Intent(ct, GroupPageAcitivity.class);
                            intent.putExtra("text_content", tempStrs);
                            // Result code 1 returns the summary text to the group page.
                            setResult(1, intent);
                            finishCurrentActivity(AdditiveGroupMethodActivity.this); // 关闭当前页面

                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    finish();
                }
            });
        }
    }

    /**
     * 群通知,群公告界面数据
     * 群分组,多种接口分别走
     *
     * @param groupId 群索引
     */
    private void getGroupGroupingLists(final int groupId) {
        // An unrecognised flag leaves url empty, and nothing is fetched.
        String url = "";
        if (flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/packet/ggetlistpacket";
        } else if (flag.equals("com.dorroro.xyx.activity.NoticeEditActivity")) {
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/pscope";
        } else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gjoinmethod/getJoinMethod";
        }
        if (!TextUtils.isEmpty(url)) {
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
            ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
            releaseNewThingsJsonData.setHead(new Head("展示用户群列表"));
            releaseNewThingsJsonData.setMsg(new GroupId(groupId));
            addFriendsJson.setData(releaseNewThingsJsonData);
            createGsonStr = GsonTools.createGsonString(addFriendsJson);
            Map<String, Object> map = new HashMap<>();
            map.put("param", createGsonStr);
            if (CommonUtils.isNetworkAvailable(ct) != 0) {
                // 有网络执行相对应操作
                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                                // flag is checked again so that the parser matches the endpoint
                                // chosen above.
                                if (flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
                                    parseJsonGroupingInfo(addFriendsJson);
                                } else if (flag.equals("com.dorroro.xyx.activity.NoticeEditActivity")) {
                                    parseJsonNoticeSendRangeData(addFriendsJson);
                                } else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
                                    parseJsonJoinGroupMethod(addFriendsJson);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are only passed to the base callback; the list stays empty and
                        // the screen stays open.
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    /**
     * 解析加入方式数据
     *
     * @param addFriendsJson 解析数据
     */
    private void parseJsonJoinGroupMethod(AddFriendsJson addFriendsJson) {
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            // The msg part arrives as a generic object and is converted again into the typed
            // message class.
            JoinGroupMethodMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), JoinGroupMethodMsg.class);
            if (msg != null) {
                joinmethod = msg.getJoinmethod();
                if (joinmethod != null) {
                    // A new adapter is built on each successful load and replaces any earlier one.
                    myAdapter = new MyAdapterJoinGroupMethod(ct, joinmethod, R.layout.item_group_move_grouping);
                    myListView.setAdapter(myAdapter);
                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            JoinGroupMethodMsgEntry item = (JoinGroupMethodMsgEntry) parent.getAdapter().getItem(position);
                            if (item != null) {
                                // Clearing every entry before selecting one keeps the save step's
                                // first-selected lookup unambiguous.
                                for (JoinGroupMethodMsgEntry entry : joinmethod) {
                                    entry.setSelect(false);
                                }
                                item.setSelect(true);
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A malformed reply lands here, leaving the list as it was and showing a data error
            // toast.
            e.printStackTrace();
            ToastManager.toast(ct, R.string.data_exception, 1000);
        }
    }

    /**
     * Set only in the notice mode; parseJsonNoticeSendRangeData hides it when the group returns no
     * rows.
     */
    private View header_view;
    /**
     * Request body last built by getGroupGroupingLists.
     */
    private String createGsonStr;

    /**
     * Checks each fetched row that was in the earlier choice, then shows the rows as a
     * multi-select list with a toggle on row click.
     */
    private void parseJsonNoticeSendRangeData(AddFriendsJson addFriendsJson) {
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            NoticeEditSendRangeMsg resetObjectGsonToBean = GsonTools.resetObjectGsonToBean(data.getMsg(), NoticeEditSendRangeMsg.class);
            // A null message object throws here and is caught below without a toast, unlike the
            // other two parsers.
            List<GroupId> list = resetObjectGsonToBean.getList();
            if (list != null && list.size() > 0) {
                if (sendRangeOldDatas != null) {
                    for (GroupId groupId : list) {
                        // Matching relies on GroupId's equals, since fetched and earlier rows are
                        // separate objects.
                        if (sendRangeOldDatas.contains(groupId)) {
                            groupId.setChecked(true);
                        }
                    }
                }
                sendRangelists = new ArrayList<>();
                sendRangelists.addAll(list);
                myAdapter = new MyAdapterEditNoticeSendRange(ct, sendRangelists, R.layout.item_group_move_grouping);
                myListView.setAdapter(myAdapter);
                myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Click positions count the header view; reading the item through the
                        // parent's adapter, which wraps the header, keeps the index right, and the
                        // header itself yields null.
                        GroupId item = (GroupId) parent.getAdapter().getItem(position);
                        if (item != null) {
                            item.setChecked(!item.isChecked());
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // 当前群没有数据
                if (header_view != null) {
                    // Hiding the header removes the select-all button when there is nothing to
                    // select.
                    header_view.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得群的分组列表
     *
     * @param addFriendsJson
     */
    private void parseJsonGroupingInfo(AddFriendsJson addFriendsJson) {
        // Stores the fetched groupings, records each row's server selection and binds a toggle
        // list in which read-only rows cannot change.
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            GroupingAddGroupMsg resetObjectGsonToBean = GsonTools.resetObjectGsonToBean(data.getMsg(), GroupingAddGroupMsg.class);
            if (resetObjectGsonToBean != null) {
                packetlists = resetObjectGsonToBean.getPacketlist();
                if (packetlists != null && packetlists.size() > 0) {
                    for (Packetlist mPacketlist : packetlists) {
                        // Snapshot of the server selection, compared in getModifyGroupingLists to
                        // detect changes.
                        mPacketlist.setOriginalValue(mPacketlist.isSelect());
                    }
                    myAdapter = new MyAdapterMoveGroupToGrouping(ct, packetlists, R.layout.item_group_move_grouping);
                    myListView.setAdapter(myAdapter);
                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Packetlist item = (Packetlist) parent.getAdapter().getItem(position);
                            // Read-only groupings ignore taps, so their selection always stays at
                            // the server value.
                            if (!item.isReadonly()) {
                                item.setSelect(!item.isSelect());
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed reply leaves the list as it was and shows a data error toast.
            ToastManager.toast(ct, R.string.data_exception, 1000);
        }
    }

}
