/*
 * Holds four strings, SubjectID, SubjectName, SumCount and SumPaid, with getters, setters and
 * toString; ShiftPayEntity keeps a list of these.
 */
package com.renravia.entity;

public class SelectShiftEntity {

	private String SubjectID;
	private String SubjectName;
	/**
	 * SumCount and SumPaid are Strings, not numbers, so any total built from them requires parsing
	 * each value first, and non-numeric text or null is kept here unchecked.
	 */
	private String SumCount;
	private String SumPaid;

	public SelectShiftEntity() {
	}

	public SelectShiftEntity(String subjectID, String subjectName,
			String sumCount, String sumPaid) {
		// The fields start with a capital letter, so assigning them needs no this. prefix; the
		// parameters differ only by case.
		SubjectID = subjectID;
		SubjectName = subjectName;
		SumCount = sumCount;
		SumPaid = sumPaid;
	}

	public String getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public String getSumCount() {
		return SumCount;
	}

	public void setSumCount(String sumCount) {
		SumCount = sumCount;
	}

	public String getSumPaid() {
		return SumPaid;
	}

	public void setSumPaid(String sumPaid) {
		SumPaid = sumPaid;
	}

	@Override
	public String toString() {
		return "ShiftPayEntity [SubjectID=" + SubjectID + ", SubjectName="
				+ SubjectName + ", SumCount=" + SumCount + ", SumPaid="
				+ SumPaid + "]";
	}

}
