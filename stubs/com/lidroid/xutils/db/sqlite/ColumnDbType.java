package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's ColumnDbType (the library is not served by any registry): the SQLite type
 * of a column. The name is the type written in the table.
 */
public enum ColumnDbType {
	INTEGER, TEXT
}
