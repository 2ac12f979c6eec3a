package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's Selector (the library is not served by any registry): names the class
 * whose rows DbUtils.findAll reads (all of them).
 */
public class Selector {

	private final Class<?> entityType;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
