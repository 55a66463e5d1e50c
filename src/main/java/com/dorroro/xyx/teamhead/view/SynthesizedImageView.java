/*
 * Wraps a SynthesizedImage and forwards its fluent setup calls, returning this view so the chain
 * keeps the view type. The constructor registers its own save callback on the synthesizer once.
 * When a composite is saved, that callback decodes the file, queues it for display on this view,
 * and then passes the path on to whichever callback the caller set with setSaveImgCallbak. The
 * caller's callback lives in a field rather than inside SynthesizedImage, so replacing it never
 * disturbs the display step.
 */
package com.dorroro.xyx.teamhead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorroro.xyx.teamhead.support.TeamHeadSynthesizer;
import com.dorroro.xyx.teamhead.utils.SynthesizedImage;

import java.util.List;

/**
 * 显示多图合成结果（群头像）的 ImageView，与 SynthesizedImage 相同的链式调用：
 * displayImage(urls).synthesizedWidthHeight(w, h).defaultImage(resId).load()。
 * 合成由 SynthesizedImage 完成；图片保存后先显示在本视图上，再回调外部设置的 SaveImgCallbak。
 */
public class SynthesizedImageView extends ImageView {

    private SynthesizedImage synthesizedImage;
    private TeamHeadSynthesizer.SaveImgCallbak saveImgCallbak;

    public SynthesizedImageView(Context context) {
        this(context, null);
    }

    public SynthesizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        synthesizedImage = new SynthesizedImage(context);
        synthesizedImage.setSaveImgCallbak(new TeamHeadSynthesizer.SaveImgCallbak() {
            @Override
            public void SaveImgOk(String strpath) {
                // 回调在合成线程：图片在这里解码，显示放到主线程
                final Bitmap bitmap = BitmapFactory.decodeFile(strpath);
                // A failed decode yields null; then nothing is shown, but the caller's callback
                // below still receives the path.
                if (bitmap != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                }
                // The field is read once into a local, so a concurrent setSaveImgCallbak(null)
                // between the null check and the call cannot cause a NullPointerException.
                TeamHeadSynthesizer.SaveImgCallbak callbak = saveImgCallbak;
                if (callbak != null) {
                    callbak.SaveImgOk(strpath);
                }
            }
        });
    }

    public SynthesizedImageView displayImage(List<String> imageList) {
        synthesizedImage.displayImage(imageList);
        return this;
    }

    public SynthesizedImageView defaultImage(int resId) {
        synthesizedImage.defaultImage(resId);
        return this;
    }

    public SynthesizedImageView synthesizedWidthHeight(int iWidth, int iHeight) {
        synthesizedImage.synthesizedWidthHeight(iWidth, iHeight);
        return this;
    }

    public SynthesizedImageView load() {
        synthesizedImage.load();
        return this;
    }

    public TeamHeadSynthesizer.SaveImgCallbak getSaveImgCallbak() {
        return saveImgCallbak;
    }

    public SynthesizedImageView setSaveImgCallbak(TeamHeadSynthesizer.SaveImgCallbak callbak) {
        this.saveImgCallbak = callbak;
        return this;
    }

    public String getMultImgPath() {
        return synthesizedImage.getMultImgPath();
    }
}
