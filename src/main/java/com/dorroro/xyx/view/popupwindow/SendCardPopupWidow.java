/*
 * Holds the data for a confirmation popup that sends a business card: the recipient's head image
 * URL and name, the chat pattern, a member count and the card info. showSendCardWindow inflates a
 * fresh layout on each call and fills in the texts. It then shows the window centred over the
 * activity's decor view and wires up the sure and cancel buttons. Sure hands the trimmed
 * leave-word text to the OnSureCallback and dismisses, so a callback must be set before the button
 * can be tapped. The Context must be an Activity.
 */
package com.dorroro.xyx.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.global.callback.OnSureCallback;
import com.dorroro.xyx.utils.CommonUtils;

public class SendCardPopupWidow {
    private Context ct;
    private View contentView;
    private BasePopupWindow basePopupWindow;
    private String cardHeadUrl;
    private String cardName;
    private ChatPattern mChatPattern;
    private BusinessCardInfo businessCardInfo;
    /**
     * Member count appended to the name for group-style patterns, only when it is above zero.
     */
    private int headImages;
    private OnSureCallback<String> onSureCallback;

    public BasePopupWindow getBasePopupWindow() {
        return basePopupWindow;
    }

    public void setOnSureCallback(OnSureCallback<String> onSureCallback) {
        this.onSureCallback = onSureCallback;
    }

    public SendCardPopupWidow(Context ct, String cardHeadUrl, String cardName,
                              ChatPattern mChatPattern, int headImages, BusinessCardInfo businessCardInfo) {
        this.ct = ct;
        this.cardHeadUrl = cardHeadUrl;
        this.cardName = cardName;
        this.mChatPattern = mChatPattern;
        this.headImages = headImages;
        this.businessCardInfo = businessCardInfo;
    }

    public void setBasePopupWindow(BasePopupWindow basePopupWindow) {
        this.basePopupWindow = basePopupWindow;
    }

    public BusinessCardInfo getBusinessCardInfo() {
        return businessCardInfo;
    }

    public void setBusinessCardInfo(BusinessCardInfo businessCardInfo) {
        this.businessCardInfo = businessCardInfo;
    }

    public String getCardHeadUrl() {
        return cardHeadUrl;
    }

    public void setCardHeadUrl(String cardHeadUrl) {
        this.cardHeadUrl = cardHeadUrl;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public ChatPattern getmChatPattern() {
        return mChatPattern;
    }

    public void setmChatPattern(ChatPattern mChatPattern) {
        this.mChatPattern = mChatPattern;
    }

    public int getHeadImages() {
        return headImages;
    }

    public void setHeadImages(int headImages) {
        this.headImages = headImages;
    }

    public void showSendCardWindow() {
        // Re-inflated on every call, so each show gets new views and new click listeners.
        contentView = LayoutInflater.from(ct).inflate(R.layout.chat_send_card_dialog, null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cscd_cancel);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tv_cscd_sure);
        ImageView sendWhoHead = (ImageView) contentView.findViewById(R.id.iv_cscd_who_head);
        TextView sendWhoName = (TextView) contentView.findViewById(R.id.tv_cscd_who_name);
        TextView sendCardName = (TextView) contentView.findViewById(R.id.tv_cscd_card_name);
        final EditText etContent = (EditText) contentView.findViewById(R.id.ed_cscd_leave_word_content);
        CommonUtils.imageLoadPicture(ct, sendWhoHead, cardHeadUrl, R.drawable.default_head);
        // Any exception while filling or showing the window is swallowed. This covers a null
        // cardName, card info or chat pattern. The window may then stay unshown and nothing is
        // reported.
        try {
            switch (mChatPattern) {
                case GROUP_CHAT:
                case MICRO_LIVE:
                case STAR_MAP_CHAT:
                    // Example: cardName "A" with headImages 5 gives "A(5人)". With headImages 0 the
                    // result is just "A".
                    if (headImages > 0) {
                        sendWhoName.setText(cardName.concat("(").concat(String.valueOf(headImages)).concat("人)"));
                    } else {
                        sendWhoName.setText(cardName);
                    }
                    break;
                case COMMON_CHAT:
                    sendWhoName.setText(cardName);
                    break;
                default:
                    sendWhoName.setText(cardName);
                    break;
            }
            // Types 1 and 2 prefix the card's nickname, while type 3 uses cardName instead. Any
            // other type leaves the text as inflated.
            switch (businessCardInfo.getType()) {
                case 1:
                    sendCardName.setText("[个人名片]".concat(businessCardInfo.getNickName()));
                    break;
                case 2:
                    sendCardName.setText("[群名片]".concat(businessCardInfo.getNickName()));
                    break;
                case 3:
                    sendCardName.setText("[星团名片]".concat(cardName));
                    break;
            }
            // A window passed through setBasePopupWindow, or built by an earlier call, is reused
            // instead of rebuilt, and given the freshly inflated content view.
            if (basePopupWindow == null) {
                basePopupWindow = new BasePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true, ct);
            } else {
                basePopupWindow.setContentView(contentView);
            }
            // Casts the Context to Activity so its decor view can anchor the window at the screen
            // centre.
            basePopupWindow.showAtLocation(((Activity) ct).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text may be an empty string. The callback runs before the window
                    // is dismissed.
                    onSureCallback.callbackResult(etContent.getText().toString().trim());
                    basePopupWindow.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basePopupWindow.dismiss();
                }
            });
        } catch (Exception e) {

        }

    }
}
