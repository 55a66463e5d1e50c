/*
 * Tests the QR card screen and the scanner screen against the stub server. card builds
 * MyQRCodeActivity from an intent and waits for its ImageView to hold a bitmap. read decodes that
 * bitmap with zxing, and payload splits the text at QRCodeScanResultUtil.SPECIAL_TEXT and
 * AES-decrypts the rest into JSON. scan walks AddFriends, ScanQRCodeActivity and CaptureActivity
 * by hand, feeding each result back so the test can check which screen the app opens next. Cards
 * are drawn while their owner is logged in and scanned after logging in as another user.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.rpc.message.MessageAsyn;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.AddFriendsActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.MyQRCodeActivity;
import com.dorroro.xyx.activity.PersonalInformationExhibitionActivity;
import com.dorroro.xyx.activity.QRCodeNormalActivity;
import com.dorroro.xyx.activity.RecommendGroupPageAcitivity;
import com.dorroro.xyx.activity.ScanQRCodeActivity;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.stubserver.HttpApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.data.handle.AESUtils;
import com.dorroro.xyx.zxing.library.CaptureActivity;
import com.dorroro.xyx.zxing.library.EncodingUtils;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J102 QR cards (mine from the Me tab, a group's) and J103 scanning them (and plain text) with the scanner screen. */
@RunWith(RobolectricTestRunner.class)
public class J102QrCodeTest {

    /**
     * Logs u in. A user logged in before in this JVM (an earlier test) is switched away first as SetupActivity's
     * "switch account" does (login row inactive, chat session closed), with the app's databases and connection
     * moved to this test's application.
     */
    static MainActivity login(State.User u) {
        return TestSupport.login(u);
    }

    /** Opens the QR card the intent asks for and returns the code it draws once the server's answer arrived. */
    private static Bitmap card(Intent intent) {
        // setup() drives the card screen to resumed. The ImageView has no BitmapDrawable until the
        // code has arrived, which idleUntil polls for.
        Activity card = Robolectric.buildActivity(MyQRCodeActivity.class, intent).setup().get();
        ImageView iv = card.findViewById(R.id.iv_myqrcode_activity);
        TestSupport.idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /** Scans the image from AddFriends' "扫一扫" (ScanQRCodeActivity and its CaptureActivity); returns the screen the app opens. */
    private static Intent scan(Bitmap code) {
        Activity addFriends = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        Activity scanScreen = MeTabEntries.open(addFriends, R.id.ll_addfriends_scan, ScanQRCodeActivity.class);
        // The scan screen starts CaptureActivity for a result. That intent is used both to build
        // the capture screen and as the key for receiveResult.
        Intent toCapture = shadowOf(scanScreen).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toCapture).setup().get();
        // decodeImage is given the bitmap directly. A successful read finishes the capture screen,
        // which the next assertion requires.
        capture.decodeImage(code);
        assertTrue(capture.isFinishing());
        // Robolectric does not route results between activities by itself, so the capture screen's
        // code and intent are delivered to the scan screen by hand. Idling then runs what the scan
        // screen posted, and it must have finished after starting the next screen.
        shadowOf(scanScreen).receiveResult(toCapture, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanScreen.isFinishing());
        return shadowOf(scanScreen).getNextStartedActivity();
    }

