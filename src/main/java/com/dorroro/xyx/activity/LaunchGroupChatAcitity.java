/*
 * Builds a contact picker for starting a group chat. Contacts are read from the local friend
 * database into one flat list of section header rows and contact rows: a starred section first,
 * then A–Z sections, then a trailing # section. selector records the list position of each section
 * header. The right-hand index bar is built once the window first gains focus; it turns a touch
 * height into an indexStr key and scrolls the list through selector. Row clicks, search-result
 * clicks and head-strip clicks all edit memberHeads and the selected flags in newFriendNmaes, then
 * refresh the count on the confirm button. Confirming builds a group name and a sorted id list,
 * hashes the ids into a table name and composes and uploads an avatar. It then asks the server to
 * create the chat and, on success, opens the chat screen and closes this one.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.help.ConIntString;
import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.ListViewAdapterContacts;
import com.dorroro.xyx.adapter.listview.ListViewAddMemberAdapter;
import com.dorroro.xyx.adapter.listview.MyAdapterAddGroupMemberScreenList;
import com.dorroro.xyx.adapter.listview.MyAdapterAddMemberHeads;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.remotefun.mpgchat.ASGetMPGChatCallback;
import com.dorroro.xyx.teamhead.support.TeamHeadSynthesizer;
import com.dorroro.xyx.teamhead.utils.MD5Utils;
import com.dorroro.xyx.teamhead.view.SynthesizedImageView;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;

/**
 * Implementing ICallBackOnItemClickContacts lets the contact list adapter report row clicks to
 * transmitValue, which resetUI registers.
 */
@SuppressLint({ "ClickableViewAccessibility", "UseSparseArrays",
                "DefaultLocale", "InflateParams" })
public class LaunchGroupChatAcitity extends BaseActivity implements ListViewAdapterContacts.ICallBackOnItemClickContacts {
    // Set as the action of the intent sent to GroupCreateGroupActivity, so that screen receives
    // this class's name as its action string.
    public static String ACTIVITY_ACTION = "com.dorroro.xyx.activity.LaunchGroupChatAcitity";
    // 用来记录汉语侧边栏的每个索引的单词首字母的位置
    private HashMap<String, Integer> selector = new HashMap<String, Integer>();
    // Main contact list; initView adds a header view to it, so every position stored in selector
    // is shifted by getHeaderViewsCount when scrolling.
    private ListView listView;
    // Created once in resetUI over newFriendNmaes and only notified afterwards, so changes to that
    // list or its rows appear after notifyDataSetChanged.
    private ListViewAddMemberAdapter adapter;
    // Holds the launching intent's action, or null when the intent has none.
    private String flag;
    // Rebuilt on each load as the ordered rows: starred header and starred copies, then letter
    // headers with their contacts, then the # section; it is copied into newFriendNmaes.
    private List<FriendInfo> friendFinalNames;// 所有的联系人
    // 需要预先选中的成员
    private List<FriendInfo> remindMembers;
    // The first three are shortcut rows inside the list header; layoutIndex is the index bar
    // beside the list, filled by getIndexView.
    private LinearLayout selectGroup, selectFaceToFace, selectCreateFansGroup,
                    layoutIndex;
    // Search result list inside the fl_gama_screen_members overlay; the search watcher swaps its
    // adapter on every change of the text.
    private ListView lvSreenMembers;
    // 右侧索引每一项的高度
    private int height;
    // Bubble showing the index key under the finger; shown while a key with a section is touched
    // and hidden on ACTION_UP.
    private TextView tv_show;
    // Order matters: the touch handler maps y / height straight to an array position, and the same
    // array is handed to ListViewAddMemberAdapter. There are 29 keys: "↑" scrolls to the top, "☆"
    // is the starred section, "#" collects names that start with no letter.
    private String[] indexStr = {
                    "↑",
                    "☆",
                    "A",
                    "B",
                    "C",
                    "D",
                    "E",
                    "F",
                    "G",
                    "H",
                    "I",
                    "J",
                    "K",
                    "L",
                    "M",
                    "N",
                    "O",
                    "P",
                    "Q",
                    "R",
                    "S",
                    "T",
                    "U",
                    "V",
                    "W",
                    "X",
                    "Y",
                    "Z",
                    "#" };
    // 默认为false，当索引列表添加完毕后，修改为true，防止重复添加
    private boolean isFirstLoad = false;
    // Lives in the list header view, so it scrolls with the list.
    private EditText etSearchMember;

