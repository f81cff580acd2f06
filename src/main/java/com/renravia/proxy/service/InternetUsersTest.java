/*
 * Serves as the request entry object for the order client. Most methods hand the argument map
 * straight to MenuManager, BillManager, GuaDanManager, ShiftManager, App or NetWorkTask; the rest
 * query DAOs themselves and answer with JSON. savePrint and itemPrint follow the checkClientCall
 * split: on isMain they load data locally, otherwise they print the list carried in the check
 * result. downPicture reloads ConstCore.mFileServer from sys_Setting, and downLoadIMG builds its
 * URLs from that same field.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.ConstCore;
import com.norrilio.core.api.entity.ItemTypeEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.RemainCountEntity;
import com.norrilio.core.api.entity.TasteEntity;
import com.norrilio.core.db.dao.ItemTypeDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.PrivilegeDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.ShiftDao;
import com.norrilio.core.db.dao.TasteDao;
import com.norrilio.core.db.dao.UserDao;
import com.norrilio.core.entity.ItemInfoEntity;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.windows.EnglishPrintUtil;
import com.norrilio.core.utils.windows.PrintUtil;
import com.lidroid.xutils.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jvc.util.AppUtils;
import jvc.util.DBUtils;

public class InternetUsersTest {
	/**
	 * Reassigned on every savePrint call and read only there, so it holds the last list that call
	 * built or parsed.
	 */
	List<RemainCountEntity> count;
	static Gson gson = new Gson();
	ShiftDao shiftDao= new ShiftDao();

	public String getDevices(Map<String, String> args) {
		return new App().getDevices(args);
	}

	/**
	 * Example: storeId 7, measure 2 and menuId 15 give the URL mFileServer +
	 * f?f=teashop_pic/7/2/15.jpg. The file is saved as 15.jpg under AppPath/images/.
	 */
	public String downLoadIMG(Map<String, String> args) {
		String storeId = args.get("storeId");
		String measure = args.get("measure");
		String menuId = args.get("menuId");
		String imgUrl = ConstCore.mFileServer
				+ "f?f=teashop_pic/" + storeId + "/" + measure + "/"
				+ menuId + ".jpg";
		try {
			File imageDir = new File(AppUtils.AppPath + "/images/");
			File imageFile = new File(imageDir, menuId + ".jpg");
			// A menuId whose canonical file would fall outside the images directory, such as one
			// containing ../, is refused before any download.
			if (!imageFile.getCanonicalPath().startsWith(imageDir.getCanonicalPath() + File.separator)) {
				return ProxyUtils.toJson(0, "下载失败");
			}
			boolean flag = Utils.download(imgUrl, menuId + ".jpg",AppUtils.AppPath + "/images/");
			if (flag) {
				CodeEntity<String> code = new CodeEntity<String>("存储地址在:"
						+ AppUtils.AppPath + "/images/", 1, "下载成功");
				return gson.toJson(code);
			} else {
				return ProxyUtils.toJson(0, "下载失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the try block threw, since each path inside it returns; the message
		// differs from the ordinary download failure.
		return ProxyUtils.toJson(0, "返回失败");
	}

	public void downPicture(){
		SettingDao setd= new SettingDao();
		String storeId = setd.findByAttribute("StoreId").getContent();
		//获得文件服务器地址
		ConstCore.mFileServer = DBUtils.getString("select Content from sys_Setting where Attribute='FileServer'");
		String imgUrl = ConstCore.mFileServer
				+ "f?f=//teashop_opc/images/" + storeId + "/store.jpg";
		String AppPath = AppUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		AppPath = AppPath.replace('\\', '/');
		if(AppPath.endsWith("jvc.jar")){
			// Example: /C:/pos/app/lib/jvc.jar becomes C:/pos/. This drops the leading slash and
			// the app/lib/jvc.jar tail, so resource/images/ resolves under the install root.
			AppPath = AppPath.substring(1, AppPath.lastIndexOf("app/lib/jvc.jar"));
		}
		try {
			File f = new File(AppPath+"resource/images/user_login_bg.png");
			if (f.exists()) {
				File bak = new File(AppPath + "resource/images/user_login_bg1.png");
				bak.delete();// 上次的备份，不删改名会失败
				// If the rename fails, nothing is downloaded and the current image stays in place.
				if (f.renameTo(bak)) {
					if (!Utils.download(imgUrl, "user_login_bg.png", AppPath+"resource/images/")) {
						bak.renameTo(f);// 下载失败时还原
					}
				}
			} else {
				Utils.download(imgUrl, "user_login_bg.png",AppPath+"resource/images/");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String obtainDepartType(Map<String, String> map) {
		return MenuManager.obtainDepartType(map);
	}

	 public String obtainFoodtype(Map<String, String> map) {
		return MenuManager.obtainFoodtype(map);
	 }

	 public String obtainFoodList(Map<String, String> map) {
		return MenuManager.obtainFoodList(map);
	 }

	 public String obtainMenuWithMenuId(Map<String, String> map) {
	    return MenuManager.obtainMenuWithMenuId(map);
	 }

	 public String obtainFoodsList(Map<String, String> map) {
	    return MenuManager.obtainFoodsList(map);
	 }

	 public String obtainTaste(Map<String, String> map) {
		List<TasteEntity> tastes = new TasteDao().findAll();
		if (!EmptyUtils.isEmpty(tastes)) {
			CodeEntity<List<TasteEntity>> code = new CodeEntity<List<TasteEntity>>(tastes, 1, "操作成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	 }

	 public String obtainSendOrder(Map<String, String> map) {
		return BillManager.obtainSendOrder(map);
	 }

	public String setAreCancelled(Map<String, String> map) {
	   return GuaDanManager.setAreCancelled(map);
	}

	/**
	 * 挂单查询
	 */
	 public String queryAreCancelled(Map<String, String> map) {
		 return GuaDanManager.queryAreCancelled(map);
	 }

	/**
	 * 挂单取消
	 */
	 public String cancelAreCancelled(Map<String, String> map) {
		 return GuaDanManager.cancelAreCancelled(map);
	 }

	/**
	 * @description 查询账单项
	 */
	 public String queryBillitem(Map<String, String> map) {
		return BillManager.queryBillitem(map);
	}
	 
	 /**
	 * @description 获取下一循环班次
	 */
	 public String obtainNextCYShift(Map<String, String> map) {
		 return ShiftManager.getInstance().obtainNextCYShift(map);
	}

	/**
	 * @description 获取下一班次
	 */
	 public String obtainNextShift(Map<String, String> map) {
		 return ShiftManager.getInstance().obtainNextShift(map); 
	}

	 public String searchInventory(Map<String, String> map) {
		 return ShiftManager.getInstance().searchInventory(map);
	}

	/**
	 * @description 打印剩余数量
	 */
	 public String savePrint(Map<String, String> map) {
			// Prints the remaining stock list and returns it as JSON. The check result decides
			// whether the list comes from the local menu or from the returned text.
			String result = WaterBarHelper.checkClientCall(map);
			//结果为空时视为请求超时
			if (EmptyUtils.isEmpty(result))
				return ProxyUtils.toJson(-1, "请求超时");
			else if (!"isMain".equals(result)) {
				if (result.trim().startsWith("{")) {//主收银机返回的状态（如暂无数据）原样返回
					return result;
				}
				// Text that does not start with { is parsed as a JSON array of RemainCountEntity.
				// This is the same bare-array shape the isMain branch below returns.
				count = gson.fromJson(result, new TypeToken<List<RemainCountEntity>>(){}.getType());
				if (count.size() > 0) {//判断剩余的时候数量是否大于0
					// A language value of cn selects PrintUtil; any other value uses
					// EnglishPrintUtil.
					if ("cn".equals(Utils.getLanguage())) {
						PrintUtil printUtil = new PrintUtil();
						printUtil.savePrint(count);
						
					} else {
						EnglishPrintUtil printUtil = new EnglishPrintUtil();
						printUtil.savePrint(count);
					}
				}
				return result;
			} else {
				// isFu defaults to 0. Only 0 prints on this side; any other value, e.g. 1, skips
				// printing but still returns the list.
				String isFu = map.get("isFu");
				if (isFu == null)
					isFu = "0";
				List<MenuEntity> menuList = new MenuDao().findAll();
				count = new ArrayList<RemainCountEntity>();
				//获得库存数量
				count = Utils.obtainInventory(menuList,count);
				if (count.size() > 0) {//判断剩余的时候数量是否大于0
					if ("0".equals(isFu)) {
						if ("cn".equals(Utils.getLanguage())) {
							PrintUtil printUtil = new PrintUtil();
							printUtil.savePrint(count);
							
						} else {
							EnglishPrintUtil printUtil = new EnglishPrintUtil();
							printUtil.savePrint(count);
						}
					}
					// The bare list is returned without a CodeEntity wrapper.
					return gson.toJson(count);
				}
				return ProxyUtils.toJson(0, "暂无数据");
			}
	}

	/**
	 * 查以前的账记录
	 */
	 public String queryAccounts(Map<String, String> map) {
		 return BillManager.queryAccounts(map);
	}

	 public String Accounts(Map<String, String> map) {
		 return BillManager.Accounts(map);
	}

	 public String selectReturnGoods(Map<String, String> map) {
		 return BillManager.selectReturnGoods(map);
	}

	/**
	 * @description 版本检查
	 */
	 public String versionChecking(Map<String, String> map) {
		return NetWorkTask.requestData("Client",
				"checkVersionForApp", map);
	}

	 public String cancelBill(Map<String, String> map) {
		return BillManager.cancelBill(map);
	}

	/**
	 * @description 判断是否有权限
	 */
	 public String isPrivilege(Map<String, String> map) {
			// Checks only the privilege key for userId, with no checkClientCall step and no
			// password check, unlike conferPrivilege.
			String userId=map.get("userId");
			String key=map.get("key");
			PrivilegeDao privilegeDao= new PrivilegeDao();
			boolean privilege = privilegeDao.getPrivilege(userId, key);
			if(privilege){
				return ProxyUtils.toJson(1,"有权限");
			}else{
				return ProxyUtils.toJson(0,"无权限，请联系管理员");
			}
	}

	/**
	 * @description 校验账号密码并判断权限
	 */
	public String conferPrivilege(Map<String, String> map) {
		String result = WaterBarHelper.checkClientCall(map);
		//结果为空时视为请求超时
		if (EmptyUtils.isEmpty(result))
			return ProxyUtils.toJson(-1, "请求超时");
		else if (!"isMain".equals(result)) 
			return result;
		String userId=map.get("userId");
		String passWord=map.get("passWord");
		String key=map.get("key");
		UserDao userDao= new UserDao();
		// The password is checked first, so a mismatch reports the account error without a
		// privilege lookup.
		boolean isEqual = userDao.isUserPswEqual(userId, passWord);
		if(isEqual){
			PrivilegeDao privilegeDao= new PrivilegeDao();
			boolean privilege = privilegeDao.getPrivilege(userId, key);
			if(privilege){
				return ProxyUtils.toJson(1,"有权限");
			}else{
				return ProxyUtils.toJson(0,"没有这个权限");
			}
		}else{
			return ProxyUtils.toJson(0,"账号或密码错误");
		}		
	}
	/**
	 * @description 根据菜品id查套餐信息
	 */
	public String obtainCombo(Map<String, String> map) {
		return MenuManager.obtainCombo(map);
	}

	 /**
	 * @description 获取商品类别列表
	 */
	public String obtainItemType(Map<String, String> map) {
		ItemTypeDao dao = new ItemTypeDao();
		List<ItemTypeEntity> list = dao.findAll();
		if (list.size() > 0) {
			CodeEntity<List<ItemTypeEntity>> code = new CodeEntity<List<ItemTypeEntity>>(list, 1, "返回成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	 /**
	 * @description 根据类别ID得到商品列表
	 */
	 public String obtainItemList(Map<String, String> map) {
		 String itemTypeID = map.get("itemTypeID");
		 List<ItemInfoEntity> itemInfoList = Utils.obtainItem(itemTypeID);
		 if (itemInfoList.size() > 0) {
			 CodeEntity<List<ItemInfoEntity>> code = new CodeEntity<List<ItemInfoEntity>>(itemInfoList, 1, "返回成功");
			 return gson.toJson(code);
		 }
		 return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * @description 打印商品列表
	 */
	public String itemPrint(Map<String, String> map) {
		// Mirrors savePrint for item lists. The isMain side loads items by itemTypeID, prints them
		// only when isFu is 0, and returns the bare list.
		String result = WaterBarHelper.checkClientCall(map);
		//结果为空时视为请求超时
		if (EmptyUtils.isEmpty(result))
			return ProxyUtils.toJson(-1, "请求超时");
		else if (!"isMain".equals(result)) {
			if (result.trim().startsWith("{")) {//主收银机返回的状态（如暂无数据）原样返回
				return result;
			}
			// Non-object text is taken as a JSON array of ItemInfoEntity, matching the bare list
			// returned on the isMain path.
			List<ItemInfoEntity> items  = gson.fromJson(result, new TypeToken<List<ItemInfoEntity>>(){}.getType());
			if (items.size() > 0) {
				if ("cn".equals(Utils.getLanguage())) {
					PrintUtil printUtil = new PrintUtil();
					printUtil.itemPrint(items);
					
				} else {
					EnglishPrintUtil printUtil = new EnglishPrintUtil();
					printUtil.itemPrint(items);
				}
			}
			return result;
		} else {
			String itemTypeID = map.get("itemTypeID");
			String isFu = map.get("isFu");
			if (isFu == null)
				isFu = "0";
			List<ItemInfoEntity> list = Utils.obtainItem(itemTypeID);
			if (list.size() > 0) {
				if ("0".equals(isFu)) {
					if ("cn".equals(Utils.getLanguage())) {
						PrintUtil printUtil = new PrintUtil();
						printUtil.itemPrint(list);
						
					} else {
						EnglishPrintUtil printUtil = new EnglishPrintUtil();
						printUtil.itemPrint(list);
					}
				}
				return gson.toJson(list);
			}
			return ProxyUtils.toJson(0, "暂无数据");
		}
	}

}
