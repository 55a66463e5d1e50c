/*
 * Handles micro-live chat messages. It keeps them in a per-user table named from the user id and
 * the host and live ids, and stores incoming MsgMicroLive messages there. When a hide message of
 * type 2 arrives, it withdraws the named message instead. It builds outgoing bodies for the
 * current mode, requests paged chat history through a call-fun message, and loads host and guest
 * ids into a global VIP set. It also broadcasts to an open GroupChatActivity showing the same
 * table. Two caller-supplied lists hold messages in memory: left for live mode and right for
 * discuss mode. enumMLiveMethod, live by default, picks which one AddMessage fills. addDataToMap
 * sets the paging cursor for the next getMLChatList.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Intent;
import android.text.TextUtils;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.EnumMLiveMethod;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgMicroLive;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.DealSendData;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.serializable.SerializableMap;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理微直播的数据库，发送
 */
public class MicroLiveMessageLogic extends AMessageLogic {
    /**
     * Supplies whoId and mlId for the table name, message routing and VIP key.
     */
    protected MicroLiveInfo microLiveInfo;
    /**
     * Live-mode messages; while null, AddMessage and orderInsertLeftMessage drop messages for live
     * mode.
     */
    protected List<ChatMsg> leftMicroDatas;
    /**
     * Discuss-mode messages; while null, AddMessage drops discuss-mode messages.
     */
    protected List<ChatMsg> rightMicroDatas;
    /**
     * Only stored here; callers set and read it.
     */
    protected boolean isNoMoreData;
    /**
     * Picks the list AddMessage fills and the method of bodies built by getMsgBody.
     */
    private EnumMLiveMethod enumMLiveMethod = EnumMLiveMethod.ENML_METHOD_LIVE;
    /**
     * Paging cursor for getMLChatList, holding at most the keys MsgId and Size.
     */
    protected SerializableMap dataMaps;
    /**
     * Default page size, sent negated as "-5" when no Size is set.
     */
    public static final int MICROLIVE_QUERY_NUM = 5;

    public MicroLiveMessageLogic(MicroLiveInfo microLiveInfo) {
        super(ChatPattern.MICRO_LIVE);
        this.microLiveInfo = microLiveInfo;
        dataMaps = new SerializableMap();
    }

    public List<ChatMsg> getLeftMicroDatas() {
        return leftMicroDatas;
    }

    public void setLeftMicroDatas(List<ChatMsg> leftMicroDatas) {
        this.leftMicroDatas = leftMicroDatas;
    }

    /**
     * Counts leading entries with a nonzero order id not above the new one, then inserts there.
     * Ids [3,5,9] with new 6 give where=2, so the list becomes [3,5,6,9]. Equal ids go after the
     * existing ones. A zero id stops the scan early.
     */
    public void orderInsertLeftMessage(ChatMsg msg) {
        int where = 0;
        if (leftMicroDatas != null) {
            //逐个比较消息在list中何处插入
            for (ChatMsg message : leftMicroDatas) {
                if (message.getOrderMsgId() != 0 && message.getOrderMsgId() <= msg.getOrderMsgId()) {
                    where++;
                } else {
                    break;
                }
            }
            leftMicroDatas.add(where, msg);
        }
    }

    public List<ChatMsg> getRightMicroDatas() {
        return rightMicroDatas;
    }

