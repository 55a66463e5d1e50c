/*
 * Builds a group avatar. asyncLoadImageList copies the URL list and, on a new thread, loads up to
 * nine images: http(s) downloads or local paths, each subsampled toward the cell size, with the
 * default resource used for failures. Still on that thread and under a lock on this object, it
 * stores the bitmaps, draws them into one maxWidth×maxHeight grid and saves a PNG named by the MD5
 * of the URLs and the size. saveAndNotify posts the result to the optional ImageView and calls
 * SaveImgCallbak on the worker thread. Size, gap, colour and default image are read while the
 * worker runs.
 */
package com.dorroro.xyx.teamhead.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorroro.xyx.teamhead.configs.Config;
import com.dorroro.xyx.teamhead.utils.BitmapUtils;
import com.dorroro.xyx.teamhead.utils.MD5Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 群头像合成器：在后台线程加载最多 9 张头像（网络地址或本地路径，加载失败用默认图），
 * 按九宫格排列合成一张图片，保存到缓存目录后通过 SaveImgCallbak 回调保存路径（回调在后台线程）。
 * 构造时传入 ImageView 的，合成结果也会显示在该 ImageView 上。
 */
public class TeamHeadSynthesizer implements Synthesizer {

    /** 最多合成的图片数 */
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Used for both the connect and the read timeout, in ms.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private Context ct;
    private ImageView imageView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int maxWidth = 80;
    private int maxHeight = 80;
    private int defaultImageResId;
    private int bgColor = 0xffdfdfdf;
    /**
     * Pixels between cells; getCellSize also leaves this much at the outer edges.
     */
    private int gap = 6;

    /**
     * The worker replaces the bitmaps list as a whole rather than filling it in place.
     */
    private MultiImageData multiImageData = new MultiImageData();
    private SaveImgCallbak saveImgCallbak;
    /** 最近一次合成图片的保存路径 */
    private volatile String strMultiImagePath;

    /**
     * 合成完成、图片保存后的回调
     */
    public interface SaveImgCallbak {
        /**
         * @param strpath 合成图片的保存路径
         */
        void SaveImgOk(String strpath);
    }

    /**
     * 要合成的图片地址以及加载得到的图片
     */
    public static class MultiImageData {
        private List<String> imageUrls = new ArrayList<>();
        private List<Bitmap> bitmaps = new ArrayList<>();

        public List<String> getImageUrls() {
            return imageUrls;
        }

        public void setImageUrls(List<String> imageUrls) {
            // Copied, so later changes to the caller's list do not change what gets loaded; null
            // becomes an empty list.
            this.imageUrls = imageUrls == null ? new ArrayList<String>() : new ArrayList<>(imageUrls);
        }

        public List<Bitmap> getBitmaps() {
            return bitmaps;
        }
    }

    /**
     * @param ctx       上下文
     * @param imageView 显示合成结果的 ImageView，可为 null
     */
    public TeamHeadSynthesizer(Context ctx, ImageView imageView) {
        // Keeps the application context when there is one, so the background thread holds on to
        // nothing shorter-lived.
        this.ct = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.imageView = imageView;
    }

