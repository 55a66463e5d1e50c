/*
 * Shows the users who follow the current user, grouped by the first letter of each pinyin name,
 * with a tappable letter index bar beside the list. initData binds the adapter to newFriendNmaes,
 * loads cached rows from the local friend database through initNewFriendsList, and then requests
 * the fans list from the server. getFriendsLists passes any returned entries to
 * saveDatasToDatabase, which syncs the table and reloads the list when rows changed. Each reload
 * rebuilds friendFinalNames with section header rows and refills selector with each section's
 * start position, which the index bar's touch handler uses to jump the list. A long press opens a
 * popup that toggles a row's star mark in the database and reloads.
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
import com.dorroro.xyx.adapter.listview.ListViewFollowFollowMeAdapter;
import com.dorroro.xyx.bean.db.FollowMeFriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsg;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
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

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 聊天消息界面关注界面的关注我的列表
 */
@SuppressLint({"DefaultLocale", "ClickableViewAccessibility", "InflateParams"})
public class FollowFollowMeFragment extends BaseFragment {

    // Holds one TextView per entry of indexStr. A single touch listener on the whole bar maps the
    // touch's y coordinate to an entry.
    private LinearLayout layoutIndex;//自定义索引构造器
    //监听索引变化的中间内容
    private TextView tv_show;
    // Pixel height of one index cell: the bar's measured height divided by indexStr.length. For
    // example, an 870 px bar over 29 entries gives 30 px, so a touch at y=95 maps to index 3, "B".
    private int height;
    // Maps a section key ("☆", a capital letter or "#") to the position of that section's header
    // row in friendFinalNames. It is cleared and refilled on every reload.
    private HashMap<String, Integer> selector = new HashMap<>();

