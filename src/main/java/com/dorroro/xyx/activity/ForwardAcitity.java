/*
 * Lets the user pick friends from a sectioned, searchable contact list and forward a chat message
 * to them. initNewFriendsList reads friends from the friend database into a list with a ☆ section,
 * one section per pinyin initial and a final "#" section, and records each section's position in
 * selector for the touch index bar. Taps on list rows, on search results and on the head strip all
 * change memberHeads and keep the selected flags of matching rows in step. On confirm, the stored
 * send mode decides the path: either the message and ids go to ConnectorManager, or
 * createMPGroupSendMsg builds a group, sends the message into it and opens its chat.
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
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.adapter.listview.ListViewAdapterContacts;
import com.dorroro.xyx.adapter.listview.ListViewAddMemberAdapter;
import com.dorroro.xyx.adapter.listview.MyAdapterAddGroupMemberScreenList;
import com.dorroro.xyx.adapter.listview.MyAdapterAddMemberHeads;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.fragment.chat.CommunityStarMapFragment;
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
 * @describe 聊天记录转发
 */
@SuppressLint({"ClickableViewAccessibility", "UseSparseArrays", "DefaultLocale", "InflateParams"})
public class ForwardAcitity extends BaseActivity implements ListViewAdapterContacts.ICallBackOnItemClickContacts {

    // Set as the action of the Intent that opens GroupAllActivity, so that screen can tell this
    // one started it.
    public static String ACTIVITY_ACTION = "com.dorroro.xyx.activity.ForwarAcitity";

