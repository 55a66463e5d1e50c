/*
 * Both entry points get a source bitmap, decoded from the image file or taken as a video
 * thumbnail, and pass it to getChatImg, which renders it once per bubble background through bubble
 * and saves each result as a PNG. The left and right files share one timestamp prefix with _l and
 * _r suffixes so they stay paired. If decoding fails, the ChatFilePath still carries the original
 * path but no bubble images.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.MediaStore;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.common.ChatFilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天图片/视频的气泡缩略图：把图片(或视频首帧)裁成左、右两种气泡形状，
 * 存到应用 files/chat_img 目录，得到发送用的 ChatFilePath(类型 3 图片，4 视频)。
 */
public class ImageUtils {

    public static ChatFilePath getChatImgByImage(Context ct, String path) {
        // Decodes at full size; bubble then scales the bitmap into the fixed bubble rectangle.
        return getChatImg(ct, 3, path, BitmapFactory.decodeFile(path));
    }

    public static ChatFilePath getChatImgByVideo(Context ct, String path) {
        // Width and height of 0 skip the scaling step, so the MINI_KIND thumbnail is passed on as
        // it is.
        return getChatImg(ct, 4, path,
                CommonUtils.getVideoThumbnail(path, 0, 0, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    // 图片读不出时只带原文件路径
    private static ChatFilePath getChatImg(Context ct, int type, String path, Bitmap source) {
        if (source == null) {
            return new ChatFilePath(type, path, null, null);
        }
        // Uses the internal files dir, not CommonUtils.appDir; the mkdirs result is ignored, and a
        // failure shows up as null paths from save.
        File dir = new File(ct.getFilesDir(), "chat_img");
        dir.mkdirs();
        // The same millisecond stamp names both files, so two calls in the same millisecond
        // overwrite each other's pair.
        String name = String.valueOf(System.currentTimeMillis());
        String left = save(bubble(ct, R.drawable.chat_acitvity_text_leftbg, source), new File(dir, name + "_l.png"));
        String right = save(bubble(ct, R.drawable.chat_acticity_text_rightbg, source), new File(dir, name + "_r.png"));
        return new ChatFilePath(type, path, left, right);
    }

    // 气泡背景的形状作蒙版，图片拉伸填入(70dp x 123dp，与聊天列表一致)
    private static Bitmap bubble(Context ct, int bgRes, Bitmap source) {
        // Example: at density 3, 70 dp x 123 dp gives a 210 x 369 px bitmap.
        int width = CommonUtils.dip2px(ct, 70);
        int height = CommonUtils.dip2px(ct, 123);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bg = BitmapFactory.decodeResource(ct.getResources(), bgRes);
        if (bg != null) {
            // The background is stretched over the whole rectangle first, and its non-transparent
            // pixels become the mask.
            canvas.drawBitmap(bg, null, rect, paint);
            // SRC_IN keeps the source only where the bubble already has pixels, giving the picture
            // the bubble's outline and alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // The picture is stretched, not cropped, so its aspect ratio is not kept; if the
        // background fails to decode, no mask is set and the picture fills the whole rectangle.
        canvas.drawBitmap(source, null, rect, paint);
        return result;
    }

    private static String save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG keeps the transparent area around the bubble, and the quality argument has no
            // effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // A null path in a ChatFilePath slot marks that bubble as not saved.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
