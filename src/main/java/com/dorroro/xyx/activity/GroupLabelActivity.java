/*
 * Lets the user pick up to five group labels and returns them to the caller, either from a server
 * tree of parent and child labels or typed in by hand. The picked labels live in one list,
 * groupLabels, which is first filled from the "label_names" extra and shown in the grid. Tree-leaf
 * clicks and the add button grow or shrink that list, and grid clicks trim it. Each change redraws
 * the grid and the "(count/max)" counter in the title bar. The tree comes from a cached JSON
 * string or from a POST, and its click handling is attached only after that data is parsed into
 * the tree adapter.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterGroupLabelGrid;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupLabelChild;
import com.dorroro.xyx.bean.service.GroupLabelMsg;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.tree.list.Node;
import com.dorroro.xyx.tree.list.OrgBean;
import com.dorroro.xyx.tree.list.SimpleTreeListViewAdapter;
import com.dorroro.xyx.tree.list.TreeListViewAdapter;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.SharePrefUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.MyStarMapFindGridView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表
 */
public class GroupLabelActivity extends BaseActivity {

    private ListView mListView;
    private List<OrgBean> mDatas2;
    private SimpleTreeListViewAdapter<OrgBean> mAdapter;
    private MyStarMapFindGridView myGridView;
    /**
     * Picked labels in the order they were added. Tree leaves are stored as "parent/child" and
     * typed labels as "自定义/name", so both share one namespace for duplicate checks.
     */
    private List<String> groupLabels;
    /**
     * Cap on groupLabels, checked on every add path and shown as the denominator in the title
     * counter.
     */
    private int maxLableCounts = 5;
    private TextView tvAddLabel;
    private EditText etLabelName;
    private MyAdapterGroupLabelGrid myAdapterGroupLabelGrid;
    /**
     * Intent action. When it equals StarMapActivity.ACTIVITY_ACTION, the star map label endpoint
     * is used and the reply is not cached.
     */
    private String flag;
    private String createGsonStr;
    /**
     * Labels passed in by the caller, which are also handed to the tree adapter when it is built.
     */
    private ArrayList<String> oldLabels;

