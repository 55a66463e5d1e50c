/*
 * Shows a paged list of time-axis comment replies and opens the related post's detail screen when
 * a row is tapped. commentId is the paging cursor: it starts at -1 for the first page and, after
 * each page, holds the commentid of that page's last reply. Each response is parsed by hand into
 * TimeAxisReply rows, appended to newsListCounts, and followed by resetAdapterList, which creates
 * the adapter once, refreshes it after that, and reports the load-more state from hasMore. A row
 * tap sends a lookup for that reply's post, and the first post returned opens in
 * DynamicDetailsActivity.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterTimeAxisReplyList;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.bean.service.timeaxis.TimeAxisReply;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.JsonParseUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谁时光轴评论列表
 *
 */

public class TimeAxisCommentActivity extends BaseActivity {
    private ListView lvComments;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private MyAdapterTimeAxisReplyList mMyAdapterNewsList;
    /**
     * The same list instance is passed to the adapter and is only ever appended to.
     */
    private List<TimeAxisReply> newsListCounts;
    /**
     * Set after each response and read by resetAdapterList. It stays false until a full page
     * arrives.
     */
    private boolean hasMore = false;
    /**
     * -1 asks the server for the first page. After that it holds the last loaded reply's
     * commentid.
     */
    private int commentId = -1;
    @Override
    protected void initView() {
        setContentView(R.layout.time_axis_comment_activity);

        lvComments = (ListView) findViewById(R.id.lv_time_axis_comment_activity);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        initTitleBar();


        lvComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a one-entry lookup key from the reply's post. For example, user 7 and
                // moment 12 give "user_7|momentid_12".
                TimeAxisReply item = (TimeAxisReply) parent.getAdapter().getItem(position);
                if(item != null){
                    try {
                        int userId = item.getPublisherInfo().getUser().getId();
                        int momentsid = item.getPublisherInfo().getMomentsid();
                        getDynamicListData("{\"list\": [\"user_" + userId + "|momentid_" + momentsid + "\"]}", true);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Only the back button and the title are set up; processClick is empty.
     */
    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);

        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText("回复");
    }

    @Override
    protected void initData() {
        // The list has to exist before resetAdapterList hands it to the adapter.
        if (newsListCounts == null) {
            newsListCounts = new ArrayList<>();
        }

        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the field commentId as it stands after the last response, so each
                        // load-more asks for the page after the last reply shown.
                        getTimeAxisReplyData(commentId);
                    }
                }, 1000);
            }
        });


        // At this point the list is empty and hasMore is false, so the container shows an empty,
        // finished state until the first response calls resetAdapterList again.
        resetAdapterList();
        getTimeAxisReplyData(commentId);


    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * The adapter is created on the first call and is only notified after that, because it already
     * holds newsListCounts.
     */
    private void resetAdapterList() {
        if (mMyAdapterNewsList == null) {
            mMyAdapterNewsList = new MyAdapterTimeAxisReplyList(ct, newsListCounts, R.layout.item_timeaxis_comment_activity);
            lvComments.setAdapter(mMyAdapterNewsList);

        } else {
            mMyAdapterNewsList.notifyDataSetChanged();
        }
        // Every call reports the current state, so each response must end here to let load-more
        // fire again.
        loadMoreListViewContainer.loadMoreFinish(newsListCounts.isEmpty(), hasMore);
    }

    /**
     * 获取时光轴回复的动态评论数据
     * @param commentId -1 表示第一页数据，其他表示下一页的数据
     */
    private void getTimeAxisReplyData(final int commentId) {
        // The first page sends {"commentid": -1 }.
        loadData(FactoryBean.getSendJsonData("获取新鲜事评论列表", "{\"commentid\": " + commentId + " }"),
                ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/newsfeed/timeline/geUserCommList",
                new MyCustomCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        /**
                         * 1.defSize
                         * 查询的条数
                         * 2.commlist
                         * 评论列表(可用于判断是否还有更多)
                         * 3.content
                         * 评论内容
                         * 4.commentid
                         * 动态评论id
                         * 5.create_time
                         * 评论的时间
                         * 6.moments
                         * 为了跳转到动态详情界面获得动态
                         */
                            try {
                                JSONObject obj = new JSONObject(result);
                                // A missing defSize stays 0, so any non-empty page then sets
                                // hasMore to false.
                                int defSize = 0;
                                if (obj.has("defSize")) {
                                    defSize = obj.getInt("defSize");
                                }
                                // A response without "commlist" does nothing at all: no rows are
                                // added and resetAdapterList is not called.
                                if (obj.has("commlist")) {
                                    JSONArray commlist = obj.getJSONArray("commlist");
                                    if (commlist != null && commlist.length() > 0) {
                                        for (int i = 0; i < commlist.length(); i++) {
                                            JSONObject jsonObject = commlist.getJSONObject(i);
                                            TimeAxisReply beanData = new TimeAxisReply();
                                            // commentid, content and create_time are required. A
                                            // missing one throws a JSONException partway through
                                            // the loop, the rows added before it stay, and the
                                            // catch ends paging.
                                            int itemCommentId = jsonObject.getInt("commentid");
                                            beanData.setCommentid(itemCommentId);
                                            beanData.setContent(jsonObject.getString("content"));
                                            beanData.setCreate_time(jsonObject.getString("create_time"));
                                            NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
                                            // Every row shows the current user's name and avatar
                                            // from GlobalData, not data from the response.
                                            user.setNickname(GlobalData.mCurrentUserInfo.getUserName());
                                            user.setAvatar_small(GlobalData.mCurrentUserInfo.getUserHead());
                                            beanData.setUser(user);
                                            // The post info is optional. Only rows that have it
                                            // can open the detail screen when tapped.
                                            if (jsonObject.has("moments")) {
                                                JSONObject moments = jsonObject.getJSONObject("moments");
                                                TimeAxisReply publisherInfo = new TimeAxisReply();
                                                publisherInfo.setMomentsid(moments.getInt("momentsid"));
                                                NewThingsListMsgSenduser publisher = new NewThingsListMsgSenduser();
                                                publisher.setId(moments.getInt("userid"));
                                                publisherInfo.setUser(publisher);
                                                publisherInfo.setResource(GsonTools.changeGsonToBean(moments.getString("resource"), NewThingsListMsgContentResource.class));
                                                beanData.setPublisherInfo(publisherInfo);
                                            }
                                            newsListCounts.add(beanData);
                                            // 记录最后一条评论id，用于加载下一页
                                            TimeAxisCommentActivity.this.commentId = itemCommentId;


                                        }
                                        // A full page means more may follow. For example, with
                                        // defSize 10, a page of 10 rows sets hasMore true and a
                                        // page of 7 sets it false.
                                        hasMore = commlist.length() == defSize;
                                        resetAdapterList();
                                    } else {
                                        // An empty page clears hasMore and finishes loading.
                                        hasMore = false;
                                        resetAdapterList();
                                    }
                                }
                            } catch (JSONException e) {
                                hasMore = false;
                                e.printStackTrace();
                                resetAdapterList();
                            }

                    }
                });
    }

    /**
     * Posts the given lookup list to the follow-dynamics endpoint, builds one bean per returned
     * post, and opens only the first one. The isPush argument is not read.
     */
    private void getDynamicListData(String gsonStr, boolean isPush) {
        loadData(FactoryBean.getSendJsonData("获取关注动态列表", gsonStr),
                ConstantAdresses.GET_FOLLOW_DYNAMIC_MOMENTS_LIST,
                new MyCustomCallBack() {
                    @Override
                    public void onSuccess(String result) {

                            try {
                                // Any failure while parsing the result is logged, and then no
                                // detail screen opens.
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("content")) {
                                    JSONObject content = jsonObject.getJSONObject("content");
                                    if (content.has("array")) {
                                        JSONArray array = content.getJSONArray("array");
                                        // Each post needs describe, comment, islike, likes,
                                        // momentsid, publishtime, reads and share. If any is
                                        // missing, getString, getInt or getBoolean throws into the
                                        // catch.
                                        List<DynamicServerDataMsgContentArray> mArrays = new ArrayList<>(array.length());
                                        for (int i = 0; i < array.length(); i++) {
                                            DynamicServerDataMsgContentArray dynamic = new DynamicServerDataMsgContentArray();
                                            JSONObject obj = (JSONObject) array.get(i);
                                            dynamic.setDescribe(obj.getString("describe"));
                                            dynamic.setComment(obj.getInt("comment"));
                                            dynamic.setIslike(obj.getBoolean("islike"));
                                            dynamic.setLikes(obj.getInt("likes"));
                                            dynamic.setMomentsid(obj.getInt("momentsid"));
                                            dynamic.setPublishtime(obj.getString("publishtime"));
                                            dynamic.setReads(obj.getInt("reads"));
                                            dynamic.setShare(obj.getBoolean("share"));
                                            if (obj.has("user")) {
                                                // The whole post object is passed in, and
                                                // changeJsonToUser builds the user from it.
                                                NewThingsListMsgSenduser user = JsonParseUtil.changeJsonToUser(obj);
                                                dynamic.setUser(user);
                                            }
                                            if (obj.has("resource")) {
                                                String resource = obj.getString("resource");
                                                NewThingsListMsgContentResource resourceObj = GsonTools.changeGsonToBean(resource, NewThingsListMsgContentResource.class);
                                                dynamic.setResource(resourceObj);

                                            }
                                            mArrays.add(dynamic);
                                        }
                                        // An empty array opens nothing.
                                        if (mArrays.size() > 0) {
                                            // 跳转到动态详情页面
                                            Intent intent = new Intent(ct, DynamicDetailsActivity.class);
                                            // If the post had no "user" key, user_info is put as
                                            // null.
                                            intent.putExtra("user_info", mArrays.get(0).getUser());
                                            intent.putExtra("item_details", mArrays.get(0));
                                            startActivityForIntent(intent);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                    }
                });
    }
}
