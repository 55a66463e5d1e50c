/*
 * Shows the contacts tab: a header of entry rows and frequently used group chats, the friend list
 * split into a starred section, one section per initial letter and a trailing "#" bucket, and a
 * vertical letter index that scrolls the list. initData binds the adapter to newFriendNmaes, fills
 * both lists from the local database, then asks the server for the friend list. When that reply
 * differs from the database, saveDatasToDatabase writes the difference and rebuilds the list. The
 * selector map, filled while the list is built, is what the index touch handler reads. A broadcast
 * receiver registered in initView and unregistered in onDestroy refreshes parts of the view on
 * request.
 */
package com.dorroro.xyx.fragment.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.FollowActivity;
import com.dorroro.xyx.activity.GroupActivity;
import com.dorroro.xyx.activity.GroupAllActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.NewFriendsActivity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.eventbusmsg.ContactsNotice;
import com.dorroro.xyx.adapter.listview.ListViewAdapterContacts;
import com.dorroro.xyx.adapter.listview.MyAdapterCommonGroupChatist;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.page_1.CommonGroupChatInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsg;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.broadcast.NewAddFriends;
import com.dorroro.xyx.broadcast.NoticeInfo;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.widget.spot.BadgeView;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.PingYinUtil;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class ContactsTabFragment extends BaseFragment implements ListViewAdapterContacts.ICallBackOnItemClickContacts {
	// Action of the broadcast filter registered in initView; it is also set on the intent that
	// opens StarMapActivity.
	public static final String ACTION = ContactsTabFragment.class.getCanonicalName();
	private ListViewAdapterContacts adapter;
	//相应字母的Map（定位）
	private HashMap<String, Integer> selector = new HashMap<String, Integer>();
	// Order matters: the touch handler turns a y offset into a position in this array, so entry i
	// occupies the i-th strip of the index column. "↑" scrolls to the top and has no selector
	// entry.
	private String[] indexStr = {"↑","☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	// Pixel height of one index entry: measured column height divided by the 29 entries, e.g. 580
	// / 29 = 20.
	private int height;//字体的高度
	private ListView listView;
	private LinearLayout layoutIndex;
	private TextView tv_show;
	private Handler mHandler;
	private MyRoleCreateListView lvCommonGroup;
	private BadgeView mBadgeNewFriend = null;

	// Request parameter JSON, built on the first fetch and reused afterwards.
	private String createGsonStr;
	// Working list rebuilt by initNewFriendsList and then copied into newFriendNmaes, the list the
	// adapter shows.
	private List<FriendInfo> friendFinalNames;
	// Inflates the layout, wires the header rows and common group list, and registers the
	// receiver. Resetting adapter makes the next initData or initNewFriendsList build an adapter
	// for this newly inflated listView.
	@Override
	protected View initView(LayoutInflater inflater) {
		adapter = null;
		View contactsLayout = inflater.inflate(R.layout.contacts_tab_fragment, null, false);
		layoutIndex = (LinearLayout) contactsLayout.findViewById(R.id.layout);
		ViewTreeObserver vto = layoutIndex.getViewTreeObserver();
		// The column's height is only known after layout, so the index is built on the first
		// layout pass and the listener removes itself to avoid running again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				height = layoutIndex.getMeasuredHeight() / indexStr.length;
				getIndexView();
				layoutIndex.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// Transparent until touched; ACTION_DOWN darkens it.
		layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));

		listView = (ListView) contactsLayout.findViewById(R.id.listView);
		tv_show = (TextView) contactsLayout.findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		// The fragment itself is the click listener for these rows; processClick switches on their
		// ids.
		View listHeader= LayoutInflater.from(ct).inflate(R.layout.item_contacts_lists_header,null);
		listHeader.findViewById(R.id.ll_group_contacts).setOnClickListener(this);
		listHeader.findViewById(R.id.ll_new_friends_contacts).setOnClickListener(this);
		mBadgeNewFriend = (BadgeView) listHeader.findViewById(R.id.bv_new_friends_contacts);
		// The badge shows no number; it only marks whether NoticeInfo.newFriend is nonzero.
		mBadgeNewFriend.setBadgeCount("");
		if (NoticeInfo.newFriend.get() == 0) {
			mBadgeNewFriend.setVisibility(View.INVISIBLE);
		} else {
			mBadgeNewFriend.setVisibility(View.VISIBLE);
		}
		listHeader.findViewById(R.id.ll_star_group_contacts).setOnClickListener(this);
		listHeader.findViewById(R.id.ll_follow_contacts).setOnClickListener(this);
		listHeader.findViewById(R.id.ll_star_map_contacts).setOnClickListener(this);
		lvCommonGroup = (MyRoleCreateListView) listHeader.findViewById(R.id.lv_ctf_header);
		lvCommonGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonGroupChatInfo item = (CommonGroupChatInfo) parent.getAdapter().getItem(position);
				// A groupId of "group" marks an ordinary group chat; any other value is a star map
				// table name, so the entry's id becomes the table id and starmapid is fixed at 2.
				if (item.getGroupId().equals("group")) {
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setAvatarUrl(item.getUrlAvatar());
					groupInfo.setGroupId(item.getId());
					groupInfo.setName(item.getGroupName());
					ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.GROUP_CHAT, groupInfo);
					Intent intent = new Intent(ct, GroupChatActivity.class);
					intent.putExtra("ChatFlagInfo", chatFlagInfo);
					startActivityForIntent(intent);
				} else {
					StarmapInfo starmapInfo = new StarmapInfo();
					starmapInfo.setAvatarurl(item.getUrlAvatar());
					starmapInfo.setTableid(item.getId());
					starmapInfo.setName(item.getGroupName());
					starmapInfo.setTablename(item.getGroupId());
					starmapInfo.setStarmapid(2);
					ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.STAR_MAP_CHAT, starmapInfo);
					Intent intent = new Intent(ct, GroupChatActivity.class);
					intent.putExtra("ChatFlagInfo", chatFlagInfo);
					startActivityForIntent(intent);
				}
			}
		});
		// The header takes list position 0, so every selector position must be shifted by
		// getHeaderViewsCount when scrolling.
		listView.addHeaderView(listHeader);
		IntentFilter filter = new IntentFilter(ACTION);
		// RECEIVER_NOT_EXPORTED and the three-argument registerReceiver exist only from Android
		// 13, so older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ct.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ct.registerReceiver(broadcastReceiver, filter);
		}
		return contactsLayout;
	}

	// Requires the host activity to be MainActivity, whose handler refreshBottomMenu later uses.
	@Override
	protected void initData(Bundle savedInstanceState) {
		mHandler = ((MainActivity) getActivity()).getmHandler();
		if(adapter == null) {
			adapter = new ListViewAdapterContacts(ct, newFriendNmaes, indexStr, true);
			listView.setAdapter(adapter);
			adapter.setmICallBackOnItemClickContacts(this);
		}else {
			adapter.notifyDataSetChanged();
		}
		// Local data first so the list shows at once; the network fetch runs last and may rebuild
		// it when its reply arrives.
		initCommonGropList();
		initNewFriendsList();
		getFriendsLists();
	}

	/**
	 * 常用群聊
	 */
	private void initCommonGropList() {
		DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
		try {
			// If the query returns null, no adapter is set and the previous common group list
			// stays.
			List<CommonGroupChatInfo> findAll = mDbManager.selector(CommonGroupChatInfo.class).findAll();
			if (findAll != null) {
				for (CommonGroupChatInfo commonGroupChatInfo : findAll) {
					// Only non-"group" entries, the star map chats, may have an alias; a non-empty
					// alias replaces the stored name.
					if (!commonGroupChatInfo.getGroupId().equals("group")) {
						String mPGroupAlias = DBUserTableName.getMPGroupAlias(commonGroupChatInfo.getId());
						if(!TextUtils.isEmpty(mPGroupAlias)) {
							commonGroupChatInfo.setGroupName(mPGroupAlias);
						}
					}
				}
				lvCommonGroup.setAdapter(new MyAdapterCommonGroupChatist(ct, findAll, R.layout.item_contacts_common_groupchat));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 *列表显示的好友数据
	 */
	private List<FriendInfo> newFriendNmaes = new ArrayList<>();

	@Override
	public void onDestroy() {
		ct.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 *获取联系人列表
	 */
	private void getFriendsLists() {
		// Asks the server for avatar_small and nickname of each friend.
		if(TextUtils.isEmpty(createGsonStr)) {
			createGsonStr = FactoryBean.generateJsonStr(new String[]{"avatar_small","nickname"});
		}
		Map<String,Object> map = new HashMap<>();
		map.put("param",createGsonStr);
		// A result of 0 from isNetworkAvailable means no network, and then no request is sent, so
		// the list stays as built from the database.
		if(CommonUtils.isNetworkAvailable(ct)==0) {
			return;
		}
		Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/getlist",map,new MyCallBack<String>(ct){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(!TextUtils.isEmpty(result)) {
					AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
					// Only code 0 is treated as success. An empty or missing list is ignored, so
					// an empty server reply never clears local friends; parse errors are caught
					// below.
					if(addFriendsJson.getCode()==0){//0表示成功
						try {
							ReleaseNewThingsJsonData data = addFriendsJson.getData();
							FollowJsonServerDataMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
							if(msg!=null) {
								List<FollowJsonServerDataMsgList> list = msg.getList();
								if(list!=null&&list.size()>0){
									saveDatasToDatabase(list);
								}
							}
						}catch(Exception e) {
							e.printStackTrace();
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

	/**
	 * 好友对象
	 */
	@SuppressLint("DefaultLocale")
	private void initNewFriendsList() {
		// Rebuilds friendFinalNames and selector from scratch, copies the result into
		// newFriendNmaes and refreshes or creates the adapter.
		DbManager manager = DbHelper.getFriendInfoDatabase(ct);
		friendFinalNames = new ArrayList<>();
		selector.clear();
		if (manager != null) {
			try {
				// Starred friends come back in descending pinyin order. Each is inserted at index
				// 1, which reverses them, e.g. Zhang, Li, An gives ☆, An, Li, Zhang.
				List<FriendInfo> findAll = manager.selector(FriendInfo.class).where("is_star_friend","=",true).orderBy("pinyin_name", true).findAll();
				// "☆" always maps to 0, even with no starred friends; then position 0 is the first
				// letter header.
				selector.put("☆", friendFinalNames.size());
				if(findAll!=null&&findAll.size()>0) {
					// Header rows use the last constructor argument false; friend rows pass true.
					friendFinalNames.add(0,new FriendInfo(0, "☆".toUpperCase(),null,null,null,false));
					for(FriendInfo friendInfo:findAll) {
						friendFinalNames.add(1,(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(),friendInfo.getPinYinName(),
								friendInfo.getUserId(),friendInfo.getImageUrl(),true)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// All friends in ascending pinyin order, starred ones included, so a starred
				// friend appears both in the ☆ section and in its letter section.
				List<FriendInfo> mFriendInfos = manager.selector(FriendInfo.class).orderBy("pinyin_name").findAll();
				if(mFriendInfos!=null&&mFriendInfos.size()>0) {
					initContactsDatas(mFriendInfos);
					// If the friend table is empty, newFriendNmaes keeps its previous content.
					if(friendFinalNames!=null&&friendFinalNames.size()>0){
						newFriendNmaes.clear();
						newFriendNmaes.addAll(friendFinalNames);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(adapter == null) {
				adapter = new ListViewAdapterContacts(ct, newFriendNmaes, indexStr, true);
				listView.setAdapter(adapter);
				adapter.setmICallBackOnItemClickContacts(this);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// Appends letter sections to friendFinalNames after any starred section and records each
	// header position in selector. It expects input sorted by pinyin so that equal initials are
	// adjacent.
	private void initContactsDatas(List<FriendInfo> mFriendInfos) {
		List<String> letterList = Arrays.asList(indexStr);
		List<FriendInfo> tempCityNames = new ArrayList<FriendInfo>();
		// First character of the section currently being filled; compared case-sensitively with
		// each name's first pinyin character.
		String tempStr = "";
		String firstLetterString = null;
		String pinYinName = null;
		boolean iscontain = false;
		for(int i=0; i < mFriendInfos.size(); i++) {
			FriendInfo friendInfo = mFriendInfos.get(i);
			if(friendInfo!=null) {
				pinYinName = friendInfo.getPinYinName();
				if(pinYinName!=null&&!pinYinName.equals("")) {
					firstLetterString = pinYinName.substring(0, 1);
					if(tempStr.equals(firstLetterString)) {
						friendFinalNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(),friendInfo.getPinYinName(),
								friendInfo.getUserId(),friendInfo.getImageUrl(),true));
					}else {
						// Initials not in indexStr, such as digits, go to the "#" bucket along
						// with names whose pinyin starts with "#".
						if(letterList.contains(firstLetterString.toUpperCase())) {
							if(firstLetterString.equals("#")) {
								if(!iscontain) {
									// The "#" header is added once, at the front of the bucket;
									// iscontain records that.
									tempCityNames.add(0,new FriendInfo(-1, "#",pinYinName,null,null,false));
									iscontain = true;
								}
								tempCityNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(),friendInfo.getPinYinName(),
										friendInfo.getUserId(),friendInfo.getImageUrl(),true));
							}else {
								tempStr = firstLetterString;
								// Position recorded is the header's index in friendFinalNames
								// before it is added, e.g. after a three-row starred section the
								// first letter header maps to 3.
								selector.put(firstLetterString.toUpperCase(), friendFinalNames.size());
								friendFinalNames.add(new FriendInfo(-1, firstLetterString.toUpperCase(),pinYinName,null,null,false));
								friendFinalNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(),friendInfo.getPinYinName(),
										friendInfo.getUserId(),friendInfo.getImageUrl(),true));
							}
						}else {
							tempCityNames.add(new FriendInfo(friendInfo.getId(), friendInfo.getFriendName(),friendInfo.getPinYinName(),
									friendInfo.getUserId(),friendInfo.getImageUrl(),true));
						}
					}
				}
			}
		}
		// Example: pinyin an, bai, bo, 9x with no starred friends gives A, an, B, bai, bo, #, 9x,
		// with A=0, B=2 and #=5 in selector.
		if(mFriendInfos.size() > 0&&tempCityNames.size()>0) {
			selector.put("#", friendFinalNames.size());
			if(!iscontain) {
				tempCityNames.add(0,new FriendInfo(-1, "#".toUpperCase(),pinYinName,null,null,false));
			}
			friendFinalNames.addAll(tempCityNames);
		}
	}

	/**
	 * 保存联系人（更新数据库）
	 * @param contactsList
	 */
	private void saveDatasToDatabase(List<FollowJsonServerDataMsgList> contactsList) {
		// Syncs the local friend table with the server list. An empty table is filled from
		// scratch; otherwise only removed and added friends are written. Each change rebuilds the
		// list.
		DbManager manager = DbHelper.getFriendInfoDatabase(ct);
		if (manager != null) {
			try {
				List<FriendInfo> findAll = manager.selector(FriendInfo.class).findAll();
				// On first fill, entries with empty nicknames are skipped and pinyin is computed
				// for the rest.
				if(findAll==null||findAll.size()==0) {
					List<FriendInfo> students = new ArrayList<>();
					for(FollowJsonServerDataMsgList followList:contactsList) {
						String nickname = followList.getNickname();
						if(!TextUtils.isEmpty(nickname)) {
							students.add(new FriendInfo(followList.getId(), false,nickname,PingYinUtil.getPingYin(nickname),
									followList.getUserid(),followList.getAvatar_small()));
						}
					}
					manager.save(students);
					initNewFriendsList();
				}else {
					boolean isUpdate = false;
					List<FriendInfo> tempStudents = new ArrayList<>();
					// Pinyin is left null here and computed only for the entries that are actually
					// saved below; matching relies on FriendInfo equality.
					for(FollowJsonServerDataMsgList followList:contactsList) {
						tempStudents.add(new FriendInfo(followList.getId(), false,followList.getNickname(),null,
								followList.getUserid(),followList.getAvatar_small()));
					}
					// Example: local ids 1, 2, 3 and server ids 2, 3, 4 delete 1 and save 4, so
					// newFriend is 1.
					for(FriendInfo friendInfo:findAll) {
						if(!tempStudents.contains(friendInfo)) {
							manager.delete(FriendInfo.class, WhereBuilder.b("id", "=", friendInfo.getId()));
							isUpdate = true;
						}
					}
					int newFriend = 0;
					for(FriendInfo friendInfo:tempStudents) {
						if(!findAll.contains(friendInfo)) {
							friendInfo.setPinYinName(PingYinUtil.getPingYin(friendInfo.getFriendName()));
							manager.saveOrUpdate(friendInfo);
							newFriend = newFriend + 1;
							isUpdate = true;
						}
					}
					if(isUpdate) {
						// Posted on any change, deletions alone included, in which case the count
						// is 0.
						EventBus.getDefault().post(new NewAddFriends(1, newFriend));
						initNewFriendsList();
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 列表头部各入口的点击
	 */
	@Override
	protected void processClick(View v) {
		// Opening the new friends screen also clears the global new friend counter, hides the
		// badge and notifies the main activity's handler before starting the activity.
		switch (v.getId()) {
		case R.id.ll_follow_contacts://关注
			startActivityForIntent(new Intent(ct,FollowActivity.class));
			break;
		case R.id.ll_group_contacts://群聊分组
			startActivityForIntent(new Intent(ct,GroupActivity.class));
			break;
		case R.id.ll_new_friends_contacts://申请联系人
			NoticeInfo.newFriend.set(0);
			mBadgeNewFriend.setVisibility(View.INVISIBLE);
			refreshBottomMenu();
			startActivityForIntent(new Intent(ct,NewFriendsActivity.class));
			break;
		case R.id.ll_star_group_contacts://常用群聊 全部群聊
			startActivityForIntent(new Intent(ct,GroupAllActivity.class));
			break;
		case R.id.ll_star_map_contacts://我的星图
			Intent intent = new Intent(ct,StarMapActivity.class);
			intent.setAction(ACTION);
			startActivityForIntent(intent);
			break;
		}
	}
	// Keeps onWindowFocusChanged from building the index more than once.
	private boolean flag = false;

	public void onWindowFocusChanged(boolean hasFocus) {
		if (!flag) {
			height = layoutIndex.getMeasuredHeight() / indexStr.length;
			getIndexView();
			flag = true;
		}
	}

	// Adds one TextView per indexStr entry, each `height` pixels tall. Each loop pass sets the
	// same touch listener on the container again, so touches are mapped by y position over the
	// whole column, not by letter view.
	public void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(ct);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			tv.setTextColor(0xff3d3d3d);
			tv.setBackgroundColor(Color.TRANSPARENT);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Example with height 20: y = 130 gives index 6, which is "E". Small negative
					// y truncates toward zero and gives "↑".
					int index = (int) (y / height);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if(key.equals("↑")) {
							listView.setSelectionFromTop(0, 0);
						}else {
							// Letters with no friends have no selector entry, so touching them
							// neither scrolls nor shows the hint.
							if (selector.containsKey(key)) {
								int pos = selector.get(key);
								//  当指定已有头部控件的listview，因为头部控件也算做条目，所以要有偏移量
								if (listView.getHeaderViewsCount() > 0) {
									// Adds the header count, e.g. "B" at 2 with one header goes to
									// list position 3.
									listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);// 直接位移到指定条目的下标
								} else {
									listView.setSelectionFromTop(pos, 0);// 直接位移到指定条目的下标
								}

								//字母提示
								tv_show.setVisibility(View.VISIBLE);
								tv_show.setText(indexStr[index]);
							}
						}
					}
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							layoutIndex.setBackgroundColor(Color.parseColor("#30000000"));
							break;
						case MotionEvent.ACTION_UP:
							layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
							tv_show.setVisibility(View.GONE);
							break;
					}
					// Returning true keeps move events coming, so dragging along the column keeps
					// scrolling.
					return true;
				}
			});
		}
	}

	/**
	 * 新消息广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Checks the extras in a fixed order: common group refresh first, then starred list
		// refresh, then new friend notices; only the first matching case runs.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A common group refresh returns at once and does not touch the friend list.
				boolean isCommonGroup = intent.getBooleanExtra("is_common_groupInfo", false);
				if (isCommonGroup) {
					initCommonGropList();
					return;
				}
				boolean booleanExtra = intent.getBooleanExtra("is_star_friend", false);
				if (booleanExtra) {
					initNewFriendsList(); //显示更新后的星标好友列表
				} else {
					boolean is_new_friend = intent.getBooleanExtra("is_new_friend", false);
					if (is_new_friend) {
						// "addfriend" only shows the badge. "agree" also refetches friends from
						// the server, but only when uidB is the current user's id.
						ContactsNotice contactsNotice = (ContactsNotice) intent.getSerializableExtra("contactsNotice");
						if (contactsNotice != null) {
							//好友申请 发送申请
							if (contactsNotice.getMethod().equals("addfriend")) {
								NoticeInfo.newFriend.set(1);
								mBadgeNewFriend.setVisibility(View.VISIBLE);
							} else if (contactsNotice.getMethod().equals("agree")) { //代表我接受了好友  接收对方发送的好友消息
								if (contactsNotice.getUidB() == ZYXApplication.getId()){
									NoticeInfo.newFriend.set(1);
									mBadgeNewFriend.setVisibility(View.VISIBLE);
									getFriendsLists();
								}
							}
						}
					}
				}
			}
		}
	};

	// Called by the adapter when a friend row is tapped; opens GroupChatActivity in one-to-one
	// chat mode with that friend.
	@Override
	public void transmitValue(FriendInfo person) {
		ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, person);
		Intent intent = new Intent(ct, GroupChatActivity.class);
		intent.putExtra("ChatFlagInfo", chatFlagInfo);
		startActivityForIntent(intent);
	}

	/**
	 * 联系人有新动态
	 */
	private void refreshBottomMenu() {
		// Sends what = 1 to the handler taken from MainActivity in initData, so initData must have
		// run before this is called.
		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
}
