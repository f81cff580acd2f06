/*
 * Serves bill requests that arrive as string maps: checkout, cancelling payment, full reversal,
 * item returns, discounts, price and quantity changes, reprinting, and shift and open-bill
 * queries. Every public method first calls WaterBarHelper.checkClientCall and does local work only
 * when it answers "isMain"; otherwise it returns that answer, sometimes after printing from it.
 * Local work goes through the bill, bill-item, payment and menu DAOs, raw SQL via DBUtils, and
 * OrderCore, BillUtils, PrintCore and PrintUtil. Methods that change item amounts, prices or rates
 * then call BillUtils.reCountBillMoney so bill totals follow the items. Replies are JSON, either
 * ProxyUtils.toJson(code, message) or a CodeEntity serialized with the shared Gson.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.common.util.Logger;
import com.common.util.TimeUtils;
import com.renravia.entity.BackMenuEntity;
import com.renravia.entity.BillOrBillitemEntity;
import com.renravia.entity.PayEntity;
import com.renravia.entity.SendOrderEntity;
import com.renravia.entity.SortClass;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.ConstCore;
import com.norrilio.core.MenuCore;
import com.norrilio.core.OrderCore;
import com.norrilio.core.PrintCore;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.CustomMenuEntity;
import com.norrilio.core.api.entity.DepartEntity;
import com.norrilio.core.api.entity.MenuSetEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.ShiftPaymentEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.CustomMenuDao;
import com.norrilio.core.db.dao.MenuSetDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.entity.CheckOutData;
import com.norrilio.core.entity.MenuCoreEntity;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.BillUtils;
import com.norrilio.core.utils.DomUtils;
import com.norrilio.core.utils.windows.PrintUtil;
import com.lidroid.xutils.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jvc.util.LogUtils;

import org.json.JSONObject;

/**
 * 结算管理, 包括退货, 查询消费金额
 *
 *
 */
public class BillManager {

    /**
     * One Gson instance is shared by the static and instance methods, both to parse request JSON
     * and to serialize replies; reverseOrder builds its own instead.
     */
    private static Gson gson = new Gson();

    // 转义 SQL 字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each single quote stops a quote inside a user id from ending the SQL string
        // literal it is concatenated into; null comes back as null, and string concatenation then
        // writes the word null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * 取消支付
     */
    public static String cancelBill(Map<String, String> map) {
        // 检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        // The same gate opens every method: an empty answer means the client call timed out (code
        // -1); any answer other than "isMain" is a finished reply from elsewhere and is returned
        // unchanged; only "isMain" goes on to read the map and touch the local database.
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billId = map.get("billId");
        BillDao dao = new BillDao();
        BillEntity bill = dao.findByBillID(billId);
        // Nothing is written on this path: a bill already in checkout state 2, or with subject 008
        // or 017, gets code 0, and for the two subjects Utils.runCheckBill is run on the bill
        // first.
        if (bill.getIsCheckOuting() == 2 || "008".equals(bill.getSubjectID()) || "017".equals(bill.getSubjectID())) {
            // 微信
            if ("008".equals(bill.getSubjectID()) || "017".equals(bill.getSubjectID())) {
                Utils.runCheckBill(bill);
            }
            return ProxyUtils.toJson(0, "取消支付");
        }
        // Otherwise updateIsCheckOuting is called with "1" and "0", and its boolean result chooses
        // between code 1 and code 0.
        boolean flag = dao.updateIsCheckOuting(billId, "1", "0");
        if (flag) {
            return ProxyUtils.toJson(1, "返回成功");
        } else {
            return ProxyUtils.toJson(0, "返回失败");
        }
    }

    /**
     * 查询 当前店员未结账的账单
     */
    public static String queryAccounts(Map<String, String> map) {
        // 检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String devId = map.get("devId");
        String userID = map.get("userId");//店员id
        // Bills are matched on ChargePerson; the value goes through escapeSql because it is placed
        // inside quotes rather than bound as a parameter.
        String sqls = "select * from bi_Bill where (IsArchived=0 and IsCheckOuting=2  and  ChargePerson='" + escapeSql(userID) + "')";//查询所有没结账的账单
        // The second query picks unarchived bills in state 1 with subject 008 or 017. Its
        // IsCheckOuting value differs from the first query's 2, so no bill can appear in both
        // lists.
        String wxsql = "select * from bi_Bill where (IsArchived=0 and IsCheckOuting=1  and SubjectID in ('008','017') and  ChargePerson='" + escapeSql(userID) + "')";//微信买单未支付成功

        List<BillEntity> list = DBUtils.queryList(sqls, BillEntity.class);
        List<BillEntity> wxlist = DBUtils.queryList(wxsql, BillEntity.class);
        // The two results are merged before sorting, so SortClass orders the combined list, not
        // each part on its own.
        list.addAll(wxlist);

        SortClass sort = new SortClass();
        Collections.sort(list, sort);
        ItfBillEntity itfBillEntity = new ItfBillEntity();
        itfBillEntity.setBill(list);
        // Code 0 is returned only when both queries found nothing.
        if (list.size() != 0) {
            CodeEntity<ItfBillEntity> entity = new CodeEntity<>(itfBillEntity, 1, "返回成功");
            return gson.toJson(entity);
        } else {
            return ProxyUtils.toJson(0, "暂无数据");
        }
    }

