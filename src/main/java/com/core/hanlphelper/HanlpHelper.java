/*
 * Copies the hanlp asset tree into the app's private files directory, then rewrites the copied
 * hanlp.properties. copyProperties drives the process: copyAssets walks the asset tree
 * recursively, and copy streams each leaf asset into its file. getPredefinePath locates the
 * properties file, whose empty root entry is then set to the install directory. copy and
 * copyAssets report failures as Exception, but copyProperties catches and drops them.
 */
package com.core.hanlphelper;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.SharePrefUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class HanlpHelper {
    /**
     * Used both as the asset folder name and as the subdirectory under the files directory, so
     * changing it moves the copy target and the properties path together.
     */
    public static String hanlpDir = "hanlp";
    public static int BUFFER_SIZE = 1024;
    public static String getPredefinePath(Context ctx) {
        String dir = File.separator;
        // Gives e.g. <filesDir>/hanlp/hanlp.properties, the file copyAssets places at the top of
        // the copied tree.
        String predefinePath = ctx.getFilesDir().getPath() + dir + hanlpDir + dir+
                "hanlp.properties";
        return  predefinePath;
    }

    public static void copy(Context context, String assetName, String outName) throws Exception {
        // Empty names return without copying and without error.
        if(TextUtils.isEmpty(assetName)||TextUtils.isEmpty(outName)){return;}
        int cnt = 0;
        if("/data/user/0/com.dorroro.xyx/files/hanlp/data/dictionary/CoreNatureDictionary.min.txt".equals(outName)){
            cnt++;
        }
        Exception ioException = null;
        InputStream in = null;
        OutputStream out = null;
        File outFile = new File(outName);

        // Parent directories are created first so FileOutputStream can open the target; the result
        // of mkdirs is not checked.
        outFile.getParentFile().mkdirs();
        try {
            in = new BufferedInputStream(context.getAssets().open(assetName));
            out= new BufferedOutputStream(new FileOutputStream(outFile));

            int len = -1;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Only len bytes are written per read, so a short final chunk isn't padded.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (FileNotFoundException ex) {
            ioException = new Exception(ex);
        } catch (IOException ex) {
            ioException = new Exception(ex);
        } finally {
            // Each stream is closed in its own try so one failing close doesn't stop the other; a
            // close failure replaces any earlier copy failure held in ioException.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ioException = new Exception(ex);
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ioException = new Exception(ex);
            }
        }

        // The stored failure is rethrown only after both streams are closed.
        if(ioException != null) {
            throw ioException;
        }
    }


    /**
     * 拷贝文件系统到data/files/hanlp/
     */
    public static void copyAssets(Context ctx, String assetSource, String dir) throws Exception {
        if(TextUtils.isEmpty(assetSource)||TextUtils.isEmpty(dir)){return;}
        String separator = File.separator;
        // AssetManager.list returns the children of a folder and an empty array for a file, so a
        // non-empty list means recurse and an empty one means copy the single asset.
        String[] files = ctx.getAssets().list(assetSource);
        if (files.length > 0) {
            File targetDir = new File(dir);
            if (!targetDir.exists() && !targetDir.mkdirs()) {

            }
            for (String file : files) {
                // Asset and target paths grow in step, so the tree under dir mirrors the asset
                // tree.
                copyAssets(ctx, assetSource + separator + file, dir + separator + file);
            }
        } else {
            copy(ctx, assetSource, dir);
        }
    }

    /**
     * 支持HanLP的正常运行
     */
    public static Boolean  copyProperties(Context context) {
        if(null == context){return false;}

        SharePrefUtil.getBoolean(context, "is_have_hanlp_properties",false);

        try {
            String dir = File.separator;
            // The whole hanlp asset folder is copied on every call, overwriting earlier copies,
            // before the flag is saved.
            copyAssets(context, hanlpDir, context.getFilesDir().getPath() + dir + hanlpDir);
            SharePrefUtil.saveBoolean(context,"is_have_hanlp_properties",true);
            //拷贝过来的properties文件中root配置项为空时，设置为实际安装后的目录路径

            Properties p = new Properties();
            // The file is read as UTF-8, while Properties.store(OutputStream) later writes it back
            // in ISO-8859-1 with escapes.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(getPredefinePath(context)), "UTF-8");
            try {
                p.load(reader);
            } finally {
                reader.close();
            }
            String root = p.getProperty("root");
            // Only an empty root is replaced, with the same directory the assets were copied into;
            // a non-empty root is kept as shipped.
            if(root.length()==0){
                p.setProperty("root",context.getFilesDir().getPath() +dir+hanlpDir);
            }
            root = p.getProperty("root");
            LogSelf.i("root："+root);
            // Overwrites the copied properties file; store puts the comment and a timestamp line
            // at the top.
            FileOutputStream fos=new FileOutputStream(getPredefinePath(context));
            try {
                p.store(fos,"properties write test");
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        }
        // Any exception above is caught and dropped, so a non-null context gets true whether or
        // not the copy succeeded.
        return true;
    }
}
