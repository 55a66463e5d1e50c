/*
 * Shows a user's fan groups on a personal home page: a featured "topgroup" list, then a titled
 * section of groups created by fans, plus a create-group button the server may reveal. initData
 * builds the adapter over newsListCounts and posts a "get" request; parseFanBaseData turns the
 * JSON reply into SearchInfo rows and refreshes through resetFanBaseAdapter. The adapter calls
 * setApplyFreindBtnCallback to post a join request and callbackResult to open the chat of a group
 * the user belongs to. A CreateGroupNotice event of type 1 inserts a newly created group under the
 * section title, whose row and count are kept in fanGroupTitle and fanGroupCount.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.GroupCreateGroupActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterApplyFriendsList;
import com.dorroro.xyx.adapter.listview.MyAdapterFanBaseList;
import com.dorroro.xyx.bean.adapter.SearchInfo;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.callback.OnSureCallback;
import com.dorroro.xyx.global.observer.CreateGroupNotice;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粉丝群界面
 *
 */
public class FanBaseFragment extends BaseFragment implements MyAdapterApplyFriendsList.ApplyFreindBtnCallback
        ,OnSureCallback<SearchInfo> {
    private ListView lvFanBaselList;
    /**
     * Holds title rows (setTitle(true)) and group rows together in display order; shared with the
     * adapter.
     */
    private ArrayList<SearchInfo> newsListCounts;
    private MyAdapterFanBaseList mMyAdapterFanBaseList;

    /**
     * Set as the action of the create-group intent so the started activity can tell it was opened
     * from this screen.
     */
    public static final String ACTIVITY_ACTION = FanBaseFragment.class.getCanonicalName();
    private View emptyView;
    private boolean hasMore;
    private Button btnCreateGroup;
    private String userId;
    /**
     * The title row object inside newsListCounts; the event handler finds its position with
     * indexOf to insert new groups directly below it.
     */
    private SearchInfo fanGroupTitle;
    /**
     * Number shown in the title text; kept in step with the rows under the title, e.g. 3 loaded
     * groups then one created gives "粉丝创建的群(4)".
     */
    private int fanGroupCount;


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fan_base_fragment,null,false);
        // userId is only set when the host is PersonalHomePageActivity; otherwise it stays null.
        if(ct instanceof PersonalHomePageActivity){
            PersonalHomePageActivity activity = (PersonalHomePageActivity)ct;
            userId = activity.getUserId_2();
        }
        // Footer shown under an empty list; removed once rows exist.
        emptyView = LayoutInflater.from(ct).inflate(R.layout.listview_default_empty_footer, null);
        lvFanBaselList = (ListView) view.findViewById(R.id.lv_fbf_fan_base_lists);
        btnCreateGroup = (Button)view.findViewById(R.id.btn_fbf_create_group);
        btnCreateGroup.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list may survive view recreation; onDestroyView clears it so a reload does not
        // duplicate rows.
        if (newsListCounts == null)
            newsListCounts = new ArrayList<SearchInfo>();
        resetFanBaseAdapter();
        getRecommendGroupPageInfo("get",0);
    }

    /**
     * First call creates the adapter and adds the footer before setAdapter, which older Android
     * versions require for footers; later calls only notify the adapter of changes.
     */
    private void resetFanBaseAdapter(){
        if (mMyAdapterFanBaseList == null) {
            mMyAdapterFanBaseList = new MyAdapterFanBaseList(ct, newsListCounts);
            //普通适配器使用footerview
            lvFanBaselList.addFooterView(emptyView, null, false);
            lvFanBaselList.setAdapter(mMyAdapterFanBaseList);
            mMyAdapterFanBaseList.setmApplyFreindBtnCallback(this);
            mMyAdapterFanBaseList.setOnSureCallback(this);
        }else{
            mMyAdapterFanBaseList.notifyDataSetChanged();
        }
        // Once removed, the footer is not added back while this adapter lives, even if the list
        // later empties.
        if(newsListCounts.size() > 0)
            lvFanBaselList.removeFooterView(emptyView);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.btn_fbf_create_group:
                // Starts group creation for the page's user; the result returns through the
                // CreateGroupNotice event, not an activity result.
                Intent intent = new Intent(ct, GroupCreateGroupActivity.class);
                intent.putExtra("user_id", userId);
                intent.setAction(ACTIVITY_ACTION);
                startActivityForIntent(intent);
                break;
        }
    }

    @Override
    public void setApplyFreindBtnCallback(SearchInfo bean) {
        // Only non-members send a join request; tapping the button of a joined group does nothing
        // here. The id is parsed as an int, so a non-numeric id throws NumberFormatException.
        boolean isMem = bean.isMem();
        if(!isMem){
            getRecommendGroupPageInfo("apply",Integer.parseInt(bean.getId()));
        }
    }

    /**
     * 从服务器获得、申请粉丝群
     *
     * @param flag   获取 or 申请标识
     * @param groupId 群id
     */
    private void getRecommendGroupPageInfo(final String flag, int groupId) {
        // Stays empty for an unknown flag, and the isEmpty check then sends nothing.
        String url = "";
        String createGsonStr = null;
        if(flag.equals("get")){
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/group/group/getGroupList";
            // The get request body is a hand-built JSON string with userid inserted, wrapped by
            // FactoryBean; the apply request instead builds the envelope with GroupId(groupId, 0,
            // "粉丝群").
            createGsonStr = FactoryBean.getSendJsonData("获取个人主页粉丝群！",
                    "{\"userid\": \""+ userId + "\"}");
        }else if(flag.equals("apply")){
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
            ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
            releaseNewThingsJsonData.setHead(new Head("申请进群"));
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/join";
            releaseNewThingsJsonData.setMsg(new GroupId(groupId, 0, "粉丝群"));
            addFriendsJson.setData(releaseNewThingsJsonData);
            createGsonStr = GsonTools.createGsonString(addFriendsJson);
        }
        if (!TextUtils.isEmpty(url)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("param", createGsonStr);
            if (CommonUtils.isNetworkAvailable(ct) != 0) {
                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // A nonzero code shows a failure toast for apply and is silent for
                            // get; on code 0 apply shows success and get parses the raw result
                            // string rather than the bean.
                            if (addFriendsJson.getCode() != 0) {
                                if (flag.equals("apply")) {
                                    ToastManager.toast(ct, "申请失败", 1000);
                                }
                            }else{
                                if (flag.equals("apply")) {
                                    ToastManager.toast(ct, "申请成功", 1000);
                                }else if(flag.equals("get")){
                                    parseFanBaseData(result);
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
    }

    /**
     * Walks data.msg: topgroup rows first, then the button, then the fan-created section with its
     * title row; each missing key skips only that part. E.g. a group list of 3 appends the title
     * "粉丝创建的群(3)" then 3 rows and sets fanGroupCount to 3.
     */
    private void parseFanBaseData(String result) {
        try{
            JSONObject rootBean = new JSONObject(result);
            if(rootBean.has("data")){
                JSONObject data = rootBean.getJSONObject("data");
                if(data.has("msg")){
                    JSONObject msg = data.getJSONObject("msg");
                    if(msg.has("topgroup")){
                        JSONObject microGroup = msg.getJSONObject("topgroup");
                        // The button is only read inside topgroup; it becomes visible with the
                        // server's name only when show is true, otherwise it keeps its layout
                        // visibility.
                        if(msg.has("button")){
                            JSONObject button = msg.getJSONObject("button");
                            if(button.has("name") && button.has("show") && button.getBoolean("show")){
                                btnCreateGroup.setVisibility(View.VISIBLE);
                                btnCreateGroup.setText(button.getString("name"));
                            }
                        }
                        if(microGroup.has("list")){
                            JSONArray microGroupList = microGroup.getJSONArray("list");
                            for(int i = 0 ; i < microGroupList.length()  ; i++){
                                JSONObject mg = (JSONObject) microGroupList.get(i);
                                SearchInfo searchInfo = new SearchInfo();
                                // getString and getInt throw on a missing key, ending the parse in
                                // the catch; rows already added stay in the list but
                                // resetFanBaseAdapter is not reached.
                                searchInfo.setAvatar_url(mg.getString("avatarurl"));
                                // isMem is optional; when absent the row keeps SearchInfo's
                                // default, which also decides the prompt below.
                                if(mg.has("isMem"))
                                    searchInfo.setMem(mg.getBoolean("isMem"));
                                searchInfo.setNickname(mg.getString("name"));
                                searchInfo.setSignature(mg.getString("signature"));
                                searchInfo.setUserCount(mg.getInt("usercount"));
                                searchInfo.setId(String.valueOf(mg.getString("groupid")));
                                if(searchInfo.isMem()){
                                    searchInfo.setApplyPrompt("已添加");
                                }else{
                                    searchInfo.setApplyPrompt("申请进群");
                                }
                                newsListCounts.add(searchInfo);
                            }
                        }
                    }

                    if(msg.has("group")){
                        JSONObject group = msg.getJSONObject("group");
                        if(group.has("list")){
                            JSONArray groupList = group.getJSONArray("list");
                            // The title row is only added for a non-empty list, so fanGroupTitle
                            // stays null and the event handler creates it later if needed.
                            if(groupList.length() > 0){
                                SearchInfo searchInfo = new SearchInfo();
                                searchInfo.setTitle(true);
                                searchInfo.setNickname("粉丝创建的群(" + groupList.length() + ")");
                                newsListCounts.add(searchInfo);
                                fanGroupTitle = searchInfo;
                                fanGroupCount = groupList.length();
                            }
                            for(int i = 0 ; i < groupList.length() ; i++){
                                JSONObject mg = (JSONObject) groupList.get(i);
                                SearchInfo searchInfo = new SearchInfo();
                                searchInfo.setTitle(false);
                                searchInfo.setAvatar_url(mg.getString("avatarurl"));
                                if(mg.has("isMem"))
                                    searchInfo.setMem(mg.getBoolean("isMem"));
                                searchInfo.setNickname(mg.getString("name"));
                                searchInfo.setSignature(mg.getString("signature"));
                                searchInfo.setUserCount(mg.getInt("usercount"));
                                searchInfo.setId(String.valueOf(mg.getString("groupid")));
                                if(searchInfo.isMem()){
                                    searchInfo.setApplyPrompt("已添加");
                                }else{
                                    searchInfo.setApplyPrompt("申请进群");
                                }
                                newsListCounts.add(searchInfo);
                            }
                        }
                    }
                    resetFanBaseAdapter();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the adapter makes the next initData build a new one and add the footer to the
        // new ListView; the title and count are reset to match the cleared list.
        mMyAdapterFanBaseList = null;
        fanGroupTitle = null;
        fanGroupCount = 0;
        if(newsListCounts != null)
            newsListCounts.clear();
    }

    @Override // 点击进入群聊
    public void callbackResult(SearchInfo bean) {
        // Only member groups open a chat; the GroupInfo is built from the row's avatar, id and
        // name, and PersonalHomePageActivity is then finished through AppManager.
        if(bean != null && bean.isMem() ){
            //进增加的群
            GroupInfo mGroupInfo = new GroupInfo();
            mGroupInfo.setAvatarUrl(bean.getAvatar_url());
            mGroupInfo.setGroupId(Integer.parseInt(bean.getId()));
            mGroupInfo.setName(bean.getNickname());
            ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.GROUP_CHAT, mGroupInfo);
            Intent intent = new Intent(ct, GroupChatActivity.class);
            intent.putExtra("ChatFlagInfo", chatFlagInfo);
            startActivityForIntent(intent);
            AppManager.getAppManager().finishActivity(PersonalHomePageActivity.class);
        }
    }



    //---------------------EventBus事件通知，创建新的群---------------------------------------------
    @Override
    protected boolean isRegister() {
        // Returning true opts this fragment into the event subscription that onEventMainThread
        // relies on.
        return true;
    }

    @Subscribe
    public void onEventMainThread(CreateGroupNotice createGroupNotice){
        int groupType = createGroupNotice.getGroupType();
        // Only groupType 1 is handled; other notices are ignored.
        if(groupType == 1){
            String jsonStr = createGroupNotice.getJsonStr();
            if(!TextUtils.isEmpty(jsonStr)){
                try{
                    JSONObject rootBean = new JSONObject(jsonStr);
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setTitle(false);
                    searchInfo.setAvatar_url(rootBean.getString("avatarurl"));
                    // The creator counts as a member, so the row shows "已添加" with a user count of
                    // 1.
                    searchInfo.setMem(true);
                    searchInfo.setNickname(rootBean.getString("name"));
                    searchInfo.setSignature(rootBean.getString("about"));
                    searchInfo.setUserCount(1);
                    searchInfo.setId(String.valueOf(rootBean.getString("groupid")));
                    if(searchInfo.isMem()){
                        searchInfo.setApplyPrompt("已添加");
                    }
                    // With no section yet, a title row is appended at the end; e.g. count goes 0
                    // to 1 and the new group is placed right after the title. With existing groups
                    // the new row goes directly under the title, above older ones.
                    if(fanGroupTitle == null){
                        fanGroupTitle = new SearchInfo();
                        fanGroupTitle.setTitle(true);
                        newsListCounts.add(fanGroupTitle);
                    }
                    fanGroupCount++;
                    fanGroupTitle.setNickname("粉丝创建的群(" + fanGroupCount + ")");
                    newsListCounts.add(newsListCounts.indexOf(fanGroupTitle) + 1, searchInfo);
                    resetFanBaseAdapter();
                }catch (Exception e){

                }
            }
        }
    }


}
