package com.norrilio.core.db.dao;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.UserEntity;
import com.norrilio.core.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工 us_User
 */
public class UserDao {

	public static final String TABLE = "us_User";

	public UserEntity findBy(String userId) {
		return DBUtils.queryObject("select * from " + TABLE + " where UserID=?", new String[] { userId },
				UserEntity.class);
	}

	/**
	 * The users with this id and name; an empty name is no condition.
	 */
	public List<UserEntity> findBy(String userId, String userName) {
		// UserID is always a condition, so args starts with userId.
		String sql = "select * from " + TABLE + " where UserID=?";
		List<String> args = new ArrayList<String>();
		args.add(userId);
		if (!EmptyUtils.isEmpty(userName)) {
			sql += " and UserName=?";
			args.add(userName);
		}
		return DBUtils.queryList(sql, args.toArray(new String[0]), UserEntity.class);
	}

	/**
	 * Whether password is the user's stored Password: the MD5 of the password, as the tills send
	 * it ("password") or as App.userEnter makes it from a plain "Password".
	 */
	public boolean isUserPswEqual(String userId, String password) {
		// An empty id or password never matches.
		if (EmptyUtils.isEmpty(userId) || EmptyUtils.isEmpty(password)) {
			return false;
		}
		UserEntity user = findBy(userId);
		// A user with no stored password can never pass this check.
		if (user == null || EmptyUtils.isEmpty(user.getPassword())) {
			return false;
		}
		// Ignoring case lets upper-case and lower-case hex of the same MD5 match.
		return user.getPassword().equalsIgnoreCase(password);
	}
}
