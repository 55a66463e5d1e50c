/*
 * Shows and edits the settings of one multi-person chat group: a member grid, the group name, pin,
 * no-disturb and common-group switches, clearing the chat log and leaving the group. initData
 * relies on the views bound in initView. It fills mDatas from the group's uid array, appends
 * marker entries for the add button, the delete button and empty cells, then loads switch states
 * before attaching listeners in initEvent. mDatas is the same list the grid adapter shows, so
 * every edit changes it in place and then calls resetMembersList. Adding members or leaving builds
 * a new combined avatar, uploads it, sends the server update, and then sends a hidden message so
 * other members refresh.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.core.statistic.cprotobuf.MPCGroup;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterEditGroupActivityList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.page_1.CommonGroupChatInfo;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.remotefun.mpgchat.ASGetMPGChatCallback;
import com.dorroro.xyx.teamhead.support.TeamHeadSynthesizer;
import com.dorroro.xyx.teamhead.view.SynthesizedImageView;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.MyStarMapFindGridView;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 多人聊天组配置界面
 */
public class MPCGConfigActivity extends BaseActivity {
    /**
     * Set as the intent action when this screen opens the add-member screen.
     */
    public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.MPCGConfigActivity";
    private TextView mpcgName;
    /**
     * Grid with memberListColumn columns that shows mDatas, including the marker entries.
     */
    private MyStarMapFindGridView mpcgMembers;
    private CheckBox cbTop;
    private CheckBox cbNoDisturb;
    private CheckBox cbSignCommonGroupChat;
    /**
     * Shared with the grid adapter once resetMembersList has created it. Real members have
     * positive ids; the add and delete buttons use id -1, and empty placeholder cells use id -2.
     */
    private List<FriendInfo> mDatas;

    /**
     * Column count that addMemberIn pads the member list against.
     */
    private int memberListColumn = 5;
    private MyAdapterEditGroupActivityList myMembersListAdapter;
    /**
     * Number of friendInfoHide copies that addMemberIn last appended; removeMemberOut takes out
     * this many.
     */
    private int emptyObj = 0;
    private HashMap<Integer, FriendInfo> allFriendInfos;
    /**
     * Delete-button marker, created only when isAdmin is true in addDeleteAndAddButton.
     */
    private FriendInfo friendInfoDelete;
    private FriendInfo friendInfoAdd;
    /**
     * Placeholder marker (id -2). The same instance is added repeatedly to pad the grid while
     * delete mode is on.
     */
    private FriendInfo friendInfoHide;
    private ArrayList<String> groupNames;
    private String groupingName;
    private List<Integer> groupindId = null;
    private Boolean isAdmin = false;
    private String flag;
    private ChatFlagInfo mChatInfo;
    private SynthesizedImageView mMergetitlePic;

    @Override
    protected void initView() {
        setContentView(R.layout.mpcg_config_activity);

        mpcgName = (TextView) findViewById(R.id.tv_mpcg_group_name);
        mpcgMembers = (MyStarMapFindGridView) findViewById(R.id.gv_mpcg_members);
        cbTop = (CheckBox) findViewById(R.id.cb_cpsa_chat_top);
        cbNoDisturb = (CheckBox) findViewById(R.id.cb_cpsa_no_disturb);
        findViewById(R.id.tv_cpsa_delete_chatlog).setOnClickListener(this);
        cbSignCommonGroupChat = (CheckBox) findViewById(R.id.cb_cpsa_star_friend);
        findViewById(R.id.tv_mpcg_exit_groupchat).setOnClickListener(this);

        mMergetitlePic = (SynthesizedImageView) findViewById(R.id.iv_teamhead_siv_image);

        initTitleBar();
    }

