package com.norrilio.core.entity;

import java.io.Serializable;

/**
 * How busy the tables are.
 */
public class TablesLoad implements Serializable {

	/**
	 * Tables in use by the store.
	 */
	private int allCount;
	/**
	 * Tables open now.
	 */
	private int useCount;
	/**
	 * Tables not open, including tables with no state, so useCount + freeCount = allCount.
	 */
	private int freeCount;
	/**
	 * Guests seated at the open tables.
	 */
	private int peopleCount;

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

}