    public void setMaxWidthHeight(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setDefaultImage(int resId) {
        this.defaultImageResId = resId;
    }

    /**
     * 没有透明度的颜色值（如 0xdfdfdf）按不透明处理
     */
    public void setBgColor(int bgColor) {
        // A top byte of zero counts as missing alpha: 0x00dfdfdf becomes 0xffdfdfdf, so a fully
        // transparent colour cannot be set this way.
        if ((bgColor >>> 24) == 0) {
            bgColor |= 0xff000000;
        }
        this.bgColor = bgColor;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public MultiImageData getMultiImageData() {
        return multiImageData;
    }

    public SaveImgCallbak getSaveImgCallbak() {
        return saveImgCallbak;
    }

    public void setSaveImgCallbak(SaveImgCallbak saveImgCallbak) {
        this.saveImgCallbak = saveImgCallbak;
    }

    public String getStrMultiImagePath() {
        return strMultiImagePath;
    }

    /**
     * 开始加载、合成并保存
     */
    public void load() {
        asyncLoadImageList();
    }

    /**
     * 在后台线程加载图片，全部加载完后合成、保存并回调
     */
    @Override
    public boolean asyncLoadImageList() {
        // This snapshot feeds both loading and the file-name key, so a later setImageUrls call
        // does not affect this run.
        final List<String> urls = new ArrayList<>(multiImageData.getImageUrls());
        final Callback onLoaded = new Callback() {
            @Override
            public void onResponse() {
                Bitmap bitmap = synthesizeImageList();
                saveAndNotify(urls, bitmap);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmaps = new ArrayList<>();
                int count = Math.min(urls.size(), MAX_IMAGE_COUNT);
                // Cell size follows the image count; max(count, 1) keeps an empty list valid. At
                // 80×80 with gap 6 and 5 URLs: 3 columns, (80 − 24) / 3 = 18 px.
                int cellSize = getCellSize(Math.max(count, 1));
                for (int i = 0; i < count; i++) {
                    Bitmap bitmap = loadBitmap(urls.get(i), cellSize);
                    // A failed image becomes the default image; with no default it is dropped, so
                    // fewer cells than URLs may be drawn.
                    if (bitmap == null) {
                        bitmap = loadDefaultBitmap();
                    }
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
                // With no URLs or every load failed, a single default image fills the avatar; with
                // no default resource, only the background is drawn.
                if (bitmaps.isEmpty()) {
                    Bitmap bitmap = loadDefaultBitmap();
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
                // The lock keeps two overlapping loads from swapping the bitmaps and drawing at
                // the same time.
                synchronized (TeamHeadSynthesizer.this) {
                    multiImageData.bitmaps = bitmaps;
                    onLoaded.onResponse();
                }
            }
        }, "TeamHeadSynthesizer").start();
        return true;
    }

    /**
     * 按当前加载的图片合成一张 maxWidth x maxHeight 的图片
     */
    @Override
    public Bitmap synthesizeImageList() {
        // Math.max keeps both sides at least 1, since createBitmap rejects zero or negative sizes.
        Bitmap result = Bitmap.createBitmap(Math.max(maxWidth, 1), Math.max(maxHeight, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawDrawable(canvas);
        return result;
    }

    /**
     * 在 canvas 上画背景和九宫格排列的图片：1 张占满，2~4 张两列，5~9 张三列；
     * 最后一行不满时，空位留在第一行并居中
     */
    @Override
    public void drawDrawable(Canvas canvas) {
        canvas.drawColor(bgColor);
        List<Bitmap> bitmaps = multiImageData.getBitmaps();
        int count = Math.min(bitmaps.size(), MAX_IMAGE_COUNT);
        if (count == 0) {
            return;
        }
        int columns = getColumns(count);
        // Ceiling division: 5 images in 3 columns gives 2 rows.
        int rows = (count + columns - 1) / columns;
        int cellSize = getCellSize(count);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int top = (height - rows * cellSize - (rows - 1) * gap) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The first row takes the remainder: 5 images, 3 columns, 2 rows gives 5 − 3 = 2 in the
        // first row and 3 in the second.
        int firstRowCount = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int rowCount = row == 0 ? firstRowCount : columns;
            // Each row is centred on its own, so a short first row sits in the middle.
            int left = (width - rowCount * cellSize - (rowCount - 1) * gap) / 2;
            int y = top + row * (cellSize + gap);
            for (int col = 0; col < rowCount; col++) {
                Bitmap bitmap = bitmaps.get(index++);
                int x = left + col * (cellSize + gap);
                // The centre square of the source is scaled into the cell, so non-square images
                // are cropped rather than stretched.
                canvas.drawBitmap(bitmap, centerSquare(bitmap), new Rect(x, y, x + cellSize, y + cellSize), paint);
            }
        }
    }

    private int getColumns(int count) {
        if (count <= 1) {
            return 1;
        } else if (count <= 4) {
            return 2;
        }
        return 3;
    }

    private int getCellSize(int count) {
        int columns = getColumns(count);
        int size = Math.min(maxWidth, maxHeight);
        if (columns == 1) {
            // One image fills the shorter side minus a gap on each edge: 80 − 12 = 68.
            return Math.max(size - 2 * gap, 1);
        }
        // Leaves a gap between cells and at both outer edges: 2 columns at 80 with gap 6 gives (80
        // − 18) / 2 = 31; the floor of 1 keeps tiny sizes drawable.
        return Math.max((size - gap * (columns + 1)) / columns, 1);
    }

    /**
     * 取图片中间的正方形区域
     */
    private static Rect centerSquare(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        // For a 200×120 image: side 120, left 40, top 0.
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * 加载一张图片：http(s) 地址从网络下载，其他按本地文件路径读取；失败返回 null
     */
    private Bitmap loadBitmap(String url, int reqSize) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                byte[] data = download(url);
                if (data == null) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions; the second decodes with the sample
                // size, so large images are never decoded at full size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = calculateInSampleSize(options, reqSize);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            if (!new File(path).exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqSize);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(CONNECT_TIMEOUT);
        try {
            // Any response other than 200 gives null, and the caller then uses the default image.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on exceptions alike; exceptions still reach loadBitmap's catch.
            conn.disconnect();
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int inSampleSize = 1;
        int side = Math.min(options.outWidth, options.outHeight);
        // Finds the largest power of two that keeps the shorter side at least reqSize. For side
        // 1000 and reqSize 200: 2 gives 500, 4 gives 250, and 8 would give 125, which is below
        // 200, so the result is 4.
        while (reqSize > 0 && side / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private Bitmap loadDefaultBitmap() {
        // Zero means no default was set.
        if (defaultImageResId == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(ct.getResources(), defaultImageResId);
    }

    /**
     * 保存合成图，显示到 imageView（若有），再回调保存路径
     */
    private void saveAndNotify(List<String> urls, final Bitmap bitmap) {
        File root = ct.getExternalFilesDir(null);
        if (root == null) {
            root = ct.getCacheDir();
        }
        File dir = new File(root, Config.dir_synthesized_image);
        StringBuilder key = new StringBuilder();
        for (String url : urls) {
            key.append(url).append('|');
        }
        key.append(maxWidth).append('x').append(maxHeight);
        // The name hashes every URL with a '|' and the size, so the same list at the same size
        // maps to the same file, while a change in order or size gives a new name.
        File file = new File(dir, MD5Utils.getMD5String(key.toString()) + ".png");
        BitmapUtils.storeBitmap(file, bitmap);
        // Set before the callback, so getStrMultiImagePath returns the new path inside SaveImgOk.
        strMultiImagePath = file.getAbsolutePath();

        if (imageView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
        // Read into a local once, so a concurrent setSaveImgCallbak cannot change it between the
        // check and the call; this runs on the worker thread inside the lock.
        SaveImgCallbak callbak = saveImgCallbak;
        if (callbak != null) {
            callbak.SaveImgOk(strMultiImagePath);
        }
    }
}
