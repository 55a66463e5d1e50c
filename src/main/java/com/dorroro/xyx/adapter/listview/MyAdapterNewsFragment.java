/*
 * Binds each NewsTab row of the conversation list: avatar, name, unread badge, content and receive
 * time. A row without an avatar URL shows the default head, then either copies name and avatar
 * from the isHaveInfo cache or asks the server for them. The server callback finds the matching
 * row in mDatas, updates it in memory and in the NewsTab table, refreshes the list and stores it
 * in the cache. The next bind of that row then has a URL and loads the image through the normal
 * path. The time shows hour, minute and second when it falls on today, and the day's date
 * otherwise.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.UserHeadMsgToService;
import com.dorroro.xyx.cache.ImageLoaderCache;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 新鲜事滑动listview的适配器
 */
public class MyAdapterNewsFragment extends CommonAdapter<NewsTab> {

	/**
	 * Cache of rows whose name and avatar came from the server, keyed by msgType followed by id;
	 * type "A" with id 12 gives "A12". It is filled only in the server callback.
	 */
	private Map<String, NewsTab> isHaveInfo = new HashMap<String, NewsTab>();
	ImageLoader mImageLoader = ImageLoaderCache.getInstance().getmImageLoader(ct);
	public MyAdapterNewsFragment(Context context, List<NewsTab> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, NewsTab mbean , int position) {
		String urlAvatar = mbean.getUrlAvatar();
		// Reset to white on every bind, because a recycled view may still carry the grey of a
		// pinned row.
		holder.getView(R.id.rl_news_list_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
		//根据返回的数据来显示头像
		if (TextUtils.isEmpty(urlAvatar)) {//为空
			((ImageView)holder.getView(R.id.ll_news_head_ortrait)).setImageResource(R.drawable.default_head);
			// Built the same way as the key stored in the server callback.
			NewsTab member = isHaveInfo.get(mbean.getMsgType() + mbean.getId());
			// A cache hit counts only while that same entry is still in mDatas. The copied URL is
			// not drawn in this pass, since the view already got the default head; it shows on the
			// next bind.
			if (null != member && mDatas.contains(member)) {//如果已经获取到个人或群聊的头像和名称
				mbean.setMsgName(member.getMsgName());
				mbean.setUrlAvatar(member.getUrlAvatar());
			}else {//如果还没有获取个人或群聊的头像和名称
				// Until a reply arrives and is cached, each further bind of this row sends another
				// request.
				getPersonOrGroupHead(mbean);
			}
		}else {
			CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.ll_news_head_ortrait), urlAvatar, R.drawable.default_head);
		}
		if (mbean.isTop()) {//置顶会变色
			holder.getView(R.id.rl_news_list_bg).setBackgroundColor(Color.parseColor("#EFF1F2"));
		}
		String msgName = mbean.getMsgName();
		if (!TextUtils.isEmpty(msgName)) {
			holder.setText(R.id.tv_news_from_who, msgName);
		} else {
			holder.setText(R.id.tv_news_from_who, "");
		}
		// Do-not-disturb rows pass 0 to the badge in place of the real count.
		if (!mbean.isNoDisturb()) {//设定勿扰模式不显示消息数量
				holder.setBadgeViewForList(R.id.bv_news_counts, mbean.getMsgCount());
		} else {
				holder.setBadgeViewForList(R.id.bv_news_counts, 0);
		}
		
