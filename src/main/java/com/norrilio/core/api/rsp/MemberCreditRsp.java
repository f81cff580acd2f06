/*
 * Answer to a member credit. It holds the serial number of the operation and the balance
 * afterwards, both as text.
 */
package com.norrilio.core.api.rsp;

import com.norrilio.core.api.BaseRsp;

/**
 * MemberManager/credit 的应答
 */
public class MemberCreditRsp extends BaseRsp {

	public MemberCreditData data;

	public static class MemberCreditData {
		/**
		 * These fields have getters only, so they are filled when the answer is parsed.
		 */
		private String serialNO;
		private String balance;

		public String getSerialNO() {
			return serialNO;
		}

		public String getBalance() {
			return balance;
		}
	}
}
