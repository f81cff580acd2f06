/*
 * Lists menu rows flagged AutoSaleOut=1 whose remaining count, as Utils.obtainMenuRemainByMenuId
 * reports it, has run out.
 */
package com.norrilio.core;

import com.lidroid.xutils.util.Utils;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据查询
 */
public class DataCore {

	/**
	 * @return 自动估清且已卖完的菜品
	 */
	public static List<MenuEntity> getAllIsNull() {
		List<MenuEntity> menus = DBUtils.queryList("select * from mn_Menu where AutoSaleOut=1", MenuEntity.class);
		List<MenuEntity> isNullList = new ArrayList<MenuEntity>();
		for (MenuEntity menu : menus) {
			// A remainder of zero or below counts as sold out.
			if (Utils.obtainMenuRemainByMenuId(menu.getMenuID()) <= 0) {
				isNullList.add(menu);
			}
		}
		return isNullList;
	}
}
