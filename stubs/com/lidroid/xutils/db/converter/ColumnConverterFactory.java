package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for xUtils 2's ColumnConverterFactory (the library is not served by any registry): the
 * converters DbUtils uses for field types. It knows int, long, String and Date (as milliseconds)
 * and whatever a caller registers; a field of any other type gets no column.
 */
public class ColumnConverterFactory {

	private static final Map<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

	static {
		ColumnConverter<Integer> intConverter = new ColumnConverter<Integer>() {
			@Override
			public Integer getFieldValue(Cursor cursor, int index) {
				return cursor.getInt(index);
			}

			@Override
			public Integer getFieldValue(String fieldStringValue) {
				return fieldStringValue == null ? null : Integer.valueOf(fieldStringValue);
			}

			@Override
			public Object fieldValue2ColumnValue(Integer fieldValue) {
				return fieldValue;
			}

			@Override
			public ColumnDbType getColumnDbType() {
				return ColumnDbType.INTEGER;
			}
		};
		ColumnConverter<Long> longConverter = new ColumnConverter<Long>() {
			@Override
			public Long getFieldValue(Cursor cursor, int index) {
				return cursor.getLong(index);
			}

			@Override
			public Long getFieldValue(String fieldStringValue) {
				return fieldStringValue == null ? null : Long.valueOf(fieldStringValue);
			}

			@Override
			public Object fieldValue2ColumnValue(Long fieldValue) {
				return fieldValue;
			}

			@Override
			public ColumnDbType getColumnDbType() {
				return ColumnDbType.INTEGER;
			}
		};
		CONVERTERS.put(int.class, intConverter);
		CONVERTERS.put(Integer.class, intConverter);
		CONVERTERS.put(long.class, longConverter);
		CONVERTERS.put(Long.class, longConverter);
		CONVERTERS.put(String.class, new ColumnConverter<String>() {
			@Override
			public String getFieldValue(Cursor cursor, int index) {
				return cursor.getString(index);
			}

			@Override
			public String getFieldValue(String fieldStringValue) {
				return fieldStringValue;
			}

			@Override
			public Object fieldValue2ColumnValue(String fieldValue) {
				return fieldValue;
			}

			@Override
			public ColumnDbType getColumnDbType() {
				return ColumnDbType.TEXT;
			}
		});
		CONVERTERS.put(Date.class, new ColumnConverter<Date>() {
			@Override
			public Date getFieldValue(Cursor cursor, int index) {
				return new Date(cursor.getLong(index));
			}

			@Override
			public Date getFieldValue(String fieldStringValue) {
				return fieldStringValue == null ? null : new Date(Long.parseLong(fieldStringValue));
			}

			@Override
			public Object fieldValue2ColumnValue(Date fieldValue) {
				return fieldValue.getTime();
			}

			@Override
			public ColumnDbType getColumnDbType() {
				return ColumnDbType.INTEGER;
			}
		});
	}

	private ColumnConverterFactory() {
	}

	/** Makes DbUtils store fields of columnType through converter, replacing any earlier one. */
	public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
		CONVERTERS.put(columnType, converter);
	}

	/** The converter for fields of columnType, or null if such fields get no column. */
	public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
		return CONVERTERS.get(columnType);
	}
}
