/*
 * Registered by install under MediaStore.AUTHORITY, so the activities' content-resolver calls
 * reach this object. Every query returns the one cursor it was given, call returns a file address
 * built from its argument, and inserts, updates, deletes and type lookups change nothing and
 * return null or 0.
 */
package com.jalvoza.campus.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

/**
 * Test support: the device's media provider as the screens reach it: the pictures it lists (the
 * album) and its scanner, which the system asks about a camera photo's file and which gives the
 * file's own address back.
 */
final class MediaProvider extends ContentProvider {
	/**
	 * May be null; it is returned as it stands for every query, whatever the URI, projection,
	 * selection or order.
	 */
	private final Cursor pictures;

	private MediaProvider(Cursor pictures) {
		this.pictures = pictures;
	}

	/** Makes it the device's media provider, listing those pictures (null for none). */
	static void install(Cursor pictures) {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		MediaProvider provider = new MediaProvider(pictures);
		// attachInfo runs before registration, so the provider holds the application context and
		// this authority when the resolver reaches it.
		provider.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Ignores the method name and extras and treats arg as a file path, so "/sdcard/a.jpg"
		// comes back as a file URI for that path under Intent.EXTRA_STREAM.
		Bundle scanned = new Bundle();
		scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return scanned;
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return pictures;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
