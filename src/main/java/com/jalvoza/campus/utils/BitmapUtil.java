/*
 * Singleton that sets a View's background from an image url, trying bitmaps already in memory
 * before fetching asynchronously. The two-argument setURLAsync checks ImageUtils.getBitmap and on
 * a miss calls the three-argument form. That form checks getCacheBitmap, then loads through
 * ImageLoader and stores the result with addCache so later calls can find it.
 */
package com.jalvoza.campus.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.campus.plus.core.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class BitmapUtil {
	private ImageUtils imageUtils = ImageUtils.getInstance();
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final BitmapUtil bitmaputil = new BitmapUtil();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public static BitmapUtil getInstance() {
		return bitmaputil;
	}

	/**
	 * 异步加载URL图片（优先使用内存中的图片）
	 * 
	 * @param url
	 *            图片网络地址
	 * @param view
	 *            显示图片背景的控件
	 */
	@SuppressLint("NewApi")
	public void setURLAsync(String url, View view) {
		Bitmap bm = imageUtils.getBitmap(url);
		if (bm != null) {
			// View.setBackground needs API level 16, which is why NewApi lint is suppressed on
			// these methods.
			view.setBackground(new BitmapDrawable(bm));
		} else {
			// loadPic is true, so a miss always goes on to the cache check and network load.
			setURLAsync(url, true, view);
		}
	}

	/**
	 * 异步加载URL图片
	 * 
	 * @param url
	 *            图片网络地址
	 * @param loadPic
	 *            是否加载图片
	 * @param view
	 *            显示图片背景的控件
	 */
	@SuppressLint("NewApi")
	public void setURLAsync(final String url, boolean loadPic, final View view) {
		// A null or empty url returns at once and leaves the background unchanged.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bm = null;
		if (loadPic) {
			try {
				bm = imageUtils.getCacheBitmap(url);
				if (bm != null) {
					view.setBackground(new BitmapDrawable(bm));
				} else {

					// The result arrives later through the listener; url and view are final so the
					// anonymous class can capture them.
					imageLoader.loadImage(url, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							if (loadedImage != null) {
								// Stores the bitmap under its url before showing it, so a later
								// call can find it in ImageUtils.
								imageUtils.addCache(url, loadedImage);
								view.setBackground(new BitmapDrawable(loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {

						}
					});
				}

			} catch (OutOfMemoryError e) {
				// bm is non-null here only if getCacheBitmap returned it before the error; recycle
				// frees its pixel memory.
				if (bm != null) {
					bm.recycle();
				}
			}
		}
	}

}
