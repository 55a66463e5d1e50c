/*
 * Stand-in for the app's upload / RPC server (its server is not part of the project), in the framing of
 * com.core.rpc.upload_old (one request and one reply a connection; RpcPkgInStream / RpcPkgOutStream with
 * their SHA-1 check): X_FileUpload and X_ChatFileUpload store the bytes in State.files and answer http URLs
 * served by HttpApi (GET /files/<name>). Other functions are looked up in funs (later handlers add theirs);
 * a function nobody handles, or a request that fails its check, gets nMessage 1, a message and no bytes.
 */
package com.dorroro.xyx.stubserver;

import com.core.rpc.upload_old.ConvMethod;
import com.core.rpc.upload_old.EnumRpcVersion;
import com.core.rpc.upload_old.EnumVerifyDataMode;
import com.core.rpc.upload_old.RpcPkgInStream;
import com.core.rpc.upload_old.RpcPkgOutStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {

    /** 一个 RPC 函数: 读请求体, 把回答体写进 out; 抛异常即回答错误 */
    public interface Rpc {
        void call(RpcPkgInStream in, RpcPkgOutStream out) throws Exception;
    }

    public final Map<String, Rpc> funs = new HashMap<>();
    private final State st;
    private final ServerSocket ss;
    private final String fileBase;
    private final AtomicInteger fileSeq = new AtomicInteger();

    UploadServer(State st, ServerSocket ss, String fileBase) {
        this.st = st;
        this.ss = ss;
        this.fileBase = fileBase;
        // body: string userid, string ".ext", bytes file -> string url
        funs.put("X_FileUpload", (in, out) -> {
            in.getString();
            String ext = in.getString();
            out.putString(store(ext, in.getBytes()));
        });
        // body: string userid, 3 x string ext, 3 x bytes (文件, 左右气泡图) -> 3 x string url
        funs.put("X_ChatFileUpload", (in, out) -> {
            in.getString();
            String[] ext = {in.getString(), in.getString(), in.getString()};
            String[] urls = {store(ext[0], in.getBytes()), store(ext[1], in.getBytes()), store(ext[2], in.getBytes())};
            for (String u : urls)
                out.putString(u);
        });
    }

    /** 存文件, 返回它的 http URL */
    public String store(String ext, byte[] data) throws IOException {
        if (data == null)
            throw new IOException("没有文件数据");
        String e = ext == null ? "" : ext.replaceAll("[^A-Za-z0-9]", "");
        String name = fileSeq.incrementAndGet() + (e.isEmpty() ? "" : "." + e);
        st.files.put(name, data);
        return fileBase + name;
    }

    void start() {
        StubServer.daemon("stub-upload-accept", () -> {
            while (!ss.isClosed())
                try {
                    Socket s = ss.accept();
                    StubServer.daemon("stub-upload-conn", () -> serve(s));
                } catch (IOException e) {
                    if (!ss.isClosed())
                        e.printStackTrace();
                }
        });
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(60000);
            DataInputStream in = new DataInputStream(sock.getInputStream());
            byte[] len = new byte[4];
            in.readFully(len);
            int n = ConvMethod.byte2int(len, 0, 4);
            if (n < 4 || n > 512 << 20)
                throw new IOException("bad rpc size " + n);
            byte[] rest = new byte[n - 4];
            in.readFully(rest);
            RpcPkgInStream req = new RpcPkgInStream(n, rest);
            String fun = req.getStrFunName(), ext = req.getStrExt() == null ? "" : req.getStrExt();
            RpcPkgOutStream out = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1,
                    EnumRpcVersion.ENRPCVERSION_2016, fun == null ? "" : fun, 0, "", ext);
            try {
                Rpc r = fun == null ? null : funs.get(fun);
                if (r == null)
                    throw new IOException(fun == null ? "数据校验失败" : "未实现的调用: " + fun);
                r.call(req, out);
            } catch (Exception e) {
                out = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1, EnumRpcVersion.ENRPCVERSION_2016,
                        fun == null ? "" : fun, 1, e.getMessage() == null ? e.toString() : e.getMessage(), ext);
                out.putInt(-1); // getBytes() 读到 -1 即 null
            }
            sock.getOutputStream().write(out.getRpcPkgOutStream());
            sock.getOutputStream().flush();
        } catch (Exception e) {
            System.err.println("[stub-upload] " + e);
        }
    }
}
