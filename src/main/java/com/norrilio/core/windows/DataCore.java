/*
 * Downloads a bound store's base data into the local database and records member top-ups, both
 * through one lazily created singleton. saveBaseDataToDB first writes the store and device ids to
 * sys_Setting through saveSetting, then pulls the store settings from the cloud, then runs every
 * data-sync task one after another. saveMemberCreditToDB writes a PaymentStatus row and a matching
 * PaymentEntity row, both keyed by the cloud serial number.
 */
package com.norrilio.core.windows;

import com.common.util.Logger;
import com.common.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.PaymentStatus;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.api.rsp.MemberCreditRsp;
import com.norrilio.core.data.sync.IDataSync;
import com.norrilio.core.data.sync.ListDataSync;
import com.norrilio.core.data.sync.TableListDataSync;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.PaymentStatusDao;
import com.renravia.proxy.data.DataWindowsSyncBuilder;
import com.renravia.teashoporder.http.NetWorkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定门店时的基础数据下载，以及会员充值记录的保存。
 */
public class DataCore {

	private static DataCore mInstance;

	/**
	 * Synchronized so that two threads calling at the same time on first use still share one
	 * instance.
	 */
	public static synchronized DataCore getInstance() {
		if (mInstance == null) {
			mInstance = new DataCore();
		}
		return mInstance;
	}

	private DataCore() {
	}

	/**
	 * 绑定后把门店的基础数据存进本地库：先记下门店号和设备号，再拉门店设置（Sync/settingList），
	 * 然后依次同步运行所有基础数据任务（含桌台和预定）。全部成功返回 true。
	 */
	public synchronized boolean saveBaseDataToDB(String storeId, String devId) {
		// The non-short-circuit & makes all three settings get written even if one fails; the
		// device id is stored under two attribute names.
		boolean ok = saveSetting("StoreId", storeId) & saveSetting("ClinetId", devId) & saveSetting("devId", devId);
		// A failed settings download only turns the result false; the sync tasks below still run.
		ok &= saveStoreSettings(devId);
		DataWindowsSyncBuilder builder = new DataWindowsSyncBuilder();
		List<IDataSync> list = builder.buildAll();
		// Tasks from buildAsyncAll are appended to the same list and run in the same loop as the
		// others.
		list.addAll(builder.buildAsyncAll());
		list.add(new TableListDataSync());
		list.add(builder.buildBookListDataSync());
		int success = 0;
		for (IDataSync dataSync : list) {
			// Every entry must be a ListDataSync or the cast throws; a failed task is only left
			// out of the count and the loop goes on.
			if (((ListDataSync) dataSync).sync()) {
				success++;
			}
		}
		Logger.d("基础数据下载 " + success + "/" + list.size());
		// For example, if 11 of 12 tasks succeed, the log shows "11/12" and the method returns
		// false.
		return ok && success == list.size();
	}

	/**
	 * 门店设置（Attribute/Content）逐条写入 sys_Setting，已有的更新，本机自己的设置不动。
	 */
	private boolean saveStoreSettings(String devId) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("devId", devId);
			String text = NetWorkTask.requestData("Sync", "settingList", map);
			JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
			// The code field is compared as the string "1"; a reply without it throws, which the
			// catch below turns into false.
			if (!"1".equals(answer.get("code").getAsString())) {
				Logger.e("门店设置下载失败:" + text);
				return false;
			}
			Gson gson = new Gson();
			boolean ok = true;
			for (JsonElement row : answer.getAsJsonArray("data")) {
				SettingEntity entity = gson.fromJson(row, SettingEntity.class);
				// Rows are matched on Attribute, so an attribute sent twice keeps the later
				// content; one failed row makes the result false, but later rows are still
				// written.
				ok &= DBUtils.insertOrUpdate("sys_Setting", entity, "Attribute=?", new String[] { entity.getAttribute() }, false);
			}
			return ok;
		} catch (Exception e) {
			Logger.e("门店设置下载异常:" + e);
			return false;
		}
	}

	/** 写入（或更新）一条 sys_Setting */
	public static boolean saveSetting(String attribute, String content) {
		return DBUtils.insertOrUpdate("sys_Setting", new SettingEntity(attribute, content), "Attribute=?",
				new String[] { attribute }, false);
	}

	/**
	 * 会员现金(payType 0)或信用卡(payType 1)充值成功后，以云端流水号为单号记下充值记录（交班统计用）
	 * 和对应的支付记录。
	 */
	public boolean saveMemberCreditToDB(String amount, String payType, MemberCreditRsp rsp, String chargePerson,
			String chargePersonID) {
		// Without a serial number nothing is written and false is returned.
		if (rsp == null || rsp.data == null || rsp.data.getSerialNO() == null) {
			return false;
		}
		// Any payType other than "1", null included, is booked as cash under subject "012".
		String subjectId = "1".equals(payType) ? "013" : "012";
		String subjectName = "1".equals(payType) ? "会员信用卡充值" : "会员现金充值";
		String serialNo = rsp.data.getSerialNO();

		PaymentStatus status = new PaymentStatus();
		status.setBillID(serialNo);
		status.setSubjectID(subjectId);
		status.setSubjectName(subjectName);
		status.setAmount(amount);
		// The top-up amount is recorded as both the amount due and the amount paid.
		status.setSumPaid(amount);
		status.setChargePerson(chargePerson);
		status.setChargePersonID(chargePersonID);
		status.setCreateTime(TimeUtils.getCurrentTimeInString());
		status.setIsArchived("0");
		status.setIsUpload("0");
		boolean ok = new PaymentStatusDao().insert(status);

		PaymentEntity payment = new PaymentEntity();
		// For example, serial "S100" paid by credit card gives payment id "S100_013".
		payment.setPayMentID(serialNo + "_" + subjectId);
		payment.setBillID(serialNo);
		payment.setSubjectID(subjectId);
		payment.setSubjectName(subjectName);
		payment.setExchangeRate("1");
		payment.setPaySum(amount);
		payment.setSumPaid(amount);
		// The payment row is inserted even when the status insert failed; the result is true only
		// if both inserts succeed.
		return new PaymentDao().insert(payment) && ok;
	}
}
