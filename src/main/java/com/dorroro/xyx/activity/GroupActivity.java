/*
 * Shows the contact group home page: two smart groups (assistant and city) as labels and the
 * custom groups in a list, all loaded from one server request. initData creates groupNames and
 * calls getFriendGroupMain; parseJsonFriendGroup fills the labels, datas and groupNames, then
 * rebuilds the list adapter. Clicks open the group screens with ACTIVITY_ACTION set on the intent.
 * A broadcast with that action and is_refresh=true triggers a fresh load. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.dorroro.xyx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * 联系人分组
 *
 */
public class GroupActivity extends BaseActivity {

    //listview
	private ListView lvLists;	
    //智能分组名称
	private TextView tvListSys;
    //智能助理
	private TextView tvListTrade;
    //智能城市
	private TextView tvListCity;

    //数据
    private List<Bean> datas;
    //自定义分组名字
    private String cusName;

    /**
     * Names of every custom group, including the assistant group that is not listed, passed to
     * GroupAddMemberAcitity. It is cleared on each parse, so it must be created in initData before
     * the first response arrives.
     */
    private ArrayList<String> groupNames = null;

    /**
     * Filter action for broadcastReceiver; also set as the action on each intent this screen
     * starts.
     */
    public final static String ACTIVITY_ACTION= "com.dorroro.xyx.activity.GroupActivity";

