/*
 * Stand-in for the QR-card part of the app's HTTP back end (its server is not part of the project):
 * user/Qrcode/getUserCode, getGroupCode, getStarmapCode. Each answers {qrcodeurl}: the text the app draws as a
 * QR code, "<server>/user/Mqrcode/Info/" + AES of {type, isfriends, userid, groupid, starmapid} with the app's
 * utils.data.handle.AESUtils rules (AES/ECB/PKCS5Padding, key AESUtils.KEY, standard Base64 without line breaks),
 * so that the app's scanner (QRCodeScanResultUtil) can read it back.
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.utils.data.handle.AESUtils;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;

public class QrcodeApi {

    static final String SPECIAL_TEXT = "user/Mqrcode/Info/";

    public static void register(StubServer s) {
        HttpApi api = s.http;
        final State st = s.state;
        final String base = "http://" + StubServer.HOST + ":" + s.httpPort + HttpApi.PREFIX + SPECIAL_TEXT;

        // 自己的名片: isfriends 为 true 时扫码者可加好友, 为 false 时只能关注
        api.on("user/Qrcode/getUserCode", c -> {
            State.User u = c.user();
            boolean isfriends = !"false".equals(c.str("isfriends"));
            return code(base, json("type", 0, "isfriends", isfriends, "userid", u.userid));
        });

        api.on("user/Qrcode/getGroupCode", c -> {
            c.user();
            int groupid = c.num("groupid", 0);
            if (!st.groups.containsKey(groupid))
                throw fail("群不存在");
            return code(base, json("type", 1, "groupid", groupid));
        });

        // 星团还不在服务器的状态里: 只拒绝无效的 id
        api.on("user/Qrcode/getStarmapCode", c -> {
            c.user();
            int starmapid = c.num("starmapid", 0);
            if (starmapid <= 0)
                throw fail("星团不存在");
            return code(base, json("type", 2, "starmapid", starmapid));
        });
    }

    private static JsonObject code(String base, JsonObject payload) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] enc = cipher.doFinal(payload.toString().getBytes(StandardCharsets.UTF_8));
        return json("qrcodeurl", base + Base64.getEncoder().encodeToString(enc));
    }
}
