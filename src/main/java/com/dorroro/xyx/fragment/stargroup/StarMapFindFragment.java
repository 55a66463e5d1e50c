/*
 * Builds a two-pane star map discovery screen. The left list holds categories. The right list
 * holds the star maps of the selected category, under a header that shows the category name.
 * initData creates both backing lists and adapters, then makes one request whose reply fills the
 * left list and shows the first category on the right. Clicking a left category calls
 * refreshFindDetailsList with that category's content. Clicking the header opens the category
 * channel, and clicking a right item opens its chat. Following a star map posts to the server and,
 * on success, marks every matching star map as followed in both the right list and the nested
 * category data.
 */
package com.dorroro.xyx.fragment.stargroup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.StarMapChannelActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterStarMapFindDetails;
import com.dorroro.xyx.adapter.listview.MyAdapterStarMapFindList;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.StarMapFindListMsg;
import com.dorroro.xyx.bean.service.StarMapFindListMsgContent;
import com.dorroro.xyx.bean.service.StarMapFindListMsgContentBody;
import com.dorroro.xyx.bean.service.StarMapFindListMsgContentHead;
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星圈发现
 * 
 */
public class StarMapFindFragment extends BaseFragment implements MyAdapterStarMapFindList.OnclickStarMapFindList,MyAdapterStarMapFindDetails.FollowOnListener{
	/**
	 * Canonical class name, used as the intent action for the activities this screen opens.
	 */
	public static final String ACTIVITY_ACTION = StarMapFindFragment.class.getCanonicalName();
	private ListView lvStarMapFind;
	private List<StarMapFindListMsg> newsListCounts;
	private MyAdapterStarMapFindList myAdapterStarMapFindList;

