/*
 * Stand-in for uk.co.senab.photoview.PhotoViewAttacher of the photoview fork the app used (not served by any
 * registry): attaches a gesture detector to an ImageView and fires OnTouchAtPhotoViewAttacherCallback on a
 * confirmed single tap.
 */
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * 单击图片时回调
     */
    public interface OnTouchAtPhotoViewAttacherCallback {
        void isOnSingleTapConfirmed();
    }

    private GestureDetector mGestureDetector;
    private OnTouchAtPhotoViewAttacherCallback mCallback;

    public PhotoViewAttacher(ImageView imageView) {
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mCallback != null) {
                    mCallback.isOnSingleTapConfirmed();
                    return true;
                }
                return false;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setmOnTouchAtPhotoViewAttacherCallback(OnTouchAtPhotoViewAttacherCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
