/*
 * Records usage-statistics rows in a private SQLite file and also keeps a "cache" table of URL
 * entries in the same file. getInstance must run first: it opens or recreates the file, builds
 * both tables when the stored schema version is below 1, and fills the static database handle and
 * column indexes that every other method reads. Methods on the count table add rows, delete by
 * type, and serialize rows of one type into a bracketed string, all under one shared lock. Methods
 * on the cache table report, list and trim entries without that lock.
 */
package com.cmcc.campus.plus.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cmcc.campus.plus.core.utils.DateTimeUtils;
import com.cmcc.campus.plus.core.utils.PhoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据统计
 */
public class CountDatabase {
    /**
     * Singleton created lazily by getInstance. The private constructor means every caller shares
     * this one object and its lock.
     */
    private static CountDatabase mInstance = null;
    // WebView Cache database
    public static final String CACHE_DATABASE_FILE = "campusCountCQCache.db";
    private static final int CACHE_DATABASE_VERSION = 1;
    protected static final String LOGTAG = "webviewdatabase";
    /**
     * One static handle shared by all methods. It stays null if opening fails twice, and the count
     * writers check for that before using it.
     */
    private static SQLiteDatabase mCacheDatabase = null;
    private static final String ID_COL = "_id";
    private static final String COUNT_AREACODE = "count_areacode";
    private static final String COUNT_DES = "count_des";
    private static final String COUNT_DATA = "count_data";
    private static final String COUNT_REMARK = "count_remark";
    private static final String COUNT_INTOTIME = "count_intotime";
    private static final String COUNT_USERID = "count_userid";
    private static final String COUNT_USERPHONE = "count_userphone";
    private static final String COUNT_APPID = "count_appid";
    private static final String COUNT_ADINDEX = "count_adindex";
    private static final String COUNT_APPNAME = "count_appname";
    private static final String COUNT_TYPE = "count_type";

    private static final int TABLE_COUNT_ID = 0;
    /**
     * Only one table name is held here, and TABLE_COUNT_ID indexes it in every count-table
     * statement.
     */
    public static final String mTableNames[] = { "count_tab", };
    /**
     * Serializes inserts, deletes and reads on the count table. Because only one instance exists,
     * this acts as a process-wide lock.
     */
    private final Object mCountLock = new Object();

    private static final String CACHE_URL_COL = "url";
    private static final String CACHE_FILE_NAME_COL = "filename";
    private static final String CACHE_LAST_MODIFY_COL = "lastmodify";
    private static final String CACHE_ETAG_COL = "etag";
    private static final String CACHE_EXPIRES_COL = "expires";
    private static final String CACHE_EXPIRES_STRING_COL = "expiresstring";
    private static final String CACHE_MIMETYPE_COL = "mimetype";
    private static final String CACHE_CONTENTLENGTH_COL = "contentlength";
    private static final String CACHE_LAST_VISIT_COL = "lastvisit";
    private static final String CACHE_LEVEL_COL = "cachelevel";
    private static final String CACHE_CONTENTBLOG_COL = "contentblog"; // 内容二进制
    private static final int CACHE_LEVEL_LOW = 1;
    private static final int CACHE_LEVEL_NORMAL = 2;
    private static final int CACHE_LEVEL_HIGHT = 3;
    /**
     * Prepared inserter bound to the "cache" table. getInstance uses it only to look up the column
     * positions stored below.
     */
    private static DatabaseUtils.InsertHelper mCacheInserter
            = null;

    private static int mCacheTransactionRefcount = 0;


    // column id cache
    private static final String[] ID_PROJECTION = new String[] { ID_COL, };

    /**
     * Column positions in the "cache" table. They are filled once by getInstance and stay 0 until
     * then.
     */
    private static int mCacheUrlColIndex = 0;
    private static int mCacheFileNameColIndex = 0;
    private static int mCacheLastModifyColIndex = 0;
    private static int mCacheETagColIndex = 0;
    private static int mCacheExpiresColIndex = 0;
    private static int mCacheExpiresStringColIndex = 0;
    private static int mCacheMimeTypeColIndex = 0;
    private static int mCacheContentLengthColIndex = 0;
    private static int mCacheLastVisitColIndex = 0;
    private static int mCacheLevelColIndex = 0;
    private static int mCacheContentBlogColIndex = 0;


