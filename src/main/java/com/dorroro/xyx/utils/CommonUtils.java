/*
 * Collects static helpers that share no state except the app directory layout: network checks,
 * Glide image loading, dp conversion, text and bitmap file I/O, video frames and metadata, and
 * xUtils downloads. appDir resolves every app-owned folder, so writeFileToSdcard, savePhotoToFile
 * and the download helpers all land under the same base. Most failures are only printed as a stack
 * trace, and callers then see null, 0, false or partial text instead of an exception.
 */
package com.dorroro.xyx.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorroro.xyx.xutils.db.DbHelper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具：网络状态、图片加载、尺寸换算、文件读写、视频缩略图等。
 * 应用自己的文件都放在 getExternalFilesDir(null)(不可用时 getFilesDir())/xingyixun/ 下。
 */
public class CommonUtils {

    /**
     * 网络是否可用，不可用时提示
     *
     * @return 0 无网络，1 wifi，2 其他网络
     */
    public static int isNetworkAvailable(Context ct) {
        // Delegates to the no-toast check and adds the 1000 ms toast only on the 0 result.
        int state = isNetworkAvailableNoToast(ct);
        if (state == 0) {
            ToastManager.toast(ct, "网络不可用,请检查网络设置", 1000);
        }
        return state;
    }

