/*
 * Stores received push messages in a local SQLite table and reads them back for display and unread
 * counts. init must be called once before getInstance, and the constructor opens the writable
 * database straight away, so onCreate or onUpgrade runs during init. Every query turns its cursor
 * into PushMessage objects through getMessages. A row is visible to a user when its userid
 * matches, when it has no userid, or when pushgroupflag equals "1". The exact combination of these
 * conditions differs from method to method.
 */
package com.jalvoza.campus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidpn.client.PushMessage;

/**
 * 接收到的推送消息，保存到android本地的数据表
 * 
 */
public class PushMsgDatabase extends SQLiteOpenHelper {

	private static PushMsgDatabase sInstance;
	private static String DB_NAME = "push_msg_new";
	private static String TABLE_NAME = "msg_new";
	private static int DB_VERSION = 1;
	/**
	 * The version passed to the helper. A table first created at DB_VERSION is migrated by
	 * onUpgrade.
	 */
	private static int DB_VERSION2 = 2;
	public static String COL_ID = "_id";
	public static String COL_API_KEY = "api_key";
	public static String COL_TITLE = "title";
	public static String COL_CONTENT = "content";
	public static String COL_ACTION = "action";
	public static String COL_URL = "url";
	public static String COL_URI = "uri";
	public static String COL_ICON = "icon";
	public static String COL_READ = "read";
	public static String COL_TIME = "time";
	public static String COL_USERID = "userid";
	public static String COL_EMAIL = "email";
	public static String COL_MOBNUM = "mobnum";
	public static String COL_MSGID = "msgid";
	public static String COL_PUSHGROUPFLAGE = "pushgroupflag";
	private SQLiteDatabase sqLiteDatabase;

