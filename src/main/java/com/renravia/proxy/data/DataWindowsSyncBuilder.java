/*
 * Assembles the sync tasks that pull data into local storage: buildAll gives the main list,
 * buildAsyncAll four more tasks that the controller appends to it, and the two single builders
 * give one task each. Every call creates new task objects, so each sync run gets its own instances
 * and can stop them without touching another run's.
 */
package com.renravia.proxy.data;

import com.norrilio.core.data.sync.BookListDataSync;
import com.norrilio.core.data.sync.CustomMenuListSync;
import com.norrilio.core.data.sync.DepartListDataSync;
import com.norrilio.core.data.sync.DepartTypeListDataSync;
import com.norrilio.core.data.sync.DeviceInfoDataSync;
import com.norrilio.core.data.sync.IDataSync;
import com.norrilio.core.data.sync.ItemTypeSync;
import com.norrilio.core.data.sync.MemberLevelSync;
import com.norrilio.core.data.sync.MenuListDataSync;
import com.norrilio.core.data.sync.MenuSetListSync;
import com.norrilio.core.data.sync.MenuTypeListDataSync;
import com.norrilio.core.data.sync.MenuUnitSync;
import com.norrilio.core.data.sync.PointMenuSync;
import com.norrilio.core.data.sync.PrivilegeListSync;
import com.norrilio.core.data.sync.STItemListSync;
import com.norrilio.core.data.sync.STMenuItemSync;
import com.norrilio.core.data.sync.SubjectListDataSync;
import com.norrilio.core.data.sync.TableMenuListDataSync;
import com.norrilio.core.data.sync.TablePolicyListSync;
import com.norrilio.core.data.sync.TasteSync;
import com.norrilio.core.data.sync.UserGroupDataSync;
import com.norrilio.core.data.sync.UserListDataSync;
import com.norrilio.core.data.sync.storeControlSync;
import com.lidroid.xutils.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataWindowsSyncBuilder {

	/**
	 * Returns 15 tasks, or 16 when Utils.getLanguage() is "en"; when the controller runs them
	 * inline, this list order is the order they execute and report progress.
	 */
	public List<IDataSync> buildAll() {
		List<IDataSync> list = new ArrayList<IDataSync>();
		list.add(new SubjectListDataSync());// 获取品项
		list.add(new UserListDataSync());// 获取用户
		list.add(new TasteSync());// 获取口味
		list.add(new DepartListDataSync());// 获取部门
		list.add(new DepartTypeListDataSync());// 获取部门分类
		list.add(new MenuSetListSync());// 获取套餐分类
		list.add(new CustomMenuListSync());//获取多少套餐内多少分类
		list.add(new MenuUnitSync());// 获取单位
		list.add(new MenuListDataSync());// 获取菜式
		// PointMenuSync is added only for the English language setting, which also raises the
		// total the controller counts toward completion.
		if("en".equals(Utils.getLanguage())){
			list.add(new PointMenuSync());// 菜单点菜
		}
		list.add(new STItemListSync());// 获取外卖平台数据
		list.add(new STMenuItemSync());// 获取外卖平台菜式数据
		list.add(new storeControlSync());
		list.add(new MemberLevelSync());
		list.add(new PrivilegeListSync());
		list.add(new MenuTypeListDataSync());	
		return list;
	}

	/**
	 * Tasks the controller adds to the buildAll list before it runs it; they count toward progress
	 * and overall success like the others.
	 */
	public List<IDataSync> buildAsyncAll() {
		List<IDataSync> list = new ArrayList<IDataSync>();
		list.add(new ItemTypeSync());
		list.add(new UserGroupDataSync());
		list.add(new TableMenuListDataSync());
		list.add(new TablePolicyListSync());
		return list;
	}

	/**
	 * Returns a fresh task on each call; it is in neither list, so it does not count toward the
	 * controller's progress.
	 */
	public IDataSync buildBookListDataSync() {
		return new BookListDataSync();
	}

	public IDataSync buildDeviceInfoDataSync() {
		return new DeviceInfoDataSync();
	}
}
