/*
 * init must run before getInstance, which returns null until then; a second init replaces the
 * instance. The methods are synchronized on that one instance, so a save and a read of the same
 * file never interleave through it. Objects and the device id live in separate files below the
 * app's files folder.
 */
package com.cmcc.campus.plus.core.manager;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>Description: 对象持久化</p>
 * Keeps serializable objects, one file per key, and the device id in the app's files folder.
 */
public class PersistentHelper {
	private static final String OBJECT_FOLDER = "persistent";
	private static final String IMEI_FILE = "imei";
	private static PersistentHelper sInstance;

	private File filesDir;

	public static void init(Context context) {
		sInstance = new PersistentHelper(context);
	}

	public static PersistentHelper getInstance() {
		return sInstance;
	}

	private PersistentHelper(Context context) {
		filesDir = context.getFilesDir();
	}

	/**
	 * The key is used as the file name as given, so the same key always maps to the same file and
	 * a save replaces the earlier one. A key containing a path separator points into a subfolder.
	 */
	private File objectFile(String key) {
		File folder = new File(filesDir, OBJECT_FOLDER);
		// Checked on every access, so a deleted folder is recreated.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, key);
	}

	/**
	 * Java-serializes the object to the file of the key, replacing what was there. Failures are
	 * only logged.
	 */
	public synchronized void saveObject(Object object, String key) {
		ObjectOutputStream out = null;
		try {
			// FileOutputStream truncates the old file before writing, so a failed write leaves a
			// partial file; readObject then fails to read it and returns null.
			out = new ObjectOutputStream(new FileOutputStream(objectFile(key)));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * @return the object saved under the key, or null when nothing is saved or it can't be read
	 */
	public synchronized Object readObject(String key) {
		File file = objectFile(key);
		// A missing file is the normal nothing-saved case and returns null without logging a
		// trace.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * @return the device id saved by saveImeiInfile, or null when there is none
	 */
	public synchronized String readImeiInfile() {
		File file = new File(filesDir, IMEI_FILE);
		if (!file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			// Reads the whole file in one go; the int cast assumes the file is far below 2 GB.
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			// trim drops surrounding whitespace, so a file holding "abc" followed by a newline
			// reads as "abc".
			return new String(data, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void saveImeiInfile(String imei) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(filesDir, IMEI_FILE));
			// A null imei throws here, after the stream has already truncated the file; the
			// exception is caught, and readImeiInfile then returns an empty string.
			out.write(imei.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Null-tolerant close that swallows close failures, so cleanup never replaces the method's own
	 * result or exception.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
