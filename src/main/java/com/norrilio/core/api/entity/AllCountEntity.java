/*
 * Serializable row of a daily count: a fromType code, a subject name, and amounts and count held
 * as text.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * One row of the cloud's comprehensive daily count (CountManager/allCount).
 */
public class AllCountEntity implements Serializable {

	/**
	 * 0 eat-in, 1 eleme, 2 takeaway, 5 meituan, -1/-2 returns, 3 a payment subject line.
	 */
	private int fromType;
	private String subjectName;
	/**
	 * The amounts and count are strings, so arithmetic needs parsing first; joining "12.5" and "3"
	 * as text gives "12.53".
	 */
	private String sumToPay;
	private String sumPaid;
	private String countNum;

	/**
	 * An unset int is 0, which reads as eat-in, so a row missing fromType can't be told from an
	 * eat-in row.
	 */
	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSumToPay() {
		return sumToPay;
	}

	public void setSumToPay(String sumToPay) {
		this.sumToPay = sumToPay;
	}

	public String getSumPaid() {
		return sumPaid;
	}

	public void setSumPaid(String sumPaid) {
		this.sumPaid = sumPaid;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

}
