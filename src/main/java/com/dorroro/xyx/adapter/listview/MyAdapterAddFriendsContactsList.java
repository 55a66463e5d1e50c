/*
 * Binds Contact entries through CommonAdapter into rows showing name and phone number, with the
 * head image hidden. The add button opens PhoneContactsAddDetailActivity with the contact in the
 * "contact_info" extra. It starts the activity through BaseActivity.startActivityForIntent, so the
 * adapter's context must be a BaseActivity.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.PhoneContactsAddDetailActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.common.Contact;

import java.util.List;

public class  MyAdapterAddFriendsContactsList extends CommonAdapter<Contact> {
    public MyAdapterAddFriendsContactsList(Context context, List<Contact> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder,final Contact bean, int position) {

        View splitLine = holder.getView(R.id.split_ippa_phonenum);
        // The divider is made visible on every bind and hidden only for the last position. Its
        // state then never depends on what was shown in the view before.
        splitLine.setVisibility(View.VISIBLE);
        holder.getView(R.id.iv_ippa_head).setVisibility(View.GONE);
        holder.getView(R.id.tv_addfriends_contacts_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactAddDetail = new Intent(ct, PhoneContactsAddDetailActivity.class);
                // The Contact is put into the intent as an extra, so Contact must be a type
                // Intent.putExtra accepts.
                contactAddDetail.putExtra("contact_info", bean);
                ((BaseActivity) ct).startActivityForIntent(contactAddDetail);
            }
        });
        holder.setText(R.id.tv_ippa_name, bean.getName());//show name
        holder.setText(R.id.tv_ippa_phonenum, bean.getPhoneNumber());//show callno
        // With three contacts only position 2, the last one, has its divider hidden.
        if (position == mDatas.size() - 1) {
            splitLine.setVisibility(View.GONE);
        }
    }
}
