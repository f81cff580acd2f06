/*
 * Read-only holder for one period of a time-interval report. It carries the period label, a sales
 * count and a summed amount.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * One period of the cloud's time-interval report (ReportManager/timeIntervalReport).
 */
public class TimeReportEntity implements Serializable {

	private String timeInterval;
	private int sumSales;
	/**
	 * The amount is kept as text, while the sales count is an int.
	 */
	private String sumAmount;

	public String getTimeInterval() {
		return timeInterval;
	}

	public int getSumSales() {
		return sumSales;
	}

	public String getSumAmount() {
		return sumAmount;
	}

}
