/*
 * Screen that creates a group, fan group, star map, child group or star-map fan group, or edits an
 * existing group's or star map's profile. The launching intent's action, kept in flag, picks the
 * mode. In the two edit modes initData fetches the current profile first; the parse methods fill
 * the views and keep that profile in msgGroupInfo, and saving later sends only the fields that
 * differ from it. The intro, type, label and avatar pickers are started for a result and write
 * back through onActivityResult, and the avatar is also uploaded on a worker thread that sets
 * headUrl. Saving validates the inputs, and sendDataToService then uses flag again to choose the
 * endpoint, the payload shape and the response handler that closes the screen or opens the new
 * group.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyAdapterGroupLabelGrid;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.bean.common.InputStyle;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupCreateGroupMsg;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.fragment.chat.FanBaseFragment;
import com.dorroro.xyx.fragment.chat.FanBaseStarMapFragment;
import com.dorroro.xyx.global.observer.CreateGroupNotice;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.FileUtils;
import com.dorroro.xyx.view.MyStarMapFindGridView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is held in fields shared by the click handlers, the result handler, the network callback
 * and the avatar upload thread.
 */
public class GroupCreateGroupActivity extends BaseActivity {
	private MyStarMapFindGridView dgvCreate;
	/**
	 * Divider shown and hidden together with the label grid in resetLabelAdapter.
	 */
	private View splitView;
	private EditText etGroupName;
	private TextView tvIntroduceContent;
	private TextView tvTypeContent;
	private TextView tvTypeName;
	private TextView tvGroupIntroduceName;
	private TextView tvLabelContent;
	/**
	 * After initData creates this list it is only cleared and refilled in place, never reassigned,
	 * so the one grid adapter built on it never needs rebuilding.
	 */
	private List<String> beans = null;// 保存灵活标签数据
	private MyAdapterGroupLabelGrid myAdapterStarMapCreateGrid;
	/**
	 * Intent action of the caller; initData, processClick, sendDataToService and the response
	 * handlers all compare against it to choose the mode.
	 */
	private String flag;
	private ImageView ivGroupHead;
	/**
	 * Parent group or star-map id from the group_id extra; 0 means the extra was missing, and the
	 * modes that need an id reject the save with a data error.
	 */
	private int groupId;
	/**
	 * Profile as last fetched from the server in edit modes; saving compares each field with it to
	 * build a partial update, and it stays null until a fetch succeeds.
	 */
	private GroupCreateGroupMsg msgGroupInfo;
	/**
	 * Set when an upload finishes or when a fetched profile has an avatar; saving is refused while
	 * it is empty.
	 */
	private String headUrl;// 头像地址
	/**
	 * Request body last built by sendDataToService, posted as the form value named param.
	 */
	private String createGsonStr;
	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.GroupCreateGroupActivity";
	/**
	 * Result codes the child screens come back with; onActivityResult switches on these rather
	 * than on requestCode, because the intro, type and label screens are all started with
	 * requestCode 0.
	 */
	public static final int RESULT_CODE_GROUP_INTRODUCE = 0;
	public static final int RESULT_CODE_GROUP_TYPE = 1;
	public static final int RESULT_CODE_GROUP_LABEL = 2;
	@Override
	protected void initView() {
		setContentView(R.layout.group_create_group_activity);
		this.etGroupName = (EditText) findViewById(R.id.et_gcg_group_name);
		this.dgvCreate = (MyStarMapFindGridView) findViewById(R.id.gv_gcga_label_list);
		this.splitView = findViewById(R.id.gv_gcga_below_view);
		// The rows and the avatar send their clicks to this activity as listener, and processClick
		// tells them apart by view id.
		findViewById(R.id.ll_gcga_create_grouplabel).setOnClickListener(this);
		findViewById(R.id.ll_gcg_group_introduce).setOnClickListener(this);
		this.tvIntroduceContent = (TextView) findViewById(R.id.tv_gcg_group_introduce_content);
		this.tvGroupIntroduceName =(TextView) findViewById(R.id.tv_gcg_group_introduce_name);
		findViewById(R.id.ll_gcg_group_type).setOnClickListener(this);
		this.tvTypeName = (TextView) findViewById(R.id.tv_gcg_group_type_name);
		this.tvTypeContent = (TextView) findViewById(R.id.tv_gcg_group_type_content);
		this.tvLabelContent = (TextView) findViewById(R.id.tv_gcga_label_content);
		this.ivGroupHead = (ImageView) findViewById(R.id.iv_gcg_group_head);
		this.ivGroupHead.setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleName.setText("编辑群资料");
		tvTitleRight.setText(R.string.save);
	}

