/*
 * Shows one group's organizational structure: a horizontal strip of group names, a collapsible
 * list of administrators and a collapsible list of child groups, all filled from one server
 * request. initData reads the starting group id from the intent and calls getStructureLists, and
 * tapping a child group or a strip entry repeats that request for the tapped id. On a successful
 * reply groupId is replaced and parseJsonStructureList refills the shared lists in place, then
 * binds or notifies their adapters. The create-subgroup and settings buttons pass the current
 * groupId on, so they act only once a group id is known.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterOStructureAdministrators;
import com.dorroro.xyx.adapter.listview.MyAdapterOStructureSubgroups;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GOStructureMsgManageusers;
import com.dorroro.xyx.bean.service.GroupListMsg;
import com.dorroro.xyx.bean.service.GroupOrganizationalStructureMsg;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.UserHeadMsgToService;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 组织架构
 */
public class OrganizationalStructureActivity extends BaseActivity {

    /**
     * Intent action naming this screen; the intents started below set the same value as a literal.
     */
    public static final String ACTION = "com.dorroro.xyx.activity.OrganizationalStructureActivity";

    private HorizontalListView hlvSubgroupName; // 子群横向导航

    private MyRoleCreateListView lvHeader; // 管理员列表
    /**
     * 公用部分
     */
    private ListView lvGroupsList; // 群列表

    // 管理员标题
    private TextView tvAdministratorName;
    // 子群标题
    private TextView tvSubgroupName;

    /**
     * Checked means the administrator list is hidden; processClick flips the check and the list
     * visibility together.
     */
    private CheckBox cbAdministrator; // 更多管理员切换
    /**
     * Checked means the subgroup rows are emptied out of the list; unchecked means they are shown.
     */
    private CheckBox cbSubgroup; // 更多子群切换

    /**
     * Flattened list with one entry per user per management group; created on the first reply and
     * then reused, because the administrator adapter holds this instance.
     */
    private List<UserHeadMsgToService> administrators; // 管理员
    /**
     * Child groups from the last successful reply, kept so an expand can refill subgroups after a
     * collapse; may be null.
     */
    private List<GroupPageMsgHead> childGroups; // 子群
    private List<GroupPageMsgHead> subgroupNames; // 子群名称(面包屑)
    /**
     * Rebuilt on every reply, unlike the other two adapters, which are created once.
     */
    private MyAdapterOStructureSubgroups myAdapterSubgroupNames; // 子群名适配器
    /**
     * Backing list of myAdapterSubgroups; it is only cleared and refilled, never replaced, so the
     * bound adapter sees each change.
     */
    private List<GroupPageMsgHead> subgroups; // 子群列表
    private MyAdapterOStructureSubgroups myAdapterSubgroups; // 子群适配器
    private MyAdapterOStructureAdministrators myAdapterAdministrators; // 管理员适配器

    /**
     * Zero until a reply succeeds; the buttons and administrator clicks do nothing useful while it
     * is zero.
     */
    private int groupId; // 当前正在查看的群id(子群id)

    /**
     * JSON of the latest request, overwritten on every call to getStructureLists.
     */
    private String createGsonStr; // 创建请求参数


    @Override
    protected void initView() {
        setContentView(R.layout.organizational_structure_activity);

        lvGroupsList = (ListView) findViewById(R.id.lv_osa_lists);

        // The header is inflated without a parent and added as a header row of the group list, so
        // it scrolls with the subgroup rows.
        LinearLayout llHeader = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.osa_list_header, null);
        lvHeader = (MyRoleCreateListView) llHeader.findViewById(R.id.lv_osa_header);
        llHeader.findViewById(R.id.ll_osa_administrator).setOnClickListener(this);
        tvAdministratorName = (TextView) llHeader.findViewById(R.id.tv_osa_administrator_name);
        cbAdministrator = (CheckBox) llHeader.findViewById(R.id.cb_osa_administrator);
        llHeader.findViewById(R.id.ll_osa_subgroup).setOnClickListener(this);
        tvSubgroupName = (TextView) llHeader.findViewById(R.id.tv_osa_subgroup_name);
        cbSubgroup = (CheckBox) llHeader.findViewById(R.id.cb_osa_subgroup);
        // Added here, before any adapter is set in parseJsonStructureList, as older ListView
        // versions require headers to be added before setAdapter.
        lvGroupsList.addHeaderView(llHeader);

