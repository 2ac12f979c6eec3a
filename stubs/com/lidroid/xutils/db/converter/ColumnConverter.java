package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

/**
 * Stand-in for xUtils 2's ColumnConverter (the library is not served by any registry), written
 * from its use in this app: turns a field value of type T into a column value and back.
 */
public interface ColumnConverter<T> {

	/** The field value held in column index of the cursor's current row (not null there). */
	T getFieldValue(Cursor cursor, int index);

	/** The field value written as text. */
	T getFieldValue(String fieldStringValue);

	/** The value to store for a non-null field value: a Number or a String. */
	Object fieldValue2ColumnValue(T fieldValue);

	ColumnDbType getColumnDbType();
}
