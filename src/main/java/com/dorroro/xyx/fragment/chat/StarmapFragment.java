/*
 * Shows the people and star groups a user follows and lets the viewer follow or unfollow them. The
 * star-group list and both titles sit in a header view above the people list, so both scroll
 * together. initData picks titles by comparing the viewed user with the logged-in user, binds
 * adapters to two empty lists and posts one request. The reply fills both lists, with the
 * logged-in user removed from the people list. The adapters call back into addFollow, which posts
 * a follow or unfollow request and, on code 0, flips the follow flag at the given position and
 * refreshes.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.ListViewFollowPersonAdapter;
import com.dorroro.xyx.adapter.listview.ListViewFollowStarmapAdapter;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.bean.service.starmap.StarmapListMsg;
import com.dorroro.xyx.bean.service.starmap.StarmapListMsgFollowinglist;
import com.dorroro.xyx.bean.service.starmap.StarmapListMsgFollowinglistList;
import com.dorroro.xyx.bean.service.starmap.StarmapListMsgStarmap;
import com.dorroro.xyx.bean.service.starmap.StarmapListMsgStarmapList;
import com.dorroro.xyx.fragment.stargroup.StarMapFindFragment;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能: 微生活-关注
 */
public class StarmapFragment extends BaseFragment implements ListViewFollowPersonAdapter.FollowPersonCallBack, ListViewFollowStarmapAdapter.FollowStarmapCallBack {
    private TextView tvFollowPerson, tvFollowStarmap;
    private ListView lvFollowPerson;
    private MyRoleCreateListView lvFollowStarmap;
    private ListViewFollowPersonAdapter myListViewFollowPersonAdapter;
    private ListViewFollowStarmapAdapter myListViewFollowStarmapAdapter;
    private List<StarmapListMsgFollowinglistList> mPersonDatas;
    private List<StarmapListMsgStarmapList> mStarmapDatas;
    private NewThingsListMsgSenduser user;
    /**
     * Set only when the host is PersonalHomePageActivity; initData then compares it with
     * ZYXApplication.useId.
     */
    private String userId;//调用该对象的用户ID
    /**
     * Created once on first use with only the logged-in user's id, and passed to list.remove to
     * drop that user from the people list.
     */
    private StarmapListMsgFollowinglistList tmpPerson=null;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.starmap_fragment, null, false);
        if (ct instanceof PersonalHomePageActivity) {
            userId = ((PersonalHomePageActivity) ct).getUserId_2();// 留给StarmapFragment区分哪一个用户
        }
        View headerView = LayoutInflater.from(ct).inflate(R.layout.item_starmap_fragment, null);

        tvFollowStarmap = ((TextView) headerView.findViewById(R.id.tv_sf_follow_starmap));
        lvFollowStarmap = ((MyRoleCreateListView) headerView.findViewById(R.id.lv_sf_follow_starmap));
        tvFollowPerson = (TextView) headerView.findViewById(R.id.tv_sf_follow_person);
        lvFollowPerson = (ListView) view.findViewById(R.id.lv_sf_follow_person);
        // The header carries the star-group list, so positions in the people list count the header
        // as position 0.
        lvFollowPerson.addHeaderView(headerView);

        lvFollowPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter here is the header-wrapping adapter, so a click on the header row
                // gives null and is skipped by the check below.
                StarmapListMsgFollowinglistList item = (StarmapListMsgFollowinglistList) parent.getAdapter().getItem(position);
                if (item != null) {
                    FollowJsonServerDataMsgList bean = new FollowJsonServerDataMsgList();
                    bean.setAvatar_small(item.getAvatar_small());
                    bean.setFollowCount(item.getFollowCount());
                    bean.setId(Integer.valueOf(item.getId()));
                    bean.setNickname(item.getNickname());
                    bean.setSignature(item.getSignature());
                    bean.setUserid(item.getUserid());

                    Intent intent = new Intent(ct, PersonalHomePageActivity.class);
                    intent.putExtra("user_id", bean.getUserid());
                    intent.putExtra("id", bean.getId());
                    startActivityForIntent(intent);
                }
            }
        });
        lvFollowStarmap.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This listener belongs to the list nested in the header, so positions index that
                // list's own adapter.
                StarmapListMsgStarmapList item = (StarmapListMsgStarmapList) parent.getAdapter().getItem(position);
                if (item != null) {
                    StarMapListMsg bean = new StarMapListMsg();
                    bean.setAvatarurl(item.getAvatarurl());
                    bean.setIndex(item.getIndex());
                    bean.setAlreadyFollow(item.isIsfollow());
                    bean.setName(item.getName());
                    bean.setStarmapid(item.getStarmapid());
                    bean.setStarmapnum(item.getStarmapnum());
                    bean.setStatus(item.getStatus());
                    bean.setType(item.getType());
                    bean.setUserid(item.getUserid());
                    bean.setFollowercount(item.getFollowcount());// 关注人数
                    bean.setAbout(item.getSignature());// 星图介绍

                    Intent intent = new Intent(ct, StarMapChatActivity.class);
                    // The target activity gets this action and the bean under the key
                    // "StarMapListMsg".
                    intent.setAction(StarMapFindFragment.ACTIVITY_ACTION);
                    intent.putExtra("StarMapListMsg", bean);
                    startActivityForIntent(intent);
                }
            }
        });

        return view;
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (userId.equals(ZYXApplication.useId)) {
            tvFollowPerson.setText("我关注的人");
            tvFollowStarmap.setText("我关注的星团");
        } else {
            tvFollowPerson.setText("TA关注的人");
            tvFollowStarmap.setText("TA关注的星团");
        }

        // New empty lists each time; the adapters were nulled in onDestroyView, so the reset calls
        // build new ones bound to these lists.
        mPersonDatas = new ArrayList<>();
        mStarmapDatas = new ArrayList<>();
        resetFollowPersonAdapter();
        resetFollowStarmapAdapter();
        getFollowData();
    }

    /**
     * The first call creates the adapter, binds it and registers this fragment for addFollow
     * callbacks; later calls only notify, which relies on mPersonDatas being changed in place,
     * never reassigned.
     */
    private void resetFollowPersonAdapter() {
        if (myListViewFollowPersonAdapter == null) {
            myListViewFollowPersonAdapter = new ListViewFollowPersonAdapter(ct, mPersonDatas, R.layout.item_follow_recommend_fragment);
            lvFollowPerson.setAdapter(myListViewFollowPersonAdapter);
            myListViewFollowPersonAdapter.setFollowPersonCallBack(this);

        } else {
            myListViewFollowPersonAdapter.notifyDataSetChanged();
        }
    }

    private void resetFollowStarmapAdapter() {
        if (myListViewFollowStarmapAdapter == null) {
            myListViewFollowStarmapAdapter = new ListViewFollowStarmapAdapter(ct, mStarmapDatas, R.layout.item_follow_recommend_fragment);
            lvFollowStarmap.setAdapter(myListViewFollowStarmapAdapter);
            myListViewFollowStarmapAdapter.setFollowCallBack(this);

        } else {
            myListViewFollowStarmapAdapter.notifyDataSetChanged();
        }
    }

    private void getFollowData() {
        // The placeholder "---" is serialized as a quoted string; the replace swaps the quoted
        // text for the raw object {"userid": "<userId>"}, so that field is sent as a JSON object,
        // not a string.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson("获取微生活列表", "---");
        String gsonStr = "{\"userid\": \"" + userId + "\"}";
        String createGsonStr = GsonTools.createGsonString(addFriendsJson).replace("\"---\"", gsonStr);
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        // With no network, nothing is sent and both lists stay empty.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(ConstantAdresses.GET_STARMAP_LIST, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);

                        // Code 0 marks success. Any exception while loading the lists is caught
                        // and ignored, keeping whatever was added before it.
                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                loadListData(data);
                            } catch (Exception e) {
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
     * Converts msg to StarmapListMsg and appends, never replaces. A missing section or an empty
     * list leaves that adapter untouched.
     */
    private void loadListData(ReleaseNewThingsJsonData data) {
        StarmapListMsg starmapListMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), StarmapListMsg.class);
        if (starmapListMsg != null) {
            StarmapListMsgFollowinglist followinglist = starmapListMsg.getFollowinglist();
            if (followinglist != null) {
                List<StarmapListMsgFollowinglistList> list = followinglist.getList();
                if (list != null && list.size() > 0) {
                    if (tmpPerson==null){
                        tmpPerson=new StarmapListMsgFollowinglistList();
                        tmpPerson.setUserid(ZYXApplication.useId);
                    }
                    // Removes at most one element, the first that equals tmpPerson by that type's
                    // equals; mPersonDatas is filled only after the removal.
                    list.remove(tmpPerson);//将自己去除出去
                    mPersonDatas.addAll(list);
                    resetFollowPersonAdapter();
                }
            }

            StarmapListMsgStarmap starmap = starmapListMsg.getStarmap();
            if (starmap != null) {
                List<StarmapListMsgStarmapList> list = starmap.getList();
                if (list != null && list.size() > 0) {
                    mStarmapDatas.addAll(list);
                    resetFollowStarmapAdapter();
                }
            }
        }
    }

    /**
     * Called by the star-group adapter; the overload is chosen by the bean's type.
     */
    @Override
    public void addFollow(StarmapListMsgStarmapList bean, int position) {
        followStarMapChannel(bean.getStarmapid(), bean.isIsfollow(), position);
    }

    /**
     * Called by the people adapter with that row's index in mPersonDatas.
     */
    @Override
    public void addFollow(StarmapListMsgFollowinglistList bean, int position) {
        addOrCancelFollow(bean.getUserid(), bean.isIsfollow(), position);
    }

    /**
     * The userId parameter is the target person, not the field of the same name. isFollow is the
     * current state: true posts to unfollow, false to follow. Example: isFollow true, reply code
     * 0, so the row's flag becomes false.
     */
    private void addOrCancelFollow(String userId, final boolean isFollow, final int position) {
        String generateAddFollowJsonStr = FactoryBean.generateAddFollowJsonStr(userId);

        Map<String, Object> map = new HashMap<>();
        map.put("param", generateAddFollowJsonStr);

        String url = null;
        if (isFollow) {
            url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/unfollow";
        } else {
            url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/follow";
        }
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(url, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);

                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            // position must still be a valid index in mPersonDatas when the reply
                            // arrives.
                            mPersonDatas.get(position).setIsfollow(!isFollow);
                            resetFollowPersonAdapter();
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
     * Sends an envelope with head "关注星团" and a msg holding only starmapid. Unlike
     * addOrCancelFollow, a non-zero reply code shows a failure toast.
     */
    private void followStarMapChannel(int starmapid, final boolean isFollow, final int position) {
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        Head head = new Head("关注星团");
        releaseNewThingsJsonData.setHead(head);
        StarMapListMsg msg = new StarMapListMsg(starmapid);
        releaseNewThingsJsonData.setMsg(msg);
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonString = GsonTools.createGsonString(addFriendsJson);

        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonString);

        String url = null;
        if (isFollow) {
            url = ConstantAdresses.UNFOLLOW_STRING_STAR_MAP_CHANNEL;
        } else {
            url = ConstantAdresses.FOLLOW_STRING_STAR_MAP_CHANNEL;
        }
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(url, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);

                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            // Flips the flag only after a success reply; the adapter's position
                            // indexes mStarmapDatas.
                            mStarmapDatas.get(position).setIsfollow(!isFollow);
                            resetFollowStarmapAdapter();
                        } else {
                            ToastManager.toast(ct, "关注失败", 1000);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the adapters makes the next initData build new ones for the recreated views;
        // clearing the lists drops rows until the next load.
        myListViewFollowPersonAdapter = null;
        myListViewFollowStarmapAdapter = null;
        if (mPersonDatas != null) {
            mPersonDatas.clear();
        }
        if (mStarmapDatas != null) {
            mStarmapDatas.clear();
        }
    }
}