		holder.setText(R.id.tv_news_content, mbean.getMsgContent());
		long receiveTime = mbean.getReceiveTime();
		// Compares the receive time with the current time through inSameDay.
		if (inSameDay(new Date(receiveTime), new Date())) {
			holder.setText(R.id.tv_news_send_time, DateCommonUtil.getStringHourMinSecond(receiveTime));
		}else {
			holder.setText(R.id.tv_news_send_time, DateCommonUtil.getStringDateToDay(receiveTime));
		}
		
	}
	/**
	 * 通过msgType和id来取得群聊或者个人的名称和头像数据
	 */
	private void getPersonOrGroupHead(NewsTab mbean) {
			// A result of 0 from isNetworkAvailable ends the method; the check repeats just before
			// posting.
			if (CommonUtils.isNetworkAvailable(ct) == 0) return;
				String msgType = mbean.getMsgType();
				if (!TextUtils.isEmpty(msgType)) {
					AddFriendsJson json = FactoryBean.getAddFriendsJson();
					ReleaseNewThingsJsonData data = new ReleaseNewThingsJsonData();
					// The request carries a head with a label and a msg with the row's type and
					// id.
					data.setHead(new Head("头像和名称"));
					data.setMsg(new UserHeadMsgToService(msgType, mbean.getId()));
					json.setData(data);
					String jsonStr = GsonTools.createGsonString(json);
					Map<String,Object> params = new HashMap<String,Object>();
					// The whole JSON body goes as the single form parameter "param".
					params.put("param",jsonStr);
					if (CommonUtils.isNetworkAvailable(ct) == 0) return;
					Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/session/avatarname", params, new MyCallBack<String>(ct){
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {
								AddFriendsJson json = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
								// Only code 0 is handled; any other code leaves the row untouched.
								if (json.getCode() == 0) {
									// Any exception from parsing or updating is swallowed, and the
									// row keeps the default head.
									try {
										ReleaseNewThingsJsonData jsonData = json.getData();
										UserHeadMsgToService bean = GsonTools.resetObjectGsonToBean(jsonData.getMsg(), UserHeadMsgToService.class);
										if (null != bean ) {
											NewsTab tab = new NewsTab();
											tab.setId(bean.getId());
											tab.setMsgType(bean.getType());
											// The probe carries only id and type, so contains and
											// indexOf find the row through NewsTab's equals.
											if (MyAdapterNewsFragment.this.mDatas.contains(tab)) {
												int indexOf = MyAdapterNewsFragment.this.mDatas.indexOf(tab);
												NewsTab newsTab = MyAdapterNewsFragment.this.mDatas.get(indexOf);
												int id = bean.getId();
												String msg_type = bean.getType();
												String avatar_small = bean.getAvatar_small();
												newsTab.setUrlAvatar(avatar_small);
												String nickname = bean.getNickname();
												newsTab.setMsgName(nickname);
												DbManager newsTabDatabase = DbHelper.getFriendInfoDatabase(MyAdapterNewsFragment.this.ct);
												try {
													// Writes avatar and name to the row matching both id
													// and msg_type. A database failure is only logged,
													// and the in-memory row is still updated.
													newsTabDatabase.update(NewsTab.class, WhereBuilder.b("id", "=", id).and("msg_type", "=", msg_type),new KeyValue("url_avatar",avatar_small), new KeyValue("msg_name", nickname));
												} catch (DbException e) {
													e.printStackTrace();
												}
												// Triggers a rebind; the row now has a URL and loads
												// it through the non-empty branch of convert.
												notifyDataSetChanged();
												//缓存一次，已经获取过的就不获取了
												isHaveInfo.put(bean.getType()+bean.getId(), newsTab);
											}
										}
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
	 * Equal only when both calendar year and day of year match in the default time zone; day 100
	 * of two different years gives false.
	 */
	public static boolean inSameDay(Date date1,Date Date2)
	{
	    Calendar mCalendar  = Calendar.getInstance();
	    mCalendar.setTime(date1);
	    int year1 = mCalendar.get(Calendar.YEAR);
	    int day1 = mCalendar.get(Calendar.DAY_OF_YEAR);
	 
	    mCalendar.setTime(Date2);
	    int year2 = mCalendar.get(Calendar.YEAR);
	    int day2 = mCalendar.get(Calendar.DAY_OF_YEAR);
	 
	    return year1 == year2 && day1 == day2;
	}
}
