/*
 * Ends a cashier's shift. It decides whether the main register should serve a request, totals the
 * cashier's unarchived checked-out bills and member payments, and archives them under the open
 * shift. It then prints a shift report on a background thread and returns JSON. shiftInit fills
 * the instance fields (sums and report lists), and obtainNextShift and obtainNextCYShift read
 * those fields afterwards for the shift update, printing and the reply. obtainNextShift,
 * queryShift, searchInventory and obtainNextCYShift first call WaterBarHelper.checkClientCall: an
 * empty answer becomes a timeout reply with code -1, and any answer other than "isMain" is passed
 * back unchanged.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.renravia.entity.NextShiftEntity;
import com.renravia.entity.SelectShiftEntity;
import com.renravia.entity.ShiftBackEntity;
import com.renravia.entity.ShiftPayEntity;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.google.gson.Gson;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.MenuTypeEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.PaymentStatus;
import com.norrilio.core.api.entity.RemainCountEntity;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.api.entity.ShiftEntity;
import com.norrilio.core.api.entity.SubjectEntity;
import com.norrilio.core.db.DBPool;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.MenuTypeDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.PaymentStatusDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.ShiftDao;
import com.norrilio.core.db.dao.SubjectDao;
import com.norrilio.core.entity.NameValue;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.DomUtils;
import com.norrilio.core.utils.windows.PrintUtil;
import com.lidroid.xutils.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiftManager {
    /**
     * Running totals over the bills in bill_List, reset and refilled by each shiftInit call;
     * obtainNextShift writes them to the shift row as strings.
     */
    float SumPaid = 0;
    float SumOfConsume = 0;
    float SumOfService = 0;
    float SumForDiscount = 0;
    /**
     * Sum of the amounts in member_list, built in shiftInit.
     */
    float amount=0;
    double sumInCash = 0;
    /**
     * Sum of getCostPrice over rc_List, filled only when the language is "en"; obtainNextShift
     * stores it only under the same condition.
     */
    float shiftCommission = 0;
    int cashNum = 0;
    ShiftDao shiftDao = new ShiftDao();
    Gson gson = new Gson();
    private static ShiftManager manager = null;
    List<SubjectEntity> sub_List;
    /**
     * Unarchived checked-out bills of the cashier; its size is stored as the shift's bill count.
     */
    List<BillEntity> bill_List;
    /**
     * Report lines "SubjectName(count)" to paid sum, bill subjects first and then member subjects.
     */
    List<NameValue> paidBySubject;
    List<NameValue> temp_List2;
    /**
     * One line per bill or member record, named by its CreateTime, valued with the sum of its
     * payments.
     */
    List<NameValue> paidByBill;
    /**
     * Item counts from BillItemDao for the cashier; the Chinese report prints it, and
     * obtainNextShift sums its cost prices for the commission.
     */
    List<RemainCountEntity> rc_List;
    List<PaymentStatus> member_list;
    /**
     * Item counts per menu type name, filled only for the "en" language and used by the English
     * print layout.
     */
    Map<String, List<RemainCountEntity>> salesByMenuType;
    List<PaymentEntity> pay_List;
    /**
     * Every payment found for the bills and member records in shiftInit; its size is stored as the
     * shift's payment count.
     */
    List<PaymentEntity> mPay_List;
    List<RemainCountEntity> count;

    /**
     * Lazily creates one shared instance under the class lock; the constructor is not private, so
     * other code can still make its own instances.
     */
    public static synchronized ShiftManager getInstance() {
        if (manager == null) {
            manager = new ShiftManager();
        }
        return manager;
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
        // becomes O''Neil; null is returned as null, and concatenating it yields the text null in
        // the query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs a normal handover or a change-over for UserID on the main register and returns the
     * report as NextShiftEntity JSON. It computes totals, archives member payments and bills under
     * the latest open shift, and stamps the shift row. It prints in the background only when there
     * were bills, and it clears the login setting of the register named by devFrom.
     */
    public String obtainNextShift(Map<String, String> map) {
        final String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            // 如果不是主收银机，就直接返回值。
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.fuShift(results);
                }
            }).start();
            return results;
        }
        String amount = map.get("amount");
        String devFrom = map.get("devFrom");
        String payWay = map.get("payWay");
        String billList = map.get("billList");
        String userID = map.get("UserID");
        String isOpenCasher = map.get("isOpenCasher");
        String isFu = map.get("isFu");//1 换班 0 正常交班
        // isFu defaults to "0". A value of "1" forces devFrom to "2", so the vice register's login
        // is cleared. Otherwise an empty devFrom becomes "1"; for example, isFu=1 with devFrom=3
        // ends as devFrom=2.
        if(EmptyUtils.isEmpty(isFu)){
            isFu="0";
        }
        if("1".equals(isFu)){
            devFrom="2";
        }
        if (EmptyUtils.isEmpty(devFrom)) {
            devFrom = "1";
        }
        final PrintUtil pu = new PrintUtil();
        // Must run before the reads of paidBySubject, rc_List, bill_List and mPay_List below;
        // false selects findByIsArchived for bill_List.
        shiftInit(userID, false);
        // 查找当前用户未归档的班次
        final List<ShiftEntity> result = shiftDao.findByIsArchived(userID, "0");
        // A null list and an empty list both mean the user has no open shift.
        if (result == null)
        {
            return ProxyUtils.toJson(0, "未交班");
        }
        if (result.size() == 0)
        {
            return ProxyUtils.toJson(0, "未交班");
        }
        BillDao billDao = new BillDao();
        // Fetched before the updates below change IsArchived; its size only decides whether the
        // report is printed.
        final List<BillEntity> bill = billDao.findByIsArchived("0","2",userID);

        // The last element of the list is taken as the current shift.
        String shiftID = result.get(result.size() - 1).getShiftID();

        // 把payment表的IsArchived改为True
        // 把bill表的IsArchived改为True
        // 更新ShiftTable表，将交班第二步信息保存到数据库。

        PaymentStatusDao paymentStatusDao = new PaymentStatusDao();
        List<PaymentStatus> memberPayments = paymentStatusDao.findByChargePersonID(userID);
        if(!EmptyUtils.isEmpty(memberPayments)){
            for (int i = 0; i < memberPayments.size(); i++) {
                // The first payment record that fails to archive stops the handover with a failure
                // reply.
                if(!paymentStatusDao.updateIsArchived(memberPayments.get(i).getBillID(), "1"))
                {
                    return ProxyUtils.toJson(0, "交班失败");
                }
            }
        }

        // 用班次的shiftID 更新订单的Archived.
        DBUtils.execSql("update bi_Bill set IsArchived='1'where ShiftID=?",new String[]{shiftID});
        // 重置未归档已结账订单的桌台标记。
        DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId in(select BillID from bi_Bill where ChargePerson=? and IsArchived='0'and IsCheckOuting='2' and ShiftID is null)",new String[]{userID});
        // 归档这些订单并记录shiftID。
        DBUtils.execSql("update bi_Bill set IsArchived='1',ShiftID=? where ChargePerson=? and IsArchived='0'and IsCheckOuting='2' and ShiftID is null",new String[]{shiftID,userID});

        // The end time uses the format yyyy-MM-dd HH:mm:ss; the last two values are the sizes of
        // bill_List and mPay_List.
        shiftDao.updateIsArchivedAndShiftTime(shiftID, "1", TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")), SumOfConsume + "", SumOfService + "", SumPaid + "", SumForDiscount + "",bill_List.size()+"",mPay_List.size()+"");//将已交班改为true；
        if ("en".equals(Utils.getLanguage())) {
            shiftDao.updateShiftCommission(shiftID, shiftCommission + "");
        }
        // Marks the write database's transaction successful and ends it.
        DBPool.getInstance().getWriteDb().setTransactionSuccessful();
        DBPool.getInstance().getWriteDb().endTransaction();

        if ("0".equals(isFu)) {
            // Printing happens only for a normal handover (isFu "0") that had bills, and only on a
            // separate thread, so the reply does not wait for the printer.
            if (bill.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String endTime = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                        // The shift's Remark is used as the report's start time.
                        String startTime = result.get(result.size() - 1).getRemark();
                        // Only "cn" takes the Chinese layout with rc_List; every other language
                        // takes the English layout with salesByMenuType and the shift ID.
                        if ("cn".equals(Utils.getLanguage())) {
                            pu.print(paidBySubject, rc_List, paidByBill, payWay, billList, userID, startTime, endTime);
                        } else {
                            pu.printEnglishShift(paidBySubject, salesByMenuType, paidByBill, payWay, billList, userID, shiftID);
                        }
                        // The cash drawer opens after the report when isOpenCasher is "1".
                        if ("1".equals(isOpenCasher)) {
                            LogUtils.log("是否进入 钱箱：：：：：：：：：：：：：：：");
                            pu.openCasher();
                        }
                        //是否打印综合日报
                        DomUtils domUtils = new DomUtils();
                        // The comprehensive daily report covers the shift's start time up to now,
                        // with tag "1".
                        if ("1".equals(domUtils.getPrintInfo("isPrintComprehensiveDaily"))) {
                            Map<String, String> m = new HashMap<>();
                            m.put("startTime", startTime);
                            m.put("endTime", endTime);
                            m.put("tag", "1");
                            new PrinterService().printComprehensiveDaily(m);
                        }
                    }
                }).start();
            }
        }
        //更新对应机器的登录人,并且下班
        if (!EmptyUtils.isEmpty(devFrom)) {
            SettingDao dao = new SettingDao();
            // devFrom is never empty here because of the default above. "1" removes mainUserID,
            // "2" removes viceUserID, and "3" leaves both settings.
            switch (devFrom) {
                case "1":
                    SettingEntity mainEntity = dao.findByAttribute("mainUserID");
                    if (mainEntity != null) {
                        dao.deleteAttribute("mainUserID");
                    }
                    break;
                case "2":
                    SettingEntity viceEntity = dao.findByAttribute("viceUserID");
                    if (viceEntity != null) {
                        dao.deleteAttribute("viceUserID");
                    }
                    break;
                case "3":
                    break;
            }
        }
        // The response's code field decides success: shift() treats "1" as success.
        NextShiftEntity entity = new NextShiftEntity(paidBySubject, rc_List, paidByBill, payWay, billList, "1", userID, result.get(result.size() - 1).getRemark());
        return gson.toJson(entity);
    }

    /**
     * Returns the cashier's unarchived checked-out bills and their payments, plus payments linked
     * to unarchived member_nextshift records, as ItfBillEntity.
     */
    public String queryShift(Map<String, String> map){
        String results=WaterBarHelper.checkClientCall(map);
        if(EmptyUtils.isEmpty(results)){
            return ProxyUtils.toJson(-1,"请求超时");
        }
        if("isMain".equals(results)){
            String userID = map.get("UserID");
            String sqls="select * from bi_Bill where IsCheckOuting=2 and IsArchived=0 and ChargePerson='"+escapeSql(userID)+"'";
            String sql="select bi_BillPayment.* from bi_BillPayment,bi_Bill where  " +
                    "bi_Bill.BillID=bi_BillPayment.BillID and bi_Bill.IsCheckOuting=2 and bi_Bill.IsArchived=0 and bi_Bill.ChargePerson='"+escapeSql(userID)+"'";
            List<PaymentEntity> all = DBUtils.queryList(sql, PaymentEntity.class);
            List<BillEntity> list=DBUtils.queryList(sqls,BillEntity.class);
            ItfBillEntity itfBillEntity = new ItfBillEntity();
            itfBillEntity.setBill(list);
            String sqlpay="select * from bi_BillPayment,member_nextshift where member_nextshift.BillID=bi_BillPayment.BillID and member_nextshift.IsArchived=0 and ChargePersonID='"+escapeSql(userID)+"'";
            List<PaymentEntity> payment=DBUtils.queryList(sqlpay,PaymentEntity.class);
            // Member payments are appended to the bill payments, so the payment list mixes both
            // kinds.
            all.addAll(payment);
            itfBillEntity.setPayment(all);
            // Since payment was appended to all, the reply is "no data" only when both bills and
            // payments are empty.
            if(all.size() == 0&&list.size() == 0&&payment.size() == 0){
                return ProxyUtils.toJson(0,"暂无数据");
            }
            CodeEntity<ItfBillEntity> entity = new CodeEntity<>(itfBillEntity,1,"返回成功");
            return new Gson().toJson(entity);
        }else {
            return results;
        }
    }

    public String searchInventory(Map<String, String> map)
    {
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)){
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            // 如果不是主收银机，就直接返回值。
            return results;
        }
        List<MenuEntity> menu = new MenuDao().findAll();
        List<RemainCountEntity> count = new ArrayList<RemainCountEntity>();
        // obtainInventory receives an empty list; the list it returns is the one used for the
        // reply.
        count = Utils.obtainInventory(menu, count);
        // Code 1 with the counts, or code 0 when none were produced.
        if (count.size() > 0){
           return  gson.toJson(new CodeEntity<>(count, 1, "返回成功"));
        }else{
            return ProxyUtils.toJson(0, "暂无数据");
        }
    }

    /**
     * Variant handover: it selects bills with findByCheckCYIsArchived and adds the bills of the
     * wxsql query. Unlike obtainNextShift, it does not stamp the shift row or clear login
     * settings, and it always uses the Chinese print layout.
     */
    public String obtainNextCYShift(Map<String, String> map) {
        final String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {
            // 如果不是主收银机，就直接返回值。
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.fuShift(results);
                }
            }).start();
            return results;
        }
        String amount = map.get("amount");
        String payWay = map.get("payWay");
        String billList = map.get("billList");
        String userID = map.get("UserID");
        String isOpenCasher = map.get("isOpenCasher");
        final PrintUtil pu = new PrintUtil();
        // true makes shiftInit read bill_List with findByCheckIsArchived.
        shiftInit(userID, true);
        // 查找当前用户未归档的班次
        final List<ShiftEntity> result = shiftDao.findByIsArchived(userID, "0");
        if (result == null) {
            return ProxyUtils.toJson(0, "未交班");
        }
        if (result.size() == 0) {
            return ProxyUtils.toJson(0, "未交班");
        }
        BillDao billDao = new BillDao();
        List<BillEntity> bill = billDao.findByCheckCYIsArchived("0", "2", userID);
        // Adds the cashier's unarchived bills that are still at IsCheckOuting 1, have nonzero
        // consumption and have SubjectID 008 or 017.
        String wxsql = "select * from bi_Bill where (IsArchived=0 and IsCheckOuting=1 and SumOfConsume<>0 and SubjectID in ('008','017') and ChargePerson='"+escapeSql(userID)+"')";
        List<BillEntity> wxlist = DBUtils.queryList(wxsql,BillEntity.class);
        bill.addAll(wxlist);
        // Every path below ends this transaction, but only the path that reaches the success
        // branch marks it successful first.
        DBPool.getInstance().getWriteDb().beginTransaction();
        List<BillEntity> failBill = new ArrayList<>();
        if (!EmptyUtils.isEmpty(bill)) {
            for (int i = 0; i < bill.size(); i++) {
                // Each bill is archived and tagged with the latest open shift's ID; bills whose
                // update returns false are collected.
                if (!billDao.updateIsArchivedState(bill.get(i).getBillID(), "1", result.get(result.size() - 1).getShiftID())) {
                    LogUtils.log("订单："+bill.get(i).getBillID()+"交班失败！");
                    failBill.add(bill.get(i));
                } else {
                    LogUtils.log("bill修改了：：：：：：：：");
                }
            }
            for (int i = 0; i < failBill.size(); i++) {
                // Bills that failed are tried once more, and the result of that attempt is not
                // checked.
                billDao.updateIsArchivedState(failBill.get(i).getBillID(), "1", result.get(result.size() - 1).getShiftID());
            }

            // 把payment表的IsArchived改为True
            PaymentStatusDao paymentStatusDao = new PaymentStatusDao();
            List<PaymentStatus> memberPayments = paymentStatusDao.findByChargePersonID(userID);

            if(!EmptyUtils.isEmpty(memberPayments)){
                for (int i = 0; i < memberPayments.size(); i++) {
                    if(!paymentStatusDao.updateIsArchived(memberPayments.get(i).getBillID(), "1"))
                    {
                        // A member payment that fails to archive ends the transaction without
                        // marking it successful and returns a failure reply.
                        DBPool.getInstance().getWriteDb().endTransaction();
                        return gson.toJson(new CodeEntity<>(null, 0, "交班失败"));
                    }
                }
            }

            DBPool.getInstance().getWriteDb().setTransactionSuccessful();
            DBPool.getInstance().getWriteDb().endTransaction();

            SettingDao settingDao = new SettingDao();
            // debug
            for (NameValue nv : paidBySubject) {
                LogUtils.log("name:::" + nv.getName() + ",value:::" + nv.getValue());
            }
            if (bill.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Empty start and end times are passed to the print.
                        pu.print(paidBySubject, rc_List, paidByBill, payWay, billList, userID, "", "");
                        if ("1".equals(isOpenCasher)) {
                            LogUtils.log("是否进入 钱箱：：：：：：：：：：：：：：：");
                            pu.openCasher();
                        }
                    }
                }).start();
            }

            // The start time is empty here as well.
            NextShiftEntity entity = new NextShiftEntity(paidBySubject, rc_List, paidByBill, payWay, billList, "1", userID, "");
            return gson.toJson(entity);
        }
        // Reached only when no bills were found; the transaction is ended and a code 0 "no
        // handover data" reply is returned.
        DBPool.getInstance().getWriteDb().endTransaction();
        return ProxyUtils.toJson(0, "暂无交班数据");
    }

    /**
     * Rebuilds all totals and report lists for userID; isCY chooses the bill query. The fields
     * stay set after it returns, for the caller to read.
     */
    public void shiftInit(String userID, boolean isCY) {
        // 每次统计前清零累计值
        SumPaid = 0;
        SumOfConsume = 0;
        SumOfService = 0;
        SumForDiscount = 0;
        amount = 0;
        shiftCommission = 0;
        PaymentDao pd = new PaymentDao();
        MenuTypeDao typeDao = new MenuTypeDao();
        List<MenuTypeEntity> menuTypes = typeDao.findAll();
        rc_List = new BillItemDao().findAllCount(null, userID);
        pay_List = new PaymentDao().findAll();
        sub_List = new SubjectDao().findAll();
        if (isCY) {
            bill_List = new BillDao().findByCheckIsArchived("0", "2", userID);
        } else {
            bill_List = new BillDao().findByIsArchived("0","2",userID);
        }
        member_list=new PaymentStatusDao().findByIsArchived("0",userID);
        mPay_List=new ArrayList<PaymentEntity>();
        paidBySubject = new ArrayList<NameValue>();
        temp_List2 = new ArrayList<NameValue>();
        paidByBill = new ArrayList<NameValue>();
        salesByMenuType = new HashMap<>();

        for (int i = 0; i < member_list.size(); i++) {
            // Float.valueOf throws on a null or non-numeric amount, which stops the whole
            // computation.
            amount += Float.valueOf(member_list.get(i).getAmount());
        }
        //统计消费得到的实付
        for (int i = 0; i < bill_List.size(); i++) {
            // Paid per bill is consumption plus service minus discount minus the rounded-off
            // mantissa; for example, 100 + 10 - 5 - 0.5 gives 104.5.
            SumPaid += bill_List.get(i).getSumOfConsume() + bill_List.get(i).getSumOfService() - bill_List.get(i).getSumForDiscount() - bill_List.get(i).getReduceMantissa();
            SumOfConsume += bill_List.get(i).getSumOfConsume();
            SumOfService += bill_List.get(i).getSumOfService();
            SumForDiscount += bill_List.get(i).getSumForDiscount();
        }

        if ("en".equals(Utils.getLanguage())) {
            for (RemainCountEntity remainCountEntity : rc_List) {
                shiftCommission += remainCountEntity.getCostPrice();
            }
        }
        // Groups the cashier's unarchived checked-out bills by subject name, with the row count
        // carried in the ExchangeRate column. Because the WHERE filters on bi_Bill columns, only
        // subjects with matching bills produce rows.
        String sql="select dd_Subject.SubjectName ,sum(bi_bill.SumPaid)SumPaid, count(1)ExchangeRate from " +
                "dd_Subject left join bi_Bill on dd_Subject.SubjectID=bi_Bill.SubjectID where bi_Bill.IsArchived=0 and bi_Bill.IsCheckOuting=2 and ChargePerson='"+escapeSql(userID)+"' group by " +
                "dd_Subject.SubjectName ";
        List<PaymentEntity> paymentSumEntityList = DBUtils.queryList(sql, PaymentEntity.class);
        for (PaymentEntity paymentSumEntity : paymentSumEntityList) {
            NameValue a = new NameValue();
            // The label carries the count, e.g. a subject with three bills reads "Name(3)".
            a.setName(paymentSumEntity.getSubjectName() + "(" + paymentSumEntity.getExchangeRate() + ")");
            a.setValue(paymentSumEntity.getSumPaid());
            paidBySubject.add(a);
        }


        // Member rows are appended after the bill rows with the same label format, so one subject
        // can appear twice in paidBySubject.
        String memberSql="select dd_Subject.SubjectName ,sum(member_nextshift.amount)SumPaid,count(1)ExchangeRate from dd_Subject left join member_nextshift on " +
                "dd_Subject.SubjectID=member_nextshift.SubjectID where member_nextshift.IsArchived=0 and ChargePerson='"+escapeSql(userID)+"' group by dd_Subject.SubjectName";
        List<PaymentEntity> paymentSumMemberList = DBUtils.queryList(memberSql, PaymentEntity.class);
        for (PaymentEntity paymentSumEntity : paymentSumMemberList) {
            NameValue a = new NameValue();
            a.setName(paymentSumEntity.getSubjectName() + "(" + paymentSumEntity.getExchangeRate() + ")");
            a.setValue(paymentSumEntity.getSumPaid());
            paidBySubject.add(a);
        }


        // Only menu types with at least one counted item are kept; two types with the same name
        // share one key, and the later one replaces the earlier.
        if ("en".equals(Utils.getLanguage())) {
            for (MenuTypeEntity menuTypeEntity : menuTypes) {
                List<RemainCountEntity> typeList = new BillItemDao().findAllCount(menuTypeEntity.getMenuTypeID(), userID);
                if (typeList.size() > 0) {
                    salesByMenuType.put(menuTypeEntity.getMenuTypeName(), typeList);
                }
            }
        }
        for (int i = 0; i < bill_List.size(); i++) {
            // pay_List is reassigned for each record, so after both loops it holds the last
            // record's payments rather than the findAll result.
            pay_List = pd.findBy("",bill_List.get(i).getBillID());
            mPay_List.addAll(pay_List);
            double sum = 0;
            for (int j = 0;j < pay_List.size();j++){
                String sumpaid=pay_List.get(j).getSumPaid();
                // Payments with a null SumPaid are skipped; a non-numeric value makes parseDouble
                // throw.
                if(sumpaid!=null)
                {
                    sum += Double.parseDouble(sumpaid);
                }
            }
            NameValue a = new NameValue();
            a.setName(bill_List.get(i).getCreateTime());
            a.setValue(sum + "");
            paidByBill.add(a);
        }
        // The same per-record summing as for bills, applied to member records and appended to
        // paidByBill after the bill lines.
        for (int i = 0; i < member_list.size(); i++) {
            pay_List = pd.findBy("",member_list.get(i).getBillID());
            mPay_List.addAll(pay_List);
            double sum = 0;

            for (PaymentEntity entity:pay_List){
                String sumpaid=entity.getSumPaid();
                if(sumpaid==null)
                {
                    continue;
                }
                sum += Double.parseDouble(entity.getSumPaid());
            }
            NameValue a = new NameValue();
            a.setName(member_list.get(i).getCreateTime());
            a.setValue(sum + "");
            paidByBill.add(a);
        }
    }

    /**
     * 交班：检查收银台登录状态后执行交班，并返回交班结果
     */
    public String shift(Map<String, String> map) {

        // With devFrom "3", userID must not be null, since equals is called on it.
        String userID = map.get("UserID");
        String devFrom = map.get("devFrom");
        //检测主、副收银机是否登录，如果正在登录就不能交班。
        if ("3".equals(devFrom)) {
            SettingDao dao = new SettingDao();
            SettingEntity mainEntity = dao.findByAttribute("mainUserID");
            if (mainEntity != null) {
                if (userID.equals(mainEntity.getContent())) {
                    return ProxyUtils.toJson(0, "主收银台已登录,平板无法交班");
                }
            }
            SettingEntity viceEntity = dao.findByAttribute("viceUserID");
            if (viceEntity != null) {
                if (userID.equals(viceEntity.getContent())) {
                    return ProxyUtils.toJson(0, "副收银台已登录,平板无法交班");
                }
            }
        }
        List<ShiftEntity> result = shiftDao.findByIsArchived(userID, "0");
        // No open shift is reported as success, code 1, with an empty ShiftBackEntity.
        if (result == null) {
            ShiftBackEntity entity = new ShiftBackEntity("", "", "", "1");
            return gson.toJson(new CodeEntity<>(entity, 1, "已交班"));
        }
        if (result.size() == 0) {
            ShiftBackEntity entity = new ShiftBackEntity("", "", "", "1");
            return gson.toJson(new CodeEntity<>(entity, 1, "已交班"));
        }

        // The handover reply is parsed as JSON; any code other than "1" is returned as it stands.
        String str = new InternetUsersTest().obtainNextShift(map);
        try {
            JSONObject json = new JSONObject(str);
            String code = json.optString("code");
            if (!"1".equals(code)) {
                return str;
            }
            // The shift ID comes from the list fetched before the handover ran.
            String shiftID = result.get(result.size() - 1).getShiftID();
            ShiftBackEntity entity = new ShiftBackEntity(shiftID, userID, TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")), "1");
            return gson.toJson(new CodeEntity<>(entity, 1, "交班成功"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when the handover reply is not valid JSON.
        return ProxyUtils.toJson(0,"交班出错");
    }

    /**
     * 查询交班订单明细
     * */
    public String queryShift1(Map<String, String> map){
        // Builds per-subject payment totals for the cashier without the register check used by the
        // other queries.
        String UserID=map.get("UserID");
        ShiftPayEntity entity = new ShiftPayEntity();
        List<SelectShiftEntity> list = new ArrayList<>();
        // Counts and sums payments per payment subject over unarchived checked-out bills, rounded
        // to two decimals.
        String sql ="select B.SubjectID,B.SubjectName,count(B.SubjectID) SumCount,round(sum(b.SumPaid),2) Sumpaid from bi_Bill as a,bi_BillPayment as b where a.BillID=b.BillID " +
                "and a.[IsCheckOuting]=2 and a.IsArchived=0 and a.ChargePerson='"+escapeSql(UserID)+"' group by b.SubjectID";
        List<SelectShiftEntity> sumpaidlist=DBUtils.queryList(sql,SelectShiftEntity.class);
        // The same totals for payments linked to unarchived member_nextshift records of the
        // cashier.
        String membersql="select round(sum(b.SumPaid),2) Sumpaid,count(B.SubjectID) SumCount,B.SubjectID,B.SubjectName from bi_BillPayment as a,member_nextshift as b " +
                "where b.BillID=a.BillID and b.IsArchived=0 and b.ChargePersonID='"+escapeSql(UserID)+"' group by b.SubjectID";
        List<SelectShiftEntity> memberlist=DBUtils.queryList(membersql,SelectShiftEntity.class);
        // Bill rows come first and then member rows; they are not merged, so one SubjectID can
        // appear in both.
        list.addAll(sumpaidlist);
        list.addAll(memberlist);
        entity.setPayment(list);
        return gson.toJson(new CodeEntity<>(entity, 1, "请求成功"));
    }
}
