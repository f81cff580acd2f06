/*
 * Handles table-management requests from client devices. Each public method takes a map of string
 * parameters and first passes it to WaterBarHelper.checkClientCall. Only when that check answers
 * "isMain" does the method read or update table, area, bill, bill-item and booking records,
 * working through the DAO classes, TableCore, BillUtils and PrintUtil. The answer is a JSON
 * envelope built by ProxyUtils.toJson or by Gson over CodeEntity, holding a code, a message and
 * sometimes data. The methods share no instance state: each builds its own DAOs and Gson, so calls
 * depend on one another only through the database.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.common.util.Logger;
import com.common.util.TimeUtils;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.TableCore;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BookEntity;
import com.norrilio.core.api.entity.BookStatusEntity;
import com.norrilio.core.api.entity.TableAreaEntity;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.api.entity.TableTypeEntity;
import com.norrilio.core.api.entity.TableView;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.BookDao;
import com.norrilio.core.db.dao.BookStatusDao;
import com.norrilio.core.db.dao.TableAreaDao;
import com.norrilio.core.db.dao.TableDao;
import com.norrilio.core.db.dao.TableTypeDao;
import com.norrilio.core.entity.MenuCoreEntity;
import com.norrilio.core.entity.TablesLoad;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.BillUtils;
import com.norrilio.core.utils.IDUtils;
import com.norrilio.core.utils.PrintUtil;
import com.lidroid.xutils.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

/**
 * Description : 桌台管理
 */
public class TableManager {

    /**
     * 获取所有区域
     */
    public String obtainTableArea(Map<String,String> map){
        // Every public method opens with this same gate. An empty result from checkClientCall is
        // answered with code -1, and any value other than "isMain" is handed back to the client
        // unchanged, so the work below runs only when the helper answers "isMain".
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        Gson gson = new Gson();
        String json;
        String sql = "select * from tb_TableArea";
        // Reads every row of tb_TableArea with no filter. An empty result is answered with code 0
        // and null data, not with an empty array.
        List<TableAreaEntity> list = DBUtils.queryList(sql,TableAreaEntity.class);
        if(list.size()!=0){
            CodeEntity<List<TableAreaEntity>> entity = new CodeEntity<List<TableAreaEntity>>(list,1,"返回成功");
            json = gson.toJson(entity);
        }else {
            json = gson.toJson(new CodeEntity<List<TableAreaEntity>>(null, 0, "暂无数据"));
        }

        return json;
    }

    /**
     * 按状态和区域获取桌台列表
     */
    public String obtainBill(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        List<TableView> list = new ArrayList<TableView>();
        TableDao td = new TableDao();
        Gson gson = new Gson();
        String json;
        // A filter the client leaves out arrives as the literal text "null", so the tests compare
        // against that string, not a Java null. A key that is absent altogether counts as a set
        // filter, but its null value is still what gets passed to query.
        String TableState = map.get("TableState");
        String TableAreaId = map.get("TableAreaId");
        // The four conditions exclude one another, so exactly one query runs, always with the
        // arguments in the order (area, state). For example, TableState "1" with TableAreaId
        // "null" runs td.query(null, "1").
        if("null".equals(TableState) && "null".equals(TableAreaId)){
            list = td.query(null, null);
        }
        if(!"null".equals(TableState) && "null".equals(TableAreaId)){
            list = td.query(null,TableState);
        }
        if("null".equals(TableState) && !"null".equals(TableAreaId)){
            list = td.query(TableAreaId,null);
        }
        if(!"null".equals(TableState) && !"null".equals(TableAreaId)){
            list = td.query(TableAreaId,TableState);
        }
        // No matching tables gives code 0 with null data. Otherwise the list is returned with code
        // 1.
        if(list.size()!=0){
            CodeEntity<List<TableView>> entity = new CodeEntity<List<TableView>>(list,1,"返回成功");
            json = gson.toJson(entity);
        }else {
            json = gson.toJson(new CodeEntity<List<TableView>>(null, 0, "暂无数据"));
        }

        return json;
    }


