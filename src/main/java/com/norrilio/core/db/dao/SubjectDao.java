/*
 * Reads every payment subject row from dd_Subject through DBUtils, ordered by SubjectID.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.SubjectEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 支付科目 dd_Subject
 */
public class SubjectDao {

	public static final String TABLE = "dd_Subject";

	public List<SubjectEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by SubjectID", SubjectEntity.class);
	}
}
