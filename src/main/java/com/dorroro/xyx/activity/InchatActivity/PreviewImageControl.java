/*
 * Shows a chat image as a zoomable preview inside the activity's preview frame, and hides it again
 * on a single tap. Each call looks the frame up, builds a fresh PhotoView, loads the url into it
 * through CommonUtils and adds it as the frame's only child.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.view.View;
import android.widget.FrameLayout;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.utils.CommonUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImageControl  {
    private GroupChatActivity groupChatActivity = null;
    //群聊预览图片的控件
    private FrameLayout         frameLayout = null;
    private PhotoView           mzoomImageView = null;
    public PreviewImageControl(GroupChatActivity groupChatActivity){
        this.groupChatActivity = groupChatActivity;
    }
    public void previewImage(String url)
    {
        if(groupChatActivity != null)
        {
            frameLayout = (FrameLayout)groupChatActivity.findViewById(R.id.fl_preview_image);
            // Only acts while the frame is GONE, so a second call during a preview is ignored
            // until a single tap hides the frame.
            if(frameLayout.getVisibility() == View.GONE)
            {
                frameLayout.setVisibility(View.VISIBLE);
                // Drops the PhotoView left from the previous preview.
                frameLayout.removeAllViews();
                mzoomImageView = new PhotoView(groupChatActivity.getApplicationContext());
                mzoomImageView.setmOnTouchAtPhotoViewAttacherCallback(new PhotoViewAttacher.OnTouchAtPhotoViewAttacherCallback() {
                    @Override
                    public void isOnSingleTapConfirmed() {
                        frameLayout.setVisibility(View.GONE);
                    }
                });
                CommonUtils.imageLoadPicture(groupChatActivity.ct,mzoomImageView, url);
                frameLayout.addView(mzoomImageView);
            }
        }
    }
}
