/*
 * Shows a search page with a fixed grid of eight search categories and a list of sample contacts.
 * The grid adapter reads the two static arrays by position: getCount takes the names array's
 * length, and getView takes both the name and the icon at that index. The list is filled with
 * repeated sample names through MyAdapterGroupFeeListList. The back icon finishes the activity.
 */
package com.dorroro.xyx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面and搜索结果界面
 *
 */
public class SearchActivity extends Activity {

    /**
     * These are icons that pair by index with imageSourceNames, so entry i here is drawn beside
     * name i. It must be at least as long as the names array, or getView throws
     * ArrayIndexOutOfBoundsException for the extra positions.
     */
    public static final int[] imageSources = new int[]{
            R.drawable.search_news, R.drawable.search_contact,
            R.drawable.search_follow,R.drawable.search_star_map,
            R.drawable.search_micro_directseeding,R.drawable.search_article,
            R.drawable.search_fresh_things, R.drawable.search_group_community
    };
    /**
     * This array's length, 8, sets how many grid cells the adapter reports.
     */
    public static final String[] imageSourceNames = new String[]{
              "聊天记录","联系人","关心","星团",
             "微直播","文章","新鲜事","群社区"
    };

    private Context ct;
    private GridView gvSearchActivity;
    private ListView lvSearchActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // The application context is used both to inflate grid cells and to build the list
        // adapter.
        ct = getApplicationContext();

        gvSearchActivity = (GridView) findViewById(R.id.gv_search_activity);//搜索类别界面GridView
        gvSearchActivity.setAdapter(new SearchActivity.MyGridViewAdapter());
        lvSearchActivity = (ListView) findViewById(R.id.lv_search_activity);
        List<Bean> newsListCounts = new ArrayList<Bean>();
        // Ten passes of four names give 40 list rows, in the repeating order 张三, 王五, 赵六, 李四.
        for (int i = 0; i < 10; i++) {
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }

        MyAdapterGroupFeeListList mMyAdapterNewsList = new MyAdapterGroupFeeListList(ct, newsListCounts, R.layout.item_contacts_lists);
        lvSearchActivity.setAdapter(mMyAdapterNewsList);

        findViewById(R.id.iv_search_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
    }

    /**
    * Grid界面适配器
    */
    class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SearchActivity.imageSourceNames.length;
        }

        @Override
        public Object getItem(int position) {
            return SearchActivity.imageSourceNames[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled cell is reused as is, and only a null convertView inflates a new one.
            if (convertView == null) {
                view = LayoutInflater.from(ct).inflate(R.layout.item_gv_search_activity, null);
            } else {
                view = convertView;
            }
            // Both child views are looked up on every call because no holder is cached, and both
            // are rebound so a reused cell never keeps an older position's content.
            TextView tvSearch =(TextView)view.findViewById(R.id.tv_search_activity);
            ImageView ivSearch =(ImageView) view.findViewById(R.id.iv_search_activity);
            tvSearch.setText(SearchActivity.imageSourceNames[position]);
            ivSearch.setImageResource(SearchActivity.imageSources[position]);
            return view;
        }
    }
}
