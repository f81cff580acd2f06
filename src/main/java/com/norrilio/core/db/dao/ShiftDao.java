/*
 * Stores cashier shifts in bi_Shift. insert adds a shift, and findByIsArchived lists a cashier's
 * shifts by ShiftID. The two updates, matched by ShiftID, either close a shift with its totals or
 * set its commission. All values are passed as strings into ContentValues for DBUtils.update.
 */
package com.norrilio.core.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.api.entity.ShiftEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

import java.util.List;

/**
 * 班次表 bi_Shift
 */
public class ShiftDao {

	public static final String TABLE = "bi_Shift";

	public boolean insert(ShiftEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	/**
	 * 收银员的班次，按开班先后排列，最后一条是最新的
	 */
	public List<ShiftEntity> findByIsArchived(String userId, String isArchived) {
		return DBUtils.queryList("select * from bi_Shift where ShiftPersonID=? and IsArchived=? order by ShiftID",
				new String[] { userId, isArchived }, ShiftEntity.class);
	}

	/**
	 * 交班：归档班次并写入交班时间和本班合计
	 */
	public boolean updateIsArchivedAndShiftTime(String shiftId, String isArchived, String shiftTime, String sumOfConsume,
			String sumOfService, String sumPaid, String sumForDiscount, String billCount, String paymentCount) {
		// All eight columns go into one update statement, so the archive flag and the totals are
		// written together. A null argument stores NULL in its column.
		ContentValues values = new ContentValues();
		values.put("IsArchived", isArchived);
		values.put("ShiftTime", shiftTime);
		values.put("SumOfConsume", sumOfConsume);
		values.put("SumOfService", sumOfService);
		values.put("SumPaid", sumPaid);
		values.put("SumForDiscount", sumForDiscount);
		values.put("BillCount", billCount);
		values.put("PaymentCount", paymentCount);
		return DBUtils.update(TABLE, values, "ShiftID=?", new String[] { shiftId });
	}

	/**
	 * Touches only ShiftCommission, so the totals written when the shift closed stay as they are.
	 */
	public boolean updateShiftCommission(String shiftId, String shiftCommission) {
		ContentValues values = new ContentValues();
		values.put("ShiftCommission", shiftCommission);
		return DBUtils.update(TABLE, values, "ShiftID=?", new String[] { shiftId });
	}

	/**
	 * Checks the column on the database handle the caller passes, through DbHelper.
	 */
	public boolean checkColumnExist(SQLiteDatabase db, String column) {
		return DbHelper.isColumnExist(db, TABLE, column);
	}
}
