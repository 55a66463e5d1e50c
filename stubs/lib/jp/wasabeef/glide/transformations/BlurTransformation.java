/*
 * Stand-in for jp.wasabeef.glide.transformations.BlurTransformation of glide-transformations for Glide 3
 * (not served by any registry): a Glide 3 BitmapTransformation that blurs the bitmap with a box blur of the
 * given radius (three horizontal + vertical passes, close to a Gaussian blur).
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs a pixel copy of the bitmap with three horizontal-then-vertical box-blur passes, unlike the
 * library, which blurs with RenderScript or a stack blur, so the blurred pixels differ from the
 * library's.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int PASSES = 3;

    private int mRadius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, mRadius, true);
            boxBlur(buffer, pixels, width, height, mRadius, false);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 一维滑动窗口均值模糊：horizontal 为 true 时按行，否则按列；边缘像素重复
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        if (radius < 1) {
            System.arraycopy(src, 0, dst, 0, src.length);
            return;
        }
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[index(line, clamp(k, length), width, horizontal)];
                a += (p >>> 24);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int value, int length) {
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }

    @Override
    public String getId() {
        // Unlike the library, whose id also names the sampling factor, this id carries only the
        // radius.
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
