/*
 * Shows one person's profile in one of two modes, chosen by the intent action read in initView. In
 * scan mode (action equals QRCodeScanResultUtil.ACTIVITY_FLAG) it takes a user id extra, loads
 * that user's profile and timeline through loadData, and parses the JSON by hand into
 * personalProfile and the picture strip. In every other case it reads a ChatFlagInfo extra, posts
 * a group-member page request through getPersonInfo, and refreshUI fills the views, the head used
 * for the QR card, profile and friendId. Those fields gate the later clicks: follow, friend
 * request, the QR card and editing the group card, which goes through a popup, a modify request, a
 * local friend-table update and two broadcasts. initData reads flag, scanUserId and chatFlagInfo,
 * so it relies on initView having set them first.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterPersonInfoRecommendList;
import com.dorroro.xyx.adapter.listview.MyAdapterPersonInfoTimelineList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.PersonInfoMsg;
import com.dorroro.xyx.bean.service.PersonInfoMsgGnickname;
import com.dorroro.xyx.bean.service.PersonInfoMsgProfile;
import com.dorroro.xyx.bean.service.PersonInfoMsgRecommendgrouplist;
import com.dorroro.xyx.bean.service.PersonalInfoMsgProfileArea;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.TimeAxisServerDataMsgArray;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.JsonParseUtil;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.view.HorizontalListView;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.PingYinUtil;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @description 个人信息展示页面
 * 
 */
public class PersonalInformationExhibitionActivity extends BaseActivity {

	/**
	 * Timeline thumbnails in both modes; tapping any item opens the timeline screen for
	 * scanUserId, or for friendId when scanUserId is null.
	 */
	private HorizontalListView lvPictures;
	/**
	 * Recommended groups, filled only by refreshUI in group-member mode; each item is a
	 * GroupPageMsgHead.
	 */
	private HorizontalListView lvGroupPictures;
	/**
	 * Built by refreshUI from the fetched profile and group nickname; it stays null until a
	 * group-member fetch succeeds, so a QR tap before then only shows the data error toast.
	 */
	private GroupPageMsgHead head;
	private ImageView tvHead;
	private TextView tvName;
	private TextView tvAuthentication;
	private TextView tvStarmapNum;
	private TextView tvRegion;
	private TextView tvPhoneNumber;
	private LinearLayout llSettingCard;
	/**
	 * Set only in group-member mode from the intent; supplies the group id and the friend's id for
	 * both the get and modify requests.
	 */
	private ChatFlagInfo chatFlagInfo;
	/**
	 * The shown person's userid, set by refreshUI; the avatar tap does nothing while it is empty,
	 * as in scan mode.
	 */
	private String friendId;
	/**
	 * Group-member mode profile; follow, friend request and card edit all require it to be
	 * non-null.
	 */
	private PersonInfoMsgProfile profile;
	private String flag;
	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.PersonalInformationExhibitionActivity";
	private String scanUserId = null; // 扫描的用户id
	/**
	 * Filled only by getPersonInfoAndTimeline, so it stays null in group-member mode and until the
	 * scan fetch succeeds.
	 */
	private PersonInfoMsgProfile personalProfile; // 用来存储好友信息
	/**
	 * Looked up only in scan mode, so it is null otherwise; the scan fetch callback dereferences
	 * it only in that mode.
	 */
	private Button btnAddFriend; // 添加好友按钮