    private LinearLayout layoutIndex;
    private TextView tv_show;
    // Built by initNewFriendsList: the ☆ section, then a header row plus contacts for each letter,
    // then the "#" section. The positions in selector refer to this list.
    private List<FriendInfo> friendFinalNames;
    // Pixel height of one index-bar entry, set once the bar is measured; a touch's y is divided by
    // it to pick a key.
    private int height;
    // Maps an index key to the position of its section header, not counting the ListView header.
    // Letters with no contacts are absent, but "☆" is mapped to 0 even when there are no star
    // friends.
    private HashMap<String, Integer> selector = new HashMap<String, Integer>();
    private ListView listView;
    private ListViewAddMemberAdapter adapter;
    // A touch row is found by dividing y by height, so this order must match the drawn order;
    // getIndexView draws from this same array.
    private String[] indexStr = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    // Makes onWindowFocusChanged build the bar once; later focus changes would otherwise add a
    // second set of letters.
    private boolean isFirstLoad = false;
    private List<FriendInfo> remindMembers;
    // Data behind the main list adapter, copied from friendFinalNames; selection flags set on its
    // rows show in the list.
    private List<FriendInfo> newFriendNmaes = null;
    // Friends picked so far, in pick order. It drives the head strip, the title count and what
    // confirm sends.
    private List<FriendInfo> memberHeads = null;
    private ListView lvSreenMembers;
    private EditText etSearchMember;
    private MyAdapterAddMemberHeads myAdapterAddMemberHeads;
    private HorizontalListView lvMemberHeads;
    // The message being forwarded, read from the launching Intent.
    private ChatMsg chatMsg;
    private TextView selectMode;
    private String flag;
    private SynthesizedImageView synthesizedImageView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forward);

        layoutIndex = (LinearLayout) findViewById(R.id.ll_forward_follow_recommend);
        layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));

        this.listView = (ListView) findViewById(R.id.lv_forward_gama_members);
        this.lvSreenMembers = (ListView) findViewById(R.id.lv_forward_gama_screen_members);

        // The search box, the mode label and the head strip live in this header. addHeaderView
        // below makes it scroll with the list and counts it in getHeaderViewsCount, which the
        // index bar adds to every jump.
        View view = LayoutInflater.from(ct).inflate(R.layout.gama_members_list_header, null);
        view.findViewById(R.id.ll_group_contacts).setOnClickListener(this);
        etSearchMember = (EditText) view.findViewById(R.id.et_gmlh_search_memeber);

        view.findViewById(R.id.item_forward_head).setVisibility(View.VISIBLE);
        selectMode = (TextView) view.findViewById(R.id.tv_forward_select_send_method);
        selectMode.setOnClickListener(this);

        synthesizedImageView = (SynthesizedImageView) findViewById(R.id.iv_teamhead_siv_image);

        // The mode is stored per user id, and the label text set here is also the state that
        // processClick compares. If the stored mode is neither value, the label keeps its layout
        // text, and neither the toggle nor the send branches of confirm act.
        DBUserTableName.enSendMode enSM = DBUserTableName.getSendMode(ZYXApplication.getId());
        if (enSM == DBUserTableName.enSendMode.EN_SM_FRIENDS)
            selectMode.setText(new StringBuffer("发送给选中的朋友"));
        else if (enSM == DBUserTableName.enSendMode.EN_SM_CMCHAT)
            selectMode.setText(new StringBuffer("创建并发送到多人聊天组"));

        view.findViewById(R.id.ll_forward_select_group).setOnClickListener(this);
        view.findViewById(R.id.ll_forward_text_last_user).setVisibility(View.GONE);

        this.lvMemberHeads = (HorizontalListView) view.findViewById(R.id.lv_gmlh_member_heads);

        listView.addHeaderView(view);

        this.tv_show = (TextView) findViewById(R.id.tv_forward_follow_recommend_prompt);
        tv_show.setVisibility(View.GONE);

        initTitleBar();// 改变titel显示
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);

        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        tvTitleName.setText("发送到");
        // The title button is the confirm action; its count is rewritten with memberHeads.size()
        // on every selection change.
        tvTitleRight.setText("确定 (0)");
    }

    @Override
    protected void initData() {
        // Both lists must exist before initNewFriendsList fills newFriendNmaes and before the
        // listeners below use them.
        memberHeads = new ArrayList<FriendInfo>();
        newFriendNmaes = new ArrayList<FriendInfo>();

        Intent intent = getIntent();
        if (intent != null) {
            // Only the three actions checked here load the ChatMsg extra. Any other action leaves
            // chatMsg null, and confirming in friends mode then sends nothing but still returns
            // result 1.
            flag = intent.getAction();
            if (flag != null && flag.equals(FollowNewsDynamicActivity.ACTIVITY_ACTION)) {
                chatMsg = (ChatMsg) intent.getSerializableExtra("ChatMsg");
            } else if (flag != null && flag.equals("com.dorroro.xyx.activity.GroupChatActivity")) {
                chatMsg = (ChatMsg) intent.getSerializableExtra("ChatMsg");
            } else if (flag != null && flag.equals(CommunityStarMapFragment.ACTIVITY_ACTION)) {
                chatMsg = (ChatMsg) intent.getSerializableExtra("ChatMsg");
            }
        }

        // Fills the lists and binds both adapters, using views created in initView.
        initNewFriendsList();

        etSearchMember.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty trimmed text shows the search overlay, with either the matching
                // contacts or a no-result panel that echoes the query; empty text hides it.
                // Example: typing "zh" lists contacts whose pinyin contains "zh" in any case.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    findViewById(R.id.fl_gama_screen_members).setVisibility(View.VISIBLE);
                    if (newFriendNmaes != null && newFriendNmaes.size() > 0) {
                        List<FriendInfo> likeLists = likeString(newFriendNmaes, str);
                        if (likeLists.size() > 0) {
                            findViewById(R.id.ll_gama_screen_result).setVisibility(View.GONE);
                            lvSreenMembers.setVisibility(View.VISIBLE);
                            lvSreenMembers.setAdapter(new MyAdapterAddGroupMemberScreenList(ct, likeLists, R.layout.item_contacts_common_groupchat));
                        } else {
                            findViewById(R.id.ll_gama_screen_result).setVisibility(View.VISIBLE);
                            lvSreenMembers.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tv_gama_screen_result)).setText(str);
                        }
                    } else {
                        findViewById(R.id.ll_gama_screen_result).setVisibility(View.VISIBLE);
                        lvSreenMembers.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.tv_gama_screen_result)).setText(str);
                    }
                } else {
                    findViewById(R.id.fl_gama_screen_members).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //加好友删除好友联动
        this.lvMemberHeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a head deselects it. A star friend has two rows, the ☆ copy and the
                // letter-section copy, so every contact row with the same user id is cleared
                // before the head is removed.
                FriendInfo friendInfo = (FriendInfo) parent.getAdapter().getItem(position);
                if (newFriendNmaes.contains(friendInfo)) {
                    for (FriendInfo finfo : newFriendNmaes) {
                        if (finfo.isFriendName()) {
                            if (finfo.getUserId().equals(friendInfo.getUserId()))
                                finfo.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                memberHeads.remove(friendInfo);
                refreshAddedMemberList();
            }
        });

        lvSreenMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendInfo friendInfo = (FriendInfo) parent.getAdapter().getItem(position);
                // Only friends not yet picked and not flagged as added are taken; for any other
                // result the tap is ignored and the overlay stays open.
                if (!memberHeads.contains(friendInfo) && !friendInfo.isAdded()) {
                    findViewById(R.id.fl_gama_screen_members).setVisibility(View.GONE);

                    //需要改变his左边选定的状态
                    if (newFriendNmaes.contains(friendInfo)) {
                        for (FriendInfo finfo : newFriendNmaes) {
                            if (finfo.isFriendName() && finfo.getUserId().equals(friendInfo.getUserId()))
                                finfo.setSelected(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Clearing the text also fires the watcher with empty input, which hides the
                    // overlay again.
                    etSearchMember.getEditableText().clear();

                    friendInfo.setSelected(true);
                    memberHeads.add(friendInfo);
                    refreshAddedMemberList();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the GroupChatActivity opened after a group is created, and request 2 is
        // GroupAllActivity. Only result 2 closes this screen: it is passed back as result 2, with
        // groupid 1 added for request 1. Other result codes are ignored.
        switch (requestCode) {
            case 1: {
                if (resultCode == 1) {
                } else if (resultCode == 2) {
                    Intent intent = getIntent();
                    intent.putExtra("groupid", 1);
                    setResult(2, intent);
                    finishCurrentActivity(this);
                }
            }
            break;
            case 2: {
                if (resultCode == 0) {
                } else if (resultCode == 1) {
                } else if (resultCode == 2) {
                    Intent intent = getIntent();
                    setResult(2, intent);
                    finishCurrentActivity(this);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_forward_select_group: {
                //群发消息
                Intent intentq = new Intent(ct, GroupAllActivity.class);
                // Passes the message on so the group picker can forward it; its result comes back
                // in onActivityResult as request 2.
                intentq.setAction(ACTIVITY_ACTION);
                if (chatMsg != null) {
                    intentq.putExtra("ChatMsg", chatMsg);
                }
                startActivityForResult(intentq, 2);
            }
            break;
            case R.id.tv_forward_select_send_method: {
                // Flips between the two modes by comparing the label text, stores the new mode for
                // this user and shows a toast.
                if (new String(new StringBuffer(selectMode.getText())).equals("发送给选中的朋友")) {
                    selectMode.setText(new StringBuffer("创建并发送到多人聊天组"));
                    DBUserTableName.setSendMode(ZYXApplication.getId(), DBUserTableName.enSendMode.EN_SM_CMCHAT);
                    ToastManager.toast(ct, "模式切换为：创建并发送到多人聊天组", 1000);
                } else if (new String(new StringBuffer(selectMode.getText())).equals("创建并发送到多人聊天组")) {
                    selectMode.setText(new StringBuffer("发送给选中的朋友"));
                    DBUserTableName.setSendMode(ZYXApplication.getId(), DBUserTableName.enSendMode.EN_SM_FRIENDS);
                    ToastManager.toast(ct, "模式切换为：发送给选中的朋友", 1000);
                }

            }
            break;
            case R.id.tv_title_right: {
                // Nothing is sent when no friend is selected.
                if (memberHeads.size() == 0) {
                    ToastManager.toast(ct, "请您选择发送的朋友！", 1000);
                    return;
                }

                // Collects the database ids of the picked friends; both send paths use these ids,
                // not user ids.
                ArrayList<Integer> arrayIds = new ArrayList<Integer>();
                for (FriendInfo finfo : memberHeads) {
                    arrayIds.add(finfo.getId());
                }

                if (new String(new StringBuffer(selectMode.getText())).equals("发送给选中的朋友")) {
                    Intent intent = getIntent();
                    // sendMode 1 tells the caller that the message went to individual friends; the
                    // group path returns 2 instead.
                    intent.putExtra("sendMode", 1);

                    if (chatMsg != null) {
                        // The screen closes right after handing the ids and the message to the
                        // connector service, without waiting for a reply.
                        ConnectorManager.getInstance().sendChatMsgToService(1, arrayIds, chatMsg);
                    }
                    setResult(1, intent);
                    finishCurrentActivity(this);

                } else if (new String(new StringBuffer(selectMode.getText())).equals("创建并发送到多人聊天组")) {
                    // Group mode finishes asynchronously; this screen stays open until group
                    // creation succeeds.
                    createMPGroupSendMsg();
                }
            }
            break;
            default:
                break;
        }
    }

    // Creates a multi-person chat group of the user plus the picked friends, then sends the
    // forwarded message into it. The name, the table name and the avatar inputs are built here;
    // the rest runs in callbacks.
    private void createMPGroupSendMsg() {
        // Example: with nickname "Li" and friends Wang, Zhao and Sun, the id list reaches sizes 2
        // and 3 as Wang and Zhao are added, so only their names are appended. The final size is 4,
        // so the name becomes "Li、Wang、Zhao...(4)".
        String mpcgname = ZYXApplication.nickName;
        String tablename = ConIntString.LocalIntToHexString(ZYXApplication.getId());
        final ArrayList<Integer> arrayIds = new ArrayList<Integer>();
        final ArrayList<String> images = new ArrayList<String>();

        // Avatar images follow pick order: the user's own picture first, then each friend's.
        images.add(ZYXApplication.head_url);

        // The creator's id goes first, so both the member count and the member list include the
        // user.
        arrayIds.add(ZYXApplication.getId());

        for (FriendInfo finfo : memberHeads) {
            arrayIds.add(new Integer(finfo.getId()));
            if (arrayIds.size() <= 3) {
                mpcgname += "、" + finfo.getFriendName();
            }
            images.add(finfo.getImageUrl());
        }

        if (arrayIds.size() > 3) {
            mpcgname += "...";
        }

        mpcgname += "(" + arrayIds.size() + ")";
        // Sorting makes the table name depend only on who is in the group, so picking the same
        // friends in another order yields the same name.
        Collections.sort(arrayIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });

        // Appends the hex id of every member in ascending order, the user included, after the
        // user's hex id. The result is MD5-hashed and then prefixed with the user's hex id again.
        for (int i = 0; i < arrayIds.size(); i++) {
            tablename += ConIntString.LocalIntToHexString(arrayIds.get(i));
        }

        final String fmpcgname = mpcgname;
        final String ftablename = ConIntString.LocalIntToHexString(ZYXApplication.getId()) + MD5Utils.getMD5String(tablename);
        final ArrayList<Integer> uidary = arrayIds;

        final ArrayList<String> imgs = new ArrayList<String>();
        for (FriendInfo info : memberHeads) {
        }

        //合成群头像，上传后创建多人聊天组
        synthesizedImageView.displayImage(images)
                .setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
                    @Override
                    public void SaveImgOk(String strpath) {

                        // The saved avatar file is uploaded, and the returned URL becomes the
                        // group's avatar in the creation request.
                        String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,
                                Build.SERIAL, ZYXApplication.getId(), strpath);

                        // Only a non-negative code continues; on failure nothing further happens
                        // and this screen stays open.
                        ASGetMPGChatCallback.setgetMPGCUser(ct, ftablename, url, fmpcgname,
                                uidary, 1, new ASGetMPGChatCallback() {
                                    @Override
                                    public void callback() {
                                        if (code >= 0) {
                                            // Describes the new group with the values the callback
                                            // supplied; it is both the target of the send and the
                                            // chat opened below.
                                            StarmapInfo starmapInfo = new StarmapInfo();
                                            starmapInfo.setStarmapid(1);
                                            starmapInfo.setName(getName());
                                            starmapInfo.setTablename(getTablename());
                                            starmapInfo.setTableid(getTableid());
                                            starmapInfo.setAvatarurl(getAvatarurl());
                                            // The message is sent only once ManyPersonMessageLogic
                                            // reports that the member ids are loaded.
                                            new ManyPersonMessageLogic(starmapInfo, new ManyPersonMessageLogic.InitMPCGUidAryCB() {
                                                @Override
                                                public void initOkCallBack(ManyPersonMessageLogic manyPersonMessageLogic) {
                                                    manyPersonMessageLogic.sendChatMsg(chatMsg);
                                                }
                                            });

                                            // Opened as request 1, so a result of 2 from the group
                                            // chat reaches onActivityResult.
                                            ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.STAR_MAP_CHAT, starmapInfo);
                                            Intent intent = new Intent(ct, GroupChatActivity.class);
                                            intent.putExtra("ChatFlagInfo", chatFlagInfo);
                                            startActivityForResult(intent, 1);

                                            // Sets result 1 with sendMode 2 and closes the screen
                                            // on the UI thread, whichever thread ran the callback.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = getIntent();
                                                    intent.putExtra("sendMode", 2);
                                                    setResult(1, intent);
                                                    finishCurrentActivity(ForwardAcitity.this);
                                                }
                                            });
                                        }
                                    }
                        });
                    }
                }).synthesizedWidthHeight(80, 80).defaultImage(R.drawable.ic_launcher)
                .load();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isFirstLoad) {// 按索引栏高度均分每个字母的高度
            // Example: a bar measured at 580 px gives 580 / 29 = 20 px per entry.
            height = layoutIndex.getMeasuredHeight() / this.indexStr.length;
            getIndexView();
            isFirstLoad = true;
        }
    }

    /**
     * 初始化获取新朋友的列表数据
     */
    @SuppressLint("DefaultLocale")
    private void initNewFriendsList() {
        // If the database manager is null, nothing is loaded or bound. The two queries fail
        // independently, so an error in the star query still leaves the letter sections.
        DbManager manager = DbHelper.getFriendInfoDatabase(ct);
        friendFinalNames = new ArrayList<FriendInfo>();
        if (manager != null) {
            try {
                // xUtils orderBy with true sorts in descending order. Inserting each row at index
                // 1, just below the ☆ header, reverses that, so star friends end up ascending by
                // pinyin.
                List<FriendInfo> findAll = manager.selector(FriendInfo.class).where("is_star_friend", "=", true).orderBy("pinyin_name", true).findAll();
                selector.put("☆", friendFinalNames.size());
                if (findAll != null && findAll.size() > 0) {
                    // Section header rows use id 0 or -1 and a final false argument; contact rows
                    // carry the friend's own data and true.
                    friendFinalNames.add(0, new FriendInfo(0, "☆".toUpperCase(), null, null, null, false));

                    for (FriendInfo friendInfo : findAll) {
                        friendFinalNames.add(1, new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getPinYinName(), friendInfo.getUserId(), friendInfo.getImageUrl(), true));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<FriendInfo> mFriendInfos = manager.selector(FriendInfo.class).orderBy("pinyin_name").findAll();
                if (mFriendInfos != null && mFriendInfos.size() > 0) {
                    initContactsDatas(mFriendInfos);

                    // Only a non-empty full query fills the adapter's data; if it returns no rows,
                    // newFriendNmaes stays empty even when star friends were found.
                    if (friendFinalNames != null && friendFinalNames.size() > 0) {
                        newFriendNmaes.clear();
                        newFriendNmaes.addAll(friendFinalNames);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.remindMembers != null && this.remindMembers.size() > 0) {
                memberHeads.clear();

                for (FriendInfo friendInfo : this.remindMembers) {
                    if (newFriendNmaes.contains(friendInfo)) {
                        int indexOf = newFriendNmaes.indexOf(friendInfo);
                        FriendInfo friendInfoTemp = newFriendNmaes.get(indexOf);
                        newFriendNmaes.get(indexOf).setSelected(true);
                        memberHeads.add(friendInfoTemp);
                    }
                }
            }

            //刷新界面
            refreshGetNewDatasToUI();
        }
    }

    // Used after loading: updates the count and sizes the head strip for at most four heads. It
    // always binds a new head adapter, then binds or refreshes the main list.
    private void refreshGetNewDatasToUI() {
        tvTitleRight.setText("确定(" + memberHeads.size() + ")");

        if (memberHeads.size() <= 4) {
            changeListViewWidth(memberHeads.size(), lvMemberHeads);
        } else {
            changeListViewWidth(4, lvMemberHeads);
        }
        myAdapterAddMemberHeads = new MyAdapterAddMemberHeads(ct, memberHeads, R.layout.item_lv_gmlh_heads);
        lvMemberHeads.setAdapter(myAdapterAddMemberHeads);

        resetUI();
    }

    // The main adapter is created once over newFriendNmaes, with this activity as the item
    // callback so taps reach transmitValue. Later calls only notify, so newFriendNmaes must be
    // changed in place and never replaced.
    private void resetUI() {
        if (adapter == null) {
            adapter = new ListViewAddMemberAdapter(ct, newFriendNmaes, indexStr, true);
            listView.setAdapter(adapter);
            adapter.setmICallBackOnItemClick(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化联系人数据
     *
     * @param mFriendInfos
     */
    private void initContactsDatas(List<FriendInfo> mFriendInfos) {
        // Walks friends sorted by pinyin and appends them to friendFinalNames, opening a section
        // whenever the first pinyin character changes to one found in indexStr. "#" names and
        // names starting with any other character go into a separate group that is appended last.
        // Friends with no pinyin are dropped.
        List<String> letterList = Arrays.asList(indexStr);
        List<FriendInfo> tempCityNames = new ArrayList<FriendInfo>();
        // Initial of the current section, compared case-sensitively with each name's first
        // character.
        String tempStr = "";
        String pinYinName = null;
        boolean iscontain = false;

        for (int i = 0; i < mFriendInfos.size(); i++) {
            FriendInfo friendInfo = mFriendInfos.get(i);
            if (friendInfo != null) {
                pinYinName = friendInfo.getPinYinName();
                if (pinYinName == null || pinYinName.equals("")) {
                } else {
                    String firstLetterString = pinYinName.substring(0, 1);
                    // A name with the same initial as the one before it joins that section with no
                    // new header.
                    if (tempStr.equals(firstLetterString)) {
                        friendFinalNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getPinYinName(), friendInfo.getUserId(), friendInfo.getImageUrl(), true));
                    } else if (letterList.contains(firstLetterString.toUpperCase())) {
                        // The "#" header is inserted once, at the front of the separate group.
                        if (firstLetterString.equals("#")) {
                            if (iscontain == false) {
                                tempCityNames.add(0, new FriendInfo(-1, "#", pinYinName, null, null, false));
                                iscontain = true;
                            }
                            tempCityNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getPinYinName(), friendInfo.getUserId(), friendInfo.getImageUrl(), true));
                        } else {
                            tempStr = firstLetterString;
                            // The position is recorded before the header is added, so selector
                            // points at the header row. Example: with the ☆ header and two star
                            // friends at 0 to 2, the first letter header lands at 3.
                            selector.put(firstLetterString.toUpperCase(), friendFinalNames.size());
                            friendFinalNames.add(new FriendInfo(-1, firstLetterString.toUpperCase(), pinYinName, null, null, false));
                            friendFinalNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getPinYinName(), friendInfo.getUserId(), friendInfo.getImageUrl(), true));
                        }
                    } else {
                        // Characters not in indexStr, such as digits, fall into the "#" group.
                        tempCityNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getPinYinName(), friendInfo.getUserId(), friendInfo.getImageUrl(), true));
                    }
                }
            }
        }

        // The "#" section is mapped and appended only if it has members; a header is added here
        // only if no "#"-initial name added one. This header carries the pinyin of the last friend
        // processed.
        if (mFriendInfos.size() > 0 && tempCityNames.size() > 0) {
            selector.put("#", friendFinalNames.size());
            if (iscontain == false) {
                tempCityNames.add(0, new FriendInfo(-1, "#".toUpperCase(), pinYinName, null, null, false));
            }
            friendFinalNames.addAll(tempCityNames);
        }
    }

    // Adds one TextView per indexStr entry, each height pixels tall. The bar's touch listener is
    // set inside the loop, so each pass replaces it and the last one stays.
    public void getIndexView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            final TextView tv = new TextView(ct);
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
                    // Example: with 20 px entries, a touch at y = 65 gives index 3, which is "B".
                    int index = (int) (y / height);
                    if (index > -1 && index < indexStr.length) {// 防止越界
                        String key = indexStr[index];
                        // "↑" scrolls to the very top, search header included; keys missing from
                        // selector do nothing.
                        if (key.equals("↑")) {
                            listView.setSelectionFromTop(0, 0);
                        } else if (selector.containsKey(key)) {
                            int pos = selector.get(key);
                            if (listView.getHeaderViewsCount() > 0) {
                                // Example: with one header row, the header recorded at 3 is list
                                // row 4.
                                listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
                            } else {
                                listView.setSelectionFromTop(pos, 0);
                            }
                            // The bubble shows the current key while dragging and is hidden on
                            // ACTION_UP.
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(indexStr[index]);
                        }
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex.setBackgroundColor(Color.parseColor("#30000000"));
                            break;
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            tv_show.setVisibility(View.GONE);
                            break;
                    }
                    // Returning true consumes the down event, so move and up events keep arriving.
                    return true;
                }
            });
        }
    }

    // Called by the main adapter when a row is tapped. It flips the row's selection, adds the row
    // to or removes it from memberHeads, and gives every contact row with the same user id the
    // same flag, so both copies of a star friend agree.
    @Override
    public void transmitValue(FriendInfo person) {
        person.setSelected(!person.isSelected());
        if (person.isSelected())
            memberHeads.add(person);
        else
            memberHeads.remove(person);

        for (FriendInfo finfo : newFriendNmaes) {
            if (finfo.isFriendName()) {
                if (finfo.getUserId().equals(person.getUserId()))
                    finfo.setSelected(person.isSelected());
            }
        }

        refreshAddedMemberList();
        adapter.notifyDataSetChanged();
    }

    // Up to four heads, the strip widens by one slot per head and a new adapter is bound. Past
    // four, the width stays at four slots and the existing adapter is only notified. Example: 3
    // heads give 126 dp, and 6 heads stay at 168 dp.
    private void refreshAddedMemberList() {
        tvTitleRight.setText("确定(" + memberHeads.size() + ")");

        if (memberHeads.size() <= 4) {
            changeListViewWidth(memberHeads.size(), lvMemberHeads);
            myAdapterAddMemberHeads = new MyAdapterAddMemberHeads(ct, memberHeads, R.layout.item_lv_gmlh_heads);
            lvMemberHeads.setAdapter(myAdapterAddMemberHeads);
        } else {
            if (myAdapterAddMemberHeads != null)
                myAdapterAddMemberHeads.notifyDataSetChanged();
        }
    }

    // 42 dp per head and 40 dp high, converted to pixels. The view must carry LinearLayout params,
    // since they are cast to that type.
    private void changeListViewWidth(int size, View view) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        linearParams.width = CommonUtils.dip2px(ct, 42 * size);
        linearParams.height = CommonUtils.dip2px(ct, 40f);
        view.setLayoutParams(linearParams);
    }

    /**
     * 模糊查询
     *
     * @param list
     * @param likename
     * @return
     */
    public List<FriendInfo> likeString(List<FriendInfo> list, String likename) {
        // The display name is matched case-sensitively and the pinyin case-insensitively, and rows
        // where isFriendName() is false are skipped. Results keep list order and are the same
        // objects, so selecting one also flags that row in the main list; no match gives an empty
        // list.
        List<FriendInfo> list1 = new ArrayList<FriendInfo>();
        for (int i = 0; i < list.size(); i++) {
            FriendInfo friendInfo = list.get(i);
            if (friendInfo.isFriendName()) {
                if (friendInfo.getFriendName().indexOf(likename) > -1) {
                    list1.add(friendInfo);
                } else if (friendInfo.getPinYinName() != null && friendInfo.getPinYinName().toLowerCase().indexOf(likename.toLowerCase()) > -1) {
                    list1.add(friendInfo);
                }
            }
        }

        return list1;
    }
}
