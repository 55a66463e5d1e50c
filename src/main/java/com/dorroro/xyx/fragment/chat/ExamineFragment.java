/*
 * Shows one of three review lists for a group (awaiting review, already reviewed, or started by
 * the user), chosen by the "layout_id" argument, which also picks the row layout. initData binds
 * an adapter to the shared newsListCounts list, stores the matching flag and calls
 * getExamineLists, which posts a JSON request to the endpoint for that flag. On a reply with code
 * 0, parseJsonGroupLabels copies the group id and admin flag onto every item, appends the items
 * and refreshes the adapter. Tapping a row opens ExamineExamineActivity with the flag and the
 * tapped item.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ExamineExamineActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterExamineList;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.ExamineFragmentDataMsg;
import com.dorroro.xyx.bean.service.ExamineFragmentDataMsgList;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupListMsg;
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

public class ExamineFragment extends BaseFragment{

    private ListView lvExamineList;
    /**
     * Backing list shared with the adapter; parsing appends to it in place, so the adapter must be
     * notified after each change.
     */
    private List<ExamineFragmentDataMsgList> newsListCounts;
    private int layoutId;
    private int groupId;
    private MyAdapterExamineList mMyAdapterExamineList;
    /**
     * Set in initData to the same sign string sent to getExamineLists; the item click passes it on
     * so the detail screen knows which list the row came from.
     */
    private String flag = "";
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.star_map_chat_fragment, null, false);
        lvExamineList = (ListView)view.findViewById(R.id.lv_examine_list);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Bundle.getInt gives 0 for a missing key, which matches none of the three layout branches
        // below.
        layoutId = getArguments().getInt("layout_id");
        groupId = getArguments().getInt("group_id");
        newsListCounts = new ArrayList<ExamineFragmentDataMsgList>();
        // The layout id picks both the row layout and the sign, e.g. item_examine_stay_list gives
        // flag "examine_stay" and the waitcheck endpoint.
        if(layoutId == R.layout.item_examine_already_list){
            mMyAdapterExamineList = new MyAdapterExamineList(ct, newsListCounts,
                    R.layout.item_examine_already_list);
            lvExamineList.setAdapter(mMyAdapterExamineList);
            flag = "examine_already";
            getExamineLists(groupId,"examine_already");
        }else if(layoutId == R.layout.item_examine_ilauched_list){
            mMyAdapterExamineList = new MyAdapterExamineList(ct, newsListCounts,
                    R.layout.item_examine_ilauched_list);
            lvExamineList.setAdapter(mMyAdapterExamineList);
            flag = "examine_ilauched";
            getExamineLists(groupId,"examine_ilauched");
        }else if(layoutId == R.layout.item_examine_stay_list){
            mMyAdapterExamineList = new MyAdapterExamineList(ct, newsListCounts,
                    R.layout.item_examine_stay_list);
            lvExamineList.setAdapter(mMyAdapterExamineList);
            flag = "examine_stay";
            getExamineLists(groupId,"examine_stay");
        }
        lvExamineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the ListView's own adapter; a null item skips navigation.
                ExamineFragmentDataMsgList msg = (ExamineFragmentDataMsgList) parent.getAdapter().getItem(position);
                if(msg != null){
                    Intent intent = new Intent(ct,ExamineExamineActivity.class);
                    intent.putExtra("fragment_flag",flag);
                    intent.putExtra("examine_data",msg);
                    startActivityForIntent(intent);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 获取待审核、已审核、我发起的审核列表
     * @param groupId 群id
     * @param sign 列表类型标识
     */
    private void getExamineLists(int groupId , String sign) {
        // Stays empty for an unknown sign, and the isEmpty check below then sends nothing.
        String url = "";
        if(sign.equals("examine_stay")){
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gcheck.waitcheck/index";
        }else if(sign.equals("examine_already")){
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gcheck.checked/index";
        }else if(sign.equals("examine_ilauched")){
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gcheck.Istartedcheck/index";
        }
        if(!TextUtils.isEmpty(url)){
            // The request is the FactoryBean envelope with a head and a GroupListMsg carrying the
            // group id, serialized by Gson into the single "param" form field.
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
            ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
            releaseNewThingsJsonData.setHead(new Head("获取待审核列表"));
            releaseNewThingsJsonData.setMsg(new GroupListMsg(groupId));
            addFriendsJson.setData(releaseNewThingsJsonData);
            String createGsonStr = GsonTools.createGsonString(addFriendsJson);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("param",createGsonStr);
            // With a result of 0 no request is sent and the list stays empty without any message.
            if (CommonUtils.isNetworkAvailable(ct) != 0) {
                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // Only code 0 is parsed; any other code leaves the list unchanged.
                            if (addFriendsJson.getCode() == 0) {
                                parseJsonGroupLabels(addFriendsJson);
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
    }

    /**
     * 解析待审核、已审核、我发起的审核列表
     *
     * @param addFriendsJson 服务器返回数据
     */
    private void parseJsonGroupLabels(AddFriendsJson addFriendsJson) {
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            // Converts the envelope's generic msg into ExamineFragmentDataMsg so its list, groupid
            // and admin fields can be read.
            ExamineFragmentDataMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), ExamineFragmentDataMsg.class);
            if (msg != null) {
                List<ExamineFragmentDataMsgList> list = msg.getList();
                if (list != null && list.size() > 0) {
                    // groupid and admin arrive once at the msg level; copying them onto each item
                    // lets each row and the detail screen read them from the item alone.
                    int groupid = msg.getGroupid();
                    boolean admin = msg.isAdmin();
                    for(ExamineFragmentDataMsgList msg1 : list){
                        msg1.setGroupId(groupid);
                        msg1.setAdmin(admin);
                    }
                    // Appends without clearing, so a second load for the same fragment would add
                    // the rows again.
                    newsListCounts.addAll(list);
                    mMyAdapterExamineList.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a missing data or msg, is logged and the adapter is not
            // refreshed.
            Log.e("ExamineFragment", "parseJsonGroupLabels failed", e);
        }
    }
}