	@Override
	protected void initView() {
		setContentView(R.layout.group_activity);
		tvListSys = (TextView) findViewById(R.id.tv_ggname_activity_name);
		tvListTrade= (TextView) findViewById(R.id.tv_gatrade_activity_name);
		tvListCity= (TextView) findViewById(R.id.tv_gacity_activity_name);
		tvListCity.setOnClickListener(this);
		tvListTrade.setOnClickListener(this);
		lvLists = (ListView) findViewById(R.id.lv_group_activity_lists);
		initTitleBar();
        // 注册广播
        IntentFilter filter = new IntentFilter(ACTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver,filter);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // Only an explicit is_refresh=true reloads; a missing extra defaults to false and
                // is ignored.
                boolean isRefresh =   intent.getBooleanExtra("is_refresh", false);
                if(isRefresh) {
                    getFriendGroupMain();
                }
            }
        }
    };

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.contract_group);
		tvTitleRight.setText("添加分组");
		
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

    protected  void initViewData(){
        // A new adapter is built on every load over the freshly built datas list, so an old
        // adapter never holds a stale list.
        MyAdapterGrouptList adapter = new MyAdapterGrouptList(ct, datas, R.layout.item_group_my_list);
        lvLists.setAdapter(adapter);
		lvLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bean item = (Bean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ct, EditGroupActivity.class);
                intent.setAction("com.dorroro.xyx.activity.GroupActivity");
				// The tapped group is passed on as Gson JSON under "json_data".
				intent.putExtra("json_data", GsonTools.createGsonString(item));
                startActivityForIntent(intent);
			}
		});
    }

	@Override
	protected void initData() {
        groupNames = new ArrayList<String>();
        //获取联系人主页分组
        getFriendGroupMain();
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gacity_activity_name:// 智能城市
		{
			Intent intent = new Intent(ct, GroupSysActivity.class);
            intent.setAction("com.dorroro.xyx.activity.GroupActivity");
			intent.putExtra("smartgroup","城市");
			startActivityForIntent(intent);
		}	
			break;
		case R.id.tv_gatrade_activity_name:// 智能助理
		{
			Intent intent = new Intent(ct, GroupSysActivity.class);
            intent.setAction("com.dorroro.xyx.activity.GroupActivity");
			intent.putExtra("smartgroup","助理");
			startActivityForIntent(intent);
		}	
			break;
		case R.id.tv_title_right:// 添加分组
		{
			Intent intent = new Intent(ct, GroupAddMemberAcitity.class);
            intent.setAction("com.dorroro.xyx.activity.GroupActivity");
			intent.putStringArrayListExtra("grouping_names", groupNames);
			startActivityForIntent(intent);
		}	
			break;
        default:
            break;
        }
	}


    /**
     * 获取联系人分组主页
     */
    private void getFriendGroupMain(){
        // The request body is a Head naming the operation plus an empty msg object, serialized
        // into the "param" field.
        AddFriendsJson addFriendsXyxs  = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData msgData = new ReleaseNewThingsJsonData();
        Head newsHead = new Head("获取联系人分组主页");
        msgData.setHead(newsHead);
        msgData.setMsg(new Object());
        addFriendsXyxs.setData(msgData);
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("param",GsonTools.createGsonString(addFriendsXyxs));
        // With no network nothing is sent and the current labels and list stay as they are.
        if(CommonUtils.isNetworkAvailable(ct)!=0){
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/fgroup/homepage/getlist", map, new MyCallBack<String>(ct){
                public void onSuccess(String result){
                    super.onSuccess(result);
                    parseJsonFriendGroup(result);
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only passed to MyCallBack; no message is shown here.
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * 解析联系人主页分组
     */
    private void parseJsonFriendGroup(String result){
        if(!TextUtils.isEmpty(result)){
            AddFriendsJson friendCompanyBeans = GsonTools.changeGsonToBean(result,AddFriendsJson.class);
            if(null!= friendCompanyBeans){
                if(0==friendCompanyBeans.getCode()){
                    try{
                        ReleaseNewThingsJsonData data = friendCompanyBeans.getData();
                        // data.msg is re-serialized by Gson and parsed again with org.json so its
                        // nested fields can be read by key.
                        JSONObject jsonObj = new JSONObject(GsonTools.createGsonString(data.getMsg()));
                        try{
                            tvListSys.setText(jsonObj.getJSONObject("smart").getString("name"));
                            JSONArray smartlistArray = jsonObj.getJSONObject("smart").getJSONArray("list");
                            // Only a two-entry smart list updates the labels: the assistant count
                            // is reset to "助理(0)" and the second entry becomes the city label. The
                            // custom loop may overwrite the assistant count.
                            if(2==smartlistArray.length()){
                                tvListTrade.setText("助理(0)");
                                tvListCity.setText(smartlistArray.getString(1));
                            }
                            JSONArray customlistArray = null;
                            Bean bean = null;

                            cusName = jsonObj.getJSONObject("custom").getString("name");
                            customlistArray = jsonObj.getJSONObject("custom").getJSONArray("list");
                            datas = new ArrayList<Bean>();
                            groupNames.clear();
                            boolean bCreateAssistant =true;

                            // Example: custom list
                            // [{"name":"助理","count":3},{"name":"同事","count":5}] sets the assistant
                            // label to "助理(3)", adds one Bean "同事" with desc "(5)", and leaves
                            // groupNames as ["助理","同事"].
                            for (int i=0;i<customlistArray.length();i++){
                                JSONObject itemObj = customlistArray.getJSONObject(i);
                                if(itemObj.getString("name").equals("助理")){
                                    // 助理分组单独显示，不加入自定义列表
                                    tvListTrade.setText("助理(" + itemObj.getInt("count") +")");
                                    bCreateAssistant=false;
                                    groupNames.add(itemObj.getString("name"));
                                }else{
                                    bean = new Bean(itemObj.getString("name"));
                                    bean.setDesc("(" + itemObj.getInt("count") +")");
                                    groupNames.add(itemObj.getString("name"));
                                    datas.add(bean);
                                }
                            }
                            //添加自定义数据到列表;
                            initViewData();
                        }catch(JSONException e){
                            // Rethrown unchecked so the outer catch handles it, logging it and
                            // showing the "获取分组失败" toast as for any other failure.
                            throw new RuntimeException(e);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(ct, "获取分组失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches registerReceiver in initView; without it the receiver would outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
