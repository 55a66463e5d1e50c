/*
 * Lists videos from the device's external media store on a background thread and posts the list to
 * a Handler supplied by the caller. doInBackground calls getVideoList, which reads each video row
 * and runs one extra thumbnail query per video. It then sends the result in a Message and also
 * returns it; onPostExecute adds nothing beyond the base call. getLocalPhoto queries mp4 videos
 * through the same resolver, getVideoFile walks a directory tree by file extension, and
 * filterVideo narrows a list by file size and duration.
 */
package com.dorroro.xyx.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ScannerAnsyTask extends AsyncTask<Void, Integer, List<VideoInfo>> {
    /**
     * Supplies the content resolver for both queries and the context for the toast.
     */
    private Context ct;
    /**
     * Receives the result message, and runs the toast when the video query returns no cursor.
     */
    private Handler mHandler;
    private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();

    public ScannerAnsyTask(Context ct, Handler mHandler) {
        this.ct = ct;
        this.mHandler = mHandler;
    }

    // 执行耗时操作
    @Override
    protected List<VideoInfo> doInBackground(Void... params) {
        LogSelf.i("getVideoFile begaintime:" + DateCommonUtil.getStringDate());

        videoInfos = getVideoList();
        LogSelf.i("Environment.getExternalStorageDirectory()" + Environment.getExternalStorageDirectory());

        LogSelf.i("getVideoFile endtime:" + DateCommonUtil.getStringDate());
        LogSelf.i("videoInfos:" + videoInfos.toString());

        // 发送到UI主线程
        Message msg = Message.obtain();
        // The receiving Handler tells this message apart by its what value; obj carries the list,
        // which is the same object this method returns.
        msg.what = 0x111;
        msg.obj = videoInfos;
        mHandler.sendMessage(msg);
        return videoInfos;

    }

    /**
     * 得到视频集合，返回一个list列表
     */
    private List<VideoInfo> getVideoList() {

        // Thumbnail file path plus the id of the video it belongs to.
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

        String[] mediaColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME};
        ContentResolver mContentResolver = ct.getContentResolver();
        // No selection and no sort order, so every video row comes back in the provider's order.
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null,
                null);

        if (cursor == null) {
            // Runs on the task's thread: the toast goes to the caller's Handler, and an empty list back.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ct, "没有找到可播放视频文件", Toast.LENGTH_SHORT).show();
                }
            });
            return new ArrayList<VideoInfo>();
        } else {
            List<VideoInfo> sysVideoList = new ArrayList<VideoInfo>();

            // moveToFirst is false for an empty result, so no rows gives an empty list.
            if (cursor.moveToFirst()) {
                do {

                    VideoInfo info = new VideoInfo();

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // One thumbnail query per video, matching VIDEO_ID to the row id; with 50
                    // videos that makes 51 queries in all.
                    Cursor thumbcursor = mContentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

                    // When no thumbnail row exists, the thumb path is left unset.
                    if (thumbcursor.moveToFirst()) {
                        info.setThumbPath(thumbcursor.getString(thumbcursor
                                .getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                    }
                    // Closed inside the loop, so each thumbnail cursor is released before the next
                    // query opens another.
                    thumbcursor.close();

                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, where getColumnIndex above returns -1.
                    info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                    info.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    LogSelf.i("DisplayName:" + info.getDisplayName());
                    info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));

                    // 添加一个
                    sysVideoList.add(info);

                } while (cursor.moveToNext());
            }
            cursor.close();

            return sysVideoList;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<VideoInfo> videoInfos) {
        super.onPostExecute(videoInfos);

    }

    /**
     * Returns null when the query yields no cursor but an empty list when it yields no rows, so
     * callers must handle both.
     */
    public ArrayList<VideoInfo> getLocalPhoto() {
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = ct.getContentResolver();
        // This queries the videos table filtered to MIME type "video/mp4", sorted by DATE_MODIFIED
        // in the default ascending order. It returns null when the query itself fails.
        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"video/mp4"}, MediaStore.Images.Media.DATE_MODIFIED);
        if (mCursor == null) {
            return null;
        }
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // Rows with a null or empty DATA path are skipped.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                VideoInfo video = new VideoInfo();
                file.getUsableSpace();
                // Only the name and absolute path are set; title, MIME type and thumbnail stay
                // unset.
                video.setDisplayName(file.getName());
                video.setPath(file.getAbsolutePath());
                videos.add(video);
            }
        }
        mCursor.close();
        return videos;
    }

    /**
     * 得到这个目录下的所有视频文件，名仅限于视频类型的文件，包括子文件夹下面的
     */
    private List<VideoInfo> getVideoFile(final List<VideoInfo> list, File file) {

        // The results come from adding to list inside the filter; the array that listFiles returns
        // is not used.
        file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // The extension starts at the first dot: "clip.mp4" gives ".mp4" and matches,
                // while "clip.v2.mp4" gives ".v2.mp4" and does not.
                int i = name.indexOf('.');

                if (i != -1) {
                    name = name.substring(i);
                    if (name.equalsIgnoreCase(".mp4") || name.equalsIgnoreCase(".avi") || name.equalsIgnoreCase(".wmv")
                            || name.equalsIgnoreCase(".flv") || name.equalsIgnoreCase(".mkv")
                            || name.equalsIgnoreCase(".mov") || name.equalsIgnoreCase(".rmvb")
                            || name.equalsIgnoreCase(".3gp")) {
                        VideoInfo video = new VideoInfo();
                        file.getUsableSpace();
                        video.setDisplayName(file.getName());
                        video.setPath(file.getAbsolutePath());
                        list.add(video);
                        return true;
                    }

                } else if (file.isDirectory()) {
                    // 继续搜索该文件夹下面的子文件夹和文件
                    getVideoFile(list, file);
                }
                return false;
            }

        });

        return list;
    }

    /**
     * 过滤出大小在20M以内，时间在2s以外的视频
     */
    private List<VideoInfo> filterVideo(List<VideoInfo> videoInfos) {
        List<VideoInfo> newVideos = new ArrayList<>();
        for (VideoInfo videoInfo : videoInfos) {
            String path = videoInfo.getPath();
            File f = new File(path);
            int videoDuration = CommonUtils.getVideoDuration(path);
            // Keeps existing regular files under 20 * 1024 * 1024 = 20971520 bytes whose
            // getVideoDuration value exceeds 2000; a 5 MB file with duration 1500 is dropped, one
            // with 3000 is kept.
            if (f.exists() && f.isFile() && videoDuration > 2000 && f.length() < 20 * 1024 * 1024) {
                newVideos.add(videoInfo);
            }
        }

        return newVideos;
    }
}