    /***
     * 功能：清台
     */
    public String cleanTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        String tableId = map.get("tableId");
        // TableCore.cleanTable does the actual clearing. Only its boolean result is turned into
        // code 1 or code 0 here.
        boolean flag = TableCore.cleanTable(tableId);
        // 处理状态
        if (flag) {
            return ProxyUtils.toJson(1,"清除成功");
        } else {
            return ProxyUtils.toJson(0,"返回失败");
        }
    }

    /***
     * 功能：并台
     */
    public String mergeTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        String bill  = map.get("bill");
        //子台号
        String tableList = map.get("tableList");
        //是否取消子台
        String isCancle = map.get("isCancle");

        // bill is a JSON BillEntity and tableList is a JSON array of TableView. isCancle becomes
        // true only when it equals "1", so any other value or a missing key means false.
        BillEntity billEntity = new Gson().fromJson(bill, BillEntity.class);
        List<TableView> childTableList = new Gson().fromJson(tableList, new TypeToken<List<TableView>>() {
        }.getType());

        boolean result = TableCore.mergeTable(billEntity,childTableList,"1".equals(isCancle));
        return result? ProxyUtils.toJson(1,"并台成功"):ProxyUtils.toJson(0,"并台失败");
    }

    /***
     * 功能：查询状态为"1"的桌台
     */
    public String obtainFoundStateTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        Gson gson = new Gson();
        String json;
        // The empty first argument together with state "1" selects the tables in state "1". Both
        // branches below build the same envelope, so an empty list is also returned with code 1.
        List<TableEntity> list = new TableDao().findBy("", "1");

        if(list.size()>0){
            json = gson.toJson(new CodeEntity<List<TableEntity>>(list,1,"返回成功"));
        }else {
            json = gson.toJson(new CodeEntity<List<TableEntity>>(list, 1, "返回成功"));
        }
        return json;
    }

    /**
     * 功能：复制桌台
     * @param map 包含 billId userId userName tableList
     * @return 0:失败, 1:成功, -1:请求超时
     */
    public String copyTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        // 读取请求参数，开始处理业务流程
        String userId   = map.get("userId");
        String userName = map.get("userName");
        String billId   = map.get("billId");
        String tableList = map.get("tableList");

        // Only the bill id comes from the client; the source bill itself is loaded from the
        // database. It then goes to TableCore.copyTable together with the decoded target tables
        // and the acting user's id and name.
        List<TableView> childTableList = new Gson().fromJson(tableList, new TypeToken<List<TableView>>() {
        }.getType());
        // 查询账单对象
        BillEntity srcBillEntity = new BillDao().findByBillID(billId);
        boolean flag = TableCore.copyTable(userId, userName, srcBillEntity, childTableList, true);
        // 处理结果
        if (flag) {
            return ProxyUtils.toJson(1, "桌台复制成功");
        } else {
            return ProxyUtils.toJson(0, "桌台复制失败");
        }
    }

    /**
     * Looks up the bill by billId and prints its menu bar code for the given table through
     * PrintUtil. A positive count from printMenuBarCode means success; zero or a negative count
     * means failure.
     */
    public String printMenuBarCode(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        String tableId = map.get("tableId");
        String billId = map.get("billId");

        // 读取请求参数完毕，开始处理业务流程
        BillEntity billEntity = new BillDao().findByBillID(billId);
        int num = new PrintUtil().printMenuBarCode(tableId, billEntity);

        if (num > 0) {
            return ProxyUtils.toJson(1, "打印成功");
        } else {
            return ProxyUtils.toJson(0, "打印失败");
        }
    }

    /**
     * 获取桌台负载信息
     */
    public String getTableLoad(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        // The load summary from TableDao.getLoadTable is always wrapped with code 1, whatever it
        // holds.
        TablesLoad load = new TableDao().getLoadTable();
        Gson gson = new Gson();
        return gson.toJson(new CodeEntity<TablesLoad>(load,1,"返回成功"));
    }


    /**
     * 功能：开台
     * @param map 包含 userID userName billId tableId tableName peopleCount tableAreaId tableTypeId changeState isBook ip dtTableId
     * @return 0:失败, 1:成功, -1:请求超时
     */
    public String openTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        // The whole opening sequence runs inside this try. Any exception, including a null
        // dereference on missing parameters, becomes code 0 with the exception message attached.
        try {

            // 读取请求参数，开始处理业务流程
            String userID      = map.get("userID");
            String userName    = map.get("userName");
            String billId      = map.get("billId");
            String tableId     = map.get("tableId");
            String tableName   = map.get("tableName");
            String peopleCount = map.get("peopleCount");
            String tableAreaId = map.get("tableAreaId");
            String tableTypeId = map.get("tableTypeId");
            String changeState = map.get("changeState");
            String isBook      = map.get("isBook");
            String ip          = map.get("ip");
            String dtTableId   = map.get("dtTableId");

            Logger.e("userID:" + userID);
            Logger.e("userName:" + userName);
            Logger.e("billId:" + billId);
            Logger.e("tableId:" + tableId);
            Logger.e("tableName:" + tableName);
            Logger.e("tableAreaId:" + tableAreaId);
            Logger.e("changeState:" + changeState);
            Logger.e("isBook:" + isBook);
            Logger.e("dtTableId:" + dtTableId);


            TableDao tableDao      = new TableDao();
            String   createTime    = TimeUtils.getCurrentTimeInString();
            TableAreaEntity tableAreaEntity;
            Logger.e("line error:1");
            // The table row is looked up before the null test further down. If no row matches
            // tableId, setTableName throws, and the catch block answers with code 0.
            TableEntity     tableEntity   = new TableDao().findBy(tableId);
            Logger.e("line error:2");
            // 替换台号
            tableEntity.setTableName(tableName);
            // 查询区域对象和类别对象出错，则返回
            Logger.e("line error:3" + tableEntity);
            // An empty tableAreaId falls back to the area stored on the table row, so a client may
            // leave it out. tableTypeId has no such fallback and must match a row.
            if(EmptyUtils.isEmpty(tableAreaId)){
                tableAreaEntity = new TableAreaDao().findBy(tableEntity.getTableAreaID());
            }else{
                tableAreaEntity = new TableAreaDao().findBy(tableAreaId);
            }
            Logger.e("line error:4" + tableAreaEntity);
            TableTypeEntity tableTypeEntity = new TableTypeDao().findBy(tableTypeId);

            Logger.e("line error:5" + tableTypeEntity);
            if (tableEntity == null || tableAreaEntity == null  || tableTypeEntity == null) {
                return ProxyUtils.toJson(0,"开台失败，台桌属性为空");
            }

            // 插入订单对象
            Logger.e("line error:6");
            // The bill is inserted before anything else changes. Each later failure undoes it by
            // deleting billId, so the order bill, then table state, then booking lets every step
            // roll back the steps before it.
            if (!Utils.insertBillEntity(userID, userName, billId, peopleCount, tableEntity, tableAreaEntity, tableTypeEntity, ip, dtTableId)) {
                Logger.e("insertBillEntity failed");
                return ProxyUtils.toJson(0,"开台失败，订单插入失败");
            }

            // 需要时更改台位状态
            Logger.e("line error:7");
            // changeState and isBook are dereferenced directly, so both keys must be present. When
            // changeState is "1", the table is marked state "1" with the current time and the new
            // billId.
            if (changeState.equals("1")) {
                boolean flag = tableDao.updateState(tableId, "1", createTime, billId);
                if (!flag) {
                    // 回滚Bill表
                    new BillDao().delete(billId);
                    return ProxyUtils.toJson(0,"开台失败,桌台状态更改失败");
                }
            }

            Logger.e("line error:8");
            // 预订开台时更新预订台状态，否则开台完成
            if (!isBook.equals("1")) {
                // 执行到这里，说明开台完毕
                return ProxyUtils.toJson(1,"开台成功");
            }

            Logger.e("line error:9");
            BookDao bookDao = new BookDao();
            // The booking is read before its status changes, so its BookID is still at hand for
            // the status record inserted below.
            BookEntity bookEntity = bookDao.findByTableID(tableId);
            if (!bookDao.updateStatusByTableId(tableId, "1")) {
                Logger.e("updateStatusByTableId failed");
                // 回滚Bill表和桌台状态
                new BillDao().delete(billId);
                if (changeState.equals("1")) {
                    // This rollback restores the table's earlier state, open time and bill id from
                    // tableEntity. That object was read before updateState changed the row, so it
                    // still holds the old values.
                    tableDao.updateState(tableId, tableEntity.getTableState(), tableEntity.getOpenTime(), tableEntity.getBillID());
                }
                return ProxyUtils.toJson(0,"开台失败，更新预定台桌失败");
            }

            // 根据bookid插入bookstatus表
            Logger.e("line error:10");
            BookStatusEntity bkEntity = new BookStatusEntity();
            bkEntity.setBookID(bookEntity.getBookID());
            bkEntity.setStatus("1");
            // A failed BookStatus insert is only logged and still answered as success. The bill,
            // the table state and the booking status all stay changed.
            if (!new BookStatusDao().insert(bkEntity)) {
                Logger.e("insert bookstatus failed");
                return ProxyUtils.toJson(1,"开台成功");
            }

            // 执行到这里，说明开台完毕
            Logger.e("line error:11");
            return ProxyUtils.toJson(1,"开台成功");
        } catch (Exception e) {
            LogUtils.error(e);
            return ProxyUtils.toJson(0,"开台失败，异常：" + e.getMessage());
        }
    }

    /**
     * 功能：修改开台人数
     */
    public String changePeopleCount(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        String billId = map.get("billId");
        String num = map.get("num");
        BillDao mBillDao = new BillDao();
        // The people count is stored exactly as sent. Both outcomes return code 1; only the
        // message tells them apart.
        boolean re = mBillDao.updatePeopleCount(billId, num);
        if(re){
            return ProxyUtils.toJson(1,"修改人数成功");
        }else {
            return ProxyUtils.toJson(1,"修改人数失败");
        }
    }

    /**
     * 功能：下单修改数量
     */
    public String changeNumber(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        String liststr = map.get("list");
        List<MenuCoreEntity> list = new Gson().fromJson(liststr,new TypeToken<List<MenuCoreEntity>>() {
        }.getType());
        BillItemDao billItemDao = new BillItemDao();
        // Each entry's num is the new net quantity. The ordered amount becomes num plus the amount
        // already cancelled, so order minus cancel equals num again. For example, num 3 with 1
        // cancelled stores AmountOrder 4. Items with menu id "t_001" are left untouched.
        for(MenuCoreEntity entity : list){
            //跳过菜品t_001
            if(entity.itemEntity.getMenuID().equals("t_001")){
                continue;
            }
            entity.itemEntity.setAmountOrder(entity.num + entity.itemEntity.getAmountCancel());
            billItemDao.updateAmountOrder(entity.itemEntity.getBillItemID(), entity.itemEntity.getAmountOrder()+"");
        }
        // Totals are recalculated for the bill of the first entry only. The list must therefore be
        // non-empty, and its items are expected to belong to one bill. Both outcomes return code
        // 1.
        boolean re = BillUtils.reCountBillMoney(list.get(0).itemEntity.getBillID());
        if(re){
            return ProxyUtils.toJson(1,"修改数量成功");
        }else {
            return ProxyUtils.toJson(1,"修改数量失败");
        }
    }

    /**
     * 功能：转台
     * @param map 包含 bill newTable
     * @return 0:失败, 1:成功, -1:请求超时
     */
    public String changeTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        // 读取请求参数，开始处理业务流程
        String bill = map.get("bill");
        String tableView = map.get("newTable");

        // 反序列化得到账单和台位信息
        BillEntity billEntity = new Gson().fromJson(bill, BillEntity.class);
        TableView newTable = new Gson().fromJson(tableView, TableView.class);

        // TableCore.changeTable moves the decoded bill to the new table. Its boolean result alone
        // chooses code 1 or code 0.
        boolean result = TableCore.changeTable(billEntity, newTable, true, false);
        // 转台是否成功
        if (result) {
            return ProxyUtils.toJson(1,"转台成功");
        } else {
            return ProxyUtils.toJson(0,"转台失败");
        }

    }

    /**
     * 功能：菜品转台
     * @param map 包含 bill, list(MenuCoreEntity的列表)
     * @return 1:成功或失败, -1:请求超时
     */
    public String changeMenusTable(Map<String,String> map){
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            return results;
        }

        String  bill = map.get("bill");
        String  liststr = map.get("list");
        List<MenuCoreEntity> list = new Gson().fromJson(liststr,new TypeToken<List<MenuCoreEntity>>() {
        }.getType());
        BillEntity billEntity = new Gson().fromJson(bill, new TypeToken<BillEntity>() {
        }.getType());

        // 菜品原所在账单ID
        String srcBillId = list.get(0).itemEntity.getBillID();

        BillItemDao billItemDao = new BillItemDao();
        for (MenuCoreEntity entity : list) {
            // The amount still on the bill is order minus cancel, truncated to int. If num covers
            // all of it, the row simply moves to the target bill. Otherwise the row is split: for
            // example, order 5 with 1 cancelled gives amount 4, and moving num 2 leaves the
            // original row at order 3 (net 2), while a new row with 2 ordered goes to the target
            // bill.
            int amount = (int) (entity.itemEntity.getAmountOrder() - entity.itemEntity.getAmountCancel());
            if (entity.num >= amount) {
                // 直接更改
                billItemDao.updateBillID(entity.itemEntity.getBillItemID(), billEntity.BillID);
            } else {

                // 分单更改：原菜品减去转走的数量
                float num = entity.num < 0 ? 0 : entity.num;
                // A negative num is clamped to 0 before the split, so the source row is never
                // increased. The new row gets a fresh id derived from the target bill's table,
                // takes the target bill id, and starts with nothing cancelled.
                billItemDao.updateAmountOrder(entity.itemEntity.getBillItemID(), (entity.itemEntity.getAmountOrder() - num) + "");
                entity.itemEntity.setBillItemID(IDUtils.newBillItemId(billEntity.getTableID()));
                entity.itemEntity.setBillID(billEntity.BillID);
                entity.itemEntity.setAmountOrder(num);
                entity.itemEntity.setAmountCancel(0);

                // 插入到订单项目表中去
                billItemDao.insertOrUpdate(entity.itemEntity);
            }
        }
        // 重新计算目标账单和原账单金额
        BillUtils.reCountBillMoney(billEntity.getBillID());
        // Both bills are recalculated, the target first. Only the source bill's result picks the
        // message, and code 1 is returned either way.
        boolean re = BillUtils.reCountBillMoney(srcBillId);
        if (re) {
            return ProxyUtils.toJson(1,"菜品转台成功");
        } else {
            return ProxyUtils.toJson(1,"菜品转台失败");
        }
    }
}
