/*
 * Keeps one messaging client per process: it opens a socket stream for the current user, feeds it
 * through a send queue and a receive queue served by two MessageThreads, and turns received
 * packets into typed messages. init or reStart builds the stream, queues, latches and threads;
 * start launches them; asynLogin then queues the login packet, and only after that do the asynSend
 * overloads accept data. MsgUnionRecv blocks on the receive queue, answers heartbeats, checks
 * login state and stores incoming messages through the per-user DBMsgManage. The socket, login
 * record and heartbeat time are shared state; close clears them under trantLock.
 */
package com.core.rpc.message;

import android.content.Context;
import android.text.TextUtils;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.EnumMLiveMethod;
import com.core.rpc.message.data.MsgException;
import com.core.rpc.message.data.MsgLogin;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgPush;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.data.MsgUnion;
import com.core.rpc.message.msgbusiness.table.DBMsgFriend;
import com.core.rpc.message.msgbusiness.table.DBMsgGroup;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.rpc.message.msgbusiness.table.DBMsgMicrlLive;
import com.core.rpc.message.msgbusiness.table.DBMsgPush;
import com.dorroro.xyx.bean.db.newthings.NewThingsDatas;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

/**
 * 消息
 * 1. 双队列 发送，接收
 * 2. 心跳检测
 */
