package com.dorroro.xyx.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for the tests: a "media" provider (one SQLite table a content path) and files on the
 * mounted external storage. put() writes a file and inserts its row as the device's scanner would.
 */
public class DeviceMedia extends ContentProvider {

    private SQLiteDatabase db;

    /** Mounts the external storage and registers the media provider. */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A picture (jpg/png) or video (mp4) file under the external storage, with its media store row. */
    public static String put(android.content.Context ct, String relPath, long modified) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        f.setLastModified(modified);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaStore.MediaColumns.TITLE, f.getName());
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified / 1000);
        boolean video = relPath.endsWith(".mp4");
        v.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : relPath.endsWith(".png") ? "image/png" : "image/jpeg");
        ct.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    /** A real PNG picture (64x48) in the media store, for screens that decode it. */
    public static String picture(android.content.Context ct, String relPath) throws IOException {
        String path = put(ct, relPath, System.currentTimeMillis());
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", new File(path));
        return path;
    }

    private String table(Uri uri) {
        String t = uri.getPath().substring(1).replace('/', '_');
        db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, date_modified INTEGER, video_id INTEGER)");
        return t;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
