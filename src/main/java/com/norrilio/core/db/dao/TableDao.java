package com.norrilio.core.db.dao;

import android.content.ContentValues;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.api.entity.TableView;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.entity.TablesLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台 tb_Table. A table's state is TableState "0" (or none) free and "1" open.
 */
public class TableDao {

	public static final String TABLE = "tb_Table";

	/**
	 * A table with no TableState counts as "0". Every filter and count compares through this
	 * expression, so null and "0" are treated alike.
	 */
	private static final String STATE = "ifnull(TableState,'0')";

	public TableEntity findBy(String tableId) {
		return DBUtils.queryObject("select * from " + TABLE + " where TableId=?", new String[] { tableId },
				TableEntity.class);
	}

	/**
	 * The tables of this area and state; an empty area or state is no condition.
	 */
	public List<TableEntity> findBy(String tableAreaId, String tableState) {
		// "1=1" lets each optional condition be appended with " and".
		String sql = "select * from " + TABLE + " where 1=1";
		List<String> args = new ArrayList<String>();
		if (!EmptyUtils.isEmpty(tableAreaId)) {
			sql += " and TableAreaID=?";
			args.add(tableAreaId);
		}
		if (!EmptyUtils.isEmpty(tableState)) {
			// Comparing through STATE means asking for "0" also returns tables whose TableState is
			// null.
			sql += " and " + STATE + "=?";
			args.add(tableState);
		}
		return DBUtils.queryList(sql + " order by TableId", args.toArray(new String[0]), TableEntity.class);
	}

	/**
	 * The tables of this area and state (null or empty: any), with their area and type names and
	 * the guests and sum of the bill of each open table.
	 */
	public List<TableView> query(String tableAreaId, String tableState) {
		// The left joins keep tables that have no area, type or bill. For a table without a bill,
		// PeopleCount and SumOfConsume come back null.
		String sql = "select t.TableId as TableId,t.TableName as TableName,t.TableAreaID as TableAreaID,"
				+ "a.TableAreaName as TableAreaName,t.TableTypeID as TableTypeID,y.TableTypeName as TableTypeName,"
				+ STATE + " as TableState,t.BillID as BillID,t.OpenTime as OpenTime,t.OpenPerson as OpenPerson,"
				+ "b.PeopleCount as PeopleCount,b.SumOfConsume as SumOfConsume from " + TABLE + " t"
				+ " left join tb_TableArea a on a.TableAreaId=t.TableAreaID"
				+ " left join tb_TableType y on y.TableTypeID=t.TableTypeID"
				+ " left join bi_Bill b on b.BillID=t.BillID where 1=1";
		List<String> args = new ArrayList<String>();
		if (!EmptyUtils.isEmpty(tableAreaId)) {
			sql += " and t.TableAreaID=?";
			args.add(tableAreaId);
		}
		if (!EmptyUtils.isEmpty(tableState)) {
			sql += " and " + STATE + "=?";
			args.add(tableState);
		}
		return DBUtils.queryList(sql + " order by t.TableId", args.toArray(new String[0]), TableView.class);
	}

	/**
	 * How busy the tables are: all tables, the open ones, the free ones and the guests on the
	 * bills of the open ones.
	 */
	public TablesLoad getLoadTable() {
		// One pass over tb_Table. useCount counts state "1" and freeCount counts every other row,
		// so useCount + freeCount = allCount. For example, 10 tables with 3 open give 3 and 7.
		// peopleCount is 0 when no table is open.
		TablesLoad load = DBUtils.queryObject("select count(1) as allCount,"
				+ "sum(case when " + STATE + "='1' then 1 else 0 end) as useCount,"
				+ "sum(case when " + STATE + "='1' then 0 else 1 end) as freeCount,"
				+ "(select ifnull(sum(b.PeopleCount),0) from " + TABLE + " o join bi_Bill b on b.BillID=o.BillID"
				+ " where ifnull(o.TableState,'0')='1') as peopleCount from " + TABLE, TablesLoad.class);
		// A null result becomes a TablesLoad with every count 0.
		return load == null ? new TablesLoad() : load;
	}

	/**
	 * Sets the table's state, open time and bill (open: "1" with the bill; free: "0" with nulls).
	 */
	public boolean updateState(String tableId, String tableState, String openTime, String billId) {
		// Only these three columns change; OpenPerson, SubTableID and PeopleCount keep their
		// values.
		ContentValues values = new ContentValues();
		values.put("TableState", tableState);
		values.put("OpenTime", openTime);
		values.put("BillID", billId);
		return DBUtils.update(TABLE, values, "TableId=?", new String[] { tableId });
	}

	/**
	 * Sets the whole occupation of the table: state, open time, bill, who opened it, the table it
	 * is merged into (SubTableID) and the guests.
	 */
	public boolean updateState(String tableId, String tableState, String openTime, String billId, String openPersonId,
			String openPerson, String subTableId, String peopleCount) {
		// A null argument is written as NULL into its column.
		ContentValues values = new ContentValues();
		values.put("TableState", tableState);
		values.put("OpenTime", openTime);
		values.put("BillID", billId);
		values.put("OpenPersonID", openPersonId);
		values.put("OpenPerson", openPerson);
		values.put("SubTableID", subTableId);
		values.put("PeopleCount", peopleCount);
		return DBUtils.update(TABLE, values, "TableId=?", new String[] { tableId });
	}
}
