/*
 * Fetches an image over HTTP(S) with HttpURLConnection, decodes it into a Bitmap and writes it to
 * the destination path re-encoded as JPEG. download() is the entry point and saveBitmap does the
 * writing, creating missing parent folders first.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloader {
	private final String url;
	private final String path;

	public FileDownloader(final String srcUrl, final String destFilePath) {
		url = srcUrl;
		path = destFilePath;
	}
	
	/**
	 * Compresses at quality 100 into memory before touching the file, so the file is opened only
	 * once the JPEG bytes exist; an existing file is overwritten.
	 */
	private boolean saveBitmap(Bitmap bitmap, final String destFilePath) throws IOException {		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
        File file = new File(destFilePath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (file.getParentFile() != null && !file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();
		}
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(baos.toByteArray());
        fos.close();
        return true;
	}
	
	/**
	 * Returns true only when fetch and save finish without an IOException. Such failures are
	 * logged and give false, as does a body that does not decode as an image.
	 */
	public boolean download() {
		boolean bRet = false;
		try {
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for a body that is not an image, and the && then skips
			// saveBitmap.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			bRet = bitmap != null && saveBitmap(bitmap, path);
		} 
		catch (IOException ex) {
			Log.info("FileDownloader", ex, "FileDownloader start error");
		}
		return bRet;
	}
}
