/*
 * Fetches a user's friends, followings and fans, the user's groups, and a group's members from the
 * app server, and returns each as a list. Every fetch method builds a JSON request string, stores
 * it under the "param" key, and posts it to one endpoint. In the callback it parses the response
 * envelope, where code 0 means success, decodes the envelope's msg payload into typed entries, and
 * appends them to a list captured by the callback, which the method then returns. All methods read
 * the static application context for the network check, the callbacks and the toasts, so it must
 * be set through setAppCxt or test before any fetch. When the network check returns 0, the
 * response is empty, the code is non-zero or decoding throws, the list methods return an empty
 * list and the pair method returns null.
 */
package com.core.statistic.graph;

import android.content.Context;
import android.text.TextUtils;

import com.core.rpc.message.Pair;
import com.core.statistic.graph.AntGraph.AntGraph;
import com.core.statistic.graph.TRGraph.TrustRank;
import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsg;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.GroupAllListMsg;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.bean.service.GroupMemberMsg;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 获取指定用户的朋友集合， 我关注的人的集合， 关注我的人的集合， 以及指定群的成员集合
 * 等用户关系
 */
public class UserRelation {
    /**
     * Shared by every fetch method and their callbacks; it stays null until setAppCxt or test
     * assigns it.
     */
    public static Context appCxt;

    /**
     * Must be called before any fetch, because each fetch passes this context to the network check
     * and to its MyCallBack.
     */
    public static void setAppCxt(Context ctx) {
        appCxt = ctx ;
    }

    /**
     * Logs the context on every read, so each fetch writes one or more log lines through this
     * getter.
     */
    public static Context getAppCxt() {
        LogSelf.i("UserRelation appCxt:"+appCxt);
        return appCxt;
    }


    /**
     * Stores the context, then runs each fetch with fixed ids and logs the results; the list
     * methods never return null, so toString works even when nothing was fetched.
     */
    public static void test(Context appContext){
        appCxt = appContext;
        ArrayList<FollowJsonServerDataMsgList> friendSet = getFriendList(9);

        LogSelf.i(friendSet.toString());
        ArrayList<FollowJsonServerDataMsgList> followlist = getFollowList(9);
        LogSelf.i(followlist.toString());
        ArrayList<FollowJsonServerDataMsgList> fanslist = getFansList(9);
        LogSelf.i(fanslist.toString());
        ArrayList<GroupAllListMsg> grouplist = getGroupList(9);
        LogSelf.i(grouplist.toString());
        ArrayList<GroupMemberInfo> groupmembers = getGroupMembersList(3);
        LogSelf.i(groupmembers.toString());
    }

