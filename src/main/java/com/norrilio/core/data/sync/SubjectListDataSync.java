/*
 * Replaces the whole dd_Subject table with the cloud's list of payment subjects.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.SubjectEntity;

/**
 * 支付科目：云端 Sync/subjectList -> dd_Subject
 */
public class SubjectListDataSync extends ListDataSync {

	public SubjectListDataSync() {
		super("Sync", "subjectList", "dd_Subject", SubjectEntity.class);
	}
}