	@Override
	protected void initView() {
		// The layout must be set before any findViewById call below, including the one inside the
		// scan branch.
		setContentView(R.layout.personal_information_exhibition_activity);

		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			// isEmpty guards against a null action before equals is called.
			if (!TextUtils.isEmpty(flag) && flag.equals(QRCodeScanResultUtil.ACTIVITY_FLAG)) {
				scanUserId = intent.getStringExtra("user_id");
				btnAddFriend = (Button) findViewById(R.id.btn_piea_add_friend);
				btnAddFriend.setVisibility(View.VISIBLE);
				btnAddFriend.setText("添加好友");
				btnAddFriend.setVisibility(View.GONE);  //取消添加好友功能
				btnAddFriend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is set to "sendMessage" only when the server reports isfriend
						// true; any other state sends a friend request instead.
						if(btnAddFriend.getTag() !=null && btnAddFriend.getTag().equals("sendMessage") ) {     // 已经是自己的好友 进入聊天界面
							if(personalProfile != null) {
								// Uses the fetched profile's numeric id as the record id and the
								// scanned user id as userId, so a chat opens for that user.
								FriendInfo fInfo = new FriendInfo();
								fInfo.setId(personalProfile.getId());
								fInfo.setUserId(scanUserId);
								fInfo.setImageUrl(personalProfile.getAvatarurl());
								fInfo.setFriendName(personalProfile.getName());
								ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, fInfo);
								Intent intent = new Intent(ct,GroupChatActivity.class);
								intent.putExtra("ChatFlagInfo", chatFlagInfo);
								startActivityForIntent(intent);
							}
						} else { 															// 不是自己好友 添加好友
							addFriend(scanUserId);
						}
					}
				});
			} else {

				// The extra may be missing; initData checks for null before using it.
				chatFlagInfo = (ChatFlagInfo) intent.getSerializableExtra("ChatFlagInfo");
				findViewById(R.id.ll_piea_setting_card).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_piea_recommend).setVisibility(View.VISIBLE);
			}
		}
		// Binds the shared views after the mode branch; btnAddFriend is not bound here, only in
		// the scan branch above.
		initUI();
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		// Shows the back arrow and routes its clicks to this activity's click handling.
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.personal_information);
		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Scan mode needs only scanUserId, not a ChatFlagInfo.
		if (flag != null && flag.equals(QRCodeScanResultUtil.ACTIVITY_FLAG)) {
			getPersonInfoAndTimeline();
		} else {
			// Group-member mode needs a ChatFlagInfo with non-zero id and group id; otherwise
			// nothing is fetched and the views keep their layout defaults.
			if (chatFlagInfo == null || chatFlagInfo.getId() == 0 || chatFlagInfo.getGroupId() == 0) {
				return;
			}

			// In the get branch the group id comes from chatFlagInfo, and userid and content are
			// not used, so 0 and null are passed.
			getPersonInfo("get", 0, null, null);
		}
	}

	/**
	 * 获取朋友主页信息和朋友的动态(用户扫描二维码得到后, 进入该页面) {"userid": "接收方userid"}
	 */
	private void getPersonInfoAndTimeline() {
		// JSONObject.quote escapes the id into a JSON string literal; an id such as ab"c becomes
		// "ab\"c".
		String jsonData = FactoryBean.getSendJsonData("获取朋友主页", "{\"userid\": " + JSONObject.quote(scanUserId) + "}");
		loadData(jsonData, ConstantAdresses.GET_PERSON_INFO_AND_TIMELINE, new MyCustomCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// The key's presence alone reveals the button; only true switches it to
					// send-message mode, while false leaves the add-friend text and no tag.
					if(object.has("isfriend")) {
						btnAddFriend.setVisibility(View.VISIBLE);
						boolean isfriend = object.getBoolean("isfriend");
						if(isfriend) {
							btnAddFriend.setText("发送消息");
							btnAddFriend.setTag("sendMessage");
						}
					}
					if (object.has("profile")) { 
						JSONObject profile = object.getJSONObject("profile");
						personalProfile = new PersonInfoMsgProfile();
						//居住地
						PersonalInfoMsgProfileArea profileArea = null;
						// The key is spelled "aera" as the code reads it; optJSONObject yields
						// null when it is absent, so the site falls back to an empty string, and
						// the other two area fields are always empty.
						JSONObject aera = profile.optJSONObject("aera");
						profileArea = new PersonalInfoMsgProfileArea("", "", aera != null ? aera.optString("site") : "");
						personalProfile.setAera(profileArea);
						// The opt getters return an empty string or 0 for missing keys instead of
						// throwing, so a sparse profile still fills the views.
						personalProfile.setAvatarurl(profile.optString("avatarurl"));
						personalProfile.setName(profile.optString("name"));
						personalProfile.setId(profile.optInt("id"));
						personalProfile.setSignature(profile.optString("signature"));
						personalProfile.setPhonenum(profile.optString("phonenum"));
						personalProfile.setNum(profile.optString("num"));
						personalProfile.setVerify(profile.optString("verify"));
						
						// Without a URL the avatar view keeps its layout image.
						if(!TextUtils.isEmpty(personalProfile.getAvatarurl())){
							CommonUtils.imageLoadPicture(ct, tvHead, personalProfile.getAvatarurl(), R.drawable.default_head);
						}
						tvName.setText(personalProfile.getName());
						tvPhoneNumber.setText(personalProfile.getPhonenum());
						tvRegion.setText(personalProfile.getAera().getSite());
						// An empty number shows the not_apply text after the same label.
						String num = personalProfile.getNum();
						if(!TextUtils.isEmpty(num)) {
							tvStarmapNum.setText("星易讯号: "+ num);
						} else {
							tvStarmapNum.setText("星易讯号: "+ getResources().getString(R.string.not_apply));
						}
						String verify = personalProfile.getVerify();
						if(!TextUtils.isEmpty(verify)) {
							tvAuthentication.setText(verify+" 认证");
						}
					}
					// Each timeline entry must have describe, momentsid and resource; getString,
					// getInt or getJSONObject throw on a missing key, the catch below shows a
					// toast, and the strip is left unset while the profile views already filled
					// stay filled.
					if (object.has("timeline")) {
						JSONObject timeline = object.getJSONObject("timeline");
						if (timeline != null && timeline.has("array")) {
							JSONArray array = timeline.getJSONArray("array");
							if (array != null && array.length() > 0) {
								// Presized to the entry count, since every entry is added.
								List<TimeAxisServerDataMsgArray> msgArray = new ArrayList<TimeAxisServerDataMsgArray>(array.length());
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = (JSONObject) array.get(i);
									TimeAxisServerDataMsgArray arrayBean = new TimeAxisServerDataMsgArray();
									arrayBean.setDescribe(obj.getString("describe"));
									arrayBean.setMomentsid(obj.getInt("momentsid"));
									arrayBean.setResource(JsonParseUtil.getNewthingsResource(obj.getJSONObject("resource")));
									msgArray.add(arrayBean);
								}
								// The adapter is replaced only when the array has at least one
								// entry.
								MyAdapterPersonInfoTimelineList mTimelineList = new MyAdapterPersonInfoTimelineList(ct, msgArray, R.layout.item_lv_piea_grouppictures);
								lvPictures.setAdapter(mTimelineList);
							}
						}
					}
					
				} catch (Exception e) {
					ToastManager.toast(ct, R.string.data_exception, 1000);
				}
			}
		});
	}
	/**
	 * 用户添加好友
	 */
	private void addFriend(String scanUserId) {
		// Same body shape as the profile fetch; the success toast shows whatever the response
		// holds.
		String jsonData = FactoryBean.getSendJsonData("添加朋友", "{\"userid\": " + JSONObject.quote(scanUserId) + "}");
		loadData(jsonData, ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/applyfriend", new MyCustomCallBack() {
			@Override
			public void onSuccess(String result) {
				ToastManager.toast(getApplicationContext(), "申请成功", 0);
			}
		});
	}

	@Override
	protected void processClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// friendId is set only by refreshUI, so this does nothing in scan mode.
		case R.id.iv_piea_head:
			if (!TextUtils.isEmpty(friendId)) {
				Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
				intentOther.putExtra("user_id", friendId);
				startActivity(intentOther);
			}
			break;
		case R.id.iv_piea_qr_code:
			// QR card display is disabled when the page was opened with this action.
			if (flag != null && flag.equals("com.dorroro.xyx.activity.MicroBroadcastConfigActivity")) {
				return;
			}
			if (head == null) {
				ToastManager.toast(ct, R.string.data_exception, 1000);
				return;
			}
			intent = new Intent(ct, MyQRCodeActivity.class);
			QrcodeInfo mQrcodeInfo = new QrcodeInfo();
			// Flag 2 plus the group id, with user info taken from head; the third CurrentUserInfo
			// argument is an empty string.
			mQrcodeInfo.setFlag(2);
			mQrcodeInfo.setGroupId(head.getGroupid());
			mQrcodeInfo.setCurrentUserInfo(new CurrentUserInfo(head.getAvatarurl(), head.getGroupid(), "", head.getAbout(), head.getName()));
			intent.putExtra("qrcode_info", mQrcodeInfo);
			startActivityForIntent(intent);
			break;
		case R.id.ll_piea_setting_card:
			showPopupEditWindow(v);
			break;
		// profile is null until a group-member fetch succeeds, so this shows the data error toast
		// instead.
		case R.id.tv_piea_bottom_add_follow:
			if (profile != null) {
				addFollowOrFriend("follow", profile.getUserid());
			} else {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			}
			break;
		// Same guard as follow; both post to the same helper with a different flag.
		case R.id.tv_piea_bottom_add_friend:
			if (profile != null) {
				addFollowOrFriend("friend", profile.getUserid());
			} else {
				ToastManager.toast(ct, R.string.data_exception, 1000);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 添加好友或者关注
	 * 
	 * @param flag
	 *            标识
	 * @param userId
	 *            被关注/好友的id
	 */
	private void addFollowOrFriend(String flag, String userId) {
		// Any flag other than "follow" or "friend" leaves the URL empty, and the method returns
		// before posting.
		String url = "";
		if (flag.equals("follow")) {
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/follow";
		} else if (flag.equals("friend")) {
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/applyfriend";
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The request body is sent as a single form field named "param".
		String jsonData = FactoryBean.generateAddFollowJsonStr(userId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", jsonData);
		// When the network check returns 0 the method returns without posting.
		if (CommonUtils.isNetworkAvailable(ct) == 0) {
			return;
		}
		Xutil.Post(url, map, new MyCallBack<String>(ct) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result)) {
					// The toast shows the server's msg field whether the action worked or not.
					AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
					ToastManager.toast(ct, addFriendsJson.getMsg(), 1000);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 *  获取/修改 群名片信息
	 * 
	 * @param flag
	 *            标识
	 * @param groupId
	 *            群id
	 * @param userid
	 *            修改名片信息人的userid
	 * @param content
	 *            修改的群名片
	 */
	private void getPersonInfo(final String flag, int groupId, String userid, final String content) {
		// The envelope from FactoryBean carries a ReleaseNewThingsJsonData whose head and msg
		// differ by mode; both modes take the group id from chatFlagInfo.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		String url;
		if (flag.equals("get")) {
			releaseNewThingsJsonData.setHead(new Head("群主页"));
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/Gusermain";
			// Get sends the group id with the friend's id from chatFlagInfo.
			releaseNewThingsJsonData.setMsg(new GroupId(chatFlagInfo.getGroupId(), chatFlagInfo.getFriendInfo().getId()));
		} else {
			releaseNewThingsJsonData.setHead(new Head("修改群名片"));
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/main/setnickname";
			// Modify also puts the editing user's id on the envelope and sends the new card text
			// in msg.
			addFriendsJson.setUserid(userid);
			releaseNewThingsJsonData.setMsg(new GroupId(chatFlagInfo.getGroupId(), content));
		}
		addFriendsJson.setData(releaseNewThingsJsonData);
		// Serialized by Gson and posted as the "param" form field, the same as in
		// addFollowOrFriend.
		String jsonData = GsonTools.createGsonString(addFriendsJson);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", jsonData);
		if (CommonUtils.isNetworkAvailable(ct) == 0) {
			return;
		}
		Xutil.Post(url, map, new MyCallBack<String>(ct) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result)) {
					AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
					// flag is final so the callback can pick the branch; code 0 counts as success
					// in both.
					if (flag.equals("get")) {
						if (addFriendsJson.getCode() == 0) {
							try {
								ReleaseNewThingsJsonData data = addFriendsJson.getData();
								Object msg = data.getMsg();
								// msg arrives as a generic object after the first parse and is
								// re-mapped into PersonInfoMsg; a shape mismatch lands in the
								// catch.
								PersonInfoMsg mPersonInfoMsg = GsonTools.resetObjectGsonToBean(msg, PersonInfoMsg.class);
								if (mPersonInfoMsg != null) {
									refreshUI(mPersonInfoMsg);
								}
							} catch (Exception e) {
								ToastManager.toast(ct, R.string.data_exception, 1000);
							}

						}
					} else {
						if (addFriendsJson.getCode() == 0) {
							// On success the title and the local friend row both take the new card
							// text.
							tvName.setText(content);
							updateDatabaseFriendInfo(chatFlagInfo.getFriendInfo().getId(), content);
						} else {
							ToastManager.toast(ct, "修改失败", 1000);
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

	private void initUI() {
		// Each view with a listener set to this is handled in processClick.
		lvPictures = (HorizontalListView) findViewById(R.id.v_piea_pictures);
		lvGroupPictures = (HorizontalListView) findViewById(R.id.v_piea_group_pictures);
		findViewById(R.id.iv_piea_qr_code).setOnClickListener(this);
		tvHead = (ImageView) findViewById(R.id.iv_piea_head);
		tvName = (TextView) findViewById(R.id.tv_piea_name);
		tvAuthentication = (TextView) findViewById(R.id.tv_piea_authentication);
		tvStarmapNum = (TextView) findViewById(R.id.tv_piea_starmap_number);
		tvRegion = (TextView) findViewById(R.id.tv_piea_region);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_piea_phone_number);
		llSettingCard = (LinearLayout) findViewById(R.id.ll_piea_setting_card);
		tvHead.setOnClickListener(this);
		llSettingCard.setOnClickListener(this);

		findViewById(R.id.tv_piea_bottom_add_follow).setOnClickListener(this);
		findViewById(R.id.tv_piea_bottom_add_friend).setOnClickListener(this);
		lvPictures.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, TimeAxisActivity.class);
				// A scanned user id takes precedence over friendId.
				intent.putExtra("user_id", scanUserId != null ? scanUserId : friendId);
				startActivityForIntent(intent);
			}
		});

		lvGroupPictures.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are GroupPageMsgHead, passed on with this activity's action so the
				// recommended group page can tell where it came from.
				GroupPageMsgHead item = (GroupPageMsgHead) parent.getAdapter().getItem(position);
				if (item != null) {
					Intent intent = new Intent(ct, RecommendGroupPageAcitivity.class);
					intent.setAction(ACTIVITY_ACTION);
					intent.putExtra("user_info", item);
					startActivityForIntent(intent);
				}
			}
		});
	}

	/**
	 * 刷新UI
	 */
	private void refreshUI(PersonInfoMsg mPersonInfoMsg) {
		// Recreated on every refresh, so fields the new profile leaves empty are not carried over
		// from an earlier fetch.
		head = new GroupPageMsgHead();
		profile = mPersonInfoMsg.getProfile();
		if (profile != null) {
			friendId = profile.getUserid();
			int id = profile.getId();
			// The bottom bar shows only for a real, different user: profile id 42 with own id 7
			// shows it, but own id 42, own id -1 or profile id 0 hide it.
			if (id != 0 && ZYXApplication.getId() != -1 && id != ZYXApplication.getId()) {
				findViewById(R.id.fl_piea_bottom).setVisibility(View.VISIBLE); // 显示关注和加好友按钮
			}
			String signature = profile.getSignature();
			if (!TextUtils.isEmpty(signature)) {
				head.setAbout(signature);
			}
			String avatarurl = profile.getAvatarurl();
			if (!TextUtils.isEmpty(avatarurl)) {
				head.setAvatarurl(avatarurl);
				CommonUtils.imageLoadPicture(ct, tvHead, avatarurl, R.drawable.default_head);
			}

			PersonInfoMsgGnickname gnickname = mPersonInfoMsg.getGnickname();
			// A missing gnickname counts as read-only, so card editing is enabled here only when
			// the server sends one with readonly false.
			boolean readonly = gnickname == null || gnickname.isReadonly();
			if (!readonly) {
				llSettingCard.setVisibility(View.VISIBLE);
			}
			// A group nickname overrides the profile name for both the title and the QR card name.
			if (gnickname != null && !TextUtils.isEmpty(gnickname.getNickname())) {
				tvName.setText(gnickname.getNickname());
				head.setName(gnickname.getNickname());
			} else {
				String name = profile.getName();
				if (!TextUtils.isEmpty(name)) {
					tvName.setText(name);
					head.setName(name);
				}
			}
			String num = profile.getNum();
			if(!TextUtils.isEmpty(num)) {
				tvStarmapNum.setText("星易讯号: "+ num);
			} else {
				tvStarmapNum.setText("星易讯号: "+ getResources().getString(R.string.not_apply));
			}
			
			PersonalInfoMsgProfileArea aera = profile.getAera();
			if (aera != null && !TextUtils.isEmpty(aera.getSite())) {
				tvRegion.setText(aera.getSite());
			}

			String phonenum = profile.getPhonenum();
			if (!TextUtils.isEmpty(phonenum)) {
				tvPhoneNumber.setText(phonenum);
			}
			String qrcode = profile.getQrcode();
			if (!TextUtils.isEmpty(qrcode)) {
				head.setQrcode(qrcode);
			}
			
			String verify = profile.getVerify();
			if(!TextUtils.isEmpty(verify)) {
				tvAuthentication.setText(verify+" 认证");
			}
		}

		// Here the timeline is a list of plain image URLs; each is wrapped as a resource with only
		// an image, so the same adapter as scan mode can show it.
		List<String> timeline = mPersonInfoMsg.getTimeline();
		if (timeline != null && timeline.size() > 0) {
			List<TimeAxisServerDataMsgArray> timelineBeans = new ArrayList<TimeAxisServerDataMsgArray>(timeline.size());
			for (String imageUrl : timeline) {
				TimeAxisServerDataMsgArray timeAxisServerDataMsgArray = new TimeAxisServerDataMsgArray();
				NewThingsListMsgContentResource newThingsListMsgContentResource = new NewThingsListMsgContentResource();
				newThingsListMsgContentResource.setImage(imageUrl);
				timeAxisServerDataMsgArray.setResource(newThingsListMsgContentResource);
				timelineBeans.add(timeAxisServerDataMsgArray);
			}

			MyAdapterPersonInfoTimelineList mTimelineList = new MyAdapterPersonInfoTimelineList(ct, timelineBeans, R.layout.item_lv_piea_grouppictures);
			lvPictures.setAdapter(mTimelineList);
		}
		// The source text and group list are applied separately, so either can be missing without
		// hiding the other.
		PersonInfoMsgRecommendgrouplist recommendgrouplist = mPersonInfoMsg.getRecommendgrouplist();
		if (recommendgrouplist != null) {
			String source = recommendgrouplist.getSource();
			if (!TextUtils.isEmpty(source)) {
				((TextView) findViewById(R.id.tv_piea_recommend_name)).setText(source);
			}

			List<GroupPageMsgHead> list = recommendgrouplist.getList();
			if (list != null && list.size() > 0) {
				MyAdapterPersonInfoRecommendList mRecommendList = new MyAdapterPersonInfoRecommendList(ct, list, R.layout.item_lv_piea_grouppictures);
				lvGroupPictures.setAdapter(mRecommendList);
			}
		}
	}

	private void showPopupEditWindow(View view) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_title_inputbox_dailog);
		final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);
		tvPrompt.setText("设置群名片");
		// Created focusable so the text field can take keyboard input; the window resizes when the
		// keyboard appears.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Restores full opacity on every dismissal path: cancel, confirm or an outside touch.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		// The activity window is dimmed to 0.9 while the popup is open; ct is cast to BaseActivity
		// for its window.
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f;
		((BaseActivity) ct).getWindow().setAttributes(lp);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Input is trimmed, so blank input shows a toast and the popup stays open.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
				} else {
					// The request is sent only when a profile with a userid exists and the group
					// id is non-zero, but the popup is dismissed either way.
					if (profile != null) {
						String userid = profile.getUserid();
						if (!TextUtils.isEmpty(userid)) {
							int groupId = chatFlagInfo.getGroupId();
							if (groupId != 0) {
								modifyPersonalInGroupCard(groupId, userid, content);
							}
						}
					}
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 修改也好友的群名片
	 * 
	 * @param groupId
	 *            群id
	 * @param userid
	 *            用户id
	 * @param content
	 *            名片内容
	 */
	private void modifyPersonalInGroupCard(int groupId, String userid, String content) {
		// Uses the modify branch of the shared request method.
		getPersonInfo("modify", groupId, userid, content);
	}
	
	/**
	 * 更表对应好友的群备注信息
	 * @param friendId 朋友id
	 * @param nickName 群名片内容
	 */
	private void updateDatabaseFriendInfo(int friendId, String nickName) {
		// The row is matched on FriendInfo id; the pinyin column is recomputed from the new
		// nickname so both columns change together.
		DbManager dbAddFriend = DbHelper.getFriendInfoDatabase(ct);
		try {
			FriendInfo findFirst = dbAddFriend.selector(FriendInfo.class).where("id", "=", friendId).findFirst();
			if (findFirst != null) {
				dbAddFriend.update(FriendInfo.class, WhereBuilder.b("id", "=", friendId), new KeyValue("friend_name", nickName),
						new KeyValue("pinyin_name", PingYinUtil.getPingYin(nickName)));
				// 通知联系人界面刷新
				Intent intent = new Intent();
				// The contacts list is notified only when a local friend row was found and
				// updated.
				intent.setAction(ContactsTabFragment.ACTION);
				intent.putExtra("is_star_friend", true);
				this.ct.sendBroadcast(intent);
			}

			// 通知群主页刷新群成员信息
			Intent intent = new Intent();
			intent.setAction("com.dorroro.xyx.activity.GroupPageAcitivity");
			intent.putExtra("data_changed", true);
			intent.putExtra("id", friendId);
			intent.putExtra("data_content", nickName);
			this.ct.sendBroadcast(intent);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
