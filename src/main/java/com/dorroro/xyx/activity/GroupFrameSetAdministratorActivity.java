/*
 * Lets the user view a group's administrators, edit the list and save it to the server. When
 * opened with the settings screen's action and a group_id extra, initData posts a "get" request,
 * and parseGroupAdministratorsInfo fills newsListCounts and records the loaded count in members.
 * Deletions arrive through the adapter's delete callback, and additions arrive from
 * GroupAddAdministratorAcitity in onActivityResult. Saving posts the member ids with a "modify"
 * request, then hands the new count back with result code 1. submitDataToService builds both
 * requests and routes each reply by its flag.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterSetAdministratorsList;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.bean.service.GroupSetAdministratorMsg;
import com.dorroro.xyx.bean.service.GroupSettingInfoMsgEntry;
import com.dorroro.xyx.bean.service.Head;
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

/***
 * 设置管理员  接收传过来的GroupFrameSettingActivity数据
 **/
public class GroupFrameSetAdministratorActivity extends BaseActivity implements MyAdapterSetAdministratorsList.IOnclickDeleteImage {
    /**
     * Built once, on the first refresh, around newsListCounts itself.
     */
    private MyAdapterSetAdministratorsList mMyAdapterNewsList;
    private TransferDataUtil mUtil;

    private ListView lvAdministrators;
    private TextView tvAddAdministrators, tvName;
    /**
     * Shared with the adapter and changed in place (clear, addAll, remove). It must not be
     * replaced once the adapter exists, or the adapter would keep showing the old list.
     */
    private List<GroupMemberInfo> newsListCounts;
    /**
     * Set as the Intent action when this screen opens the add-administrator screen.
     */
    public static final String ACTION = "com.dorroro.xyx.activity.GroupFrameSetAdministratorActivity";
    private String createGsonStr;
    /**
     * The action of the Intent that started this screen. Only the settings screen's action
     * triggers a fetch.
     */
    private String flag;
    /**
     * Stays 0 when no group id was passed. While it is 0, adding is refused with a toast and
     * saving sends nothing.
     */
    private int groupId;  // 接受群ID
    private boolean isDataChanged = false;  // 管理员列表数据是否改变了，如果改变一定需要提交数据到服务器
    private int members = 0;  // 群管理员个数  获取数据时进行更新，用于提交数据时判断是否更改过数据

