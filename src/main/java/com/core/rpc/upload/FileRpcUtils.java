/*
 * Uploads chat media and single files and returns their remote URLs, caching local path to URL
 * pairs in a process-wide LruCache so repeated uploads of the same path are skipped. uploadFile
 * and uploadbytes each hold a flag selecting between delegating to UploadUtils and a socket path
 * that opens a FileRpcSocketStream, sends the request and reads an RpcResponseStream.
 * uploadChatFile handles the three paths of a ChatFilePath together. main exercises both upload
 * methods against local sample files.
 */
package com.core.rpc.upload;

import android.text.TextUtils;
import android.util.LruCache;

import com.core.rpc.upload_old.UploadUtils;
import com.dorroro.xyx.bean.common.ChatFilePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class FileRpcUtils {

    // local path -> uploaded remote url
    public static LruCache<String, String> pictureOrVideoResource;

    static {
        // With LruCache's default sizeOf each entry counts as 1, so this holds up to 81920 path to
        // URL pairs before evicting the least recently used.
        pictureOrVideoResource = new LruCache<>(81920);
    }

    private static String getRpcIp(int uUserId)
    {
        // The user ID is not consulted; every user gets the same server host, and likewise port
        // 6688 below.
        return com.dorroro.xyx.utils.ConstantAdresses.serverHost();
    }

    private static int getRpcPort(int uUserId)
    {
        return 6688;
    }

    public static ChatFilePath uploadChatFile(int uUserId, ChatFilePath chatFilePath) {
        // count tallies how many of the three local paths already have a cached URL; only when all
        // three hit is the upload skipped.
        int count = 0;
        if (!TextUtils.isEmpty(chatFilePath.getLocal_file_Path())
                && pictureOrVideoResource.get(chatFilePath.getLocal_file_Path()) != null) {
            chatFilePath.setRemote_file_Path(pictureOrVideoResource.get(chatFilePath.getLocal_file_Path()));
            count++;
        }
        if (!TextUtils.isEmpty(chatFilePath.getLocal_left_image_path())
                && pictureOrVideoResource.get(chatFilePath.getLocal_left_image_path()) != null) {
            chatFilePath.setRemote_left_image_path(pictureOrVideoResource.get(chatFilePath.getLocal_left_image_path()));
            count++;
        }
        if (!TextUtils.isEmpty(chatFilePath.getLocal_right_image_path())
                && pictureOrVideoResource.get(chatFilePath.getLocal_right_image_path()) != null) {
            chatFilePath.setRemote_right_image_path(pictureOrVideoResource.get(chatFilePath.getLocal_right_image_path()));
            count++;
        }

        // Any miss re-uploads all three paths, not just the missing ones, and the results are not
        // written to the cache here.
        if (count != 3) {
            Map<String, String> result = UploadUtils.uploadChatFile(uUserId, chatFilePath.getLocal_file_Path(),
                    chatFilePath.getLocal_left_image_path(), chatFilePath.getLocal_right_image_path());
            // A null result or one with other than three entries leaves the object as it was,
            // possibly with some remote paths already filled from the cache.
            if (null == result || result.size() != 3) {
                return chatFilePath;
            }

            // The result map is read with each local path as key; a path absent from it sets that
            // remote path to null.
            chatFilePath.setRemote_file_Path(result.get(chatFilePath.getLocal_file_Path()));
            chatFilePath.setRemote_left_image_path(result.get(chatFilePath.getLocal_left_image_path()));
            chatFilePath.setRemote_right_image_path(result.get(chatFilePath.getLocal_right_image_path()));
        }
        return chatFilePath;
    }

    public static String uploadFile(EnumFileUsed enFileUserd, String strExt, int uUserId, String strUploadFilepath)
    {
        // A cached URL returns immediately, before the file is even checked for existence.
        if (!TextUtils.isEmpty(strUploadFilepath) && pictureOrVideoResource.get(strUploadFilepath) != null) {
            return pictureOrVideoResource.get(strUploadFilepath);
        }

        boolean bOldVersion = true;
        if (bOldVersion) {
            String strUrl = null;
            File uploadFile = new File(strUploadFilepath);
            // A missing file returns null without contacting the server.
            if (!uploadFile.exists()) {
                return strUrl;
            }
            String uploadFileName = uploadFile.getName();
            // A file name without a dot is passed with an empty extension. Otherwise the extension
            // is passed with its leading dot.
            int dotIndex = uploadFileName.lastIndexOf(".");
            // For photo.jpg lastIndexOf gives 5, so the extension passed is .jpg, along with the
            // parent directory path and the full name.
            strUrl = UploadUtils.upload(uUserId, uploadFile.getParent(),
                    dotIndex < 0 ? "" : uploadFileName.substring(dotIndex), uploadFileName);

            // Only a non-empty URL is cached, so failed uploads are retried on the next call.
            if (!TextUtils.isEmpty(strUrl)) {
                pictureOrVideoResource.put(strUploadFilepath, strUrl);
            }
            return strUrl;
        }
        else {
            System.out.println("1");
            FileRpcSocketStream fileRpcSocketStream = new FileRpcSocketStream();
            fileRpcSocketStream.setAddr(getRpcIp(uUserId), getRpcPort(uUserId));
            System.out.println("2");
            String strUrl = null;
            try {
                // openStream must succeed before sendUploadFile, which writes to its socket.
                if (!fileRpcSocketStream.openStream()) {
                    return null;
                }
                System.out.println("3");
                if (!fileRpcSocketStream.sendUploadFile(EnumRpcVersion.ENRPCVERSION_2017, enFileUserd, strExt,
                                                        String.valueOf(uUserId),strUploadFilepath)) {
                    return null;
                }
                System.out.println("4");
                // A null response leaves strUrl null; a response with an empty URL is returned but
                // not cached.
                RpcResponseStream rpcResponseStream = fileRpcSocketStream.recvUploadStream();
                if (rpcResponseStream != null) {
                    System.out.println("getnCode:" + rpcResponseStream.getnCode());
                    System.out.println("getStrMessage:" + rpcResponseStream.getStrMessage());
                    System.out.println("getStrUrl:" + rpcResponseStream.getStrUrl());
                    strUrl = rpcResponseStream.getStrUrl();

                    if (!TextUtils.isEmpty(strUrl)) {
                        pictureOrVideoResource.put(strUploadFilepath, strUrl);
                    }
                }
                fileRpcSocketStream.closeStream();
            }
            catch (Exception e) {
                e.printStackTrace();
                System.err.println(e.toString());
            }
            return strUrl;
        }
    }

    public static String uploadbytes(EnumFileUsed enFileUserd, String strExt, int uUserId, byte[] byteAry, String byteAryExt)
    {
        boolean bOldVersion = true;
        if (bOldVersion) {
            // The extension is given without a dot and gets one prepended here, so png becomes
            // .png; byte uploads are not cached.
            return UploadUtils.uploadbytes(uUserId, "." + byteAryExt, byteAry);
        }
        else {
            System.out.println("1");
            FileRpcSocketStream fileRpcSocketStream = new FileRpcSocketStream();
            fileRpcSocketStream.setAddr(getRpcIp(uUserId), getRpcPort(uUserId));
            System.out.println("2");
            String strUrl = null;
            try {
                if (!fileRpcSocketStream.openStream()) {
                    return null;
                }
                System.out.println("3");
                if (!fileRpcSocketStream.sendUploadByteAry(EnumRpcVersion.ENRPCVERSION_2017, enFileUserd, strExt,
                                                           String.valueOf(uUserId), byteAry, byteAryExt)) {
                    return null;
                }
                System.out.println("4");
                RpcResponseStream rpcResponseStream = fileRpcSocketStream.recvUploadStream();
                if (rpcResponseStream != null) {
                    System.out.println("getnCode:" + rpcResponseStream.getnCode());
                    System.out.println("getStrMessage:" + rpcResponseStream.getStrMessage());
                    System.out.println("getStrUrl:" + rpcResponseStream.getStrUrl());
                    strUrl = rpcResponseStream.getStrUrl();
                }
                fileRpcSocketStream.closeStream();
            }
            catch (Exception e) {
                e.printStackTrace();
                System.err.println(e.toString());
            }
            return strUrl;
        }
    }

    public static void main(String[] args) throws IOException, OutOfMemoryError, NoSuchAlgorithmException
    {
        System.out.println("EnumRpcVersion=" + EnumRpcVersion.ENRPCVERSION_2017.ordinal());
        String strUrl = uploadFile(EnumFileUsed.ENFILEUSERD_CHAT, "wwdfsss", 1, "E:/upload/file/05.png");
        System.out.println("userid=1url=" + strUrl);

        File file = new File("E:/upload/file/234.png");
        if (!file.exists()) {
            System.out.println("文件不存在！");
            return;
        }
        FileInputStream fin = new FileInputStream(file);
        // The buffer is sized from the file length and filled with a single read call.
        byte[] byteAry = new byte[(int) file.length()];
        fin.read(byteAry);
        fin.close();
        System.out.println("length=" + byteAry.length);
        System.out.println(FileSafeCode.getSha1(byteAry));

        strUrl = uploadbytes(EnumFileUsed.ENFILEUSERD_CHAT, "1wwww", 5, byteAry, "png");
        System.out.println("userid=5url=" + strUrl);
    }

}
