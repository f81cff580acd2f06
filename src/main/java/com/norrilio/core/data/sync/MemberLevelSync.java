/*
 * Replaces the whole us_MemberLevel table with the cloud's list of member levels.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.MemberLevel;

/**
 * 会员等级：云端 Sync/memberLevelList -> us_MemberLevel
 */
public class MemberLevelSync extends ListDataSync {

	public MemberLevelSync() {
		super("Sync", "memberLevelList", "us_MemberLevel", MemberLevel.class);
	}
}