    /**
     * 直接反结账 ,已经结账的账单进行反结账, 所有东西都退回.
     */
    public static String Accounts(Map<String, String> map) {
        // 检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billId = map.get("billId");

        PaymentDao pd = new PaymentDao();
        BillDao billDao = new BillDao();
        BillItemDao billItemDao = new BillItemDao();
        List<PaymentEntity> list = new ArrayList<>();
        List<BillItemEntity> itemList = new ArrayList<>();

        // Payments are loaded with an empty first argument and the bill id. When none exist the
        // method stops with code 0 before anything is written, even though the items were already
        // loaded.
        List<PaymentEntity> all = pd.findBy("", billId);//获取账单的支付方式
        itemList.addAll(billItemDao.findByBillID(billId));

        if (EmptyUtils.isEmpty(all)) {
            return ProxyUtils.toJson(0, "暂无数据");
        }
        BillEntity be = billDao.findByBillID(billId);//获取账单信息
        // The first pass only runs the outside reversals each payment subject needs (010, 011,
        // 004, 009). The first non-null error ends the request before any local payment, item or
        // bill row changes. The 010 error is wrapped in toJson; the others are returned as they
        // come.
        for (PaymentEntity entity : all) {
            if ("010".equals(entity.getSubjectID())) { // 网络订单
                String errorInfo = Utils.internetRepay(billId);
                if (errorInfo != null) {
                    return ProxyUtils.toJson(0, errorInfo);
                }
            }

            if ("011".equals(entity.getSubjectID())) {
                String errorInfo = Utils.memberRepay(be.getMemberCardID(), entity.getSumPaid(), be.getBillID());
                if (errorInfo != null) {
                    return errorInfo;
                }
            }

            if ("004".equals(entity.getSubjectID())) { // 写卡
                // 返回写卡
                String errorInfo = Utils.cardRepay(billId);
                if (errorInfo != null) {
                    return errorInfo;
                }
            }

            if ("009".equals(entity.getSubjectID())) {
                String errorInfo = Utils.recallWriteCardCoupons(billId);
                if (errorInfo != null) {
                    return errorInfo;
                }

            }
            // Comparing by identity with all.get(0) makes backOrderPay run once per bill, on the
            // first payment only. It is chosen by the bill's subject, not the payment's.
            if (entity == all.get(0) && ("008".equals(be.getSubjectID()) || "017".equals(be.getSubjectID()))) { // 整单退款, 只退一次
                String errorInfo = Utils.backOrderPay(billId);
                if (errorInfo != null) {
                    return errorInfo;
                }
            }
        }

        // The second pass builds a mirror row for each payment: a positive SumPaid becomes
        // negative and a negative one positive, for SumPaid and PaySum alike; zero rows are
        // skipped. Example: index 0 with id P and 30 gives id "P-1" with "-30.0"; index 2 with -5
        // gives "-3" suffix and "5.0".
        for (int i = 0; i < all.size(); i++) {
            PaymentEntity entity = all.get(i);
            if (Float.valueOf(entity.getSumPaid()) > 0) {
                // The suffix is the position in the full list, so skipped zero rows leave gaps in
                // the numbering. The loaded entities are changed in place and then inserted as new
                // rows.
                entity.setPayMentID(entity.getPayMentID() + "-" + (i + 1));//给退款的记录一条唯一标识
                entity.setSumPaid(-Float.valueOf(entity.getSumPaid()) + "");
                entity.setPaySum(-Float.valueOf(entity.getPaySum()) + "");
                list.add(entity);
            } else if (Float.valueOf(entity.getSumPaid()) < 0) {
                entity.setPayMentID(entity.getPayMentID() + "-" + (i + 1));//给退款的记录一条唯一标识
                entity.setSumPaid(Math.abs(Float.valueOf(entity.getSumPaid())) + "");
                entity.setPaySum(Math.abs(Float.valueOf(entity.getPaySum())) + "");
                list.add(entity);
            }
        }
        for (PaymentEntity entity : list) {
            // A failed insert is only logged; the reversal goes on with the items and the bill.
            if (!pd.insert(entity)) {
                LogUtils.log("payment insert error::::::::::::::::");
            }
        }

        // The return slip is printed only when the language is "cn" and the bill has items, and
        // the cash drawer opens only for bill subject 001.
        if (itemList.size() > 0) {
            PrintUtil pu = new PrintUtil();
            //不同语言, 打印账单, 一个打印，一个不打印;
            if ("cn".equals(Utils.getLanguage())) {
                if ("001".equals(be.getSubjectID())) {
                    pu.openCasher();
                }
                pu.printBackMenu(itemList, 0.0f);
            }
        }
        //退菜
        for (BillItemEntity billItemEntity : itemList) {
            // Each item's cancelled amount is set to its full ordered amount. updatePrice then
            // zeroes the item's money fields but passes its service sum on unchanged.
            billItemDao.updateAmountCancel(billItemEntity.getBillItemID(), billItemEntity.getAmountOrder() + "", "退货");// 退货反结账, 数量就是下单数量
            billItemDao.updatePrice(billItemEntity.getBillItemID(), 0f, billItemEntity.getSumOfService(), 0f);

            // Only items whose MenuID equals their MenuSetID report a return count. The count
            // comes from the in-memory entity, so it uses values loaded before the update above:
            // ordered 3 and cancelled 1 reports 2.
            if (billItemEntity.getMenuID().equals(billItemEntity.getMenuSetID())) {
                if (!EmptyUtils.isEmpty(billItemEntity.getMenuSetName())) {
                    billItemEntity.setMenuName(billItemEntity.getMenuName() + "(" + billItemEntity.getMenuSetName() + ")");
                }
                Utils.setBackCount(billItemEntity, billId, billItemEntity.getAmountOrder() - billItemEntity.getAmountCancel());
            }
        }

        // SumOfConsume is kept while the other four amounts go to 0. The bill is put in checkout
        // state "0", and its cm_TableKey row, keyed by bill id, is unlocked with a bound
        // parameter.
        billDao.updatePrice(billId, be.getSumOfConsume(), 0f, 0f, 0f, 0f);//清空所有支付金额
        billDao.updateCheckOutState(billId, "0");
        //解锁
        DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[]{billId});