    @Override
    protected void initView() {
        setContentView(R.layout.group_label_activity);
        mListView = (ListView) findViewById(R.id.lv_gla_label_lists);
        myGridView = (MyStarMapFindGridView) findViewById(R.id.gv_group_label_activity);
        tvAddLabel = (TextView) findViewById(R.id.tv_gla_add_label);
        etLabelName = (EditText) findViewById(R.id.et_gla_add_label);

        initTitleBar();
        //添加自定义标签
        tvAddLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // groupLabels is null until initData runs, so a click before then does nothing.
                if (groupLabels != null) {
                    int size = groupLabels.size();
                    // The limit is checked before the text, so at five labels the user gets the
                    // limit toast even with an empty field.
                    if (size < maxLableCounts) {
                        String labelName = etLabelName.getText().toString().trim();
                        if (TextUtils.isEmpty(labelName)) {
                            ToastManager.toast(ct, "请输入自定义标签名称", 1000);
                        } else {
                            // The "自定义/" prefix gives typed labels the same "parent/child" form as
                            // tree leaves, so typing "abc" twice is caught as a duplicate.
                            if (groupLabels.contains("自定义/" + labelName)) {
                                ToastManager.toast(ct, "此标签已经存在,请从新输入", 1000);
                            } else {
                                groupLabels.add("自定义/" + labelName);
                                resetLabelAdapter();
                                //up data label conts
                                resetChooseLabels(groupLabels.size(), maxLableCounts);
                                etLabelName.getText().clear();
                            }
                        }
                    } else {
                        ToastManager.toast(ct, "标签最多可选" + maxLableCounts + "个,点击标签即可删除已有标签", 1000);
                    }
                }

            }
        });
    }

    @Override
    protected void initTitle() {
        //自定义头部条
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleName.setText(R.string.group_label);
        //重置添加的lable 数量
        resetChooseLabels(0, maxLableCounts);
    }

    @Override
    protected void initData() {
        groupLabels = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();
            oldLabels = intent.getStringArrayListExtra("label_names");

            // Both branches call resetLabelAdapter, so the grid is created even when the caller
            // passed no labels.
            if (oldLabels != null && oldLabels.size() > 0) {
                groupLabels.addAll(0, oldLabels);
                resetLabelAdapter();
            } else {
                resetLabelAdapter();
            }
        }
        //重置添加的lable 数量
        resetChooseLabels(groupLabels.size(), maxLableCounts);
        //标签点击监听
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The label is read before removal so it can be posted to the tree adapter's
                // handler as message 0. The tree only gets it once mAdapter exists, but the grid
                // entry is removed either way.
                String mLabel = groupLabels.get(position);
                if (!TextUtils.isEmpty(mLabel) && mAdapter != null) {
                    Handler handler = mAdapter.getHandler();
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = mLabel;
                    handler.sendMessage(msg);
                }
                // Removing by index keeps grid position and list index in step, and the counter
                // then drops, e.g. from (3/5) to (2/5).
                groupLabels.remove(position);
                ((MyAdapterGroupLabelGrid) adapterView.getAdapter()).notifyDataSetChanged();
                resetChooseLabels(groupLabels.size(), maxLableCounts);
            }
        });
        getGroupLabelLists();
    }

    /**
     * 重置标签grid adapter
     */
    private void resetLabelAdapter() {
        // The grid adapter is made once with groupLabels, and later calls only notify it that the
        // list changed.
        if (myAdapterGroupLabelGrid == null) {
            myAdapterGroupLabelGrid = new MyAdapterGroupLabelGrid(ct, groupLabels, R.layout.item_star_map_create_grid);
            myGridView.setAdapter(myAdapterGroupLabelGrid);
        } else {
            myAdapterGroupLabelGrid.notifyDataSetChanged();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                Intent intent = new Intent(ct, GroupCreateGroupActivity.class);
                // A new ArrayList copy goes into the result under "label_names", with result code
                // 2, before the screen is finished.
                intent.putStringArrayListExtra("label_names", new ArrayList<String>(groupLabels));
                setResult(2, intent);
                finishCurrentActivity(this);
                break;
            default:
                break;
        }
    }


    /**
     * 重置 右上角标签选择数量
     */
    public void resetChooseLabels(int selectedLableCounts, int maxLableCounts) {
        // Builds the right title text from the "save" string plus "(selected/max)", e.g. 2 picked
        // of 5 gives "(2/5)" after it.
        tvTitleRight.setText(getResources().getString(R.string.save) + "(" + selectedLableCounts + "/" + maxLableCounts + ")");
    }


    /**
     * Must run after mAdapter is assigned in parseJsonGroupLabels, because it registers the
     * listener on that adapter.
     */
    private void initEvent() {
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                // Only leaves carry selectable labels; taps on parent rows are ignored here.
                if (node.isLeaf()) {
                    String name = node.getName();
                    if (!TextUtils.isEmpty(name)) {
                        // A second tap on a picked leaf removes it, so the cap is only enforced
                        // when adding.
                        if (groupLabels.contains(name)) {
                            groupLabels.remove(name);
                        } else {
                            if (groupLabels.size() >= maxLableCounts) {
                                ToastManager.toast(ct, "标签最多可选" + maxLableCounts + "个,点击标签即可删除已有标签", 3000);
                                // Returning here leaves both the list and the row's checkbox
                                // unchanged.
                                return;
                            }
                            groupLabels.add(name);
                        }
                        resetLabelAdapter();
                        //up data label conts
                        resetChooseLabels(groupLabels.size(), maxLableCounts);
                        etLabelName.getText().clear();
                        // The checkbox is looked up in the tapped row and may be absent, so it is
                        // null-checked, while the node's own checked flag is flipped regardless.
                        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_iga_member_select);
                        if (!node.isChecked()) {
                            if (cb != null) {
                                cb.setChecked(true);
                            }
                            node.setChecked(true);
                        } else {
                            if (cb != null) {
                                cb.setChecked(false);
                            }
                            node.setChecked(false);
                        }
                    }
                }
            }
        });

    }


    /**
     * 获取群标签
     */
    private void getGroupLabelLists() {
        String url;
        // The star map entry always fetches from the star map endpoint, while any other entry
        // reads the "group_all_type" cache first.
        if (flag.equals(StarMapActivity.ACTIVITY_ACTION)) {
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/starmap/starmap/getLabels";
        } else {
            String jsonGroupLabels = SharePrefUtil.getString(ct, "group_all_type", null);
            if (!TextUtils.isEmpty(jsonGroupLabels)) {
                parseJsonGroupLabels(jsonGroupLabels);
                // A cache hit builds the tree straight away and skips the request.
                return;
            }
            url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/lables/gettree";
        }
        if (!TextUtils.isEmpty(url)) {
            // The request body is the shared envelope with head "群标签" and an empty msg, serialized
            // to JSON and sent as the single form field "param".
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
            ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
            releaseNewThingsJsonData.setHead(new Head("群标签"));
            releaseNewThingsJsonData.setMsg("");
            addFriendsJson.setData(releaseNewThingsJsonData);

            createGsonStr = GsonTools.createGsonString(addFriendsJson);
            Map<String, Object> map = new HashMap<>();
            map.put("param", createGsonStr);


            // With no network the request is not sent, so the tree stays empty and no message is
            // shown.
            if (CommonUtils.isNetworkAvailable(ct) != 0) {


                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The raw reply is cached before parsing, so later non-star-map visits use
                        // it without a request.
                        if (!flag.equals(StarMapActivity.ACTIVITY_ACTION)) {//星图进入时不缓存
                            SharePrefUtil.saveString(ct, "group_all_type", result);
                        }

                        parseJsonGroupLabels(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    private void parseJsonGroupLabels(String result) {
        if (!TextUtils.isEmpty(result)) {
            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
            // Only code 0 replies are read. data.msg is parsed as a list of parent labels, each
            // with an optional child list.
            if (addFriendsJson.getCode() == 0) {
                try {
                    ReleaseNewThingsJsonData data = addFriendsJson.getData();
                    List<GroupLabelMsg> msg = GsonTools.resetGsonToGroupLabelsList(data.getMsg(), GroupLabelMsg.class);
                    if (msg != null) {
                        mDatas2 = new ArrayList<>();
                        OrgBean bean2;//根据实际情况动态生成
                        // Parent ids run 1..n, so child ids start above n to avoid clashes.
                        // Example with two parents, the first having two children and the second
                        // one: labelCounts starts at 2, becomes 3 for children 3 and 4, then 4,
                        // then 5 for the second parent's child 5.
                        int labelCounts = msg.size();//子节点id的起始值
                        for (int i = 0; i < msg.size(); i++) {
                            GroupLabelMsg groupLabelMsg = msg.get(i);
                            String parentName = groupLabelMsg.getName();
                            // A parent with an empty name is skipped along with its children, but
                            // its index still fixes the next parent's id as i + 1.
                            if (!TextUtils.isEmpty(parentName)) {
                                bean2 = new OrgBean(i + 1, 0, parentName);
                                mDatas2.add(bean2);
                                List<GroupLabelChild> child = groupLabelMsg.getChild();
                                if (child != null && child.size() > 0) {
                                    labelCounts += 1;
                                    for (int j = 0; j < child.size(); j++) {
                                        GroupLabelChild groupLabelChild = child.get(j);
                                        if (groupLabelChild != null) {
                                            String name = groupLabelChild.getName();
                                            // Children with empty names are skipped yet still use
                                            // up their j slot, which leaves a gap in the ids.
                                            if (!TextUtils.isEmpty(name)) {
                                                // Leaf names are "parent/child", the same form
                                                // stored in groupLabels and compared by contains.
                                                bean2 = new OrgBean(labelCounts + j, i + 1, parentName + "/" + name);
                                                mDatas2.add(bean2);
                                            }
                                        }
                                    }
                                    // The next parent's children number on from this one's last id.
                                    labelCounts += child.size() - 1;
                                }
                            }
                        }
                        try {
                            // The tree adapter gets the list view, this activity, the flat node
                            // list and the preloaded labels. initEvent follows so that clicks are
                            // wired to the new adapter.
                            mAdapter = new SimpleTreeListViewAdapter<OrgBean>(mListView, GroupLabelActivity.this, mDatas2, 0, true, oldLabels);
                            mListView.setAdapter(mAdapter);
                            initEvent();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
