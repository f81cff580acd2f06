/*
 * Orders menu entities ascending by MenuID, using that field's own compareTo ordering.
 */
package com.lidroid.xutils.util;

import com.norrilio.core.api.entity.MenuEntity;

import java.util.Comparator;

public class MenuComparator implements  Comparator<MenuEntity>{

	@Override
	public int compare(MenuEntity o1, MenuEntity o2) {
		return o1.MenuID.compareTo(o2.MenuID);
	}

}
