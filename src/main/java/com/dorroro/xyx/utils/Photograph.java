/*
 * Launches the system camera so that it writes a photo into a file this object chooses, which the
 * caller reads after the result returns. Creating an instance immediately picks the path and
 * starts the capture. The host activity receives the result with request code CAMERA_OK (1) and
 * then calls getFile() for the photo.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.TimeAxisActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 调用系统照相机
 */
public class Photograph {
    /**
     * 上下文
     */
    private Context ct;
    /**
     * 拍照请求码
     */
    public final int CAMERA_OK = 1;
    /**
     * 图片文件
     */
    private File file = null;
    /**
     * 图片的文件名称
     */
    private String name = null;

    /**
     * @param ct             上下文
     * @param isNeedCompress 未使用
     */
    public Photograph(Context ct, boolean isNeedCompress) {
        // The context must be a PhotoAlbumActivity or a TimeAxisActivity for the camera to start;
        // with any other context only the file path is prepared.
        this.ct = ct;

        openCameraFunction();
    }

    /**
     * 获取图片文件
     *
     * @return 调系统相机拍照后，相机存放的地址
     */
    public File getFile() {
        return file;
    }


    /**
     * Builds the target file and the capture intent, then starts the camera from the host
     * activity.
     */
    private void openCameraFunction() {
        // HH is a 24-hour field, so shots taken at different times of day get distinct names.
        name = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
        // The folder is "photograph" on external storage when it is mounted, otherwise under the
        // app's internal files directory; mkdirs creates it on first use.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = ct.getFilesDir();
            String path = sdcardDir.getPath() + "/photograph";
            File newPathFile = new File(path);
            if (!newPathFile.exists()) {
                newPathFile.mkdirs();
            }
            file = new File(newPathFile.toString() + "/" + name);
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/photograph";
            File newPathFile = new File(path);
            if (!newPathFile.exists()) {
                newPathFile.mkdirs();
            }
            file = new File(newPathFile.toString() + "/" + name);
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri mOriginUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mOriginUri = FileProvider.getUriForFile(ct.getApplicationContext(),
                    ct.getPackageName() + ".fileprovider",
                    file);
        } else {
            mOriginUri = Uri.fromFile(file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginUri);

        try {
            // Only these two activity types start the capture, and exceptions while starting it,
            // such as no camera app being found, are dropped.
            if (ct instanceof PhotoAlbumActivity) {
                ((PhotoAlbumActivity) ct).startActivityForResult(cameraIntent, CAMERA_OK);
                ((BaseActivity) ct).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (ct instanceof TimeAxisActivity) {
                ((TimeAxisActivity) ct).startActivityForResult(cameraIntent, CAMERA_OK);
                ((BaseActivity) ct).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } catch (Exception e) {
        }
    }
}
