/*
 * Lets the user set options for a one-to-one chat: pin it, mute it, star the friend, and clear its
 * chat log. initData reads a ChatFlagInfo from the launching intent, but only when the action
 * matches the GroupChatActivity string. It then fills the checkboxes from the friend's NewsTab and
 * FriendInfo rows and shows the avatar and nickname. Each checkbox listener writes its change back
 * through NewTablesLogic or the friend database, and does so only once mChatInfo is set. Toggles
 * made under any other action therefore change nothing. The delete entry opens a popup whose clear
 * button deletes the friend's NewsTab entry through NewTablesLogic.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.xutils.db.DbHelper;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/*
***聊天设置
*/
public class ChatPersonalSettingActivity extends BaseActivity {
    private ImageView ivHead;
    private TextView tvName;
    private CheckBox cbTop, cbNoDisturb;
    private CheckBox cbStarFriend;
    private String flag;
    /**
     * Stays null unless initData loads it, and every write path checks it first.
     */
    private ChatFlagInfo mChatInfo;
    private ImageView ivaddFriendGroup;

    @Override
    protected void initView() {

        setContentView(R.layout.chat_personal_setting_activity);
        ivHead = (ImageView) findViewById(R.id.iv_cpsa_head);
        tvName = (TextView) findViewById(R.id.tv_cpsa_name);
        ivaddFriendGroup = (ImageView) findViewById(R.id.igv_add_freind_group);
        cbTop = (CheckBox) findViewById(R.id.cb_cpsa_chat_top);
        cbNoDisturb = (CheckBox) findViewById(R.id.cb_cpsa_no_disturb);
        findViewById(R.id.tv_cpsa_delete_chatlog).setOnClickListener(this);
        cbStarFriend = (CheckBox) findViewById(R.id.cb_cpsa_star_friend);
        cbTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mChatInfo != null) {
                    // Passes the friend id with type "friend", the same key initData uses to look
                    // up the NewsTab row.
                    NewTablesLogic.getInstance().setTop(0, mChatInfo.getFriendInfo().getId(), "friend", isChecked);

                }
            }
        });
        cbNoDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mChatInfo != null) {
                    NewTablesLogic.getInstance().setNoDisturb(0, mChatInfo.getFriendInfo().getId(), "friend", isChecked);
                }
            }
        });
        cbStarFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mChatInfo != null) {

                    // initData reads NewsTab and FriendInfo rows through this same friend
                    // database.
                    DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
                    if (isChecked) {
                        //设置星标好友
                        try {
                            // Only the is_star_friend column of rows with the friend's id changes.
                            // A DbException is only logged, so the checkbox stays toggled even if
                            // nothing was written.
                            mDbManager.update(FriendInfo.class, WhereBuilder.b("id", "=",
                                            mChatInfo.getFriendInfo().getId()), new KeyValue("is_star_friend",
                                            true));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mDbManager.update(FriendInfo.class, WhereBuilder.b("id", "=",
                                            mChatInfo.getFriendInfo().getId()), new KeyValue("is_star_friend",
                                            false));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    //发广播，通知联系人界面
                    Intent intent = new Intent();
                    intent.setAction(ContactsTabFragment.ACTION);
                    intent.putExtra("is_star_friend", true);
                    ct.sendBroadcast(intent);
                }
            }
        });
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText("聊天设置");

    }

    @Override
    protected void initData() {
        //判断聊天类型
        final Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getAction();

            if (!TextUtils.isEmpty(flag)) {
                // The action string is compared literally. Any other non-empty action leaves
                // mChatInfo null and the screen unfilled.
                if (flag.equals("com.dorroro.xyx.activity.GroupChatActivity")) {

                    mChatInfo = (ChatFlagInfo) intent.getSerializableExtra("friend_info");

                    // Returning here keeps mChatInfo non-null only together with a FriendInfo,
                    // which every later getFriendInfo() call relies on.
                    if (mChatInfo == null || mChatInfo.getFriendInfo() == null) return;
                    DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
                    try {

                        // Looks up the row by friend id plus msg_type "friend". If no row exists,
                        // both checkboxes keep their layout defaults.
                        NewsTab mNewsTab = mDbManager.selector(NewsTab.class).where("id", "=",
                                        mChatInfo.getFriendInfo().getId()).and("msg_type",
                                        "=", "friend").findFirst();
                        if (mNewsTab != null) {
                            // mChatInfo is already set at this point. If a loaded value differs
                            // from the current state, the listener fires and writes that same
                            // value back through NewTablesLogic.
                            cbTop.setChecked(mNewsTab.isTop());
                            cbNoDisturb.setChecked(mNewsTab.isNoDisturb());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // This runs in a separate try so that a failed NewsTab lookup still lets the
                    // star state load.
                    try {
                        //判断是否为星标好友
                        FriendInfo mFriendInfo = mDbManager.selector(FriendInfo.class).where("id", "=",
                                mChatInfo.getFriendInfo().getId()).findFirst();
                        if (mFriendInfo != null) {
                            // This can also fire the star listener, which writes the loaded value
                            // back and sends the broadcast.
                            cbStarFriend.setChecked(mFriendInfo.isStarFriend());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    //显示头像，昵称
                    String headImage = mChatInfo.getFriendInfo().getImageUrl();
                    // With no URL, the layout's own image stays in place. Otherwise the
                    // default_head drawable is passed along with the URL.
                    if (!TextUtils.isEmpty(headImage)) {
                        CommonUtils.imageLoadPicture(ct, ivHead, headImage, R.drawable.default_head);
                    }
                    String nickName = mChatInfo.getFriendInfo().getFriendName();
                    if (!TextUtils.isEmpty(nickName)) {
                        tvName.setText(nickName);
                    }

                }

            }
        }

    }

    @Override
    protected void processClick(View v) {
        // Only the delete entry is handled here.
        switch (v.getId()) {
            case R.id.tv_cpsa_delete_chatlog:
                //弹窗提示是否删除
                showPopupWindow(v);
                break;

        }
    }

    //通过popupwindow弹出对话框，提示用户确认是否清除聊天记录
    private void showPopupWindow(View view) {
        // The view is inflated with no parent, so the popup's fixed WRAP_CONTENT size below
        // determines its dimensions.
        View contentView = LayoutInflater.from(ct).inflate(R.layout.cpsa_delete_chatlog_dialog, null);
        TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_prompt);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_cancel);
        TextView tvClear = (TextView) contentView.findViewById(R.id.tv_cpsa_chatlog_clear);
        // Without chat info, the prompt keeps its layout text.
        if (mChatInfo != null)
            tvPrompt.setText("确定删除和" + mChatInfo.getFriendInfo().getFriendName() + "的聊天记录吗?");
        // The final argument makes the popup focusable, so it takes touch input away from the
        // activity while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Returning false lets touches reach the popup normally, so tapping outside can still
        // dismiss it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Restores full opacity on any dismissal (cancel, clear or outside tap), undoing the
        // dimming applied before showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });

        // A background drawable lets a PopupWindow dismiss on outside touches on older Android
        // versions.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        // Dims the activity window to 0.9 alpha while the popup is up. The dismiss listener resets
        // it to 1.
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        // Centres the popup in the window that holds the clicked view, ignoring the view's own
        // position.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without chat info, the clear button does nothing and the popup stays open until
                // cancelled or tapped outside.
                if (mChatInfo != null) {
                    // Only key fields are filled in: the friend id, type "friend" and
                    // whoReleaseMicroId 0. They identify which entry deleteNewTable removes.
                    NewsTab newsTab = new NewsTab();
                    newsTab.setId(mChatInfo.getFriendInfo().getId());
                    newsTab.setMsgType("friend");
                    newsTab.setWhoReleaseMicroId(0);
                    NewTablesLogic.getInstance().deleteNewTable(newsTab);
                    popupWindow.dismiss();
                }

            }
        });
    }
}
