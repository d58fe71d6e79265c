/*
 * One shared instance holds a cache keyed by the url exactly as given. getBitmap checks the cache
 * first and downloads on a miss. Only bitmaps that decode are stored, so a failed url is tried
 * again on the next call. The download blocks the calling thread, so getBitmap belongs off the UI
 * thread.
 */
package com.cmcc.campus.plus.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.jalvoza.campus.utils.HttpUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>Description: 图片加载与内存缓存</p>
 * Bitmaps by url in a memory cache of an eighth of the heap.
 */
public class ImageUtils {
	private static final ImageUtils sInstance = new ImageUtils();

	/**
	 * Sized in bytes: with a 64 MB heap limit the cache holds 8,388,608 bytes. A 1000x1000
	 * ARGB_8888 bitmap counts 4,000,000 bytes, so two such bitmaps fit and a third evicts the
	 * least recently used.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static ImageUtils getInstance() {
		return sInstance;
	}

	private ImageUtils() {
	}

	/**
	 * The cached bitmap of the url, else downloads it (blocking) and caches it.
	 *
	 * @return null for an empty url or when the image can't be loaded
	 */
	public Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The cache key is the raw url, while the download below uses HttpUrl.route(url).
		Bitmap bitmap = getCacheBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(HttpUrl.route(url)).openConnection();
			// Only a 200 response is decoded; any other status returns null and caches nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, and that null is not
				// cached.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap != null) {
				addCache(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * @return the cached bitmap of the url, or null
	 */
	public Bitmap getCacheBitmap(String url) {
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public void addCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	/**
	 * Empties the memory cache. The bitmaps are not recycled, since views may still show them.
	 */
	public void releaseImageAll() {
		cache.evictAll();
	}
}
