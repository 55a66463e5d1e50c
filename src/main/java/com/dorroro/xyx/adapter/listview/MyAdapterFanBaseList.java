/*
 * Feeds a list that mixes section titles and friend-search results from a list of SearchInfo. Each
 * item's isTitle flag picks one of two view types. getView inflates or reuses a header or content
 * row, caches its views in a holder stored as the view tag, and binds text, avatar and two click
 * handlers. Button clicks go to the callback set through setmApplyFreindBtnCallback and row clicks
 * to the one set through setOnSureCallback, so both must be set before the user taps a content
 * row.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.adapter.SearchInfo;
import com.dorroro.xyx.global.callback.OnSureCallback;

import java.util.ArrayList;

public class MyAdapterFanBaseList extends BaseAdapter {

	/**上下文环境*/
	private Context ct;
	/**容器集合*/
	private ArrayList<SearchInfo> searchInfos;
	/**用来将xml转换为view对象*/
	private LayoutInflater inflater;
	/**申请添加好友按钮回调*/
	private MyAdapterApplyFriendsList.ApplyFreindBtnCallback mApplyFreindBtnCallback;
	/**点击item回调*/
	private OnSureCallback<SearchInfo> onSureCallback;

	public MyAdapterFanBaseList(Context ct, ArrayList<SearchInfo> searchInfos) {

		this.ct = ct;
		this.searchInfos = searchInfos;

		inflater = LayoutInflater.from(ct);
	}

	public void setOnSureCallback(OnSureCallback<SearchInfo> onSureCallback){
		this.onSureCallback = onSureCallback;
	}
	@Override
	public int getCount() {
		return searchInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return searchInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * There are two view types, 0 for titles and 1 for content, so the list only hands getView a
	 * recycled view of the same kind, and the tag cast below matches.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return searchInfos.get(position).isTitle() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContentViewHolder contentViewHolder=null;

		HeaderViewHolder headerViewHolder = null;

		// Recomputes the same type rule as getItemViewType; the two must stay in step, or a header
		// holder would be cast as a content holder.
		int type = 1;
		final SearchInfo bean = searchInfos.get(position);
		if(bean.isTitle()){
			type = 0;
		}
		if(convertView==null){

			if(type==0){
				convertView = inflater.inflate(R.layout.item_add_friend_title, null);
				headerViewHolder = new HeaderViewHolder();
				headerViewHolder.headertitle = (TextView) convertView.findViewById(R.id.tv_item_search_title);

				convertView.setTag(headerViewHolder);
			}else {
				convertView = inflater.inflate(R.layout.item_apply_friends_list, null);

				//申请添加好友条目
				contentViewHolder=new ContentViewHolder();

				//昵称
				contentViewHolder.contentTitle= (TextView) convertView.findViewById(R.id.tv_nearby_name);
				//签名
				contentViewHolder.content= (TextView) convertView.findViewById(R.id.tv_nearby_content);
				//申请添加好友按钮
				contentViewHolder.btn = (Button) convertView.findViewById(R.id.btn_apply_friends);
				//申请添加好友人数
				contentViewHolder.peopleCount = (TextView) convertView.findViewById(R.id.tv_nearby_sex);
				//头像
				contentViewHolder.imageHead = (ImageView) convertView.findViewById(R.id.iv_nearby_head_ortrait);

				convertView.setTag(contentViewHolder);
			}

		}else {
			if(type==0){
				headerViewHolder= (HeaderViewHolder) convertView.getTag();
			}else {
				contentViewHolder= (ContentViewHolder) convertView.getTag();
			}
		}

		if(type==0){
			headerViewHolder.headertitle.setText(bean.getNickname());
		}else {
			// The detail area is forced visible on every content bind.
			convertView.findViewById(R.id.ll_nearby_detail).setVisibility(View.VISIBLE);

			contentViewHolder.contentTitle.setText(bean.getNickname());

			String gsign = bean.getSignature();
			// Only signatures longer than 12 characters are cut: a 15-character signature becomes
			// its first 12 characters plus "...", while one of exactly 12 is shown whole.
			if(!TextUtils.isEmpty(gsign) && gsign.length() > 12){
				gsign = gsign.substring(0,12).concat("...");
			}
			contentViewHolder.content.setText(gsign);
			contentViewHolder.btn.setText(bean.getApplyPrompt());
			// The count gets the suffix appended, so a count of 5 reads "5人".
			contentViewHolder.peopleCount.setText(bean.getUserCount() + "人");
			Glide.with(ct).load(bean.getAvatar_url()).placeholder(R.drawable.ic_launcher).into(contentViewHolder.imageHead);
			// Listeners are replaced on every bind so the captured bean is the item shown now, not
			// the one the recycled view held before.
			contentViewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mApplyFreindBtnCallback.setApplyFreindBtnCallback(bean);
				}
			});

			//添加item点击回调
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onSureCallback.callbackResult(bean);
				}
			});
		}
		return convertView;
	}

	public void setmApplyFreindBtnCallback(MyAdapterApplyFriendsList.ApplyFreindBtnCallback mApplyFreindBtnCallback) {
		this.mApplyFreindBtnCallback = mApplyFreindBtnCallback;
	}

	/**
	 * 申请添加好友条目
	 */
	static class ContentViewHolder {
		//昵称
		public TextView contentTitle;
		//签名
		public TextView content;
		//申请添加好友按钮
		public Button btn;
		//申请添加好友用户人数
		public TextView peopleCount;
		//头像
		public ImageView imageHead;
	}
	static class HeaderViewHolder {
		public TextView headertitle;//抬头标题
	}
}
