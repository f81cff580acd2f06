/*
 * Handles login by delegating the caller's parameter map to App.userEnter, returning its result.
 */
package com.renravia.proxy.service;

import java.io.IOException;
import java.util.Map;

/**
 * 用户管理
 *
 */
public class UserManager {
	/**
	 * 用户登录
	 */
	public String userLogin(Map<String, String> map) throws IOException {
		return new App().userEnter(map);
	}
}
