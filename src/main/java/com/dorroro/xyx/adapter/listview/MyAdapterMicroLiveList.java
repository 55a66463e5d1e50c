/*
 * Fills one live-broadcast row with its title, guest count, participant count and a state icon. It
 * loads the head image and nickname only when the recorder user is present. The state icon depends
 * on whether the current time lies between the item's begain and end values.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.micro_live.MicroLiveListMsgLivelist;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.List;

/**
 * 微直播列表
 */

public class MyAdapterMicroLiveList extends CommonAdapter<MicroLiveListMsgLivelist> {

    public MyAdapterMicroLiveList(Context context, List<MicroLiveListMsgLivelist> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MicroLiveListMsgLivelist bean, int position) {
        holder.setText(R.id.tv_iml_theme_name, bean.getTitle());// 主题名字
        // Produces text such as "嘉宾    5 人" for a guest size of 5.
        holder.setText(R.id.tv_iml_guest_count, "嘉宾    " + bean.getGuestsize() + " 人");// 嘉宾人数
        holder.setText(R.id.tv_iml_peaple_count, "已参加人数  " + bean.getPeoplesize());// 参加人数
        NewThingsListMsgSenduser user = bean.getUser();// 录制者信息
        // 获取当前系统时间
        long currentTime = DateCommonUtil.getCurrentSystemTime() / 1000L;
        // 标记直播当前状态
        if (bean.getBegain() < currentTime && currentTime < bean.getEnd()) {
            holder.setImageResource(R.id.iv_iml_state, R.drawable.starmap_mds_playing);
        } else {
            holder.setImageResource(R.id.iv_iml_state, R.drawable.starmap_mds_stay_play);
        }
        if (user != null) {
            // The head image comes from the list item's pic field, not from the user object, yet
            // it is loaded only when the user exists.
            CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_iml_replyer_head),
                    bean.getPic(), R.drawable.default_head);// 回复者头像
            holder.setText(R.id.tv_iml_replyer_nickname, user.getNickname());// 回复者昵称
        }
    }


}