public class MessageAsyn {
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which happens on the first getInstance call.
         * The private constructor sets all three thread flags to 1 at that point.
         */
        public static volatile MessageAsyn instance = new MessageAsyn();
    }
    private Context ctx;
    private SocketMsgStream smsgStream;
    /**
     * init moves this 0 then 2, and reStart moves it 1 then 2. start turns 2 into 3 when it
     * launches the threads. A failed openStream returns early and leaves it at 0 or 1, so a later
     * start will not launch threads.
     */
    private volatile AtomicInteger bInit = new AtomicInteger(0);      //(int) 是否以初始化,0 默认,未初始化 1 初始化中(线程处于未on); 2-初始化完成(线程处于on); 3.正在运行
    /**
     * Goes 1 to 2 only in init or reStart, and only while it is still 1. exitClearAll sets it to
     * 3, after which init leaves it at 3.
     */
    private final AtomicInteger listenThreadFlag = new AtomicInteger(0);
    /**
     * blockRecv reads from the queue only once both the receive and send flags equal 3. init and
     * reStart raise them only to 2, so reaching 3 depends on other callers of the public setters.
     */
    private final AtomicInteger recvThreadFlag = new AtomicInteger(0);
    private final AtomicInteger sendThreadFlag = new AtomicInteger(0);

    /**
     * Network value recorded when the stream opens. isSocketAlive compares the current value with
     * it and overwrites it when they differ or when it is not positive.
     */
    private final AtomicInteger networkFlag = new AtomicInteger(0);

    /**
     * Guards replacing smsgStream in init and reStart, the whole of close, and the stream read in
     * isSocketAlive. This keeps close's nulling of the stream from interleaving with those steps.
     */
    private final ReentrantLock trantLock = new ReentrantLock();
    /**
     * userID picks the server address and the per-user database manager. nExt and strExt are
     * stored so the login reply can be matched against them.
     */
    private LoginRecorde loginRecorde;
    /**
     * Also refreshed by start, by asynLogin, and by every heartbeat or packet with a head. close
     * sets it to 0, so isSocketAlive reports false until it is refreshed again.
     */
    private long last_pong_time;                                        //心跳收到返回时间，超过一个时间系统认为网络断开

    /**
     * Each element is a flag and a packet. true carries a packet. false with null is a stop
     * marker, and blockRecv returns null when it takes one.
     */
    private LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>> lbSendQueue;
    private LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>> lbRecvQueue;

    private Thread recvThread;
    private Thread sendThread;
    private Thread reconnThread;

    /**
     * Both latches count 2, one for each MessageThread that receives them.
     */
    private CountDownLatch starcdl;     //启动线程
    private CountDownLatch endcdl;      //关闭退出线程

    private CountDownLatch allcdl;

    private DBMsgManage mdbMsgManage;   //对通讯账号下的信息管理

    /**
     * Login state of the current session. bSendLogin gates asynSend, and bRecvLoginOk gates the
     * handling of chat, push and live packets in MsgUnionRecv.
     */
    class LoginRecorde{
        protected int userID;
        protected String passwd;
        protected int nExt;
        protected String strExt;
        protected Boolean bSendLogin;
        protected Boolean bRecvLoginOk;
    }

    /**
     * Starts with no login sent or confirmed, a zero heartbeat time, and no threads. Nothing
     * connects until init is called.
     */
    private MessageAsyn() {
        if (loginRecorde==null)
            loginRecorde = new LoginRecorde();
        loginRecorde.bSendLogin = false;
        loginRecorde.bRecvLoginOk = false;
        last_pong_time = 0;

        setListenThreadFlag(1);
        setRecvThreadFlag(1);
        setSendThreadFlag(1);
        recvThread = null;
        sendThread = null;
        reconnThread = null;
    }
    public void setCtx(Context ctx){
        this.ctx = ctx;
    }
    public Context getCtx(){
        return this.ctx;
    }
    /**
     * Keeps a single DBMsgManage tied to loginRecorde.userID. If a manager exists for uid 5 and
     * userID becomes 7, the old one is closed and one for 7 is opened. If ctx is null, null is
     * returned after the close. When userID is 0 or less, any manager is closed and null is
     * returned. Being synchronized, concurrent callers never create two managers.
     */
    public synchronized DBMsgManage getMdbMsgManage() {
        if (loginRecorde.userID >0){
            if (mdbMsgManage != null) {
                if (mdbMsgManage.getUid() == loginRecorde.userID) {
                    return mdbMsgManage;            //uid匹配，返回原有对象
                }else {
                    mdbMsgManage.close();
                    mdbMsgManage = null;
                    if (ctx != null) {
                        mdbMsgManage = new DBMsgManage(ctx, loginRecorde.userID);
                    }
                }
            }else {
                if (ctx != null) {
                    mdbMsgManage = new DBMsgManage(ctx,loginRecorde.userID);
                }
            }
        }
        else {
            if (mdbMsgManage != null) {
                mdbMsgManage.close();
                mdbMsgManage = null;
            }
        }
        return mdbMsgManage;
    }

    /**
     * Like the static helpers after it, returns null whenever no manager is available for the
     * current userID, for example before init or without a context.
     */
    public static DBMsgFriend getDBMsgFriend(int toUserId) {
        DBMsgFriend dbMsgFriend = null;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null)
            dbMsgFriend = dbMsgManage.getDBMsgFriend(toUserId);
        return dbMsgFriend;
    }

    public static DBMsgGroup getDBMsgGroup(int toGroupId) {
        DBMsgGroup dbMsgGroup = null;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null)
            dbMsgGroup = dbMsgManage.getDBMsgGroup(toGroupId);
        return dbMsgGroup;
    }

    public static DBMsgMicrlLive getDBMsgMicrlLive(String mlid){
        DBMsgMicrlLive dbMsgMicrlLive = null;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null)
            dbMsgMicrlLive = dbMsgManage.getDBMsgMicrlLive(mlid);
        return dbMsgMicrlLive;
    }

    public static DBMsgPush getDBMsgPush(String path){
        DBMsgPush dbMsgPush = null;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null)
            dbMsgPush = dbMsgManage.getDBMsgPush(path);
        return dbMsgPush;
    }

    public static DBNameMap getTempDBNameMap() {
        DBNameMap dbNameMap = null;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null)
            dbNameMap = dbMsgManage.getDBNameMap("temp");
        return dbNameMap;
    }

    public static MessageAsyn getInstance() {
        return MessageAsyn.SingletonHolder.instance;    //静态内部类实现单例模式
    }

    /**
     * Stores the credentials, builds a new stream under the lock, and addresses it by userID
     * through RpcAddr. If openStream fails it returns false with bInit left at 0, and the earlier
     * queues and threads stay referenced. On success the threads are created but not started;
     * start must be called next.
     */
    public Boolean init(int userID, String passwd) {
        bInit.set(0);

        trantLock.lock();
        loginRecorde.userID = userID;
        loginRecorde.passwd = passwd;
        smsgStream = new SocketMsgStream();
        trantLock.unlock();

        smsgStream.setAddr(RpcAddr.getIp(loginRecorde.userID), RpcAddr.getPort(loginRecorde.userID));

        try {
            smsgStream.openStream();
            // Captured right after the socket opens so that isSocketAlive can spot a later network
            // change.
            networkFlag.set(CommonUtils.isNetworkAvailableNoToast(this.ctx));
        } catch (UnknownHostException e) {
            e.printStackTrace();
            System.out.println("UnknownHostException");
            return false;
        } catch (IOException e) {
            System.out.println("IOException");
            e.printStackTrace();
            return false;
        }

        // New queues on every call; the new threads are built on these, so anything queued into
        // earlier queues is not served by them.
        lbSendQueue = new LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>>();
        lbRecvQueue = new LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>>();

        starcdl = new CountDownLatch(2);
        endcdl = new CountDownLatch(2);

        sendThread = new Thread(new MessageThread(ENUMMsgThreadMode.ENMSGTM_SEND, lbSendQueue, smsgStream, starcdl, endcdl));
        recvThread = new Thread(new MessageThread(ENUMMsgThreadMode.ENMSGTM_RECV, lbRecvQueue, smsgStream, starcdl, endcdl));

        // Moves the flag only from 1; a value of 3 set by exitClearAll survives re-initialisation.
        if (getListenThreadFlag() == 1) {      //如果线程处于初始状态，则线程仍未启动
            setListenThreadFlag(2);             //标记线程初始化完成
        }

        setRecvThreadFlag(2);
        setSendThreadFlag(2);

        bInit.set(2);                           //标记对象初始化完成
        return true;
    }

    /**
     * Same setup as init but reuses the stored userID and password, and ends by calling start,
     * returning its result. bSendLogin is not touched here, so if close ran earlier, asynSend
     * refuses packets until asynLogin succeeds again.
     */
    public Boolean reStart() {
        bInit.set(1);

        trantLock.lock();
        smsgStream = new SocketMsgStream();
        trantLock.unlock();

        smsgStream.setAddr(RpcAddr.getIp(loginRecorde.userID), RpcAddr.getPort(loginRecorde.userID));

        try {
            smsgStream.openStream();
            networkFlag.set(CommonUtils.isNetworkAvailableNoToast(this.ctx));
        } catch (UnknownHostException e) {
            e.printStackTrace();
            System.out.println("UnknownHostException");
            return false;
        } catch (IOException e) {
            System.out.println("IOException");
            e.printStackTrace();
            return false;
        }

        lbSendQueue = new LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>>();
        lbRecvQueue = new LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>>();

        starcdl = new CountDownLatch(2);
        endcdl = new CountDownLatch(2);

        sendThread = new Thread(new MessageThread(ENUMMsgThreadMode.ENMSGTM_SEND, lbSendQueue, smsgStream, starcdl, endcdl));
        recvThread = new Thread(new MessageThread(ENUMMsgThreadMode.ENMSGTM_RECV, lbRecvQueue, smsgStream, starcdl, endcdl));

        if (getListenThreadFlag() == 1) {      //如果线程处于初始状态，则线程仍未启动
            setListenThreadFlag(2);             //标记线程初始化完成
        }

        setRecvThreadFlag(2);
        setSendThreadFlag(2);

        bInit.set(2);                           //标记对象初始化完成

        return start();
    }

    public void setListenThreadFlag(int nValue) {
        listenThreadFlag.set(nValue);
    }

    public int getListenThreadFlag() {
        return listenThreadFlag.get();
    }

    public void setRecvThreadFlag(int nValue) {
        recvThreadFlag.set(nValue);
    }

    public int getRecvThreadFlag() {
        return recvThreadFlag.get();
    }

    public void setSendThreadFlag(int nValue) {
        sendThreadFlag.set(nValue);
    }

    public int getSendThreadFlag() {
        return sendThreadFlag.get();
    }

    /**
     * Returns false only when a thread object is missing. When bInit is not 2, for example already
     * running (3) or a failed open, no thread is started but the heartbeat time is still reset and
     * true is returned. Checking for 2 keeps the same Thread object from being started twice,
     * which Thread.start rejects with IllegalThreadStateException.
     */
    public Boolean start() {
        Boolean b;
        if ((recvThread == null) || (sendThread == null))
            b = false;
        else {
            if (bInit.get() == 2) {
                sendThread.start();
                recvThread.start();
                bInit.set(3);           //标记对像运作中
            }
            last_pong_time = System.currentTimeMillis();
            b = true;
        }
        return b;
    }

    /**
     * Setting the listen flag to 3 first keeps any later init from moving it back to 2.
     */
    public void exitClearAll() {
        setListenThreadFlag(3);

        close();
    }

    /**
     * Clears both login flags and zeroes the heartbeat time, so isSocketAlive and asynSend fail
     * until a new login. The stop marker goes only into the send queue.
     */
    public void close() {
        trantLock.lock();
        try {
            loginRecorde.bSendLogin = false;
            loginRecorde.bRecvLoginOk = false;
            last_pong_time = 0;

            if (smsgStream != null) {
                smsgStream.closeStream();

                //以下标识目的是让2个读写线程结束掉
                if (lbSendQueue != null)
                    lbSendQueue.add(new Pair<Boolean, RpcMsgPkgBytes>(false, null));

                smsgStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            trantLock.unlock();
        }
    }

    /**
     * Returns false before init. The heartbeat time is refreshed first so that the 30-second
     * window in isSocketAlive does not reject a fresh connection. A dead socket closes the
     * session. bSendLogin becomes true only after the login packet is queued, and nExt and strExt
     * are kept for matching the reply.
     */
    public Boolean asynLogin(int nExt, String strExt) {
        Boolean b;
        if (lbSendQueue == null){
            b = false;
        }else {
            last_pong_time = System.currentTimeMillis();
            if(!isSocketAlive()) {
                close();
                b = false;
            }else {
                MsgLogin msgLogin = new MsgLogin(loginRecorde.userID, loginRecorde.passwd);
                msgLogin.setnExt(nExt);
                msgLogin.setStrExt(strExt);
                loginRecorde.nExt = nExt;
                loginRecorde.strExt = strExt;
                msgLogin.setnCode(0);
                msgLogin.setStrMsg("login");

                if (lbSendQueue.add(new Pair<Boolean, RpcMsgPkgBytes>(true, msgLogin.getRpcMsgPkgBytes()))) {
                    msgLogin.printf();
                    loginRecorde.bSendLogin = true;
                    b = true;
                } else {
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * Each factory below stamps the current userID as the sender.
     */
    public MsgToFriend getMsgToFriend(int toUserId) {
        return new MsgToFriend(loginRecorde.userID, toUserId);
    }

    public MsgToGroup getMsgToGroup(int toGroupId) {
        return new MsgToGroup(loginRecorde.userID, toGroupId);
    }

    public MsgPush getMsgPush(String strExt, int nExt){
        return new MsgPush(loginRecorde.userID,ConRpcFunCode.getMsgPush(),strExt,nExt,0,"");
    }

    public MsgMicroLive getMsgMicroLive(int whouserID, int toMlid, EnumMLiveMethod enMLiveMothod){
        // Target id is the user and live id joined by an underscore, e.g. 12 and 34 give "12_34".
        return new MsgMicroLive(loginRecorde.userID, whouserID + "_" + toMlid, enMLiveMothod);
    }

    public MsgToStarmap getMsgToStarmap(int toStarmapId) {
        return new MsgToStarmap(loginRecorde.userID, toStarmapId);
    }
    public Boolean asynSend(MsgToFriend msgToFriend) {
        // The getMdbMsgManage call opens or swaps the per-user manager to match userID before
        // queuing. The MsgToStarmap overload does not make this call.
        if (getMdbMsgManage() != null) {
        }
        return asynSend(msgToFriend.getRpcMsgPkgBytes());
    }

    public Boolean asynSend(MsgToGroup msgToGroup) {
        if (getMdbMsgManage() != null) {
        }
        return asynSend(msgToGroup.getRpcMsgPkgBytes());
    }

    public Boolean asynSend(MsgToStarmap msgToStarmap) {
        return asynSend(msgToStarmap.getRpcMsgPkgBytes());
    }

    public Boolean asynSend(MsgPush msgPush) {
        if (getMdbMsgManage() != null) {
        }
        return asynSend(msgPush.getRpcMsgPkgBytes());
    }

    public Boolean asynSend(MsgMicroLive msgMicroLive) {
        if (getMdbMsgManage() != null) {
        }
        return asynSend(msgMicroLive.getRpcMsgPkgBytes());
    }

    /**
     * The checks run in order: no queue, null packet, no login sent, then dead socket, which also
     * closes the whole session. Only when all of them pass is the packet added to the send queue.
     */
    public Boolean asynSend(RpcMsgPkgBytes rmpBytes) {
        Boolean b;
        if (lbSendQueue == null) {
            b = false;
        } else if (rmpBytes == null) {
            b = false;
        } else if (!loginRecorde.bSendLogin) {
            b = false;
        } else {
            if (!isSocketAlive()){
                close();
                b = false;
            }else {
                b = lbSendQueue.add(new Pair<Boolean, RpcMsgPkgBytes>(true, rmpBytes));
            }
        }
        return b;
    }

    protected RpcMsgPkgBytes blockRecv(){
        Pair<Boolean ,RpcMsgPkgBytes> pBR;
        while (true) {
            // Polls every two seconds until both thread flags read 3. Until then it never touches
            // lbRecvQueue.
            if ((getRecvThreadFlag() != 3) || (getSendThreadFlag() != 3)){
                try {
                    Thread.sleep(1000 * 2);//睡眠2秒钟，等读写线程就绪后再阻塞接收
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // take blocks until a pair arrives. An InterruptedException is caught and the
                    // loop continues, so an interrupt does not end the wait.
                    pBR = lbRecvQueue.take();
                    if (!pBR.getA())
                        return null;
                    else
                        return pBR.getB();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Despite the name, this time is also set by start and asynLogin, not only by received
     * packets.
     */
    public long getLastRecvTime() {
        return last_pong_time;
    }

    /**
     * Blocks for one packet and returns it as a MsgUnion. Heartbeats return null directly. Every
     * other path that leaves msgUnion null reaches the code -6 report below.
     */
    public MsgUnion MsgUnionRecv() throws MsgException {
        MsgUnion msgUnion = null;
        RpcMsgPkgBytes rmpBytes = blockRecv();
        if (rmpBytes != null) {

            if (rmpBytes.getHeadlen()== 0 && rmpBytes.getBodylen()==0 && 3 == rmpBytes.getOpcode() && 200 == rmpBytes.getRetCode()){ //OP_PING OP_HEARBEAT = 3
                last_pong_time = System.currentTimeMillis();
                // The echo goes through asynSend, which refuses it while bSendLogin is false, so
                // heartbeats arriving before asynLogin are not answered.
                asynSend(rmpBytes);//心跳包异步发送回给对方
                return null;
            }
            // Packets without a head skip all handling and reach the -6 report.
            if (rmpBytes.getHeaddata() != null) {
                last_pong_time = System.currentTimeMillis();
                RpcInStream rpcInStreamHead = new RpcInStream(rmpBytes.getHeaddata());
                try {
                    // The first int of the head selects the handler.
                    int nFunCode = rpcInStreamHead.getInt();
                    if (nFunCode == ConRpcFunCode.getLogin()) {
                        MsgLogin msgLogin = new MsgLogin();
                        msgLogin.setHead(rmpBytes.getHeaddata());
                        msgLogin.setBody(rmpBytes.getBodydata());
                        // Only the first reply can confirm login: nExt and strExt must equal the
                        // stored values and the code must be 0. A mismatch leaves bRecvLoginOk
                        // false but still returns the message. Any login packet after confirmation
                        // is reported as an exception using its own message and code.
                        if (!loginRecorde.bRecvLoginOk) {
                            if (msgLogin.getnExt() == loginRecorde.nExt && msgLogin.getStrExt().compareTo(loginRecorde.strExt) == 0 &&
                                    msgLogin.getnCode() == 0) {
                                loginRecorde.bRecvLoginOk = true;
                            }
                        }else {
                            MsgException.throwMsgException(msgLogin.getStrMsg(),msgLogin.getnCode());
                        }
                        msgUnion = new MsgUnion(msgLogin);
                    } else if (nFunCode == ConRpcFunCode.getSaytofriend()) {
                        if (!loginRecorde.bRecvLoginOk) {
                            MsgException.throwMsgException("先登录成功后，才能接收私聊数据，异常！", -2);
                        }
                        MsgToFriend msgToFriend = new MsgToFriend();
                        msgToFriend.setHead(rmpBytes.getHeaddata());
                        msgToFriend.setBody(rmpBytes.getBodydata());
                        // A sender id equal to ours is the server echoing our own message, so it
                        // is marked sent by strExt. Otherwise the message is stored in the table
                        // of the sending friend.
                        if (msgToFriend.getUserID() == loginRecorde.userID){
                            if (getMdbMsgManage() != null)
                                mdbMsgManage.getDBMsgSendOk().recvMsg(msgToFriend.getStrExt());
                        }else {
                            if (getMdbMsgManage() != null)
                                mdbMsgManage.getDBMsgFriend(msgToFriend.getUserID()).put(msgToFriend);
                        }
                        msgUnion = new MsgUnion(msgToFriend);
                    } else if (nFunCode == ConRpcFunCode.getSaytofriendsecret()) {
                        MsgException.throwMsgException("密聊尚未开发，异常！", -3);
                    } else if (nFunCode == ConRpcFunCode.getSaytogroup()) {
                        if (!loginRecorde.bRecvLoginOk) {
                            MsgException.throwMsgException("先登录成功后，才能接收群聊数据，异常！", -2);
                        }
                        MsgToGroup msgToGroup = new MsgToGroup();
                        msgToGroup.setHead(rmpBytes.getHeaddata());
                        msgToGroup.setBody(rmpBytes.getBodydata());
                        // Incoming group messages are stored by group id, not by sender.
                        if (msgToGroup.getUserID() == loginRecorde.userID) {
                            if (getMdbMsgManage() != null)
                                mdbMsgManage.getDBMsgSendOk().recvMsg(msgToGroup.getStrExt());
                        } else {
                            if (getMdbMsgManage() != null) {
                                mdbMsgManage.getDBMsgGroup(msgToGroup.getGroupID()).put(msgToGroup);
                            }
                        }
                        msgUnion = new MsgUnion(msgToGroup);
                    } else if (nFunCode == ConRpcFunCode.getSaytostarmap()) {
                            if (!loginRecorde.bRecvLoginOk) {
                                MsgException.throwMsgException("先登录成功后，才能接收群聊数据，异常！", -2);
                            }
                            LogSelf.i("ssssss------------");
                            MsgToStarmap msgToStarmap = new MsgToStarmap();
                            msgToStarmap.setHead(rmpBytes.getHeaddata());
                            msgToStarmap.setBody(rmpBytes.getBodydata());
                            // Only our own echoes are acknowledged; starmap messages from others
                            // are returned but not stored.
                            if (msgToStarmap.getUserID() == loginRecorde.userID) {
                                if (getMdbMsgManage() != null)
                                    mdbMsgManage.getDBMsgSendOk().recvMsg(msgToStarmap.getStrExt());
                            } else {
                                if (getMdbMsgManage() != null) {

                                }
                            }
                            msgUnion = new MsgUnion(msgToStarmap);
                     }else if (nFunCode == ConRpcFunCode.getSystemmsg()) {
                        MsgException.throwMsgException("系统消息尚未开发，异常！", -5);
                    }
                    else if (nFunCode == ConRpcFunCode.getErrmsg()) {
                        // An error packet ends the session; msgUnion stays null, so the -6 report
                        // follows.
                        close();
                    }
                    else if (nFunCode == ConRpcFunCode.getMsgPush()) {
                        if (!loginRecorde.bRecvLoginOk) {
                            MsgException.throwMsgException("先登录成功后，才能接收群聊数据，异常！", -2);
                        }
                        MsgPush msgPush = new MsgPush();
                        msgPush.setHead(rmpBytes.getHeaddata());
                        msgPush.setBody(rmpBytes.getBodydata());
                        // Unlike the chat cases there is no else here, so our own push is both
                        // acknowledged and stored in the push table for its path.
                        if (msgPush.getUserID() == loginRecorde.userID){
                            if (getMdbMsgManage() != null)
                                mdbMsgManage.getDBMsgSendOk().recvMsg(msgPush.getStrExt());//去除发送队列
                        }if (getMdbMsgManage() != null)
                            mdbMsgManage.getDBMsgPush(msgPush.getStrPath()).put(msgPush);//存入数据库
                        msgUnion = new MsgUnion(msgPush);

                        //新鲜事消息的特殊处理部分
                        String flag = msgPush.getStrPath();
                        // Two paths also feed the news records: "discover.newsfeed" saves type "0"
                        // and "discover.follow" saves type "1". The lookup by message id
                        // de-duplicates: a repeated id finds the existing row, so nothing is saved
                        // and no EventBus event is posted. Other paths skip this block.
                        if (!TextUtils.isEmpty(flag)){
                            DbManager mDbManager = DbHelper.getChatInfoDatabase(null);
                            if (flag.equals("discover.newsfeed")){ //发现
                                NewThingsDatas queryData = mDbManager.selector(NewThingsDatas.class)
                                        .where("newthings_id","=",msgPush.getStrMsgId())
                                        .findFirst();

                                if (queryData == null){
                                    NewThingsDatas mNewThingsDatas = new NewThingsDatas(0,msgPush.getStrMsgId(),msgPush.getBodyString(),"0");
                                    mDbManager.save(mNewThingsDatas);
                                    //发送接收事件
                                    EventBus.getDefault().post(mNewThingsDatas);
                                }

                            }else if (flag.equals("discover.follow")){  //关注
                                NewThingsDatas queryData = mDbManager.selector(NewThingsDatas.class)
                                        .where("newthings_id","=",msgPush.getStrMsgId())
                                        .findFirst();

                                if (queryData == null){
                                    NewThingsDatas mNewThingsDatas = new NewThingsDatas(0,msgPush.getStrMsgId(),msgPush.getBodyString(),"1");
                                    mDbManager.save(mNewThingsDatas);
                                    //发送接收事件
                                    EventBus.getDefault().post(mNewThingsDatas);

                                }

                            }

                        }




                    }

                    else if (nFunCode == ConRpcFunCode.getMicrolive()) {
                        if (!loginRecorde.bRecvLoginOk) {
                            MsgException.throwMsgException("先登录成功后，才能接收微直播数据，异常！", -8);
                        }
                        MsgMicroLive msgMicroLive = new MsgMicroLive();
                        msgMicroLive.setHead(rmpBytes.getHeaddata());
                        msgMicroLive.setBody(rmpBytes.getBodydata());
                        // Messages from others are stored by their microlive id string.
                        if (msgMicroLive.getUserID() == loginRecorde.userID){
                            if (getMdbMsgManage() != null)
                                mdbMsgManage.getDBMsgSendOk().recvMsg(msgMicroLive.getStrExt());
                        }else {
                            if (getMdbMsgManage() != null)
                                mdbMsgManage.getDBMsgMicrlLive(msgMicroLive.getStrMicroliveID()).put(msgMicroLive);
                        }
                        msgUnion = new MsgUnion(msgMicroLive);
                    }
                } catch (IOException e) {
                    MsgException.throwMsgException("socket exception", -1);
                    e.printStackTrace();
                }
            }
        }
        // Cases that arrive here with null include the stop marker, a headless packet, an unknown
        // function code and an error packet.
        if (msgUnion == null){
            MsgException.throwMsgException("收到的数据为空！", -6);
        }
        return msgUnion;
    }

    /**
     * True only when the stream reports alive, the network value is unchanged and positive, and a
     * heartbeat came within 30 seconds. Example: the recorded value is 1 and the current one is 2,
     * so the call stores 2 and returns false; the next call, still at 2, can return true. A value
     * of 0 fails every time.
     */
    public boolean isSocketAlive(){
        trantLock.lock();
        Boolean isSocketAlive = false;
        if(smsgStream !=null)
            isSocketAlive = smsgStream.isSocketAlive();
        trantLock.unlock();

        if (isSocketAlive) {    //在socket 正常状态下 再下加的网络变化行为
            int nNetWorkFlag = CommonUtils.isNetworkAvailableNoToast(this.ctx);
            Boolean beUse = networkFlag.get() == nNetWorkFlag && nNetWorkFlag > 0;
            if (beUse == false)
                networkFlag.set(nNetWorkFlag);
            return beUse && System.currentTimeMillis() - last_pong_time < 30 * 1000;//30秒没回来 认为失联
        }
        return false;
    }
}