    @Override
    protected void initView() {
        setContentView(R.layout.group_frame_addadministrator_activity);
        lvAdministrators = (ListView) findViewById(R.id.lv_gfsaa_lists);
        tvName = (TextView) findViewById(R.id.tv_gfsaa_name);

        // The add button sits in a list footer, so it stays below the last administrator row. Its
        // click reaches processClick through this activity as listener.
        View footerView = LayoutInflater.from(ct).inflate(
                R.layout.gfsaa_lists_footer, null);
        tvAddAdministrators = (TextView) footerView
                .findViewById(R.id.tv_gfsaa_add_administrators);
        tvAddAdministrators.setOnClickListener(this);
        lvAdministrators.addFooterView(footerView);
        initTitleBar();
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
                    tvAddAdministrators.setText("添加管理员");
                    // Defaults to 0 when the extra is missing, which later blocks both add and
                    // save.
                    groupId = intent.getIntExtra("group_id", 0);
                    mUtil = new TransferDataUtil();
                    mUtil.setFlag("get");
                    mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gmanage/getMembers");
                    mUtil.setGroupId(groupId);
                    submitDataToService(mUtil);
                }
            }

        }
        // refreshAdministratorsList needs a non-null list, so one is created even when no fetch
        // was started. The first refresh shows a count of 0 and builds the adapter.
        newsListCounts = new ArrayList<>();
        refreshAdministratorsList();
    }


    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);

        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        tvTitleName.setText("设置管理员");
        tvTitleRight.setText("保存");

    }

    /**
     * 刷新列表
     */
    private void refreshAdministratorsList() {

        // The header count is rebuilt on every refresh, so it tracks deletions and additions.
        tvName.setText("管理员    (" + newsListCounts.size() + ")");
        // Later calls only notify the adapter, which works because newsListCounts is edited in
        // place, never swapped.
        if (mMyAdapterNewsList == null) {
            mMyAdapterNewsList = new MyAdapterSetAdministratorsList(ct,
                    newsListCounts, R.layout.item_gfsaa_lists);
            lvAdministrators.setAdapter(mMyAdapterNewsList);
            mMyAdapterNewsList.setmIOnclickDeleteImage(this);
        } else {
            mMyAdapterNewsList.notifyDataSetChanged();
        }

    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gfsaa_add_administrators:  // 添加管理员
                if (groupId == 0) {
                    ToastManager.toast(ct, R.string.data_exception, 1000);
                    return;
                } else {
                    Intent intent = new Intent(ct, GroupAddAdministratorAcitity.class);
                    intent.setAction(GroupFrameSetAdministratorActivity.ACTION);
                    // The group id and the current administrators go to the add screen as
                    // GroupSetAdministratorMsg JSON under json_data, with request code 0.
                    GroupSetAdministratorMsg administratorsMsg = new GroupSetAdministratorMsg();
                    administratorsMsg.setGroupid(groupId);
                    administratorsMsg.setUsers(newsListCounts);
                    intent.putExtra("json_data",
                            GsonTools.createGsonString(administratorsMsg));
                    startNewActivityForResult(intent, 0);
                    break;
                }
            case R.id.tv_title_right:  // 保存设置的管理员
                // Save is refused when nothing was loaded (members is 0), or when nothing was
                // deleted and the size still equals the loaded count. Example: with 3 loaded,
                // adding 1 gives size 4 and posts; deleting 1 sets isDataChanged and posts; making
                // no edits shows the no-change toast.
                if (members == 0 || (!isDataChanged && members == newsListCounts.size())) {
                    ToastManager.toast(ct, R.string.no_data_change, 1000);
                    return;
                } else {
                    // With no group id the save is skipped silently.
                    if (groupId != 0) {
                        mUtil = new TransferDataUtil();
                        mUtil.setFlag("modify");
                        mUtil.setUrl(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.gmanage/submitMembers");
                        mUtil.setGroupId(groupId);
                        submitDataToService(mUtil);
                    }
                }
                break;
        }
    }

    /***
     *  删除管理员
     */
    @Override
    public void delete(int position) {
        // Rows marked as super manager during parsing are kept. Removing any other row sets
        // isDataChanged, so a save is still allowed even if later additions bring the size back to
        // members.
        GroupMemberInfo groupMemberInfo = newsListCounts.get(position);
        if (groupMemberInfo.isSuperManager()) {
            ToastManager.toast(ct, "对不起,超级管理员不可删除", 1000);
        } else {
            isDataChanged = true;
            newsListCounts.remove(position);
            refreshAdministratorsList();
        }
    }

    private void submitDataToService(TransferDataUtil mUtil) {
        // Copied into a final local so the callback can route the reply by this request's flag. It
        // hides the field of the same name.
        final String flag = mUtil.getFlag();
        // The envelope's data part has a head naming the operation and a msg carrying the payload:
        // the group id for "get", the group id plus user ids for "modify".
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        if (flag.equals("get")) {
            releaseNewThingsJsonData.setHead(new Head("获取管理员"));
            releaseNewThingsJsonData.setMsg(new GroupId(mUtil.getGroupId()));
        } else if (flag.equals("modify")) {
            releaseNewThingsJsonData.setHead(new Head("更新群管理员"));
            // Only member ids are sent, in list order, so rows added through onActivityResult come
            // first.
            List<Integer> users = new ArrayList<>(newsListCounts.size());
            for (GroupMemberInfo member : newsListCounts) {
                users.add(member.getId());
            }
            releaseNewThingsJsonData.setMsg(new GroupSettingInfoMsgEntry(mUtil.getGroupId(), users));
        }
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<>();
        // The whole JSON envelope travels as a single form field named param.
        map.put("param", createGsonStr);
        int installType = CommonUtils.isNetworkAvailable(ct);
        // No request is made when the network check returns 0.
        if (installType != 0) {
            Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // A reply is acted on only when it is non-empty, parses, and carries code
                        // 0. Any other reply leaves the list and members unchanged.
                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            if (flag.equals("get")) {  // 解析
                                parseGroupAdministratorsInfo(addFriendsJson);
                            } else if (flag.equals("modify")) {
                                ToastManager.toast(ct, R.string.modify_success, 1000);
                                Intent intent = new Intent(ct, GroupFrameSetAdministratorActivity.class);
                                // Hands the new administrator count back as a string extra, with
                                // result code 1, before closing.
                                intent.putExtra("administrator_count", String.valueOf(newsListCounts.size()));
                                setResult(1, intent);
                                finishCurrentActivity(GroupFrameSetAdministratorActivity.this);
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

    /***
     * 获取管理员解析
     * @param addFriendsJson
     */
    private void parseGroupAdministratorsInfo(AddFriendsJson addFriendsJson) {
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            // msg arrives as a generic object and is converted into GroupSetAdministratorMsg
            // through another Gson pass.
            GroupSetAdministratorMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), GroupSetAdministratorMsg.class);
            List<GroupMemberInfo> users = msg.getUsers();
            // An empty or missing user list leaves the current rows and members as they were, so
            // members can stay 0 and block saving.
            if (users != null && users.size() > 0) {
                for (GroupMemberInfo groupMemberInfo : users) {
                    String usergroupname = groupMemberInfo.getUsergroupname();
                    // Marks super managers so that delete refuses to remove them.
                    if (usergroupname != null && usergroupname.equals("超级管理员")) {
                        groupMemberInfo.setSuperManager(true);
                    }
                }
                newsListCounts.clear();  // 获得管理员列表清空之前的数据
                newsListCounts.addAll(users);
                members = newsListCounts.size(); // 记录群中管理员数量，用于提交时进行判断数据是否改变了
                refreshAdministratorsList();
            }
        } catch (Exception e) {
            // Any failure while unpacking, such as a null data or msg, ends up here and only shows
            // a toast.
            ToastManager.toast(ct, R.string.data_exception, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (resultCode) {
                // Only result code 1 with a json_data extra is handled.
                case 1:
                    String stringExtra = data.getStringExtra("json_data");
                    if (stringExtra != null) {
                        try {
                            GroupSetAdministratorMsg changeGsonToBean = GsonTools
                                    .changeGsonToBean(stringExtra,
                                            GroupSetAdministratorMsg.class);
                            List<GroupMemberInfo> users = changeGsonToBean.getUsers();
                            // The returned users are inserted at the front. isDataChanged is not
                            // set, because the larger size alone lets the save check pass.
                            newsListCounts.addAll(0, users);
                            refreshAdministratorsList();
                        } catch (Exception e) {
                        }

                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
