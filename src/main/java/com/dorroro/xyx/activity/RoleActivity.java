/*
 * Runs in one of two modes chosen by the intent action. With "release_new_thing_service_Action" it
 * is a picker for who may see a post, built from four options. With any other action it lists
 * placeholder roles, and the title's right button opens RoleCreateActivity. In picker mode it
 * either restores an option list passed in "json_data", or builds defaults, loads friends from the
 * database and requests the custom groupings from the server. The reply attaches those groupings,
 * plus a contacts entry with id -1, to the option whose count is 2. The adapter callbacks onItem
 * and onItemGroupingInfo, onActivityResult (request code 3) and the confirm step all share
 * newsListCounts. Confirming returns the serialized list with result code 2.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterRNTPartiallyVisibleList;
import com.dorroro.xyx.adapter.listview.MyAdapterReleaseNewThingsGroupingList;
import com.dorroro.xyx.adapter.listview.MyAdapterRoleList;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.adapter.GroupingInfoBean;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.CreateGroupingMsg;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.db.util.DbUtil;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleActivity extends BaseActivity implements MyAdapterRNTPartiallyVisibleList.OnItemNewThingsWhoSeeListListener {

    private ListView list;

    /**
     * Used as the fallback flag when the intent has no action, and as the action sent to
     * GroupAddMemberAcitity.
     */
    public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.RoleActivity";
    /**
     * Set in initData and compared in processClick to pick the right button's behaviour.
     */
    private String flag;

    @Override
    protected void initView() {
        setContentView(R.layout.role_activity);
        list = (ListView) findViewById(R.id.lv_role_lists);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleName.setText(R.string.role);
        tvTitleRight.setText(R.string.create);
    }

    private List<Bean> newsListCounts;
    private MyAdapterRNTPartiallyVisibleList mMyAdapterRoleList;
    /**
     * Friend records keyed by friend id, used to turn grouping member ids into names. This stays
     * null if the database read fails, and members then get no names.
     */
    private HashMap<Integer, FriendInfo> allFriendInfos;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // An empty or missing action falls back to ACTIVITY_ACTION, so flag is always
            // non-empty after this line.
            flag = TextUtils.isEmpty(intent.getAction()) ? ACTIVITY_ACTION : intent.getAction();
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("release_new_thing_service_Action")) {
                    newsListCounts = new ArrayList<>();
                    String jsonData = intent.getStringExtra("json_data");
                    {
                        // A non-empty json_data is read as a Bean list of the same shape
                        // sendDataToReleaseNewThingsActivity writes. Restoring it keeps the
                        // earlier selection and groupings, and no request is made.
                        List<Bean> beans = TextUtils.isEmpty(jsonData) ? null : GsonTools.resetGsonToBeanList(jsonData, Bean.class);
                        if (beans != null && beans.size() > 0) {
                            tvTitleName.setText("谁可以看");
                            tvTitleRight.setText(R.string.sure);
                            newsListCounts.clear();
                            newsListCounts.addAll(beans);
                            mMyAdapterRoleList = new MyAdapterRNTPartiallyVisibleList(ct, newsListCounts, R.layout.item_release_newthings_who_see);
                            list.setAdapter(mMyAdapterRoleList);
                            mMyAdapterRoleList.setmOnItemWhoSeeListListener(this);
                        } else {
                            try {
                                // Friends are loaded before the request goes out, because
                                // parseGetCustomGroupingMembersJson looks up names in this map
                                // when the reply arrives.
                                allFriendInfos = DbUtil.getAllFriendInfos(ct);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The adapter set below shows the four options straight away. A
                            // successful reply later replaces it with one whose count-2 option
                            // carries the groupings.
                            getGroupingInfoList("get_custom");

                            tvTitleName.setText("谁可以看");
                            tvTitleRight.setText(R.string.sure);
                            Bean bean = new Bean("公开", "所有粉丝可见");
                            bean.setCount(3);
                            // The first option starts selected, so confirming without any tap
                            // still passes the check in sendDataToReleaseNewThingsActivity.
                            bean.setSelected(true);
                            newsListCounts.add(bean);
                            Bean bean1 = new Bean("朋友可见", "所有朋友可见");
                            bean1.setCount(1);
                            newsListCounts.add(bean1);
                            Bean bean2 = new Bean("私密", "仅自己可见");
                            bean2.setCount(5);
                            newsListCounts.add(bean2);
                            // count 2 marks the option that carries the grouping list
                            Bean bean3 = new Bean("部分可见", "选中的朋友可见");
                            bean3.setCount(2);
                            newsListCounts.add(bean3);

                            mMyAdapterRoleList = new MyAdapterRNTPartiallyVisibleList(ct, newsListCounts, R.layout.item_release_newthings_who_see);
                            list.setAdapter(mMyAdapterRoleList);
                            mMyAdapterRoleList.setmOnItemWhoSeeListListener(this);
                        }
                    }
                } else {
                    newsListCounts = new ArrayList<>();
                    // i runs from 1 to 99 and adds two rows each pass, giving 198 placeholder
                    // rows.
                    for (int i = 1; i < 100; i++) {
                        newsListCounts.add(new Bean("角色" + i, "我是群主", "2 : 30", 10));
                        newsListCounts.add(new Bean("角色" + (i + 10), "我是群管理员", "15 : 30", 0));
                    }

                    // This local adapter leaves the field mMyAdapterRoleList unset in this mode,
                    // where no item listener is registered.
                    MyAdapterRoleList mMyAdapterRoleList = new MyAdapterRoleList(ct, newsListCounts,
                            R.layout.item_role);
                    list.setAdapter(mMyAdapterRoleList);
                }
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                if (flag.equals("release_new_thing_service_Action")) {
                    sendDataToReleaseNewThingsActivity();
                } else {
                    startActivity(RoleCreateActivity.class);
                }
                break;
        }
    }

    /**
     * Decides whether the current choice may be returned. Any selected option other than count 2
     * passes at once. A selected count-2 option passes only if some grouping is selected or the
     * contacts entry (id -1) holds at least one friend. For example, choosing that option and
     * selecting nothing shows the toast and keeps the screen open.
     */
    private void sendDataToReleaseNewThingsActivity() {
        boolean isHaveData = false;
        for (Bean bean : newsListCounts) {
            if (bean.getCount() == 2 && bean.isSelected()) {
                List<GroupingInfoBean> getmGroupingInfoBeans = bean.getmGroupingInfoBeans();
                if (getmGroupingInfoBeans != null) {
                    loop:
                    for (GroupingInfoBean groupingInfoBean : getmGroupingInfoBeans) {
                        if (groupingInfoBean.getId() == -1) {
                            List<FriendInfo> friendInfos = groupingInfoBean.getFriendInfos();
                            if (friendInfos != null && friendInfos.size() > 0) {
                                isHaveData = true;
                                break loop;
                            }
                        } else if (groupingInfoBean.isSelect()) {
                            isHaveData = true;
                            break loop;
                        }
                    }
                    // Once the count-2 option's groupings have been checked, the outer loop ends
                    // whether or not anything was found.
                    break;
                } else {
                    continue;
                }
            } else if (bean.isSelected()) {
                isHaveData = true;
                break;
            }
        }
        if (isHaveData) {
            Intent intent = new Intent(ct, RoleActivity.class);
            // The whole option list is sent back, including groupings and picked contacts, in the
            // form initData can restore from json_data.
            intent.putExtra("json_data", GsonTools.createGsonString(newsListCounts));
            setResult(2, intent);
            finishCurrentActivity(RoleActivity.this);
        } else {
            ToastManager.toast(ct, "请选择分组数据", 1000);
        }
    }

    /**
     * Wraps a request head and an empty msg in the shared AddFriendsJson and posts it serialized
     * as the "param" field. Only "get_custom" sets a URL, so any other flag sends nothing. Nothing
     * is sent when CommonUtils.isNetworkAvailable returns 0.
     */
    private void getGroupingInfoList(final String flag) {
        String url = "";
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        if (flag.equals("get_custom")) {
            releaseNewThingsJsonData.setHead(new Head("获取我的朋友树状分组列表"));
            releaseNewThingsJsonData.setMsg(new Object());
            url = ConstantAdresses.GET_CUSTOM_GROUPING_MEMBERS;
        }
        if (!TextUtils.isEmpty(url)) {
            addFriendsJson.setData(releaseNewThingsJsonData);
            Map<String, Object> map = new HashMap<>();
            map.put("param", GsonTools.createGsonString(addFriendsJson));
            if (CommonUtils.isNetworkAvailable(ct) != 0) {
                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A parse failure is swallowed, leaving the default four options without
                        // groupings.
                        try {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // Code 0 is success; any other code only shows a toast.
                            if (addFriendsJson.getCode() == 0) {
                                if (flag.equals("get_custom")) {
                                    parseGetCustomGroupingMembersJson(addFriendsJson);
                                }
                            } else {
                                ToastManager.toast(ct, R.string.data_exception, 1000);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    /**
     * Converts each CreateGroupingMsg into a GroupingInfoBean with its id, its name and a
     * comma-joined list of member names. For example, useridlist [7, 9] where only 7 is in
     * allFriendInfos, named "A", gives "A". Ids with no match or an empty name are skipped, and
     * commas go only between names.
     */
    private void parseGetCustomGroupingMembersJson(AddFriendsJson addFriendsJson) {
        ReleaseNewThingsJsonData data = addFriendsJson.getData();
        List<CreateGroupingMsg> groupingInfoList = GsonTools.resetGsonToGroupingInfoList(data.getMsg(), CreateGroupingMsg.class);
        if (groupingInfoList != null) {
            List<GroupingInfoBean> mGroupingInfoBeans = new ArrayList<>(groupingInfoList.size());
            for (CreateGroupingMsg groupingMsg : groupingInfoList) {
                GroupingInfoBean mGroupingInfo = new GroupingInfoBean();
                mGroupingInfo.setId(groupingMsg.getId());
                mGroupingInfo.setName(groupingMsg.getName());
                List<Integer> useridlist = groupingMsg.getUseridlist();
                if (useridlist != null && useridlist.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    int i = 0;
                    for (Integer id : useridlist) {
                        // With no friend map the loop stops at once and the members string is set
                        // to an empty string.
                        if (allFriendInfos == null) {
                            break;
                        }
                        FriendInfo friendInfoTemp = allFriendInfos.get(id);
                        if (friendInfoTemp != null && !TextUtils.isEmpty(friendInfoTemp.getFriendName())) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(friendInfoTemp.getFriendName());
                        }
                        i++;
                    }
                    mGroupingInfo.setMembersStr(sb.toString());
                }
                mGroupingInfoBeans.add(mGroupingInfo);
            }
            // id -1 is the entry for picking members from the contacts
            GroupingInfoBean mGroupingInfo = new GroupingInfoBean();
            // Added after all server groupings, so it is always the last entry.
            mGroupingInfo.setId(-1);
            mGroupingInfo.setName("从通讯录选择");
            mGroupingInfo.setFriendInfos(new ArrayList<FriendInfo>());
            mGroupingInfoBeans.add(mGroupingInfo);

            // Every count-2 option gets this same list instance.
            for (Bean bean : newsListCounts) {
                if (bean.getCount() == 2) {
                    bean.setmGroupingInfoBeans(mGroupingInfoBeans);
                }
            }

            // A new adapter replaces the one set in initData, so the list redraws with the
            // groupings attached.
            mMyAdapterRoleList = new MyAdapterRNTPartiallyVisibleList(ct, newsListCounts, R.layout.item_release_newthings_who_see);
            list.setAdapter(mMyAdapterRoleList);
            mMyAdapterRoleList.setmOnItemWhoSeeListListener(this);

        }
    }

    /**
     * Single selection. Every option is first deselected. Tapping the count-2 option selects it
     * and toggles whether its groupings are shown. Tapping any other option hides every option's
     * groupings and selects the tapped one. For example, tapping the third option while the
     * count-2 option is expanded leaves only the third option selected and nothing expanded.
     */
    @Override
    public void onItem(Bean beanFrom, int position) {
        Bean bean = newsListCounts.get(position);
        for (int i = 0; i < newsListCounts.size(); i++) {
            newsListCounts.get(i).setSelected(false);
        }
        if (bean.getCount() == 2) {
            newsListCounts.get(position).setSelected(true);
            bean.setShow(!bean.isShow());
        } else {
            if (bean.isSelected()) {
                return;
            } else {
                for (int i = 0; i < newsListCounts.size(); i++) {
                    newsListCounts.get(i).setShow(false);
                }
                newsListCounts.get(position).setSelected(true);
            }
        }
        mMyAdapterRoleList.notifyDataSetChanged();
    }

    @Override
    public void onItemGroupingInfo(GroupingInfoBean mGroupingInfo, AdapterView<?> parent, int position) {
        // The contacts entry opens GroupAddMemberAcitity with its current friends as JSON under
        // request code 3. Any other grouping just toggles its selection and refreshes the inner
        // grouping list.
        if (mGroupingInfo.getId() == -1) {
            Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
            intent.setAction(RoleActivity.ACTIVITY_ACTION);
            intent.putExtra("json_data", GsonTools.createGsonString(mGroupingInfo.getFriendInfos()));
            startNewActivityForResult(intent, 3);
        } else {
            mGroupingInfo.setSelect(!mGroupingInfo.isSelect());
            ((MyAdapterReleaseNewThingsGroupingList) parent.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the contacts picker started in onItemGroupingInfo. The returned
        // members are applied whatever the resultCode.
        switch (requestCode) {
            case 3:
                if (data != null) {
                    String stringExtra = data.getStringExtra("json_data");
                    if (stringExtra != null) {
                        List<FriendInfo> members = GsonTools.resetGsonToGroupFriendInfosList(stringExtra, FriendInfo.class);

                        loop:
                        for (Bean bean : newsListCounts) {
                            if (bean.getCount() == 2) {
                                List<GroupingInfoBean> mGroupingInfoBeans = bean.getmGroupingInfoBeans();
                                for (GroupingInfoBean groupingInfo : mGroupingInfoBeans) {
                                    if (groupingInfo.getId() == -1) {
                                        // The previous friend list object is emptied before the
                                        // returned list takes its place in the contacts entry.
                                        groupingInfo.getFriendInfos().clear();
                                        groupingInfo.setFriendInfos(members);
                                        break loop;
                                    }
                                }
                                // Only the first count-2 option is updated.
                                break loop;
                            }
                        }
                        mMyAdapterRoleList.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
