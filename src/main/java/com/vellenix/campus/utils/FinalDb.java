/*
 * Saves, queries and deletes plain objects in SQLite by reflection. There is one shared instance
 * per database name. Each entity class maps to a table that checkTable creates the first time the
 * class is used. save turns fields into text values, and findAllByWhere parses column text back
 * into fields with setValue. Only the fields a class declares itself are mapped; inherited fields
 * are ignored.
 */
package com.vellenix.campus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellenix.campus.utils.annotation.sqlite.Id;
import com.vellenix.campus.utils.annotation.sqlite.ManyToOne;
import com.vellenix.campus.utils.annotation.sqlite.OneToMany;
import com.vellenix.campus.utils.annotation.sqlite.Property;
import com.vellenix.campus.utils.annotation.sqlite.Table;
import com.vellenix.campus.utils.annotation.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实体与 sqlite 表的映射：表名取 @Table 或类名，主键取 @Id 或名为 id/_id 的字段（整数自增），
 * 其余字段除 @Transient 与关联字段外都是列（列名取 @Property 或字段名）。表在首次使用时创建。
 */
public class FinalDb {
	/**
	 * Keyed by database name; create reuses an entry while its database stays open.
	 */
	private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;

	/**
	 * Tables this instance has already checked, so the CREATE statement runs once per table per
	 * instance.
	 */
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		// Version 1 with empty onCreate and onUpgrade: the schema comes only from checkTable, and
		// CREATE TABLE IF NOT EXISTS leaves an existing table's columns unchanged.
		db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		FinalDb dao = daoMap.get(dbName);
		// A closed database is replaced by a new instance for the same name.
		if (dao == null || !dao.db.isOpen()) {
			dao = new FinalDb(context, dbName);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(clazz)) {
				Object value = field.get(entity);
				// A null field is left out of the insert, so the column gets its DEFAULT or NULL.
				// Every value is stored as text.
				if (value != null) {
					values.put(column(field), value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// The id is never in values, so SQLite assigns it, and saving one object twice inserts two
		// rows.
		long id = db.insert(tableName(clazz), null, values);
		Field idField = idField(clazz);
		// insert returns -1 on failure, and then the entity's id is left untouched.
		if (idField != null && id != -1) {
			setValue(entity, idField, String.valueOf(id));
		}
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		// strWhere is raw SQL; null deletes every row of the table.
		db.delete(tableName(clazz), strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		// A null strWhere returns every row.
		Cursor cursor = db.query(tableName(clazz), null, strWhere, null, null, null, null);
		try {
			List<Field> fields = columns(clazz);
			Field idField = idField(clazz);
			if (idField != null) {
				// columns builds a new list on each call, so adding the id here changes no shared
				// state.
				fields.add(idField);
			}
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor; any failure in the loop becomes an
				// IllegalStateException.
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(column(field));
					// Columns the table lacks and NULL values are skipped, so those fields keep
					// their constructor values.
					if (index >= 0 && !cursor.isNull(index)) {
						setValue(entity, field, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (tables.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
		Field idField = idField(clazz);
		// The key column is named id when the class has no id field. Its name, like every other
		// name, is double-quoted.
		sql.append('"').append(idField == null ? "id" : column(idField)).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(clazz)) {
			// Columns are declared without a type; the values are written as text.
			sql.append(", \"").append(column(field)).append('"');
			Property property = field.getAnnotation(Property.class);
			if (property != null && property.defaultValue().length() > 0) {
				// The default is escaped as an SQL string literal.
				sql.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(property.defaultValue()));
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.add(table);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// An empty @Table name falls back to the class name, so com.a.Foo becomes com_a_Foo.
		return table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
	}

	private static Field idField(Class<?> clazz) {
		Field named = null;
		for (Field field : clazz.getDeclaredFields()) {
			// An @Id field wins wherever it is declared; otherwise the first field named id or _id
			// is used.
			if (field.isAnnotationPresent(Id.class)) {
				field.setAccessible(true);
				return field;
			}
			if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
				named = field;
			}
		}
		if (named != null) {
			named.setAccessible(true);
		}
		return named;
	}

	private static String column(Field field) {
		Id id = field.getAnnotation(Id.class);
		// The column name is taken from @Id first, then @Property, then the field name.
		if (id != null && id.column().length() > 0) {
			return id.column();
		}
		Property property = field.getAnnotation(Property.class);
		return property != null && property.column().length() > 0 ? property.column() : field.getName();
	}

	/** The columns besides the primary key. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		Field idField = idField(clazz);
		for (Field field : clazz.getDeclaredFields()) {
			// Synthetic fields, such as an inner class's outer reference, and relation fields are
			// skipped. Only the @Transient annotation excludes a field; the transient modifier
			// does not.
			if (field.equals(idField) || Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
					|| field.isAnnotationPresent(Transient.class) || field.isAnnotationPresent(ManyToOne.class)
					|| field.isAnnotationPresent(OneToMany.class)) {
				continue;
			}
			field.setAccessible(true);
			list.add(field);
		}
		return list;
	}

	/**
	 * Parses the stored text by the field's type. A value that is not a number throws
	 * NumberFormatException for numeric fields. Fields of other types are left unset.
	 */
	private static void setValue(Object entity, Field field, String value) {
		Class<?> type = field.getType();
		try {
			if (type == String.class) {
				field.set(entity, value);
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, Integer.valueOf(value));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, Long.valueOf(value));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, Double.valueOf(value));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, Float.valueOf(value));
			} else if (type == boolean.class || type == Boolean.class) {
				// Only "1" or "true" give true; any other text gives false.
				field.set(entity, "1".equals(value) || "true".equals(value));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
