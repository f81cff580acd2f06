/*
 * Base class for pull-only sync tasks. run() reports start to the observer, calls sync(), then
 * reports the result. sync() sends action/cmd with params() and accepts only an answer whose code
 * is 1. It then hands the answer to save(). The default save deletes the table, or just the scoped
 * rows, and inserts each data element as entityClass. Subclasses override params() or save() for
 * other behaviour.
 */
package com.norrilio.core.data.sync;

import com.common.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.observer.DataObserver;
import com.renravia.teashoporder.http.NetWorkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步任务的基类：用 action/cmd 向云端要一份列表（回答 {"code":1,"data":[...]}），
 * 把 table 表的数据（给了 scope 时只是满足 scope 条件的那部分）换成列表里的行；每行按字段名用 Gson
 * 转成 entityClass 再写库。子类只给出 action、cmd、表名和实体类，特殊的任务覆盖 save。
 */
public abstract class ListDataSync implements IDataSync, Runnable {

	/**
	 * A single Gson instance, shared by every sync task and subclass, turns rows into entities.
	 */
	protected static final Gson gson = new Gson();

	protected final String action;
	protected final String cmd;
	protected final String table;
	protected final Class<?> entityClass;
	/** 只替换表中满足这个条件的行（不带参数的 SQL 条件），null 为整表 */
	protected final String scope;

	/**
	 * These fields are volatile because setOnDataObserver and stop may be called from another
	 * thread while run() is on a pool thread.
	 */
	private volatile DataObserver mObserver;
	private volatile boolean mStopped;

	protected ListDataSync(String action, String cmd, String table, Class<?> entityClass) {
		this(action, cmd, table, entityClass, null);
	}

	protected ListDataSync(String action, String cmd, String table, Class<?> entityClass, String scope) {
		this.action = action;
		this.cmd = cmd;
		this.table = table;
		this.entityClass = entityClass;
		this.scope = scope;
	}

	@Override
	public void setOnDataObserver(DataObserver observer) {
		mObserver = observer;
	}

	@Override
	public Runnable getRunnable() {
		return this;
	}

	@Override
	public void stop() {
		mStopped = true;
	}

	@Override
	public void run() {
		// The observer is read into a local before each use, so a null set between the check and
		// the call cannot cause a crash.
		DataObserver observer = mObserver;
		if (observer != null && !mStopped) {
			observer.onStart();
		}
		boolean isSuccess = sync();
		// The observer is read again after the sync, so an observer that was removed or stopped
		// mid-sync gets no finish call.
		observer = mObserver;
		if (observer != null && !mStopped) {
			observer.onDataFinish(getClass(), isSuccess);
		}
	}

	/**
	 * 拉取并保存，云端回答 code 为 1 且保存成功时返回 true。
	 */
	public boolean sync() {
		try {
			String text = NetWorkTask.requestData(action, cmd, params());
			// A reply that is not a JSON object throws here. The catch below turns that into a
			// failed sync.
			JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
			// The code is compared as a string, so both 1 and "1" pass, while 0 or a missing code
			// fails.
			if (!answer.has("code") || !"1".equals(answer.get("code").getAsString())) {
				Logger.e(action + "/" + cmd + " 同步失败:" + text);
				return false;
			}
			return save(answer, text);
		} catch (Exception e) {
			Logger.e(action + "/" + cmd + " 同步异常:" + e);
			return false;
		}
	}

	/** 请求参数（storeId 等由 NetWorkTask 加上） */
	protected Map<String, String> params() {
		return new HashMap<String, String>();
	}

	/**
	 * 用 data 数组替换 table 的（scope 内的）数据；没有 data 数组时不动本地数据。
	 */
	protected boolean save(JsonObject answer, String text) {
		if (!answer.has("data") || !answer.get("data").isJsonArray()) {
			Logger.e(table + " 同步数据格式错误:" + text);
			return false;
		}
		// Existing rows are deleted before any insert. With a scope such as
		// "ifnull(UserID,'')=''", only those rows go; with a null scope, the whole table goes. An
		// empty data array therefore leaves the scoped part empty.
		DBUtils.delete(table, scope, new String[0], false);
		boolean ok = true;
		for (JsonElement row : answer.getAsJsonArray("data")) {
			// Each element is mapped to entityClass by field name. The &= keeps inserting after a
			// failed row but still reports false.
			ok &= DBUtils.insert(table, gson.fromJson(row, entityClass), false);
		}
		return ok;
	}
}