	private PushMsgDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION2);
		sqLiteDatabase = getWritableDatabase();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is created with all version-2 columns at once. _id is a TEXT primary key, so
		// each message id can be stored only once.
		String sql = "CREATE TABLE " + TABLE_NAME 
				+ " (" + COL_ID + " TEXT PRIMARY KEY, "
				+ COL_API_KEY + " TEXT, " 
				+ COL_TITLE + " TEXT, "
				+ COL_CONTENT + " TEXT, " 
				+ COL_ACTION + " TEXT, " 
				+ COL_URL + " TEXT, " 
				+ COL_URI + " TEXT, "
				+ COL_ICON + " TEXT, " 
				+ COL_READ + " INTEGER, " 
				+ COL_TIME+ " LONG, " 
				+ COL_USERID + " TEXT, "
				+ COL_EMAIL + " TEXT, " 
				+ COL_MOBNUM + " TEXT, " 
				+ COL_MSGID + " TEXT, "
				+ COL_PUSHGROUPFLAGE+" TEXT "
				+ " );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the 1-to-2 step is handled. It adds the five columns that version 1 lacked, each
		// defaulting to NULL. Any other version pair changes nothing.
		if (oldVersion == DB_VERSION && newVersion == DB_VERSION2) {
			db.execSQL("alter table " + TABLE_NAME + " add " + COL_USERID + " TEXT DEFAULT NULL");
			db.execSQL("alter table " + TABLE_NAME + " add " + COL_EMAIL + " TEXT DEFAULT NULL");
			db.execSQL("alter table " + TABLE_NAME + " add " + COL_MOBNUM + " TEXT DEFAULT NULL");
			db.execSQL("alter table " + TABLE_NAME + " add " + COL_MSGID + " TEXT DEFAULT NULL");
			db.execSQL("alter table " + TABLE_NAME + " add " + COL_PUSHGROUPFLAGE + " TEXT DEFAULT NULL");
		}
	}

	/**
	 * Not synchronized. The first context given wins, and later calls return the existing
	 * instance.
	 */
	public static PushMsgDatabase init(Context context) {
		if (sInstance == null) {
			sInstance = new PushMsgDatabase(context);
		}
		return sInstance;
	}

	/**
	 * Throws instead of creating the instance, so callers must have run init beforehand.
	 */
	public static PushMsgDatabase getInstance(Context context) {
		if (sInstance == null) {
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}

	/**
	 * All columns are copied from the message. A second message with an existing id breaks the
	 * primary key. SQLiteDatabase.insert returns -1 in that case rather than throwing, so the call
	 * quietly stores nothing.
	 */
	public void addMessage(PushMessage message) {
		if (sqLiteDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(COL_ACTION, message.getAction());
			values.put(COL_API_KEY, message.getApikey());
			values.put(COL_CONTENT, message.getContent());
			values.put(COL_ICON, message.getIcon());
			values.put(COL_ID, message.getId());
			values.put(COL_READ, message.getRead());
			values.put(COL_TIME, message.getTime());
			values.put(COL_TITLE, message.getTitle());
			values.put(COL_URI, message.getUri());
			values.put(COL_URL, message.getUrl());
			values.put(COL_USERID, message.getUserid());
			values.put(COL_EMAIL,message.getEmail());
			values.put(COL_MOBNUM,message.getMobnum());
			values.put(COL_MSGID,message.getMsgId());
			values.put(COL_PUSHGROUPFLAGE,message.getPushGroupFlag());
			sqLiteDatabase.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * Returns only group messages (pushgroupflag "1"), newest first. It returns null, not an empty
	 * list, when the database is missing or the query throws.
	 */
	public List<PushMessage> getPushMessages() {
		Cursor cursor = null;
		try {
			if (sqLiteDatabase != null) {
				cursor = sqLiteDatabase.rawQuery(
						"select * from " + TABLE_NAME+" where "+COL_PUSHGROUPFLAGE+" = ?"+" order by " 
                         + COL_TIME + " desc", new String[]{ 1+"" });
				if (cursor != null) {
					return getMessages(cursor);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

    /**
     * Returns messages addressed to this user or flagged as group, newest first. Rows with no
     * userid are not included here. It returns null on failure.
     */
    public List<PushMessage> getPushMessages(String userid) {
        Cursor cursor = null;
        try {
            if (sqLiteDatabase != null) {
                cursor = sqLiteDatabase.rawQuery(
                        "select * from " + TABLE_NAME+" where "+COL_USERID+ "= ? or "
                                +COL_PUSHGROUPFLAGE+"= ?"+"order by " + COL_TIME + " desc",
                        new String[]{ userid, 1+""});
                if (cursor != null) {
                    return getMessages(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

	/**
	 * Filters only on the read flag, whoever the message belongs to. Unlike the no-argument
	 * version, it returns an empty list on failure.
	 */
	public List<PushMessage> getPushMessages(int read) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		Cursor cursor = null;
		try {
			if (sqLiteDatabase != null) {
				cursor = sqLiteDatabase.rawQuery(
						"select * from " + TABLE_NAME + " where "
								+ COL_READ + "=?", new String[] { read + "" });
				if (cursor != null) {
					list = getMessages(cursor);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

    /**
     * Matches unowned rows or rows for this user, with the given read flag. Group messages that
     * belong to another user are not included. No ordering is applied.
     */
    public List<PushMessage> getPushMessages(int read, String userid) {
        List<PushMessage> list = new ArrayList<PushMessage>();
        Cursor cursor = null;
        try {
            if (sqLiteDatabase != null) {
                cursor = sqLiteDatabase.rawQuery(
                        "select * from " + TABLE_NAME + " where ("
                                +COL_USERID+" is null or "
                                +COL_USERID + " = ?) and "
                                +COL_READ + "=?",
                        new String[]{ userid,read + ""});
                if (cursor != null) {
                    list = getMessages(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

	/**
	 * Counts by loading every matching row and calling getCount, rather than using COUNT(*).
	 */
	public int getPushMessagesCount(int read) {
		int ret = 0;
		Cursor cursor = null;
		try {
			if (sqLiteDatabase != null) {
				cursor = sqLiteDatabase.rawQuery(
						"select * from " + TABLE_NAME + " where "
								+ COL_READ + "=?", new String[] { read + "" });
				if (cursor != null) {
					ret = cursor.getCount();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Uses three bound arguments, in order: userid, group flag "1", read. For example, read 0 and
	 * userid "u1" counts unread rows owned by u1, rows with no owner, and group rows.
	 */
	public int getPushMessagesCount(int read, String userid) {
		int ret = 0;
		Cursor cursor = null;
		try {
			if (sqLiteDatabase != null) {
				cursor = sqLiteDatabase.rawQuery(
						"select * from " + TABLE_NAME + " where ("
								+ COL_USERID + " is null or "
								+ COL_USERID + " = ? or "
								+ COL_PUSHGROUPFLAGE+"=?"+") and "
								+ COL_READ + "=?",
						new String[] { userid ,1+"",read + ""});
				if (cursor != null) {
					ret = cursor.getCount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Reads each column by name, so column order in the table does not matter. The cursor is
	 * closed here, and an exception partway through returns the messages built so far.
	 */
	private List<PushMessage> getMessages(Cursor cursor) {
		List<PushMessage> pushMessages = new ArrayList<PushMessage>();
		try {
			while (cursor.moveToNext()) {
				PushMessage pushMessage = new PushMessage();
				pushMessage.setApikey(cursor.getString(cursor
						.getColumnIndex(COL_API_KEY)));
				pushMessage.setAction(cursor.getString(cursor
						.getColumnIndex(COL_ACTION)));
				pushMessage.setContent(cursor.getString(cursor
						.getColumnIndex(COL_CONTENT)));
				pushMessage.setIcon(cursor.getString(cursor
						.getColumnIndex(COL_ICON)));
				pushMessage.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
				pushMessage.setRead(cursor.getInt(cursor
						.getColumnIndex(COL_READ)));
				pushMessage.setTime(cursor.getString(cursor
						.getColumnIndex(COL_TIME)));
				pushMessage.setTitle(cursor.getString(cursor
						.getColumnIndex(COL_TITLE)));
				pushMessage.setUri(cursor.getString(cursor
						.getColumnIndex(COL_URI)));
				pushMessage.setUrl(cursor.getString(cursor
						.getColumnIndex(COL_URL)));
				pushMessage.setTime(cursor.getString(cursor
						.getColumnIndex(COL_TIME)));
				pushMessage.setUserid(cursor.getString(cursor
						.getColumnIndex(COL_USERID)));
				pushMessage.setEmail(cursor.getString(cursor
						.getColumnIndex(COL_EMAIL)));
				pushMessage.setMobnum(cursor.getString(cursor
						.getColumnIndex(COL_MOBNUM)));
				pushMessage.setMsgId(cursor.getString(
						cursor.getColumnIndex(COL_MSGID)));
				pushMessage.setPushGroupFlag(cursor.getString(
						cursor.getColumnIndex(COL_PUSHGROUPFLAGE)));

				pushMessages.add(pushMessage);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pushMessages;
	}

	/**
	 * id + "" turns a null id into the text "null". The read flag is changed on the row whose _id
	 * equals that text, if there is one.
	 */
	public void updatePushMessage(String id, int read) {
		if (sqLiteDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(COL_READ, read);
			String where = COL_ID + "=?";
			sqLiteDatabase.update(TABLE_NAME, values, where, new String[] { id
					+ "" });
		}
	}

	/**
	 * No where clause, so every stored message gets the same read flag.
	 */
	public void updatePushMessage(int read) {
		if (sqLiteDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(COL_READ, read);
			sqLiteDatabase.update(TABLE_NAME, values, null, null);
		}
	}

	/**
	 * Covers the same rows as the count with userid: rows owned by this user, unowned rows, and
	 * group rows.
	 */
	public void updatePushMessage(int read, String userid) {
		if (sqLiteDatabase != null) {
			ContentValues values = new ContentValues();
			values.put(COL_READ, read);
			sqLiteDatabase.update(TABLE_NAME, values, COL_USERID + "= ? or " +
					COL_USERID + " is null or " + COL_PUSHGROUPFLAGE + "= ?", new String[]{ userid, 1+"" });
		}
	}

	/**
	 * Empties the table but keeps its schema.
	 */
	public void deleteMessageTable() {
		if (sqLiteDatabase != null) {
			sqLiteDatabase.delete(TABLE_NAME, null, null);
		}
	}

	/**
	 * True when at least one row has this _id. A null id is looked up as the text "null".
	 */
	public boolean isPushMessageExist(String id) {
		boolean ret = false;
		Cursor cursor = null;
		try {
			if (sqLiteDatabase != null) {
				cursor = sqLiteDatabase.rawQuery(
						"select * from " + TABLE_NAME + " where " + COL_ID
								+ "=?", new String[] { id + "" });
				if (cursor.moveToFirst()) {
					ret = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

    /**
     * True when any stored message carries this userid.
     */
    public boolean isUserIdExist(String userId) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            if (sqLiteDatabase != null) {
                cursor = sqLiteDatabase.rawQuery(
                        "select * from " + TABLE_NAME + " where " + COL_USERID
                                + "=?", new String[] { userId });
                if (cursor.moveToFirst()) {
                    ret = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

	/**
	 * Deletes by the message's id. A null id becomes "null", as in updatePushMessage.
	 */
	public void deletePushMessage(PushMessage message) {
		if (sqLiteDatabase != null && message != null) {
			String where = COL_ID + "=?";
			sqLiteDatabase.delete(TABLE_NAME, where, new String[] { message
					.getId() + "" });
		}
	}

}
