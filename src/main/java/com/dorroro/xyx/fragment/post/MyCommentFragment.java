/*
 * Shows the current user's own comments in a pull-to-refresh list and opens the commented article
 * when a row is tapped. initView builds the list with only pull-down refresh enabled. initData
 * creates the backing list and adapter, sends a first request, then wires pull-down to repeat it.
 * Each successful response is parsed into DynamicServerDataMsgContentArray rows and merged into
 * mDatas, which the adapter reads directly, and the success, error and no-network paths each end
 * in onLoaded. A tap comes back through onItem, which fetches the article's details and starts
 * CommunityDetailsActivity with them.
 */
package com.dorroro.xyx.fragment.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterMyCommentList;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.VideoCommunity;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.HtmlUtil;
import com.dorroro.xyx.utils.JsonParseUtil;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshBase;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论页面
 * 
 */
public class MyCommentFragment extends BaseFragment implements MyAdapterMyCommentList.MyCommentCallback {
	private PullToRefreshListView lvStarMapChannelList;
	/**
	 * Shared by reference with the adapter and kept across view recreation, because initData only
	 * creates it when null; parseCommunityDate refills it in place so the adapter sees the
	 * changes.
	 */
	private List<DynamicServerDataMsgContentArray> mDatas;
	private MyAdapterMyCommentList myAdapterMyCommentList;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.star_map_chat_community_fragment, null, false);
		lvStarMapChannelList = (PullToRefreshListView) view.findViewById(R.id.lv_smcc_fragment);
		lvStarMapChannelList.setPullLoadEnabled(false);
		lvStarMapChannelList.setPullRefreshEnabled(true);
		return view;
	}

	/**
	 * The create_time sent on pull-down; if it is empty when a refresh starts, the current date is
	 * used instead.
	 */
	private String lastRefreshTime = "";
	/**
	 * Label time of the latest successful load. onSuccess copies it into lastRefreshTime before
	 * replacing it, so after loads at T1 and T2 the next pull-down sends T1.
	 */
	private String text = "";

	private void setLastUpdateTime() {
		text = DateCommonUtil.getStringDate();
		lvStarMapChannelList.setLastUpdatedLabel(text);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (mDatas == null) {
			mDatas = new ArrayList<DynamicServerDataMsgContentArray>();
		}
		// Binds the adapter before the first request, so rows appear as soon as mDatas is filled.
		resetRightAdapter();

		getCommunityListData(false);
		// 是否显示上拉加载更多
		lvStarMapChannelList.setHasMoreData(false);
		lvStarMapChannelList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				boolean isRefresh = true;
				getCommunityListData(isRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * Ends both refresh states, though only pull-down is enabled in initView.
	 */
	private void onLoaded() {
		lvStarMapChannelList.onPullDownRefreshComplete();
		lvStarMapChannelList.onPullUpRefreshComplete();
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 创建适配器，已存在时刷新
	 */
	private void resetRightAdapter() {
		// Null on first use and again after onDestroyView, so a recreated ListView gets a new
		// adapter; otherwise notifying is enough, since the adapter holds the same mDatas list.
		if (myAdapterMyCommentList == null) {
			myAdapterMyCommentList = new MyAdapterMyCommentList(ct, mDatas, R.layout.item_my_comment_list);
			myAdapterMyCommentList.setMyCommentCallback(this);
			lvStarMapChannelList.getRefreshableView().setAdapter(myAdapterMyCommentList);
		} else {
			myAdapterMyCommentList.notifyDataSetChanged();
		}
	}

	/**
	 * 获取我的评论列表数据
	 */
	private void getCommunityListData(final boolean isRefresh) {
		// 封装成json发送

		String result = "";
		// The first load sends "no" as create_time, and a pull-down sends a timestamp.
		if (isRefresh) {
			if (TextUtils.isEmpty(lastRefreshTime)) {
				lastRefreshTime = DateCommonUtil.getStringDate();
			}
			result = "{\"create_time\": \"" + lastRefreshTime + "\"}";
		} else {
			result = "{\"create_time\": \"no\"}";
		}
		String sendJson = FactoryBean.getSendJsonData("获取我的评论列表", result);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", sendJson);
		int netstate = CommonUtils.isNetworkAvailable(ct);
		// A result of 0 sends no request and only stops the refresh indicator.
		if (netstate != 0) {

			Xutil.Post(ConstantAdresses.POST_MY_COMMENT, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);

					// Must run before setLastUpdateTime, which overwrites text with the current
					// time.
					lastRefreshTime = text;
					setLastUpdateTime();
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson state = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						int code = state.getCode();
						// Any non-zero code leaves the list as it is.
						if (code == 0) {
							parseCommunityDate(state, isRefresh);
						}
					}
					onLoaded();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					onLoaded();
				}
			});
		} else {
			onLoaded();
		}
	}

	/**
	 * 解析评论列表数据
	 * @param state
	 */
	private void parseCommunityDate(AddFriendsJson state, boolean isRefres) {
		// Any exception, such as a missing key in one entry, is swallowed, and the whole batch is
		// dropped with the shown rows unchanged.
		try {
			ReleaseNewThingsJsonData mReleaseNewThingsJsonData = state.getData();
			String jsonString = GsonTools.createGsonString(mReleaseNewThingsJsonData.getMsg());
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {

				List<DynamicServerDataMsgContentArray> array = null;
				array = parsePostData(jsonObject, array);

				// A null or empty result keeps the old rows on screen.
				if (array != null && array.size() > 0) {
					List<DynamicServerDataMsgContentArray> newList = getNewDatas(mDatas, array);
					//下拉刷新的时候需要重置原有的数据
					// getNewDatas has already removed matches from mDatas and appended the
					// rest to newList. Clearing here prevents those items from being added
					// twice.
					mDatas.clear();
					mDatas.addAll(newList);
					resetRightAdapter();
				}

			}

		} catch (Exception ex) {
		}
	}

	private List<DynamicServerDataMsgContentArray> parsePostData(JSONObject jsonObject,
	        List<DynamicServerDataMsgContentArray> array) throws JSONException {

		// With no "list" key, or an empty list, the argument is returned unchanged, which is null
		// from the only caller.
		if (jsonObject.has("list")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				array = new ArrayList<DynamicServerDataMsgContentArray>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					DynamicServerDataMsgContentArray mDynamicServerDataMsgContentArray = new DynamicServerDataMsgContentArray();
					// Every row is given the current user's info, whatever the entry contains.
					mDynamicServerDataMsgContentArray.setUser(JsonParseUtil.getCurrentUserInfo());
					// Entries without "article" are still added with only the user set. Inside,
					// getInt and getString throw if a key is missing, which aborts the whole
					// parse.
					if (obj.has("article")) {
						//具体帖子数据
						JSONObject optJSONObject = obj.getJSONObject("article");
						//帖子文章id
						mDynamicServerDataMsgContentArray.setMomentsid(optJSONObject.getInt("article_id"));
						//评论id
						mDynamicServerDataMsgContentArray.setComment(obj.getInt("comment_id"));
						//评论内容
						mDynamicServerDataMsgContentArray.setDescribe(obj.getString("content"));
						//评论时间
						mDynamicServerDataMsgContentArray.setPublishtime(obj.getString("create_time"));
						//原文章标题
						mDynamicServerDataMsgContentArray.setArticleContent(optJSONObject.getString("title"));
						// category_id is set only when "bbs" is present, and onItem sends it to
						// the server.
						if (optJSONObject.has("bbs")) {
							//板块信息
							JSONObject mJSONObject = optJSONObject.getJSONObject("bbs");
							//板块id
							mDynamicServerDataMsgContentArray.setCategory_id(mJSONObject.getInt("category_id"));
							mDynamicServerDataMsgContentArray.setArticleAuthor(JsonParseUtil.changeJsonToStarGroupInfo(mJSONObject));
						}
					}
					array.add(mDynamicServerDataMsgContentArray);
				}
			}

		}
		return array;
	}

	/**
	 * Matches old rows to new ones by momentsid, removes the matches from mOldDatas, and appends
	 * the old leftovers after the new rows. Both lists are changed in place. For example, old
	 * [a(5), b(7)] and new [c(5), d(9)] leave old as [b] and return [c, d, b]. With an empty old
	 * list, the new list is returned untouched.
	 */
	private List<DynamicServerDataMsgContentArray> getNewDatas(
	        List<DynamicServerDataMsgContentArray> mOldDatas,
	        List<DynamicServerDataMsgContentArray> mNewDatas) {
		if (mOldDatas.size() != 0) {
			List<DynamicServerDataMsgContentArray> temp = new ArrayList<DynamicServerDataMsgContentArray>(mNewDatas.size());
			for (int j = 0; j < mNewDatas.size(); j++) {
				for (int i = 0; i < mOldDatas.size(); i++) {
					// The key is the article id, not the comment id, so an old row is replaced
					// whenever the new batch has any comment on the same article.
					if (mNewDatas.get(j).getMomentsid() == (mOldDatas.get(i).getMomentsid())) {
						temp.add(mOldDatas.get(i));
						break;
					}
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				// remove(Object) uses equals, and temp holds the same references taken from
				// mOldDatas.
				mOldDatas.remove(temp.get(i));
			}
			if (mOldDatas.size() != 0) {
				mNewDatas.addAll(mOldDatas);
			}
		}
		return mNewDatas;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that the next initData binds a new adapter to the new ListView.
		myAdapterMyCommentList = null;
	}

	@Override
	public void onItem(DynamicServerDataMsgContentArray bean, int position) {
		String result = "";
		// Both ids come from the row; category_id was filled only if the comment entry had "bbs".
		result = "{\"category_id\":" + bean.getCategory_id() + ",\"article_id\":" + bean.getMomentsid() + "}";
		String mSendJsonData = FactoryBean.getSendJsonData("获取文章详情", result);

		loadData(mSendJsonData, ConstantAdresses.POST_SINGLE_ARTICLE_DETAILS, new MyCustomCallBack() {
			@Override
			public void onSuccess(String result) {
				parseArticleDetail(result);
			}
		});
	}

	private void parseArticleDetail(String result) {
		try {
			JSONObject mJSONObject = new JSONObject(result);
			DynamicServerDataMsgContentArray mMessage = new DynamicServerDataMsgContentArray();
			mMessage.setMomentsid(mJSONObject.getInt("article_id"));
			mMessage.setCategory_id(mJSONObject.getInt("category_id"));
			// The detail screen starts only when "article" is present; otherwise the tap does
			// nothing.
			if (mJSONObject.has("article")) {
				JSONObject object = mJSONObject.getJSONObject("article");
				mMessage.setReads(object.getInt("click"));
				mMessage.setComment(object.getInt("commcount"));
				mMessage.setPublishtime(object.getString("create_time"));
				mMessage.setIslike(object.getBoolean("islike"));
				mMessage.setLikes(object.getInt("likes"));
				mMessage.setDescribe(object.getString("title"));
				mMessage.setShare(true);
				NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
				String string = object.getString("content");
				VideoCommunity changeGsonToBean = GsonTools.changeGsonToBean(string, VideoCommunity.class);
				// Type 2 marks a video post that carries its image and video. Type 1 takes the img
				// sources found in desc, each indexed from 0 in order.
				mMsgContentResource.setType(changeGsonToBean.isVideo() ? 2 : 1);
				if (changeGsonToBean.isVideo()) {
					mMsgContentResource.setImage(changeGsonToBean.getImage());
					mMsgContentResource.setVideo(changeGsonToBean.getVideo());
				} else {
					List<String> list = HtmlUtil.getImgSrc(changeGsonToBean.getDesc());
					mMessage.setArticleContent(changeGsonToBean.getDesc());
					List<NTLMsgContentResourceImages> mImages = new ArrayList<NTLMsgContentResourceImages>(list.size());
					for (int i = 0; i < list.size(); i++) {
						NTLMsgContentResourceImages image = new NTLMsgContentResourceImages(i, list.get(i));
						mImages.add(image);
					}
					mMsgContentResource.setImages(mImages);

				}
				mMessage.setResource(mMsgContentResource);
				mMessage.setStarcomment(null);
				mMessage.setUser(JsonParseUtil.changeJsonToUser(object));
				Intent intent = new Intent(ct, CommunityDetailsActivity.class);
				intent.putExtra("user_info", mMessage.getUser());
				intent.putExtra("item_details", mMessage);
				startActivityForIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
