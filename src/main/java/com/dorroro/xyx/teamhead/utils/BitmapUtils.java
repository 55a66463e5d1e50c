/*
 * Writes a Bitmap to a file, either as PNG at full quality or as JPEG with the quality stepped
 * down until it fits a byte limit. Both methods create missing parent folders and mark the file
 * for deletion when the process exits. Each returns the file on success or null when an
 * IOException occurs.
 */
package com.dorroro.xyx.teamhead.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * save bitmap
 */
public class BitmapUtils {

    /**
     * storeBitmap
     *
     * @param dstFile 保存的路径
     * @return Savepath
     */
    public static File storeBitmap(File dstFile, Bitmap bitmap) {
        File file = dstFile;
        // A missing file, or a path that is a folder, triggers creation of the parent folders so
        // that createNewFile can succeed.
        if (!file.exists() || file.isDirectory()) {
            dstFile.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            file.deleteOnExit(); // delete bitmap on exit
            file.createNewFile();

            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();

        } catch (IOException ex) {
            // null is returned on failure, so the return value shows whether the save succeeded.
            file.delete(); // 保存失败删除新建的bitmap文件
            return null;
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    file.deleteOnExit();
                }
        }
        return file;
    }

    /**
     * 用于压缩图片大小
     * 注：图片质量压缩
     * @param file 保存位置
     * @param bitmap 要保存的 Bitmap
     * @param nMaxSize 要保存的图片的大小限制（单位：byte）
     */
    public static File compressstoreBitmap(File file, Bitmap bitmap, int nMaxSize) {

        if (!file.exists() || file.isDirectory()) {
            file.getParentFile().mkdirs();;
        }

        FileOutputStream out = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            file.deleteOnExit(); // delete bitmap on exit
            file.createNewFile();

            out = new FileOutputStream(file);
            // Compresses into memory first so the size can be checked before anything is written
            // to the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 90;
            // Quality steps through 90, 80, ... down to 10, at most nine retries; after the pass
            // at 10 the loop stops even if the bytes still exceed nMaxSize.
            while ( baos.toByteArray().length > nMaxSize) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                if (options > 10) {
                    options -= 10;
                } else {
                    break;
                }
            }
            // Only the last compression result reaches the file.
            out.write(baos.toByteArray());
            out.flush();

        } catch (IOException ex) {
            file.delete(); // 保存失败删除新建的bitmap文件
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    file.deleteOnExit();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return file;
    }
}
