/*
 * Binds GroupMemberInfo entries through CommonAdapter, showing only each member's small avatar in
 * the iv_gmlh_heads image.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class MyAdapterAddAdministratorHeads extends CommonAdapter<GroupMemberInfo> {
    /**
     * 构造函数
     **/
    public MyAdapterAddAdministratorHeads(Context context, List<GroupMemberInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberInfo person, int position) {
        ImageView ivHead = holder.getView(R.id.iv_gmlh_heads);
        String url = person.getAvatar_small();
        // With an empty URL, the image view shows the default head.
        if (!TextUtils.isEmpty(url)) {
            CommonUtils.imageLoadPicture(ct, ivHead, url, R.drawable.default_head);
        } else {
            ivHead.setImageResource(R.drawable.default_head);
        }
    }
}
