/*
 * Shows the users the current account follows as a list grouped by the first letter of each name's
 * pinyin, with a starred section on top and a touchable letter bar beside it. Rows are first read
 * from a local xUtils table. A server request then fetches the follow list, rewrites the table
 * where it differs and rebuilds the list from the table. initNewFriendsList and initContactsDatas
 * turn the sorted rows into header and friend entries in newFriendNmaes, which is the list the
 * adapter shows, and record each header's position in selector for the letter bar. Unfollowing and
 * starring change both the table and the in-memory list, then refresh the adapter.
 */
package com.dorroro.xyx.fragment.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.ListViewFollowMyFollowAdapter;
import com.dorroro.xyx.bean.db.MyFollowFriendInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsg;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.observer.RefreshFollow;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.PingYinUtil;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 关注列表
 */
@SuppressLint({"DefaultLocale", "ClickableViewAccessibility", "InflateParams"})
public class FollowMyFollowFragment extends BaseFragment implements
        ListViewFollowMyFollowAdapter.CancelFollowCallBack {
    private ListView listView;
    private TextView tv_show;
    private LinearLayout layoutIndex;
    // Maps an index-bar key such as "A", "☆" or "#" to the list position of that section's header.
    // It is filled while the list is built and read by the index-bar touch listener, so it must be
    // cleared whenever the list is rebuilt.
    private HashMap<String, Integer> selector = new HashMap<String, Integer>();
    // Labels of the letter bar from top to bottom; a touch at row i selects indexStr[i]. The first
    // entry jumps to the top, and the others are looked up as selector keys.
    private String[] indexStr = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};

    // Pixel height of one index-bar label: the bar's measured height divided by the 29 labels, so
    // a 580 px bar gives 20 px per label.
    private int height;
    private ListViewFollowMyFollowAdapter adapter;
    // Set once onWindowFocusChanged has built the index bar, so later calls to that method do not
    // build it again.
    private boolean flag = false;

    // Working list built by initNewFriendsList; its content is then copied into newFriendNmaes.
    private List<MyFollowFriendInfo> friendFinalNames;
    // The list object handed to the adapter. It is only cleared and refilled, never replaced, so
    // notifyDataSetChanged sees every change.
    private List<MyFollowFriendInfo> newFriendNmaes = new ArrayList<>();
    // Request parameter for the follow-list call, built once and then reused.
    private String createGsonStr;
    @Override
    protected View initView(LayoutInflater inflater) {
        // Reset so that refreshMyfollowList creates a new adapter for the ListView inflated here,
        // instead of notifying one bound to an earlier view.
        adapter = null;
        View contactsLayout = inflater.inflate(R.layout.follow_myfollow_fragment, null);
        layoutIndex = (LinearLayout) contactsLayout.findViewById(R.id.ll_follow_recommend);
        ViewTreeObserver vto = layoutIndex.getViewTreeObserver();
        // The bar's height is only known after layout, so the label height and the labels are
        // computed in the first global-layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = layoutIndex.getMeasuredHeight()
                        / indexStr.length;
                getIndexView();
                // Removed after the first pass so this listener adds the labels only once.
                layoutIndex.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });
        layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));
        listView = (ListView) contactsLayout.findViewById(R.id.lv_follow_recommend);
        tv_show = (TextView) contactsLayout.findViewById(R.id.tv_follow_recommend_prompt);
        tv_show.setVisibility(View.GONE);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                MyFollowFriendInfo item = (MyFollowFriendInfo) parent.getAdapter().getItem(position);
                if (item.isFriendName()) {//只有好友条目才可以点击，字母标题不可以
                    showPopupWindow(view,position);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        // 设置item的监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyFollowFriendInfo item = (MyFollowFriendInfo) parent.getAdapter().getItem(position);
                if (item.isFriendName()) {//只有好友条目才可以点击，字母标题不可以
                    // Opens the followed user's home page with both the followed user's id and the
                    // follow record's id.
                    Intent intent = new Intent(ct, PersonalHomePageActivity.class);
                    intent.putExtra("user_id",item.getFriendId());
                    intent.putExtra("id",item.getId());
                    startActivityForIntent(intent);
                }
            }
        });
        return contactsLayout;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Shows the rows already stored locally first; when the server request answers, it
        // refreshes the table and the list.
        initNewFriendsList();
        getFriendsLists();
    }
    @Override
    protected boolean isRegister() {
        return true;
    }

    @Subscribe
    public void onEventMainThread(RefreshFollow event){
        // Only flag 2 triggers a refetch. cancelFollow posts flag 1, so this fragment's own
        // unfollow event does not make it reload.
        if (event.getFlag() == 2) {
            getFriendsLists();
        }
    }
    @Override
    protected void processClick(View v) {

    }

    // Builds the index bar from the current measured height, but only on the first call, guarded
    // by flag.
    public void onWindowFocusChanged(boolean hasFocus) {
        if (flag == false) {
            height = layoutIndex.getMeasuredHeight() / indexStr.length;
            getIndexView();
            flag = true;
        }
    }

    /**
     * 获取我关注的用户userid及id已保存在本地
     */
    private void getFriendsLists() {
        // The parameter string is built on the first call from the three field names and kept for
        // later refreshes.
        if(TextUtils.isEmpty(createGsonStr)){
            createGsonStr = FactoryBean.generateJsonStr(new String[]{"avatar_small","nickname","signature"});
        }
        Map<String,Object> map = new HashMap<>();
        map.put("param",createGsonStr);
        // Nothing is requested when isNetworkAvailable returns 0; the list then keeps what the
        // table held.
        if (CommonUtils.isNetworkAvailable(ct)!=0){
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getfollowinglist", map, new MyCallBack<String>(ct){

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)){
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // Code 0 is the success code; any other code leaves the map, the table and
                        // the list untouched.
                        if (addFriendsJson.getCode() == 0){
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                // The msg payload is parsed a second time, this time into the
                                // typed follow-list message.
                                FollowJsonServerDataMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
                                if (msg != null) {
                                    List<FollowJsonServerDataMsgList> list = msg.getList();
                                    if (list != null) {
                                        // followInfosMap is rebuilt from scratch, keyed by follow
                                        // record id, with the followed user's id as the value.
                                        GlobalData.followInfosMap.clear();
                                        for (FollowJsonServerDataMsgList element : list) {
                                            GlobalData.followInfosMap.put(element.getId(), element.getUserid());
                                        }
                                        // Syncs the table with the server list; the displayed list
                                        // is rebuilt only if something changed.
                                        saveDatasToDatabase(list);
                                    }else {
                                        // A missing list means the account follows nobody, so the
                                        // map, the table and the displayed list are all emptied.
                                        GlobalData.followInfosMap.clear();
                                        DbManager manager = DbHelper.getFriendInfoDatabase(ct);
                                        manager.dropTable(MyFollowFriendInfo.class);
                                        if (newFriendNmaes != null){
                                            newFriendNmaes.clear();
                                            refreshMyfollowList();
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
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

    // Rebuilds the displayed list from the table: an optional starred section first, then the
    // letter sections, then the "#" section, recording each header's position in selector. Starred
    // users appear twice, once under ☆ and once under their letter. An empty table leaves both the
    // list and selector empty.
    private void initNewFriendsList() {
        DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
        if (mDbManager != null){
            try {
                // orderBy with false sorts by pinyin_name in ascending order; initContactsDatas
                // relies on this to keep each letter's rows together.
                List<MyFollowFriendInfo> findAll = mDbManager.selector(MyFollowFriendInfo.class).orderBy("pinyin_name",false).findAll();
                newFriendNmaes.clear();
                selector.clear();
                if (findAll != null && findAll.size() > 0) {
                    friendFinalNames = new ArrayList<MyFollowFriendInfo>();
                    List<MyFollowFriendInfo> findAllStars = mDbManager.selector(MyFollowFriendInfo.class).where("is_star_friend","=",true).findAll();//给星标联系人加上tag

                    if (findAllStars != null && findAllStars.size() > 0) {
                        // The star header goes at position 0 because friendFinalNames is still
                        // empty at this point.
                        selector.put("☆", friendFinalNames.size());
                        friendFinalNames.add(new MyFollowFriendInfo(0, 0, "☆".toUpperCase(), null, null, null, null,0, false, false));
                        friendFinalNames.addAll(findAllStars);
                    }
                    initContactsDatas(findAll);//所有联系人按照字母分组罗列
                    if (friendFinalNames != null && friendFinalNames.size() >0) {
                        // Copied into the adapter's list rather than assigned, so the adapter
                        // keeps seeing the same object.
                        newFriendNmaes.clear();
                        newFriendNmaes.addAll(friendFinalNames);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure or an empty table, so the adapter shows whatever
            // newFriendNmaes now holds.
            refreshMyfollowList();
        }
    }

    // On first use, creates the adapter over newFriendNmaes and registers this fragment for
    // unfollow callbacks; later calls only notify it.
    private void refreshMyfollowList() {
        if (adapter == null) {
            adapter = new ListViewFollowMyFollowAdapter(ct,
                    newFriendNmaes, indexStr, true);
            listView.setAdapter(adapter);
            adapter.setmCancelFollowCallBack(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // Appends letter sections to friendFinalNames from rows sorted by pinyin. A row whose pinyin
    // starts with the current section's character is appended to that section. A new character
    // found in indexStr starts a new section, with a header and a selector entry. Rows starting
    // with "#" or with a character outside indexStr are gathered for a final "#" section. Example:
    // pinyin 123, anna, bill, bob give A header, anna, B header, bill, bob, # header, 123, with
    // selector A=0, B=2, #=5 when there are no stars.
    private void initContactsDatas(List<MyFollowFriendInfo> findAll) {
        List<String> letterList = Arrays.asList(indexStr);
        List<MyFollowFriendInfo> tempCityNames = new ArrayList<>();
        // First character of the section currently being filled; it stays empty until the first
        // section starts.
        String tempStr = "";
        // Records whether a "#" header has already been put into tempCityNames.
        boolean iscontain = false;
        for (int i=0;i<findAll.size();i++){
            MyFollowFriendInfo tempInfo = findAll.get(i);
            String pinYinName = tempInfo.getPinYinName();
            // Rows without pinyin are left out of every section.
            if (pinYinName == null || pinYinName.equals("")){
                continue;
            }
            String firstLetterString = pinYinName.substring(0,1);
            if (tempStr.equals(firstLetterString)){//tempstr见面的字母相同直接添加到sofriendFinalNames里
                friendFinalNames.add(tempInfo);
            }else if (letterList.contains(firstLetterString.toUpperCase())){//firstLetterString属于indexStr列表
                 if (firstLetterString.equals("#")){
                    if (!iscontain) {
                        tempCityNames.add(new MyFollowFriendInfo(0, 0, "#".toUpperCase(), null, null, null, null,0, false, false));
                        iscontain =true;
                    }
                     tempCityNames.add(tempInfo);
                } else {
                    tempStr = firstLetterString;
                    selector.put(firstLetterString.toUpperCase(),friendFinalNames.size());
                    friendFinalNames.add(new MyFollowFriendInfo(0, 0, firstLetterString.toUpperCase(), null, null, null, null,0, false, false));
                    friendFinalNames.add(tempInfo);
                }
            }else {
                 tempCityNames.add(tempInfo);
            }
        }

        // The "#" section is added only when some row fell into it. Its position is recorded
        // before its rows are appended.
        if (findAll.size() > 0) {
            if (tempCityNames.size() > 0) {
                selector.put("#", friendFinalNames.size());
                if (iscontain) {
                    friendFinalNames.addAll(tempCityNames);
                } else {
                    // If no row started with "#" itself, no header was added yet, so one is placed
                    // at the front.
                    tempCityNames.add(0,new MyFollowFriendInfo(0, 0,"#".toUpperCase(), null, null, null, null,0, false, false));
                    friendFinalNames.addAll(tempCityNames);
                }
            }
        }
    }

    // With a non-empty table, server rows are compared with stored rows through
    // MyFollowFriendInfo's equals. Stored rows missing from the server are deleted and new rows
    // are saved. Matching rows whose name, follow count or signature differ, or whose server
    // signature is empty, are deleted and saved again. Any change triggers initNewFriendsList.
    // With an empty table, all server rows are saved and the list is rebuilt.
    private void saveDatasToDatabase(List<FollowJsonServerDataMsgList> contactsList) {//将 我 关注的用户id和 该关注记录的id存入数据库
        DbManager manager = DbHelper.getFriendInfoDatabase(ct);
        if (manager != null){
            try {
                List<MyFollowFriendInfo> findAll = manager.selector(MyFollowFriendInfo.class).findAll();
                if (findAll != null && findAll.size() != 0){
                    List<MyFollowFriendInfo> tempStudents = new ArrayList<>();
                    for (FollowJsonServerDataMsgList followList:contactsList){
                        String nickname = followList.getNickname();
                        // Entries without a nickname are skipped, since the name supplies the
                        // pinyin used for grouping.
                        if (!TextUtils.isEmpty(nickname)) {
                            tempStudents.add(new MyFollowFriendInfo(0,followList.getId(),nickname,PingYinUtil.getPingYin(nickname),followList.getUserid(),followList.getAvatar_small(),followList.getSignature(),followList.getFollowCount(),false,true));
                        }
                    }
                    boolean isUpdate = false;
                    for (MyFollowFriendInfo friendInfo: findAll) {
                        if (!tempStudents.contains(friendInfo)){//表里面多了
                            manager.delete(MyFollowFriendInfo.class, WhereBuilder.b("id", "=", friendInfo.getId()));
                            isUpdate =true;
                        }
                    }
                    for (MyFollowFriendInfo friendInfo: tempStudents) {
                        if (!findAll.contains(friendInfo)){//表需要添加
                            friendInfo.setPinYinName(PingYinUtil.getPingYin(friendInfo.getFriendName()));
                            manager.saveOrUpdate(friendInfo);
                            isUpdate = true;
                            continue;
                        }else {
                            // Fetches the stored copy that equals the server row, so its displayed
                            // fields can be compared.
                            int indexOf = findAll.indexOf(friendInfo);
                            MyFollowFriendInfo myOldInfo = findAll.get(indexOf);
                            // An empty server signature always counts as a change, so such rows
                            // are rewritten on every sync.
                            if (friendInfo.getFriendName().equals(myOldInfo.getFriendName()) && friendInfo.getFollowCount() == myOldInfo.getFollowCount()
                                    && !TextUtils.isEmpty(friendInfo.getSignature()) && friendInfo.getSignature().equals(myOldInfo.getSignature()))
                                continue;
                            else {
                                // The old row is deleted by id before saving, so the new values
                                // replace it.
                                manager.delete(MyFollowFriendInfo.class, WhereBuilder.b("id", "=", friendInfo.getId()));
                                friendInfo.setPinYinName(PingYinUtil.getPingYin(friendInfo.getFriendName()));
                                manager.saveOrUpdate(friendInfo);
                                isUpdate = true;
                            }
                        }
                    }
                    if (isUpdate){
                        initNewFriendsList();
                    }
                }else {
                    List<MyFollowFriendInfo> students = new ArrayList<>();
                    for (FollowJsonServerDataMsgList followList:contactsList){
                        String nickname = followList.getNickname();
                        if (!TextUtils.isEmpty(nickname)){
                            students.add( new MyFollowFriendInfo(0,followList.getId(),nickname,PingYinUtil.getPingYin(nickname),followList.getUserid(),followList.getAvatar_small(),followList.getSignature(),followList.getFollowCount(),false,true));
                        }
                    }
                    manager.save(students);//表一直都是空的需要全部添加的情况
                    initNewFriendsList();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    // Adds one TextView per indexStr entry, each height pixels tall. It also installs the touch
    // listener that turns a touch's y position into a label and scrolls the list to that label's
    // header.
    public void getIndexView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            TextView tv = new TextView(ct);
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            tv.setPadding(10, 0, 10, 0);
            tv.setTextColor(0xff3d3d3d);
            tv.setBackgroundColor(0x00000000);
            layoutIndex.addView(tv);
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    float y = event.getY();
                    // Example: with height 20, a touch at y=65 gives index 3, which is the label
                    // "B". A y below the bar gives an index of 29 or more, which is ignored.
                    int index = (int) (y / height);
                    if (index > -1 && index < indexStr.length) {
                        String key = indexStr[index];
                        // The top arrow scrolls to the first row whether or not any section
                        // exists.
                        if (key.equals("↑")) {
                            listView.setSelectionFromTop(0, 0);
                        } else if (selector.containsKey(key)) {
                            int pos = selector.get(key);
                            // selector positions count only adapter rows, so any ListView header
                            // views are added to reach the right row.
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.setSelectionFromTop(( listView.getHeaderViewsCount() + pos), 0);
                            } else {
                                listView.setSelectionFromTop(pos, 0);
                            }
                            // The prompt shows the touched label only when that section exists; it
                            // is hidden again on ACTION_UP.
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(indexStr[index]);
                        }
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The bar is tinted while pressed and made transparent again on
                            // release.
                            layoutIndex.setBackgroundColor(Color
                                    .parseColor("#30000000"));
                            break;
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color
                                    .parseColor("#00ffffff"));
                            tv_show.setVisibility(View.GONE);
                            break;
                    }
                    // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this
                    // listener.
                    return true;
                }
            });
        }
    }

    // Called by the adapter with a row and its position in newFriendNmaes. Once the server
    // confirms the unfollow, the stored row is deleted and the row is removed from the list. Its
    // section header is removed as well when the row was that section's only entry.
    @Override
    public void cancelFollow(MyFollowFriendInfo bean,int position) {
        String generateAddFollowJsonStr = FactoryBean.generateAddFollowJsonStr(bean.getFriendId());
        Map<String,Object> map = new HashMap<>();
        map.put("param",generateAddFollowJsonStr);
        // Captured as final for the callback, which runs after the request returns.
        final int id = bean.getId();
        if (CommonUtils.isNetworkAvailable(ct)!=0) {
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/unfollow", map, new MyCallBack<String>(ct) {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if (addFriendsJson.getCode() == 0) {
                            DbManager manager = DbHelper.getFriendInfoDatabase(ct);
                            if (manager != null) {
                                try {
                                    manager.delete(MyFollowFriendInfo.class, WhereBuilder.b("id", "=", id));
                                } catch (Exception e) {
                                }
                            }
                            // Rows are removed only for positions above 0, where there is a
                            // preceding entry to check.
                            if (position > 0) {
                                MyFollowFriendInfo delePre = newFriendNmaes.get(position - 1);
                                GlobalData.followInfosMap.remove(newFriendNmaes.get(position).getId());
                                newFriendNmaes.remove(position);
                                // Example: in [A, anna, B, bob], cancelling bob at position 3
                                // leaves [A, anna, B]. The entry before bob is a header and
                                // nothing follows it, so B is removed as well.
                                if (!(delePre.isFriendName())) {
                                    if (position < newFriendNmaes.size()) {
                                        MyFollowFriendInfo deleNext = newFriendNmaes.get(position);
                                        if (!(deleNext.isFriendName())) {
                                            newFriendNmaes.remove(position - 1);
                                        }
                                    } else {
                                        newFriendNmaes.remove(position - 1);
                                    }
                                }
                            }
                            // A starred user is listed twice, so the list is rebuilt from the
                            // table instead of being patched in place.
                            if (bean.isStarFriend()) {
                                initNewFriendsList();
                            }
                            refreshMyfollowList();
                            // Flag 1 notifies other subscribers; this fragment ignores it.
                            EventBus.getDefault().post(new RefreshFollow(1));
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
    // Shows the shared dialog layout centred over the row, with only the star option visible and
    // labelled by the row's current star state. The window is dimmed to 0.9 alpha while the popup
    // is open and restored when it is dismissed.
    private void showPopupWindow(View view, final int position) {
        View contentView = LayoutInflater.from(ct).inflate(R.layout.news_fragment_dialog, null);
        TextView tvIsTop = ((TextView)contentView.findViewById(R.id.tv_news_fragment_istop));
        contentView.findViewById(R.id.tv_news_fragment_delete_chatlog).setVisibility(View.GONE);
        contentView.findViewById(R.id.view_news_fragment_split);//中间的分割线

        // position is used directly as an index into newFriendNmaes; long presses on headers never
        // reach this method.
        if (newFriendNmaes.get(position).isStarFriend()){
            tvIsTop.setText("取消标记星级");
        }else {
            tvIsTop.setText("标记星级");
        }
        // Being focusable, together with the background set below, lets an outside touch or a back
        // press dismiss the popup.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置pop关闭监听，用于改变背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // ct is cast to BaseActivity, so this fragment must be attached to one.
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setBackgroundDrawable(FollowMyFollowFragment.this.getResources().getDrawable(R.drawable.dialog_bg));
        //设置背景透明度
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        tvIsTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles is_star_friend for the row's id, then rebuilds the whole list so the ☆
                // section and selector match the table.
                MyFollowFriendInfo myInfo = newFriendNmaes.get(position);
                if (myInfo.isStarFriend()){
                    DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
                    try {
                        mDbManager.update(MyFollowFriendInfo.class, WhereBuilder.b("id","=",myInfo.getId()), new KeyValue("is_star_friend",false));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }else {
                    DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
                    try {
                        mDbManager.update(MyFollowFriendInfo.class, WhereBuilder.b("id","=",myInfo.getId()), new KeyValue("is_star_friend",true));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                initNewFriendsList();
                popupWindow.dismiss();
            }
        });
    }
}
