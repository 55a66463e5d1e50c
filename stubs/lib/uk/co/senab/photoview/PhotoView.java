/*
 * Stand-in for uk.co.senab.photoview.PhotoView of the photoview fork the app used (not served by any
 * registry): an ImageView showing the whole picture centred, whose PhotoViewAttacher fires
 * OnTouchAtPhotoViewAttacherCallback on a single tap.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setmOnTouchAtPhotoViewAttacherCallback(PhotoViewAttacher.OnTouchAtPhotoViewAttacherCallback callback) {
        mAttacher.setmOnTouchAtPhotoViewAttacherCallback(callback);
    }
}
