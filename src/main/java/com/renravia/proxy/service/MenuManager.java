/*
 * Answers menu queries from DAOs, MenuCache and raw SQL, serialized as JSON. A result is usually a
 * CodeEntity with code 1, or a code 0 message from ProxyUtils.toJson when nothing is found. The
 * static methods are called by request classes such as InternetUsersTest. The instance methods
 * serve requests made on a MenuManager object. Results of obtainMenuWithMenuId and obtainFoodsList
 * pass through Utils.unMenuJson before returning.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.google.gson.Gson;
import com.norrilio.core.api.entity.DepartTypeEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.MenuSetEntity;
import com.norrilio.core.api.entity.MenuTypeEntity;
import com.norrilio.core.api.entity.MenuUnitEntity;
import com.norrilio.core.cache.MenuCache;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.DepartTypeDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.MenuSetDao;
import com.norrilio.core.db.dao.MenuTypeDao;
import com.norrilio.core.db.dao.MenuUnitDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.lidroid.xutils.util.MenuComparator;
import com.lidroid.xutils.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MenuManager {

	private static Gson gson = new Gson();

	/**
	 * 获取部门类别表
	 */
	public static String obtainDepartType(Map<String, String> map) {
		DepartTypeDao departTypeDao = new DepartTypeDao();
		List<DepartTypeEntity> departTypes = departTypeDao.findAll();
		if (!EmptyUtils.isEmpty(departTypes)) {
			CodeEntity<List<DepartTypeEntity>> code = new CodeEntity<List<DepartTypeEntity>>(departTypes, 1, "操作成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * 获取菜品类别表
	 */
	public static String obtainFoodtype(Map<String, String> map) {
		// Filters menu types on column departTypeID using the argument of the same name.
		String departTypeID = map.get("departTypeID");
		MenuTypeDao menuTypeDao = new MenuTypeDao();
		List<MenuTypeEntity> menuTypes = menuTypeDao.findList("departTypeID",
				departTypeID);
		if (!EmptyUtils.isEmpty(menuTypes)) {
			CodeEntity<List<MenuTypeEntity>> code = new CodeEntity<List<MenuTypeEntity>>(
					menuTypes, 1, "操作成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * 获取菜品表，先读缓存，缓存为空时查库
	 */
	public static String obtainFoodList(Map<String, String> map) {
		// MenuID and MenuTypeID are used only if the cache yields nothing; the cache itself is
		// keyed by the whole argument map.
		String MenuId = map.get("MenuID");
		String MenuTypeID = map.get("MenuTypeID");
		List<MenuEntity> menus = new ArrayList<MenuEntity>();
		menus.clear();
		try {
			// A cache load error is printed and leaves menus empty, which ends in the code 0
			// reply.
			menus.addAll(MenuCache.menuCache.get(map));
			if (menus.size() == 0) {
				// Removes the empty cached entry, so a later call with an equal map loads again
				// instead of getting the empty list back.
				MenuCache.menuCache.invalidate(map);
				menus = new MenuDao().findBy(MenuId, MenuTypeID);
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		if (!EmptyUtils.isEmpty(menus)) {
			// Sorting happens only on non-empty results, and each dish is then passed to
			// Utils.obtainMenuRemain before serialization.
			Collections.sort(menus, new MenuComparator());
			for (MenuEntity m : menus) {
				Utils.obtainMenuRemain(m);
			}
			CodeEntity<List<MenuEntity>> code = new CodeEntity<List<MenuEntity>>(
					menus, 1, "操作成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * @description 根据menuid搜索菜品
	 */
	public static String obtainMenuWithMenuId(Map<String, String> map) {
		String MenuID = map.get("MenuID");
		MenuDao menuDao = new MenuDao();
		// A non-empty list is serialized and then rewritten by Utils.unMenuJson; any exception
		// there becomes code 0.
		List<MenuEntity> menu = menuDao.searchBy(MenuID);
		if (!EmptyUtils.isEmpty(menu)) {
			CodeEntity<List<MenuEntity>> code = new CodeEntity<List<MenuEntity>>(
					menu, 1, "返回成功");
			String json = gson.toJson(code);
			try {
				return Utils.unMenuJson(json);
			} catch (Exception e) {
				return ProxyUtils.toJson(0, "返回失败");
			}
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * @description 获取菜品
	 */
	public static String obtainFoodsList(Map<String, String> map) {
		String menuTypeId = map.get("MenuTypeID");
		// 转义单引号，防止拼接 SQL 被注入
		String safeMenuTypeId = menuTypeId == null ? null : menuTypeId.replace("'", "''");
		// Example: MenuTypeID a'b becomes a''b inside the quotes, and a missing MenuTypeID
		// concatenates as the text null.
		String sql = "select * from mn_Menu where mn_Menu.MenuTypeID='"
				+ safeMenuTypeId + "'";
		List<MenuEntity> menus = DBUtils.queryList(sql, MenuEntity.class);
		if (!EmptyUtils.isEmpty(menus)) {
			CodeEntity<List<MenuEntity>> code = new CodeEntity<List<MenuEntity>>(
					menus, 1, "操作成功");
			String json = new Gson().toJson(code);
			try {
				return Utils.unMenuJson(json);
			} catch (Exception e) {
				return ProxyUtils.toJson(0, "返回失败");
			}
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * @description 判断菜品库存是否为空
	 */
	public String getMenu(Map<String, String> map) {
		String menuId = map.get("menuId");
		// A remaining amount above 0 gives isNull 0, and zero or less gives 1; both replies carry
		// code 1.
		float amount = Utils.obtainMenuRemainByMenuId(menuId);
		if (amount > 0) {
			return gson.toJson(new CodeEntity<IsNull>(new IsNull("0"), 1,
					"返回成功"));
		} else {
			return gson.toJson(new CodeEntity<IsNull>(new IsNull("1"), 1,
					"返回成功"));
		}
	}

	/**
	 * Non-static inner class used only as the data of getMenu's reply; Gson writes its single
	 * field as isNull.
	 */
	class IsNull {
		private String isNull; // 1 为空 0 不为空

		public IsNull(String isNull) {
			super();
			this.isNull = isNull;
		}

		public String getIsNull() {
			return isNull;
		}

		public void setIsNull(String isNull) {
			this.isNull = isNull;
		}

		@Override
		public String toString() {
			return "IsNull [isNull=" + isNull + "]";
		}
	}

	/**
	 * This method and the next two return code 1 even when the table is empty.
	 */
	public String menuSetList(Map<String, String> args) {
		List<MenuSetEntity> menuSets = new MenuSetDao().findAll();
		CodeEntity<List<MenuSetEntity>> code = new CodeEntity<List<MenuSetEntity>>(
				menuSets, 1, "操作成功");
		return new Gson().toJson(code);
	}

	public String menuTypeList(Map<String, String> args) {
		List<MenuTypeEntity> menuTypes = new MenuTypeDao().findAll();
		CodeEntity<List<MenuTypeEntity>> code = new CodeEntity<List<MenuTypeEntity>>(
				menuTypes, 1, "操作成功");
		return new Gson().toJson(code);
	}

	public String menuUnitList(Map<String, String> args) {
		List<MenuUnitEntity> menuUnits = new MenuUnitDao().findAll();
		CodeEntity<List<MenuUnitEntity>> code = new CodeEntity<List<MenuUnitEntity>>(
				menuUnits, 1, "操作成功");
		return new Gson().toJson(code);
	}

	/**
	 * @description 根据菜单ID查询菜单信息
	 */
	public String obtainMenu(Map<String, String> map) {
		// Reads the key menuID, not MenuID, and returns a single MenuEntity rather than a list.
		String MenuID = map.get("menuID");
		MenuDao menuDao = new MenuDao();
		MenuEntity menu = menuDao.findBy(MenuID);
		if (menu != null) {
			return gson.toJson(new CodeEntity<MenuEntity>(menu, 1, "返回成功"));
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * @description 根据菜品ID获取 mn_menuSet 表中的套餐子菜品
	 */
	public static String obtainCombo(Map<String, String> map) {
		String MenuID = map.get("MenuID");
		MenuSetDao menuSetDao = new MenuSetDao();
		List<MenuSetEntity> list = menuSetDao.findBy(MenuID, null);
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();
		MenuEntity entity = null;
		MenuDao menuDao = new MenuDao();
		if (list.size() > 0) {
			for (MenuSetEntity menuSet : list) {
				String subMenuId = menuSet.getSubMenuID();
				// Each SubMenuID is resolved to a full dish, and IDs that find none are skipped.
				entity = menuDao.findBy(subMenuId);
				if (entity != null) {
					menuList.add(entity);
				}
			}
			if (menuList.size() > 0) {
				CodeEntity<List<MenuEntity>> code = new CodeEntity<List<MenuEntity>>(
						menuList, 1, "返回成功");
				return gson.toJson(code);
			}
			// Set rows existed but none resolved to a dish, which differs from the no-data reply
			// given when no set rows exist.
			return ProxyUtils.toJson(0, "没有此菜品套餐");
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}
}
