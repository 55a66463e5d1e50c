/*
 * Binds a new-friend request row: nickname, a time line, a state button and an avatar. The
 * button's label comes from switchNewfriendState, which maps the server state code to display
 * text. Pressing the button passes the row's item to NewFreindBtnCallback, which the host must set
 * beforehand.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.List;

/**
 * 新朋友ListView
 */

public class MyAdapterNewFriendsList extends CommonAdapter<FollowJsonServerDataMsgList> {

    /**
     * Receives state-button presses; called without a null check, so it must be set before rows
     * are shown.
     */
    private NewFreindBtnCallback mNewFreindBtnCallback;

    public MyAdapterNewFriendsList(Context context, List<FollowJsonServerDataMsgList> info, int layoutId) {
        super(context, info, layoutId);
    }

    public void setmNewFreindBtnCallback(NewFreindBtnCallback mNewFreindBtnCallback) {
        this.mNewFreindBtnCallback = mNewFreindBtnCallback;
    }

    @Override
    public void convert(ViewHolder holder, final FollowJsonServerDataMsgList info, int position) {
        ImageView ivHead = holder.getView(R.id.iv_newfriend_activity_head);
        String nickName = info.getNickname();
        // Null or empty nicknames become an empty string so recycled rows are cleared.
        if (!TextUtils.isEmpty(nickName)) {
            holder.setText(R.id.tv_newfriends_name, nickName);
        } else {
            holder.setText(R.id.tv_newfriends_name, "");
        }
        // A null time falls back to the current date string; an empty but non-null time is shown
        // as empty.
        if (info.getTime() != null) {
            holder.setText(R.id.tv_newfriends_phone, info.getTime());
        } else {
            holder.setText(R.id.tv_newfriends_phone, DateCommonUtil.getStringDate());
        }
        Button btn = holder.getView(R.id.btn_newfriends_state);
        String state = info.getState();
        // An empty state hides the button entirely. A non-empty state that switchNewfriendState
        // does not recognise leaves the button visible with empty text.
        if (!TextUtils.isEmpty(state)) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(switchNewfriendState(state));
        } else {
            btn.setVisibility(View.GONE);
        }
        String imageUrl = info.getAvatar_small();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Only URLs starting with "http:" or "https:" are loaded. Any other non-empty value
            // shows the default head, the same as an empty one.
            if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                // Loaded URLs use ic_launcher as the placeholder, while the other branches set
                // default_head directly.
                CommonUtils.imageLoadPicture(ct, ivHead, imageUrl, R.drawable.ic_launcher);
            } else {
                ivHead.setImageResource(R.drawable.default_head);
            }
        } else {
            ivHead.setImageResource(R.drawable.default_head);
        }
        // Only the button is clickable here. The info captured is this bind's item, and the
        // listener is replaced on every bind.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewFreindBtnCallback.setNewFreindBtnCallback(info);
            }
        });
    }

    /**
     * Compares the code by exact, case-sensitive equality and returns "" for anything unmatched.
     * For example, "waitagree" gives "是否同意对方" and "Agree" gives "".
     */
    private String switchNewfriendState(String state) {
        String stateString = "";
        // Guard so a null state returns "" before equals would be called on it.
        if (TextUtils.isEmpty(state)) {
            return stateString;
        }
        if (state.equals("waitacess")) {// 等待对方同意
            stateString = "等待对方同意";
        } else if (state.equals("acess")) {// 对方已同意己方的申请
            stateString = "对方已同意";
        } else if (state.equals("disacess")) {// 对方已拒绝
            stateString = "对方已拒绝";
        } else if (state.equals("waitagree")) {// 等待己方同意对方
            stateString = "是否同意对方";
        } else if (state.equals("agree")) {// 己方已同意对方
            stateString = "已经同意对方";
        } else if (state.equals("disagree")) {// 己方已拒绝对方
            stateString = "已拒绝对方";
        }
        return stateString;
    }

    public interface NewFreindBtnCallback {
        void setNewFreindBtnCallback(FollowJsonServerDataMsgList info);
    }
}
