/*
 * Reads the whole file behind a file Uri into memory as a byte array.
 */
package com.dorroro.xyx.utils.indexes;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public class FileUtils {

    /**
     * 读出 file:// uri(如裁剪结果)指向的文件的全部字节
     */
    public static byte[] readBytes(Uri uri) throws IOException {
        // Only uri.getPath() is used, so the Uri has to name a local file path.
        InputStream in = new FileInputStream(uri.getPath());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the file; each pass writes just len bytes because the
            // last chunk is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The finally block closes the stream even when reading throws, and the exception
            // still reaches the caller.
            in.close();
        }
    }
}
