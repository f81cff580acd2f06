package com.renravia.entity;

import com.norrilio.core.api.entity.RemainCountEntity;
import com.norrilio.core.entity.NameValue;

import java.io.Serializable;
import java.util.List;

/**
 * A closed shift: the answer to the hand-over, and what the second till prints from it.
 */
public class NextShiftEntity implements Serializable {

	/**
	 * Paid amounts by payment subject.
	 */
	private List<NameValue> list1;
	/**
	 * Sales by menu.
	 */
	private List<RemainCountEntity> rc_List;
	/**
	 * Paid amount of each bill.
	 */
	private List<NameValue> list3;
	/**
	 * Payment ways as the client sent them.
	 */
	private String str1;
	/**
	 * Bill list as the client sent it.
	 */
	private String str2;
	/**
	 * Has no comment of its own; kept as given.
	 */
	private String code;
	/**
	 * The cashier.
	 */
	private String name;
	private String startTime;

	/**
	 * Leaves every list and string null, so anything reading a default instance must check for
	 * null first.
	 */
	public NextShiftEntity() {
	}

	/**
	 * The lists are stored as passed, not copied, so later changes the caller makes to them show
	 * up here as well.
	 */
	public NextShiftEntity(List<NameValue> list1, List<RemainCountEntity> rc_List, List<NameValue> list3, String str1,
			String str2, String code, String name, String startTime) {
		this.list1 = list1;
		this.rc_List = rc_List;
		this.list3 = list3;
		this.str1 = str1;
		this.str2 = str2;
		this.code = code;
		this.name = name;
		this.startTime = startTime;
	}

	public List<NameValue> getList1() {
		return list1;
	}

	public List<RemainCountEntity> getRc_List() {
		return rc_List;
	}

	public List<NameValue> getList3() {
		return list3;
	}

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

}
