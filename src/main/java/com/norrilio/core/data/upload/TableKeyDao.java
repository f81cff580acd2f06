package com.norrilio.core.data.upload;

import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

/**
 * cm_TableKey: the keys (KeyId, e.g. a bill's BillID, of table TableName) whose rows are to be
 * uploaded to the cloud. Flag 0 marks a key whose latest change is not uploaded yet (the bill
 * code sets Flag=0 after each change of a bill); InsertTime is when the key was recorded.
 */
public class TableKeyDao {

	public static final String TABLE = DbHelper.TABLE_KEY;

	/**
	 * @return whether some change is not uploaded yet
	 */
	public boolean hasPendingUpload() {
		// Rows with Flag 0 of any TableName count, so one unsent key of any table makes this true.
		return DBUtils.isExist("select KeyId from " + TABLE + " where Flag=0", null);
	}

	public boolean deleteByKeyId(String keyId) {
		// Removes every row with this KeyId, whatever its TableName or Flag.
		return DBUtils.delete(TABLE, "KeyId=?", new String[] { keyId });
	}

	public boolean checkColumnExist(SQLiteDatabase db, String column) {
		// Also false when cm_TableKey itself does not exist yet.
		return DbHelper.isColumnExist(db, TABLE, column);
	}
}