    //获取指定用户的朋友集合
    public static ArrayList<FollowJsonServerDataMsgList> getFriendList(int uid) {
        // Final so the anonymous callback can append to it; the same instance is returned, holding
        // whatever onSuccess added before the return.
        final ArrayList<FollowJsonServerDataMsgList> arrayList = new ArrayList<FollowJsonServerDataMsgList>();
        // The request body is produced by FactoryBean from the field-name array {"nickname"}; the
        // same body is sent by the follow and fans queries.
        String createGsonStr = FactoryBean.generateJsonStr(new String[]{"nickname"});
        LogSelf.i("UpdateGraphJob onRun createGsonStr:"+createGsonStr);

        Map<String,Object> map = new HashMap<String,Object>();

        String url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfriend/getlist";
        map.put("param",createGsonStr);
        // A result of 0 from the network check skips the request entirely, and the method returns
        // the empty list.
        if(CommonUtils.isNetworkAvailable(getAppCxt()) != 0){
            // The list is filled only inside onSuccess, so the returned list has entries only if
            // PostSync has delivered onSuccess before the method returns.
            Xutil.PostSync(url, map, new MyCallBack<String>(getAppCxt()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // An empty or null response body leaves the list empty without parsing.
                    if(!TextUtils.isEmpty(result)){
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // Any code other than 0 leaves the list empty; no message or toast is
                        // shown for it.
                        if(addFriendsJson.getCode() == 0){
                            try{
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                // The msg field is decoded a second time into
                                // FollowJsonServerDataMsg; if data is null, data.getMsg() throws
                                // and the catch below leaves the list empty.
                                FollowJsonServerDataMsg followJsonServerDataMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
                                if(followJsonServerDataMsg!=null && followJsonServerDataMsg.getList()!=null){
                                    arrayList.addAll(followJsonServerDataMsg.getList());
                                }
                            }catch (Exception e){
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

        return arrayList;
    }

    //获取指定用户关注的用户集合
    public static ArrayList<FollowJsonServerDataMsgList> getFollowList(int uid) {
        // Same flow as getFriendList with a different endpoint; the result is the list of users
        // being followed.
        final ArrayList<FollowJsonServerDataMsgList> arrayList = new ArrayList<FollowJsonServerDataMsgList>();

        String createGsonStr = FactoryBean.generateJsonStr(new String[]{"nickname"});
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);
        String url =  com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getfollowinglist";
        if (CommonUtils.isNetworkAvailable(getAppCxt()) != 0) {
            Xutil.PostSync(url, map, new MyCallBack<String>(getAppCxt()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if (addFriendsJson.getCode() == 0) {
                            //获取消息成功
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                FollowJsonServerDataMsg followJsonServerDataMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
                                // Null payloads and null entry lists are each skipped, so a
                                // success response with no "list" yields an empty result.
                                if (followJsonServerDataMsg != null) {
                                    List<FollowJsonServerDataMsgList> msglists = followJsonServerDataMsg.getList();
                                    if (msglists != null) {
                                        arrayList.addAll(msglists);
                                    }
                                }
                            } catch (Exception e) {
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
        return arrayList;
    }

    //获取关注指定用户的用户集合
    public static ArrayList<FollowJsonServerDataMsgList> getFansList(int uid) {
        // Same flow as getFollowList against the fans endpoint; the result is the users following
        // the target.
        final ArrayList<FollowJsonServerDataMsgList> arrayList = new ArrayList<FollowJsonServerDataMsgList>();
        String createGsonStr = FactoryBean.generateJsonStr(new String[]{"nickname"});
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("param", createGsonStr);
        String url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getFansList";

        if (CommonUtils.isNetworkAvailable(getAppCxt()) != 0) {
            Xutil.PostSync(url, map, new MyCallBack<String>(getAppCxt()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if (addFriendsJson.getCode() == 0) {
                            //获取消息成功
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                FollowJsonServerDataMsg followJsonServerDataMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), FollowJsonServerDataMsg.class);
                                if (followJsonServerDataMsg != null) {
                                    List<FollowJsonServerDataMsgList> msglists = followJsonServerDataMsg.getList();
                                    if (msglists != null) {
                                        arrayList.addAll(msglists);
                                    }
                                }
                            } catch (Exception e) {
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
        return arrayList;
    }

    //我的群列表
    public static ArrayList<GroupAllListMsg> getGroupList(int uid){
        // Unlike the follow queries, the request is built as an envelope object from FactoryBean
        // and then serialised.
        final ArrayList<GroupAllListMsg> arrayList = new ArrayList<GroupAllListMsg>();
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        //发送展示群列表，填入一条头数据
        ReleaseNewThingsJsonData releaseNewThingsJsonData2 = new ReleaseNewThingsJsonData();
        // The head text names the action for the server; the msg is an empty list, so no further
        // parameters are sent.
        releaseNewThingsJsonData2.setHead(new Head("展示用户群列表"));
        releaseNewThingsJsonData2.setMsg(new ArrayList<Object>());
        addFriendsJson.setData(releaseNewThingsJsonData2);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);
        String url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/usergroups";
        if (CommonUtils.isNetworkAvailable(getAppCxt()) != 0) {
            Xutil.PostSync(url, map, new MyCallBack<String>(getAppCxt()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // There is no empty-response check here; a null parse result is caught by the
                    // null test on the next line.
                    AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                    if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                        //获取消息成功
                        try {
                            ReleaseNewThingsJsonData data = addFriendsJson.getData();
                            // Decodes msg as a list of GroupAllListMsg; an empty list adds
                            // nothing.
                            List<GroupAllListMsg> groupslists = GsonTools.resetGsonToGroupsList(data.getMsg(), GroupAllListMsg.class);
                            if (groupslists != null && groupslists.size() > 0) {
                                arrayList.addAll(groupslists);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
        return arrayList;
    }

    //获取组成员列表
    public static ArrayList<GroupMemberInfo> getGroupMembersList(int groupid){
        // Members of every role entry in the group are flattened into one list.
        final ArrayList<GroupMemberInfo> arrayList = new ArrayList<GroupMemberInfo>();
        String url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/users";
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        //发送展示群成员列表，填入一条头数据
        ReleaseNewThingsJsonData releaseNewThingsJsonData2 = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData2.setHead(new Head("展示群成员列表"));

        // The msg carries the GroupId wrapper around groupid, so the server knows which group to
        // list.
        releaseNewThingsJsonData2.setMsg(new GroupId(groupid));
        addFriendsJson.setData(releaseNewThingsJsonData2);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);
        if (CommonUtils.isNetworkAvailable(getAppCxt()) != 0) {
            Xutil.PostSync(url, map, new MyCallBack<String>(getAppCxt()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(!TextUtils.isEmpty(result)){
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if(addFriendsJson!=null && addFriendsJson.getCode() == 0) {
                            //获取消息成功
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                List<GroupMemberMsg> groupMemberMsgs = GsonTools.resetGsonToGroupMembersList(data.getMsg(), GroupMemberMsg.class);
                                if (groupMemberMsgs != null && groupMemberMsgs.size() > 0) {
                                    // Each GroupMemberMsg is a named entry with its own users; its
                                    // id and name are logged, and all users are appended in order,
                                    // with duplicates across entries kept.
                                    for (GroupMemberMsg msg : groupMemberMsgs) {
                                        LogSelf.i("Usergroupid:"+msg.getUsergroupid());
                                        LogSelf.i("Name:"+msg.getName());
                                        // Entries with a null user list are skipped instead of
                                        // throwing, so the other entries are still collected.
                                        if (msg.getUsers() != null) arrayList.addAll(msg.getUsers());
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }else{
                            // A null parse or non-zero code shows the data_exception toast for
                            // 1000 ms; an empty response shows nothing.
                            ToastManager.toast(getAppCxt(), R.string.data_exception,1000);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
        return arrayList;
    }

    //获取群的超级管理员id及所有子群成员
    public static Pair<Integer,ArrayList<GroupMemberInfo>> getGroupPairAdminMembersList(int groupid){
        // A one-element array lets the callback hand out the pair; it stays null unless decoding
        // completes.
        final Pair<Integer,ArrayList<GroupMemberInfo>>[] integerArrayListPair = new Pair[]{null};
        String url = com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/users";
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData2 = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData2.setHead(new Head("展示群成员列表"));
        releaseNewThingsJsonData2.setMsg(new GroupId(groupid));
        addFriendsJson.setData(releaseNewThingsJsonData2);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);
        if (CommonUtils.isNetworkAvailable(getAppCxt()) != 0) {
            // Sends the same request as getGroupMembersList but also reports which user is the
            // super administrator.
            Xutil.PostSync(url, map, new MyCallBack<String>(getAppCxt()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(!TextUtils.isEmpty(result)){
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        if(addFriendsJson!=null && addFriendsJson.getCode() == 0) {
                            //获取消息成功
                            try {
                                // Built inside the callback, so a failed decode never exposes a
                                // partial list.
                                final ArrayList<GroupMemberInfo> arrayList = new ArrayList<GroupMemberInfo>();
                                // Stays 0 when no entry is named "超级管理员" or that entry has no
                                // users.
                                Integer adminid = 0;
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();

                                List<GroupMemberMsg> arrgroupMemberMsgs = GsonTools.resetGsonToGroupMembersList(data.getMsg(), GroupMemberMsg.class);
                                if (arrgroupMemberMsgs != null && arrgroupMemberMsgs.size() > 0) {
                                    for(GroupMemberMsg groupMemberMsg:arrgroupMemberMsgs) {
                                        // Entries with null users are skipped entirely, so they
                                        // add no members and cannot set the admin id.
                                        if (groupMemberMsg.getUsers() == null) continue;
                                        Boolean isadmin =  "超级管理员".equals(groupMemberMsg.getName()) ;
                                        // The admin id is the first user of a matching entry, and
                                        // a later match overwrites it; for example, entries
                                        // ("超级管理员",[u7]) and ("成员",[u3,u5]) give adminid 7 and
                                        // members [u7,u3,u5].
                                        if(isadmin && groupMemberMsg.getUsers().size() > 0 ) adminid = groupMemberMsg.getUsers().get(0).getId();
                                        arrayList.addAll(groupMemberMsg.getUsers());
                                    }
                                }

                                if(adminid != null && arrayList != null){
                                    // The pair is set whenever decoding finishes without an
                                    // exception, even with adminid 0 and an empty member list.
                                    integerArrayListPair[0] = new Pair<Integer, ArrayList<GroupMemberInfo>>(adminid,arrayList);
                                }
                            }catch (Exception e){

                            }
                        }else{
                            // As in getGroupMembersList, a null parse or non-zero code shows the
                            // data_exception toast, and the result stays null.
                            ToastManager.toast(getAppCxt(), R.string.data_exception,1000);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
        // Returns null when the network check gives 0, the body is empty, the code is non-zero or
        // decoding throws; otherwise it returns the pair set in the callback.
        return integerArrayListPair[0];
    }

    //获取群的所有子群成员集合图
    public static AntGraph getGroupMembersAntGraph(int groupid){

        return null;
    }

    public static TrustRank getGroupTrustRank(int groupid,int uid){
        //获取群中某个用户的TrustRank


        return null;
    }
}
