/*
 * Keeps one process-wide handle to a private SQLite cache file and manages a user table in it.
 * getInstance must run first: it opens the file, rebuilds it if it cannot be opened, and brings
 * the schema to version 3, storing the handle in a static field the other methods share. Usernames
 * and passwords are stored as the output of Des.encryptDES under Base64.desKey, so every lookup
 * encrypts the given name the same way before comparing. Changes to the user table are serialized
 * on mUserinfoLock.
 */
package com.jalvoza.campus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.Des;

import java.util.Date;

public class CampusDatabase {

	private static CampusDatabase mInstance = null;

	public static final String CACHE_DATABASE_FILE = "campusCQCache.db";
	private static final int CACHE_DATABASE_VERSION = 3;
	private static SQLiteDatabase mCacheDatabase = null;
	/**
	 * Entries are addressed by position, so their order matters: TABLE_USERINFO_ID (15) selects
	 * "userinfo_tab".
	 */
	public static final String[] mTableNames = { "collection", "trainfav",
			"flightfav", "category", "", "schoolname", "hotelname",
			"deals_shop", "deals_shopfavorite", "newspaper_info",
			"area_kqzl", "hspt_key", "history", "hisinfo", "",
			"userinfo_tab" };
	private static final String ID_COL = "_id";
	private static final int TABLE_USERINFO_ID = 15;
	private static final String USERINFO_USERNAME = "username";
	private static final String USERINFO_PASSWORD = "password";
	private static final String USERINFO_ICON = "user_icon";
	private static final String USERINFO_NICKNAME = "nickname";
	private static final String USERINFO_TYPE = "user_type";
	private static final String USERINFO_LOGINTIME = "login_time";
	private static final String USERINFO_REMARK = "user_remark";

	/**
	 * Held across addUser's delete-then-insert, so two adds for the same name cannot interleave
	 * and leave two rows.
	 */
	private final Object mUserinfoLock = new Object();

	private CampusDatabase() {
	}

	/**
	 * Only the first call opens and migrates the file. Later calls return the same instance
	 * whatever the context, and the class-level synchronization keeps two threads from both
	 * opening it.
	 */
	public static synchronized CampusDatabase getInstance(Context context) {
		if (mInstance == null) {
			// Assigned before the open. If opening fails, the instance still exists with a null
			// database, and later calls return it without trying to open the file again.
			mInstance = new CampusDatabase();
			try {
				mCacheDatabase = context.openOrCreateDatabase(CACHE_DATABASE_FILE,
						Context.MODE_PRIVATE, null);
			} catch (SQLiteException e) {
				// A file that cannot be opened is deleted and opened once more. If the delete
				// returns false, the database stays null and the public methods do nothing.
				boolean deleteResult = context.deleteDatabase(CACHE_DATABASE_FILE);
				if (deleteResult)
					mCacheDatabase = context.openOrCreateDatabase(CACHE_DATABASE_FILE,
							Context.MODE_PRIVATE, null);
			}

			if ((mCacheDatabase != null)
					&& (mCacheDatabase.getVersion() != CACHE_DATABASE_VERSION))
				try {
					int curVersion = mCacheDatabase.getVersion();
					// The transaction commits the version change and the table changes together.
					// If a step throws, setTransactionSuccessful is skipped and endTransaction
					// rolls everything back.
					mCacheDatabase.beginTransaction();
					// A new file reports version 0, so it takes the upgrade-then-bootstrap path
					// and gets the user table. A file reporting a higher version, such as 4, only
					// has its version set to 3, and its schema is left alone.
					if (curVersion < CACHE_DATABASE_VERSION) {
						upgradeCacheDatabase();
						bootstrapCacheDatabase();
					} else {
						mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
					}
					mCacheDatabase.setTransactionSuccessful();
				} finally {
					mCacheDatabase.endTransaction();
				}
			if (mCacheDatabase != null) {
				// Lets reads see uncommitted data in shared-cache mode. Together with the disabled
				// Java-level locking, this leaves mUserinfoLock as the only serialization shown
				// here.
				mCacheDatabase.execSQL("PRAGMA read_uncommitted = true;");

				mCacheDatabase.setLockingEnabled(false);
			}
		}

		return mInstance;
	}

	private static void upgradeCacheDatabase() {
		mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
		mCacheDatabase.execSQL("DROP TABLE IF EXISTS cache");
	}

	private static void bootstrapCacheDatabase() {
		// Because createUserinfoTab drops the table first, every upgrade path discards any stored
		// users.
		mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
		createUserinfoTab();
	}

	/**
	 * Blanks the stored password but keeps the row, matching it by the encrypted username. Every
	 * exception is silently ignored.
	 */
	public void cleanPassword(String username) {
		if (mCacheDatabase != null) {
			synchronized (mUserinfoLock) {
				try {
					mCacheDatabase.execSQL("update " + mTableNames[TABLE_USERINFO_ID] + " set password="
							+ "''" + "  where username =" + "'"
							+ Des.encryptDES(username, Base64.desKey) + "'");
				} catch (IllegalStateException ex) {
				} catch (Exception e) {
				}
			}
		}
	}

	private static void createUserinfoTab() {
		mCacheDatabase.execSQL("DROP TABLE IF EXISTS "+mTableNames[TABLE_USERINFO_ID]);
		mCacheDatabase.execSQL("CREATE TABLE "+mTableNames[TABLE_USERINFO_ID]+" ("+ID_COL+" INTEGER PRIMARY KEY, "+
				USERINFO_USERNAME+" TEXT,"+
				USERINFO_PASSWORD+" TEXT,"+
				USERINFO_ICON+" TEXT,"+
				USERINFO_NICKNAME+" TEXT,"+
				" TEXT,"+
				USERINFO_LOGINTIME+" TEXT,"+
				USERINFO_TYPE+" TEXT,"+
				USERINFO_REMARK+" TEXT"+
				");");
	}

	public void addUser(String username, String pwd, String icon, String nickname,
	                    String usertype, String remark) {
		if (mCacheDatabase != null)
			synchronized (mUserinfoLock) {
				// Runs while mUserinfoLock is already held. Java monitors are reentrant, so the
				// nested synchronized in deleteUserByName does not block.
				deleteUserByName(username);
				ContentValues args = new ContentValues();

				// If encrypting the username throws, neither column is set. If only the password
				// fails, the username is set without it. Either way the row is still inserted.
				try {
					args.put(USERINFO_USERNAME, Des.encryptDES(username, Base64.desKey));
					args.put(USERINFO_PASSWORD, Des.encryptDES(pwd, Base64.desKey));
				} catch (Exception e) {
					e.printStackTrace();
				}
				args.put(USERINFO_ICON, icon);
				args.put(USERINFO_NICKNAME, nickname);
				args.put(USERINFO_TYPE, usertype);
				// Stored as epoch milliseconds written out as a decimal string.
				args.put(USERINFO_LOGINTIME, new Date().getTime() + "");
				args.put(USERINFO_REMARK, remark);
				mCacheDatabase.insert(mTableNames[TABLE_USERINFO_ID],"username",args);
			}
	}

	/**
	 * Does not check for a null database. In that case the resulting exception is caught and
	 * printed like any SQL failure.
	 */
	public void deleteUserByName(String name) {
		synchronized (mUserinfoLock) {
			try {
				mCacheDatabase.execSQL("delete from " + mTableNames[TABLE_USERINFO_ID] + "  where " + USERINFO_USERNAME +" ="
						+ "'" + Des.encryptDES(name, Base64.desKey) + "'");
			} catch (SQLException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
