/*
 * Shows a fixed grid of eight group application entries, each an icon with a label, and opens the
 * screen that matches a tapped entry. initView sets up the layout and title bar. initData builds
 * the entry list, binds it through MyAdapterApplicationGrid and installs the click handler. That
 * handler identifies the entry by the Integer tag on the item's icon view rather than by its
 * position.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterApplicationGrid;
import com.dorroro.xyx.bean.adapter.ApplicationIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 群应用
 */
public class GroupApplicationActivity extends BaseActivity {

    private GridView gvApplications;

    @Override
    protected void initView() {
        setContentView(R.layout.group_application_activity);
        gvApplications = (GridView) findViewById(R.id.gv_group_application_activity);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        viewTitleSplitStart.setOnClickListener(this);
        tvTitleName.setText(R.string.group_application);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initData() {
        // Each entry pairs a label with a drawable id; the drawable id is also the key the click
        // switch matches, so a new entry needs a matching case.
        List<ApplicationIcon> icons = new ArrayList<>();
        icons.add(new ApplicationIcon("任务审核", R.drawable.group_application_task_examine));
        icons.add(new ApplicationIcon("会话管理", R.drawable.group_application_conversation_manage));
        icons.add(new ApplicationIcon("排行榜", R.drawable.group_application_ranking_list));
        icons.add(new ApplicationIcon("公告", R.drawable.group_application_notice));
        icons.add(new ApplicationIcon("组织架构", R.drawable.group_application_organizational_structure));
        icons.add(new ApplicationIcon("角色", R.drawable.group_application_role));
        icons.add(new ApplicationIcon("关注", R.drawable.group_application_follow));
        icons.add(new ApplicationIcon("微直播", R.drawable.group_application_microdirect_seeding));

        // Each cell uses item_group_application_activity, whose icon view iv_item_gaa the click
        // handler reads.
        MyAdapterApplicationGrid mMyAdapterNewsList = new MyAdapterApplicationGrid(ct, icons,
                R.layout.item_group_application_activity);
        gvApplications.setAdapter(mMyAdapterNewsList);

        gvApplications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The drawable id is read back from the icon's tag; if the icon view is missing
                // nothing happens, and a missing tag becomes 0, which matches no case.
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_item_gaa);
                if (ivIcon != null) {
                    Integer integer = (Integer) ivIcon.getTag();
                    int tag = integer == null ? 0 : integer;
                    switch (tag) {
                        case R.drawable.group_application_task_examine:
                            // The task review screen receives the class name of the news tab
                            // fragment as activity_name.
                            Intent intent = new Intent(ct, ExamineActivity.class);
                            intent.putExtra("activity_name", "com.dorroro.xyx.fragment.main.NewsTabFragment");
                            startActivityForIntent(intent);
                            break;
                        case R.drawable.group_application_conversation_manage:
                            startActivity(ConversationManageActivity.class);
                            break;
                        case R.drawable.group_application_ranking_list:
                            startActivity(RankingListActivity.class);
                            break;
                        case R.drawable.group_application_notice:
                            startActivity(NoticeListActivity.class);
                            break;
                        case R.drawable.group_application_organizational_structure:
                            startActivity(OrganizationalStructureActivity.class);
                            break;
                        case R.drawable.group_application_role:
                            startActivity(RoleActivity.class);
                            break;
                        case R.drawable.group_application_follow:
                            startActivity(FollowActivity.class);
                            break;
                        case R.drawable.group_application_microdirect_seeding:
                            // This entry opens the star map chat and names this class in
                            // from_activity.
                            Intent mIntent = new Intent(ct, StarMapChatActivity.class);
                            mIntent.putExtra("from_activity", "com.dorroro.xyx.activity.GroupApplicationActivity");
                            startActivityForIntent(mIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
