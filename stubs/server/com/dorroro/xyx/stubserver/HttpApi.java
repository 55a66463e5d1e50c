/*
 * Stand-in for the app's HTTP back end (its server is not part of the project): every API call is a POST
 * to /XApp/public/index.php/<path> with one form field "param" (urlencoded or multipart) holding the JSON
 * envelope of bean.service.AddFriendsJson {code, ctime, data{head{title}, msg}, msg, msgid, passid, rtime,
 * userid}; the caller is the envelope's userid. The answer is the same envelope with data.msg computed by
 * the handler registered for the path (one handler a path, see on()). Unknown paths and requests that
 * cannot be served get code != 0 and a message. GET /files/<name> serves the files the upload RPC stored.
 */
package com.dorroro.xyx.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpApi implements HttpHandler {

    public static final String PREFIX = "/XApp/public/index.php/";
    public static final Gson GSON = new Gson();

    /** 一个路径一个处理器; 返回值 (Gson 可序列化, null 即 {}) 成为 data.msg */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** 处理器抛出它, 回答 code != 0 与 msg */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static ApiError fail(String msg) {
        return new ApiError(1, msg);
    }

    /** 一次请求: 请求信封, 它的 data.msg, 调用者 userid, 以及可加顶层字段的回答信封 */
    public static class Call {
        public final JsonObject env;
        public final JsonElement msg;
        public final String userid;
        public final JsonObject out;
        public final State st;

        Call(JsonObject env, JsonElement msg, JsonObject out, State st) {
            this.env = env;
            this.msg = msg;
            this.out = out;
            this.st = st;
            this.userid = HttpApi.str(env, "userid");
        }

        /** data.msg 为对象时返回它, 否则返回空对象 */
        public JsonObject obj() {
            return msg != null && msg.isJsonObject() ? msg.getAsJsonObject() : new JsonObject();
        }

        public String str(String key) {
            return HttpApi.str(obj(), key);
        }

        public int num(String key, int def) {
            return HttpApi.num(obj(), key, def);
        }

        /** 信封 userid 指定的用户 */
        public State.User user() throws ApiError {
            State.User u = st.account(userid);
            if (u == null)
                throw new ApiError(2, "用户不存在或未登录");
            return u;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final State st;

    public HttpApi(State st) {
        this.st = st;
    }

    /** 登记路径 (index.php/ 之后的部分, 大小写不敏感) 的处理器 */
    public void on(String path, Handler h) {
        handlers.put(path.toLowerCase(Locale.ROOT), h);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] data = st.files.get(name);
                if (data == null)
                    send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, contentType(name), data);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String param = param(ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestURI().getRawQuery());
            send(ex, 200, "application/json; charset=utf-8", answer(path, param).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** 计算回答信封; 从不为空 */
    public JsonObject answer(String path, String param) {
        JsonObject head = new JsonObject();
        head.addProperty("title", "");
        JsonObject data = new JsonObject();
        data.add("head", head);
        data.add("msg", new JsonObject());
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("ctime", System.currentTimeMillis() / 1000);
        out.add("data", data);
        out.addProperty("msg", "success");
        out.addProperty("msgid", "");
        out.addProperty("passid", "");
        out.addProperty("rtime", 0);
        out.addProperty("userid", "");
        try {
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            Handler h = path.startsWith(PREFIX) ? handlers.get(name.toLowerCase(Locale.ROOT)) : null;
            if (h == null)
                throw new ApiError(404, "未知接口: " + name);
            if (param == null)
                throw new ApiError(400, "缺少参数 param");
            JsonObject env;
            try {
                env = JsonParser.parseString(param).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "参数 param 不是 JSON 信封");
            }
            JsonElement d = env.get("data");
            JsonElement msg = null;
            if (d != null && d.isJsonObject()) {
                JsonElement t = d.getAsJsonObject().get("head");
                if (t != null && t.isJsonObject())
                    head.addProperty("title", str(t.getAsJsonObject(), "title"));
                msg = d.getAsJsonObject().get("msg");
                // data.msg 也可能是装着 JSON 的字符串
                if (msg != null && msg.isJsonPrimitive() && msg.getAsJsonPrimitive().isString()) {
                    String s = msg.getAsString().trim();
                    if (s.startsWith("{") || s.startsWith("["))
                        try {
                            msg = JsonParser.parseString(s);
                        } catch (RuntimeException ignored) {
                        }
                }
            }
            out.addProperty("userid", str(env, "userid"));
            Object r;
            synchronized (st) {
                r = h.handle(new Call(env, msg, out, st));
            }
            data.add("msg", r == null ? new JsonObject() : r instanceof JsonElement ? (JsonElement) r : GSON.toJsonTree(r));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out.addProperty("code", 500);
            out.addProperty("msg", "服务器错误: " + e);
        }
        return out;
    }

    /** 取表单字段 param: multipart/form-data 或 urlencoded (正文或查询串) */
    static String param(String contentType, byte[] body, String query) {
        String ct = contentType == null ? "" : contentType;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find()) {
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : s.split(Pattern.quote("--" + m.group(1)))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0 || !Pattern.compile("(?i)name=\"param\"").matcher(part.substring(0, i)).find())
                    continue;
                String v = part.substring(i + 4);
                if (v.endsWith("\r\n"))
                    v = v.substring(0, v.length() - 2);
                return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            return null;
        }
        for (String q : new String[]{new String(body, StandardCharsets.UTF_8), query})
            if (q != null)
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0 && "param".equals(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8)))
                        return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                }
        return null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "amr": return "audio/amr";
            case "mp3": return "audio/mpeg";
            case "aac": return "audio/aac";
            case "wav": return "audio/wav";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** 对象 o 的字符串字段, 没有或为 null 时为 "" */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 按 键, 值, 键, 值 ... 组成对象 */
    public static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            o.add(String.valueOf(kv[i]), kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
