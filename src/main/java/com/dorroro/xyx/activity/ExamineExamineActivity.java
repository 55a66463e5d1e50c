/*
 * Shows one group join request and lets the viewer accept or refuse it. initData reads which list
 * the request came from and the request object from the intent. initUI then copies the group id,
 * applicant id, admin flag and user-group id into fields and fills the views. processClick checks
 * those fields, and getAgreeOrUnagreeAddGroup posts a JSON request to one of four server
 * endpoints, chosen by action and admin flag, then toasts the server's message.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.ExamineFragmentDataMsgList;
import com.dorroro.xyx.bean.service.ExamineFragmentDataMsgListBean;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请审核的页面
 */
@SuppressLint("InflateParams")
public class ExamineExamineActivity extends BaseActivity {
    private TextView tvAgree;
    private TextView tvUnagree;
    private TextView tvApplyContent;
    /**
     * These ids stay 0 until initUI sets them, and processClick treats 0 as missing data.
     */
    private int groupId;
    /**
     * Id of the applicant, taken from the request's user entry.
     */
    private int id;
    /**
     * Taken from the request; it decides which endpoint and message body the accept and refuse
     * calls use.
     */
    private boolean isAdmin;
    /**
     * Id of the request's user-group entry; required for refusal and for a non-admin accept.
     */
    private int usergroupId;

