/*
 * Shows the locally stored micro-life chat conversations as a list. A tap opens the group chat
 * screen, and a long press offers a menu to pin, unpin or delete a conversation. The base class
 * drives setup through initView, initTitle and initData, and initView must run first because
 * initData's restListAdapter needs the ListView it finds. Each row action edits newsMLiveList in
 * place, writes the change through NewsMLiveLogic and then calls restListAdapter so the list
 * redraws. A second, list-style popup is built once in initData and reports menu picks back
 * through onPopupwindowItemCallback, and getDynamicListData parses a server collection list into
 * feed items.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.NewsMLiveLogic;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterNewsMLive;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.page_1.NewsMLive;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.VideoCommunity;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.HtmlUtil;
import com.dorroro.xyx.utils.JsonParseUtil;
import com.dorroro.xyx.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微生活聊天动态聊天页
 */
public class NewsMLListActivity extends BaseActivity implements CustomListPopupwindow.IListPopupWindow {
    /**
     * Passed as the last constructor argument when the list popup is built in
     * initListDirPopupWindw.
     */
    public static String ACTION_ACTIVITY = "com.dorroro.xyx.activity.NewsMLListActivity";

    //数据
    private List<NewsMLive> newsMLiveList;
    private boolean hasMore;

    /**
     * Built once in initListDirPopupWindw; it reports the picked entry back through
     * onPopupwindowItemCallback.
     */
    private CustomListPopupwindowSplitLine mCustomListPopupwindow;

    //组件view
    private ListView lvNewsMicroliveList;
    /**
     * Created on the first restListAdapter call and reused on every later call.
     */
    private MyAdapterNewsMLive myAdapterNewsMLive;


