/*
 * Lists recommended people to add in one of three modes, chosen by matching the "flag_name" extra
 * against resource strings. The group and star-map modes show a fixed list of eight Bean entries
 * built in code. The phone-contacts mode reads the device contacts once per user and caches them
 * as JSON in shared preferences. It then drops existing friends and the user's own entry, and lets
 * the search box filter the rest. tempDatas keeps the full list, and mDatas is the adapter's list,
 * cleared and refilled for every search.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterAddFriendsContactsList;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.common.Contact;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.PhoneSystemUtils;
import com.dorroro.xyx.utils.SharePrefUtil;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

/**
 * 推荐加好友（群推荐/星图推荐/手机通讯录）
 */
public class RefereeAddFriendsActivity extends BaseActivity {

    private ListView lvFriends;
    private EditText etSearchFriends;//搜索内容
    /**
     * Backing list of the contacts adapter: it is only cleared and refilled, never reassigned
     * after initData, before notifyDataSetChanged is called.
     */
    private List<Contact> mDatas;//适配器列表
    /**
     * Full, unfiltered contact list that every search starts from; it is empty until
     * getPhoneContacts replaces it.
     */
    private List<Contact> tempDatas;//临时列表
    private MyAdapterAddFriendsContactsList mMyAdapterContactsList;

