/*
 * Binds ranking entries to rows, taking the name, count and avatar from each
 * RankingListMsgTabToplist. The rank badge comes from the row position, not from the item. So the
 * rank shown is only right if the list already comes in ranking order.
 */
package com.dorroro.xyx.adapter.gridview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.RankingListMsgTabToplist;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 自定义 排行榜列表适配器
 */
public class MyAdapterRankingListGrid extends CommonAdapter<RankingListMsgTabToplist>{

    public MyAdapterRankingListGrid(Context context, List<RankingListMsgTabToplist> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RankingListMsgTabToplist bean, int position) {

        TextView tvLevel = holder.getView(R.id.tv_item_rankinglist_level);
        holder.setText(R.id.tv_item_rankinglist_name,bean.getName());    //姓名
        // getSize returns a number, so it is turned into a string before it is set as text.
        holder.setText(R.id.tv_item_rankinglist_count,String.valueOf(bean.getSize()));  //数量

        String avatarurl = bean.getAvatarurl();
        // With an empty avatar URL the head view shows the default head.
        if (!TextUtils.isEmpty(avatarurl)){
            CommonUtils.imageLoadPicture(ct,(ImageView)holder.getView(R.id.iv_item_rankinglist_head),
                    avatarurl,R.drawable.default_head);
        } else {
            ((ImageView)holder.getView(R.id.iv_item_rankinglist_head)).setImageResource(R.drawable.default_head);
        }

        // 名次
        switch(position){
            // Positions 0 to 2 each get their own top-three background. The rank text is always
            // the position plus one.
            case 0:
                tvLevel.setText("1");
                tvLevel.setBackgroundResource(R.drawable.ranking_list_first);
                break;
            case 1:
                tvLevel.setText("2");
                tvLevel.setBackgroundResource(R.drawable.ranking_list_second);
                break;
            case 2:
                tvLevel.setText("3");
                tvLevel.setBackgroundResource(R.drawable.ranking_list_third);
                break;
            default:
                // From the fourth row on, all ranks share the ranking_list_fourth background. For
                // example, position 7 shows "8".
                tvLevel.setText(String.valueOf(position+1));
                tvLevel.setBackgroundResource(R.drawable.ranking_list_fourth);
                break;
        }
    }
}