    /** What zxing reads from the image. */
    private static String read(Bitmap code) throws Exception {
        int w = code.getWidth(), h = code.getHeight();
        // getPixels with stride w fills the array row after row, the ARGB layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells zxing the image holds nothing but an unrotated code, which is true of
        // the bitmaps drawn by the card screen and by EncodingUtils here.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Splits a scanned text at the SPECIAL_TEXT marker, which must sit after at least one leading
     * character, and AES-decrypts everything after it into JSON. With the marker at index 5, the
     * cipher text starts at 5 plus the marker's length.
     */
    private static JSONObject payload(String text) throws Exception {
        int i = text.indexOf(QRCodeScanResultUtil.SPECIAL_TEXT);
        assertTrue(text, i > 0);
        return new JSONObject(AESUtils.Decrypt(text.substring(i + QRCodeScanResultUtil.SPECIAL_TEXT.length())));
    }

    @Test
    public void j102MyCardFromMeTabAndGroupCard() throws Exception {
        State.User a = TestSupport.user("13900102001", "Alice");
        // The group is put straight into the stub server's state, so the group card request finds
        // it with a as member.
        State.Group g = new State.Group(1020);
        g.members.add(a.id);
        TestSupport.server().state.groups.put(g.id, g);
        MainActivity main = login(a);
        main.findViewById(R.id.tv_main_me).performClick();
        // Idling lets the work posted by the tab switch run before the QR icon on that tab is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_me_qr_code).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), intent.getComponent().getClassName());

        String text = read(card(intent));
        // The same getUserCode request is put to the stub server directly. The card must encode
        // exactly the qrcodeurl it returns, and the payload must say type 0 with a's userid and
        // isfriends true.
        JsonObject served = TestSupport.server().http.answer(HttpApi.PREFIX + "user/Qrcode/getUserCode",
                "{\"userid\":\"" + a.userid + "\",\"data\":{\"msg\":{\"timeout\":3,\"isfriends\":true}}}");
        assertEquals(served.getAsJsonObject("data").getAsJsonObject("msg").get("qrcodeurl").getAsString(), text);
        JSONObject p = payload(text);
        assertEquals(0, p.getInt("type"));
        assertEquals(a.userid, p.getString("userid"));
        assertTrue(p.getBoolean("isfriends"));

        QrcodeInfo info = new QrcodeInfo();   // as GroupPageAcitivity asks for the group's card
        info.setFlag(2);
        info.setGroupId(g.id);
        info.setCurrentUserInfo(new CurrentUserInfo("", g.id, "", "", "群一"));
        Activity groupCard = Robolectric.buildActivity(MyQRCodeActivity.class,
                new Intent().putExtra("qrcode_info", info)).setup().get();
        // The card is built from the group screen's own intent. Type 1 in the payload marks a
        // group card, and the instruction line names the group from CurrentUserInfo.
        p = payload(read(card(groupCard.getIntent())));
        assertEquals(1, p.getInt("type"));
        assertEquals(g.id, p.getInt("groupid"));
        assertEquals("扫一扫上面的二维码图案,\n加入*群一*群",
                ((TextView) groupCard.findViewById(R.id.tv_mqa_qrcode_instruction)).getText().toString());
    }

    @Test
    public void j103ScanCardGroupAndText() throws Exception {
        State.User a = TestSupport.user("13900103001", "Ann");
        State.User b = TestSupport.user("13900103002", "Bob");
        State.Group g = new State.Group(1030);
        g.members.add(a.id);
        TestSupport.server().state.groups.put(g.id, g);
        login(a);
        // Flag 1 with isfriends and flag 2 with a group id make the two card kinds. Both are drawn
        // while a is logged in, then scanned after b logs in.
        QrcodeInfo mine = new QrcodeInfo();
        mine.setFlag(1);
        mine.setIsfriends(true);
        Bitmap aCard = card(new Intent().putExtra("qrcode_info", mine));
        QrcodeInfo group = new QrcodeInfo();
        group.setFlag(2);
        group.setGroupId(g.id);
        Bitmap groupCard = card(new Intent().putExtra("qrcode_info", group));

        login(b);
        Intent next = scan(aCard);
        assertEquals(PersonalInformationExhibitionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.userid, next.getStringExtra("user_id"));
        assertEquals(QRCodeScanResultUtil.ACTIVITY_FLAG, next.getAction());

        next = scan(groupCard);
        assertEquals(RecommendGroupPageAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(g.id, next.getIntExtra("group_id", 0));

        // A code made here from plain text carries no SPECIAL_TEXT marker, and the app shows its
        // text on QRCodeNormalActivity.
        next = scan(EncodingUtils.createQRCode("晚上七点老地方", 300, 300, null));
        assertEquals(QRCodeNormalActivity.class.getName(), next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(QRCodeNormalActivity.class, next).setup().get();
        assertEquals("晚上七点老地方", ((TextView) shown.findViewById(R.id.tv_qrcode_normal_data)).getText().toString());
    }

    @Test
    public void unknownGroupGetsNoCode() throws Exception {
        State.User a = TestSupport.user("13900102009", "Amy");
        // Group 99999 is never put into the stub state in this test, and getGroupCode must answer
        // with a nonzero code.
        assertTrue(TestSupport.server().http.answer(HttpApi.PREFIX + "user/Qrcode/getGroupCode",
                "{\"userid\":\"" + a.userid + "\",\"data\":{\"msg\":{\"timeout\":3,\"groupid\":99999}}}")
                .get("code").getAsInt() != 0);
    }
}
