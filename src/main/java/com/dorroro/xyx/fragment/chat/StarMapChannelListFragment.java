/*
 * Lists star-map channels parsed from the "data_json" argument and opens a chat screen for a
 * tapped channel that has data. The adapter reports follow taps back through
 * FollowOnListener.addFollow, which posts a follow request. On success, the matching items are
 * marked as followed in the shared starMapDetails list and the adapter is refreshed if the view
 * still exists. onDestroyView drops the adapter, so the next resetRightAdapter call binds a new
 * one to the new ListView.
 */
package com.dorroro.xyx.fragment.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterStarMapFindDetails;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星图频道列表
 */
public class StarMapChannelListFragment extends BaseFragment implements MyAdapterStarMapFindDetails.FollowOnListener {

    private ListView lvStarMapChannelList;
    private int flag;
    private List<StarMapListMsg> starMapDetails;
    private MyAdapterStarMapFindDetails myAdapterStarMapFindDetails;
    /**
     * Set as the action on the chat intent. Its value is this class's fully qualified name.
     */
    public static final String ACTIVITY_ACTION = "com.dorroro.xyx.fragment.chat.StarMapChannelListFragment";


    @SuppressLint("InflateParams")
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.starmap_channel_list_fragment, null, false);
        lvStarMapChannelList = (ListView) view.findViewById(R.id.lv_star_map_channel__list);
        lvStarMapChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter. Entries whose isDatasNull returns true are
                // ignored. The item is put into the intent as the "StarMapListMsg" extra.
                StarMapListMsg item = (StarMapListMsg) parent.getAdapter().getItem(position);
                if (!item.isDatasNull()) {
                    Intent intent = new Intent(ct, StarMapChatActivity.class);
                    intent.setAction(ACTIVITY_ACTION);
                    intent.putExtra("StarMapListMsg", item);
                    startActivityForIntent(intent);
                }
            }
        });
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        flag = getArguments().getInt("layout_id");
        // If the JSON yields null, no adapter is created and the list stays blank.
        String json = getArguments().getString("data_json");
        starMapDetails = GsonTools.changeGsonToList(json, StarMapListMsg.class);
        if (starMapDetails != null) {
            resetRightAdapter();
        }
    }

    // 重置数据刷新适配器
    private void resetRightAdapter() {
        // The first call creates the adapter over starMapDetails and registers this fragment for
        // follow callbacks. Later calls only notify, because items are changed in place in that
        // same list.
        if (myAdapterStarMapFindDetails == null) {
            myAdapterStarMapFindDetails = new MyAdapterStarMapFindDetails(ct, starMapDetails,
                    R.layout.item_star_map_find_details);
            lvStarMapChannelList.setAdapter(myAdapterStarMapFindDetails);
            myAdapterStarMapFindDetails.setmFollowOnListener(this);
        } else {
            myAdapterStarMapFindDetails.notifyDataSetChanged();
        }


    }

    @Override
    protected void processClick(View v) {

    }


    // 当视图被销毁的时候 销毁适配器，引用置为空 方便加载 不同频道的数据
    @Override
    public void onDestroyView() {
        // Cleared before super so that a recreated view gets a new adapter bound to its own
        // ListView instead of notifying one tied to the old view.
        myAdapterStarMapFindDetails = null;
        super.onDestroyView();
    }

    // 关注频道 走关注接口
    private void followStarMapChannel(final int starmapid) {

        // The request carries a "关注星团频道" Head and a StarMapListMsg holding only the channel id. It
        // is sent as the form field "param".
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData.setHead(new Head("关注星团频道"));
        releaseNewThingsJsonData.setMsg(new StarMapListMsg(starmapid));
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonString = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonString);
        // When there is no network (a return of 0), no request is sent and no toast is shown.
        boolean networkAvailable = CommonUtils.isNetworkAvailable(ct) != 0;
        if (networkAvailable) {

            Xutil.Post(ConstantAdresses.FOLLOW_STRING_STAR_MAP_CHANNEL, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // Code 0 counts as success. Any other code shows a failure toast. An empty
                        // reply does nothing.
                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            // Every entry with the same id is marked. If id 7 appears twice, both
                            // rows show as followed.
                            for (StarMapListMsg item :
                                    starMapDetails) {
                                if (item.getStarmapid() == starmapid) {
                                    item.setAlreadyFollow(true);
                                }
                            }

                            // After onDestroyView getView returns null, and the adapter has been
                            // set to null. The data change is kept, but rebuilding against the old
                            // ListView is skipped.
                            if (getView() != null) {
                                resetRightAdapter();
                            }

                        } else ToastManager.toast(ct, "关注失败", 1000);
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
    public void addFollow(StarMapListMsg bean) {
        // An id of 0 is treated as having no channel, so no follow request is made.
        int starmapid = bean.getStarmapid();
        if (starmapid != 0) {
            followStarMapChannel(starmapid);
        }

    }
}