	private ListView lvStarMapFindDetailsList;
	private List<StarMapListMsg> starMapDetails;
	private MyAdapterStarMapFindDetails myAdapterStarMapFindDetails;
	private TextView tvHeader;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.star_map_find_fragment, null, false);
		lvStarMapFind = (ListView) view.findViewById(R.id.lv_star_map_find);
		tvHeader = getNewTextView();
		lvStarMapFindDetailsList = (ListView) view.findViewById(R.id.lv_star_map_find__list);
		// With a header view added, list position 0 is the header, and parent.getAdapter() returns
		// a header-aware wrapper, so getItem(position) below still lines up with starMapDetails.
		lvStarMapFindDetailsList.addHeaderView(tvHeader);
		lvStarMapFindDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0){
					Object tag = tvHeader.getTag();
					// The tag holds the category id set by refreshFindDetailsList. Before any
					// category has loaded it is null, and the click does nothing.
					if (tag != null){
						Intent intent = new Intent(ct, StarMapChannelActivity.class);
						intent.setAction(StarMapFindFragment.ACTIVITY_ACTION);
						intent.putExtra("channel_id",(Integer)tag);
						startActivityForIntent(intent);
					}

				}else{
					StarMapListMsg item = (StarMapListMsg) parent.getAdapter().getItem(position);
					// Placeholder rows for empty sections are flagged as having no data and do not
					// open a chat.
					if (!item.isDatasNull()){
						Intent intent = new Intent(ct, StarMapChatActivity.class);
						intent.setAction(ACTIVITY_ACTION);
						intent.putExtra("StarMapListMsg",item);
						startActivityForIntent(intent);
					}
				}
			}
		});
		return view;
	}

    private TextView getNewTextView(){
		TextView tvContent;
		tvContent = new TextView(ct);
		// Fixed 40dp header row with centred text of at most three lines.
		tvContent.setHeight(CommonUtils.dip2px(ct, 40));
		tvContent.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		tvContent.setTextColor(ct.getResources().getColor(R.color.pale_black_font));
		tvContent.setMaxLines(3);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setBackgroundColor(Color.parseColor("#ffffff"));
		tvContent.setTextSize(10);
		return tvContent;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		//每次获取的数据列表
		newsListCounts = new ArrayList<StarMapFindListMsg>();
		//获取左侧当前ListView中选中的 大分类的 对应星团列表
		starMapDetails = new ArrayList<StarMapListMsg>();
		// Adapters are created empty here, and later replies only refill their lists.
		resetLeftAdapter();
		resetRightAdapter();
		//获取星团列表（包含左侧 列表 类型 和右侧 对应的星团列表）
		getStarMapFindList("get");
	}
	@Override
	protected void processClick(View v) {
		
	}

	/**重置右侧所有星团列表**/
	private void resetRightAdapter(){
		if (myAdapterStarMapFindDetails == null){
			myAdapterStarMapFindDetails = new MyAdapterStarMapFindDetails(ct, starMapDetails,R.layout.item_star_map_find_details);
			lvStarMapFindDetailsList.setAdapter(myAdapterStarMapFindDetails);
			// This fragment receives follow clicks from the right-hand adapter through addFollow.
			myAdapterStarMapFindDetails.setmFollowOnListener(this);
		}else{
			myAdapterStarMapFindDetails.notifyDataSetChanged();
		}
	}
	/**重置左侧类型列表**/
	private void resetLeftAdapter(){
		if (myAdapterStarMapFindList == null){
			myAdapterStarMapFindList = new MyAdapterStarMapFindList(ct, newsListCounts,R.layout.item_star_map_find_list);
			myAdapterStarMapFindList.setMyOnclickStarMapFindList(this);
			lvStarMapFind.setAdapter(myAdapterStarMapFindList);
		}else{
			myAdapterStarMapFindList.notifyDataSetChanged();
		}
	}

	/**获取星团列表**/
	private void getStarMapFindList(String flag){
		String url = "";
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		// Only "get" sets a URL; any other flag sends nothing.
		if (flag.equals("get")){
			url = ConstantAdresses.GET_STAR_MAP_FIND_LIST;
			addFriendsJson.getData().setHead(new Head("获取星团发现列表"));
		}
		if (!TextUtils.isEmpty(url)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("param", GsonTools.createGsonString(addFriendsJson));
			if (CommonUtils.isNetworkAvailable(ct) == 0){
				return;
			}
			Xutil.Post(url, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)){
						if (flag.equals("get")){
							parseGetStarMapFindInfos(result);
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

	/**解析获取星团列表**/
	private void parseGetStarMapFindInfos(String result) {
		try {
			AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
			if (addFriendsJson.getCode() != 0){
				ToastManager.toast(ct, R.string.data_exception,1000);
			}else{
				//成功解析
				ReleaseNewThingsJsonData data = addFriendsJson.getData();
				if (data != null){
					List<StarMapFindListMsg> starMapFind = GsonTools.resetGsonToStarMapFindListMsg(data.getMsg(), StarMapFindListMsg.class);
					if (starMapFind != null && starMapFind.size() >0){
						//将左侧第一个分类的内容显示到右侧列表中
						StarMapFindListMsg starMapFindListMsg = starMapFind.get(0);
						StarMapFindListMsgContent content = starMapFindListMsg.getContent();
						refreshFindDetailsList(content);
						newsListCounts.clear();
						// The left list holds the same objects that the right list was built from.
						// Flags set later on right-hand items are therefore also seen when that
						// category is shown again.
						newsListCounts.addAll(starMapFind);
						resetLeftAdapter();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**刷新右侧部分星团列表**/
	private void refreshFindDetailsList(StarMapFindListMsgContent content){
		if (content != null){
			List<StarMapFindListMsgContentBody> body = content.getBody();
			StarMapFindListMsgContentHead head = content.getHead();
			//获取星团分类名
			String name = head.getName();
			tvHeader.setText(name);
			tvHeader.setTag(Integer.valueOf(head.getId()));
			// The right list is cleared only when there is at least one section. Otherwise it
			// keeps the previous category's items.
			if (body != null && body.size()>0){
				//清空之前的数据
				starMapDetails.clear();
				for (StarMapFindListMsgContentBody starMapFindListMsgContentBody : body) {
					String titleName = starMapFindListMsgContentBody.getName();
					List<StarMapListMsg> list = starMapFindListMsgContentBody.getList();
					if (list != null){
						if (list.size()>0){
							for (int i=0;i < list.size();i++) {
							    //规定第一个星团中需要显示星团的具体副标题
								if (i ==0){
									list.get(i).setTitleName(titleName);
								}
								starMapDetails.add(list.get(i));
							}
						}else{
							//标记该部分星团暂无内容
							StarMapListMsg mStarMapListMsg = new StarMapListMsg();
							mStarMapListMsg.setTitleName(titleName);
							mStarMapListMsg.setDatasNull(true);
							starMapDetails.add(mStarMapListMsg);
						}

					}
				}
				//刷新右侧列表
				resetRightAdapter();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		myAdapterStarMapFindList = null;
		myAdapterStarMapFindDetails = null;
		if (newsListCounts != null){
			newsListCounts.clear();
		}
		if (starMapDetails != null){
			starMapDetails.clear();
		}
	}

	//点击左侧星团类型，刷新右侧对应的星团列表
	@Override
	public void onclickStarMapFindListItem(StarMapFindListMsg bean, int position) {
		// Reuses the content already loaded with the category list, so switching categories makes
		// no network request.
		StarMapFindListMsgContent content = bean.getContent();
		if (content != null){
			refreshFindDetailsList(content);
		}
	}

	//点击右侧 关注，关注相应星团
	@Override
	public void addFollow(StarMapListMsg bean) {
		//直接关注
		int starmapid = bean.getStarmapid();
		// An id of 0 is treated as no star map, and no request is made.
		if (starmapid != 0){
			followStarMapChannel(starmapid);
		}
	}
	//关注 星团
	private void followStarMapChannel(final int  starmapid) {
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		releaseNewThingsJsonData.setHead(new Head("关注星团频道"));
		// A fresh data object replaces the envelope's data, so only the head and this one star map
		// id are sent.
		releaseNewThingsJsonData.setMsg(new StarMapListMsg(starmapid));
		addFriendsJson.setData(releaseNewThingsJsonData);

		String createGsonString = GsonTools.createGsonString(addFriendsJson);
		Map<String,Object> map = new HashMap<>();
		map.put("param",createGsonString);
		if (CommonUtils.isNetworkAvailable(ct) == 0){
			return;
		}
		Xutil.Post(ConstantAdresses.FOLLOW_STRING_STAR_MAP_CHANNEL, map, new MyCallBack<String>(ct) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result)) {
					AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
					if (addFriendsJson != null && addFriendsJson.getCode() == 0) {//成功关注，则刷新右侧当前被关注的星团按钮为 已关注
						// Every right-hand item with the followed id is marked, in case the same
						// star map appears in several sections.
						for (StarMapListMsg item : starMapDetails) {
							if (item.getStarmapid() == starmapid){
								item.setAlreadyFollow(true);
							}
						}
						resetRightAdapter();
						//同步标记左侧分类数据中被关注的星团
						for (StarMapFindListMsg item : newsListCounts) {
							StarMapFindListMsgContent content = item.getContent();
							if (content != null){
								List<StarMapFindListMsgContentBody> body = content.getBody();
								if (body != null){
									for (StarMapFindListMsgContentBody contentBody : body) {
										List<StarMapListMsg> list = contentBody.getList();
										if (list != null){
											for (StarMapListMsg starMapListMsg : list) {
												if (starMapListMsg.getStarmapid() == starmapid){
													starMapListMsg.setAlreadyFollow(true);
												}
											}
										}
									}
								}

							}
						}
					} else {
						// Both a null parse result and a non-zero code land here. A reply that
						// cannot be parsed is not caught in this callback.
						ToastManager.toast(ct, "关注失败",1000);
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
