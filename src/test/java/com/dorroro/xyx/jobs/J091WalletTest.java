/*
 * Drives the wallet screens under Robolectric the way a user reaches them: wallet() opens the Me
 * tab and clicks its wallet entry. Each later step calls MeTabEntries.open with three arguments:
 * the current activity, the id of the view to click, and the class that click should start. Each
 * test begins from a fresh hub. It checks only values the screens set themselves, such as titles,
 * labels that change on a click, and adapter row counts. The member's fee details screen is the
 * one activity built directly.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupFeeCreateActivity;
import com.dorroro.xyx.activity.GroupFeeDetailsMainGroupActivity;
import com.dorroro.xyx.activity.GroupFeeDetailsMemberActivity;
import com.dorroro.xyx.activity.GroupFeeListActivity;
import com.dorroro.xyx.activity.ReceiveEnvelopeActivity;
import com.dorroro.xyx.activity.RechargeActivity;
import com.dorroro.xyx.activity.WalletActivity;
import com.dorroro.xyx.activity.WalletRedActivity;
import com.dorroro.xyx.activity.WalletSendRedActivity;
import com.dorroro.xyx.activity.WithdrawalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dorroro.xyx.jobs.MeTabEntries.meTab;
import static com.dorroro.xyx.jobs.MeTabEntries.open;
import static org.junit.Assert.assertEquals;

/** J091-J094: the wallet screens from the Me tab's "钱包" entry (no back end: what their code sets). */
@RunWith(RobolectricTestRunner.class)
public class J091WalletTest {

    /**
     * The cast requires that the id names a TextView or a subclass of it in the activity's layout,
     * otherwise this throws ClassCastException; an id missing from the layout gives a
     * NullPointerException instead.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Every test calls this anew, so no test shares a Me tab or wallet hub with another.
     */
    private static WalletActivity wallet() {
        return open(meTab(), R.id.tv_wallet_me, WalletActivity.class);
    }

    @Test
    public void j091WalletHubOpensItsScreens() {
        WalletActivity w = wallet();
        // All five entries are clicked on the same hub instance w. The hub must therefore still
        // answer clicks after it has started each screen.
        open(w, R.id.tv_wallet_red, WalletRedActivity.class);
        open(w, R.id.tv_wallet_recharge, RechargeActivity.class);
        open(w, R.id.tv_wallet_withdrawals, WithdrawalsActivity.class);
        open(w, R.id.tv_wallet_payment_record, GroupFeeListActivity.class);
        open(w, R.id.tv_wallet_payment_manage, GroupFeeDetailsMainGroupActivity.class);
    }

    @Test
    public void j092RedEnvelopes() {
        WalletRedActivity red = open(wallet(), R.id.tv_wallet_red, WalletRedActivity.class);
        // The lucky button starts WalletSendRedActivity with its amount label set to the total.
        // One click on the toggle sets that label to the single amount and sets the toggle's text
        // to offer switching back.
        WalletSendRedActivity lucky = open(red, R.id.btn_lucy_red, WalletSendRedActivity.class);
        assertEquals("总金额", text(lucky, R.id.tv_wallet_red_money_name));
        lucky.findViewById(R.id.tv_wallet_red_ordinary_or_lucy).performClick();
        assertEquals("单个金额", text(lucky, R.id.tv_wallet_red_money_name));
        assertEquals("改为拼手气红包", text(lucky, R.id.tv_wallet_red_ordinary_or_lucy));
        // The ordinary button starts the same activity class. Only its title is checked here,
        // against a string resource.
        WalletSendRedActivity ordinary = open(red, R.id.btn_ordinary_red, WalletSendRedActivity.class);
        assertEquals(ordinary.getString(R.string.red), text(ordinary, R.id.tv_nearby_title_name));
        ReceiveEnvelopeActivity received = open(red, R.id.tv_wallet_red_title_other, ReceiveEnvelopeActivity.class);
        // 40 is the number of rows this list holds with no back end behind it.
        assertEquals(40, ((ListView) received.findViewById(R.id.lv_receive_envelope_lists)).getAdapter().getCount());
    }

    @Test
    public void j093RechargeAndWithdraw() {
        WalletActivity w = wallet();
        RechargeActivity recharge = open(w, R.id.tv_wallet_recharge, RechargeActivity.class);
        // Titles are compared with getString of the resource, so a change to the resource text
        // does not break these checks.
        assertEquals(recharge.getString(R.string.recharge_record), text(recharge, R.id.tv_notice_edit_title_other));
        WithdrawalsActivity withdraw = open(w, R.id.tv_wallet_withdrawals, WithdrawalsActivity.class);
        assertEquals(withdraw.getString(R.string.reflect), text(withdraw, R.id.tv_notice_edit_title_name));
        // The Alipay option is clicked after the WeChat one, which shows that the account-name
        // label follows the latest choice and not only the first.
        withdraw.findViewById(R.id.tv_withdrawals_wechat_btn).performClick();
        assertEquals("微信账户名称", text(withdraw, R.id.tv_withdrawals_payment_name));
        withdraw.findViewById(R.id.tv_withdrawals_alipay_btn).performClick();
        assertEquals("支付宝账户名称", text(withdraw, R.id.tv_withdrawals_payment_name));
    }

    @Test
    public void j094GroupFees() {
        WalletActivity w = wallet();
        GroupFeeListActivity list = open(w, R.id.tv_wallet_payment_record, GroupFeeListActivity.class);
        // The fee list also holds 40 rows. The right-hand view of its title is the one that starts
        // the create screen.
        assertEquals(40, ((ListView) list.findViewById(R.id.lv_group_fee_list_lists)).getAdapter().getCount());
        GroupFeeCreateActivity create = open(list, R.id.tv_notice_edit_title_other, GroupFeeCreateActivity.class);
        assertEquals(create.getString(R.string.group_fee), text(create, R.id.tv_nearby_title_name));
        // The management entry starts the main group's details screen, whose right-hand title view
        // shows the close-project string.
        GroupFeeDetailsMainGroupActivity details = open(w, R.id.tv_wallet_payment_manage, GroupFeeDetailsMainGroupActivity.class);
        assertEquals(details.getString(R.string.group_fee_close_project), text(details, R.id.tv_notice_edit_title_other));
        // no screen starts the member's details: opened directly
        Activity member = Robolectric.buildActivity(GroupFeeDetailsMemberActivity.class).setup().get();
        assertEquals(member.getString(R.string.group_fee), text(member, R.id.tv_nearby_title_name));
    }
}