    // 初始化数据
    private List<FriendInfo> newFriendNmaes = null;
    // Selected contacts in the order they were picked; its size drives the confirm label and
    // head-strip width, and each entry becomes a group member on confirm.
    private List<FriendInfo> memberHeads = null;
    // Off-screen composer used on confirm to merge member avatars into one group image.
    private SynthesizedImageView synthesizedImageView;

    @Override
    protected void initView() {
        // The header view must be added before resetUI later sets the adapter, because older
        // Android versions reject addHeaderView after setAdapter.
        setContentView(R.layout.activity_launchgroupchat);
        layoutIndex = (LinearLayout) findViewById(R.id.ll_right_lgc_index);// 右边的索引列表
        // Starts transparent; the index touch handler darkens it on ACTION_DOWN and clears it
        // again on ACTION_UP.
        layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));// 设置背景颜色
        listView = (ListView) findViewById(R.id.lv_lgc_members);
        lvSreenMembers = (ListView) findViewById(R.id.lv_lgc_screen_members);
        synthesizedImageView = (SynthesizedImageView) findViewById(R.id.iv_teamhead_siv_image);
        // Inflated with no parent, so the header's root layout params are not applied; the list
        // assigns its own.
        View view = LayoutInflater.from(ct).inflate(
                        R.layout.gama_members_list_header, null);
        view.findViewById(R.id.ll_group_contacts).setOnClickListener(this);
        etSearchMember = (EditText) view
                        .findViewById(R.id.et_gmlh_search_memeber);
        // 设置listheader的头部显示创建群聊
        view.findViewById(R.id.item_lgc_head)
                        .setVisibility(View.VISIBLE);
        selectGroup = (LinearLayout) view
                        .findViewById(R.id.ll_lgc_select_group);
        selectGroup.setOnClickListener(this);
        selectFaceToFace = (LinearLayout) view.findViewById(R.id.ll_lgc_face2face);
        selectFaceToFace.setOnClickListener(this);
        selectCreateFansGroup = (LinearLayout) view.findViewById(R.id.ll_lgc_createfansgroup);
        selectCreateFansGroup.setOnClickListener(this);
        // lvMemberHeads is declared further down with the head-strip code; changeListViewWidth
        // casts its params to LinearLayout.LayoutParams.
        lvMemberHeads = (HorizontalListView) view
                        .findViewById(R.id.lv_gmlh_member_heads);
        // This header is why getHeaderViewsCount is at least one when the index bar scrolls.
        listView.addHeaderView(view);
        tv_show = (TextView) findViewById(R.id.tv_forward_follow_recommend_prompt);
        tv_show.setVisibility(View.GONE);
        // initTitle sets the confirm button text to a zero count; later refreshes write "确定(n)".
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        // Both views send clicks to processClick; the right title view is the confirm button.
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleName.setText("发起群聊");
        tvTitleRight.setText("确定 (0)");
    }

    @Override
    protected void initData() {
        // Both lists are created before initNewFriendsList, which fills newFriendNmaes and reads
        // memberHeads to set the count and head strip.
        memberHeads = new ArrayList<>();
        newFriendNmaes = new ArrayList<FriendInfo>();
        Intent intent = getIntent();
        if (intent != null) {
            // getAction may return null, which the next check covers.
            flag = intent.getAction();
            if (flag != null) {
                switch (flag) {
                    default:
                        break;
                }
            }
        }
        // Runs the database queries and builds the adapter synchronously before any listener is
        // attached.
        initNewFriendsList();
        // Search acts in onTextChanged; the other two callbacks are empty.
        etSearchMember.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void onTextChanged(CharSequence s,
                                                                            int start, int before,
                                                                            int count) {
                                                      // Text is trimmed, so input of only spaces counts as
                                                      // empty and hides the search overlay.
                                                      String text = s.toString().trim();
                                                      if (!TextUtils.isEmpty(text)) {
                                                          findViewById(R.id.fl_gama_screen_members)
                                                                          .setVisibility(View.VISIBLE);
                                                          // With no contacts loaded, any text shows the "no
                                                          // result" panel echoing the typed text.
                                                          if (newFriendNmaes != null
                                                                          && newFriendNmaes.size() > 0) {
                                                              // likeString returns the very row objects held in
                                                              // newFriendNmaes, so marking a result marks that row
                                                              // in the main list too.
                                                              List<FriendInfo> friend = likeString(
                                                                              newFriendNmaes, text);
                                                              // A fresh adapter is built for each change; rows
                                                              // keep their own selected state.
                                                              if (friend.size() > 0) {
                                                                  findViewById(R.id.ll_gama_screen_result)
                                                                                  .setVisibility(View.GONE);
                                                                  lvSreenMembers.setVisibility(View.VISIBLE);
                                                                  lvSreenMembers
                                                                                  .setAdapter(new MyAdapterAddGroupMemberScreenList(
                                                                                                    ct, friend,
                                                                                                    R.layout.item_contacts_common_groupchat));
                                                              } else {
                                                                  findViewById(R.id.ll_gama_screen_result)
                                                                                  .setVisibility(View.VISIBLE);
                                                                  lvSreenMembers
                                                                                  .setVisibility(View.GONE);
                                                                  ((TextView) findViewById(R.id.tv_gama_screen_result))
                                                                                  .setText(text);
                                                              }
                                                          } else {
                                                              findViewById(R.id.ll_gama_screen_result)
                                                                              .setVisibility(View.VISIBLE);
                                                              lvSreenMembers
                                                                              .setVisibility(View.GONE);
                                                              ((TextView) findViewById(R.id.tv_gama_screen_result))
                                                                              .setText(text);
                                                          }
                                                      } else {
                                                          // Empty text hides the whole overlay; clearing the
                                                          // box after a pick also ends here.
                                                          findViewById(R.id.fl_gama_screen_members)
                                                                          .setVisibility(View.GONE);
                                                      }
                                                  }

                                                  @Override
                                                  public void beforeTextChanged(CharSequence s,
                                                                                int start, int count,
                                                                                int after) {
                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {
                                                  }
                                              }
        );
        // Tapping a head removes that person: every contact row with the same userId is
        // unselected, so a starred friend's star row and letter row both clear.
        lvMemberHeads
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                FriendInfo friendInfo = (FriendInfo) parent
                                                .getAdapter().getItem(position);
                                // contains depends on how FriendInfo defines equals.
                                if (newFriendNmaes.contains(friendInfo)) {
                                    for (FriendInfo finfo : newFriendNmaes) {
                                        // Header rows are built with a null userId, so this check
                                        // keeps getUserId().equals from running on them.
                                        if (finfo.isFriendName()) {
                                            if (finfo.getUserId().equals(
                                                            friendInfo.getUserId())) {
                                                finfo.setSelected(false);
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                // Runs even when the person was not found in newFriendNmaes;
                                // removing an absent item leaves the list unchanged.
                                memberHeads.remove(friendInfo);
                                refreshAddedMemberList();
                            }
                        });
        // A search result is added only when it is not already in memberHeads and isAdded is
        // false; otherwise the tap does nothing.
        lvSreenMembers
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                FriendInfo friendInfo = (FriendInfo) parent
                                                .getAdapter().getItem(position);
                                if (!memberHeads.contains(friendInfo)
                                                && !friendInfo.isAdded()) {
                                    findViewById(R.id.fl_gama_screen_members)
                                                    .setVisibility(View.GONE);
                                    // Every row with the same userId is marked, so a starred
                                    // friend's two rows stay in step.
                                    if (newFriendNmaes.contains(friendInfo)) {
                                        for (FriendInfo finfo : newFriendNmaes) {
                                            if (finfo.isFriendName() && finfo.getUserId().equals(
                                                            friendInfo.getUserId())) {
                                                finfo.setSelected(true);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Clearing the text fires onTextChanged with empty text, which
                                    // hides the overlay again.
                                    etSearchMember.getEditableText().clear();
                                    // Set again on the tapped object itself, which also covers the
                                    // case where it was not found in newFriendNmaes.
                                    friendInfo.setSelected(true);
                                    memberHeads.add(friendInfo);
                                    refreshAddedMemberList();
                                }
                            }
                        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the GroupChatActivity started after the chat is created.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                } else if (resultCode == 2) {
                    // 设置直接更改
                    Intent intent = getIntent();
                    // The launching intent is reused as the result, with groupid 1 added, before
                    // this screen closes with result 2.
                    intent.putExtra("groupid", 1);
                    setResult(2, intent);
                    finishCurrentActivity(LaunchGroupChatAcitity.this);
                }
                break;
            case 2:
                if (resultCode == 0) {

                } else if (resultCode == 1) {

                } else if (resultCode == 2) {
                    // Result 2 for request code 2 is passed back the same way, without the groupid
                    // extra.
                    Intent intent = getIntent();
                    setResult(2, intent);
                    finishCurrentActivity(LaunchGroupChatAcitity.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processClick(View v) {
        // Handles clicks from the views that registered this activity as their listener in
        // initView and initTitle.
        switch (v.getId()) {
            case R.id.ll_lgc_select_group:
                ToastManager.toast(ct, "选择群聊", 1000);
                // Each shortcut finishes this screen right after starting the next one, so going
                // back skips the picker.
                startActivityForIntent(new Intent(ct, GroupAllActivity.class));
                finish();
                break;
            case R.id.ll_lgc_face2face:
                ToastManager.toast(ct, "面对面创建群", 1000);
                startActivityForIntent(new Intent(ct, FaceToFaceSendChatActivity.class));
                finish();
                break;
            case R.id.ll_lgc_createfansgroup:
                ToastManager.toast(ct, "创建粉丝群", 1000);
                Intent cintent = new Intent(ct, GroupCreateGroupActivity.class);
                cintent.setAction(ACTIVITY_ACTION);
                startActivityForIntent(cintent);
                finish();
                break;
            case R.id.tv_title_right:
                // Confirm needs at least one picked contact; otherwise it only shows a toast.
                if (memberHeads.size() == 0) {
                    ToastManager.toast(ct, "请您选择发送的朋友！", 1000);
                    return;
                }
                Intent intent = getIntent();
                // The name starts with the user's own nickname. Because uidary already holds the
                // user's id, the size <= 3 test lets only the first two picked names in. Example:
                // self plus A, B, C gives "me、A、B...(4)"; self plus A gives "me、A(2)".
                String mpcgname = ZYXApplication.nickName;
                // Seeded with the user's own id in hex; every sorted id, the user's own included,
                // is appended below before hashing.
                String tablename =  ConIntString.LocalIntToHexString(ZYXApplication.getId());
                final ArrayList<Integer> uidary = new ArrayList<Integer>();
                final ArrayList<String> images = new ArrayList<String>();
                images.add(ZYXApplication.head_url);
                uidary.add(ZYXApplication.getId());
                // Runs in pick order, so the name and images follow the order of memberHeads while
                // uidary is sorted only afterwards.
                for (FriendInfo finfo : memberHeads) {
                    uidary.add(finfo.getId());
                    if (uidary.size() <= 3) {
                        mpcgname += "、" + finfo.getFriendName();
                    }
                    images.add(finfo.getImageUrl());
                }
                if (uidary.size() > 3) {
                    mpcgname += "...";
                }
                mpcgname += "(" + uidary.size() + ")";
                final String fmpcgname = mpcgname;
                // Ascending order makes the id string depend on who is in the group, not the order
                // they were picked. Example: picks 7 and 3 with own id 5 give 3, 5, 7.
                Collections.sort(uidary, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer id1, Integer id2) {
                        return id1 - id2;
                    }
                });
                for (int i = 0; i < uidary.size(); i++) {
                    tablename += ConIntString.LocalIntToHexString(uidary.get(i));
                }
                // Final table name is the creator's id in hex followed by the MD5 of the id
                // string, so the same creator with the same members yields the same name.
                final String ftablename = ConIntString.LocalIntToHexString(ZYXApplication.getId()) + MD5Utils.getMD5String(tablename);
                // The result and its id list are set now, before the server call, so they apply
                // whenever this screen later finishes.
                intent.putExtra("arrayIds", uidary);
                setResult(1, intent);
                // The avatar merges the user's own head image with each picked contact's image
                // into an 80×80 picture, with the launcher icon as default; load starts it and
                // SaveImgOk receives the saved file path.
                synthesizedImageView.displayImage(images).setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
                    @Override
                    public void SaveImgOk(String strpath) {
                        // The uploaded file's URL becomes the group avatar passed to the server
                        // request.
                        String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT, Build.SERIAL, ZYXApplication.getId(), strpath);
                        ASGetMPGChatCallback.setgetMPGCUser(ct, ftablename, url, fmpcgname, uidary, 1, new ASGetMPGChatCallback() {
                            @Override
                            public void callback() {
                                // code and the getters belong to the callback object; a
                                // non-negative code is taken as success, and nothing happens on
                                // failure.
                                if (code >= 0) {
                                    // Fills a star-map chat descriptor with starmapid 1 and the
                                    // name, table and avatar values from the callback.
                                    StarmapInfo starmapInfo = new StarmapInfo();
                                    starmapInfo.setStarmapid(1);
                                    starmapInfo.setName(getName());
                                    starmapInfo.setTablename(getTablename());
                                    starmapInfo.setTableid(getTableid());
                                    starmapInfo.setAvatarurl(getAvatarurl());
                                    ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.STAR_MAP_CHAT, starmapInfo);
                                    Intent intent = new Intent(ct, GroupChatActivity.class);
                                    intent.putExtra("ChatFlagInfo", chatFlagInfo);
                                    // Request code 1 routes this chat's result to case 1 of
                                    // onActivityResult.
                                    startActivityForResult(intent, 1);
                                    // Finishing is posted with runOnUiThread so it runs on the UI
                                    // thread whatever thread delivers the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishCurrentActivity(LaunchGroupChatAcitity.this);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }).synthesizedWidthHeight(80, 80).defaultImage(R.drawable.ic_launcher).load();
                break;
        }
    }

    /**
     * 当Activity上的某个控件获取或失去焦点时执行该方法
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 当该Activity正在显示且是第一次显示
        // 因为，只有在索引布局被显示之后才能获得其高度等属性
        if (!isFirstLoad) {
            // 计算每个索引项的高度
            height = layoutIndex.getMeasuredHeight() / indexStr.length;
            // 添加右边的索引列表
            getIndexView();
            // Set only after the first build so later focus changes add no second set of keys.
            // Example: a bar measured at 870 px gives height 870 / 29 = 30 px per key, which
            // getIndexView and the touch handler both use.
            isFirstLoad = true;
        }
    }

    /**
     * 加载星标好友及所有联系人数据
     */
    @SuppressLint("DefaultLocale")
    private void initNewFriendsList() {
        // When no manager is returned, both lists stay empty and refreshGetNewDatasToUI is
        // skipped, so the contact list never gets an adapter.
        DbManager manager = DbHelper.getFriendInfoDatabase(ct);
        friendFinalNames = new ArrayList<>();
        List<FriendInfo> mFriendInfos;
        if (manager != null) {
            // //*****************加载星标好友*****************//
            try {
                // xUtils' orderBy(column, true) sorts descending; inserting each row at index 1
                // below reverses that. Example: C, B, A gives header, A, B, C.
                mFriendInfos = manager.selector(FriendInfo.class)
                                .where("is_star_friend", "=", true)
                                .orderBy("pinyin_name", true).findAll();
                // Recorded as 0 even when there are no starred friends; touching ☆ then scrolls to
                // the first row below the header.
                selector.put("☆", friendFinalNames.size());
                if (mFriendInfos != null) {
                    if (mFriendInfos.size() > 0) {
                        // The starred header uses id 0 and a null userId; the rows after it are
                        // new copies, so a starred friend also has a separate row in its letter
                        // section.
                        friendFinalNames.add(0,
                                        new FriendInfo(0, "☆".toUpperCase(), null, null, null, false));
                        for (FriendInfo friendInfo : mFriendInfos) {
                            friendFinalNames.add(
                                            1,
                                            new FriendInfo(friendInfo.getId(),
                                                            friendInfo.getFriendName(), friendInfo
                                                            .getPinYinName(),
                                                            friendInfo.getUserId(),
                                                            friendInfo.getImageUrl(), true));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All contacts, starred ones included, in ascending pinyin order, which
            // initContactsDatas relies on to keep each letter in one run.
            try {
                // ------------------初始化所有联系人数据------------------//
                mFriendInfos = manager.selector(FriendInfo.class)
                                .orderBy("pinyin_name").findAll();
                if (mFriendInfos != null && mFriendInfos.size() > 0) {
                    initContactsDatas(mFriendInfos);
                    // newFriendNmaes is replaced only when the build produced rows; otherwise it
                    // keeps its earlier contents.
                    if (friendFinalNames != null && friendFinalNames.size() > 0) {
                        newFriendNmaes.clear();
                        newFriendNmaes.addAll(friendFinalNames);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For each preselected member, indexOf finds only the first equal row; that row is
            // marked and added to memberHeads.
            if (remindMembers != null && remindMembers.size() > 0) {
                memberHeads.clear();
                for (FriendInfo friendInfo : remindMembers) {
                    if (newFriendNmaes.contains(friendInfo)) {
                        int indexOf = newFriendNmaes.indexOf(friendInfo);
                        FriendInfo friendInfoTemp = newFriendNmaes.get(indexOf);
                        newFriendNmaes.get(indexOf).setSelected(true);
                        memberHeads.add(friendInfoTemp);
                    }
                }
            }
            // Sets the count and head strip, then creates or notifies the contact adapter.
            refreshGetNewDatasToUI();
        }
    }

    // Unlike refreshAddedMemberList, this always builds a new head adapter and also refreshes the
    // contact list.
    private void refreshGetNewDatasToUI() {
        tvTitleRight.setText("确定(" + memberHeads.size() + ")");
        // The strip grows one head per pick up to four heads. Example: six picks still give the
        // width of four heads.
        if (memberHeads.size() <= 4) {
            changeListViewWidth(memberHeads.size(), lvMemberHeads);
        } else {
            changeListViewWidth(4, lvMemberHeads);
        }
        myAdapterAddMemberHeads = new MyAdapterAddMemberHeads(ct, memberHeads,
                        R.layout.item_lv_gmlh_heads);
        lvMemberHeads.setAdapter(myAdapterAddMemberHeads);
        resetUI();
    }

    private void resetUI() {
        // The adapter is bound once to the newFriendNmaes object, so that list must be changed in
        // place, never reassigned.
        if (adapter == null) {
            adapter = new ListViewAddMemberAdapter(ct, newFriendNmaes, indexStr, true);
            listView.setAdapter(adapter);
            adapter.setmICallBackOnItemClick(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据传进来的联系人list，初始化数据---（返回所有联系人带首拼字母）---
     *
     * @param mFriendInfos
     */
    private void initContactsDatas(List<FriendInfo> mFriendInfos) {
        // 初始化（indexStr匹对的字母）
        List<String> letterList = Arrays.asList(indexStr);
        // Collects contacts that belong in the trailing # section; they are appended after all
        // letter sections.
        List<FriendInfo> tempCityNames = new ArrayList<>();
        // Starts empty so the first contact always opens a section; it is updated only when a
        // letter section opens.
        String tempStr = "";
        // Keeps the last pinyin seen, which the # header reuses if the loop did not add one.
        String pinYinName = null;
        String firstLetterString;// 首字母获取
        // 是否包含#开头的
        boolean iscontain = false;
        // Every contact row added here is a new copy with the last constructor argument true;
        // header rows use id -1 and false.
        FriendInfo friendInfo;
        for (int i = 0; i < mFriendInfos.size(); i++) {
            friendInfo = mFriendInfos.get(i);
            if (friendInfo != null) {
                pinYinName = friendInfo.getPinYinName();
                // Contacts with null or empty pinyin are dropped and appear in no section.
                if (pinYinName != null && !pinYinName.equals("")) {
                    // Only the first character is compared; the comparison with tempStr is
                    // case-sensitive while the indexStr lookup uses the upper-case form.
                    firstLetterString = pinYinName.substring(0, 1);
                    // 首字母相等的时候
                    if (tempStr.equals(firstLetterString)) {
                        // Same first character as the open section, so the row joins it without a
                        // new header.
                        friendFinalNames.add(new FriendInfo(friendInfo.getId(),
                                        friendInfo.getFriendName(), friendInfo
                                        .getPinYinName(), friendInfo.getUserId(), friendInfo
                                        .getImageUrl(), true));
                        // 函数传进的首字母和对比首字母不相等的时候
                    } else {
                        // A first character found in indexStr opens a section; any other
                        // character, such as a digit, sends the contact to the # list.
                        if (letterList.contains(firstLetterString.toUpperCase
                                        ())) {
                            // Contacts whose pinyin starts with "#" go to the # list. The first of
                            // them adds the header at its front, and iscontain prevents a second
                            // header.
                            if (firstLetterString.equals("#")) {
                                if (!iscontain) {
                                    tempCityNames.add(
                                                    0,
                                                    new FriendInfo(-1, "#", pinYinName, null, null, false)
                                    );
                                    iscontain = true;
                                }
                                tempCityNames.add(new FriendInfo(friendInfo.getId(),
                                                friendInfo.getFriendName(), friendInfo
                                                .getPinYinName(), friendInfo.getUserId(), friendInfo
                                                .getImageUrl(), true));
                            } else {
                                // Opening a section records the header's position before adding
                                // it. Example: with four starred rows, a first "a" contact gives
                                // selector "A" = 4, its header at 4 and the contact at 5.
                                tempStr = firstLetterString;
                                selector.put(firstLetterString.toUpperCase(),
                                                friendFinalNames.size());
                                friendFinalNames.add(new FriendInfo(-1, firstLetterString
                                                .toUpperCase(), pinYinName, null, null, false
                                ));
                                friendFinalNames.add(new FriendInfo(friendInfo.getId(),
                                                friendInfo.getFriendName(), friendInfo
                                                .getPinYinName(), friendInfo.getUserId(), friendInfo
                                                .getImageUrl(), true));
                            }
                        } else {
                            // Contacts with no index letter keep their pinyin order inside the #
                            // section.
                            tempCityNames.add(new FriendInfo(friendInfo.getId(),
                                            friendInfo.getFriendName(), friendInfo
                                            .getPinYinName(), friendInfo.getUserId(), friendInfo
                                            .getImageUrl(), true));
                        }
                    }
                }
            }
        }
        // The # section gets its selector position and a header only if it has rows; the header is
        // added here when no "#" pinyin contact added one.
        if (mFriendInfos.size() > 0 && tempCityNames.size() > 0) {
            selector.put("#", friendFinalNames.size());
            if (!iscontain) {
                tempCityNames.add(
                                0,
                                new FriendInfo(-1, "#".toUpperCase(), pinYinName, null, null, false)
                );
            }
            friendFinalNames.addAll(tempCityNames);
        }
    }

    /**
     * 获取索引View
     */
    public void getIndexView() {
        // One params object is shared by every key view, each height pixels tall, so the keys
        // stack to the bar's measured height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            final TextView tv = new TextView(ct);
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            // Horizontal padding only, so the key height stays exactly height.
            tv.setPadding(10, 0, 10, 0);
            tv.setTextColor(0xFF3D3D3D);
            tv.setBackgroundColor(Color.TRANSPARENT);
            layoutIndex.addView(tv);
            // The listener sits on the whole bar, not on each TextView, so a touch anywhere on the
            // bar maps to a key by its y position.
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 判断选中的索引
                    float y = event.getY();
                    // Example: y = 95 with height 30 gives index 3, which is "B". A touch just
                    // above the top, such as y = -10, truncates to 0 and selects "↑".
                    int index = (int) (y / height);

                    if (index > -1 && index < indexStr.length) {// 防止越界
                        String key = indexStr[index];
                        // Position 0 is the list header view, so this shows the search box and
                        // shortcuts.
                        if (key.equals("↑")) {
                            listView.setSelectionFromTop(0, 0);
                        } else {
                            // Keys with no section in selector do nothing and leave the bubble
                            // hidden.
                            if (selector.containsKey(key)) {
                                int pos = selector.get(key);
                                // Header rows come before the data rows in the ListView. Example:
                                // selector "B" = 12 with one header scrolls to position 13.
                                if (listView.getHeaderViewsCount() > 0) {// ListView有头部时加上头部数量
                                    listView.setSelectionFromTop(
                                                    pos + listView.getHeaderViewsCount(), 0);
                                } else {
                                    listView.setSelectionFromTop(pos, 0);
                                }
                                tv_show.setVisibility(View.VISIBLE);
                                tv_show.setText(indexStr[index]);
                            }
                        }
                    }
                    // Move events scroll the list through the code above as well; only down and up
                    // change the bar's background.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            tv_show.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex
                                            .setBackgroundColor(Color.parseColor("#30000000"));
                            break;
                    }
                    // Returning true keeps the move and up events coming for this gesture.
                    return true;
                }
            });
        }
    }

    /**
     * ---------------------------------------------------------适配器与Activity回调监听
     * ---------------------------------------------------------
     */
    // 联系人条目点击，切换选中状态
    @Override
    public void transmitValue(FriendInfo person) {
        // Toggles the tapped row object, and that object is the one added to or removed from
        // memberHeads.
        person.setSelected(!person.isSelected());
        if (person.isSelected()) {
            memberHeads.add(person);
        } else {
            memberHeads.remove(person);
        }
        // Copies the new state to every contact row with the same userId, so a starred friend's
        // other row matches even though only the tapped object is in memberHeads.
        for (FriendInfo finfo : newFriendNmaes) {
            if (finfo.isFriendName()) {
                if (finfo.getUserId().equals(person.getUserId())) {
                    finfo.setSelected(person.isSelected());
                }
            }
        }
        refreshAddedMemberList();
        adapter.notifyDataSetChanged();
    }

    // --------------------------------------------------------群组成员头像列表+++++++++++++++++++++
    private HorizontalListView lvMemberHeads;
    // Replaced in refreshAddedMemberList while four or fewer heads are selected; above four the
    // existing one is only notified.
    private MyAdapterAddMemberHeads myAdapterAddMemberHeads;

    // Rebuilds the strip while the count is four or fewer. Above four only the existing adapter is
    // notified and the width stays at four heads. Example: going from 4 to 5 picks only notifies;
    // dropping back to 4 rebuilds.
    @SuppressWarnings("static-access")
    private void refreshAddedMemberList() {
        // Updates the confirm label on every change, including removals.
        tvTitleRight.setText("确定(" + memberHeads.size() + ")");
        if (memberHeads.size() <= 4) {
            changeListViewWidth(memberHeads.size(), lvMemberHeads);
            myAdapterAddMemberHeads = new MyAdapterAddMemberHeads(ct, memberHeads,
                            R.layout.item_lv_gmlh_heads);
            lvMemberHeads.setAdapter(myAdapterAddMemberHeads);
        } else {
            if (myAdapterAddMemberHeads != null) {
                myAdapterAddMemberHeads.notifyDataSetChanged();
            }
        }
    }

    // 修改头部列表宽度
    private void changeListViewWidth(int size, final View view) {
        // The strip must sit in a LinearLayout, or this cast throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                        .getLayoutParams();
        // 42 dp per head, converted to pixels. Example: three heads give 126 dp; zero heads give
        // width 0, so the strip collapses.
        params.width = CommonUtils.dip2px(ct, size * 42);
        // Height is fixed at 40 dp whatever the count.
        params.height = CommonUtils.dip2px(ct, 40.0F);
        view.setLayoutParams(params);
    }

    /**
     * 查询输入框，模糊查询
     *
     * @param list
     * @param likename
     */
    public List<FriendInfo> likeString(List<FriendInfo> list, String likename) {
        // Only contact rows are searched; header rows are skipped. The name match is
        // case-sensitive; the pinyin match is not.
        List<FriendInfo> tempList = new ArrayList<>();
        FriendInfo friendInfo;
        for (int i = 0; i < list.size(); i++) {
            friendInfo = list.get(i);
            // Contact rows are expected to have a non-null friend name, since getFriendName is
            // used without a check.
            if (friendInfo.isFriendName()) {
                // Rows whose name does not match fall through to the pinyin test. Example: "Zh"
                // matches pinyin "zhangsan" because both sides are lower-cased there.
                if (friendInfo.getFriendName().indexOf(likename) > -1) {
                    tempList.add(friendInfo);
                } else if (friendInfo.getPinYinName() != null && friendInfo.getPinYinName()
                                .toLowerCase().indexOf(likename.toLowerCase()) > -1) {
                    tempList.add(friendInfo);
                }
            }
        }
        // Returns a new list of the same row objects in source order, which may be empty but never
        // null.
        return tempList;
    }

}
