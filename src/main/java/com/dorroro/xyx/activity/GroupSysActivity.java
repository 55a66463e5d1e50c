/*
 * Shows the friend groups the server lists for one smart group, named by the "smartgroup" extra,
 * and opens an editor for a tapped group. initData starts the flow only when the launching intent
 * carries the GroupActivity action. getFriendSmartGroupMain posts a request,
 * parseJsonFriendSmartGroup turns the reply into Bean rows with their FriendInfo members, and
 * initViewData binds those rows to the list. The datas field is shared between the parser and the
 * adapter, so initViewData runs only after parsing has filled it.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGrouptList;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//系统分组页面
public class GroupSysActivity extends BaseActivity {
	private TextView tvListSys;
	private ListView lvLists;
	private String smartgroup;
	/**
	 * Request body built on the first call of getFriendSmartGroupMain and reused on any later
	 * call, so it always carries the smartgroup value from that first call.
	 */
	private String createGsonStr;
	/**
	 * Rows for the list, replaced by a new list on each successful parse and null until then.
	 */
	private List<Bean> datas;
	/**
	 * Set as the action on the intents this screen sends to EditGroupActivity.
	 */
	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.GroupSysActivity";
	private String  cusName;

	@Override
	// 初始化视图
	protected void initView() {
		setContentView(R.layout.group_system_activity);
		tvListSys = (TextView) this.findViewById(R.id.tv_group_sysname_activity_name);
		lvLists = (ListView) this.findViewById(R.id.lv_group_activity_lists);
		initTitleBar();
	}

	@Override
	// 初始化标题
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.GONE);
		tvTitleName.setText("常用分组");
		// 设置点击事件
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	// 指定数据种类值处理
	protected void initViewData() {
		 // Builds a new adapter over the freshly parsed datas, replacing any earlier adapter on
		 // the list.
		 MyAdapterGrouptList myAdapterGrouptList =new
		 MyAdapterGrouptList(ct,datas, R.layout.item_group_my_list );
		 lvLists.setAdapter(myAdapterGrouptList);
		lvLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bean item = (Bean)parent.getAdapter().getItem(position);
				Intent intent = new Intent(ct,EditGroupActivity.class);
				intent.setAction(ACTIVITY_ACTION);
				// The tapped Bean, including its FriendInfo list, is passed to EditGroupActivity
				// as a Gson string in the json_data extra.
				intent.putExtra("json_data", GsonTools.createGsonString(item));
				startActivityForIntent(intent);
			}
		});

	}

	// 数据处理
	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// Any other or missing action leaves smartgroup null and sends no request, so the list
			// stays empty.
			if (!TextUtils.isEmpty(action)
					&& action.equals("com.dorroro.xyx.activity.GroupActivity")) {
				smartgroup = intent.getStringExtra("smartgroup");
				getFriendSmartGroupMain();
			}
		}
	}

	@Override
	protected void processClick(View v) {
		// No view id is handled in this class, so clicks on the title views registered in
		// initTitle reach only the default branch here.
		switch (v.getId()) {
		default:
			break;
		}
	}

	// 系统分组\常用与陌生人分组main信息数据
	private void getFriendSmartGroupMain() {
		if (TextUtils.isEmpty(createGsonStr)) {
			AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
			ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
			releaseNewThingsJsonData.setHead(new Head("获取系统分组列表"));
			// The message is built by splicing smartgroup into JSON text and parsing it back with
			// Gson; for example, a smartgroup of abc gives {"name": "abc"}.
			Object obj = GsonTools.changeGsonToBean("{\"name\": \""+smartgroup+"\"}", Object.class);
			releaseNewThingsJsonData.setMsg(obj);
			addFriendsJson.setData(releaseNewThingsJsonData);
			createGsonStr = GsonTools.createGsonString(addFriendsJson);
		}
		// 定义接口地址
		final String REQUEST_URL = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/fgroup/smart.smartgroup/getlistSG";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);

		// When isNetworkAvailable returns 0, nothing is posted and the screen stays without rows.
		if (CommonUtils.isNetworkAvailable(ct) == 0) {
		} else {
			Xutil.Post(REQUEST_URL, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// Parsing runs in the success callback, so the list appears only once the
					// server answers.
					parseJsonFriendSmartGroup(result);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});

		}
	}

	// 解析系统分组列表信息
	private void parseJsonFriendSmartGroup(String result) {
		// An empty reply or a code other than 0 is ignored without any message.
		if (!TextUtils.isEmpty(result)) {
			AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
			if (addFriendsJson.getCode() == 0) {
				try {
					// 服务器返回的数据
					ReleaseNewThingsJsonData data = addFriendsJson.getData();
					// The msg object is serialized back to text so org.json can walk its nested
					// name and list fields.
					JSONObject jsonObj = new JSONObject(GsonTools.createGsonString(data.getMsg()));
					try {
						// Both the title bar and the header get the server's name plus a fixed
						// suffix, replacing the fixed title set in initTitle.
						tvTitleName.setText(jsonObj.getString("name")+"分组");
						tvListSys.setText(jsonObj.getString("name")+"分组");
						JSONArray jsonAry = jsonObj.getJSONArray("list");
						datas = new ArrayList<>();
						for (int i = 0; i < jsonAry.length(); i++) {
							JSONObject itemObj = jsonAry.getJSONObject(i);
							Bean bean = new Bean(itemObj.getString("name"));
							// The count is taken from the server as given, so a count of 3 shows
							// as (3) beside the group name.
							bean.setDesc("("+itemObj.getInt("count")+")");
							JSONArray jsonArray = itemObj.getJSONArray("list");
							List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								FriendInfo mFriendInfo = new FriendInfo();
								mFriendInfo.setId(jsonObject.getInt("id"));
								mFriendInfo.setUserId(jsonObject
										.getString("userid"));
								mFriendInfo.setImageUrl(jsonObject
										.getString("avatar_small"));
								mFriendInfo.setFriendName(jsonObject
										.getString("nickname"));
								friendInfos.add(mFriendInfo);
							}
							bean.setFriendInfoS(friendInfos);
							datas.add(bean);
						}
						initViewData();
					} catch (JSONException e) {
						// Wrapping the JSONException hands it to the outer catch. A missing key
						// anywhere therefore ends in the failure toast, and initViewData is never
						// reached, so no list is shown.
						throw new RuntimeException(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ct, "获取分组列表失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