        return ProxyUtils.toJson(1, "反结账成功");
    }


    /**
     * 点击菜单退货
     */
    public static String selectReturnGoods(Map<String, String> map) {

        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billItemId = map.get("billItemId");//当前选中菜单的id
        // amountCancel is parsed with Float.valueOf at each use, so a missing or non-numeric value
        // throws NumberFormatException once the item checks pass.
        String amountCancel = map.get("amountCancel");//要退货的数量

        BillItemDao billItemDao = new BillItemDao();
        BillDao billDao = new BillDao();
        PaymentDao pd = new PaymentDao();
        MenuSetDao menuSetDao = new MenuSetDao();
        CustomMenuDao customMenuDao = new CustomMenuDao();

        BillItemEntity entity = billItemDao.find("BillItemID", billItemId);
        List<BillItemEntity> backGoodsList = new ArrayList<>();

        if (entity == null) {
            return ProxyUtils.toJson(0, "暂无数据");
        }
        if (EmptyUtils.isEmpty(entity.getBillItemID())) {
            return ProxyUtils.toJson(0, "暂无数据");
        }
        BillEntity billEntity = billDao.findByBillID(entity.getBillID());
        // The amount must lie in (0, ordered − cancelled]. Example: ordered 5 and cancelled 2
        // leaves 3, so 4 is rejected and so is 0.
        if (Float.valueOf(amountCancel) > entity.getAmountOrder() - entity.getAmountCancel()) {// 退菜数量不可大于菜品数量
            return ProxyUtils.toJson(0, "退菜数量不可大于菜品数量");
        } else if (Float.valueOf(amountCancel) <= 0) {// 退菜数量需大于0
            return ProxyUtils.toJson(0, "退菜数量必须大于0");
        }
        // amount is the new cumulative cancelled total, e.g. 2 + 1 = 3.0, and the same total is
        // written into the remark after the return label, followed by the item's unit name.
        float amount = Float.valueOf(amountCancel) + entity.getAmountCancel();
        //返回点击退货的一个菜
        boolean flag = billItemDao.updateAmountCancel(billItemId, amount + "", "退货" + amount + entity.getMenuUnitName());
        float sumOfConsume = entity.getSumOfConsume();
        float sumForDiscount = entity.getSumForDiscount();
        // Gifted items (IsSentMenu 1) keep their money. Otherwise, with price 20, discount rate
        // 0.8 and 1 returned, consume drops by 20 and the discount sum by 20 × (1 − 0.8) = 4.
        if (entity.getIsSentMenu() != 1) {
            sumOfConsume = entity.getSumOfConsume() - Float.valueOf(amountCancel) * entity.getMenuPrice();
            sumForDiscount = entity.getSumForDiscount() - (Float.valueOf(amountCancel) * entity.getMenuPrice() * (1 - entity.getDiscountRate()));
        }
        billItemDao.updatePrice(entity.getBillItemID(), sumOfConsume, entity.getSumOfService(), sumForDiscount);
        // The item is read again after the update so the printed slip shows the new cancelled
        // amount.
        backGoodsList.add(billItemDao.find("BillItemID", entity.getBillItemID()));
        // 查询该菜品的套餐信息
        List<MenuSetEntity> menuSetList = menuSetDao.findByMenuID(entity.getMenuID());
        if (menuSetList != null && menuSetList.size() > 0) {
            for (MenuSetEntity menuSetEntity : menuSetList) {
                // The lookup's last argument uses entity.getAmountCancel(), which still holds the
                // value from before this return, while the match's new cancelled amount is the
                // cumulative amount times the component amount: 3 × 2 = 6.0. Only the first match
                // is updated.
                List<BillItemEntity> setItemlist = billItemDao.findBySubmenu(entity.getBillID(), entity.getBillItemID(), menuSetEntity.getSubMenuID(), menuSetEntity.getMenuID(), entity.getAmountCancel() * Float.valueOf(menuSetEntity.getAmount()));
                if (setItemlist != null && setItemlist.size() > 0) {
                    billItemDao.updateAmountCancel(setItemlist.get(0).getBillItemID(), amount * Float.valueOf(menuSetEntity.getAmount()) + "", "退货" + amount * Float.valueOf(menuSetEntity.getAmount()) + entity.getMenuUnitName());// 退货反结账
                    backGoodsList.add(billItemDao.find("BillItemID", setItemlist.get(0).getBillItemID()));
                }
            }
        }
        List<CustomMenuEntity> customList = customMenuDao.findByMenuID(entity.getMenuID());
        float ziMenuSum = 0;
        if (customList != null && customList.size() > 0) {
            for (CustomMenuEntity customMenuEntity : customList) {
                // A custom component is handled only when its sub-menu name appears in the item's
                // MenuSetName text.
                if (entity.getMenuSetName().contains(customMenuEntity.getSubMenuName())) {
                    List<BillItemEntity> setItemlist = billItemDao.findBySubmenu(entity.getBillID(), entity.getBillItemID(), customMenuEntity.getSubMenuID(), customMenuEntity.getMenuID(), entity.getAmountCancel() * Float.valueOf(customMenuEntity.getAmount()));
                    if (setItemlist != null && setItemlist.size() > 0) {

                        billItemDao.updateAmountCancel(setItemlist.get(0).getBillItemID(), amount * Float.valueOf(customMenuEntity.getAmount()) + "", "退货" + amount * Float.valueOf(customMenuEntity.getAmount()) + entity.getMenuUnitName());// 退货反结账

                        //=剩余子菜的金钱
                        float sum = (setItemlist.get(0).getAmountOrder() - amount * Float.valueOf(customMenuEntity.getAmount())) * (setItemlist.get(0).getSumOfConsume() / (setItemlist.get(0).getAmountOrder() - setItemlist.get(0).getAmountCancel()));
                        //子菜退菜金钱
                        ziMenuSum += setItemlist.get(0).getSumOfConsume() - sum;

                        billItemDao.updatePrice(setItemlist.get(0).getBillItemID(), sum, setItemlist.get(0).getSumOfService(), 0f);
                        backGoodsList.add(billItemDao.find("BillItemID", setItemlist.get(0).getBillItemID()));
                    }
                }
            }
        }
        float consume = billEntity.getSumOfConsume();
        float discount = billEntity.getSumForDiscount();
        if (entity.getIsSentMenu() != 1) {
            // The bill's consume drops by both the main item's price share and ziMenuSum; the
            // discount drops only by the main item's part, as in the item math above.
            consume = billEntity.getSumOfConsume() - (Float.valueOf(amountCancel) * entity.getMenuPrice()) - ziMenuSum;
            discount = billEntity.getSumForDiscount() - (Float.valueOf(amountCancel) * entity.getMenuPrice() * (1 - entity.getDiscountRate()));
        }
        // Continuing the example, consume falls by 20 + 20 = 40 and discount by 4, and the amount
        // paid is recomputed as consume − discount − ReduceMantissa.
        float sumPaid = consume - discount - billEntity.getReduceMantissa();
        // HasByCount decides the bill's state after the return: "2" when it reports true, else
        // "0".
        if (billItemDao.HasByCount(billEntity.getBillID())) {
            billDao.updateCheckOutState(billEntity.getBillID(), "2");//没结账
        } else {
            billDao.updateCheckOutState(billEntity.getBillID(), "0");//全退结完账了
        }

        billDao.updatePrice(billEntity.getBillID(), consume, 0f, discount, sumPaid, sumPaid);

        PaymentEntity paymentEntity = new PaymentEntity();
        paymentEntity.setBillID(billEntity.getBillID());
        Random random = new Random();
        int num = random.nextInt(100);
        // The refund row id is the bill id, "_", a yyMMddHHmmss timestamp and a random number from
        // 0 to 99. It is recorded under subject 001 with exchange rate "0".
        paymentEntity.setPayMentID(billEntity.getBillID() + "_" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyMMddHHmmss")) + num);
        paymentEntity.setSubjectID("001");
        paymentEntity.setSubjectName("\u73b0\u91d1");
        paymentEntity.setExchangeRate("0");
        // 退款为退货数量的折后金额(按单价和折扣率)加上子菜退菜金额
        float refund = Float.valueOf(amountCancel) * entity.getMenuPrice() * entity.getDiscountRate() + ziMenuSum;
        paymentEntity.setSumPaid(-refund + "");
        paymentEntity.setPaySum(-refund + "");
        pd.insert(paymentEntity);
        if (!EmptyUtils.isEmpty(entity.getMenuSetName())) {
            entity.setMenuName(entity.getMenuName() + "(" + entity.getMenuSetName() + ")");
        }
        // The list always holds at least the re-read main item, so the drawer opens and the slip
        // prints on every return that gets this far.
        if (backGoodsList.size() > 0) {
            PrintUtil pu = new PrintUtil();
            pu.openCasher();
            pu.printBackMenu(backGoodsList, Float.valueOf(amountCancel));
        }
        // 传退货信息
        Utils.setBackCount(entity, billEntity.getBillID(), Float.valueOf(amountCancel));
        //解锁
        DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[]{entity.getBillID()});

        // The reply reflects only the main item's updateAmountCancel result; the other writes, the
        // print and the unlock have already happened by then.
        if (flag)
            return ProxyUtils.toJson(1, "退货成功");
        else
            return ProxyUtils.toJson(0, "退货失败");
    }

    /**
     * 得到账单子详情列表
     */
    public static String queryBillitem(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billId = map.get("billId");

        // A bill with no items gets code 0 rather than an empty list.
        List<BillItemEntity> all = new BillItemDao().findByBillID(billId);
        if (!EmptyUtils.isEmpty(all)) {
            return gson.toJson(new CodeEntity<>(all, 1, "操作成功"));
        } else {
            return ProxyUtils.toJson(0, "暂无数据");
        }
    }

    public static String obtainSendOrder(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        // This method reads "BillID" with a capital B, unlike the "billId" key used elsewhere.
        // Both a non-empty item list and a found bill are needed for code 1.
        String billID = map.get("BillID");
        List<BillItemEntity> all = new BillItemDao().findByBillID(billID);
        BillEntity bill = new BillDao().findByBillID(billID);
        BillOrBillitemEntity entity = new BillOrBillitemEntity();
        entity.setBill(bill);
        entity.setItemlist(all);
        if (!EmptyUtils.isEmpty(all) && bill != null) {
            return gson.toJson(new CodeEntity<>(entity, 1, "操作成功"));
        } else {
            return ProxyUtils.toJson(0, "暂无数据");
        }

    }

    /**
     * Every bill from BillDao.findAll is sent back in one reply, with no filter by user or state.
     */
    public String obtainAllBill(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }

        List<BillEntity> all = new BillDao().findAll();
        if (!EmptyUtils.isEmpty(all)) {
            return gson.toJson(new CodeEntity<>(all, 1, "操作成功"));
        } else {
            return ProxyUtils.toJson(0, "暂无数据");
        }

    }


    /**
     * 买单
     */
    public String payOrder(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }

        // The "bill" value is JSON whose "bill" object holds the bill fields plus an "itemList"
        // array. The items are parsed apart from the bill and then attached to it.
        String bill = map.get("bill");//out bill json 对象
        BillEntity billEntity = null;
        try {
            JSONObject json = new JSONObject(bill);
            JSONObject data = json.getJSONObject("bill");
            List<BillItemEntity> billitem = gson.fromJson(data.getJSONArray("itemList").toString(), new TypeToken<List<BillItemEntity>>() {
            }.getType());
            billEntity = gson.fromJson(data.toString(), BillEntity.class);
            billEntity.itemList = billitem;
        } catch (Exception e) {

        }
        // OrderCore.payOrder is called with the fixed arguments true, false, 0f and 0f, and its
        // boolean alone picks the reply.
        boolean result = OrderCore.payOrder(billEntity, true, false, 0f, 0f);
        return result ? ProxyUtils.toJson(1, "买单成功") : ProxyUtils.toJson(0, "买单失败");
    }

    /**
     * 结账
     */
    public String retCheckOutOrder(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billId = map.get("billId");
        String shouldPrice = map.get("shouldPrice");
        String receivePrice = map.get("receivePrice");
        String realPrice = map.get("realPrice");
        String paymentList = map.get("paymentList");
        String openCasher = map.get("openCasher");
        String isPrint = map.get("isPrint");

        // paymentList must be a JSON array of PaymentEntity. The three prices are parsed as floats
        // and openCasher as an int, and any failure throws. isPrint is true only for the exact
        // text "1".
        List<PaymentEntity> payment_Entities = gson.fromJson(paymentList, new TypeToken<List<PaymentEntity>>() {
        }.getType());
        CheckOutData data = OrderCore.retCheckOutOrder(billId, Float.valueOf(shouldPrice), Float.valueOf(receivePrice), Float.valueOf(realPrice), payment_Entities, Integer.valueOf(openCasher), "1".equals(isPrint), 0f, 0f);
        // Unlike the other methods, the CheckOutData from OrderCore is serialized directly, with
        // no CodeEntity code or message around it.
        return gson.toJson(data, CheckOutData.class);

    }

    /**
     * 查询账单
     */
    public String queryBill(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }

        String billId = map.get("billId");
        BillEntity bill = new BillDao().findByBillID(billId);
        if (bill != null) {
            return gson.toJson(new CodeEntity<>(bill, 1, "返回成功"));
        } else {
            return ProxyUtils.toJson(0, "暂无数据");
        }
    }


    /**
     * 修改账单服务费比率
     */
    public String changeServiceRate(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billId = map.get("billId");
        String rate = map.get("rate");
        // rate is parsed with Float.valueOf before OrderCore.changeServiceRate, and the boolean it
        // returns picks the reply.
        boolean flag = OrderCore.changeServiceRate(billId, Float.valueOf(rate));
        return flag ? ProxyUtils.toJson(1, "修改成功") : ProxyUtils.toJson(0, "修改失败");
    }

    /**
     * 重复打印账单
     */
    public String repeatPrintBill(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            // A non-main answer is also handed to Utils.vicePrintle before it is returned.
            Utils.vicePrintle(results);
            return results;
        }
        String billId = map.get("billId");
        String isFu = map.get("isFu");
        // A missing isFu counts as "0", the only value that prints; any other value skips printing
        // and only builds the reply.
        if (isFu == null) {
            isFu = "0";
        }
        BillEntity billEntity = new BillDao().findByBillID(billId);
        List<BillItemEntity> billItems = new BillItemDao().findByBillID(billId);
        List<PaymentEntity> pe_List = new PaymentDao().findByGroup(billId);
        billEntity.itemList = billItems;
        if ("0".equals(isFu)) {
            PrintUtil pu = new PrintUtil();
            if ("cn".equals(Utils.getLanguage())) {
                String flag = "0";
                // The child-menu flag passed to the print is "1" only when the isPrintChildMenu
                // print setting is "1".
                if ("1".equals(DomUtils.getPrintInfo("isPrintChildMenu"))) {
                    flag = "1";
                }
                // The amount printed is SumOfConsume − SumForDiscount, the same figure placed in
                // the reply below.
                pu.PrintCheckOutByPay(billEntity, billEntity.SumOfConsume - billEntity.SumForDiscount, "",
                        billEntity.MemberCardID, 0.0f, 0, flag);
            } else {
                pu.PrintEnglishCheckOutByPay(billEntity, billEntity.SumOfConsume - billEntity.SumForDiscount, "",
                        billEntity.MemberCardID, 0.0f, 0);
            }
            //打印没出品的菜
            for (int i = 0; i < billItems.size(); i++) {
                //根据菜品的出品部门拿到对应的打印机名称和打印机ip
                DepartEntity de = DBUtils.queryObject("select * from mn_Depart where DepartID=?", new String[]{billItems.get(i).getDepartID()}, DepartEntity.class);
                String ip = "";
                int type = 0;
                if (de != null) {
                    ip = de.getPrinterIP();
                    if (!EmptyUtils.isEmpty(de.getPrinterType())) {
                        type = Integer.parseInt(de.getPrinterType());
                    }
                } else {
                    LogUtils.log("出品部门为空 " + billItems.get(i).getDepartID());
                    ip = "USB";
                    type = 2;
                }

                // Only items with IsPrinted 0 go to the printer; items already printed are
                // skipped.
                if (billItems.get(i).getIsPrinted() == 0) {
                    pu.PrintMSG(type, ip, billItems.get(i), billEntity);
                }
            }
            new com.norrilio.core.utils.PrinterService().printSubBill();
        }
        // The PayEntity reply is built whether or not printing took place, using the grouped
        // payments loaded above.
        PayEntity entity = new PayEntity(billEntity, billEntity.SumOfConsume - billEntity.SumForDiscount, pe_List, "", "0", "", 0.00f, "1", billItems, 0, 0, 0);
        return gson.toJson(entity, PayEntity.class);

    }

    /**
     * 反结账
     */
    public String reverseOrder(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String bill = map.get("bill");
        BillEntity select_Bill = new Gson().fromJson(bill, new TypeToken<BillEntity>() {
        }.getType());
        //判断是否用微信支付,微信支付不能反结账
        PaymentDao paymentDao = new PaymentDao();
        // Any payment with subject 008 on the bill blocks the reversal before any repay call runs.
        List<PaymentEntity> payList = paymentDao.findBy("008", select_Bill.BillID);
        if (payList.size() > 0) {
            return ProxyUtils.toJson(0, "微信支付无法反结账");
        }
        // With &&, doAccountRepay runs only when doMemberRepay succeeds, and updateBase runs only
        // when both succeed; a member repay that succeeded stays in place when the account repay
        // fails.
        if (OrderCore.doMemberRepay(select_Bill) && OrderCore.doAccountRepay(select_Bill)) {
            OrderCore.updateBase(select_Bill);
            return ProxyUtils.toJson(1, "反结账成功");
        }
        return ProxyUtils.toJson(0, "反结账失败");
    }

    /**
     * 查询该店员当前交班信息
     */
    public String queryCYShift(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        // This method reads "UserID" and matches it against CreatePersonID, while queryAccounts
        // matches ChargePerson.
        String userID = map.get("UserID");

        String sqls = "select * from bi_Bill where IsCheckOuting=2 and IsArchived=0 and CreatePersonID='" + escapeSql(userID) + "'";

        // Payments of the user's unarchived state-2 bills are summed per subject id and name, and
        // billCount counts distinct bills in each group.
        String sql = "select bi_BillPayment.subjectID,bi_BillPayment.subjectName,sum(bi_BillPayment.PaySum) as PaySum,sum(bi_BillPayment.SumPaid) as SumPaid,count(distinct bi_Bill.billId)as billCount from bi_Bill,bi_BillPayment where bi_Bill.billId=bi_BillPayment.billId and bi_Bill.isCheckouting=2 and IsArchived=0 and bi_Bill.CreatePersonID='" + escapeSql(userID) + "'" + "group by bi_BillPayment.subjectID,bi_BillPayment.subjectName ";

        List<ShiftPaymentEntity> all = DBUtils.queryList(sql, ShiftPaymentEntity.class);
        List<BillEntity> list = DBUtils.queryList(sqls, BillEntity.class);

        LogUtils.log("Payment_Entity::::::::::" + all);
        LogUtils.log("BillEntity:::::::::::::" + list);
        ItfBillEntity itfBillEntity = new ItfBillEntity();
        itfBillEntity.setBill(list);
        itfBillEntity.setShiftPayment(all);
        // Code 0 is returned only when both the payment summary and the bill list are empty.
        if (all.size() == 0 && list.size() == 0 && all.size() == 0) {
            return ProxyUtils.toJson(0, "暂无数据");
        } else {
            CodeEntity<ItfBillEntity> entity = new CodeEntity<>(itfBillEntity, 1, "返回成功");
            return gson.toJson(entity);
        }
    }

    /**
     * 送单功能, 新增菜品插入表, 并重新计算账单金额
     */
    public String sendOrder(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            LogUtils.log("results:::::" + results);
            // The remote answer must be JSON. When its code is 1, its "data" is read as the
            // SendOrderEntity that the main branch below returns, and the total order is printed
            // on a background thread. The reply does not wait for printing.
            JSONObject answer = new JSONObject(results);
            final SendOrderEntity mSendOrderEntity = answer.optInt("code") == 1 ? gson.fromJson(answer.optString("data"), SendOrderEntity.class) : null;
            new Thread() {
                @Override
                public void run() {

                    if (mSendOrderEntity != null && "1".equals(mSendOrderEntity.getIsPrintTotal())) {

                        PrintCore.printTotalOrder(mSendOrderEntity.getBillEntity()
                                , 1
                                , "1".equals(mSendOrderEntity.getHasItem())
                                , "1".equals(mSendOrderEntity.getIsWX())
                                , "1".equals(mSendOrderEntity.getNeedInvoice()));
                    }
                }
            }.start();
            return results;
        }
        try {
            String billId = map.get("billId");
            String billItems = map.get("billItem_Entities");
            final String hasItem = map.get("hasItem");
            String isSend = map.get("isSend");
            final String isPrintTrans = map.get("isPrintTrans");
            final String isPrintPart = map.get("isPrintPart");
            final String isPrintTotal = map.get("isPrintTotal");
            final String needInvoice = map.get("needInvoice");
            final String isWX = map.get("isWX");
            Logger.e("billId:" + billId);
            Logger.e("billItems:" + billItems);
            Logger.e("hasItem:" + hasItem);
            Logger.e("isSend:" + isSend);
            Logger.e("isPrintTrans:" + isPrintTrans);
            Logger.e("isPrintPart:" + isPrintPart);
            Logger.e("isPrintTotal:" + isPrintTotal);
            Logger.e("needInvoice:" + needInvoice);
            Logger.e("isWX:" + isWX);

            final BillDao mBillDao = new BillDao();
            final BillEntity billEntity = mBillDao.findByBillID(billId);
            Logger.e("送单billEntity ：" + billEntity);
            final List<BillItemEntity> billItemList = gson.fromJson(billItems, new TypeToken<List<BillItemEntity>>() {
            }.getType());
            Logger.e("送单 billItemList：" + billItemList);
            // Every id is checked before the first insert, so one id already in the table rejects
            // the whole batch with no writes. Two entries with the same id in one request both
            // pass the check and both reach insertOrUpdate.
            if (!EmptyUtils.isEmpty(billItemList)) {
                BillItemDao billItemDao = new BillItemDao();
                for (BillItemEntity info : billItemList) {
                    if (billItemDao.find("BillItemID", info.getBillItemID()) != null) {
                        return ProxyUtils.toJson(0, info.getBillItemID() + "billItemId已存在");
                    }
                }
                for (BillItemEntity info : billItemList) {
                    billItemDao.insertOrUpdate(info);
                }
            }
            // The bill's current discount rate and creator are written back before the recount.
            // Afterwards the in-memory bill has only SumOfConsume refreshed; its other totals keep
            // the values read before the recount.
            mBillDao.updateDiscount(billId, billEntity.getDiscountRate() + "", billEntity.getCreatePersonID(), billEntity.getCreatePerson());

            BillUtils.reCountBillMoney(billEntity.BillID);
            // 重新拿消费金额
            billEntity.SumOfConsume = mBillDao.findByBillID(billEntity.BillID).SumOfConsume;
            // Transfer and section printing run on a thread that locks OrderCore.class, so it
            // waits for other code holding that lock. These flags must be present: a missing one
            // makes equals throw inside the thread, outside this request's try block.
            new Thread() {
                @Override
                public void run() {
                    synchronized (OrderCore.class) {
                        if (ConstCore.mIsMain && isPrintTrans.equals("1")) {
                            PrintCore.printTransOrder(billEntity, billItemList, 1);
                        }
                        //打印出品部分的单子
                        if (ConstCore.mIsMain && isPrintPart.equals("1")) {
                            PrintCore.printPartOrder(billEntity, billItemList);
                        }
                    }
                }
            }.start();

            //不带菜品时从数据库读取全部菜品
            if (!hasItem.equals("1")) {
                billEntity.itemList = new BillItemDao().findByBillID(billEntity.BillID);
            } else {
                billEntity.itemList = billItemList;
            }
            // The total-order thread starts after itemList is set, so it prints the item list
            // chosen just above.
            new Thread() {
                @Override
                public void run() {
                    // 以下是主控端打印总单逻辑
                    if (ConstCore.mIsMain && isPrintTotal.equals("1")) {
                        PrintCore.printTotalOrder(billEntity, 1, hasItem.equals("1"), isWX.equals("1"), needInvoice.equals("1"));
                    }
                }
            }.start();
            // This SendOrderEntity is the shape the non-main branch above decodes, including its
            // isPrintTotal, hasItem, isWX and needInvoice flags.
            SendOrderEntity mSendOrderEntity = new SendOrderEntity(billEntity, hasItem, isWX, needInvoice, isPrintTotal);
            return gson.toJson(new CodeEntity<>(mSendOrderEntity, 1, "送单成功"));
        } catch (Exception e) {
            // Any failure in the main branch, including bad item JSON or an unknown bill, becomes
            // code 0 with the exception message. Items already inserted stay in the table.
            Logger.e("送单：" + e.getMessage());
            return ProxyUtils.toJson(0, "送单失败，异常：" + e.getMessage());
        }
    }

    /**
     * 退菜
     * 1.先减数量
     * 2.重新计算账单金额
     */
    public String backMenu(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            // The remote answer's data is the BackMenuEntity built below, and its item and count
            // are used to print the return slip on this side as well.
            JSONObject answer = new JSONObject(results);
            if (answer.optInt("code") == 1) {
                final BackMenuEntity mBackMenuEntity = gson.fromJson(answer.optString("data"), BackMenuEntity.class);
                PrintCore.printBackMenuAsync(mBackMenuEntity.getMainItem(), mBackMenuEntity.getNum());
            }
            return results;
        }

        String item = map.get("billItem");
        String backNum = map.get("backNum");//退菜的数量
        String reason = map.get("reason");

        BillItemEntity backItem = gson.fromJson(item, new TypeToken<BillItemEntity>() {
        }.getType());
        BillItemDao billItemDao = new BillItemDao();
        List<BillItemEntity> allItemList = billItemDao.findByBillID(backItem.getBillID());
        // Child items of a set menu are refused before any amount changes.
        if (Utils.isChildMenu(backItem)) {
            return ProxyUtils.toJson(0, "退菜失败，套餐子菜品不允许退菜");
        }
        float num = Float.parseFloat(backNum);
        BillItemEntity mainItem = Utils.checkMainMenu(allItemList, backItem, num, reason);
        float amount = mainItem.getAmountOrder() - mainItem.getAmountCancel();//可以退货的数量
        // The request is capped at what is left: with 2 remaining and 5 requested, num becomes 2
        // and the cancelled total grows by 2.
        num = amount <= num ? amount : num;
        mainItem.setAmountCancel(num + mainItem.getAmountCancel());//退货的数量
        // The new cancelled total is written to the requested item's id. The reason is appended to
        // any existing remark with a space between, or stands alone when the remark is empty.
        billItemDao.updateAmountCancel(backItem.getBillItemID(), mainItem.getAmountCancel() + "", (EmptyUtils.isEmpty(mainItem.getRemark()) ? "" : mainItem.getRemark() + " ") + reason);
        if (ConstCore.mIsMain) {
            //退菜打印
            PrintCore.printBackMenuAsync(mainItem, num);
        }
        BackMenuEntity mBackMenuEntity = new BackMenuEntity(mainItem, num);
        //重新进行计算
        boolean re = BillUtils.reCountBillMoney(backItem.getBillID());
        if (re) {
            return gson.toJson(new CodeEntity<>(mBackMenuEntity, 1, "退菜成功"));
        } else {
            return ProxyUtils.toJson(0, "退菜失败");
        }
    }

    /**
     * 菜品打折
     */
    public String singleDiscountMenu(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }

        String billItemId = map.get("billItemId");
        String billId = map.get("billId");
        String rate = map.get("rate");
        BillItemDao billItemDao = new BillItemDao();
        // The rate string is passed to the DAO unparsed, and only the recount result decides the
        // reply.
        billItemDao.updateDiscountRate(billItemId, rate);
        boolean re = BillUtils.reCountBillMoney(billId);
        if (re) {
            return ProxyUtils.toJson(1, "菜品打折成功");
        } else {
            return ProxyUtils.toJson(0, "菜品打折失败");
        }
    }

    /**
     * 账单打折
     */
    public String billDiscount(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billId = map.get("billId");
        String rate = map.get("rate");
        String userId = map.get("userId");
        String userName = map.get("userName");
        // rate + "" turns a missing rate into the text "null" before it reaches updateDiscount.
        new BillDao().updateDiscount(billId, rate + "", userId, userName);
        boolean re = BillUtils.reCountBillMoney(billId);
        if (re) {
            return ProxyUtils.toJson(1, "打折成功");
        } else {
            return ProxyUtils.toJson(0, "打折失败");
        }
    }

    /**
     * 点击单菜修改价格
     */
    public String changePrice(Map<String, String> map) {

        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String billItemId = map.get("billItemId");
        String billId = map.get("billId");
        String price = map.get("price");
        BillItemDao billItemDao = new BillItemDao();
        // Only the exact text "0.00" marks the item as gifted; "0" or "0.0" still set the price to
        // zero but leave the gift flag as it was.
        if ("0.00".equals(price)) {
            billItemDao.updateIsSentMenu(billItemId, "1");//价格为0时当赠送菜处理
        }
        // The same price string fills both price arguments of updatePrice before the bill is
        // recounted.
        billItemDao.updatePrice(billItemId, price, price);
        boolean re = BillUtils.reCountBillMoney(billId);
        if (re) {
            return ProxyUtils.toJson(1, "修改价格成功");
        } else {
            return ProxyUtils.toJson(0, "修改价格失败");
        }
    }

    /**
     * 单独对某个账单进行修改服务费率
     */
    public String changeServerRate(Map<String, String> map) {

        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }

        String billId = map.get("billId");
        String rate = map.get("rate");

        BillDao mBillDao = new BillDao();

        boolean re = mBillDao.updateServiceRate(billId, rate);

        // The recount runs even when the rate update fails, and code 1 needs both to succeed.
        boolean rec = BillUtils.reCountBillMoney(billId);// 当修改了服务费的时候, 单菜也需要进行服务费的计算
        if (re && rec) {
            return ProxyUtils.toJson(1, "修改服务费率成功");
        } else {
            return ProxyUtils.toJson(0, "修改服务费率失败");
        }
    }

    /**
     * 修改菜品数量
     */
    public String updateNum(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String amountOrder = map.get("amountOrder");
        String billItemID = map.get("billItemID");

        BillItemDao billItemDao = new BillItemDao();
        boolean flag = billItemDao.updateAmountOrder(billItemID, amountOrder);
        // Items are looked up by id after the update, whether or not it succeeded. Each matching
        // item's bill is recounted, and those recount results do not affect the reply.
        List<BillItemEntity> list = billItemDao.findBy(null, billItemID);
        if (flag) {
            for (BillItemEntity billItemEntity : list) {
                BillUtils.reCountBillMoney(billItemEntity.getBillID());
            }
            return ProxyUtils.toJson(1, "修改数量成功");
        } else {
            return ProxyUtils.toJson(0, "修改数量失败");
        }
    }

    /**
     * 催菜
     */
    public String hurryMenu(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String json = map.get("hurryMenuJson");
        // hurryMenuJson must be a JSON array of MenuCoreEntity; the list goes to
        // MenuCore.hurryMenu as parsed.
        List<MenuCoreEntity> list = gson.fromJson(json, new TypeToken<List<MenuCoreEntity>>() {
        }.getType());
        boolean result = MenuCore.hurryMenu(list);
        if (result) {
            return ProxyUtils.toJson(1, "催起成功");
        } else {
            return ProxyUtils.toJson(0, "催起失败");
        }

    }

    /**
     * 取消买单
     */
    public String cancelPayOrder(Map<String, String> map) {
        //检查是否请求超时
        String results = WaterBarHelper.checkClientCall(map);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        } else if (!"isMain".equals(results)) {
            return results;
        }
        String bill = map.get("bill");
        // The whole bill arrives as JSON and goes straight to OrderCore.cancelPayOrder, without
        // reloading it from the database.
        BillEntity bill_Entity = gson.fromJson(bill, BillEntity.class);

        boolean flag = OrderCore.cancelPayOrder(bill_Entity);
        if (flag) {
            return ProxyUtils.toJson(1, "取消买单成功");
        } else {
            return ProxyUtils.toJson(0, "取消买单失败");
        }
    }
}
