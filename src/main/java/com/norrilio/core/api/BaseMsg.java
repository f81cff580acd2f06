/*
 * Sends one BaseReq and returns the reply: rawCommit sends unsigned requests to
 * BaseConst.mServerUrl through JsonObjectRequestTask and signed ones through NetWorkTask by action
 * and cmd, and commit parses the resulting text into the caller's BaseRsp subclass.
 */
package com.norrilio.core.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renravia.teashoporder.http.JsonObjectRequestTask;
import com.renravia.teashoporder.http.NetWorkTask;

import jvc.util.LogUtils;

/**
 * 把 BaseReq 发到 BaseConst.mServerUrl
 */
public class BaseMsg {

	private static Gson gson = new Gson();

	private final BaseReq mReq;

	public BaseMsg(BaseReq req) {
		mReq = req;
	}

	/**
	 * @return 云端返回的原始 JSON 文本
	 */
	public String rawCommit() {
		if (!mReq.isSign()) {
			return JsonObjectRequestTask.jsonObjectRequest(BaseConst.mServerUrl, mReq.getParams());
		}
		return NetWorkTask.requestData(mReq.getAction(), mReq.getCmd(), mReq.getParams());
	}

	/**
	 * @return 解析后的应答，文本不是 JSON 时为 null
	 */
	public <T extends BaseRsp> T commit(Class<T> clz) {
		String text = rawCommit();
		try {
			// Gson also returns null for null or empty text, so callers must null-check even when
			// nothing was logged.
			return gson.fromJson(text, clz);
		} catch (JsonParseException e) {
			LogUtils.error("应答解析失败:" + text);
			return null;
		}
	}
}
