/*
 * Builds chat bubble images off the UI thread: each job is queued, decoded, framed in a left or
 * right bubble background, cached, then applied to its ImageView on the UI thread. AddJob enqueues
 * and makes sure a worker thread is running; the worker drains the queue and exits once it is
 * empty. Finished bitmaps live in the static urlImageMap, so every instance shares and reuses
 * them. After a view is set, the refresh callback is told the item's position.
 */
package com.dorroro.xyx.activity.awcl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 图片处理的异步线程队列
 */

public class ImgViewThreadQueue {

    /**
     * Thread-safe queue, since AddJob fills it from the caller's thread while the worker polls it.
     */
    private Queue<ImgInfo> queue = new ConcurrentLinkedQueue<ImgInfo>();
    /**
     * Keyed by kind, url and side; nothing in this class removes entries.
     */
    public static ConcurrentHashMap<String, Bitmap> urlImageMap = new ConcurrentHashMap<String, Bitmap>();
    private imgviewRefresh imgviewRefresh;
    /**
     * Used for resources and, when it is a GroupChatActivity, to post results to the UI thread.
     */
    private Context ct;

    public Context getCt() {
        return ct;
    }

    public void setCt(Context ct) {
        this.ct = ct;
    }

    private Thread convThread = null;

    public ImgViewThreadQueue(Context ct, imgviewRefresh imgviewRefresh) {
        this.ct = ct;
        this.imgviewRefresh = imgviewRefresh;
    }

    public void AddJob(ImageView iv_image, boolean isleft, boolean isImageResouce, String url,int position ,int msgType,MessageAdapter.ViewHolder viewHolder) {
        queue.add(new ImgInfo(iv_image, isleft, isImageResouce, url ,position ,msgType , viewHolder));
        run();
    }

    private void run() {
        // 线程结束后不能再次start，需重新创建
        if (convThread == null || !convThread.isAlive()) {
            // A new worker is created only when none exists or the last one has finished; while
            // one is alive, the new job just waits in the queue for it.
            convThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until poll finds the queue empty, then returns, ending the thread.
                    while (true) {
                        ImgInfo imgInfo = queue.poll();
                        if (imgInfo == null)
                            return;

                        // Cache key: i for the launcher resource or v otherwise, then the url,
                        // then l or r for the side; a left-side file /a.jpg gives v/a.jpgl.
                        String key=(imgInfo.isImageResouce()?"i":"v")+imgInfo.getUrl()+ (imgInfo.isIsleft()?"l":"r");

                        Bitmap bp2;
                        if (!urlImageMap.containsKey(key))
                        {
                            Bitmap bitmap_bg, bitmap_in = null;
                            // Left and right messages use different bubble backgrounds, which is
                            // why the side is part of the key.
                            if (imgInfo.isIsleft()) {
                                bitmap_bg = BitmapFactory.decodeResource(ct.getResources(), R.drawable.chat_acitvity_text_leftbg);
                            } else {
                                bitmap_bg = BitmapFactory.decodeResource(ct.getResources(), R.drawable.chat_acticity_text_rightbg);
                            }
                            if (imgInfo.isImageResouce()) {
                                bitmap_in = BitmapFactory.decodeResource(ct.getResources(), R.drawable.ic_launcher);
                            } else {
                                // Only PICTURE decodes the file and VIDEO takes a mini thumbnail;
                                // any other type leaves bitmap_in null, so the job is skipped.
                                switch (imgInfo.getMsgType()) {
                                    case MsgType.PICTURE:
                                        bitmap_in = BitmapFactory.decodeFile(imgInfo.getUrl());
                                        break;
                                    case MsgType.VIDEO:
                                        bitmap_in = CommonUtils.getVideoThumbnail(imgInfo.getUrl(),0,0,MediaStore.Images.Thumbnails.MINI_KIND);
                                        break;
                                }
                            }
                            // A null bitmap skips this job: its view is left unchanged, and the
                            // worker goes on with the next queued job.
                            if(bitmap_in==null ||bitmap_bg==null)
                                continue;
                            // The content is rounded against the bubble background, then combined
                            // with the background again by getShardImage; only this final bitmap
                            // is cached.
                            Bitmap bp = MessageAdapter.getRoundCornerImage(bitmap_bg, bitmap_in);
                            bp2 = MessageAdapter.getShardImage(bitmap_bg,bp);
                            //缓存已处理好的图片
                            urlImageMap.put(key,bp2);
                        }
                        else
                        {
                            bp2 = urlImageMap.get(key);
                        }

                        // Results only reach the view when ct is a GroupChatActivity; otherwise
                        // the bitmap is still cached but nothing is shown.
                        if(ct instanceof GroupChatActivity)
                        {
                            ((GroupChatActivity) ct).runOnUiThread(new RunnableUi(imgInfo,bp2));
                        }
                    }
                }
            });
        }
        // Starts only a newly created thread; an alive one is already draining the queue.
        if (!convThread.isAlive()) {
            convThread.start();
        }
    }

    /**
     * Applies one finished bitmap on the UI thread.
     */
    class RunnableUi implements Runnable
    {
        ImgInfo imgInfo;
        Bitmap bp2;
        public RunnableUi(ImgInfo imgInfo,Bitmap bp2){
            this.imgInfo = imgInfo;
            this.bp2 = bp2;
        }
        @Override
        public void run() {

            imgInfo.iv_image.setImageBitmap(bp2);
            /**
             * 待改进
             * 1.这种方式处理播放三角形不优雅。
             */
            //播放三角形
            if(imgInfo.msgType == MsgType.VIDEO){
                // Video items also reveal the play icon in their row.
                imgInfo.viewHolder.playVideoImageView.setVisibility(View.VISIBLE);
            }
            // The listener, if any, learns which list position changed.
            if (imgviewRefresh != null) {
                imgviewRefresh.refresh(imgInfo.getPosition());
            }
        }

    }

    /**
     * Implemented by the owner to react once the image at a list position has been set.
     */
    interface imgviewRefresh {
        void refresh(int position);
    }

    /**
     * 控件
     */
    public class ImgInfo {
        /**
         * One queued job: the target view, bubble side, whether to use the launcher resource, the
         * source path, list position, message type and row holder.
         */
        public ImageView iv_image;
        public boolean isleft;
        public boolean isImageResouce;
        public String url;
        public int position;
        public int msgType;//消息类型
        public MessageAdapter.ViewHolder viewHolder;

        public ImgInfo(ImageView iv_image, boolean isleft, boolean isImageResouce, String url,int position,int msgType,MessageAdapter.ViewHolder viewHolder) {
            this.iv_image = iv_image;
            this.isleft = isleft;
            this.isImageResouce = isImageResouce;
            this.url = url;
            this.position = position;
            this.msgType = msgType;
            this.viewHolder = viewHolder;
        }

        public ImgInfo() {
        }

        public ImageView getIv_image() {
            return iv_image;
        }

        public void setIv_image(ImageView iv_image) {
            this.iv_image = iv_image;
        }

        public boolean isIsleft() {
            return isleft;
        }

        public void setIsleft(boolean isleft) {
            this.isleft = isleft;
        }

        public boolean isImageResouce() {
            return isImageResouce;
        }

        public void setImageResouce(boolean imageResouce) {
            isImageResouce = imageResouce;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }


        public MessageAdapter.ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(MessageAdapter.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }


}
