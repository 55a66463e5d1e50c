/*
 * Screen for finding and adding friends or groups, with a search box and a list of other ways to
 * add people (QR code, scan, nearby, contacts, recommendations). A search, from the keyboard or
 * the search icon, posts the query and turns the reply into SearchInfo rows with section headers.
 * Those rows are shown in place of the mode list, and clearing the box swaps the two back. Tapping
 * a row's button comes back through setApplyFreindBtnCallback, which posts a friend application.
 * When opened with the NewFriendsActivity action, user ids passed in the intent are left out of
 * results, and a successful application returns the person's details to the caller.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterApplyFriendsList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.SearchInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.AddFriendsJsonDataMsg;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.SearchFriendsJsonDataMsg;
import com.dorroro.xyx.bean.service.SearchFriendsMsgFriends;
import com.dorroro.xyx.bean.service.SearchFriendsMsgGroup;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.KeyboardUtils;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendsActivity extends BaseActivity implements
		MyAdapterApplyFriendsList.ApplyFreindBtnCallback {

	/**
	 * Shows search results; it and scModesList are swapped so that one of them is visible at a
	 * time.
	 */
	private ListView lvFriends;
	private EditText etContent;
	private View scModesList;

	private MyAdapterApplyFriendsList mMyAdapterNewsList;
	/**
	 * Backing list shared with the adapter. Each search clears and refills it in place, so the
	 * adapter sees the new rows.
	 */
	private ArrayList<SearchInfo> newsListCounts;

	/**
	 * Intent action this screen was opened with. It decides whether ids are filtered and how a
	 * successful application ends the screen.
	 */
	private String flag = null;

    /**
     * User ids to leave out of friend search results, filled from the useridary extra in initData.
     */
    List<String> arrayList = Collections.synchronizedList(new ArrayList<String>());

	@Override
	protected void initView() {
		setContentView(R.layout.add_friends_activity);

		findViewById(R.id.iv_addfriends_search).setOnClickListener(this);// 搜索
		findViewById(R.id.ll_addfriends_qrcode).setOnClickListener(this);// 我的二维码
		findViewById(R.id.ll_addfriends_scan).setOnClickListener(this);// 扫一扫
		findViewById(R.id.ll_addfriends_nearby_person).setOnClickListener(this);// 附近的人
		findViewById(R.id.ll_addfriends_contacts).setOnClickListener(this);// 手机通讯录
		findViewById(R.id.ll_addfriends_can_person).setOnClickListener(this);// 可能感兴趣的人
		findViewById(R.id.ll_addfriends_face_toface).setOnClickListener(this);// 面对面聊天
		findViewById(R.id.ll_addfriends_group_recommend).setOnClickListener(this);// 群推荐
		findViewById(R.id.ll_addfriends_star_map).setOnClickListener(this);// 星图推荐
        lvFriends = (ListView) findViewById(R.id.lv_add_friends_lists);
		scModesList = findViewById(R.id.sc_add_friends_modes);
		etContent = (EditText) findViewById(R.id.et_addfriends_activity);
		initTitleBar();
		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action is consumed by returning true, but only the search action
				// starts a query.
				switch (actionId) {
				//搜素按键响应
				case EditorInfo.IME_ACTION_SEARCH:

					// 关闭键盘
					KeyboardUtils.hideKeyboard(AddFriendsActivity.this);

					if (lvFriends.getVisibility() == View.GONE) {
						scModesList.setVisibility(View.GONE);
						lvFriends.setVisibility(View.VISIBLE);
					}

					// Only a fully empty string is rejected with a toast; text of only spaces is
					// searched as typed.
					String et = etContent.getText().toString();
					if(TextUtils.isEmpty(et)){
						ToastManager.toast(ct,R.string.edittext_no_empty,1000);
					}else{
						getFriendInfo(et);
					}
					break;

				default:
					break;
				}
				return true;
			}
		});

		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			// Runs only when the box is blank and the mode list is hidden, which is the state
			// after a search, so typing on a fresh screen resets nothing. newsListCounts is
			// non-null whenever the adapter exists, because the adapter is built from it.
			@Override
			public void afterTextChanged(Editable editable) {
				//输入框清空时，清除搜索结果并恢复显示添加方式列表
				if(TextUtils.isEmpty(etContent.getText().toString().trim()) && scModesList.getVisibility() == View.GONE){
					if (mMyAdapterNewsList != null) {
						newsListCounts.clear();
						mMyAdapterNewsList.notifyDataSetChanged();
					}
					scModesList.setVisibility(View.VISIBLE);
					lvFriends.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText("添加好友群星团");
		ivTitleMainBack.setOnClickListener(this);
	}



	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent != null){
			flag = intent.getAction();
			// Only the NewFriendsActivity action turns on id filtering and the result-returning
			// finish in applyAddFriend. Any other action, or none, leaves both off.
			if (!TextUtils.isEmpty(flag) && flag.equals("com.dorroro.xyx.activity.NewFriendsActivity")) {
                // The extra is cast unchecked to a string list; a missing extra just leaves the
                // filter empty.
                ArrayList<String> useridary = (ArrayList<String>) intent.getSerializableExtra("useridary");
                if (useridary != null) {
                    arrayList.addAll(useridary);
                }
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		// Same flow as the keyboard search action.
		case R.id.iv_addfriends_search:
			if (lvFriends.getVisibility() == View.GONE) {
				scModesList.setVisibility(View.GONE);
				lvFriends.setVisibility(View.VISIBLE);
			}

			String et = etContent.getText().toString();
			if(TextUtils.isEmpty(et)){
				ToastManager.toast(ct,R.string.edittext_no_empty,1000);
			}else {
				getFriendInfo(et);
			}
			break;
		case R.id.ll_addfriends_qrcode:
			// 我的二维码
			 Intent intent = new Intent(ct,
			 MyQRCodeActivity.class);
			 // The QR screen receives a QrcodeInfo that carries the current user and is marked as
			 // a friend code.
			 QrcodeInfo mQrcodeInfo = new QrcodeInfo();
			 mQrcodeInfo.setFlag(1);
			 mQrcodeInfo.setIsfriends(true);
			 mQrcodeInfo.setCurrentUserInfo(GlobalData.mCurrentUserInfo);
			 intent.putExtra("qrcode_info", mQrcodeInfo);
			 startActivityForIntent(intent);

			break;

		case R.id.ll_addfriends_scan:
			// 扫一扫
			 startActivity(ScanQRCodeActivity.class);
			break;

		case R.id.ll_addfriends_nearby_person:
			 startActivity(NearByActivity.class);// 附近的人
			break;

		case R.id.ll_addfriends_contacts:
			//手机通讯录
			 Intent intent2=new Intent(ct,RefereeAddFriendsActivity.class);
			 // Contacts, group recommend and star map all open RefereeAddFriendsActivity and
			 // differ only in the flag_name string.
			 intent2.putExtra("flag_name", getResources().getString(R.string.phone_contacts));
			 startActivityForIntent(intent2);
			
			break;

		case R.id.ll_addfriends_can_person:
			 startActivity(ProbablyPersonActivity.class);
			break;

		case R.id.ll_addfriends_face_toface:
			// 面对面聊天
			 startActivity(FaceToFaceSendChatActivity.class);
			 // Unlike the other entries, face-to-face closes this screen after starting the next
			 // one.
			 finish();
			break;

			case R.id.ll_addfriends_group_recommend:
				 Intent intent4=new Intent(ct,RefereeAddFriendsActivity.class);
				 intent4.putExtra("flag_name", getResources().getString(R.string.group_recommend));
				 startActivityForIntent(intent4);
				break;

			case R.id.ll_addfriends_star_map:
				 Intent intent6=new Intent(ct,RefereeAddFriendsActivity.class);
				 intent6.putExtra("flag_name", getResources().getString(R.string.star_map_recommend));
				 startActivityForIntent(intent6);
				break;

		default:
			break;
		}

	}

	/**
	 * Posts the search text to the newfriend search endpoint. For a code 0 reply whose msg parses
	 * as SearchFriendsJsonDataMsg, it rebuilds the result list. With no network, another code, or
	 * a parse failure, the list is left as it was.
	 */
	private void getFriendInfo(String et) {
		AddFriendsJson mAddFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJson_Data = new ReleaseNewThingsJsonData();

		releaseNewThingsJson_Data.setHead(new Head("添加朋友搜索"));
		// JSONObject.quote escapes the text, so quotes or backslashes keep the JSON valid: typing
		// ab"c yields {"search": "ab\"c"}.
		Object searchMsg = GsonTools
				.changeGsonToBean("{\"search\":  " + JSONObject.quote(et) + " }",
						Object.class);
		releaseNewThingsJson_Data.setMsg(searchMsg);
		mAddFriendsJson.setData(releaseNewThingsJson_Data);

		String createGsonStr = GsonTools.createGsonString(mAddFriendsJson);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);

		if (CommonUtils.isNetworkAvailable(ct)!=0){
			Xutil.Post(
					com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/esearch/search/newfriend",
					map, new MyCallBack<String>(ct) {

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {
								// 获取到搜索返回的消息
								AddFriendsJson addFriendsJson = GsonTools
										.changeGsonToBean(result, AddFriendsJson.class);
								if (addFriendsJson.getCode() == 0) {

									try {
										ReleaseNewThingsJsonData newsListDataData = addFriendsJson
												.getData();
										// 获取消息正文
										SearchFriendsJsonDataMsg mSearchFriendsJsonDataMsg = GsonTools
												.resetObjectGsonToBean(
														newsListDataData.getMsg(),
														SearchFriendsJsonDataMsg.class);
										if (mSearchFriendsJsonDataMsg != null){
											initApplyFriendsList(mSearchFriendsJsonDataMsg);
										}

									} catch (Exception e) {
									}

								}

							}

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});
		}
	}

	/**
	 * 申请朋友发布
	 */
	private void applyAddFriend(SearchInfo searchInfo) {
		ReleaseNewThingsJsonData releaseNewThingsJson_Data = new ReleaseNewThingsJsonData(
				new Head("申请成为朋友"),
				new AddFriendsJsonDataMsg(searchInfo.getId()));

		// The envelope carries code 0, the current time in whole seconds (12345 ms becomes 12),
		// and the logged-in user id from ZYXApplication.useId.
		AddFriendsJson mAddFriendsJson = new AddFriendsJson(
				0,
				System.currentTimeMillis()/1000,
				releaseNewThingsJson_Data,
				"success",
				"",
				"",
				0,
				ZYXApplication.useId
		);
		String createGsonString = GsonTools.createGsonString(mAddFriendsJson);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonString);

		if (CommonUtils.isNetworkAvailable(ct)!=0){
			Xutil.Post(
					com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/applyfriend",
					map, new MyCallBack<String>(ct) {

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {

								AddFriendsJson addFriendsJson = GsonTools
										.changeGsonToBean(result, AddFriendsJson.class);

								// Only code 0 counts as success. On any other code, or with no
								// network, the screen stays open and shows no message.
								if (addFriendsJson.getCode() == 0) {
									ToastManager.toast(ct,"申请成功",1000);

									// When opened from NewFriendsActivity, the screen sets result
									// code 2 with the target's avatar url, nickname and id, then
									// closes with a right-slide animation.
									if(!TextUtils.isEmpty(flag) && flag.equals(
											"com.dorroro.xyx.activity.NewFriendsActivity")){
										Intent date = new Intent();
										date.putExtra("headurl",searchInfo.getAvatar_url());
										date.putExtra("nickname",searchInfo.getNickname());
                                        date.putExtra("userid",searchInfo.getId());
										AddFriendsActivity.this.setResult(2,date);
										AddFriendsActivity.this.finish();
										AddFriendsActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

									}else{
										finishCurrentActivity(AddFriendsActivity.this);
									}
								}

							}

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});
		}
	}

	/**
	 * Rebuilds newsListCounts as a sectioned list: people first, then groups, each section led by
	 * a header row built with the true flag and a null id and button text. For example, friends u1
	 * and u2 with u2 in arrayList plus group g1 give [header 人, u1, header 群, g1]. If every friend
	 * is filtered out, the people header is dropped too.
	 */
	private void initApplyFriendsList(SearchFriendsJsonDataMsg msg) {

		if (newsListCounts == null) {
			newsListCounts = new ArrayList<>();
		}else {
			newsListCounts.clear();
		}

		// 显示好友
		List<SearchFriendsMsgFriends> friends = msg.getFriends();

		// Set true as soon as any friend or group row is added. While it stays false a no data
		// toast is shown, and the adapter still refreshes to the empty list.
		boolean isNoData = false;

		if (friends != null && friends.size() > 0) {

            // Friends are collected first so the header is added only when at least one friend
            // survives the arrayList filter.
            ArrayList<SearchInfo> tmpary = new ArrayList<>();
			for (SearchFriendsMsgFriends friend : friends) {
                if (!arrayList.contains(friend.getUserid())) {
                	tmpary.add(
                            new SearchInfo(
                                    friend.getUserid(),
                                    friend.getAvatar_small(),
                                    friend.getName(),
                                    false,
                                    "添加好友")
                    );
                    isNoData = true;
                }
			}
            if (tmpary.size() > 0 ) {
                newsListCounts.add(
                        new SearchInfo(
                                null,
                                null,
                                "人",
                                true,
                                null)
                );
                newsListCounts.addAll(tmpary);
            }
		}

		// 显示群聊
		List<SearchFriendsMsgGroup> groups = msg.getGroup();
		// The group header is added whenever groups is non-empty, since groups are not filtered by
		// arrayList.
		if (groups != null && groups.size() > 0) {

			newsListCounts.add(
					new SearchInfo(
							null,
							null,
							"群",
							true,
							null)
			);

			for (SearchFriendsMsgGroup group : groups) {
				newsListCounts.add(
						new SearchInfo(
								group.getGroupid(),
								group.getAvatar_small(),
								group.getName(),
								false,
								"申请进群")
				);
				isNoData = true;
			}
		}

		if (!isNoData){
			showToast(getResources().getString(R.string.no_data));
		}

		// The adapter is created once, bound to newsListCounts, on the first search. Later
		// searches change that same list and only notify.
		if (mMyAdapterNewsList == null) {
			mMyAdapterNewsList = new MyAdapterApplyFriendsList(this,newsListCounts);
			lvFriends.setAdapter(mMyAdapterNewsList);
			mMyAdapterNewsList.setmApplyFreindBtnCallback(this);
		} else {
			mMyAdapterNewsList.notifyDataSetChanged();
		}

	}


	/**
	 * Forwards the tapped row to applyAddFriend, which posts a friend application using that row's
	 * id.
	 */
	@Override
	public void setApplyFreindBtnCallback(SearchInfo newsListCount) {
		applyAddFriend(newsListCount);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