    @Override
    protected void initView() {
        setContentView(R.layout.examine_examine_activity);
        tvAgree = (TextView) findViewById(R.id.tv_agree_examine);
        tvUnagree = (TextView) findViewById(R.id.tv_unagree_examine);
        tvApplyContent = (TextView) findViewById(R.id.tv_eaa_apply_content);
        tvAgree.setOnClickListener(this);
        tvUnagree.setOnClickListener(this);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.examine);
        // tvTitleRight gets its text here, but it is neither made visible nor given a listener.
        tvTitleRight.setText(R.string.reply);
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The flag names the list this request was opened from; a null flag means nothing is
            // shown and the fields stay 0.
            String stringExtra = intent.getStringExtra("fragment_flag");
            if (stringExtra != null) {
                // Reviewed and launched-by-me requests only display, so both buttons are hidden;
                // any other flag keeps them.
                if ("examine_already".equals(stringExtra)) {
                    tvAgree.setVisibility(View.GONE);
                    tvUnagree.setVisibility(View.GONE);
                } else if ("examine_ilauched".equals(stringExtra)) {
                    tvAgree.setVisibility(View.GONE);
                    tvUnagree.setVisibility(View.GONE);

                }

                // Without examine_data the screen keeps its layout defaults, and both buttons fail
                // their checks with a toast.
                ExamineFragmentDataMsgList item = (ExamineFragmentDataMsgList) intent.getSerializableExtra("examine_data");
                if (item != null) {
                    initUI(item, stringExtra);
                }
            }
        }

    }

    /**
     * Each part of the request is skipped when absent, so any view whose data is missing keeps its
     * layout text.
     */
    private void initUI(ExamineFragmentDataMsgList item, String flag) {

        groupId = item.getGroupId();
        isAdmin = item.isAdmin();
        ExamineFragmentDataMsgListBean usergroup = item.getUsergroup();//群组中的用户Id
        if (usergroup != null) {
            usergroupId = usergroup.getId();
        }

        String content = item.getContent();
        if (!TextUtils.isEmpty(content)) {
            tvApplyContent.setText(content);
        }
        // The join entry supplies the request time.
        ExamineFragmentDataMsgListBean join = item.getJoin();
        if (join != null) {
            String time = join.getTime();
            ((TextView) findViewById(R.id.tv_eaa_apply_time)).setText(time);
        }
        ExamineFragmentDataMsgListBean user = item.getUser();
        if (user != null) {
            id = user.getId();
            // The name prefers the group nickname and falls back to the plain nickname; if both
            // are empty the view keeps its layout text.
            String gnickname = user.getGnickname();
            if (!TextUtils.isEmpty(gnickname)) {
                ((TextView) findViewById(R.id.tv_eaa_name)).setText(gnickname);
            } else {
                String nickname = user.getNickname();
                if (!TextUtils.isEmpty(nickname)) {
                    ((TextView) findViewById(R.id.tv_eaa_name)).setText(nickname);
                }
            }
            String avatar_small = user.getAvatar_small();
            if (!TextUtils.isEmpty(avatar_small)) {
                CommonUtils.imageLoadPicture(ct, (ImageView) findViewById(R.id.iv_eaa_head), avatar_small, R.drawable.default_head);
            }
        }

        // For reviewed requests, the approver row and the result line appear only when the request
        // is marked admin and carries admin details.
        if ("examine_already".equals(flag)) {
            boolean admin = item.isAdmin();
            if (admin) {
                //谁审核的
                ExamineFragmentDataMsgListBean adminInfo = item.getAdmin();
                if (adminInfo != null) {
                    findViewById(R.id.ll_eea_approver).setVisibility(View.VISIBLE);
                    //审核后的描述
                    TextView tvDesc = (TextView) findViewById(R.id.tv_eea_examine_desc);
                    tvDesc.setVisibility(View.VISIBLE);

                    String gnickname = adminInfo.getGnickname();
                    ExamineFragmentDataMsgListBean button = item.getButton();
                    //2 表示已拒绝
                    int flag_state = button.getFlag();
                    if (!TextUtils.isEmpty(gnickname)) {
                        ((TextView) findViewById(R.id.tv_eea_approver_name)).setText(gnickname);
                        if (flag_state == 2) {
                            tvDesc.setText("已被" + gnickname + "拒绝进群");

                        } else {
                            tvDesc.setText("已被" + gnickname + "添加进群");
                        }
                    } else {
                        String nickname = adminInfo.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            ((TextView) findViewById(R.id.tv_eea_approver_name)).setText(nickname);
                            if (flag_state == 2) {
                                tvDesc.setText("已被" + nickname + "拒绝进群");

                            } else {
                                tvDesc.setText("已被" + nickname + "添加进群");
                            }
                        }
                    }
                }
            }
        } else if ("examine_ilauched".equals(flag)) {
            // Launched-by-me requests show only the approver's name, with the same nickname
            // fallback, and no result line.
            boolean admin = item.isAdmin();
            if (admin) {
                //谁审核的
                ExamineFragmentDataMsgListBean adminInfo = item.getAdmin();
                if (adminInfo != null) {
                    findViewById(R.id.ll_eea_approver).setVisibility(View.VISIBLE);
                    String gnickname = adminInfo.getGnickname();
                    if (!TextUtils.isEmpty(gnickname)) {
                        ((TextView) findViewById(R.id.tv_eea_approver_name)).setText(gnickname);
                    } else {
                        String nickname = adminInfo.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            ((TextView) findViewById(R.id.tv_eea_approver_name)).setText(nickname);
                        }
                    }
                }
            }
        }


    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree_examine://同意
                // Accept needs a group id and an applicant id, plus either a user-group id or the
                // admin flag.
                if (groupId != 0 && id != 0) {
                    if (usergroupId != 0 || isAdmin) {
                        getAgreeOrUnagreeAddGroup("agress", groupId, id, isAdmin);
                    } else {
                        ToastManager.toast(ct, R.string.data_exception, 1000);

                    }
                } else {
                    ToastManager.toast(ct, R.string.data_exception, 1000);

                }
                break;
            case R.id.tv_unagree_examine://不同意
                // Refuse needs all three ids even for admins, since both refusal bodies include
                // the user-group id.
                if (groupId != 0 && id != 0 && usergroupId != 0) {
                    getAgreeOrUnagreeAddGroup("unagree", groupId, id, isAdmin);
                } else {
                    ToastManager.toast(ct, R.string.data_exception, 1000);
                }
                break;
        }
    }

    /**
     * The flag must be exactly agress or unagree; anything else leaves url empty and nothing is
     * sent. The groupId, id and isAdmin parameters shadow the fields, while usergroupId is read
     * from the field.
     */
    private void getAgreeOrUnagreeAddGroup(String flag, int groupId, int id, boolean isAdmin) {
        // The envelope's data part carries a Head description and a GroupId message body.
        final AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();

        String url = "";
        if (flag.equals("agress")) {
            releaseNewThingsJsonData.setHead(new Head("同意某个人入群"));
            if (isAdmin) {
                //管理员同意操作接口
                url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/agree";
                // Admin accept sends the group and applicant ids. Non-admin accept sends 0 for the
                // applicant and identifies the request by user-group id instead.
                releaseNewThingsJsonData.setMsg(new GroupId(groupId, id));
            } else {
                //非管理员员同意操作的接口
                url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/agree/useragree";
                releaseNewThingsJsonData.setMsg(new GroupId(groupId, 0, usergroupId));

            }
        } else if (flag.equals("unagree")) {
            releaseNewThingsJsonData.setHead(new Head("拒绝某个人入群"));
            if (isAdmin) {
                //管理员拒绝操作的接口
                url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gcheck.refuse/refuseothers";
                // Admin refusal is the only body that carries all three ids.
                releaseNewThingsJsonData.setMsg(new GroupId(groupId, id, usergroupId));
            } else {
                //非管理员拒绝操作的接口
                url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gcheck.refuse/refuseInvite";
                releaseNewThingsJsonData.setMsg(new GroupId(groupId, 0, usergroupId));
            }
        }

        if (!TextUtils.isEmpty(url)) {
            addFriendsJson.setData(releaseNewThingsJsonData);
            // The whole envelope is serialised to one JSON string and sent as the single form
            // field param.
            String createGsonStr = GsonTools.createGsonString(addFriendsJson);
            Map<String, Object> map = new HashMap<>();
            map.put("param", createGsonStr);
            // When isNetworkAvailable returns 0, the request is dropped without any message.
            if (CommonUtils.isNetworkAvailable(ct) != 0) {
                Xutil.Post(url, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(result)) {
                            // The reply is parsed with the same envelope class and its msg shown
                            // as the toast text; an empty reply shows nothing.
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            ToastManager.toast(ct, addFriendsJson.getMsg(), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Error handling is only what the MyCallBack superclass does; the screen
                        // itself is not changed.
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }
}
