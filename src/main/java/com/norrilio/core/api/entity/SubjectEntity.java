/*
 * Holds one payment subject as an id and a name, both text with pass-through accessors; the id is
 * compared as a string, so "001" and "1" differ.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 支付科目 (dd_Subject), e.g. 001 现金, 008 微信支付, 017 支付宝.
 */
public class SubjectEntity implements Serializable {

	public String SubjectID;
	public String SubjectName;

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
}
