/*
 * Stand-in for the app's back end (its server is not part of the project): starts the replacement server
 * on 127.0.0.1 (HTTP API + files, the message socket, the upload RPC; all state in memory, see State) and
 * points the app at it through the system properties that utils.ConstantAdresses reads:
 *   xyx.server.host, xyx.server.http.port, xyx.server.msg.port, xyx.server.upload.port, xyx.server.ping.port.
 * Tests and the start call StubServer.startOnce() before the app's classes read them. Ports already set in
 * those properties are used; otherwise the message and upload sockets try 8861 / 16688 and fall back to a
 * free port, and HTTP takes a free port. Run alone: java -cp <classes> com.dorroro.xyx.stubserver.StubServer
 */
package com.dorroro.xyx.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    public static final String HOST = "127.0.0.1";
    static final ThreadFactory DAEMONS = r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    };
    static final ScheduledExecutorService EXEC = Executors.newSingleThreadScheduledExecutor(DAEMONS);

    private static StubServer instance;

    public final State state = new State();
    public final HttpApi http = new HttpApi(state);
    public MsgServer msg;
    public UploadServer upload;
    public int httpPort, msgPort, uploadPort;

    private StubServer() {
    }

    /** 每个 JVM (类加载器) 启动一次, 之后返回同一个服务器 */
    public static synchronized StubServer startOnce() {
        if (instance == null)
            try {
                StubServer s = new StubServer();
                s.start();
                instance = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        return instance;
    }

    public static synchronized StubServer get() {
        return instance;
    }

    private void start() throws IOException, InterruptedException {
        // 另一个类加载器已启动过服务器时, 端口属性属于它: 全部改用空闲端口
        boolean first = System.getProperty("xyx.stubserver") == null;
        ServerSocket ms = bind(first ? "msg" : null, 8861), us = bind(first ? "upload" : null, 16688);
        Integer hp = first ? Integer.getInteger("xyx.server.http.port") : null;
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), hp == null ? 0 : hp), 50);
        httpPort = hs.getAddress().getPort();
        msgPort = ms.getLocalPort();
        uploadPort = us.getLocalPort();

        hs.createContext("/", http);
        hs.setExecutor(Executors.newCachedThreadPool(DAEMONS));
        msg = new MsgServer(state, ms);
        upload = new UploadServer(state, us, "http://" + HOST + ":" + httpPort + "/files/");
        AccountApi.register(this);
        QrcodeApi.register(this);
        FriendApi.register(this);
        MomentApi.register(this);
        CommunityApi.register(this);
        GroupApi.register(this);
        StarMapApi.register(this);
        NoticeApi.register(this);
        MicroLiveApi.register(this);
        StatApi.register(this);
        HomePageApi.register(this);
        VersionApi.register(this);
        // 在守护线程里启动, HTTP 的派发线程随之成为守护线程, 不拖住 JVM 退出
        Thread t = daemon("stub-http-start", hs::start);
        t.join();
        msg.start();
        upload.start();

        System.setProperty("xyx.stubserver", "1");
        System.setProperty("xyx.server.host", HOST);
        System.setProperty("xyx.server.http.port", String.valueOf(httpPort));
        System.setProperty("xyx.server.msg.port", String.valueOf(msgPort));
        System.setProperty("xyx.server.upload.port", String.valueOf(uploadPort));
        System.setProperty("xyx.server.ping.port", String.valueOf(msgPort));
        System.out.println("[stub-server] http " + httpPort + ", msg " + msgPort + ", upload " + uploadPort + " on " + HOST);
    }

    /** 属性 xyx.server.<name>.port 给定时用它, 否则先试 def, 被占用时用空闲端口 */
    private static ServerSocket bind(String name, int def) throws IOException {
        Integer p = name == null ? null : Integer.getInteger("xyx.server." + name + ".port");
        InetAddress a = InetAddress.getByName(HOST);
        try {
            return new ServerSocket(p != null ? p : name == null ? 0 : def, 50, a);
        } catch (BindException e) {
            if (p != null)
                throw e;
            return new ServerSocket(0, 50, a);
        }
    }

    static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        Thread.currentThread().join();
    }
}