    @Override
    protected void initView() {
        setContentView(R.layout.news_mllist_activity);
        lvNewsMicroliveList = (ListView) findViewById(R.id.lv_news_microlive_list);
        // A zero-size ViewStub footer, together with footer dividers, makes the ListView draw a
        // divider under the last real row as well.
        lvNewsMicroliveList.addFooterView(new ViewStub(this));
        lvNewsMicroliveList.setFooterDividersEnabled(true);

        initTitleBar();

        lvNewsMicroliveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position indexes newsMLiveList
                // directly.
                NewsMLive microLiveBean = newsMLiveList.get(position);
                // The unread count is cleared both in storage and on the in-memory row, and the
                // adapter is refreshed, so the badge is already gone when the user comes back from
                // the chat.
                NewsMLiveLogic.updateItemToZero(microLiveBean.getUid(), microLiveBean.getMlid());
                microLiveBean.setMsgcount(0);
                restListAdapter();
                // The chat screen gets the conversation as a MicroLiveInfo: the row's picture
                // becomes the avatar and its title the name, while uid and mlid identify it.
                MicroLiveInfo microLiveInfo = new MicroLiveInfo();
                microLiveInfo.setAvatarUrl(microLiveBean.getMlpic());
                microLiveInfo.setMlId(microLiveBean.getMlid());
                microLiveInfo.setName(microLiveBean.getTitle());
                microLiveInfo.setWhoId(microLiveBean.getUid());
                //跳转到微生活聊天
                ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.MICRO_LIVE, microLiveInfo);
                // The conversation travels under the "ChatFlagInfo" extra key, tagged MICRO_LIVE
                // as its chat pattern.
                Intent intent = new Intent(ct, GroupChatActivity.class);
                intent.putExtra("ChatFlagInfo", chatFlagInfo);
                startActivityForIntent(intent);
            }
        });
        lvNewsMicroliveList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The pressed row is passed only as the anchor for the popup, which appears
                // centered rather than next to the row.
                showPopupWindow(view, position);
                // Returning true consumes the long press, so no item click follows.
                return true;
            }
        });
    }

    @Override
    protected void initTitle() {
        // Only the back arrow and its split line stay visible, while the add icon, the end split
        // and the right-hand text are hidden; back clicks go to this activity's click handling.
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleAdd.setVisibility(View.GONE);
        viewTitleSplitEnd.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.GONE);
        tvTitleRight.setText("创建微生活");
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText("微生活");
    }

    @Override
    protected void initData() {
        // The list is created only when missing, so a repeated initData keeps the same list
        // object; later changes always mutate it in place and never reassign it, which is why
        // restListAdapter can refresh with notifyDataSetChanged alone.
        if (null == newsMLiveList) {
            newsMLiveList = new ArrayList<>();
        }
        // Order matters here: the stored rows are loaded before restListAdapter first builds the
        // adapter, so the first draw already shows them.
        initListDirPopupWindw();
        getNewsMLList();
        restListAdapter();
    }

    private void initListDirPopupWindw() {
        // The popup width is two thirds of the screen width in integer pixels, for example 1080
        // gives 720, and its height wraps the content.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(
                LayoutInflater.from(ct).inflate(R.layout.ly_newthings_activity_popuwindow, null),
                ZYXApplication.screenWidth * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT, true, ACTION_ACTIVITY);
        // Dismissing restores the activity window to full opacity.
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        //设置popupwindow回调
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    /**
     * strs holds the menu labels and position the picked index, so the choice is matched by its
     * label text; whatever entry is picked, its label is shown in a toast and the popup is closed.
     */
    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        /**************************************************
         * 				事件位置：点击让他看我动态事件popuwindow
         **************************************************/
        String type= strs[position];
        if (type.equals( "特别关注")) {

        }else if (  type.equals("不看他的动态")) {

        }else if (  type.equals("举报")) {

        }else if (type.equals( "收藏")) {

        }
        ToastManager.toast(ct,type,1000);
        mCustomListPopupwindow.dismiss();
    }

    /**
     * On the first call this builds the adapter over newsMLiveList with the item_news_lists row
     * layout; later calls only notify it, so callers must change the list before calling this.
     */
    private void restListAdapter() {
        if (null == myAdapterNewsMLive) {
            myAdapterNewsMLive = new MyAdapterNewsMLive(ct, newsMLiveList, R.layout.item_news_lists);
            lvNewsMicroliveList.setAdapter(myAdapterNewsMLive);
        } else {
            myAdapterNewsMLive.notifyDataSetChanged();
        }
    }

    @Override
    protected void processClick(View v) {
        // Only the title add icon is handled here, and it opens SearchActivity.
        switch (v.getId()) {
            case R.id.iv_title_add:
                startActivity(SearchActivity.class);
                break;
        }
    }

    /**
     * 获取收藏列表
     */
    private void getDynamicListData() {
        // Requests the collection list from GET_COLLECTION_LIST; FactoryBean builds the request
        // body from a description string and a JSON payload whose create_time is "no".
        String json = FactoryBean.getSendJsonData("获取收藏列表",
                "{\"create_time\": \"no\"}");
        loadData(json, ConstantAdresses.GET_COLLECTION_LIST,
                new MyCustomCallBack() {
                    @Override
                    public void onSuccess(final String result) {
                        // Any JSON error, such as a required key missing from one entry, lands in
                        // the empty catch, so parsing stops for the whole response and not just
                        // for that entry.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without collectionlist, or with an empty one, changes
                            // nothing.
                            if (jsonObject.has("collectionlist")) {
                                JSONArray collectionlist = jsonObject
                                        .getJSONArray("collectionlist");
                                if (null != collectionlist
                                        && collectionlist.length() > 0) {
                                    List<DynamicServerDataMsgContentArray> mArrays
                                            = new ArrayList<DynamicServerDataMsgContentArray>(
                                            collectionlist.length());
                                    for (int i = 0; i < collectionlist.length(); i++) {
                                        JSONObject collection = collectionlist
                                                .getJSONObject(i);
                                        // Entries without a type, or with a type other than 0 or
                                        // 1, are skipped.
                                        if (collection.has("type")) {
                                            int type = collection.getInt("type");
                                            if (type == 0) {// 动态
                                                // A moment keeps its own describe, id and publish
                                                // time, and its collection_id is stored in the
                                                // comment field.
                                                DynamicServerDataMsgContentArray mArray = new DynamicServerDataMsgContentArray();
                                                JSONObject obj = collection
                                                        .getJSONObject("moments");
                                                mArray.setDescribe(obj
                                                        .getString("describe"));
                                                mArray.setMomentsid(obj
                                                        .getInt("momentsid"));
                                                mArray.setPublishtime(obj
                                                        .getString("publishtime"));
                                                // Items of both kinds are marked as shared.
                                                mArray.setShare(true);

                                                // The sender is parsed from the whole collection
                                                // entry, not from the moment object.
                                                if (collection.has("senduser")) {
                                                    mArray.setUser(JsonParseUtil
                                                            .changeJsonToSendUser(collection));

                                                }
                                                mArray.setComment(collection
                                                        .getInt("collection_id"));

                                                // The moment's resource string is mapped by Gson
                                                // straight onto NewThingsListMsgContentResource.
                                                if (obj.has("resource")) {
                                                    String resource = obj
                                                            .getString("resource");
                                                    mArray.setResource(GsonTools
                                                            .changeGsonToBean(
                                                                    resource,
                                                                    NewThingsListMsgContentResource.class));

                                                }
                                                mArrays.add(mArray);
                                            } else if (type == 1) {// 文章
                                                // An article reuses the moment fields: article_id
                                                // goes to momentsid, click to reads and create_time
                                                // to publishtime.
                                                JSONObject obj = collection
                                                        .getJSONObject("article");
                                                DynamicServerDataMsgContentArray mArray = new DynamicServerDataMsgContentArray();
                                                mArray.setMomentsid(obj
                                                        .getInt("article_id"));// 资讯的id强制保存到该字段
                                                mArray.setComment(collection
                                                        .getInt("collection_id"));// 评论id强制保存到该字段
                                                mArray.setLikes(obj
                                                        .getInt("likes"));
                                                mArray.setPublishtime(obj
                                                        .getString("create_time"));
                                                mArray.setReads(obj
                                                        .getInt("click"));
                                                mArray.setShare(true);
                                                mArray.setCategory_id(obj
                                                        .getInt("category_id"));
                                                if (collection.has("senduser")) {
                                                    mArray.setUser(JsonParseUtil
                                                            .changeJsonToSendUser(collection));
                                                }
                                                // The article content is a JSON string parsed as
                                                // VideoCommunity and turned into a resource: type 2
                                                // carries its image and video, and type 1 carries
                                                // the images found in its HTML description.
                                                if (obj.has("content")) {
                                                    NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
                                                    String resource = obj
                                                            .getString("content");
                                                    VideoCommunity videoCommunity = GsonTools
                                                            .changeGsonToBean(
                                                                    resource,
                                                                    VideoCommunity.class);
                                                    mMsgContentResource
                                                            .setType(videoCommunity
                                                                    .isVideo() ? 2 : 1);
                                                    if (videoCommunity
                                                            .isVideo()) {//视频
                                                        mMsgContentResource
                                                                .setImage(videoCommunity
                                                                        .getImage());
                                                        mMsgContentResource
                                                                .setVideo(videoCommunity
                                                                        .getVideo());
                                                    } else {
                                                        // Each img src found in desc becomes an image
                                                        // numbered by its position, so two tags give entries
                                                        // 0 and 1; the raw HTML is also kept as the article
                                                        // content.
                                                        List<String> imgList = HtmlUtil
                                                                .getImgSrc(videoCommunity
                                                                        .getDesc());
                                                        mArray.setArticleContent(videoCommunity
                                                                .getDesc());
                                                        List<NTLMsgContentResourceImages> images = new ArrayList<NTLMsgContentResourceImages>(
                                                                imgList.size());
                                                        for (int j = 0; j < imgList
                                                                .size(); j++) {
                                                            images.add(new NTLMsgContentResourceImages(
                                                                    j, imgList
                                                                    .get(j)));
                                                        }
                                                        mMsgContentResource
                                                                .setImages(images);
                                                    }
                                                    mArray.setResource(mMsgContentResource);
                                                }
                                                mArrays.add(mArray);
                                            }
                                        }
                                    }

                                    // The adapter is refreshed only when at least one entry was
                                    // built.
                                    if (mArrays.size() > 0) {
                                        restListAdapter();
                                    }
                                }
                            }
                        } catch (final Exception e) {
                        }
                    }
                }

        );
    }

    /**
     * 长按弹出影藏聊天页
     *
     * @param view
     */
    private void showPopupWindow(View view, final int position) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(ct).inflate(
                R.layout.news_fragment_dialog, null);
        TextView tvIsTop = (TextView) contentView
                .findViewById(R.id.tv_news_fragment_istop);
        TextView tvDeleteChatLog = (TextView) contentView
                .findViewById(R.id.tv_news_fragment_delete_chatlog);
        // The first menu entry reads cancel_top for a pinned row and top otherwise, which matches
        // what a click on it will do.
        if (newsMLiveList.get(position).isTop()) {
            tvIsTop.setText(R.string.cancel_top);
        } else {
            tvIsTop.setText(R.string.top);
        }

        // The final true makes the popup focusable, so it takes key focus and the back key closes
        // it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // Restores full opacity, undoing the 0.9 dim applied just before the popup is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });

        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.dialog_bg));
        // The activity window is dimmed to 0.9 alpha while the menu is up.
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        // The anchor view only supplies the window token; Gravity.CENTER with zero offsets centers
        // the menu in that window.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        tvIsTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the menu opened, so the row is read from the list
                // again at click time.
                NewsMLive microLiveBean = newsMLiveList.get(position);
                if (microLiveBean.isTop()) {
                    // Unpinning stores the flag and then reloads the whole list from storage, so
                    // the row goes back to wherever the stored order puts it instead of being
                    // moved by hand.
                    NewsMLiveLogic.updateItemIsTop(
                            microLiveBean.getUid(), microLiveBean.getMlid(), false);
                    newsMLiveList.clear();
                    List<NewsMLive> newsMLiveList2 = NewsMLiveLogic.getNewsMLList();
                    if (null != newsMLiveList2 && newsMLiveList2.size() > 0) {
                        newsMLiveList.addAll(newsMLiveList2);
                    }
                } else {
                    // Pinning moves the row to the top locally and then stores the flag; for
                    // example, pinning the fourth of A, B, C, D gives D, A, B, C.
                    microLiveBean.setTop(true);
                    newsMLiveList.remove(position); // 从原来的位置移除
                    newsMLiveList.add(0, microLiveBean); // 第一个位置添加进去
                    NewsMLiveLogic.updateItemIsTop(
                            microLiveBean.getUid(), microLiveBean.getMlid(), true);
                }

                // Both branches end by refreshing the list and closing the menu.
                restListAdapter();
                popupWindow.dismiss();

            }
        });
        tvDeleteChatLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is held in a final local so the background delete still has its uid and
                // mlid after the row leaves the list.
                final NewsMLive microLiveBean = newsMLiveList.get(position);
                // 在子线程里面删除数据
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        NewsMLiveLogic.deleteItem(
                                microLiveBean.getUid(), microLiveBean.getMlid());
                    }
                }).start();
                // The row leaves the list and the screen at once, without waiting for the storage
                // delete to finish.
                newsMLiveList.remove(position);
                restListAdapter();
                popupWindow.dismiss();
            }
        });
    }

    /***
     * 获取本地微生活聊天缓存
     */
    private void getNewsMLList() {
        // Appends the stored rows to newsMLiveList without clearing it first; a null or empty
        // result leaves the list unchanged.
        List<NewsMLive> newsMLiveList2 = NewsMLiveLogic.getNewsMLList();
        if (null != newsMLiveList2 && newsMLiveList2.size() > 0) {
            newsMLiveList.addAll(newsMLiveList2);
        }
    }
}