    public void setRightMicroDatas(List<ChatMsg> rightMicroDatas) {
        this.rightMicroDatas = rightMicroDatas;
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    public void setNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    /**
     * 把已经接收到的消息加入当前模式对应的列表
     */
    public void AddMessage(ChatMsg msg) {
        // Appends at the end without ordering; any other mode, such as CALLFUN, drops the message.
        if (EnumMLiveMethod.ENML_METHOD_LIVE == getEnumMLiveMethod() && leftMicroDatas != null) {
            leftMicroDatas.add(msg);
        } else if (EnumMLiveMethod.ENML_METHOD_DISCUSS == getEnumMLiveMethod() && rightMicroDatas != null) {
            rightMicroDatas.add(msg);
        }
    }


    @Override
    public String getDBTableName() {
        // User 1001, host 20 and live 300 give "m_1001_20_300".
        String tablename = "m_" + ZYXApplication.getId() + "_" + microLiveInfo.getWhoId() + "_" + microLiveInfo.getMlId();
        return tablename;
    }

    public static String getDBTableName(MsgMicroLive msgMicroLive) {
        // A null message yields null, which the broadcast check treats as no match.
        return msgMicroLive == null ? null : new MicroLiveMessageLogic(msgMicroLive.getMicroLiveInfo()).getDBTableName();
    }

    /**
     * 把消息放入到数据库，隐藏消息不放入数据库中
     */
    public static void putMsgMicroLive(MsgMicroLive msgMicroLive) {
        if (msgMicroLive != null) {
            MicroLiveMessageLogic microLiveMessageLogic = new MicroLiveMessageLogic(msgMicroLive.getMicroLiveInfo());
            //是正常的信息
            if (!DealSendData.checkIsHideMsg(msgMicroLive)) {
                microLiveMessageLogic.putDBMessage(ConvLocalServerMsg.MsgMicroLive2Message(msgMicroLive));
            } else {//不是正常的消息,是隐藏的消息 如撤回
                //MSGHIDETYPE 为2时撤回
                if (2 == msgMicroLive.getInt32(ChatLables.MSGHIDETYPE, 1)) {
                    microLiveMessageLogic.withdrawMsgByMsgId(msgMicroLive.getString(ChatLables.MSGSAY));
                }
            }
        }
    }

    /**
     * Returns this so a mode change can be chained onto the constructor.
     */
    public MicroLiveMessageLogic setEnumMLiveMethod(EnumMLiveMethod enumMLiveMethod) {
        this.enumMLiveMethod = enumMLiveMethod;
        return this;
    }

    public EnumMLiveMethod getEnumMLiveMethod() {
        return enumMLiveMethod;
    }

    public void addDataToMap(String key, String data) {
        // Cleared first so only the new pair remains. Size is later written unquoted into JSON, so
        // it must be numeric text.
        dataMaps.clear();
        dataMaps.put("MsgId", key);
        dataMaps.put("Size", data);
    }

    /**
     * 获取聊天列表
     */
    public void getMLChatList() {
        // Always uses CALLFUN, whatever the current mode; the built message goes to callbak.
        MsgMicroLive msgMicroLive = MessageAsyn.getInstance().
                getMsgMicroLive(microLiveInfo.getWhoId(), microLiveInfo.getMlId(), EnumMLiveMethod.ENML_METHOD_CALLFUN);
        msgMicroLive.setnCode(0);
        msgMicroLive.setStrMsg("");
        msgMicroLive.setnExt(ConRpcFunCode.getMicroliveChatRecord());
        String msgid = MsgIdConv.createMsgId(
                new ChatFlagInfo(ChatPattern.MICRO_LIVE, microLiveInfo), DateCommonUtil.getCurrentSystemTime());
        msgMicroLive.setStrExt(msgid);
        // With no cursor the text is {"FunName":"GetList","MsgId":"m_end","Size":-5}; after
        // addDataToMap("abc","-10") it is {"FunName":"GetList","MsgId":"abc","Size":-10}.
        msgMicroLive.setStrCallFun("{" + "\"FunName\":\"GetList\"" + "," + "\"MsgId\":" + "\"" +
                (TextUtils.isEmpty(dataMaps.get("MsgId")) ? "m_end" : dataMaps.get("MsgId")) + "\"" + "," + "\"Size\":"
                + (TextUtils.isEmpty(dataMaps.get("Size")) ? "-" + MICROLIVE_QUERY_NUM : dataMaps.get("Size")) + "}");
        msgMicroLive.setString(ChatLables.MSGNAME, ZYXApplication.nickName);
        msgMicroLive.setString(ChatLables.MSGURL, ZYXApplication.head_url);
        if (ConnectorManager.getInstance().isNetworkAvailable()) {
            msgMicroLive.setInt32(ChatLables.MSGSTATE, 0);
        } else {
            msgMicroLive.setInt32(ChatLables.MSGSTATE, 2);
        }
        msgMicroLive.setInt32(ChatLables.MSGTYPE, 12);
        callbak(msgMicroLive);
    }

    @Override
    public MsgBody getMsgBody() {
        // Unlike getMLChatList, this uses the current mode and getnExt, and sends MSGSTATE as a
        // long, 0 online and 2 offline.
        MsgMicroLive msgMicroLive = MessageAsyn.getInstance().getMsgMicroLive(microLiveInfo.getWhoId(), microLiveInfo.getMlId(), enumMLiveMethod);
        msgMicroLive.setnCode(0);
        msgMicroLive.setStrMsg("");
        msgMicroLive.setnExt(getnExt());
        String msgid = MsgIdConv.createMsgId(
                new ChatFlagInfo(ChatPattern.MICRO_LIVE, microLiveInfo), DateCommonUtil.getCurrentSystemTime());
        msgMicroLive.setStrExt(msgid);
        msgMicroLive.setString(ChatLables.MSGNAME, ZYXApplication.nickName);
        msgMicroLive.setString(ChatLables.MSGURL, ZYXApplication.head_url);
        msgMicroLive.setString(ChatLables.MSGNEWSNAME, microLiveInfo.getName());
        msgMicroLive.setString(ChatLables.MSGNEWSURL, microLiveInfo.getAvatarUrl());
        if (ConnectorManager.getInstance().isNetworkAvailable()) {
            msgMicroLive.setLong(ChatLables.MSGSTATE, 0L);
        } else {
            msgMicroLive.setLong(ChatLables.MSGSTATE, 2L);
        }
        return msgMicroLive;
    }

    /**
     * 获取微直播嘉宾主持人列表
     */
    public void getMicroLiveManagerAndGuest() {
        // Key order is mlId then whoId, so live 300 by host 20 gives "300_20", the reverse of the
        // table name order.
        final String mlkey = microLiveInfo.getMlId() + "_" + microLiveInfo.getWhoId();
        if (!GlobalData.microliveVipMap.contains(mlkey)) {
            GlobalData.microliveVipMap.put(mlkey, new HashSet<Integer>());
        }
        //添加主播ID进微直播VIP的Map
        GlobalData.microliveVipMap.get(mlkey).add(microLiveInfo.getWhoId());
        // The request sends empty ToastMaster and Guest arrays with the live and host ids; the
        // reply arrives later in onSuccess.
        BaseActivity.sloadData(ConnectorManager.getInstance().getCt(), FactoryBean.getSendJsonData("获取策成员列表",
                        "{\"ToastMaster\":[],\"Guest\":[],\"mlid\":" + microLiveInfo.getMlId() + ",\"id\":" + microLiveInfo.getWhoId() + "}"),
                ConstantAdresses.GET_MICRO_LIVE_CONFIG_INFO, new MyCustomCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Each "id" from both arrays joins the same set, and a missing array
                            // is skipped. A parse error stops at the bad entry and keeps the ids
                            // added before it.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("ToastMaster")) {
                                JSONArray ToastMaster = jsonObject.getJSONArray("ToastMaster");
                                for (int i = 0; i < ToastMaster.length(); i++) {
                                    JSONObject jsonToastMaster = ToastMaster.getJSONObject(i);
                                    GlobalData.microliveVipMap.get(mlkey).add(jsonToastMaster.getInt("id"));
                                }
                            }
                            if (jsonObject.has("Guest")) {
                                JSONArray Guest = jsonObject.getJSONArray("Guest");
                                for (int i = 0; i < Guest.length(); i++) {
                                    JSONObject jsonToastMaster = Guest.getJSONObject(i);
                                    GlobalData.microliveVipMap.get(mlkey).add(jsonToastMaster.getInt("id"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public static void sendMsgToChatUI(MsgMicroLive msgMicroLive) {
        // Broadcasts only when GroupChatActivity shows this table, sending the raw message bytes
        // under "MsgMicroLive" to this app's package.
        if (AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class)) {
            String gtablename = GroupChatActivity.getTable_name();
            if (gtablename != null) {
                String tablebane = getDBTableName(msgMicroLive);
                if (tablebane != null && gtablename.equals(tablebane)) {
                    Intent intent = new Intent();
                    intent.setAction(GroupChatActivity.class.getName());
                    intent.setPackage(ConnectorManager.getInstance().getCt().getPackageName());
                    intent.putExtra(tablebane, true);
                    intent.putExtra(MsgMicroLive.class.getSimpleName(), msgMicroLive.getRpcMsgPkgBytes());
                    ConnectorManager.getInstance().getCt().sendBroadcast(intent);
                }
            }
        }
    }
}
