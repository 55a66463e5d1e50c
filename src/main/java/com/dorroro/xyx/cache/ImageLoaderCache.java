/*
 * Lazily builds one Volley ImageLoader backed by BitmapCache's shared instance and hands it out
 * through a process-wide singleton.
 */
package com.dorroro.xyx.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageLoaderCache
{

	private ImageLoader mImageLoader;

	public ImageLoader getmImageLoader(Context ct)
	{
		synchronized (ImageLoaderCache.class)
		{
			if (mImageLoader == null)
			{
				// The queue is built from the first caller's context only; contexts passed in
				// later calls are ignored.
				RequestQueue queue = Volley.newRequestQueue(ct);
				mImageLoader = new ImageLoader(queue, BitmapCache.getInstance());
			}
		}
		return mImageLoader;
	}

	public ImageLoaderCache()
	{
	}

	private static class SingletonHolder
	{
		public static volatile ImageLoaderCache instance = new ImageLoaderCache();
	}

	public static ImageLoaderCache getInstance()
	{
		return SingletonHolder.instance;
	}

	public static ImageLoader getImageLoader(Context ct)
	{
		return ImageLoaderCache.getInstance().getmImageLoader(ct);
	}

}
