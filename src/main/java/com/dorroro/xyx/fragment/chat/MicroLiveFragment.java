/*
 * Shows a paged list of micro-live entries that loads the next page automatically as the user
 * scrolls. The endpoint comes from the "url" argument and defaults to GET_MICRO_LIVE_INFO.
 * getMicroLiveData builds a request carrying the paging cursor, appends each returned page to
 * mDatas and calls resetRightAdapter. That method refreshes the list and tells the load-more
 * container whether more pages remain. Tapping a row opens GroupChatActivity in the MICRO_LIVE
 * chat pattern.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MeTabMicroActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterMicroLiveList;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.micro_live.MicroLiveListMsg;
import com.dorroro.xyx.bean.service.micro_live.MicroLiveListMsgLivelist;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微生活的 frament
 */
public class MicroLiveFragment extends BaseFragment {

	private NewThingsListMsgSenduser user;
	private List<MicroLiveListMsgLivelist> mDatas;
	private MyAdapterMicroLiveList myAdapterMicroLiveList;
	private ListView lvStarMapChannelList;
	/**
	 * -1 means no page has been loaded yet; afterwards it holds the mlid of the last loaded row,
	 * sent as the cursor for GET_MICRO_LIVE_INFO.
	 */
	private int momentsid = -1;// 2.没有就从最新的开始,有momentsid,就从本分从后面开始 ,
	private String url;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * Whether another page is expected; false until a full page arrives.
	 */
	private boolean hasMore;
	/**
	 * Set only when the host is PersonalHomePageActivity or MeTabMicroActivity; otherwise it stays
	 * null.
	 */
	private String userId;
	/**
	 * create_time of the last loaded row, used as the cursor for GET_MICRO_LIVE_GUEST_INFO.
	 */
	private String create_time;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.starmap_channel_list_fragment,
				null, false);
		if (ct instanceof PersonalHomePageActivity) {
			userId = ((PersonalHomePageActivity) ct).getUserId_2();
		}else if (ct instanceof MeTabMicroActivity) {
			userId = ((MeTabMicroActivity) ct).getUserId_2();
		}
		loadMoreListViewContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.setAutoLoadMore(true);// 设置自动上拉
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {

				// The next page is requested one second after the container asks, and only once
				// initData has set url.
				loadMoreListViewContainer.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(url)) {
							getMicroLiveData();
						}
					}
				}, 1000);
			}
		});

		lvStarMapChannelList = (ListView) view
				.findViewById(R.id.lv_star_map_channel__list);
		// 群聊的功能键处理事件
		lvStarMapChannelList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MicroLiveListMsgLivelist bean = (MicroLiveListMsgLivelist) parent
								.getAdapter().getItem(position);
						GroupInfo newGroupInfo = new GroupInfo();
						newGroupInfo.setAvatarUrl(bean.getPic());
						newGroupInfo.setGroupId(bean.getMlid());
						newGroupInfo.setName(bean.getTitle());
						MicroLiveInfo microLiveInfo = new MicroLiveInfo();
						microLiveInfo.setAvatarUrl(bean.getPic());
						microLiveInfo.setMlId(bean.getMlid());
						microLiveInfo.setName(bean.getTitle());
						// The entry owner's id goes into MicroLiveInfo, which reaches the chat
						// screen through ChatFlagInfo.
						microLiveInfo.setWhoId(bean.getUser().getId());
						ChatFlagInfo flagInfo = new ChatFlagInfo(
								ChatPattern.MICRO_LIVE, microLiveInfo);
						Intent local = new Intent(ct, GroupChatActivity.class);
						local.putExtra("ChatFlagInfo", flagInfo);
						startActivityForIntent(local);
					}
				});
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (mDatas == null) {
			mDatas = new ArrayList<MicroLiveListMsgLivelist>();
		}
		// Called before any request so the adapter is attached and the container is told the list
		// is empty with no more pages.
		resetRightAdapter();
		if (getArguments() != null) {
			// A missing argument yields "", which the next check replaces with the default
			// endpoint.
			url = getArguments().getString("url", "");
		}
		if (TextUtils.isEmpty(url)) {
			url = ConstantAdresses.GET_MICRO_LIVE_INFO;
		}
		getMicroLiveData();
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 刷新微生活列表
	 */
	private void resetRightAdapter() {

		if (myAdapterMicroLiveList == null) {
			myAdapterMicroLiveList = new MyAdapterMicroLiveList(ct, mDatas,
					R.layout.item_micro_live_list);
			lvStarMapChannelList.setAdapter(myAdapterMicroLiveList);
		} else {
			myAdapterMicroLiveList.notifyDataSetChanged();
		}
		// Reports whether the list is empty and whether more pages exist, which decides if the
		// container keeps loading on scroll.
		loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
	}

	/**
	 * 请求并解析微生活列表
	 */
	private void getMicroLiveData() {
		// Serializes a request whose data is the quoted "---" value and swaps it for the
		// endpoint's JSON. Example: userId "12" and momentsid 57 give {"userid": "12","mlid": 57}.
		String createGsonStr = null;
		// 刚开始传空就好，后来传递最后一个id
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson(
				"获取微生活列表", "---");
		String replaceStr = null;
		if (ConstantAdresses.GET_MICRO_LIVE_INFO.equals(url)) {
			if (momentsid == -1) {
				replaceStr = "{\"userid\": \"" + userId + "\"}";
			} else {
				replaceStr = "{\"userid\": \"" + userId + "\",\"mlid\": "
						+ momentsid + "}";
			}
		}else if (ConstantAdresses.GET_MICRO_LIVE_GUEST_INFO.equals(url)) {
			if (TextUtils.isEmpty(create_time)) {
				replaceStr = "{\"create_time\":\"no\"}";
			}else{
				replaceStr ="{\"create_time\":\""+ create_time +"\"}";
			}
		}

		// A url matching neither endpoint leaves replaceStr null, so the call logs and sends
		// nothing.
		if (replaceStr == null) {
			LogSelf.i("gsonStr == null MicroLiveFragment 行,奇怪");
			return;
		} else {
			createGsonStr = GsonTools.createGsonString(addFriendsJson);
		}

		createGsonStr = createGsonStr.replace("\"---\"", replaceStr);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);

		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(url, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools
								.changeGsonToBean(result, AddFriendsJson.class);
						if (addFriendsJson.getCode() == 0) {
							try {
								com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData data = addFriendsJson
										.getData();
								MicroLiveListMsg msg = GsonTools
										.resetObjectGsonToBean(data.getMsg(),
												MicroLiveListMsg.class);
								if (msg != null) {
									List<MicroLiveListMsgLivelist> loadList = msg.getLivelist();
									if (loadList != null && loadList.size() > 0) {
										// The last row of the page becomes the cursor for both
										// endpoints before the rows are appended.
										momentsid = loadList.get(loadList.size() - 1).getMlid();
										create_time = loadList.get(loadList.size() - 1).getCreate_time();
										mDatas.addAll(loadList);
										// 是否有下一页
										hasMore = loadList.size() == msg.getDefSize() ;
									} else {
										hasMore = false;
									}
								}
							} catch (Exception e) {
								hasMore = false;
							}

							// Reached only when the reply code is 0, after the rows and hasMore
							// have been updated.
							resetRightAdapter();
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
		// Cleared so that, when the view is recreated, resetRightAdapter builds a new adapter for
		// the new ListView.
		myAdapterMicroLiveList = null;
	}
}
