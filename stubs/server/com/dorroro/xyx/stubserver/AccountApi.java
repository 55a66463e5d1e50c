/*
 * Stand-in for the account part of the app's HTTP back end (its server is not part of the project):
 * sms/send, userregister, userlogin, userforgetPassword, api/userprofile/getbatch|setbatch,
 * session/avatarname and api/Userprofile/getuserid, computed from the users in State.
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.stubserver.HttpApi.ApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.HttpApi.str;

public class AccountApi {

    /** 由服务器决定、setbatch 不能改的资料 */
    static final List<String> READ_ONLY = Arrays.asList("id", "userid", "phone", "level", "heat", "xyxn", "qrcode");

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer s) {
        HttpApi api = s.http;
        final State st = s.state;

        api.on("sms/send", c -> {
            String phone = c.str("phoneNum").isEmpty() ? c.str("phone") : c.str("phoneNum");
            if (phone.isEmpty())
                throw fail("请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(phone, code);
            c.out.addProperty("msg", "验证码已发送");
            return json("phoneNum", phone, "registercode", code);
        });

        api.on("userregister", c -> {
            String phone = c.str("phone"), passwd = c.str("passwd");
            if (phone.isEmpty() || passwd.isEmpty())
                throw fail("手机号和密码不能为空");
            checkCode(st, phone, c.str("verifycode"));
            if (st.account(phone) != null)
                throw fail("该手机号已注册");
            State.User u = st.addUser(phone, passwd);
            st.smsCodes.remove(phone);
            JsonObject p = u.profile;
            p.addProperty("nickname", c.str("name").isEmpty() ? phone : c.str("name"));
            p.addProperty("phone", phone);
            p.add("avatar", json("big", c.str("avatar"), "small", c.str("avatar")));
            p.add("aera", json("site", c.str("area")));
            p.addProperty("signature", "");
            p.addProperty("level", 0);
            p.addProperty("heat", 0);
            p.addProperty("xyxn", String.valueOf(u.id));
            c.out.addProperty("msg", "注册成功");
            return json("id", u.id, "userid", u.userid);
        });

        api.on("userlogin", c -> {
            String account = c.str("account");
            State.User u = st.account(account);
            if (u == null && account.matches("\\d{1,9}"))
                u = st.user(Integer.parseInt(account));
            if (u == null || !u.passwd.equals(c.str("passwd")))
                throw fail("账号或密码错误");
            u.passid = UUID.randomUUID().toString().replace("-", "");
            c.out.addProperty("id", u.id);
            c.out.addProperty("userid", u.userid);
            c.out.addProperty("passid", u.passid);
            c.out.addProperty("msg", "登录成功");
            return json("nickname", u.nickname(), "avatar_small", u.avatarSmall());
        });

        api.on("userforgetPassword", c -> {
            String phone = c.str("phone"), passwd = c.str("passwd");
            State.User u = st.account(phone);
            if (u == null)
                throw fail("该手机号未注册");
            checkCode(st, phone, c.str("verifycode"));
            if (passwd.isEmpty())
                throw fail("密码不能为空");
            u.passwd = passwd;
            st.smsCodes.remove(phone);
            c.out.addProperty("msg", "密码修改成功");
            return null;
        });

        // 信封 userid 的资料 (可以是别人); 只回答请求里列出的键, 没列键时回答全部
        api.on("api/userprofile/getbatch", c -> {
            State.User u = c.user();
            JsonElement w = c.obj().get("profile");
            JsonObject want = w != null && w.isJsonObject() ? w.getAsJsonObject() : new JsonObject();
            JsonObject p = new JsonObject();
            if (want.size() == 0)
                p = u.profile.deepCopy();
            for (Map.Entry<String, JsonElement> e : want.entrySet())
                p.add(e.getKey(), u.profile.has(e.getKey()) ? u.profile.get(e.getKey()).deepCopy() : e.getValue());
            return json("profile", p);
        });

        // 改自己的资料: 空值 (null, -1) 不改; 对象只并入非空字段 (如 avatar.small, aera.site)
        api.on("api/userprofile/setbatch", c -> {
            State.User u = c.user();
            JsonElement w = c.obj().get("profile");
            if (w == null || !w.isJsonObject())
                throw fail("缺少 profile");
            JsonObject changed = new JsonObject();
            for (Map.Entry<String, JsonElement> e : w.getAsJsonObject().entrySet()) {
                String k = e.getKey();
                JsonElement v = e.getValue();
                if (READ_ONLY.contains(k) || v.isJsonNull()
                        || v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsInt() == -1)
                    continue;
                if (v.isJsonObject()) {
                    JsonElement old = u.profile.get(k);
                    JsonObject o = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
                    for (Map.Entry<String, JsonElement> f : v.getAsJsonObject().entrySet())
                        if (!f.getValue().isJsonNull() && !str(v.getAsJsonObject(), f.getKey()).isEmpty())
                            o.add(f.getKey(), f.getValue());
                    v = o;
                }
                u.profile.add(k, v);
                changed.add(k, v.deepCopy());
            }
            return json("profile", changed);
        });

        // {type, id}: friend -> 用户, group -> 群, starmap -> 多人对话表, microlive -> 微直播 (id 为 mlid)
        api.on("session/avatarname", c -> {
            JsonObject r = c.obj().deepCopy();
            String type = c.str("type");
            int id = c.num("id", 0);
            String name, avatar;
            if ("friend".equals(type) && st.user(id) != null) {
                name = st.user(id).nickname();
                avatar = st.user(id).avatarSmall();
            } else if ("group".equals(type) && st.groups.containsKey(id)) {
                name = st.groups.get(id).name;
                avatar = st.groups.get(id).avatarurl;
            } else if ("starmap".equals(type) && st.tables.containsKey(id)) {
                name = st.tables.get(id).name;
                avatar = st.tables.get(id).avatarurl;
            } else if ("microlive".equals(type) && MicroLiveApi.find(id) != null) {
                name = MicroLiveApi.find(id).title;
                avatar = MicroLiveApi.find(id).pic;
            } else
                throw fail("找不到 " + type + " " + id);
            r.addProperty("nickname", name);
            r.addProperty("avatar_small", avatar);
            return r;
        });

        api.on("api/Userprofile/getuserid", c -> {
            State.User u = st.user(c.num("id", 0));
            if (u == null)
                throw fail("用户不存在");
            return json("id", u.id, "userid", u.userid);
        });
    }

    static void checkCode(State st, String phone, String code) throws ApiError {
        String sent = st.smsCodes.get(phone);
        if (sent == null || !sent.equals(code))
            throw fail("验证码不正确");
    }
}
