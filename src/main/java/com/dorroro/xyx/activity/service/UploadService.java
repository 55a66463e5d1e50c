/*
 * A background Android service that connects the chat socket when the network is up, and on a
 * release intent uploads a post's local media and then submits the post. onStartCommand routes by
 * action and extra to one of three uploadPictureOrVideo overloads, each running on a new thread.
 * Files go up through FileRpcUtils, the returned URLs replace the local paths, and the JSON,
 * wrapped under "param", is posted with Xutil.Post. Replies parse as AddFriendsJson, where code 0
 * is success; community articles then become EventBus events through displayArticle. Every failure
 * shows a toast through the static context ct, which onCreate sets and all worker threads rely on.
 */
package com.dorroro.xyx.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.activity.eventbusmsg.PersonArticle;
import com.dorroro.xyx.activity.eventbusmsg.StarmapArticle;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ReleaseNewThing;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.VideoCommunity;
import com.dorroro.xyx.bean.service.community.CommunityStarMapText;
import com.dorroro.xyx.bean.service.community.CommunityText;
import com.dorroro.xyx.bean.service.micro_live.CreateMicroLiveDataNew;
import com.dorroro.xyx.db.util.UserInfoMode;
import com.dorroro.xyx.global.callback.impl.MomentArticleCBData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.HtmlUtil;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.StringUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService<E> extends Service {
	/**
	 * Application context taken in onCreate; it is static so that ConnectToChatServer and the
	 * worker threads and callbacks can show toasts, and it is null until the service has been
	 * created once.
	 */
	private static Context ct = null;
	/**
	 * Lock that serialises ConnectToChatServer's liveness check and thread start.
	 */
	private static Object obj = new Object();
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getCt() {
		return ct;
	}

	// 用来实现通信的代码
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		LogSelf.i("onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogSelf.i("onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Sets the run flag that XYXThreadManage.isRun reports, before the context is stored.
		XYXThreadManage.AppStart();
		ct = this.getApplicationContext();
		// Only fills DbHelper's context when nothing else has set it, so an existing context is
		// kept.
		if (null == DbHelper.mContext)
		{
			DbHelper.mContext = ct;
		}
		LogSelf.i("服务已经创建");
	}

	@Override
	public void onDestroy() {
		// 服务销毁时,释放线程池资源。
		XYXThreadManage.AppStop();
		LogSelf.i("服务销毁!");
		super.onDestroy();
	}

	public static void ConnectToChatServer() {
		synchronized (obj) {
			// When the socket is already alive nothing happens; otherwise connecting runs on a new
			// thread, so the caller (onStartCommand) is not blocked by network work.
			if (false == ConnectorManager.getInstance().isSocketAlive()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Credentials are reloaded first, and a connect is tried only with a
						// positive id and a password of at least 3 characters; otherwise the
						// thread ends silently.
						UserInfoMode.getInstance().ZYXApplicationInit();
						if (ZYXApplication.getId() > 0 && ZYXApplication.passwd.length() >= 3) {
							ConnectorManager.getInstance().connnect(ZYXApplication.getId()
									, ZYXApplication.passwd);
						}
					}
				}).start();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogSelf.i("onStartCommand");
		// 如果网络可用就连接socket
		if(CommonUtils.isNetworkAvailableNoToast(ct) != 0) {
			ConnectToChatServer();
		}
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				//额外处理任务的intent
				if (action.equals("release_new_thing_service_Action")) {
					if (intent.hasExtra("ReleaseNewThing")) {
						ReleaseNewThing releaseNewThing = (ReleaseNewThing) intent.
								getSerializableExtra("ReleaseNewThing");
						if (releaseNewThing != null) {
							uploadPictureOrVideo(releaseNewThing);
						}
					} else if (intent.hasExtra("CreateMicroLiveDataNew")) {
						CreateMicroLiveDataNew createMicroLiveDataNew = (CreateMicroLiveDataNew) intent.
								getSerializableExtra("CreateMicroLiveDataNew");
						if (createMicroLiveDataNew != null) {
							uploadPictureOrVideo(createMicroLiveDataNew);
						}
					}
				} else if (action.equals(CommunityEditActivity.ACTIVITY_ACTION)) {//发送社区文章
					// The community article travels under the "ReleaseNewThing" key but is cast to
					// CommunityText; upload_path later picks both the endpoint and the event type.
					CommunityText communityText = (CommunityText) intent.getSerializableExtra("ReleaseNewThing");
					String upload_path = intent.getStringExtra("upload_path");
					if (communityText != null) {
						uploadPictureOrVideo(communityText, upload_path);
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	//开启线程上传社区文章
	private void uploadPictureOrVideo(final CommunityText communityText,final String uploadPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = true;
				// A fresh object holding only userid, title and content, so the rewritten content
				// does not touch the intent's object.
				CommunityText mCommunity = new CommunityText(communityText.getUserid(),communityText.getTitle(),communityText.getContent());
				String content = mCommunity.getContent();
				try {
					// content must be JSON for VideoCommunity; a parse failure or a null result
					// lands in the catch and shows the failure toast.
					VideoCommunity videoCommunity = GsonTools.changeGsonToBean(content, VideoCommunity.class);
					if (videoCommunity.isVideo()) {//判断是否是视频
						// Cover and video are both uploaded even if the first upload fails, but
						// the post is sent only when both URLs are non-empty.
						String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,
								Build.SERIAL,
								ZYXApplication.getId(),videoCommunity.getImage());//先上传封面
						videoCommunity.setImage(url);

						String videoUrl = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,
								Build.SERIAL,
								ZYXApplication.getId(),videoCommunity.getVideo());//在上传视频
						videoCommunity.setVideo(videoUrl);

						mCommunity.setContent(GsonTools.createGsonString(videoCommunity));//上传完成之后把整个Content传输出去
						if (TextUtils.isEmpty(url) || TextUtils.isEmpty(videoUrl)) {
							isSuccess = false;
						}
					} else {//图文
						String desc = videoCommunity.getDesc();//获取图文
						// The HashSet uploads a picture used twice in the HTML only once, and
						// replace then rewrites every occurrence.
						HashSet<String> filePaths = new HashSet<>(HtmlUtil.getImgSrc(desc));//把图片的地址获取出来
						// With no images, desc and content are left exactly as received.
						if (filePaths.size() > 0) {//如果有没有图片进行下一步操作
							for (String path : filePaths) {
								int startIndex = "file://".length();
								String localPath = path.substring(startIndex,path.length());
								String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,
										Build.SERIAL,
										ZYXApplication.getId(),localPath);
								// A failed image keeps its local path in desc and marks the whole
								// post as failed, but the remaining images are still uploaded.
								if (!TextUtils.isEmpty(url)) {
									desc = desc.replace(path, url);//把上传好的图片地址替换html文件中图片的老地址
								}
								if (TextUtils.isEmpty(url)) {
									isSuccess = false;
								}
							}

							videoCommunity.setDesc(desc);//替换完成之后重新设置
							mCommunity.setContent(GsonTools.createGsonString(videoCommunity));//校验切换完成之后重新设置到具体的实体类中
						}
					}
					// The article is submitted only if every upload succeeded; sendDataToService
					// is called inside this try, so its exceptions also end in the failure toast.
					if (isSuccess) {
						sendDataToService(mCommunity,uploadPath);//地址替换完之后再上传至服务器
					} else {
						ToastManager.toast(ct, R.string.upload_failed, 1000);//上传失败
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastManager.toast(ct, R.string.upload_failed, 1000);//上传失败
				}
			}
		}).start();
	}
	//开启线程针对新鲜事与朋友圈图片或视频上传文件
	private void uploadPictureOrVideo(final ReleaseNewThing releaseNewThing) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Images are uploaded in list order, and only results starting with "http" are
				// kept, so the kept URLs keep their order; index 0 and 1 matter for videos.
				List<String> imageSource = releaseNewThing.getImageSource();
				if (imageSource != null && imageSource.size() > 0) {
					List<String> pictureServerAddress = new ArrayList<>();
					for (String str : releaseNewThing.getImageSource()) {
						String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,
								Build.SERIAL,
								ZYXApplication.getId(),str);
						if (url != null && url.startsWith("http")) {
							pictureServerAddress.add(url);
						}
					}
					// Example: 3 paths with 2 successes gives sizes 2 and 3, so a toast is shown
					// and nothing is posted.
					if (pictureServerAddress.size() <= 0 || pictureServerAddress.size() != imageSource.size()) {
						ToastManager.toast(ct, R.string.upload_failed, 1000);
					} else {
						sendDataToService(releaseNewThing, pictureServerAddress);
					}
				} else {
					// With no images, the post is sent as text only, with an empty URL list.
					sendDataToService(releaseNewThing, new ArrayList<String>());
				}
			}
		}).start();
	}
	//开启线程针对微视编辑图片上传文件
	private void uploadPictureOrVideo(final CreateMicroLiveDataNew createMicroLiveDataNew) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean uploadFailed = false;
				// The cover picture is optional; a failed cover upload sets uploadFailed, which
				// the gallery loop never clears.
				String strLocalHeadPic = createMicroLiveDataNew.getPic();
				if (strLocalHeadPic != null && strLocalHeadPic.length() > 0) {
					String strRemoteHeadPic = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,Build.SERIAL, ZYXApplication.getId(), strLocalHeadPic);
					uploadFailed = strRemoteHeadPic == null || !strRemoteHeadPic.startsWith("http");
					createMicroLiveDataNew.setPicurl(strRemoteHeadPic);
				}
				List<String> imageLocalSource = createMicroLiveDataNew.getLocalurl();
				if (imageLocalSource != null && imageLocalSource.size() > 0) {
					ArrayList<String> pictureServerAddress = new ArrayList<>();
					for (String strLocal : imageLocalSource) {
						// Null entries are skipped and do not count as failures.
						if (strLocal != null) {
							String url = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT,Build.SERIAL, ZYXApplication.getId(),strLocal);
							if (url != null && url.startsWith("http")) {
								pictureServerAddress.add(url);
							} else {
								uploadFailed = true;
							}
						}
					}
					// Posts only when at least one gallery image uploaded and nothing failed,
					// cover included; when getLocalurl is null or empty, no request is made at
					// all.
					if (pictureServerAddress.size() == 0 || uploadFailed) {
						ToastManager.toast(ct, R.string.upload_failed, 1000);
					} else {
						createMicroLiveDataNew.setRemoteurl(pictureServerAddress);
						Map<String, Object> map = new HashMap<>();
						// The upload JSON is wrapped with a head label by
						// FactoryBean.getSendJsonData; the reply is checked only for its code.
						map.put("param", FactoryBean.getSendJsonData("获取策成员列表",
								createMicroLiveDataNew.getUploadJson()));
						// When offline, the request is skipped without any toast.
						if (CommonUtils.isNetworkAvailableNoToast(ct) != 0) {
							Xutil.Post(ConstantAdresses.CREATE_MICRO_LIVE, map,
									new MyCallBack<String>(ct) {
								@Override
								public void onSuccess(String result) {
									super.onSuccess(result);
									try {
										AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result,
												AddFriendsJson.class);
										// A non-zero code counts as failure, and so does a parse
										// exception.
										if (addFriendsJson.getCode() != 0) {
											ToastManager.toast(ct, R.string.data_exception, 1000);
										}
									} catch (Exception e) {
										ToastManager.toast(ct, R.string.data_exception, 1000);
									}
								}
								@Override
								public void onError(Throwable ex, boolean isOnCallback) {
									super.onError(ex, isOnCallback);
								}
							});
						}
					}
				}
			}
		}).start();
	}
	//新鲜事与朋友圈针对图片或视频进行处理
	private void sendDataToService(ReleaseNewThing releaseNewThing, List<String> pictureServerAddress) {
		// Builds the envelope: AddFriendsJson carrying ReleaseNewThingsJsonData, whose head is
		// "发布新鲜事" and whose msg is the post itself.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		releaseNewThingsJsonData.setHead(new Head("发布新鲜事"));
		if (releaseNewThing.isVideo()) {//是否是视频
			NewThingsListMsgContentResource resource = new NewThingsListMsgContentResource();
			// Example: [coverUrl, videoUrl] gives image=coverUrl and video=videoUrl, while a
			// single URL is used for both.
			resource.setImage(pictureServerAddress.get(0));//封面
			resource.setVideo((pictureServerAddress.size() > 1)?//如果视频类型是多个的花就取第二个作为视频地址，否侧取第一个作为视频
					pictureServerAddress.get(1):pictureServerAddress.get(0));
			// Resource type 2 marks a video; the image branch below uses type 1.
			resource.setType(2);
			releaseNewThing.setResource(resource);
			// Local paths are cleared so that only server URLs are serialised into msg.
			releaseNewThing.setImageSource(null);
			releaseNewThingsJsonData.setMsg(releaseNewThing);
		} else {
			List<NTLMsgContentResourceImages> images = new ArrayList<>();
			for (int i = 0; i < pictureServerAddress.size(); i++) {
				NTLMsgContentResourceImages bean = new NTLMsgContentResourceImages();
				// Indexes are 1-based, so 3 URLs get indexes 1, 2 and 3.
				bean.setIndex(i + 1);
				bean.setUrl(pictureServerAddress.get(i));
				images.add(bean);
			}
			releaseNewThing.setResource(new NewThingsListMsgContentResource(images, 1));
			releaseNewThing.setImageSource(null);
			releaseNewThingsJsonData.setMsg(releaseNewThing);
		}
		addFriendsJson.setData(releaseNewThingsJsonData);
		final String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		Map<String, Object> map = new HashMap<>();
		map.put("param", createGsonStr);
		// When offline, no request is sent and no toast is shown.
		if (CommonUtils.isNetworkAvailableNoToast(ct) != 0) {
			Xutil.Post(ConstantAdresses.UPLOAD_NEWTHINGS, map, new MyCallBack<String>(ct) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						AddFriendsJson addFriendsJson =
								GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						if (addFriendsJson.getCode() != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
						} else {
							// On code 0 the echoed msg is serialised again and handed to
							// MomentArticleCBData as a new-things item.
							ReleaseNewThingsJsonData data = addFriendsJson.getData();
							if (data != null && data.getMsg() != null) {
								new MomentArticleCBData(MomentArticleCBData.MADataType.MADTYPE_NEWTHINGS)
										.onSuccess(GsonTools.
												createGsonString(data.getMsg()));
							}
						}
					} catch (Exception e) {
						ToastManager.toast(ct, R.string.data_exception, 1000);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}
	//向服务器传送文章
	private void sendDataToService(final CommunityText mCommunityText,final String uploadPath) {

		String createGsonStr = null;

		// Only these two endpoints produce a body; any other path leaves createGsonStr null, so
		// nothing is sent. A null uploadPath throws here, and the caller's catch turns that into
		// the failure toast.
		if (uploadPath.equals(ConstantAdresses.PERSONAL_CREATE_COMMUNITY)) {//发个人动态,上传动态
			createGsonStr = FactoryBean.getSendJsonData("创建文章",
					GsonTools.createGsonString(mCommunityText));
		} else if (uploadPath.equals(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/bbs/Bbsarticle/createBbssrtilestarmap")) {//发表到本地的星图
			// The star map body needs a numeric userid; a non-numeric one throws
			// NumberFormatException, which the caller catches.
			CommunityStarMapText communityStarMapText = new CommunityStarMapText(Integer.valueOf(mCommunityText.getUserid()),mCommunityText.getTitle(),mCommunityText.getContent());
			createGsonStr = FactoryBean.getSendJsonData("创建文章", GsonTools.createGsonString(communityStarMapText));
		}

		if (!TextUtils.isEmpty(createGsonStr)) {
			Map<String, Object> map = new HashMap<>();
			map.put("param", createGsonStr);
			if (CommonUtils.isNetworkAvailableNoToast(ct) != 0) {
				Xutil.Post(uploadPath, map, new MyCallBack<String>(ct) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							AddFriendsJson addFriendsJson =
									GsonTools.changeGsonToBean(result, AddFriendsJson.class);
							if (addFriendsJson.getCode() != 0) {
								ToastManager.toast(ct, R.string.data_exception, 1000);
							} else {
								// Passes the content after URL replacement, not the server's copy,
								// along with the parsed reply.
								displayArticle(uploadPath,mCommunityText.getContent(),addFriendsJson);
							}
						} catch (Exception e) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
			}
		}
	}

	private void displayArticle(String path,String content, AddFriendsJson addFriendsJson) {
		if (addFriendsJson != null && addFriendsJson.getData() != null) {
			// The reply's msg is serialised and parsed again with org.json so its fields can be
			// read by name.
			String jsonStr = GsonTools.createGsonString(addFriendsJson.getData().getMsg());
			// The event type is chosen by testing path against each endpoint suffix with
			// StringUtil.minCompareEndToStart; a path matching neither posts no event.
			if (StringUtil.minCompareEndToStart(path, "bbs/Bbsarticle/createBbssrtilestarmap")) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					StarmapArticle starmapArticle1 = new StarmapArticle();
					starmapArticle1.setContent(content);
					starmapArticle1.setStarmapid(jsonObject.getInt("starmapid"));
					starmapArticle1.setTitle(jsonObject.getString("title"));
					starmapArticle1.setCategory_id(jsonObject.getInt("category_id"));
					// article_id arrives as a string and is converted, while starmapid and
					// category_id are read as ints; a missing key throws JSONException, which is
					// swallowed, so no event is posted.
					starmapArticle1.setArticle_id(Integer.valueOf(jsonObject.getString("article_id")));
					EventBus.getDefault().post(starmapArticle1);
				}catch (JSONException exception){
				}
			}else if (StringUtil.minCompareEndToStart(path, "bbs/Bbsarticle/createBbssrtileuser")) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					PersonArticle personArticle = new PersonArticle();
					personArticle.setUserid(jsonObject.getString("userid"));
					personArticle.setArticle_id(Integer.valueOf(jsonObject.getString("article_id")));
					personArticle.setCategory_id(jsonObject.getInt("category_id"));
					personArticle.setTitle(jsonObject.getString("title"));
					personArticle.setContent(content);
					// EventBus subscribers receive the new personal article with its title,
					// category and local content.
					EventBus.getDefault().post(personArticle);
				}catch (JSONException exception){
				}
			}
		}
	}
}