        findViewById(R.id.btn_osa_create_groupchild).setOnClickListener(this);
        findViewById(R.id.btn_osa_setting).setOnClickListener(this);

        hlvSubgroupName = (HorizontalListView) findViewById(R.id.hlv_osa_subgroup_name);

        initTitleBar();

        // 管理员点击进入个人资料
        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserHeadMsgToService item = (UserHeadMsgToService) parent.getAdapter().getItem(position);
                // Administrators exist only after a reply that also set groupId, so this check
                // guards against a click before any data.
                if(item != null && groupId != 0){
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setId(item.getId());
                    friendInfo.setFriendName(item.getNickname());
                    friendInfo.setImageUrl(item.getAvatar_small());
                    friendInfo.setUserId(item.getUserid());
                    // The profile screen gets a common-chat flag that carries both the user and
                    // the current group id.
                    ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT,friendInfo);
                    chatFlagInfo.setGroupId(groupId);
                    Intent intent = new Intent(ct,PersonalInformationExhibitionActivity.class);
                    // The action names the group member screen rather than ACTION.
                    intent.setAction("com.dorroro.xyx.activity.GroupMemberActivity");
                    intent.putExtra("ChatFlagInfo",chatFlagInfo);
                    startActivityForIntent(intent);
                }
            }
        });

        // 子群列表点击查看信息
        lvGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through parent.getAdapter() keeps positions aligned with the header row
                // at position 0; for that row the item is null, which the check skips.
                GroupPageMsgHead item = (GroupPageMsgHead) parent.getAdapter().getItem(position);
                if (item != null) {
                    int groupidItem = item.getGroupid();
                    if (groupidItem != 0) {
                        // Moves down into the tapped child group; groupId changes only if the
                        // server replies successfully.
                        getStructureLists(groupidItem,"get_list");
                    }
                }
            }
        });

        // 切换点击查看信息
        hlvSubgroupName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupPageMsgHead item = (GroupPageMsgHead) parent.getAdapter().getItem(position);
                if (item != null) {
                    int groupidItem = item.getGroupid();
                    if (groupidItem != 0) {
                        // Tapping any strip entry, including the current group, reloads that
                        // group.
                        getStructureLists(groupidItem,"get_list");
                    }
                }
            }
        });
    }

    // 初始化标题栏
    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleAdd.setVisibility(View.VISIBLE);
        // The search icon opens SearchActivity through processClick.
        ivTitleAdd.setImageResource(R.drawable.search_main);

        ivTitleMainBack.setOnClickListener(this);
        ivTitleAdd.setOnClickListener(this);

        // Shown until a reply arrives, when parseJsonStructureList replaces it with the last strip
        // entry's name.
        tvTitleName.setText("大王界");
    }

    @Override
    protected void initData() {
        // Created before any request, since the adapters bind to these same instances later.
        subgroupNames = new ArrayList<GroupPageMsgHead>();
        subgroups = new ArrayList<GroupPageMsgHead>();

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Only an intent from the group page is read; any other action leaves groupId at 0 and
            // the screen empty.
            if (!TextUtils.isEmpty(action) && action.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
                groupId = intent.getIntExtra("group_id", 0);
                if(groupId != 0){
                    getStructureLists(groupId,"get_list");
                }
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_osa_administrator: // 管理员显示切换
                // Checked (hidden) becomes shown, and the reverse.
                if(cbAdministrator.isChecked()){
                    lvHeader.setVisibility(View.VISIBLE);
                    cbAdministrator.setChecked(false);
                }else{
                    lvHeader.setVisibility(View.GONE);
                    cbAdministrator.setChecked(true);
                }
                break;
            case R.id.ll_osa_subgroup: // 子群显示切换
                if(cbSubgroup.isChecked()){
                    // Before the first reply there is nothing to restore, so only the checkbox
                    // flips.
                    if(myAdapterSubgroups != null && childGroups != null){
                        subgroups.clear();
                        subgroups.addAll(childGroups);
                        myAdapterSubgroups.notifyDataSetChanged();
                    }
                    cbSubgroup.setChecked(false);
                }else{
                    // Collapsing empties the backing list instead of hiding a view, because the
                    // subgroup rows are the ListView's own rows below the header.
                    if(myAdapterSubgroups != null){
                        subgroups.clear();
                        myAdapterSubgroups.notifyDataSetChanged();
                    }
                    cbSubgroup.setChecked(true);
                }
                break;
            case R.id.btn_osa_create_groupchild: // 创建子群
                // With no group loaded, a data-exception toast is shown instead of opening the
                // screen.
                if(groupId != 0){
                    Intent intent = new Intent(ct, GroupCreateGroupActivity.class);
                    intent.setAction("com.dorroro.xyx.activity.OrganizationalStructureActivity");
                    intent.putExtra("group_id",groupId);
                    startActivityForIntent(intent);
                }else{
                    ToastManager.toast(ct,R.string.data_exception,1000);
                }

                break;
            case R.id.btn_osa_setting: // 群设置
                if(groupId != 0){
                    Intent intent = new Intent(ct, GroupFrameSettingActivity.class);
                    intent.setAction("com.dorroro.xyx.activity.OrganizationalStructureActivity");
                    intent.putExtra("group_id",groupId);
                    startActivityForIntent(intent);
                }else{
                    ToastManager.toast(ct,R.string.data_exception,1000);
                }
                break;
            case R.id.iv_title_add: // 查询群/人
                startActivity(SearchActivity.class);
                break;
        }
    }

    /**
     * 获取组织架构全部信息列表
     * @param groupIdTemp 群id
     * @param sign 允许查询标志 get_list
     */
    private void getStructureLists(int groupIdTemp,String sign) {
        // The URL stays empty unless sign is get_list, and an empty URL skips the request
        // entirely.
        String url = "";
        if(sign.equals("get_list")){ // 获取架构列表
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.organization.main/gdisplay";
        }

        if(!TextUtils.isEmpty(url)){
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
            ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
            releaseNewThingsJsonData.setHead(new Head("获取架构列表"));
            // The message body carries only the requested group id, under a head naming the
            // action.
            releaseNewThingsJsonData.setMsg(new GroupListMsg(groupIdTemp));
            addFriendsJson.setData(releaseNewThingsJsonData);
            createGsonStr = GsonTools.createGsonString(addFriendsJson);

            Map<String,Object> map = new ArrayMap<>();
            // The whole request JSON travels as a single form field named param.
            map.put("param", createGsonStr);
            // A return of 0 skips the request with no message to the user.
            if (CommonUtils.isNetworkAvailable(ct)!=0) {
                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // Only code 0 is handled; any other code leaves the screen as it was.
                            if (addFriendsJson.getCode() == 0) {// 成功
                                if(sign.equals("get_list")){ // 获取架构列表
                                    // groupId is committed only here, so a failed tap keeps the
                                    // previous group and the buttons keep pointing at it.
                                    groupId = groupIdTemp;
                                    parseJsonStructureList(addFriendsJson);
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors go only to the base callback; the lists keep their previous
                        // contents.
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    // 解析组织架构全部信息列表
    private void parseJsonStructureList(AddFriendsJson addFriendsJson) {
        // Any failure while reading the reply, such as a missing message body, ends in the catch
        // with a data-exception toast, after whatever was filled so far.
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            // The generic message object of the reply is re-read as the structure type.
            GroupOrganizationalStructureMsg structureMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), GroupOrganizationalStructureMsg.class);

            // 群名称
            List<GroupPageMsgHead> breadcrumbs = structureMsg.getBreadcrumbs();
            // A reply without breadcrumbs leaves the previous strip and title in place.
            if(breadcrumbs != null){
                subgroupNames.clear();
                subgroupNames.addAll(breadcrumbs);
                myAdapterSubgroupNames = new MyAdapterOStructureSubgroups(ct,subgroupNames,R.layout.item_osa_subgroup_name_list);
                hlvSubgroupName.setAdapter(myAdapterSubgroupNames);
                if(subgroupNames.size() > 0){
                    // The last entry is treated as the current group: the strip selects it and the
                    // title shows its name.
                    hlvSubgroupName.setSelection(subgroupNames.size() - 1);
                    tvTitleName.setText(subgroupNames.get(subgroupNames.size() - 1).getName());
                }
            }

            // 管理员
            List<GOStructureMsgManageusers> manageusers = structureMsg.getManageusers();
            // 复用同一个列表,保证已绑定的适配器能看到新数据
            if(administrators == null){
                administrators = new ArrayList<>();
            }else{
                administrators.clear();
            }
            if(manageusers != null){
                // Flattens the groups: two management groups with 2 and 1 users give 3 entries,
                // each carrying its group's usergroupid and name, and the header reads 管理员(3).
                for(GOStructureMsgManageusers manageuser : manageusers){
                    List<UserHeadMsgToService> users = manageuser.getUsers();
                    if(users != null){
                        for(UserHeadMsgToService user : users){
                            // A new object is built per user so the group fields are set without
                            // changing the parsed user objects.
                            UserHeadMsgToService mAdministrator = new UserHeadMsgToService();
                            mAdministrator.setUsergroupid(manageuser.getUsergroupid());
                            mAdministrator.setName(manageuser.getName());
                            mAdministrator.setAvatar_small(user.getAvatar_small());
                            mAdministrator.setId(user.getId());
                            mAdministrator.setNickname(user.getNickname());
                            mAdministrator.setUserid(user.getUserid());
                            administrators.add(mAdministrator);
                        }
                    }
                }
            }
            // The adapter is created once on this list; later replies only notify it of the
            // refilled contents.
            if(myAdapterAdministrators == null){
                myAdapterAdministrators = new MyAdapterOStructureAdministrators(ct,administrators,R.layout.item_osa_list_header);
                lvHeader.setAdapter(myAdapterAdministrators);
            }else{
                myAdapterAdministrators.notifyDataSetChanged();
            }
            tvAdministratorName.setText("管理员(" + administrators.size() +")");

            // 子群列表
            childGroups = structureMsg.getChildGroups();
            // Cleared before the null check, so a reply without child groups empties the list.
            subgroups.clear();
            if(childGroups != null){
                subgroups.addAll(childGroups);
                // The group list gets its adapter on the first reply that has child groups.
                if(myAdapterSubgroups == null){
                    myAdapterSubgroups = new MyAdapterOStructureSubgroups(ct,subgroups,R.layout.item_osa_list);
                    lvGroupsList.setAdapter(myAdapterSubgroups);
                }else{
                    myAdapterSubgroups.notifyDataSetChanged();
                }
                // The count comes from childGroups, so it is set regardless of the collapse state.
                tvSubgroupName.setText("子群(" + childGroups.size() +")");
            }else{
                // If no adapter exists yet, nothing is bound and only the title changes.
                if(myAdapterSubgroups != null){
                    myAdapterSubgroups.notifyDataSetChanged();
                }
                tvSubgroupName.setText("子群(0)");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.toast(ct,R.string.data_exception,1000);
        }
    }
}