    @Override
    protected void initView() {
        setContentView(R.layout.group_andstarmap_addfriends_activity);
        lvFriends = (ListView) findViewById(R.id.lv_grup_andstarmap_addfriends_activity);
        etSearchFriends = (EditText) findViewById(R.id.et_grup_andstarmap_addfriends_activity);
        initTitleBar();
        lvFriends.setEmptyView(findViewById(R.id.in_no_data));
        // The watcher acts only in contacts mode, because the contacts adapter is null in the
        // other two modes.
        etSearchFriends.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contents = s.toString().trim();
                // Non-empty trimmed text filters tempDatas by substring; for example, typing "138"
                // keeps every contact whose name or number contains "138". Clearing the box
                // restores the whole list.
                if (!TextUtils.isEmpty(contents)) {
                    // With no loaded contacts, typed text leaves the shown list as it is.
                    if (tempDatas != null && tempDatas.size() > 0) {
                        List<Contact> contactInfos = likeString(tempDatas, contents);
                        if (mMyAdapterContactsList != null) {
                            mDatas.clear();
                            mDatas.addAll(contactInfos);
                            mMyAdapterContactsList.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (mMyAdapterContactsList != null) {
                        mDatas.clear();
                        mDatas.addAll(tempDatas);
                        mMyAdapterContactsList.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        tempDatas = new ArrayList<>();
        if (intent != null) {
            String flag = intent.getStringExtra("flag_name");
            // The extra must equal one of three resource strings; any other value sets no title
            // and leaves the list empty.
            if (flag.equals(getResources().getString(R.string.group_recommend))) {/*加群*/
                tvTitleName.setText(R.string.group_recommend);
                etSearchFriends.setHint("群标签/群名称");
                List<Bean> newsListCounts = new ArrayList<>();
                // Two passes over four names give eight rows.
                for (int i = 0; i < 2; i++) {
                    newsListCounts.add(new Bean("张三"));
                    newsListCounts.add(new Bean("王五"));
                    newsListCounts.add(new Bean("赵六"));
                    newsListCounts.add(new Bean("李四"));
                }
                MyAdapterGroupFeeListList mMyAdapterNewsList = new MyAdapterGroupFeeListList(ct, newsListCounts, R.layout.item_probably_person_activity);
                lvFriends.setAdapter(mMyAdapterNewsList);
            } else if (flag.equals(getResources().getString(R.string.star_map_recommend))) {/*加星图*/
                tvTitleName.setText(R.string.star_map_recommend);
                etSearchFriends.setHint("星团标签/星团名称");
                List<Bean> newsListCounts = new ArrayList<>();
                for (int i = 0; i < 2; i++) {
                    newsListCounts.add(new Bean("张三"));
                    newsListCounts.add(new Bean("王五"));
                    newsListCounts.add(new Bean("赵六"));
                    newsListCounts.add(new Bean("李四"));
                }
                MyAdapterGroupFeeListList mMyAdapterNewsList = new MyAdapterGroupFeeListList(ct, newsListCounts, R.layout.item_probably_person_activity);
                lvFriends.setAdapter(mMyAdapterNewsList);
            } else if (flag.equals(getResources().getString(R.string.phone_contacts))) {/*加手机通讯录*/
                tvTitleName.setText(R.string.phone_contacts);
                etSearchFriends.setHint("联系人名称/手机号");
                // The adapter is attached to an empty list first, and getPhoneContacts fills that
                // same list afterwards.
                mDatas = new ArrayList<>();
                mMyAdapterContactsList = new MyAdapterAddFriendsContactsList(ct, mDatas, R.layout.item_probably_person_activity);
                lvFriends.setAdapter(mMyAdapterContactsList);
                getPhoneContacts();
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 获取手机联系人
     */
    private void getPhoneContacts() {
        // The cache key is per user, e.g. user id 42 gives "get_contacts_42". Only the first visit
        // queries the phone, so contacts added later do not appear while this key holds data.
        String key = String.format("get_contacts_%s", GlobalData.mCurrentUserInfo.getUserId());
        String json = SharePrefUtil.getString(ct, key, "");
        if (TextUtils.isEmpty(json)) {//第一次读取手机通讯录并保存
            List<Contact> contacts = new PhoneSystemUtils(ct).getContacts();
            // A null result saves nothing and leaves json empty, so the list stays empty and the
            // phone is queried again on the next visit.
            if (contacts != null) {
                json = GsonTools.createGsonString(contacts);
                SharePrefUtil.saveString(ct, key, json);
            }
        }
        if (!TextUtils.isEmpty(json)) {
            List<Contact> contactInfos = GsonTools.changeGsonToListAnther(json, Contact.class);
            if (contactInfos == null) {
                contactInfos = new ArrayList<>();
            } else {
                //移除好友
                DbManager friendDB = DbHelper.getFriendInfoDatabase(ct);
                if (friendDB != null) {
                    try {
                        List<FriendInfo> friendInfos = friendDB.selector(FriendInfo.class).findAll();
                        if (friendInfos != null && friendInfos.size() > 0) {
                            // One probe Contact is reused for every friend; only its phone number
                            // changes between lookups.
                            Contact Info = new Contact();
                            for (FriendInfo friendInfo : friendInfos) {
                                Info.setPhoneNumber(friendInfo.getUserId());
                                contactInfos.remove(Info);
                            }
                            // The user's own entry is removed only when at least one friend was
                            // found, because this line sits inside that check.
                            contactInfos.remove(new Contact(ZYXApplication.useId));//移除自己
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Replacing tempDatas makes later searches filter this cleaned list rather than the
            // empty one from initData.
            tempDatas = contactInfos;
            mDatas.clear();
            mDatas.addAll(contactInfos);
            mMyAdapterContactsList.notifyDataSetChanged();
        }
    }

    /**
     * Case-sensitive substring match on the name first, then on the phone number; matches keep
     * their order and each contact is added once.
     */
    private List<Contact> likeString(List<Contact> mDatas,
                                     String  likename) {
        List<Contact> tempList = new ArrayList<Contact>();
        for (int i = 0; i < mDatas.size(); i++) {
            Contact contactInfo = mDatas.get(i);
            if (contactInfo.getName().indexOf(likename) > -1) {
                tempList.add(contactInfo);
            } else if (contactInfo.getPhoneNumber().indexOf(likename) > -1) {
                tempList.add(contactInfo);
            }
        }
        return tempList;
    }
}