	@Override
	protected void initData() {
		// Created before any branch below, because loadData reads it straight away and the fetch
		// handlers refill it later.
		beans = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag)) {
				// The two fan-group create callers only change the title; nothing is fetched.
				if (flag.equals("com.dorroro.xyx.activity.GroupAllActivity")) {
					this.tvTitleName.setText("创建粉丝群");
				} else if (flag.equals(LaunchGroupChatAcitity.ACTIVITY_ACTION)) {
					this.tvTitleName.setText("创建粉丝群");
				} else if (flag
						.equals("com.dorroro.xyx.activity.OrganizationalStructureActivity")) {
					// Child-group and star-map fan-group modes only need the parent id, which is
					// sent when saving.
					groupId = intent.getIntExtra("group_id", 0);
				} else if (flag
						.equals(FanBaseStarMapFragment.ACTIVITY_ACTION)) {
					groupId = intent.getIntExtra("group_id", 0);
				} else if (flag
						.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {// 编辑群资料
					groupId = intent.getIntExtra("group_id", 0);
					// Passing null to sendDataToService means fetch the current profile instead of
					// submitting one.
					sendDataToService(null);
				} else if (flag.equals(StarMapIntroductionPageActivity.ACTIVITY_FLAG)) { // 编辑星团资料
					groupId = intent.getIntExtra("group_id", 0);
					// Star-map editing relabels the rows for star maps first, then fetches the
					// star-map profile the same way.
					initStarmapText();
					sendDataToService(null);
				}else if(flag.equals(StarMapActivity.ACTIVITY_ACTION)){
					// Creating a star map only changes captions and the hint; nothing is fetched.
					this.etGroupName.setHint("填写星团名称(2~10个字)");
					initStarmapText();
				}
			}
		}
		// At this point beans is still empty, since any fetch answers later, so the grid starts
		// hidden.
		loadData();
	}
	
	/**
	 * 初始化星团文字信息
	 */
	private void initStarmapText(){
		this.tvTypeName.setText("星团类型");
		((TextView)findViewById(R.id.tv_gcga_label_name)).setText("星团标签");
		this.tvGroupIntroduceName.setText("星团介绍");
		this.tvTitleName.setText("编辑星团资料");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gcg_group_head:// 头像
			// On API 23 and up applyPermissions returns false and the album is opened from its
			// granted callback instead, so this branch opens it only on older systems.
			if (applyPermissions()) {
				Intent intent = new Intent(ct, PhotoAlbumActivity.class);
				intent.setAction("com.dorroro.xyx.activity.RegisterAcitvity");
				// onActivityResult treats result code 4 as the picked avatar image.
				startNewActivityForResult(intent, 4);
			}
			break;
		case R.id.ll_gcg_group_introduce:// 群介绍
			ToNextAcitivityTransmitMessage();
			break;
		case R.id.ll_gcg_group_type:// 群类型
			Intent intent = new Intent(ct, GroupTypeChooseActivity.class);
			intent.setAction("com.dorroro.xyx.activity.GroupCreateGroupActivity");
			// The type screen receives the row caption and the value currently shown.
			intent.putExtra("type_name", this.tvTypeName.getText().toString());
			intent.putExtra("et_content", this.tvTypeContent.getText().toString());
			startNewActivityForResult(intent, 0);
			break;
		case R.id.ll_gcga_create_grouplabel: // 群标签
			Intent intentLabel = new Intent(ct, GroupLabelActivity.class);
			// Forwarding flag tells the label screen which mode it serves; it gets a copy of
			// beans, so this list changes only when a result comes back.
			intentLabel.setAction(flag);
			 intentLabel.putStringArrayListExtra("label_names", new ArrayList<String>(this.beans));
			startNewActivityForResult(intentLabel, 0);
			break;
		case R.id.tv_title_right:// 保存
			String groupName = this.etGroupName.getText().toString();
			String typeContent = this.tvTypeContent.getText().toString();
			// A type equal to this select string counts as not chosen.
			String select = getResources().getString(R.string.select);
			String labelContent = this.tvLabelContent.getText().toString();
			// Checks run in order and stop at the first failure: a name of at least 2 characters,
			// a chosen type, at least one label, an avatar URL, then a known mode.
			if (TextUtils.isEmpty(groupName) || groupName.length() < 2) {
				ToastManager.toast(ct,R.string.sorry_no_group_name,1000);
			} else if (TextUtils.isEmpty(typeContent)|| typeContent.equals(select)) {
				ToastManager.toast(ct, R.string.sorry_no_group_type, 1000);
			} else if (this.beans.size() <= 0) {
				ToastManager.toast(ct, R.string.sorry_no_group_label, 1000);
			} else if (TextUtils.isEmpty(headUrl)) {// 头像
				ToastManager.toast(ct, R.string.please_upload_your_new_head,1000);
			} else if (TextUtils.isEmpty(flag)) {// 数据异常
				ToastManager.toast(ct,R.string.data_exception,1000);
			} else {
				String introduceContent = tvIntroduceContent.getText().toString();
				GroupCreateGroupMsg mGroupCreateGroupMsg;
				// Create modes send a full message; a flag that matches none of these branches
				// makes saving do nothing.
				if (flag.equals("com.dorroro.xyx.activity.GroupAllActivity")|| flag.equals(FanBaseFragment.ACTIVITY_ACTION)) {// 创建群和创建粉丝群
					mGroupCreateGroupMsg = new GroupCreateGroupMsg(introduceContent, headUrl, beans, groupName,typeContent);
					sendDataToService(mGroupCreateGroupMsg);
				} else if (flag.equals(StarMapActivity.ACTIVITY_ACTION)) {// 创建星团
					mGroupCreateGroupMsg = new GroupCreateGroupMsg(introduceContent, headUrl, beans, groupName,typeContent);
					sendDataToService(mGroupCreateGroupMsg);
				} else if (flag.equals("com.dorroro.xyx.activity.OrganizationalStructureActivity")|| flag.equals(FanBaseStarMapFragment.ACTIVITY_ACTION)) {// 创建子群和星团子粉丝群
					// Child groups and star-map fan groups need the parent id, which travels as
					// pgid.
					if (groupId == 0) {
						ToastManager.toast(ct,R.string.data_exception,1000);
					} else {
						mGroupCreateGroupMsg = new GroupCreateGroupMsg(introduceContent, headUrl, beans, groupName,typeContent);
						mGroupCreateGroupMsg.setPgid(groupId);
						sendDataToService(mGroupCreateGroupMsg);
					}
				} else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")|| flag.equals(StarMapIntroductionPageActivity.ACTIVITY_FLAG)) {// 编辑群资料和编辑星团资料
					if (groupId == 0) {// 数据异常
						ToastManager.toast(ct,R.string.data_exception,1000);
					} else if (groupId != 0 && msgGroupInfo != null) {
						mGroupCreateGroupMsg = new GroupCreateGroupMsg();
						boolean isUpdate = false;
						if (msgGroupInfo.getAbout() == null|| !introduceContent.equals(msgGroupInfo.getAbout())) {
							mGroupCreateGroupMsg.setAbout(introduceContent);
							isUpdate = true;
						}
						if (msgGroupInfo.getAvatarurl() == null|| !headUrl.equals(msgGroupInfo.getAvatarurl())) {
							mGroupCreateGroupMsg.setAvatarurl(headUrl);
							isUpdate = true;
						}
						if (msgGroupInfo.getName() == null|| !groupName.equals(msgGroupInfo.getName())) {
							mGroupCreateGroupMsg.setName(groupName);
							isUpdate = true;
						}
						if (msgGroupInfo.getType() == null|| !typeContent.equals(msgGroupInfo.getType())) {
							mGroupCreateGroupMsg.setType(typeContent);
							isUpdate = true;
						}
						// Labels count as changed when the fetched profile has none, the counts
						// differ, or CommonUtils.getDiffrent returns false for the two lists.
						List<String> labels = msgGroupInfo.getLabels();
						if (labels == null
								|| (labels.size() != beans.size())
								|| !CommonUtils.getDiffrent(labels, beans)) {
							mGroupCreateGroupMsg.setLabels(beans);
							isUpdate = true;
						}
						// When nothing changed, no request is made and the user is told so.
						if (isUpdate) {
							mGroupCreateGroupMsg.setGroupid(groupId);
							sendDataToService(mGroupCreateGroupMsg);
						} else {
							ToastManager.toast(ct,R.string.no_data_change, 1000);
						}
					} else if (groupId != 0){
						ToastManager.toast(ct,R.string.data_exception,1000);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		resetLabelAdapter();
	}

	/**
	 * Shows the grid and its divider only while there are labels, switching visibility only when
	 * the state flips; the adapter is created on the first call and later calls just notify it.
	 */
	private void resetLabelAdapter() {
		if (beans.size() > 0) {
			if (dgvCreate.getVisibility() == View.GONE) {
				splitView.setVisibility(View.VISIBLE);
				dgvCreate.setVisibility(View.VISIBLE);
			}
		} else {
			if (dgvCreate.getVisibility() == View.VISIBLE) {
				splitView.setVisibility(View.GONE);
				dgvCreate.setVisibility(View.GONE);
			}
		}
		if (myAdapterStarMapCreateGrid == null) {
			myAdapterStarMapCreateGrid = new MyAdapterGroupLabelGrid(ct,beans, R.layout.item_star_map_create_grid);
			dgvCreate.setAdapter(myAdapterStarMapCreateGrid);
		} else {
			myAdapterStarMapCreateGrid.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the text editor with the row caption, a 127-character limit and the current text;
	 * onActivityResult reads the edited text from et_content under result code 0.
	 */
	private void ToNextAcitivityTransmitMessage() {
		CharSequence text = tvIntroduceContent.getText();
		Intent intent = new Intent(ct, InfoEditActivity.class);
		intent.setAction("com.dorroro.xyx.activity.GroupCreateGroupActivity");
		InputStyle inputStyle = new InputStyle();
		inputStyle.setName(this.tvGroupIntroduceName.getText().toString());
		inputStyle.setLimitLength(127);
		inputStyle.setLimit(true);
		inputStyle.setOld_content(text.toString());
		intent.putExtra("input_style", inputStyle);
		startNewActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every handled branch reads extras from data, so a result without data changes nothing.
		if (data == null) {
			return;
		}
		
		switch (resultCode) {
		case RESULT_CODE_GROUP_INTRODUCE:// 群介绍
			String result = data.getStringExtra("et_content");
			if (result != null) {
				this.tvIntroduceContent.setText(result);
			}
			break;
		case RESULT_CODE_GROUP_TYPE:// 群类型
			// The type screen returns its choice under the same et_content key as the intro
			// editor; only the result code tells them apart.
			String type = data.getStringExtra("et_content");
			if (type != null) {
				this.tvTypeContent.setText(type);
			}
			break;
		case RESULT_CODE_GROUP_LABEL:// 群标签
			ArrayList<String> labels = data.getStringArrayListExtra("label_names");
			if (labels != null) {
				// Refilled in place so the adapter bound to beans stays valid; the row text then
				// reads modify or select depending on whether any labels are left.
				beans.clear();
				beans.addAll(labels);

				if (beans.size() > 0) {
					tvLabelContent.setText(R.string.modify);
				} else {
					tvLabelContent.setText(R.string.select);
				}
				resetLabelAdapter();
			}
			break;
		// The avatar result first shows a local preview, then uploads the same image.
		case 4:// 头像
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					try {
						// Decoding only feeds the preview; if it throws, the trace is printed and
						// the upload below still runs.
						Bitmap photoBmp = MediaStore.Images.Media.getBitmap(ct.getContentResolver(),mImageCaptureUri);
						if (photoBmp != null) {
							ivGroupHead.setImageBitmap(photoBmp);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				uploadHead(data.getData());
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the picked image as png bytes on a new thread and stores the returned URL in
	 * headUrl; an exception or an empty reply leaves it null or empty and shows the failure toast.
	 * Until the thread ends headUrl keeps its earlier value, so a save in between either fails the
	 * avatar check or sends the previous URL.
	 */
	private void uploadHead(final Uri uri) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						headUrl = FileRpcUtils.uploadbytes(
								EnumFileUsed.ENFILEUSERD_MEMONT, Build.SERIAL,
								0, FileUtils.readBytes(uri), "png");
					} catch (Exception e) {
						headUrl = null;
					}
					if (TextUtils.isEmpty(headUrl)) {
						ToastManager.toast(ct, R.string.upload_head_fail, 1000);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转义字符串以便拼接进JSON字符串值，null 仍写作 null
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		// quote wraps the value in quotes and escapes it, and the outer quotes are cut because the
		// templates add their own; for example say "hi" becomes say \"hi\". A null, placed inside
		// the template's quotes, arrives as the text null.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Picks the endpoint from flag and, in the edit modes, from whether a message is given: null
	 * fetches the profile, non-null submits it.
	 */
	private void sendDataToService(GroupCreateGroupMsg msgGroupCreateMsg) {
		String url = "";
		if (flag.equals("com.dorroro.xyx.activity.GroupAllActivity")) {// 创建群
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/group/create";
		} else if (flag.equals(FanBaseFragment.ACTIVITY_ACTION)) {// 创建粉丝群
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/group/group/createGroup";
		} else if (flag.equals(StarMapActivity.ACTIVITY_ACTION)) {// 创建星团
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/starmap/starmap/createStarmap";
		} else if (flag.equals("com.dorroro.xyx.activity.OrganizationalStructureActivity")) {// 创建子群
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.organization.main/createChildGroup";
		} else if (flag.equals(FanBaseStarMapFragment.ACTIVITY_ACTION)) {// 创建星团子粉丝群
			url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/group/SGroup/createGroup";
		} else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {// 编辑群资料
			if (msgGroupCreateMsg == null) {
				url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.geditinfo/getinfo";
			} else {
				url = ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gconfig.geditinfo/submitinfo";
			}
		} else if (flag.equals(StarMapIntroductionPageActivity.ACTIVITY_FLAG)) {// 编辑星团资料
			if (msgGroupCreateMsg == null) {
				url = ConstantAdresses.GET_STARMAP_INFO;
			} else {
				url = ConstantAdresses.MODIFY_STARMAP_INFO;
			}
		}
		// A flag with no endpoint sends nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Generic envelope of a head label plus a msg; it becomes the body for every mode except
		// the three that build JSON by hand below.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData dataObject = new ReleaseNewThingsJsonData();
		// This is a separate if, not part of the chain below; the GroupAll flag matches none of
		// the later tests.
		if (flag.equals("com.dorroro.xyx.activity.GroupAllActivity")) {
			dataObject.setHead(new Head("创建群!"));
			dataObject.setMsg(msgGroupCreateMsg);
		}
		if (flag.equals(FanBaseFragment.ACTIVITY_ACTION)) {
			dataObject.setHead(new Head("创建粉丝群"));
			dataObject.setMsg(msgGroupCreateMsg);
		} else if (flag.equals(StarMapActivity.ACTIVITY_ACTION)) {
			dataObject.setHead(new Head("创建星团"));
			dataObject.setMsg(msgGroupCreateMsg);
		} else if (flag.equals("com.dorroro.xyx.activity.OrganizationalStructureActivity")) {
			dataObject.setHead(new Head("创建子群!"));
			dataObject.setMsg(msgGroupCreateMsg);
		} else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {
			if (msgGroupCreateMsg == null) {
				dataObject.setHead(new Head("获取群资料"));
				// A fetch sends only the group id.
				dataObject.setMsg(new GroupId(groupId));
			} else {
				dataObject.setHead(new Head("修改群资料"));
				dataObject.setMsg(msgGroupCreateMsg);
			}
		} 
		addFriendsJson.setData(dataObject);
		// Fan-group creation adds userid from the launching intent's user_id extra. String values
		// go through escapeJson, and labels go through Gson so they stay a JSON array.
		if (flag.equals(FanBaseFragment.ACTIVITY_ACTION)) {// 创建粉丝群
			createGsonStr = FactoryBean
					.getSendJsonData(
							"创建粉丝群！",
							"{\"userid\": \""
									+ escapeJson(getIntent().getStringExtra("user_id"))
									+ "\",\"name\": \"" + escapeJson(msgGroupCreateMsg.getName())
									+ "\",\"type\": \"" + escapeJson(msgGroupCreateMsg.getType())
									+ "\",\"avatarurl\": \""
									+ escapeJson(msgGroupCreateMsg.getAvatarurl())
									+ "\",\"about\": \"" + escapeJson(msgGroupCreateMsg.getAbout())
									+ "\",\"labels\": "
									+ GsonTools.createGsonString(msgGroupCreateMsg.getLabels())
									+ "}");
		} else if (flag.equals(FanBaseStarMapFragment.ACTIVITY_ACTION)) {// 创建星团子粉丝群
			// The star-map id goes in unquoted as a number, followed by the same fields as a
			// fan-group create.
			createGsonStr = FactoryBean
					.getSendJsonData(
							"创建星团粉丝群！",
							"{\"starmapid\": "
									+ groupId
									+ ",\"name\": \"" + escapeJson(msgGroupCreateMsg.getName())
									+ "\",\"type\": \"" + escapeJson(msgGroupCreateMsg.getType())
									+ "\",\"avatarurl\": \""
									+ escapeJson(msgGroupCreateMsg.getAvatarurl())
									+ "\",\"about\": \"" + escapeJson(msgGroupCreateMsg.getAbout())
									+ "\",\"labels\": "
									+ GsonTools.createGsonString(msgGroupCreateMsg.getLabels())
									+ "}");
		} else if (flag.equals(StarMapIntroductionPageActivity.ACTIVITY_FLAG)) {// 编辑星团资料
			if (msgGroupCreateMsg == null) {
				createGsonStr = FactoryBean
						.getSendJsonData(
								"获取星团信息",
								"{\"starmapid\": " + groupId + "}");
			} else {
				// Only non-empty fields are appended, matching the partial message from
				// processClick; if only the name changed to Moon and groupId is 7, the body is
				// {"starmapid": 7,"name": "Moon"}.
				createGsonStr = FactoryBean
						.getSendJsonData(
								"修改星团资料",
								"{\"starmapid\": " + groupId + ""
										+ (TextUtils.isEmpty(msgGroupCreateMsg.getName()) ? "":",\"name\": \"" + escapeJson(msgGroupCreateMsg.getName())+ "\"")
										+ (TextUtils.isEmpty(msgGroupCreateMsg.getType()) ? "":",\"type\": \"" + escapeJson(msgGroupCreateMsg.getType())+ "\"")
										+ (TextUtils.isEmpty(msgGroupCreateMsg.getAvatarurl()) ? "":",\"avatarurl\": \"" + escapeJson(msgGroupCreateMsg.getAvatarurl())+ "\"")
										+ (TextUtils.isEmpty(msgGroupCreateMsg.getAbout()) ? "":",\"about\": \"" + escapeJson(msgGroupCreateMsg.getAbout())+ "\"")
										+ ((msgGroupCreateMsg.getLabels() == null || msgGroupCreateMsg.getLabels().size() == 0) ? "":",\"labels\": "+ GsonTools.createGsonString(msgGroupCreateMsg.getLabels()))
										+ "}");
			}
		} else {
			// Every mode without a hand-built body serialises the whole envelope.
			createGsonStr = GsonTools.createGsonString(addFriendsJson);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("param", createGsonStr);
		// When CommonUtils.isNetworkAvailable returns 0, nothing is sent and no message is shown.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(url, params, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The reply is mapped to the same envelope type and routed by flag; most
					// success paths close this screen.
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson mAddFriendsJson = GsonTools
								.changeGsonToBean(result, AddFriendsJson.class);
						if (flag.equals("com.dorroro.xyx.activity.GroupAllActivity")) {// 创建群
							parseCreateGroupResultJsonData(mAddFriendsJson);
						} else if (flag.equals(FanBaseFragment.ACTIVITY_ACTION)) {// 创建粉丝群
							parseCreateGroupResultJsonData(mAddFriendsJson);
						} else if (flag.equals(StarMapActivity.ACTIVITY_ACTION)) {// 创建星团
							parseCreateStarMapResultJsonData(mAddFriendsJson);
						} else if (flag.equals(FanBaseStarMapFragment.ACTIVITY_ACTION)) {// 创建星团粉丝群
							try {
								// On code 0 this posts a CreateGroupNotice of kind 2 carrying the
								// returned msg as JSON through EventBus, then closes; exceptions
								// such as a missing data part are ignored.
								if (mAddFriendsJson.getCode() == 0) {
									ToastManager.toast(ct, "创建成功", 1000);
									CreateGroupNotice notice = new CreateGroupNotice(2);
									notice.setJsonStr(GsonTools.createGsonString(mAddFriendsJson.getData().getMsg()));
									EventBus.getDefault().post(notice);
									finish();
								} else {
									ToastManager.toast(ct, "创建失败", 1000);
								}
							} catch (Exception e) {
								
							}
						} else if (flag.equals("com.dorroro.xyx.activity.OrganizationalStructureActivity")) {// 创建子群
							parseCreateGroupResultJsonData(mAddFriendsJson);
						} else if (flag.equals("com.dorroro.xyx.activity.GroupFrameSettingActivity")) {// 编辑群资料
							// A null message here means this reply answers the initial fetch, so
							// the server's msg is shown and the form is filled.
							if (msgGroupCreateMsg == null) {// 获取详细资料
								ToastManager.toast(ct,mAddFriendsJson.getMsg(), 1000);
								parseGetGroupInfoJsonData(mAddFriendsJson);
							} else {
								try {
									// Code 0 means the update was accepted and the screen closes;
									// otherwise it stays open for another try.
									if (mAddFriendsJson.getCode() == 0) {
										ToastManager.toast(ct,R.string.modify_success, 1000);
										finish();
									} else {
										ToastManager.toast(ct,R.string.modify_fail, 1000);
									}
								} catch (Exception e) {
									
								}
							}
							
						} else if (flag.equals(StarMapIntroductionPageActivity.ACTIVITY_FLAG)) {// 编辑星团资料
							// Same split as for groups: null means the fetch reply, otherwise the
							// update result.
							if (msgGroupCreateMsg == null) {// 获取详细信息
								ToastManager.toast(ct,mAddFriendsJson.getMsg(), 1000);
								parseGetStarmapInfoJsonData(mAddFriendsJson);
							} else {
								try {
									if (mAddFriendsJson.getCode() == 0) {
										ToastManager.toast(ct,R.string.modify_success, 1000);
										finish();
									} else {
										ToastManager.toast(ct,R.string.modify_fail, 1000);
									}
								} catch (Exception e) {
									
								}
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
	 * The star-map reply nests the profile under info, so msg is serialised again and read with
	 * org.json; a missing key throws into the catch before the views are filled.
	 */
	private void parseGetStarmapInfoJsonData(AddFriendsJson mAddFriendsJson) {
		if (mAddFriendsJson.getCode() != 0) {
			ToastManager.toast(ct, "获取群信息失败", 1000);
		} else {
			try {
				ReleaseNewThingsJsonData dataObject = mAddFriendsJson.getData();
				String jsonMsg = GsonTools.createGsonString(dataObject.getMsg());
				JSONObject msgObj = new JSONObject(jsonMsg);
				if (msgObj != null && msgObj.has("info")) {
					JSONObject infoObj = msgObj.getJSONObject("info");
					msgGroupInfo = new GroupCreateGroupMsg();
					msgGroupInfo.setAbout(infoObj.getString("about"));
					msgGroupInfo.setAvatarurl(infoObj.getString("avatarurl"));
					msgGroupInfo.setName(infoObj.getString("name"));
					msgGroupInfo.setType(infoObj.getString("type"));
					List<String> labelsList = new ArrayList<String>();
					JSONArray labelsObj = infoObj.getJSONArray("labels");
					for (int i = 0; i < labelsObj.length(); i++) {
						labelsList.add(labelsObj.getString(i));
					}
					msgGroupInfo.setLabels(labelsList);
				}
				
				if (msgGroupInfo != null) {
					List<String> labels = msgGroupInfo.getLabels();
					if (labels != null) {
						beans.clear();
						beans.addAll(labels);

						if (beans.size() > 0) {
							tvLabelContent.setText(R.string.modify);
						} else {
							tvLabelContent.setText(R.string.select);
						}
						resetLabelAdapter();
					}
					// headUrl comes from the server here, so saving passes the avatar check
					// without a new upload; the literal text null counts as no avatar.
					String srtHead = msgGroupInfo.getAvatarurl();
					if (!TextUtils.isEmpty(srtHead) && !"null".equals(srtHead)) {
						this.headUrl = srtHead;
						CommonUtils.imageLoadPicture(ct, this.ivGroupHead,srtHead,R.drawable.star_map_create_create);
					}
					
					String name = msgGroupInfo.getName();
					if (!TextUtils.isEmpty(name)) {
						this.etGroupName.setText(name);
					}
					String about = msgGroupInfo.getAbout();
					if (!TextUtils.isEmpty(about)) {
						this.tvIntroduceContent.setText(about);
					}
					String type = msgGroupInfo.getType();
					if (!TextUtils.isEmpty(type)) {
						this.tvTypeContent.setText(type);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 获取群详细信息
	 * 
	 * @param mAddFriendsJson
	 */
	private void parseGetGroupInfoJsonData(AddFriendsJson mAddFriendsJson) {
		// The msg part maps straight onto GroupCreateGroupMsg, which becomes the profile
		// processClick compares against when saving.
		if (mAddFriendsJson.getCode() != 0) {
			ToastManager.toast(ct, "获取群信息失败", 1000);
		} else {
			try {
				ReleaseNewThingsJsonData dataObject = mAddFriendsJson.getData();
				msgGroupInfo = GsonTools.resetObjectGsonToBean(dataObject.getMsg(),
								GroupCreateGroupMsg.class);
				if (msgGroupInfo != null) {
					List<String> labels = msgGroupInfo.getLabels();
					if (labels != null) {
						beans.clear();
						beans.addAll(labels);

						if (beans.size() > 0) {
							tvLabelContent.setText(R.string.modify);
						} else {
							tvLabelContent.setText(R.string.select);
						}
						resetLabelAdapter();
					}
					String srtHead = msgGroupInfo.getAvatarurl();
					if (!TextUtils.isEmpty(srtHead) && !"null".equals(srtHead)) {
						this.headUrl = srtHead;
						CommonUtils.imageLoadPicture(ct, this.ivGroupHead,
								srtHead,R.drawable.star_map_create_create);
					}
					String name = msgGroupInfo.getName();
					if (!TextUtils.isEmpty(name)) {
						this.etGroupName.setText(name);
					}
					String about = msgGroupInfo.getAbout();
					if (!TextUtils.isEmpty(about)) {
						this.tvIntroduceContent.setText(about);
					}
					String type = msgGroupInfo.getType();
					if (!TextUtils.isEmpty(type)) {
						this.tvTypeContent.setText(type);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fan groups report through EventBus with notice kind 1 and close; the other create modes go
	 * on to the new group's page.
	 */
	private void parseCreateGroupResultJsonData(
			AddFriendsJson mAddFriendsJson) {
		if (mAddFriendsJson.getCode() != 0) {

			ToastManager.toast(ct, "群创建失败", 1000);
		} else {
			if (flag.equals(FanBaseFragment.ACTIVITY_ACTION)) {
				ToastManager.toast(ct, "群创建成功", 1000);
				CreateGroupNotice notice = new CreateGroupNotice(1);
				notice.setJsonStr(GsonTools.createGsonString(mAddFriendsJson.getData().getMsg()));
				EventBus.getDefault().post(notice);
				finish();
			} else {
				try {
					ReleaseNewThingsJsonData dataObject = mAddFriendsJson.getData();
					GroupCreateGroupMsg msgInfo = GsonTools.resetObjectGsonToBean(dataObject.getMsg(),GroupCreateGroupMsg.class);
					sendDataToOtherActivity(msgInfo);
					ToastManager.toast(ct, "群创建成功", 1000);
				} catch (Exception e) {
				}
			}
		}
	}

	private void parseCreateStarMapResultJsonData(AddFriendsJson mAddFriendsJson) {
		if (mAddFriendsJson.getCode() != 0) {
			ToastManager.toast(ct, "星团创建失败", 1000);
		} else {
			try {
				ReleaseNewThingsJsonData dataObject = mAddFriendsJson.getData();
				GroupCreateGroupMsg msgInfo = GsonTools.resetObjectGsonToBean(dataObject.getMsg(),GroupCreateGroupMsg.class);
				// The star-map reply carries its id as starmapid; copying it to groupid lets
				// sendDataToOtherActivity read one field for both kinds.
				msgInfo.setGroupid(msgInfo.getStarmapid());
				sendDataToOtherActivity(msgInfo);
				ToastManager.toast(ct, "星团创建成功", 1000);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a GroupInfo for the creator, marked super admin, with labels stored as a JSON string.
	 * It opens the star-map chat for star maps or the group page otherwise, then closes this
	 * screen so that going back skips the form.
	 */
	private void sendDataToOtherActivity(GroupCreateGroupMsg msgInfo) {
		if (flag.equals(StarMapActivity.ACTIVITY_ACTION)) {
			GroupInfo basicInfo = new GroupInfo();
			basicInfo.setAvatarUrl(msgInfo.getAvatarurl());
			basicInfo.setGroupId(msgInfo.getGroupid());
			basicInfo.setIssuperadmin(true);
			basicInfo.setName(msgInfo.getName());
			basicInfo.setGroupLabel(
					GsonTools.createGsonString(msgInfo.getLabels()));
			basicInfo.setGroupType(msgInfo.getType());
			Intent intent = new Intent(ct, StarMapChatActivity.class);
			intent.setAction("com.dorroro.xyx.activity.GroupCreateGroupActivity");
			intent.putExtra("group_info", basicInfo);
			startActivityForIntent(intent);
			finish();
		} else {
			GroupInfo basicInfo = new GroupInfo();
			basicInfo.setAvatarUrl(msgInfo.getAvatarurl());
			basicInfo.setGroupId(msgInfo.getGroupid());
			basicInfo.setIssuperadmin(true);
			basicInfo.setName(msgInfo.getName());
			basicInfo.setGroupLabel(
					GsonTools.createGsonString(msgInfo.getLabels()));
			basicInfo.setGroupType(msgInfo.getType());
			Intent intent = new Intent(ct, GroupPageAcitivity.class);
			intent.setAction("com.dorroro.xyx.activity.GroupCreateGroupActivity");
			intent.putExtra("group_info", basicInfo);
			startActivityForIntent(intent);
			finish();
		}
	}
	
	/**
	 * 申请权限
	 */
	private boolean applyPermissions() {
		// This local flag is separate from the field; it is true only below API 23, where the
		// caller opens the album itself. On newer systems the album opens from onGranted, and a
		// denial shows the help dialog.
		boolean flag = false;
		if (Build.VERSION.SDK_INT >= 23) {// 如果系统版本大于等于23，则需要动态申请权限
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{android.Manifest.permission.CAMERA}, new PermissionsResultAction() {
				@Override
				public void onGranted() {
					Intent intent = new Intent(ct, PhotoAlbumActivity.class);
					intent.setAction("com.dorroro.xyx.activity.RegisterAcitvity");
					startNewActivityForResult(intent, 4);
				}
				
				@Override
				public void onDenied(String permission) {
					showPermissionsHelpDialog();
				}
			});
		} else {
			flag = true;
		}
		return flag;
	}

}
