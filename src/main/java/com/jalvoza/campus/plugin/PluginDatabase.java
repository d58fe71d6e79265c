/*
 * Stores plugin metadata in one SQLite table keyed by plugin id, with one row per PluginInfoBean
 * and every field kept as text. A process-wide instance is created by init and later fetched with
 * getInstance, which throws IllegalArgumentException if init has not run first. The constructor
 * opens the writable database at once, so onCreate runs then for a new file, and every method
 * works through that single handle. Lookup, existence check and single delete all match on the
 * plugin_id column.
 */
package com.jalvoza.campus.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PluginDatabase extends SQLiteOpenHelper {
	/**
	 * Set by the first init call; later init calls return it and ignore their context.
	 */
	private static PluginDatabase sInstance;

	private static String DB_NAME = "plugin_info_new";

	private static String TABLE_NAME = "plugin_info";

	/**
	 * onUpgrade does nothing, so raising this version leaves the existing table unchanged.
	 */
	private static int DB_VERSION = 1;

	/**
	 * 插件URL
	 */
	public static String COL_PLUGIN_CLIENTURL = "plugin_clienturl";
	/**
	 * 是否强制更新
	 */
	public static String COL_PLUGIN_FORCEUPDATE = "plugin_forceupdate";
	/**
	 * 插件版本号
	 */
	public static String COL_PLUGIN_CLIENTVER = "plugin_clientver";
	/**
	 * 插件更新内容
	 */
	public static String COL_PLUGIN_UPDATECONTENT = "plugin_updatecontent";
	/**
	 * 插件名称
	 */
	public static String COL_PLUGIN_PLUGNAME = "plugin_plugname";
	/**
	 * 插件大小
	 */
	public static String COL_PLUGIN_PLUGSIZE = "plugin_plugsize";
	/**
	 * PLUGIN_ID
	 */
	public static String COL_PLUGIN_ID = "plugin_id";
	/**
	 * PLUGIN_NAME
	 */
	public static String COL_PLUGIN_NAME = "plugin_name";
	/**
	 * PLUGIN_PROPERTY
	 */
	public static String COL_PLUGIN_PROPERTY = "plugin_property";

	private SQLiteDatabase sqLiteDatabase;

	public PluginDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate for a new database file, and any failure to open surfaces
		// from the constructor.
		sqLiteDatabase = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All nine columns are TEXT, and plugin_id is the primary key, so two rows can never share
		// an id.
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + COL_PLUGIN_ID
				+ " TEXT PRIMARY KEY, " + COL_PLUGIN_FORCEUPDATE + " TEXT, "
				+ COL_PLUGIN_CLIENTVER + " TEXT, " + COL_PLUGIN_UPDATECONTENT
				+ " TEXT, " + COL_PLUGIN_PLUGNAME + " TEXT, "
				+ COL_PLUGIN_PLUGSIZE + " TEXT, " + COL_PLUGIN_CLIENTURL
				+ " TEXT, " + COL_PLUGIN_NAME + " TEXT, " + COL_PLUGIN_PROPERTY
				+ " TEXT  );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static PluginDatabase init(Context context) {
		if (sInstance == null)
			sInstance = new PluginDatabase(context);
		return sInstance;
	}

	public static PluginDatabase getInstance(Context context) {
		if (sInstance == null)
			throw new IllegalArgumentException("You must init it first!");
		else
			return sInstance;
	}

	// 删除表中的一条数据
	public void deletePlugin(String id) {
		if (sqLiteDatabase != null) {
			try {
				// The id is bound as a parameter, so an unknown id deletes nothing; SQL errors are
				// printed, not thrown.
				sqLiteDatabase.execSQL("DELETE FROM " + TABLE_NAME + " WHERE "
						+ COL_PLUGIN_ID + " = ?", new Object[] { id });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 插入一条数据
	public void addPlugin(PluginInfoBean data) {
		if (sqLiteDatabase != null) {
			ContentValues cv = new ContentValues();
			cv.put(COL_PLUGIN_ID, data.PLUGINID);
			cv.put(COL_PLUGIN_CLIENTURL, data.CLIENTURL);
			cv.put(COL_PLUGIN_CLIENTVER, data.CLIENTVER);
			cv.put(COL_PLUGIN_FORCEUPDATE, data.FORCEUPDATE);
			cv.put(COL_PLUGIN_NAME, data.NAME);
			cv.put(COL_PLUGIN_PLUGNAME, data.PLUGNAME);
			cv.put(COL_PLUGIN_PLUGSIZE, data.PLUGSIZE);
			cv.put(COL_PLUGIN_UPDATECONTENT, data.UPDATECONTENT);
			cv.put(COL_PLUGIN_PROPERTY, data.PROPERTY);
			// If a row with this id already exists, insert hits the primary key, returns -1
			// without throwing and leaves the old row in place.
			sqLiteDatabase.insert(TABLE_NAME, null, cv);
		}
	}

	/**
	 * 根据插件id,获取插件
	 * 
	 * @param id
	 * @return
	 */
	public PluginInfoBean getPluginById(String id) {
		PluginInfoBean bean = null;
		if (sqLiteDatabase != null) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME
						+ " where " + COL_PLUGIN_ID + " =? ",
						new String[] { id });
				if (cursor == null)
					return null;
				// There is at most one match because plugin_id is unique. When nothing matches,
				// the reads below throw on the empty cursor and the catch returns null, so an
				// unknown id yields null.
				cursor.moveToNext();
				bean = new PluginInfoBean();
				bean.PLUGINID = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_ID));
				bean.CLIENTURL = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_CLIENTURL));
				bean.CLIENTVER = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_CLIENTVER));
				bean.FORCEUPDATE = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_FORCEUPDATE));
				bean.NAME = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_NAME));
				bean.PLUGNAME = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_PLUGNAME));
				bean.PLUGSIZE = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_PLUGSIZE));
				bean.UPDATECONTENT = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_UPDATECONTENT));
				bean.PROPERTY = cursor.getString(cursor
						.getColumnIndex(COL_PLUGIN_PROPERTY));
			} catch (Exception e) {
				// Any failure yields null; the finally block still closes the cursor.
				return null;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		// This is null only when the database handle is null.
		return bean;
	}

	/**
	 * 判断插件是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean isPluginExist(String id) {
		boolean isExist = false;
		if (sqLiteDatabase != null) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME
						+ " where " + COL_PLUGIN_ID + "=?",
						new String[] { id + "" });
				// moveToFirst is true only when at least one row matches; query errors are
				// swallowed and leave the result false.
				if (cursor.moveToFirst())
					isExist = true;
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return isExist;
	}

	public void deletePluginTable() {
		// Removes every row but keeps the table and its schema.
		if (sqLiteDatabase != null)
			sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

}
