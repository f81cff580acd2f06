/*
 * Serves proxy requests that arrive as string maps and answers each with a JSON string. It covers
 * the initialisation check with in-place schema upgrades, data and image refresh, device binding,
 * staff login and device listing, and it opens a new shift when a user has none. Most methods read
 * settings through SettingDao and write the static fields in ConstCore and BaseConst, which other
 * code reads later. The shiftDao field is shared by userEnter and nextShift. userEnter sends its
 * request through WaterBarHelper.checkClientCall first: an empty result gives code -1, "isMain"
 * means it is handled here, and any other text is returned as-is.
 */
package com.renravia.proxy.service;

import android.database.sqlite.SQLiteDatabase;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.renravia.teagateway.DeviceLoginRsp;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrilio.core.ConstCore;
import com.norrilio.core.UserCore;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseRsp;
import com.norrilio.core.api.entity.AllDevicesEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.MemberLevel;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.PrivilegeEntity;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.api.entity.ShiftEntity;
import com.norrilio.core.api.entity.UserEntity;
import com.norrilio.core.cache.MenuCache;
import com.norrilio.core.cache.SubCustomMenuCache;
import com.norrilio.core.cache.SubMenuCache;
import com.norrilio.core.data.sync.BillListDataSync;
import com.norrilio.core.data.sync.DeviceInfoDataSync;
import com.norrilio.core.data.upload.TableKeyDao;
import com.norrilio.core.db.DBPool;
import com.norrilio.core.db.DbHelper;
import com.norrilio.core.db.dao.BackCountDao;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.CustomMenuDao;
import com.norrilio.core.db.dao.MemberLevelDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.PrivilegeDao;
import com.norrilio.core.db.dao.STItemDao;
import com.norrilio.core.db.dao.STMenuItemDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.ShiftDao;
import com.norrilio.core.db.dao.UserDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.proxy.httpserver.WaterBarHttpServer;
import com.norrilio.core.utils.DomUtils;
import com.norrilio.core.utils.DownloadUtils;
import com.norrilio.core.utils.Utils;
import com.norrilio.core.windows.DataCore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.LogUtils;
import jvc.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App {

	List<BillEntity> bill_List;
	List<PaymentEntity> pay_List;
	/**
	 * Shared by userEnter, which looks for an open shift, and by nextShift, which inserts the new
	 * shift.
	 */
	ShiftDao shiftDao = new ShiftDao();

	/**
	 * A lighter check than isInit: only the StoreId setting has to exist, and storeName is not
	 * required.
	 */
	public static boolean isInited() {
		SettingDao setd = new SettingDao();
		SettingEntity oSetStoreId = setd.findByAttribute("StoreId");
		return oSetStoreId != null;
	}

	static Gson gson = new Gson();

	/**
	 * Initialised means both the StoreId and storeName settings exist. Only in that case does it
	 * upgrade the schema, publish the store settings to ConstCore and return the store id and name
	 * with code 1.
	 */
	public String isInit(Map<String, String> map) {
		SettingDao setd = new SettingDao();
		SettingEntity oSetStoreId = setd.findByAttribute("StoreId");
		SettingEntity oSetStoreName = setd.findByAttribute("storeName");
		boolean isInit = (oSetStoreId != null && (oSetStoreName != null));
		if (isInit) {
			SQLiteDatabase db = DBPool.getInstance().getWriteDb();

			MenuDao menuDao = new MenuDao();
			STItemDao sTItemDao = new STItemDao();
			TableKeyDao tableKeyDao = new TableKeyDao();
			CustomMenuDao mCustomMenuDao = new CustomMenuDao();
			ShiftDao mShiftDao = new ShiftDao();
			DbHelper helper = new DbHelper(null);
			// Each check adds a column or table only when it is missing, so calling this again on
			// an up-to-date database changes nothing.
			if (!menuDao.checkColumnExist(db, "recommendTime")) {
				helper.onUpdateTable(db);
			}
			if (!new STMenuItemDao().checkColumnExist(db, "MenuUnit")) {
				helper.onUpdateMenuItem(db);
			}
			if (!menuDao.checkColumnExist(db, "isDeleted")) {
				helper.onUpdateIsDeleted(db);
			}
			if (!sTItemDao.checkColumnExist(db, "StockID")) {
				helper.onUpdateStockID(db);
			}
			if (!tableKeyDao.checkColumnExist(db, "InsertTime")) {
				helper.onUpdateInsertTime(db);
			}
			if (!new BackCountDao().isTableExist(db)) {
				helper.onCreateBackCount(db);
			}
			if (!mCustomMenuDao.checkColumnExist(db, "price1")) {
				helper.onUpdatePrice1(db);
			}

			if (!mCustomMenuDao.checkColumnExist(db, "sorts")) {
				helper.onUpdateSorts(db);
			}
			if (!mShiftDao.checkColumnExist(db, "ShiftCommission")) {
				helper.onUpdateShiftCommission(db);
			}

			// The write handle is closed only after all upgrades, so any new schema step must be
			// placed above this line.
			db.close();
			String storeName = oSetStoreName.getContent();
			String storeId = oSetStoreId.getContent();
			SettingEntity oSetPrinterIp = setd.findByAttribute("printerIp");
			// mPrinterIp keeps its previous value when no printerIp setting is stored, but
			// mStoreId is overwritten every time.
			if (oSetPrinterIp != null) {
				ConstCore.mPrinterIp = oSetPrinterIp.getContent();
			}
			ConstCore.mStoreId = storeId;
			try {
				// Resolves against the process working directory and creates the default print
				// layout XML only when it is absent.
				File file = new File(new File("").getCanonicalPath() + "/printlnInfo.xml");// 定义文件路径
				if (!file.exists()) {
					DomUtils.setDomXML();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			JsonObject json = new JsonObject();
			json.addProperty("code", 1);
			json.addProperty("message", "已初始化");
			json.addProperty("storeId", storeId);
			json.addProperty("storeName", storeName);
			return json.toString();
		}
		// Only reached when isInit is false, so this always returns code 0 with the
		// not-initialised message.
		return ProxyUtils.toJson(isInit ? 1 : 0, isInit ? "已初始化" : "未初始化");
	}

	public String updateImage(Map<String, String> map) {
		// The map is ignored, which allows updateImageAsync to pass null.
		boolean re = DownloadUtils.downImage();
		return ProxyUtils.toJson(re ? 1 : 0, re ? "更新成功" : "更新失败");
	}

	public String updateData(Map<String, String> map) {
		// mIsMain is the inverse of isFu(), so it is true unless the isMain setting is exactly
		// "0".
		if (!isFu()) {
			ConstCore.mIsMain = true;
		} else {
			ConstCore.mIsMain = false;
		}
		String isAsync = map.get("isAsync");
		String isUpload = map.get("isUpload");
		// The bill list download runs synchronously on the calling thread, and only when the
		// language is "en".
		if ("en".equals(Utils.getLanguage())) {
			LogUtils.log("下载开始");
			BillListDataSync bds = new BillListDataSync();
			bds.run();
			LogUtils.log("下载结束");
		}
		 DeviceInfoDataSync dds = new DeviceInfoDataSync();
		 dds.run();
		int state;
		// The two branches differ only in the flag passed to startUpdateData. The reply code is 1
		// only if getUpdateDataState returns 1 when read right after the start call.
		if (isAsync != null && isAsync.equals("1")) {
			WaterBarHelper.getInstance().startUpdateData(true);
			state = WaterBarHelper.getInstance().getUpdateDataState();
			updateImageAsync();
		} else {
			WaterBarHelper.getInstance().startUpdateData(false);
			state = WaterBarHelper.getInstance().getUpdateDataState();
			updateImageAsync();
		}
		return ProxyUtils.toJson(state == 1 ? 1 : 0, state == 1 ? "更新成功" : "更新失败");
	}

	public String updateWindowsData(Map<String, String> map) {
		if (!isFu()) {
			ConstCore.mIsMain = true;
		} else {
			ConstCore.mIsMain = false;
		}
		String isUpload = map.get("isUpload");
		// Refuses to refresh while TableKeyDao reports pending uploads, returning code 0 before
		// any download or cache change.
		if (new TableKeyDao().hasPendingUpload()) {
			return ProxyUtils.toJson(0, "数据未上传完，请稍后再更新数据");
		}
		if ("en".equals(Utils.getLanguage())) {
			LogUtils.log("下载开始");
			BillListDataSync bds = new BillListDataSync();
			bds.run();
			LogUtils.log("下载结束");
		}
		WaterBarHelper.getInstance().startUpdateWindowsData(true);
		// The menu caches are cleared after the refresh so later lookups reload from the updated
		// tables instead of serving old entries.
		MenuCache.menuCache.invalidateAll();
		SubCustomMenuCache.subCustomMenuCache.invalidateAll();
		SubMenuCache.subMenuCache.invalidateAll();
		int state = WaterBarHelper.getInstance().getUpdateDataState();
		updateImageAsync();
		return ProxyUtils.toJson(1, "更新成功");
	}

	/**
	 * Runs updateImage on a new thread and discards its result, so the calling request returns
	 * without waiting for image downloads.
	 */
	private void updateImageAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateImage(null);
			}
		}).start();
	}

	/**
	 * 获取数据更新状态
	 *
	 * @param map
	 * @return
	 */
	public String getUpdateDataState(Map<String, String> map) {
		// The reply code is fixed at 1. The actual progress is carried only in the updateDataState
		// field.
		int state = WaterBarHelper.getInstance().getUpdateDataState();
		JsonObject json = new JsonObject();
		json.addProperty("code", 1);
		json.addProperty("message", "操作成功");
		json.addProperty("updateDataState", state);
		return json.toString();
	}

	/**
	 * Adds lanIp and isMain to the caller's own map and sends it to the remote deviceBind call. On
	 * code 1 it rebuilds the local database, saves base data, starts the HTTP server and writes
	 * the XML files. Any exception falls through to the code 0 database-cleanup message.
	 */
	public String bind(Map<String, String> map) {
		String storeId = map.get("storeId");// 门店Id
		String devId = map.get("devId");// 设备id
		String isMain = map.get("main");
		String lanIp = NetUtils.getLocalIp();
		map.put("lanIp", lanIp);
		map.put("isMain", isMain);
		String text = NetWorkTask.requestData("DeviceManager", "deviceBind", map);
		try {
			// Set before the reply is parsed, so the client id changes even when binding fails.
			BaseConst.mClientId = devId;
			BaseRsp rsp = new Gson().fromJson(text, DeviceLoginRsp.class);
			// Gson returns null for a null or empty reply, which is turned into a code 0
			// bind-failure response.
			if (rsp == null) {
				rsp = new BaseRsp();
				rsp.code = 0;
				rsp.message = "绑定失败";
			} else if (rsp.code == 1) {
				// The old database file is removed first so the tables created below start empty
				// before the base data is saved into them.
				File f = new File(AppUtils.AppPath + "/../bin/sample.db");
				if (f.exists()) {
					f.delete();
				}
				WaterBarHttpServer.initDb();
				SQLiteDatabase db = SQLiteDatabase.openDatabase("sample.db", null, SQLiteDatabase.OPEN_READWRITE);
				new DbHelper(null).createTable(db);
				db.close();
				DataCore.getInstance().saveBaseDataToDB(storeId, devId);
				WaterBarHttpServer.initServer();
				DomUtils.setDomXML();
				DomUtils.setDomStoreXML(storeId);
				// "0" marks a non-main device, the same rule isFu uses, and only such a device
				// syncs device info right after binding.
				if ("0".equals(isMain)) {
					DeviceInfoDataSync dds = new DeviceInfoDataSync();
					dds.run();
				}
			}

			return gson.toJson(rsp);
		} catch (Exception e) {
			LogUtils.error("绑定失败", e);
		}

		return ProxyUtils.toJson(0, "数据库未卸载干净，请手动删除");
	}

	/**
	 * 用户登录
	 *
	 * @param map
	 * @return
	 * @throws IOException
	 */
	public String userEnter(Map<String, String> map) throws IOException {
		String results = WaterBarHelper.checkClientCall(map);
		if (EmptyUtils.isEmpty(results)) {
			return ProxyUtils.toJson(-1, "请求超时");
		} else if ("isMain".equals(results)) {
			String userID = map.get("UserID");
			String devFrom = map.get("devFrom");
			// devFrom defaults to "1", so a caller that omits it is recorded as the main device
			// below.
			if (EmptyUtils.isEmpty(devFrom)) {
				devFrom = "1";
			}
			// Accepts either the UserID or the userId key.
			if (EmptyUtils.isEmpty(userID)) {
				userID = map.get("userId");
			}
			String password;
			// A value under "Password" is MD5-hashed here, while a value under lowercase
			// "password" is passed to isUserPswEqual unchanged.
			String Password = map.get("Password");
			if (EmptyUtils.isEmpty(Password)) {
				password = map.get("password");
			} else {
				password = Utils.md5(Password);
			}
			UserDao userdao = new UserDao();
			PrivilegeDao mPrivilegeDao = new PrivilegeDao();
			MemberLevelDao memberLevelDao = new MemberLevelDao();
			List<PrivilegeEntity> privilegeList = mPrivilegeDao.findBy(userID);
			List<MemberLevel> memberLevel = memberLevelDao.findAll();

			boolean isSuccess = userdao.isUserPswEqual(userID, password);
			if (isSuccess) {
				UserEntity entity = userdao.findBy(userID);
				// A stopped account is rejected before UserCore.login, so no login state is set
				// for it.
				if (entity.getStopFlag() == 1) {
					return ProxyUtils.toJson(0, "此服务员帐号已停用,请去门户设置");
				}
				UserCore.login(entity);
				// The entity is serialised with Gson and re-parsed with org.json so extra fields
				// can be added under "data".
				String json = gson.toJson(new CodeEntity<UserEntity>(entity, 1, "返回成功"));
				try {
					JSONObject obj = new JSONObject(json);
					JSONObject data = obj.getJSONObject("data");
					data.put("serverUrl", BaseConst.mServerUrl);
					if (AppUtils.getBoolean("isTest")) {
						data.put("isTest", 1);
					} else {
						data.put("isTest", 0);
					}
					// An empty privilege or member-level list is sent as an empty string rather
					// than an empty array.
					if (privilegeList.size() > 0) {
						data.put("privilege", privilegeList);
					} else {
						data.put("privilege", "");
					}
					if (memberLevel.size() > 0) {
						data.put("memberLevel", memberLevel);
					} else {
						data.put("memberLevel", "");
					}
					if (!EmptyUtils.isEmpty(devFrom)) {
						SettingDao dao = new SettingDao();
						// "1" records mainUserID and "2" records viceUserID, each only the first
						// time. Any other devFrom value records nothing.
						switch (devFrom) {
						case "1": {
							SettingEntity mainEntity = dao.findByAttribute("mainUserID");
							if (mainEntity == null) {
								SettingEntity sett = new SettingEntity("mainUserID", userID);
								dao.insert(sett);
							}
							break;
						}
						case "2": {
							SettingEntity viceEntity = dao.findByAttribute("viceUserID");
							if (viceEntity == null) {
								SettingEntity sett = new SettingEntity("viceUserID", userID);
								dao.insert(sett);
							}
							break;
						}
						}
					}
					// When the user has no unarchived shift (isArchived "0"), one is opened at
					// login through nextShift.
					List<ShiftEntity> list = shiftDao.findByIsArchived(userID, "0");
					if (list.size() == 0) {
						nextShift(userID);
					}
					BaseConst.printNum = obtainPrintNum();
					return obj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return ProxyUtils.toJson(0, "登入失败");
			}
			// Reached only when the password check failed. It tells a missing account apart from
			// one with a null password, and both apart from a wrong password.
			List<UserEntity> list = userdao.findBy(userID, "");
			if (EmptyUtils.isEmpty(list)) {
				return ProxyUtils.toJson(0, "帐号错误");
			}
			if (list.get(0).getPassword() == null) {
				return ProxyUtils.toJson(0, "暂无密码,请去后台重新设置或换账号登入");
			}
			return ProxyUtils.toJson(0, "密码错误");
		}
		return results;
	}

	/***
	 * 获取打印联数
	 * 
	 * @return
	 */
	private int obtainPrintNum() {
		// Falls back to 1 on any failure. optString returns "" for a missing CheckoutPrintCount,
		// so Integer.valueOf throws and the 1 is kept. A value of "3" gives 3.
		int num = 1;
		try {
			// The file is expected to hold an object whose "data" array has the count in its first
			// element.
			File file = new File(new File("").getCanonicalPath(), "storeControl.txt");// 定义文件路径
			String json = Utils.txt2String(file);
			LogUtils.log("json:::::::::" + json);
			JSONObject j = new JSONObject(json);
			// 拿到json数组
			JSONArray data = j.getJSONArray("data");
			JSONObject object = data.getJSONObject(0);
			String CheckoutPrintCount = object.optString("CheckoutPrintCount");
			if (CheckoutPrintCount != null) {
				num = Integer.valueOf(CheckoutPrintCount);
			}
		} catch (Exception e) {

		}
		return num;
	}

	/**
	 * Sends the map to the remote deviceLogin call. A non-1 code is forwarded with its message. On
	 * success the single rsp.list entity is wrapped in a one-element list.
	 */
	public String getDevices(Map<String, String> map) {
		Gson gson = new Gson();
		String text = NetWorkTask.requestData("DeviceManager", "deviceLogin", map);
		DeviceLoginRsp rsp = gson.fromJson(text, DeviceLoginRsp.class);
		if (rsp == null) {
			rsp = new DeviceLoginRsp();
			rsp.code = 0;
			rsp.message = "获取失败";
			return ProxyUtils.toJson(0, "获取失败");
		} else if (rsp.code != 1) {
			return ProxyUtils.toJson(rsp.code, rsp.message);
		}
		List<AllDevicesEntity> list = new ArrayList<>();
		list.add(rsp.list);
		return gson.toJson(new CodeEntity<List<AllDevicesEntity>>(list, rsp.code, rsp.message));
	}

	/**
	 * True only when the isMain setting exists and equals "0". A missing setting gives false.
	 */
	public static boolean isFu() {
		SettingDao setd = new SettingDao();
		if (setd == null) {
			return true;
		}
		SettingEntity se = setd.findByAttribute("isMain");
		if (se == null) {
			return false;
		}
		String isMain = se.getContent();
		if ("0".equals(isMain)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 交班
	 * 
	 * @return
	 */
	public String nextShift(String userID) {
		// Opens a new shift for userID, acting as both check person and shift person. It then
		// moves that user's bills with no shift id into the new shift and returns the new id.
		ShiftEntity se = new ShiftEntity();
		BillDao billDao = new BillDao();
		List<BillEntity> list = new ArrayList<BillEntity>();
		// The id is "jb_" followed by 14 digits of the current time, so two calls within the same
		// second produce the same id.
		se.setShiftID("jb_" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyyMMddHHmmss")));
		se.setShiftTime(TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		se.setIsArchived(0);
		se.setRemark(TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		// The user record is read once and its name is used for both the check-person and
		// shift-person fields.
		UserEntity entity = new UserDao().findBy(userID);
		se.setCheckPersonID(userID);
		se.setCheckPerson(entity.getUserName());
		se.setShiftPersonID(userID);
		se.setShiftPerson(entity.getUserName());
		shiftDao.insert(se);
		list.addAll(billDao.findByShiftIDIsNull(userID));
		if (list.size() > 0) {
			for (BillEntity b : list) {
				// Each bill keeps its current isArchived value and is given the new shift id.
				billDao.updateIsArchivedState(b.getBillID(), b.getIsArchived() + "", se.getShiftID());
				// Resets Flag to 0 on the cm_TableKey row whose KeyId is this bill's id.
				DBUtils.execute("update cm_TableKey set Flag=0 where KeyId=?", new String[] { b.getBillID() });
			}
		}
		return se.getShiftID();
	}

}
