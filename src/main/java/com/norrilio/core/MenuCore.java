/*
 * Prints hurry slips item by item. Each entry's bill item is reloaded by id and its bill is looked
 * up, then PrintUtil picks the printer and type before PrintHurryMSG prints. A failure on one item
 * sets the result to false, but the loop goes on with the rest.
 */
package com.norrilio.core;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.entity.MenuCoreEntity;
import com.norrilio.core.utils.PrintUtil;

import java.util.List;

import jvc.util.LogUtils;

/**
 * 菜品操作
 */
public class MenuCore {

	/**
	 * 催菜：每个菜品在它出品部门的打印机上打一张催菜单
	 * 
	 * @return 有菜品的催菜单没有打出时返回false
	 */
	public static boolean hurryMenu(List<MenuCoreEntity> list) {
		if (EmptyUtils.isEmpty(list)) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillItemDao billItemDao = new BillItemDao();
		PrintUtil pu = new PrintUtil();
		boolean result = true;
		for (MenuCoreEntity entity : list) {
			if (entity == null || entity.itemEntity == null) {
				continue;
			}
			// The stored row is preferred; the passed entity is used only when no row matches its
			// id.
			BillItemEntity item = billItemDao.find("BillItemID", entity.itemEntity.getBillItemID());
			if (item == null) {
				item = entity.itemEntity;
			}
			BillEntity bill = billDao.findByBillID(item.getBillID());
			if (bill == null) {
				LogUtils.error("催菜失败，账单不存在:" + item.getBillID());
				result = false;
				continue;
			}
			String[] printer = pu.getPrinter(item);
			int type = EmptyUtils.isEmpty(printer[1]) ? 0 : Integer.parseInt(printer[1]);
			// A return of 0 from PrintHurryMSG counts as a failed slip.
			if (pu.PrintHurryMSG(type, printer[0], item, bill, true) == 0) {
				result = false;
			}
		}
		return result;
	}
}
