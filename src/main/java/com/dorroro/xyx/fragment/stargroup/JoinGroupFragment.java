/*
 * Shows the star groups the user belongs to in a drag-sortable grid, loads that list from the
 * server, and uploads the new order after each drag. initData creates the shared mDatas list and
 * its adapter, then calls getStarMaps("get"); the reply is handled by parseGetStarMapInfos, which
 * refills mDatas in place. While a drag is running, onChange keeps mDatas in step with the grid.
 * stopDrag then sends the final order through getStarMaps("update"). Tapping an item opens the
 * chat screen for that item.
 */
package com.dorroro.xyx.fragment.stargroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.gridview.MyAdapterStarMapList;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.DragGridView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的密圈
 * 
 */
public class JoinGroupFragment extends BaseFragment{
	private DragGridView mDragGridView;
	/**
	 * Backing list shared with the adapter. After initData it is only cleared and refilled, never
	 * replaced, so the adapter keeps pointing at the same list object.
	 */
	private List<StarMapListMsg> mDatas;
	private MyAdapterStarMapList myAdapterStarMapList;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.join_group_fragment, null, false);
		mDragGridView = (DragGridView) view.findViewById(R.id.dgv_watch_fragment);
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				StarMapListMsg item = (StarMapListMsg) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ct, StarMapChatActivity.class);
				intent.setAction(StarMapActivity.ACTIVITY_ACTION);
				// The whole item travels as an intent extra, so StarMapListMsg has to be
				// Serializable or Parcelable.
				intent.putExtra("StarMapListMsg", item);
				startActivityForIntent(intent);
			}
		});

		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				StarMapListMsg temp = mDatas.get(from);
				//这里的处理需要注意下
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(mDatas, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mDatas, i, i - 1);
					}
				}

				mDatas.set(to, temp);
				myAdapterStarMapList.notifyDataSetChanged();
			}

			@Override
			public void stopDrag() {
				//执行此方法说明已经没有在拖动了，则进行更改星团序列,需要将ID与序列对应上传
				getStarMaps("update");
			}
		});

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mDatas = new ArrayList<>();
		// initView must run before this, because the adapter is attached to mDragGridView.
		reSetAdapter();
		getStarMaps("get");
	}

	@Override
	protected void processClick(View v) {}

	//重新刷新适配器
	private void reSetAdapter(){
		if (myAdapterStarMapList == null){
			myAdapterStarMapList = new MyAdapterStarMapList(ct,mDatas,R.layout.item_star_map);
			mDragGridView.setAdapter(myAdapterStarMapList);
		}else{
			myAdapterStarMapList.notifyDataSetChanged();
		}
	}

	private void getStarMaps(String flag){
		String url = "";
		// The shared request envelope gets a head naming the operation. Any flag other than "get"
		// or "update" leaves url empty, and no request is sent.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		if (flag.equals("get")){
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/starmap/Homepage/getStarmapList";
			addFriendsJson.getData().setHead(new Head("获取星团列表"));
		}else if (flag.equals("update")){
			//更改星圈序列
			url = ConstantAdresses.UPDATE_STAR_MAP_LIST_SORT;
			addFriendsJson.getData().setHead(new Head("更改星团列表顺序"));
			List<StarMapListMsg> tempDatas = new ArrayList<>(mDatas.size());
			for (int i = 0;i < mDatas.size();i++){
				// Sort positions are 1-based and follow the current order of mDatas. Three items
				// give (1,id0), (2,id1), (3,id2).
				StarMapListMsg mStarMapListMsg = new StarMapListMsg(i+1,mDatas.get(i).getStarmapid());
				tempDatas.add(mStarMapListMsg);
			}
			addFriendsJson.getData().setMsg(tempDatas);
		}

		if (!TextUtils.isEmpty(url)){
			Map<String ,Object> map = new HashMap<>();
			map.put("param",GsonTools.createGsonString(addFriendsJson));
			// When the network check returns 0, the method returns without any request or message.
			if (CommonUtils.isNetworkAvailable(ct) == 0){
				return;
			}
			Xutil.Post(url, map, new MyCallBack<String>(ct){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)){
						// The captured flag decides which parser reads the reply. An empty reply
						// is ignored.
						if (flag.equals("get")){
							parseGetStarMapInfos(result);
						}else if (flag.equals("update")){
							parseUpdateStarMapListSort(result);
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

	//解析 更改星团列表顺序 的反馈结果
	private void parseUpdateStarMapListSort(String result) {
		try {
			// A null or unparsable reply throws inside the try, and the exception is only printed.
			AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
			if (addFriendsJson.getCode() != 0){
				ToastManager.toast(ct, R.string.update_starmap_sort_success,1000);
			}else{
				ToastManager.toast(ct, "更改星团列表顺序成功",1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//解析获取星团列表信息
	private void parseGetStarMapInfos(String result) {
		try {
			AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
			if (addFriendsJson.getCode() != 0){
				ToastManager.toast(ct, R.string.data_exception,1000);
			}else{
				//成功解析
				ReleaseNewThingsJsonData data = addFriendsJson.getData();
				if (data != null){
					List<StarMapListMsg> starMaps = GsonTools.resetGsonToStarMapListMsg(data.getMsg(), StarMapListMsg.class);
					// An empty or missing list leaves the previously shown groups in place instead
					// of clearing them.
					if (starMaps != null && starMaps.size() >0){
						mDatas.clear();
						mDatas.addAll(starMaps);
						reSetAdapter();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes the next reSetAdapter call build a new one and attach it to
		// the new grid, instead of only notifying the old adapter.
		myAdapterStarMapList = null;
		if (mDatas != null){
			mDatas.clear();
		}
	}
}
