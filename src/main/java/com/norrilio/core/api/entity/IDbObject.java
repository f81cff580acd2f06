package com.norrilio.core.api.entity;

/**
 * An entity that can say which stored row is its own.
 */
public interface IDbObject {

	/**
	 * @return the where clause, with ? placeholders, that finds this object's row
	 */
	String whereClause();

	/**
	 * @return the values for the placeholders of whereClause, in their order
	 */
	String[] whereArgs();

	/**
	 * @return whether obj has the same primary key as this object
	 */
	boolean isPrimaryKeyEqual(Object obj);
}
