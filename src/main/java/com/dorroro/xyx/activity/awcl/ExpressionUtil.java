/*
 * Turns face markers inside a message string into inline bitmaps. getExpressionString wraps the
 * text in a SpannableString and compiles the caller's pattern case-insensitively. dealExpression
 * then walks every match, strips the marker prefix and suffix to get a drawable name, and covers
 * the matched characters with an ImageSpan of that drawable scaled to 24dp. A match whose name has
 * no drawable, or whose resource does not decode, keeps its plain text.
 */
package com.dorroro.xyx.activity.awcl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图文消息中的表情解析：把 "&lt;#face#&gt;f012&lt;##face#&gt;" 这样的标记替换成对应的表情图片
 */
public class ExpressionUtil {

    /** 表情标记的前后缀，标记中间是表情图片的资源名 */
    public static final String FACE_START = "<#face#>";
    public static final String FACE_END = "<##face#>";

    /**
     * 把 content 中与 patten 匹配的表情标记替换为图片
     *
     * @param context 上下文
     * @param content 消息内容
     * @param patten  表情标记的正则，如 "&lt;#face#&gt;f0[0-9]{2}&lt;##face#&gt;"
     * @return 带表情图片的 SpannableString；找不到资源的标记保持原文字
     */
    public static SpannableString getExpressionString(Context context, String content, String patten) {
        // A null content becomes an empty string, so the matcher simply finds nothing and an empty
        // span string is returned.
        SpannableString spannableString = new SpannableString(content == null ? "" : content);
        Pattern sinaPatten = Pattern.compile(patten, Pattern.CASE_INSENSITIVE);
        dealExpression(context, spannableString, sinaPatten);
        return spannableString;
    }

    /**
     * 依次处理每个匹配的表情标记
     */
    private static void dealExpression(Context context, SpannableString spannableString,
                                       Pattern patten) {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // 去掉标记前后缀，得到资源名，与 MessageAdapter 显示表情一样按名称查找 drawable
            String name = key;
            if (name.startsWith(FACE_START)) {
                name = name.substring(FACE_START.length());
            }
            if (name.endsWith(FACE_END)) {
                name = name.substring(0, name.length() - FACE_END.length());
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    // 缩放到与文字相近的大小
                    int size = (int) (context.getResources().getDisplayMetrics().density * 24);
                    bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    // The span covers the whole marker, so the underlying text keeps the marker
                    // characters while the view draws only the image.
                    spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
