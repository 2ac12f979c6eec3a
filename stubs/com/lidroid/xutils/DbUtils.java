package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's DbUtils (the library is not served by any registry): keeps objects in a
 * SQLite database, one table per class (made on first use). Each field is a column, except static
 * fields, fields marked @Transient and fields of a type ColumnConverterFactory has no converter
 * for. Rows are keyed by the int or long field "id".
 */
public class DbUtils {

	private static final String DATABASE_NAME = "xUtils.db";
	private static final String ID = "id";

	private final SQLiteDatabase database;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null));
	}

	/** Every stored object of the selector's class. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table table = table(selector.getEntityType());
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.query(table.name, null, null, null, null, null, null);
			Constructor<?> constructor = table.type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				setId(table, entity, cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
				for (Field field : table.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, converter(field).getFieldValue(cursor, index));
					}
				}
				result.add((T) entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** Stores entity as a new row and sets its id field to the row's id. */
	public void saveBindingId(Object entity) throws DbException {
		Table table = table(entity.getClass());
		try {
			long rowId = database.insertOrThrow(table.name, null, values(table, entity));
			setId(table, entity, rowId);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Stores entity under its id; one whose id is still 0 is saved as with saveBindingId. */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = table(entity.getClass());
		try {
			long id = getId(table, entity);
			if (id == 0) {
				saveBindingId(entity);
				return;
			}
			ContentValues values = values(table, entity);
			values.put(ID, id);
			database.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** saveOrUpdate for each entity, in one transaction. */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/** Removes the row stored under entity's id. */
	public void delete(Object entity) throws DbException {
		Table table = table(entity.getClass());
		try {
			database.delete(table.name, ID + "=?", new String[] { String.valueOf(getId(table, entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table of type, made in the database on first use. */
	private synchronized Table table(Class<?> type) throws DbException {
		Table table = tables.get(type);
		if (table != null) {
			return table;
		}
		table = new Table(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name)
				.append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : table.columns) {
			sql.append(", \"").append(field.getName()).append("\" ").append(converter(field).getColumnDbType().name());
		}
		sql.append(")");
		try {
			database.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
		tables.put(type, table);
		return table;
	}

	@SuppressWarnings("unchecked")
	private static ColumnConverter<Object> converter(Field field) {
		return (ColumnConverter<Object>) ColumnConverterFactory.getColumnConverter(field.getType());
	}

	/** The column values of entity, without the id. */
	private static ContentValues values(Table table, Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : table.columns) {
			Object fieldValue = field.get(entity);
			Object columnValue = fieldValue == null ? null : converter(field).fieldValue2ColumnValue(fieldValue);
			if (columnValue == null) {
				values.putNull(field.getName());
			} else if (columnValue instanceof Number) {
				values.put(field.getName(), ((Number) columnValue).longValue());
			} else {
				values.put(field.getName(), columnValue.toString());
			}
		}
		return values;
	}

	private static long getId(Table table, Object entity) throws IllegalAccessException {
		return ((Number) table.id.get(entity)).longValue();
	}

	private static void setId(Table table, Object entity, long id) throws IllegalAccessException {
		if (table.id.getType() == long.class || table.id.getType() == Long.class) {
			table.id.set(entity, id);
		} else {
			table.id.set(entity, (int) id);
		}
	}

	/** What DbUtils keeps of a class: its table name, id field and column fields. */
	private static class Table {
		final Class<?> type;
		final String name;
		final Field id;
		final List<Field> columns = new ArrayList<Field>();

		Table(Class<?> type) throws DbException {
			this.type = type;
			this.name = type.getName().replace('.', '_');
			Field idField = null;
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				if (ID.equals(field.getName())) {
					idField = field;
				} else if (ColumnConverterFactory.getColumnConverter(field.getType()) != null) {
					columns.add(field);
				} else {
					continue;
				}
				field.setAccessible(true);
			}
			if (idField == null) {
				throw new DbException(type.getName() + " has no id field");
			}
			this.id = idField;
		}
	}
}