    // Index entries in display order. "↑" has no section and scrolls to the top; the other entries
    // are looked up in selector.
    private String[] indexStr = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    // Set after onWindowFocusChanged has built the index cells, so that path builds them at most
    // once.
    private boolean flag = false;
    private ListView listView;
    // The list the adapter holds. Reloads clear and refill it in place, so the adapter keeps the
    // same list object.
    private List<FollowMeFriendInfo> newFriendNmaes = new ArrayList<>();//联系人列表
    // Rebuilt on each non-empty reload in this order: the star section, the letter sections, then
    // the "#" section. Each section starts with a placeholder row whose friend name is the section
    // key. It stays null until the database returns at least one row.
    private List<FollowMeFriendInfo> friendFinalNames;
    private ListViewFollowFollowMeAdapter adapter;
    // Request parameter that is generated on the first fetch and reused after that.
    private String createGsonStr;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Cleared so that initData creates a new adapter for the freshly inflated ListView instead
        // of notifying one attached to an earlier view.
        adapter = null;
        View contactsLayout = inflater.inflate(R.layout.follow_myfollow_fragment, null);
        layoutIndex = (LinearLayout) contactsLayout.findViewById(R.id.ll_follow_recommend);
        // 通知布局渲染完毕之后才能正确拿到索引的高度
        ViewTreeObserver vto = layoutIndex.getViewTreeObserver();
        // The listener removes itself after its first call, so getIndexView runs only once through
        // this path.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before layout the measured height is 0, which would make every touch index
                // meaningless. The division is integer: an 880 px bar gives 30 px cells and leaves
                // 10 px below the last cell.
                height = layoutIndex.getMeasuredHeight() / indexStr.length;
                getIndexView();
                layoutIndex.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Fully transparent until touched; the touch handler darkens it on ACTION_DOWN.
        layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));
        listView = (ListView) contactsLayout.findViewById(R.id.lv_follow_recommend);
        tv_show = (TextView) contactsLayout.findViewById(R.id.tv_follow_recommend_prompt);
        tv_show.setVisibility(View.GONE);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // 当前位置的实体类
                FollowMeFriendInfo item = (FollowMeFriendInfo) parent.getAdapter().getItem(position);
                // Only rows whose isFriendName() is true respond. Header placeholders are built
                // with a last constructor argument of false, while rows saved from server data get
                // true.
                if (item.isFriendName()) {
                    showPopupWindow(view, position);
                }
                // Returning true consumes the long press, so the same gesture does not also
                // deliver an item click.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 当前位置的实体类
                FollowMeFriendInfo item = (FollowMeFriendInfo) adapterView.getAdapter().getItem(position);
                if (item.isFriendName()) {
                    // Opens the follower's home page and passes both the server user id and the
                    // local row id.
                    Intent intent = new Intent(ct, PersonalHomePageActivity.class);
                    intent.putExtra("user_id", item.getFriendId());
                    intent.putExtra("id", item.getId());
                    startActivityForIntent(intent);
                }
            }
        });
        return contactsLayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Because initView nulls the adapter, a new adapter over the possibly empty list is
        // normally created here.
        if (adapter == null) {
            adapter = new ListViewFollowFollowMeAdapter(ct, newFriendNmaes, indexStr, false);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Cached rows are shown first. The asynchronous server reply changes the list only through
        // saveDatasToDatabase.
        initNewFriendsList();
        getFriendsLists();
    }

    @Override
    protected void processClick(View v) {

    }


    // Builds the index cells from the bar's current measured height, at most once, as guarded by
    // flag.
    public void onWindowFocusChanged(boolean hasFocus) {
        if(!flag) {
            height = layoutIndex.getMeasuredHeight() / indexStr.length;
            getIndexView();
            flag = true;
        }
    }

    /**
     * 获取关注我的人的列表
     */
    private void getFriendsLists() {
        // The field list parameter is generated only once and then cached in createGsonStr.
        if (TextUtils.isEmpty(createGsonStr)) {
            createGsonStr = FactoryBean.generateJsonStr(new String[]{"avatar_small", "nickname", "signature"});
        }
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        // A result of 0 is treated as no network. No request is made, and the list keeps only the
        // database contents.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getFansList", map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    AddFriendsJson addFriendsJson;
                    ReleaseNewThingsJsonData data;
                    FollowJsonServerDataMsg msg;
                    // An empty body, a non-zero code, a null msg or an empty list each leave the
                    // database untouched. Exceptions while unpacking data are caught and printed.
                    if (!TextUtils.isEmpty(result)) {
                        addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if (addFriendsJson.getCode() == 0) {
                            try {
                                data = addFriendsJson.getData();
                                msg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
                                if (msg != null) {
                                    List<FollowJsonServerDataMsgList> list = msg.getList();
                                    if (list != null && list.size() > 0) {
                                        saveDatasToDatabase(list);
                                    }
                                }
                            } catch (Exception e) {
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

    /**
     * 加载数据
     */
    private void initNewFriendsList() {
        // Reads every row sorted by pinyin_name ascending (false means not descending), then adds
        // the starred rows as their own section. Starred followers also stay in findAll, so they
        // appear both under "☆" and under their letter.
        DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
        if (mDbManager != null) {
            try {
                // Cleared before the query so positions from an earlier build never survive. When
                // the table is empty, newFriendNmaes is left as it was.
                selector.clear();
                List<FollowMeFriendInfo> findAll = mDbManager.selector(FollowMeFriendInfo.class).orderBy("pinyin_name", false).findAll();
                if (findAll != null && findAll.size() > 0) {
                    friendFinalNames = new ArrayList<>();
                    List<FollowMeFriendInfo> findAllStars = mDbManager.selector(FollowMeFriendInfo.class).where("is_star_friend", "=", true).findAll();
                    if (findAllStars != null && findAllStars.size() > 0) {
                        // friendFinalNames is new at this point, so the star header always sits at
                        // position 0.
                        selector.put("☆", friendFinalNames.size());
                        friendFinalNames.add(new FollowMeFriendInfo(0,0,"☆".toUpperCase(),null,null,null,null,0,false,false));
                        friendFinalNames.addAll(findAllStars);
                    }
                    // Letter sections are appended after the star rows, so their selector
                    // positions already include that offset.
                    initContactsDatas(findAll);
                    if (friendFinalNames != null && friendFinalNames.size() > 0) {
                        newFriendNmaes.clear();
                        newFriendNmaes.addAll(friendFinalNames);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception and shows whatever newFriendNmaes holds at that point.
            refreshMyfollowList();
        }
    }

    private void refreshMyfollowList() {
        if (adapter == null) {
            // Reached only when no adapter exists yet; otherwise the existing adapter is just
            // notified.
            adapter = new ListViewFollowFollowMeAdapter(ct, newFriendNmaes, indexStr, true);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化联系人的数据信息
     *
     */
    private void initContactsDatas(List<FollowMeFriendInfo> findAll) {
        // Depends on findAll being sorted by pinyin, so names that share a first letter are
        // adjacent. tempStr holds the current section's letter, and a change of letter opens a new
        // section. Example: "li", "liu", "wang", "123" give header L, li, liu, header W, wang;
        // "123" falls to the trailing "#" group.
        List<String> letterList = Arrays.asList(indexStr);
        List<FollowMeFriendInfo> tempCityNames = new ArrayList<>();
        String tempStr = "";
        boolean iscontain = false;
        for (int i = 0; i < findAll.size(); i++) {
            FollowMeFriendInfo tempInfo = findAll.get(i);
            String pinYinName = tempInfo.getPinYinName();
            // Rows with a null or empty pinyin name are left out of the list entirely.
            if(pinYinName != null && !pinYinName.equals("")) {
                String firstLetterString = pinYinName.substring(0, 1);
                // The comparison is case-sensitive, while selector keys and header text are
                // upper-cased.
                if (tempStr.equals(firstLetterString)) {
                    friendFinalNames.add(tempInfo);
                } else if (letterList.contains(firstLetterString.toUpperCase())) {
                    // A pinyin starting with "#" goes to the trailing group. iscontain records
                    // that the "#" header has been added, placed at the point where the first such
                    // name appears.
                    if (firstLetterString.equals("#")) {
                        if (!iscontain) {
                            tempCityNames.add(new FollowMeFriendInfo(0, 0, "#".toUpperCase(), null, null, null, null, 0, false, false));
                            iscontain = true;
                        }
                        tempCityNames.add(tempInfo);
                    } else {
                        tempStr = firstLetterString;
                        selector.put(firstLetterString.toUpperCase(), friendFinalNames.size());
                        friendFinalNames.add(new FollowMeFriendInfo(0, 0, firstLetterString.toUpperCase(), null, null, null, null, 0, false, false));
                        friendFinalNames.add(tempInfo);
                    }
                } else {
                    tempCityNames.add(tempInfo);
                }
            }
        }
        // selector's "#" entry points at the start of the trailing group. A header is put at the
        // group's front only if none was added during the loop.
        if (findAll.size() > 0 && tempCityNames.size() > 0) {
            selector.put("#", friendFinalNames.size());
            if (!iscontain)
                tempCityNames.add(0, new FollowMeFriendInfo(0, 0, "#".toUpperCase(), null, null, null, null, 0, false, false));
            friendFinalNames.addAll(tempCityNames);
        }
    }

    /**
     * 保存数据到数据库里
     */
    private void saveDatasToDatabase(List<FollowJsonServerDataMsgList> contactsList) {
        // An empty table takes a bulk save followed by a reload. Otherwise the server list is
        // diffed against the stored rows, and the list reloads only if anything was written or
        // deleted.
        DbManager manager = DbHelper.getFriendInfoDatabase(ct);
        if (manager != null) {
            try {
                List<FollowMeFriendInfo> findAll = manager.selector(FollowMeFriendInfo.class).findAll();
                String nickname;
                if (findAll == null || findAll.size() == 0) {
                    List<FollowMeFriendInfo> students = new ArrayList<>();
                    for (FollowJsonServerDataMsgList followList : contactsList) {
                        nickname = followList.getNickname();
                        // Entries with an empty nickname are skipped. Any stored row for them then
                        // counts as missing and is deleted in the diff below.
                        if (!TextUtils.isEmpty(nickname)) {
                            students.add(new FollowMeFriendInfo(0,followList.getId(), nickname, PingYinUtil.getPingYin(nickname), followList.getUserid(),
                                    followList.getAvatar_small(), followList.getSignature(), followList.getFollowCount(), false,true));
                        }
                    }
                    // The reload runs even when students ends up empty.
                    manager.save(students);
                    initNewFriendsList();
                } else {
                    List<FollowMeFriendInfo> tempStudents = new ArrayList<>();
                    for (FollowJsonServerDataMsgList followList : contactsList) {
                        nickname = followList.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            tempStudents.add(new FollowMeFriendInfo(0,followList.getId(), nickname, PingYinUtil.getPingYin(nickname), followList.getUserid(),
                                    followList.getAvatar_small(), followList.getSignature(), followList.getFollowCount(), false,true));
                        }
                    }
                    // Gates the reload, so an unchanged server list does not rebuild the list.
                    boolean isUpdate = false;
                    for (FollowMeFriendInfo friendInfo : findAll) {
                        // contains and indexOf rely on FollowMeFriendInfo.equals, so that method
                        // decides what counts as the same follower.
                        if (!tempStudents.contains(friendInfo)) {
                            // Stored rows that the server no longer returns are deleted by id.
                            manager.delete(FollowMeFriendInfo.class,
                                    WhereBuilder.b("id", "=", friendInfo.getId()));
                            isUpdate = true;
                        }
                    }
                    for (FollowMeFriendInfo friendInfo : tempStudents) {
                        if (!findAll.contains(friendInfo)) {
                            friendInfo.setPinYinName(PingYinUtil.getPingYin(friendInfo.getFriendName()));
                            manager.saveOrUpdate(friendInfo);
                            isUpdate = true;
                            continue;
                        }else {
                            int indexOf = findAll.indexOf(friendInfo);
                            FollowMeFriendInfo myOldInfo = findAll.get(indexOf);
                            // A stored row is replaced when the nickname or follow count differs,
                            // or when the signature differs. An empty new signature also counts as
                            // a change, so such rows are rewritten on every sync.
                            if (!friendInfo.getFriendName().equals(myOldInfo.getFriendName()) || friendInfo.getFollowCount()!=myOldInfo.getFollowCount()
                                    || TextUtils.isEmpty(friendInfo.getSignature()) || !friendInfo.getSignature().equals(myOldInfo.getSignature())) {
                                // The row is deleted and saved again from server data. The old
                                // row's star mark is then copied back with a separate update so
                                // starring survives the rewrite.
                                manager.delete(FollowMeFriendInfo.class,
                                        WhereBuilder.b("id", "=", friendInfo.getId()));
                                friendInfo.setPinYinName(PingYinUtil.getPingYin(friendInfo.getFriendName()));
                                manager.saveOrUpdate(friendInfo);
                                if (myOldInfo.isStarFriend()) {
                                    manager.update(FollowMeFriendInfo.class, WhereBuilder.b("id", "=", friendInfo.getId()), new KeyValue("is_star_friend", true));
                                }
                                isUpdate = true;
                            }
                        }
                    }
                    if(isUpdate){
                        initNewFriendsList();
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取索引视图
     */
    public void getIndexView() {
        // All cells share one LayoutParams with the per-cell height. New cells are appended to
        // layoutIndex without removing existing children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            final TextView tv = new TextView(ct);
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            tv.setPadding(10, 0, 10, 0);
            tv.setTextColor(0xff3d3d3d);
            tv.setBackgroundColor(0x00000000);
            layoutIndex.addView(tv);

            // setOnTouchListener replaces any earlier listener, so the bar ends up with the
            // listener from the last iteration. All of these listeners are identical.
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float y = event.getY();
                    // The cast truncates. With 30 px cells, y=100 gives 3 ("B"), and a y just
                    // above the bar, such as -5, also truncates to 0 ("↑"). The range check drops
                    // moves below the last cell.
                    int index = (int) (y / height);
                    if (index > -1 && index < indexStr.length) {// 防止越界
                        String key = indexStr[index];
                        if (key.equals("↑")) {
                            listView.setSelectionFromTop(0, 0);
                        } else {
                            // Letters with no followers have no selector entry and are ignored, so
                            // the prompt keeps showing the last matched letter.
                            if (selector.containsKey(key)) {
                                int pos = selector.get(key);
                                // Header views shift adapter positions, so their count is added to
                                // the section position.
                                if (listView.getHeaderViewsCount() > 0) {
                                    listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
                                } else {
                                    listView.setSelectionFromTop(pos, 0);// 滑动到对应位置
                                }
                                tv_show.setVisibility(View.VISIBLE);
                                tv_show.setText(indexStr[index]);
                            }
                        }
                    }
                    // The background and prompt change on every event, including moves. Only
                    // ACTION_UP hides the prompt and clears the tint.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex.setBackgroundColor(Color.parseColor("#30000000"));
                            break;
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            tv_show.setVisibility(View.GONE);
                            break;
                    }
                    // Returning true keeps the bar receiving the move and up events of the same
                    // gesture.
                    return true;
                }
            });
        }
    }

    private void showPopupWindow(View view, final int position) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(ct).inflate(
                R.layout.news_fragment_dialog, null);
        TextView tvIsTop = (TextView) contentView.findViewById(R.id.tv_news_fragment_istop);
        // Only the star toggle option is offered; the delete-chat entry is hidden.
        contentView.findViewById(R.id.tv_news_fragment_delete_chatlog).setVisibility(View.GONE);
        contentView.findViewById(R.id.view_news_fragment_split);
        // The ListView position is used directly as an index into friendFinalNames.
        FollowMeFriendInfo myInfo = friendFinalNames.get(position);
        // The label reflects the current star state, so the same button both marks and unmarks.
        if (myInfo.isStarFriend())
            tvIsTop.setText("取消标记星级");
        else
            tvIsTop.setText("标记星级");
        // Being focusable, together with the background drawable set below, lets outside touches
        // and back dismiss the popup.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
                        .getAttributes();
                // Undoes the 0.9 dimming applied before showing. The cast requires the host
                // context to be a BaseActivity.
                lp.alpha = 1.0f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });

        // 设置popupWindow背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
                .getAttributes();
        // Dims the host window while the popup is visible.
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        tvIsTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rereads the row at click time, then writes the opposite of its current star flag
                // by id.
                FollowMeFriendInfo myInfo = friendFinalNames.get(position);
                DbManager mDbManager;
                if (myInfo.isStarFriend()) {
                    mDbManager = DbHelper.getFriendInfoDatabase(ct);
                    try {
                        mDbManager.update(FollowMeFriendInfo.class, WhereBuilder.b("id", "=", myInfo.getId()), new KeyValue("is_star_friend", false));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    mDbManager = DbHelper.getFriendInfoDatabase(ct);
                    try {
                        mDbManager.update(FollowMeFriendInfo.class, WhereBuilder.b("id", "=", myInfo.getId()), new KeyValue("is_star_friend", true));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Reloads before dismissing, so the star section reflects the change as soon as
                // the popup closes.
                initNewFriendsList();
                popupWindow.dismiss();
            }
        });
    }
}