    /**
     * Synchronized so that two threads racing on first use cannot open the file twice or run the
     * schema setup twice. Later calls return the existing instance without touching the database.
     */
    public synchronized static CountDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CountDatabase();
            try {
                mCacheDatabase = context.openOrCreateDatabase(
                        CACHE_DATABASE_FILE, Context.MODE_PRIVATE, null);
            } catch (SQLiteException e) {
                // A file that cannot be opened is deleted and opened once more. If the delete
                // fails, the handle stays null and the rest of setup is skipped.
                if (context.deleteDatabase(CACHE_DATABASE_FILE)) {
                    mCacheDatabase = context.openOrCreateDatabase(CACHE_DATABASE_FILE, Context.MODE_PRIVATE, null);
                }
            }
            // A fresh file reports version 0, so the schema is built. A stored version above 1
            // skips the table work and only stamps the version back to 1.
            if (mCacheDatabase != null && mCacheDatabase.getVersion() != CACHE_DATABASE_VERSION) {
                try {
                    int currentVersion  = mCacheDatabase.getVersion();
                    // The drop, both creates and the version stamp run in one transaction, so a
                    // failure leaves the file at its old version and setup retries on the next
                    // process start.
                    mCacheDatabase.beginTransaction();
                    if (currentVersion < CACHE_DATABASE_VERSION) {
                        upgradeCacheDatabase();
                        bootstrapCacheDatabase();
                    }
                    mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
                    mCacheDatabase.setTransactionSuccessful();
                } finally {
                    mCacheDatabase.endTransaction();
                }
            }
            if(mCacheDatabase != null){
                // Dirty reads and disabled Java-side locking trade isolation for speed.
                // Correctness then relies on mCountLock for the count table.
                mCacheDatabase.execSQL("PRAGMA read_uncommitted = true;");
                mCacheDatabase.setLockingEnabled(false);
                mCacheInserter = new DatabaseUtils.InsertHelper(mCacheDatabase, "cache");
                mCacheUrlColIndex = mCacheInserter.getColumnIndex(CACHE_URL_COL);
                mCacheFileNameColIndex
                        = mCacheInserter.getColumnIndex(CACHE_FILE_NAME_COL);
                mCacheLastModifyColIndex
                        = mCacheInserter.getColumnIndex(CACHE_LAST_MODIFY_COL);
                mCacheETagColIndex
                        = mCacheInserter.getColumnIndex(CACHE_ETAG_COL);
                mCacheExpiresColIndex
                        = mCacheInserter.getColumnIndex(CACHE_EXPIRES_COL);
                mCacheExpiresStringColIndex
                        = mCacheInserter.getColumnIndex(CACHE_EXPIRES_STRING_COL);
                mCacheMimeTypeColIndex
                        = mCacheInserter.getColumnIndex(CACHE_MIMETYPE_COL);

                mCacheContentLengthColIndex
                        = mCacheInserter.getColumnIndex(CACHE_CONTENTLENGTH_COL);
                mCacheLastVisitColIndex
                        = mCacheInserter.getColumnIndex(CACHE_LAST_VISIT_COL);
                mCacheLevelColIndex
                        = mCacheInserter.getColumnIndex(CACHE_LEVEL_COL);
                mCacheContentBlogColIndex =
                        mCacheInserter.getColumnIndex(CACHE_CONTENTBLOG_COL);
            }
        }
        return mInstance;
    }

    /**
     * Creates the "cache" table with a unique url, where ON CONFLICT REPLACE turns a second insert
     * of the same url into an overwrite, plus a url index. It also creates the 12-column count
     * table. It must run after upgradeCacheDatabase has dropped any old count table, or the CREATE
     * fails.
     */
    private static void bootstrapCacheDatabase() {
        mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
        if (null != mCacheDatabase) {
            mCacheDatabase.execSQL("CREATE TABLE cache ("
                    + ID_COL + " INTEGER PRIMARY KEY, "
                    + CACHE_URL_COL + " TEXT, "
                    + CACHE_FILE_NAME_COL + " TEXT, "
                    + CACHE_LAST_MODIFY_COL + " TEXT, "
                    + CACHE_ETAG_COL + " TEXT, "
                    + CACHE_EXPIRES_COL + " INTEGER, "
                    + CACHE_EXPIRES_STRING_COL + " TEXT, "
                    + CACHE_MIMETYPE_COL + " TEXT, "
                    + CACHE_CONTENTLENGTH_COL + " INTEGER, "
                    + CACHE_LAST_VISIT_COL + " INTEGER, "
                    + CACHE_LEVEL_COL + " INTEGER, "
                    + CACHE_CONTENTBLOG_COL + " BLOB DEFAULT NULL,"
                    + " UNIQUE (" + CACHE_URL_COL + ")"
                    + " ON CONFLICT REPLACE"
                    + ");");
            mCacheDatabase.execSQL(
                    "CREATE INDEX cacheUrlIndex ON cache ("
                            + CACHE_URL_COL + ")"
            );
        }
        mCacheDatabase.execSQL("CREATE TABLE " + mTableNames[TABLE_COUNT_ID] + " ("
                + ID_COL + " INTEGER PRIMARY KEY, "
                + COUNT_AREACODE + " TEXT,"
                + COUNT_INTOTIME + " TEXT,"
                + COUNT_USERID + " TEXT,"
                + COUNT_USERPHONE + " TEXT,"
                + COUNT_APPID + " TEXT,"
                + COUNT_APPNAME + " TEXT,"
                + COUNT_TYPE + " TEXT, "
                + COUNT_ADINDEX + " TEXT, "
                + COUNT_DES + " TEXT, "
                + COUNT_DATA + " TEXT, "
                + COUNT_REMARK + " TEXT "
                + " );");
    }

    /**
     * Drops only the count table, so its data is lost on an upgrade. Version 0 is a new file and
     * is not logged.
     */
    private static void upgradeCacheDatabase() {
        int oldVersion = mCacheDatabase.getVersion();
        if (oldVersion != 0) {
            Log.i(LOGTAG, "Upgrading cache database from version "
                    + oldVersion + " to " + CACHE_DATABASE_VERSION
                    + ", which will destroy all old data");
        }
        mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
        mCacheDatabase.execSQL("DROP TABLE IF EXISTS " + mTableNames[TABLE_COUNT_ID]);
    }

    // 创建统计表
    private static void createCountTab() {
        mCacheDatabase.execSQL("DROP TABLE IF EXISTS " + mTableNames[TABLE_COUNT_ID]);
        mCacheDatabase.execSQL("CREATE TABLE " + mTableNames[TABLE_COUNT_ID] + " ("
                + ID_COL + " INTEGER PRIMARY KEY, "
                + COUNT_AREACODE + " TEXT,"
                + COUNT_INTOTIME + " TEXT,"
                + COUNT_USERID + " TEXT,"
                + COUNT_USERPHONE + " TEXT,"
                + COUNT_APPID + " TEXT,"
                + COUNT_APPNAME + " TEXT,"
                + COUNT_TYPE + " TEXT);");
        mCacheDatabase.execSQL("CREATE TABLE " + mTableNames[TABLE_COUNT_ID] + " ("
                + ID_COL + " INTEGER PRIMARY KEY, "
                + COUNT_AREACODE + " TEXT,"
                + COUNT_INTOTIME + " TEXT,"
                + COUNT_USERID + " TEXT,"
                + COUNT_USERPHONE + " TEXT,"
                + COUNT_APPID + " TEXT,"
                + COUNT_APPNAME + " TEXT,"
                + COUNT_TYPE + " TEXT, "
                + COUNT_ADINDEX + " TEXT, "
                + COUNT_DES + " TEXT, "
                + COUNT_DATA + " TEXT, "
                + COUNT_REMARK + " TEXT "
                + " );");
    }


    private CountDatabase() {

    }

    /**
     * Empties the "cache" table only, and does nothing if the database never opened.
     */
    void clearCache() {
        if (mCacheDatabase != null)
            mCacheDatabase.delete("cache", null, null);
    }

    /**
     * Returns true when the "cache" table holds at least one row, and false when the handle is
     * null or the query throws IllegalStateException.
     */
    boolean hasCache() {
        Cursor c = null;
        boolean ret = false;
        if(mCacheDatabase != null){
            try {
                c = mCacheDatabase.query("cache", ID_PROJECTION,
                        null, null, null, null, null);
                ret = c.moveToFirst();
            } catch (IllegalStateException e) {
                ret = false;
            } finally {
                if (c != null) c.close();
            }
        }
        return ret;
    }

    /**
     * Reports the byte size of the whole database file, so count rows and free pages are included,
     * not just cache entries.
     */
    long getCacheTotalSize() {
        return mCacheDatabase == null ? 0 : new File(mCacheDatabase.getPath()).length();
    }

    /**
     * Deletes least-recently-visited cache rows until at least amount bytes of recorded
     * contentlength are removed, working in batches of 100 ids.
     */
    void trimCache(long amount) {
        Cursor c = null;
        try {
            // Oldest lastvisit comes first, so the rows visited longest ago are removed first.
            c = mCacheDatabase.rawQuery(
                    "SELECT contentlength, _id FROM cache ORDER BY lastvisit ASC",
                    null);
            if (c.moveToFirst()) {
                final int batchSize = 100;
                // Builds "DELETE ... IN (?, ?, ... )" with exactly 100 placeholders, compiled once
                // and reused for every batch.
                StringBuilder sbufSql = new StringBuilder(batchSize*16+54);
                sbufSql.append("DELETE FROM cache WHERE _id IN (");
                sbufSql.append("?");
                for (int i = 1; i < batchSize; i++) {
                    sbufSql.append(", ?");
                }
                sbufSql.append(")");
                SQLiteStatement statement = null;
                try {
                    statement = mCacheDatabase.compileStatement(sbufSql.toString());
                    // Placeholders are filled from index 100 down to 1. The statement runs each
                    // time left reaches 0, and the bindings are then cleared for the next batch.
                    int left = batchSize;
                    do {
                        long length = c.getLong(0);
                        // Rows with contentlength 0 are neither counted nor deleted. Example:
                        // amount 250 and lengths 100, 0, 200 bind two ids, leaving amount at -50,
                        // which ends the loop.
                        if (length != 0) {
                            amount -= length;
                            statement.bindLong(left, c.getInt(1));
                            if (--left == 0) {
                                statement.execute();
                                statement.clearBindings();
                                left = batchSize;
                            }
                        }
                    } while (c.moveToNext() && (amount > 0));
                    // Flushes a partial batch. Unbound placeholders are NULL, and "_id IN (NULL)"
                    // matches nothing, so only the ids that were bound get deleted.
                    if (left < batchSize) {
                        statement.execute();
                    }
                } catch (IllegalStateException e) {
                    // bindLong can throw IllegalStateException
                    // simply give up on this trim operation
                } finally {
                    if(statement != null)
                        statement.close();
                }
            }
        } catch (IllegalStateException e) {
            // simply return its safe to stop
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns null rather than an empty list when the table is empty. If the cursor fails partway,
     * it returns the names read so far.
     */
    List<String> getAllCacheFileNames() {
        Cursor c = null;
        List<String> fileList = null;
        try {
            c = mCacheDatabase.rawQuery("SELECT filename FROM cache", null);
            if (c != null && c.moveToFirst()) {
                fileList = new ArrayList<>(c.getCount());
                do {
                    fileList.add(c.getString(0));
                } while (c.moveToNext());
            }
        } catch (IllegalStateException e) {
            // simply return what was collected to stop the current cleanup
        } finally {
            if (c != null) c.close();
        }
        return fileList;
    }
	
	
	/*
	* 所有对统计表的操作
	*/
	
    public void removeCount(String type) {
        // Deletes every count row whose count_type equals type. A null type is sent as the string
        // "null".
        synchronized (mCountLock) {
            mCacheDatabase.execSQL("delete from "+ mTableNames[TABLE_COUNT_ID]+"  where count_type = ?", new Object[] { String.valueOf(type) });
        }
    }

    /**
     * Stores one full count row, stamping count_intotime with the current time. The null-column
     * hint names count_intotime, which is always set anyway.
     */
    public void addCount(String areacode, String userid, String userphone, String appid, String appname,String type,String ad_index,String des,String data,String remark) {
        if (mCacheDatabase == null) {
            return;
        }
        synchronized (mCountLock) {
            ContentValues values = new ContentValues();
            values.put(COUNT_AREACODE,areacode);
            values.put(COUNT_INTOTIME, DateTimeUtils.Datetime2String(new Date(), 4));
            values.put(COUNT_USERID,userid);
            values.put(COUNT_USERPHONE,userphone);
            values.put(COUNT_APPID,appid);
            values.put(COUNT_APPNAME,appname);
            values.put(COUNT_TYPE,type);
            values.put(COUNT_ADINDEX,ad_index);
            values.put(COUNT_DES,des);
            values.put(COUNT_DATA,data);
            values.put(COUNT_REMARK,remark);
            mCacheDatabase.insert(mTableNames[TABLE_COUNT_ID], COUNT_INTOTIME, values);
        }
    }
	
	/**
	 * Short form of addCount: the payload goes into the count_appname column, the id-like columns
	 * get empty strings, and count_adindex, count_des, count_data and count_remark stay NULL.
	 */
	public void addCount(String data,String type) {
        if (mCacheDatabase == null) {
            return;
        }
        synchronized (mCountLock) {
            ContentValues values = new ContentValues();
            values.put(COUNT_AREACODE,"");
            values.put(COUNT_USERID,"");
            values.put(COUNT_USERPHONE,"");
            values.put(COUNT_APPID, "");
            values.put(COUNT_INTOTIME, DateTimeUtils.Datetime2String(new Date(), 4));
            values.put(COUNT_APPNAME, data);
            values.put(COUNT_TYPE, type);
            mCacheDatabase.insert(mTableNames[TABLE_COUNT_ID], COUNT_INTOTIME, values);
        }
    }

    /**
     * Joins every row of the given type into "[\"...\",\"...\"]". For "APP", one row becomes
     * "area~time~device~user~phone~~~appid~~". For "AD", the appname and an extra "~" come after
     * appid, and the ad index ends the row. Any other type appends no closing quote or comma, so
     * the result stays null.
     */
    public String getCountStringByType(String type,Context context) {
        synchronized (mCountLock) {
            Cursor cursor = null;
            String result = null;
            try {
                cursor = mCacheDatabase.rawQuery("SELECT * FROM " + mTableNames[TABLE_COUNT_ID] + "   where count_type = ?", new String[] { String.valueOf(type) });
                if (cursor.moveToFirst()) {
                    StringBuilder sbuf = new StringBuilder("[");
                    do {
                        sbuf.append("\"");
                        // cursor.getString returns null for a NULL column, and string
                        // concatenation turns that into the text "null" in the output.
                        sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_AREACODE)) + "~");//地市
                        sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_INTOTIME)) + "~");//时间
                        // The device id is read fresh for every row rather than stored in the
                        // table, so every row shows the current device.
                        sbuf.append(PhoneUtils.getDeviceId(context) + "~");
                        sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_USERID)) + "~");//用户id
                        sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_USERPHONE)) + "~");//用户号码
                        sbuf.append("~");
                        sbuf.append("~");
                        sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_APPID)) + "~");//appid
						if("AD".equals(type)){
							//广告显示appname字段
							sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_APPNAME)) + "~");//appname
						}
						sbuf.append("~");
                        if("APP".equals(type)){
							sbuf.append("\",");
						}else if("AD".equals(type) ){
							sbuf.append(cursor.getString(cursor.getColumnIndex(COUNT_ADINDEX)) + "\",");
						}
                    } while (cursor.moveToNext());
                    // Drops the trailing comma and closes the bracket. With no matching rows, or
                    // when no row ended in a comma, the result stays null.
                    if (sbuf.lastIndexOf(",") == sbuf.length() - 1) {
                        result = sbuf.toString().substring(0, sbuf.length() - 1)+"]";
                    }
                }
            } catch (IllegalStateException e) {
                // Unlikely, but we have a fallback if it happens.
                // just return null as the default.
            } finally {
                if (cursor != null) cursor.close();
            }
            return result;
        }
    }

	/**
     * 获取版本名
     */
    private String getVersionName(Context context) {
        // Falls back to the empty string when the package manager does not know this package name.
        String versionName  = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Merges the bracketed lists stored in the appname column of every row of this type. For
     * example, "[1,2]" and "[3]" become "[1,2,3]". Values that are null or lack the outer brackets
     * are skipped.
     */
    public String getCountStringByLM(String type, Context context) {
        TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        synchronized (mCountLock) {
            Cursor cursor = null;
            String result = null;
            try {
                cursor = mCacheDatabase.rawQuery("SELECT * FROM " + mTableNames[TABLE_COUNT_ID] + "   where count_type = ?", new String[] { String.valueOf(type) });
                if (cursor.moveToFirst()) {
                    StringBuilder sbuf = new StringBuilder("[");
                    do {
						String str = cursor.getString(cursor.getColumnIndex(COUNT_APPNAME));
						// Strips the outer brackets and appends the inner text plus a comma, so
						// each row's items join into one flat list.
						if(str!=null&&str.startsWith("[")&&str.endsWith("]")){
							sbuf.append(str.substring(1,str.length()-1)+",");
						}
                    } while (cursor.moveToNext());
                    // If no row qualified, the buffer is just "[" and has no comma, so null is
                    // returned instead of "[]".
                    if (sbuf.lastIndexOf(",") == sbuf.length() - 1) {
                        result = sbuf.toString().substring(0, sbuf.length() - 1)+"]";
                    }
                }
            } catch (IllegalStateException e) {
                Log.e(LOGTAG, "getUsernamePassword", e);
            } finally {
                if (cursor != null) cursor.close();
            }
			return result;
        }
    }
	
	/*
	* 统计表操作结束
	*/
}