    /**
     * Attached after initConfigInfo has set the switches, so loading the stored states does not
     * fire the pin and no-disturb listeners.
     */
    private void initEvent() {
        mpcgMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendInfo item = (FriendInfo) parent.getAdapter().getItem(position);
                // Entries carry the delete flag only in delete mode, where addMemberIn sets it. A
                // tap on one removes it at its grid position, then clears and re-pads the
                // placeholders so the rows stay filled.
                if (item.isDelete()) {// 是否删除成员
                    mDatas.remove(position);
                    removeMemberOut(friendInfoHide);// 移除空对象

                    // With no entries left, delete mode ends by putting the add button back
                    // instead of padding again.
                    if (mDatas.size() == 0) {
                        mDatas.add(friendInfoAdd);
                    } else {
                        addMemberIn(friendInfoHide);// 添加需要移除的空对象
                    }
                    resetMembersList();
                } else {
                    // A tap on a placeholder leaves delete mode: it clears the flags, drops the
                    // padding, and appends the add button again, followed by the delete button for
                    // admins.
                    if (item.getId() == -2) {// 点击空占位符
                        removeMemberOut(friendInfoHide);
                        for (FriendInfo fi : mDatas) {
                            fi.setDelete(false);
                        }
                        mDatas.add(friendInfoAdd);
                        if (isAdmin) {// 如果自己是管理员
                            mDatas.add(friendInfoDelete);
                        }
                        resetMembersList();
                    } else {
                        if (item.getId() == -1) {
                            // Both buttons share id -1 and differ only by the drawable resource
                            // stored in _id.
                            if (item.get_id() == R.drawable.add_grouping_member) {
                                Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
                                intent.setAction(ACTIVITY_ACTION);
                                // Sends the current list, marker entries included, as JSON; the
                                // result comes back to onActivityResult under request code 0.
                                intent.putExtra("json_data", GsonTools.createGsonString(mDatas));
                                startNewActivityForResult(intent, 0);
                            } else if (item.get_id() == R.drawable.delete_grouping_member) {
                                // Enters delete mode: both buttons are taken out, then addMemberIn
                                // flags the rest and pads the last row.
                                mDatas.remove(friendInfoAdd);
                                mDatas.remove(friendInfoDelete);
                                addMemberIn(friendInfoHide);// 添加需要移除的空对象
                                resetMembersList();
                            }
                        } else {
                            Intent intent = new Intent(ct, PersonalInformationExhibitionActivity.class);
                            intent.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                            intent.putExtra("user_id", item.getUserId());
                            startActivityForIntent(intent);
                        }
                    }
                }
            }
        });

        mpcgName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

        cbTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mChatInfo != null) {
                    // The group is keyed by its table id under the "starmap" type, the same key
                    // that initConfigInfo reads.
                    NewTablesLogic.getInstance().setTop(0, mChatInfo.getStarmapInfo().getTableid(), "starmap", isChecked);
                }
            }
        });
        cbNoDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mChatInfo != null) {
                    NewTablesLogic.getInstance().setNoDisturb(0, mChatInfo.getStarmapInfo().getTableid(), "starmap", isChecked);
                }
            }
        });
        // Uses a click listener rather than a checked-change listener, so the switch state read
        // below is the value after the user's toggle, and setChecked in initConfigInfo writes
        // nothing.
        cbSignCommonGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarmapInfo starmapInfo = mChatInfo.getStarmapInfo();
                if (starmapInfo != null) {
                    DbManager manager = DbHelper.getFriendInfoDatabase(ct);
                    // Checked saves a CommonGroupChatInfo row; unchecked deletes rows matching
                    // both id = table id and group_id = table name. Failures are only printed.
                    if (cbSignCommonGroupChat.isChecked()) {
                        try {
                            CommonGroupChatInfo groupInfo = new CommonGroupChatInfo(0, starmapInfo.getTableid(), starmapInfo.getTablename(),
                                    starmapInfo.getAvatarurl(), starmapInfo.getName(), DateCommonUtil.getCurrentSystemTime());
                            manager.save(groupInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            manager.delete(CommonGroupChatInfo.class, WhereBuilder.b("id", "=", starmapInfo.getTableid()).and("group_id", "=", starmapInfo.getTablename()));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // The broadcast is sent after either branch, even if the database call failed,
                    // so the contacts tab reloads its common-group list.
                    Intent intent = new Intent();
                    intent.setAction(ContactsTabFragment.ACTION);
                    intent.putExtra("is_common_groupInfo", true);
                    ct.sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Removes the common-group row for this group. It broadcasts a refresh only when the delete
     * reports at least one row; nSize stays 0 if it throws.
     */
    private void deleteCommonGroup() {
        int nSize = 0;
        DbManager manager = DbHelper.getFriendInfoDatabase(ct);
        try {
            nSize = manager.delete(CommonGroupChatInfo.class, WhereBuilder.b("id", "=", mChatInfo.getStarmapInfo().getTableid()).and("group_id", "=", mChatInfo.getStarmapInfo().getTablename()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (nSize > 0) {
            Intent intent = new Intent();
            intent.setAction(ContactsTabFragment.ACTION);
            intent.putExtra("is_common_groupInfo", true);
            ct.sendBroadcast(intent);
        }
    }

    /**
     * Copies stored state onto the switches: pin and no-disturb from the recent-chat NewsTab entry
     * if one exists, and the common-group switch from whether a matching row is present.
     */
    private void initConfigInfo() {
        StarmapInfo starmapInfo = mChatInfo.getStarmapInfo();
        if (starmapInfo != null) {
            NewsTab mNewsTab = NewTablesLogic.getInstance().getNewsTab(0, starmapInfo.getTableid(), "starmap");
            if (mNewsTab != null) {
                cbTop.setChecked(mNewsTab.isTop());
                cbNoDisturb.setChecked(mNewsTab.isNoDisturb());
            }


            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                CommonGroupChatInfo mCommonGroupChatInfo = mDbManager.selector(CommonGroupChatInfo.class).where("id", "=", starmapInfo.getTableid()).and("group_id", "=", starmapInfo.getTablename()).findFirst();
                if (mCommonGroupChatInfo != null) {
                    cbSignCommonGroupChat.setChecked(true);
                } else {
                    cbSignCommonGroupChat.setChecked(false);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Calls List.remove(Object) emptyObj times, and each call removes one occurrence of the shared
     * placeholder. emptyObj itself is left unchanged.
     */
    private void removeMemberOut(FriendInfo friendInfo) {
        for (int i = 0; i < emptyObj; i++) {
            if (mDatas.contains(friendInfo) == true) {
                mDatas.remove(friendInfo);
            }
        }
    }

    /**
     * Marks every current entry as deletable, then appends placeholder copies so the grid ends on
     * a full row. With 5 columns: size 3 gives 5-3=2 (total 5); size 4 gives 1, which is under 2,
     * so 1+5=6 (total 10); size 5 gives 5%5=0, so 5 (total 10); size 6 gives 1, so 5-1=4 (total
     * 10); size 7 gives 2, so 5-2=3 (total 10). An empty list gets none.
     */
    private void addMemberIn(FriendInfo friendInfo) {
        int position;
        int data_size = mDatas.size();
        for (FriendInfo fi : mDatas) {
            fi.setDelete(true);
        }
        if (data_size != 0) {
            if (data_size < memberListColumn) {
                position = memberListColumn - data_size;
            } else {
                position = data_size % memberListColumn;
            }
            if (position == 0) {
                position = memberListColumn;
            } else if (position < 2) {
                if (data_size < memberListColumn) {
                    position = position + memberListColumn;
                } else {
                    position = memberListColumn - position;
                }
            } else {
                if (data_size > memberListColumn) {
                    position = memberListColumn - position;
                }
            }

        } else {
            position = 0;
        }
        // Saved so removeMemberOut knows how many copies to take out later.
        emptyObj = position;
        // The placeholders are added after the flag loop, so they are never marked as deletable.
        for (int i = 0; i < position; i++) {
            mDatas.add(friendInfo);
        }
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);

        tvTitleName.setText("多人聊天组");
        tvTitleRight.setText("");
        ivTitleMainBack.setOnClickListener(this);
    }

    /**
     * The alias saved by renaming takes priority over the group's own name. Members are built from
     * the uid array through IdNameUrlCache, and each one gets an id, avatar URL and nickname.
     */
    @Override
    protected void initData() {
        mDatas = new ArrayList<FriendInfo>();
        Intent intent = this.getIntent();
        if (intent != null) {
            mChatInfo = (ChatFlagInfo) intent.getSerializableExtra("ChatFlagInfo");
            if (mChatInfo != null) {
                StarmapInfo starmapInfo = mChatInfo.getStarmapInfo();
                String mpgName = DBUserTableName.getMPGroupAlias(starmapInfo.getTableid());
                if (TextUtils.isEmpty(mpgName)) {
                    mpcgName.setText(starmapInfo.getName());
                } else {
                    mpcgName.setText(mpgName);
                }
                if (starmapInfo.getMpcgUidAry() != null) {
                    MPCGroup.MPCGUidAry mpcgUidAry = starmapInfo.getMpcgUidAry();
                    // Each uid's id, avatar and nickname come from the cache; getIdNameUrlByUid
                    // must return an entry for every uid here.
                    for (int i = 0; i < mpcgUidAry.getMpcguidsCount(); i++) {
                        int uId = mpcgUidAry.getMpcguids(i);
                        IdNameUrl idNameUrl = IdNameUrlCache.getInstance().getIdNameUrlByUid(uId);
                        FriendInfo friendInfo = new FriendInfo();
                        friendInfo.setId(idNameUrl.getId());
                        friendInfo.setImageUrl(idNameUrl.getHeadUrl());
                        friendInfo.setFriendName(idNameUrl.getNickname());

                        mDatas.add(friendInfo);
                    }
                    //设置管理员权限
                    isAdmin = false;
                    // isAdmin is false at this point, so no delete button is appended here.
                    if (mDatas.size() > 1 && isAdmin) {
                        mDatas.add(friendInfoDelete);
                    }
                    resetMembersList();
                }

                // Runs whether or not a uid array was present, so the add button always ends the
                // list. The second resetMembersList creates the adapter if the branch above did
                // not.
                addDeleteAndAddButton();
                initConfigInfo();
                resetMembersList();
            }
        }
        initEvent();
    }

    /**
     * Creates the marker entries. The add button is always appended. The delete button is appended
     * only for admins and only when the list already holds more than the add button. The
     * placeholder is created here but is added only by addMemberIn.
     */
    private void addDeleteAndAddButton() {
        friendInfoAdd = new FriendInfo();
        friendInfoAdd.setId(-1);
        friendInfoAdd.set_id(R.drawable.add_grouping_member);
        mDatas.add(friendInfoAdd);

        if (isAdmin) {// 如果自己是管理员
            friendInfoDelete = new FriendInfo();
            friendInfoDelete.setId(-1);
            friendInfoDelete.set_id(R.drawable.delete_grouping_member);
            if (mDatas.size() > 1) {
                mDatas.add(friendInfoDelete);
            }
        }
        friendInfoHide = new FriendInfo();
        friendInfoHide.setId(-2);

    }

    /**
     * The first call builds the adapter over mDatas itself and drops one null entry first. Later
     * calls only notify, because changes to mDatas are already visible to the adapter.
     */
    private void resetMembersList() {
        if (null == myMembersListAdapter) {
            mDatas.remove(null);
            myMembersListAdapter = new MyAdapterEditGroupActivityList(ct, mDatas, R.layout.item_gv_eda_grouping_member);
            mpcgMembers.setAdapter(myMembersListAdapter);
        } else {
            myMembersListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cpsa_delete_chatlog:
                popMPCGWindow(v, PopMenumMethod.METHOD_CLEAR_CHATMSG);
                break;
            case R.id.tv_mpcg_exit_groupchat:
                popMPCGWindow(v, PopMenumMethod.METHOD_DELETE_MPGROUP);
                break;
        }
    }

    /**
     * Request 0 returns the picked members as JSON. The buttons are removed before the new members
     * are appended and then added again, so they stay at the end of the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0: {
                if (data != null) {
                    String stringExtra = data.getStringExtra("json_data");
                    if (stringExtra != null) {
                        mDatas.remove(friendInfoAdd);
                        if (isAdmin) {// 如果自己是管理员
                            mDatas.remove(friendInfoDelete);
                        }
                        List<FriendInfo> members = GsonTools.resetGsonToGroupFriendInfosList(stringExtra, FriendInfo.class);
                        mDatas.addAll(members);
                        mDatas.add(friendInfoAdd);
                        if (isAdmin) {// 如果自己是管理员
                            mDatas.add(friendInfoDelete);
                        }
                        resetMembersList();

                        // Builds an 80x80 combined avatar from the avatars of every real member.
                        // SaveImgOk uploads the saved file and then sends the add request with the
                        // new name and uid list.
                        mMergetitlePic.setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
                            @Override
                            public void SaveImgOk(String strpath) {
                                String url = uploadImgStep3(strpath);
                                AddMemMPGChat(url, getMPGNameStep0(false), getUidAry());
                            }
                        }).displayImage(getImgUrlsAddOrDelFriend())
                                .synthesizedWidthHeight(80, 80)
                                .defaultImage(R.drawable.ic_launcher)
                                .load();
                    }
                }
            }

            break;
        }
        // Called for every request code after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the group name that is sent after membership changes. Only entries with a positive id
     * and an avatar URL count, and the current user is skipped when bRemoveSelf is true. On the
     * 40-character table-name path, the names of the first three members are joined with "、", then
     * "..." is added when more follow, then the count: members A, B, C, D give "A、B、C...(4)".
     */
    private String getMPGNameStep0(Boolean bRemoveSelf) {
        String mpcgname = "";

        if (mChatInfo.getStarmapInfo().getMpcgUidAry().getTablename().length() == 40) {
            int size = 0;
            for (FriendInfo finfo : mDatas) {
                if (finfo.getId() <= 0)
                    continue;
                if (finfo.getImageUrl() == null)
                    continue;
                if (bRemoveSelf && finfo.getId() == ZYXApplication.getId())
                    continue;
                ++size;
                if (size > 3)
                    continue;
                if (mpcgname.length() == 0) {
                    mpcgname += finfo.getFriendName();
                } else {
                    mpcgname += ("、" + finfo.getFriendName());
                }
            }
            if (size > 3)
                mpcgname += "...";
            mpcgname += ("(" + size + ")");

        } else {
            String gname = mChatInfo.getStarmapInfo().getName();
            int size = 0;
            for (FriendInfo finfo : mDatas) {
                if (finfo.getId() <= 0)
                    continue;
                if (finfo.getImageUrl() == null)
                    continue;
                if (bRemoveSelf && finfo.getId() == ZYXApplication.getId())
                    continue;
                ++size;
            }
            // Otherwise the existing name is kept and only its last "(n)" suffix is rewritten.
            // With 6 members, "Weekend hikers(5)" becomes "Weekend hikers(6)". The result stays
            // empty when the name has 10 or fewer characters, lacks a closing ")", or has its only
            // "(" at index 0.
            if (gname != null && gname.length() > 10 && gname.charAt(gname.length() - 1) == ')') {
                for (int i = gname.length() - 1; i > 0; i--) {
                    if (gname.charAt(i) == '(') {
                        mpcgname = gname.substring(0, i) + "(" + size + ")";
                        break;
                    }
                }
            }
        }
        return mpcgname;
    }

    /**
     * Avatar URLs of real members (positive id, non-null URL), the current user included, in grid
     * order; used for the combined avatar after adding members.
     */
    List<String> getImgUrlsAddOrDelFriend() {
        ArrayList<String> images = new ArrayList<>();
        for (FriendInfo finfo : mDatas) {
            if (finfo.getId() <= 0)
                continue;
            if (finfo.getImageUrl() == null)
                continue;
            images.add(finfo.getImageUrl());
        }

        return images;
    }

    /**
     * Same filter as getImgUrlsAddOrDelFriend but leaves out the current user; used to build the
     * combined avatar of the group the user is leaving.
     */
    List<String> getImgUrlsRemoveSlefStep1() {
        ArrayList<String> images = new ArrayList<>();
        for (FriendInfo finfo : mDatas) {
            if (finfo.getId() <= 0)
                continue;
            if (finfo.getImageUrl() == null)
                continue;
            if (finfo.getId() == ZYXApplication.getId())
                continue;
            images.add(finfo.getImageUrl());
        }
        return images;
    }

    /**
     * Uploads the saved combined avatar with the device serial and the user's id, and returns the
     * URL from FileRpcUtils; it is called inside the SaveImgOk callbacks.
     */
    private String uploadImgStep3(String localImage) {
        String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT, Build.SERIAL, ZYXApplication.getId(), localImage);
        return url;
    }

    /**
     * Uses the same member filter as the name and avatar helpers, so the uid list, the name count
     * and the avatar set agree.
     */
    private ArrayList<Integer> getUidAry() {
        ArrayList<Integer> uidAry = new ArrayList<>();
        for (FriendInfo finfo : mDatas) {
            if (finfo.getId() <= 0)
                continue;
            if (finfo.getImageUrl() == null)
                continue;
            uidAry.add(finfo.getId());

        }
        return uidAry;
    }

    /**
     * Sends the member update with operation code 1 and the full uid list. When it finishes, on
     * the UI thread, it clears the cached uid array, builds a ManyPersonMessageLogic with an init
     * callback, and sends the hidden refresh message only after initOkCallBack fires.
     */
    private void AddMemMPGChat(String avatarUrl, String name, ArrayList<Integer> arrayList) {
        ASGetMPGChatCallback.setgetMPGCUser(ct, mChatInfo.getStarmapInfo().getTablename(), avatarUrl, name, arrayList, 1, new ASGetMPGChatCallback() {
            @Override
            public void callback() {
                MPCGConfigActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChatInfo.getStarmapInfo().setMpcgUidAry(null);
                        //通知组内其它人更新，强制刷新
                        new ManyPersonMessageLogic(mChatInfo.getStarmapInfo(), new ManyPersonMessageLogic.InitMPCGUidAryCB() {
                            @Override
                            public void initOkCallBack(ManyPersonMessageLogic manyPersonMessageLogic) {
                                manyPersonMessageLogic.sendHideMsg(ZYXApplication.getId() + "");
                            }
                        });
                    }
                });


            }
        });
    }

    /**
     * Sends the leave request with operation code 2 and no uid list. Both arguments are null when
     * no other member has an avatar.
     */
    private void exitMPGCUserStep5(String avatarUrl, String name) {
        ASGetMPGChatCallback.setgetMPGCUser(ct, mChatInfo.getStarmapInfo().getTablename(), avatarUrl, name, null, 2, new ASGetMPGChatCallback() {
            @Override
            public void callback() {
                MPCGConfigActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the server confirms, it updates the local group record and
                        // notifies the others. It then removes the recent-chat entry and any
                        // common-group row before closing this screen and the group chat screen.
                        mChatInfo.getStarmapInfo().setAvatarurl(getAvatarurl());
                        mChatInfo.getStarmapInfo().setName(getName());

                        //通知组内其它人更新，强制刷新
                        new ManyPersonMessageLogic(mChatInfo.getStarmapInfo()).sendHideMsg(ZYXApplication.getId() + "");

                        NewTablesLogic.getInstance().deleteNewTable(0, mChatInfo.getStarmapInfo().getTableid(), "starmap");//清除最近
                        deleteCommonGroup();

                        AppManager.getAppManager().finishActivity();
                        AppManager.getAppManager().finishAppCompatActivity(GroupChatActivity.class);
                    }
                });
            }
        });
    }

    /**
     * Builds one confirm popup for both actions; popMenumMethod chooses the prompt and what the
     * confirm button does. The window is dimmed to alpha 0.9 while the popup shows, and its
     * dismiss listener restores 1.
     */
    private void popMPCGWindow(View view, final PopMenumMethod popMenumMethod) {
        View contentView = LayoutInflater.from(ct).inflate(R.layout.cpsa_delete_chatlog_dialog, null);
        TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_prompt);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_cancel);
        TextView tvClear = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_clear);
        switch (popMenumMethod) {
            case METHOD_CLEAR_CHATMSG:
                tvPrompt.setText("清空聊天记录？");
                tvClear.setText(R.string.sure);
                break;
            case METHOD_DELETE_MPGROUP:
                tvPrompt.setText("确定退出多人聊天组？");
                tvClear.setText(R.string.sure);
                break;
        }

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f; //0.0-1.0
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (popMenumMethod) {
                    case METHOD_CLEAR_CHATMSG:
                        // Clearing the history goes through ManyPersonMessageLogic.destory for
                        // this group.
                        new ManyPersonMessageLogic(mChatInfo.getStarmapInfo()).destory();
                        popupWindow.dismiss();
                        break;
                    case METHOD_DELETE_MPGROUP:
                        // With no other members that have avatars, leaving skips building a
                        // combined avatar. Otherwise the avatar is built from the remaining
                        // members and uploaded, and the leave request goes out with a name that
                        // excludes the current user.
                        List<String> images = getImgUrlsRemoveSlefStep1();
                        if (images == null || images.size() <= 0) {
                            exitMPGCUserStep5(null, null);
                        } else {
                            mMergetitlePic.setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
                                @Override
                                public void SaveImgOk(String strpath) {
                                    String url = uploadImgStep3(strpath);
                                    exitMPGCUserStep5(url, getMPGNameStep0(true));
                                }
                            }).displayImage(images)
                                    .synthesizedWidthHeight(80, 80)
                                    .defaultImage(R.drawable.ic_launcher)
                                    .load();
                        }
                        // Dismissed right away; the avatar build, upload and leave request finish
                        // later in the callbacks.
                        popupWindow.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Rename popup opened from the group-name label. It uses the same dimming as popMPCGWindow,
     * and the interceptor returns false so touches are handled normally.
     */
    private void showPopupWindow(final View view) {
        View contentView = LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
        contentView.findViewById(R.id.tv_title_inputbox_dailog).setVisibility(View.GONE);
        final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f; //0.0-1.0
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // Text that is empty after trimming shows a toast and keeps the popup open.
                if (TextUtils.isEmpty(content)) {
                    ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
                } else {
                    // Only the group-name label is handled. The alias is stored locally, the
                    // recent list is refreshed, the new name is sent to the group, and then the
                    // label is updated.
                    switch (view.getId()) {
                        case R.id.tv_mpcg_group_name:
                            DBUserTableName.setMPGroupAlias(mChatInfo.getStarmapInfo().getTableid(), content);
                            NewTablesLogic.getInstance().refreshNewList();
                            new ManyPersonMessageLogic(mChatInfo.getStarmapInfo()).modifyChatName(content);
                            mpcgName.setText(content);
                            break;
                        default:
                            break;
                    }
                    popupWindow.dismiss();
                }
            }
        });
    }
}