    /**
     * 网络是否可用，不提示
     *
     * @return 0 无网络，1 wifi，2 其他网络
     */
    public static int isNetworkAvailableNoToast(Context ct) {
        ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both map to 0 rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any other connected network type reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * 加载网络/本地图片，加载中和失败时显示 defaultImg
     */
    public static void imageLoadPicture(Context ct, ImageView iv, String url, int defaultImg) {
        // The same resource serves as the placeholder while loading and as the image shown on
        // failure.
        Glide.with(ct).load(url).placeholder(defaultImg).error(defaultImg).into(iv);
    }

    public static void imageLoadPicture(Context ct, ImageView iv, String url) {
        Glide.with(ct).load(url).into(iv);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 70 dp at density 2.75
     * is 192.5, plus 0.5 gives 193.
     */
    public static int dip2px(Context ct, float dpValue) {
        final float scale = ct.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 11 位手机号
     */
    public static boolean isMobileNO(String mobiles) {
        return TelNumMatch.isValidPhoneNumber(mobiles);
    }

    /**
     * 两个列表内容是否相同(不计顺序)
     *
     * @return true 没有差别
     */
    public static <T> boolean getDiffrent(List<T> list1, List<T> list2) {
        // Order is ignored, so [a,b] equals [b,a], and counts of repeated items are not compared:
        // [a,a,b] and [a,b,b] have the same size and contain each other, so the result is true.
        return list1.size() == list2.size() && list1.containsAll(list2) && list2.containsAll(list1);
    }

    /**
     * 表情名称列表，如 (3,"big") 得到 big01,big02,big03
     */
    public static ArrayList<String> getExpressionList(int count, String prefix) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            // Numbers under 10 get a leading zero and larger ones are used as they are, so count
            // 12 ends with big10, big11, big12.
            list.add(prefix + (i < 10 ? "0" + i : String.valueOf(i)));
        }
        return list;
    }

    /**
     * 显示(show=true)或隐藏状态栏和导航栏(全屏)
     */
    public static void toggleHideyBar(Activity activity, boolean show) {
        View decorView = activity.getWindow().getDecorView();
        if (show) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // FLAG_FULLSCREEN goes on the window and the system UI flags go on the decor view;
            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly without clearing the hidden
            // state.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static boolean filesExists(String path) {
        // A null path is reported as absent instead of reaching the File constructor, which throws
        // on null.
        return path != null && new File(path).exists();
    }

    /**
     * 文件大小，如 "512B"、"1.50K"、"2.31M"
     */
    public static String FormetFileSize(File file) {
        long size = file.length();
        DecimalFormat df = new DecimalFormat("0.00");
        // Each threshold is compared with the raw byte count; for example, 1536 bytes is below
        // 1048576, so 1536/1024.0 = 1.5 prints "1.50K". A missing file has length 0 and prints
        // "0B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    // 应用文件目录下的子目录，不存在则创建
    private static File appDir(Context ct, String dirName) {
        File base = ct.getExternalFilesDir(null);
        // External app storage can be unavailable, and getExternalFilesDir then returns null, so
        // the internal files dir is used instead.
        if (base == null) {
            base = ct.getFilesDir();
        }
        // The base path and DbHelper.APP_NAME are joined as plain strings, so any separator
        // between them must come from APP_NAME itself.
        File dir = new File(base.getPath() + DbHelper.APP_NAME, dirName);
        if (!dir.exists()) {
            // The mkdirs result is ignored; if it fails, the error appears later when a file
            // inside the folder is created or opened.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 取得(必要时创建)应用目录下 dirName/fileName 文件，失败返回 null
     */
    public static File writeFileToSdcard(Context ct, String dirName, String fileName) {
        File file = new File(appDir(ct, dirName), fileName);
        try {
            // An existing file is returned with its contents kept; createNewFile runs only when
            // the file is missing.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller that the file could not be created, for example because its
            // directory was never made.
            return null;
        }
        return file;
    }

    public static String readTxt(File file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline; an empty file gives "".
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            // A read error, including a missing file, returns whatever lines were collected before
            // it, which may be "", never null.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * 写文件：append 为 true 时在末尾追加一行，否则用 data 覆盖文件
     */
    public static void writeDataToFile(File file, String data, boolean append) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            // Only appended records get a newline, so repeated append calls build one line per
            // record, and readTxt reads them back line by line.
            writer.write(append ? data + "\n" : data);
        } catch (IOException e) {
            // Write errors are only printed, so the caller cannot tell that the data was not
            // saved.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 按照片的 EXIF 方向把图片转正，并覆盖保存到原路径
     */
    public static void adjustAngleAndSave(String path) {
        int degree = 0;
        try {
            // A missing orientation tag defaults to normal, which leaves degree at 0 and the file
            // untouched.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored orientations keep degree at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // EXIF that cannot be read also leaves degree at 0, so the image is neither decoded nor
        // rewritten.
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Bitmap.compress writes no EXIF, so the re-saved JPEG carries no orientation tag and a
        // later call will not rotate it a second time.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        saveBitmap(rotated, new File(path));
    }

    private static boolean saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes a JPEG at quality 90; the returned flag is compress's own success result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 把图片保存到应用的 photo 目录
     *
     * @return 文件路径，失败返回 null
     */
    public static String savePhotoToFile(Context ct, Bitmap bitmap) {
        // The file is named by the millisecond timestamp, so two saves in the same millisecond
        // write to the same file.
        File file = new File(appDir(ct, "photo"), System.currentTimeMillis() + ".jpg");
        return saveBitmap(bitmap, file) ? file.getPath() : null;
    }

    /**
     * 视频缩略图，width/height 大于 0 时缩放到该尺寸
     *
     * @param kind MediaStore.Images.Thumbnails.MINI_KIND / MICRO_KIND
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // kind selects the system thumbnail size; a null result, such as for an unreadable video,
        // is returned without scaling.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap != null && width > 0 && height > 0) {
            // extractThumbnail centre-crops to exactly width x height, and OPTIONS_RECYCLE_INPUT
            // recycles the unscaled frame, so only the returned bitmap is usable afterwards.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 视频的一帧作为封面
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // With no time argument the retriever picks a representative frame; a runtime error,
            // such as a bad path in setDataSource, yields null.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // release runs on every path so the native retriever is freed; a failure inside
                // release is ignored.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 视频时长(毫秒)，读不到为 0
     */
    public static int getVideoDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond count stored as text; a non-numeric value
            // throws NumberFormatException, which is caught below and gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 视频时长文字，如 "01:05"
     */
    public static String getVideoWhenLong(String filePath) {
        int second = getVideoDuration(filePath) / 1000;
        // Example: 65400 ms gives 65 s, so "01:05"; an hour or more keeps counting minutes, so
        // 3725 s gives "62:05".
        return String.format("%02d:%02d", second / 60, second % 60);
    }

    // 下载文件在本地的位置：download 目录下，以 url 的最后一段为文件名
    private static File downloadFile(Context ct, String url) {
        // Everything after the last '/' becomes the file name, including any query string; a url
        // with no '/' is used whole, because lastIndexOf gives -1 and substring then starts at 0.
        return new File(appDir(ct, "download"), url.substring(url.lastIndexOf('/') + 1));
    }

    /**
     * url 对应的文件是否已下载
     *
     * @return 本地路径，没有则 null
     */
    public static String filesSDExists(String url, Context ct) {
        File file = downloadFile(ct, url);
        // Only existence is checked; the file's size and completeness are not compared.
        return file.exists() ? file.getPath() : null;
    }

    /**
     * 下载 url 到本地，完成后给 handler 发 what=1、arg1=msgType 的消息，
     * obj 为 Bundle{url_server, url_client, msg_id, second}
     */
    public static void downloadImagesByUrlMsgid(Context ct, final String url, final Handler handler,
                                                final int msgType, final String msgId, final float second) {
        RequestParams params = new RequestParams(url);
        // Saving to the same path that filesSDExists checks lets later calls find the file without
        // downloading it again.
        params.setSaveFilePath(downloadFile(ct, url).getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Bundle bundle = new Bundle();
                bundle.putString("url_server", url);
                bundle.putString("url_client", result.getPath());
                bundle.putString("msg_id", msgId);
                bundle.putFloat("second", second);
                // Sends what 1, arg1 msgType, arg2 0 and the Bundle as obj through the given
                // handler, which handles it on its own thread.
                handler.sendMessage(Message.obtain(handler, 1, msgType, 0, bundle));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged; the handler gets no message, so the caller is not
                // told.
                LogSelf.i("download " + url + " failed: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
