/*
 * Binds approval rows from ExamineFragmentDataMsgList items for three row layouts. The constructor
 * converts 8dp and 3dp paddings to pixels once. convert passes every supported layout to
 * initExamineStayData, which fills time, name, avatar, type and a colored status label, and skips
 * any view whose value is null or empty.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.ExamineFragmentDataMsgList;
import com.dorroro.xyx.bean.service.ExamineFragmentDataMsgListBean;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 *审批适配器
 */
public class MyAdapterExamineList extends CommonAdapter<ExamineFragmentDataMsgList> {

	/**
	 * Layout id kept from the constructor; convert compares it with the three item layouts to
	 * decide whether to bind the row.
	 */
	private int layoutId;

	private int padding_8;
	private int padding_3;

	public MyAdapterExamineList(Context context, List<ExamineFragmentDataMsgList> datas, int layoutId) {
		super(context, datas, layoutId);
		this.layoutId=layoutId;

		padding_8 = CommonUtils.dip2px(context, 8);
		padding_3 = CommonUtils.dip2px(context, 3);
	}

	@Override
	public void convert(ViewHolder holder, ExamineFragmentDataMsgList bean, int position) {

		// The three layouts share the same view ids, so each branch binds the same way; any other
		// layout id leaves the row unbound.
		if(layoutId==R.layout.item_examine_already_list){
			initExamineStayData(holder, bean);
		}else if(layoutId==R.layout.item_examine_ilauched_list){
			initExamineStayData(holder, bean);
		}else if(layoutId==R.layout.item_examine_stay_list){
			initExamineStayData(holder,bean);
		}
	}
	/**
	 * 填充审批条目数据
	 */
	private void initExamineStayData(ViewHolder holder,ExamineFragmentDataMsgList bean){

		String timeStr="";
		String nickName="";
		String typeStr="";
		String headPortrait="";

		String statusStr="";
		
		ExamineFragmentDataMsgListBean join,user,button;
		
		//数据
		join = bean.getJoin();
		if(join != null){
			timeStr = join.getTime();
			if(!TextUtils.isEmpty(timeStr)){
				holder.setText(R.id.tv_examine_stay_time, timeStr);
			}
		}

		//上传人
		user = bean.getUser();
		if(user != null){
			//名称
			nickName = user.getGnickname();
			// The name falls back from gnickname to nickname; if both are empty the name view is
			// left unset.
			if(!TextUtils.isEmpty(nickName)){
				holder.setText(R.id.tv_examine_stay_name, nickName);
			}else {
				nickName=user.getNickname();
				if(!TextUtils.isEmpty(nickName)){
					holder.setText(R.id.tv_examine_stay_name, nickName);
				}
			}
			//头像
			headPortrait = user.getAvatar_small();
			if(!TextUtils.isEmpty(headPortrait)){

				CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_examine_stay_head), headPortrait,R.drawable.default_head);
			} else {
				holder.setImageResource(R.id.iv_examine_stay_head, R.drawable.default_head);
			}
			//审核的类型
			typeStr = bean.getType();
			if(!TextUtils.isEmpty(typeStr)){
				holder.setText(R.id.tv_examine_stay_type, typeStr);
			}
			//审核状态
			button = bean.getButton();
			if(button != null){
				statusStr = button.getName();
				if(!TextUtils.isEmpty(statusStr)){
					int type = button.getFlag();
					TextView tv_state = (TextView) holder.getView(R.id.tv_examine_stay_state);
					// Flag 2 picks the refuse background with red text, flag 3 the stay background
					// with green text, and any other value the agree background with blue text.
					if(type==2){
						tv_state.setBackgroundResource(R.drawable.radius_examine_already_refuse);
						tv_state.setTextColor(Color.parseColor("#FF5D5D"));
					}else if(type==3){
						tv_state.setBackgroundResource(R.drawable.radius_examine_stay);
						tv_state.setTextColor(Color.parseColor("#14BA2B"));
					}else{
						tv_state.setBackgroundResource(R.drawable.radius_examine_already_agree);
						tv_state.setTextColor(Color.parseColor("#00aff0"));
					}
					// Padding is re-applied after setBackgroundResource, which can replace it with
					// the new drawable's padding; this keeps 8dp on the sides and 3dp at top and
					// bottom.
					tv_state.setPadding(padding_8, padding_3, padding_8, padding_3);
					tv_state.setText(statusStr);
				}
			}
		}
	}
}
