/*
 * Exposes back-office, member and payment operations as methods that each take a string parameter
 * map and return a JSON string. Many methods pass a manager/command pair and the map straight to
 * NetWorkTask.requestData and return the server's reply; others read local DAOs (member levels,
 * menus, subjects) and wrap the rows in a CodeEntity through the shared Gson. credit and checkBill
 * first call WaterBarHelper.checkClientCall, and unless it answers "isMain" they only print from
 * that answer and return it. Otherwise they contact the server, write payment rows and bill state
 * to the local database, and then print a receipt or return a print entity. Several methods add or
 * remove keys in the caller's map, and Utils.getLanguage ("cn" or "en") picks the texts and the
 * printer class.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.renravia.entity.CheckOrderEntity;
import com.renravia.entity.MemberCardPrintEntity;
import com.renravia.entity.PayEntity;
import com.renravia.entity.TeaShopEntity;
import com.renravia.entity.TopUpEntity;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.MemberLevel;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.PaymentStatus;
import com.norrilio.core.api.entity.SubjectEntity;
import com.norrilio.core.api.entity.windows.ShiftQueryEntity;
import com.norrilio.core.api.rsp.CheckBillRsp;
import com.norrilio.core.api.rsp.MemberCreditRsp;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.MemberLevelDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.PaymentStatusDao;
import com.norrilio.core.db.dao.PrivilegeDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.SubjectDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.windows.EnglishPrintUtil;
import com.norrilio.core.utils.windows.PrintUtil;
import com.norrilio.core.windows.DataCore;
import com.lidroid.xutils.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;
import jvc.util.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no per-call state, so any instance can serve any request; the only instance field
 * is TEASHOPAPIKEY.
 */
public class BackStageManager {

    /**
     * DES_KEY and DES_IV are public, static and non-final, so an assignment anywhere changes them
     * for every instance; backWebList and queryDeductionStatus pass them to
     * NetUtils.queryDataServerDes.
     */
    public static String DES_KEY = "YOUR_KEY";
    public static String DES_IV = "YOUR_IV_";
    /**
     * Per-instance API key, sent with DES_KEY and DES_IV on every queryDataServerDes call in this
     * class.
     */
    public String TEASHOPAPIKEY = "YOUR_API_KEY";
    static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public BackStageManager() {

    }

    /**
     * Like the other one-line forwarders here, it sends the map unchanged and returns the raw
     * server reply, which may be empty or an error JSON.
     */
    public String departTypeSetting(final Map<String, String> params) {
        return NetWorkTask.requestData("DepartManager", "departTypeSetting", params);

    }

    public String menuTypeSetting(final Map<String, String> params) {
        return NetWorkTask.requestData("MenuManager", "menuTypeSetting", params);

    }

    public String menuSetting(final Map<String, String> params) {
        return NetWorkTask.requestData("MenuManager", "menuSetting", params);

    }

    public String departSetting(final Map<String, String> params) {
        return NetWorkTask.requestData("DepartManager", "departSetting", params);

    }

    /**
     * Works on the caller's map in place. memberName is taken out and put back URL-encoded, and
     * the device id is added under "devId".
     */
    public String registerMember(final Map<String, String> params) {
        String memberName = params.get("memberName");
        SettingDao dao = new SettingDao();
        // The device id is read from the local setting stored under the attribute name "ClinetId",
        // exactly as spelled here.
        String devId = dao.findByAttribute("ClinetId").getContent();
        params.remove("memberName");
        params.put("devId", devId);
        try {
            // Every JVM must support UTF-8, so the catch below is not reached in practice. An
            // encoded name such as "a b" is sent as "a+b".
            params.put("memberName", URLEncoder.encode(memberName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return NetWorkTask.requestData("MemberManager", "registerMember", params);
    }

    public String modifyMember(final Map<String, String> params) {
        return NetWorkTask.requestData("MemberManager", "modifyMember", params);

    }

    public String queryMember(final Map<String, String> params) {
        return NetWorkTask.requestData("MemberManager", "queryMember", params);
    }

    public String searchMember(final Map<String, String> params) {
        return NetWorkTask.requestData("MemberManager", "searchMember", params);
    }

    public String getVerify(final Map<String, String> params) {
        return NetWorkTask.requestData("GatewayManager", "getVerify", params);
    }

    public String exchangeCard(final Map<String, String> params) {
        return NetWorkTask.requestData("MemberManager", "exchangeCard", params);
    }

    public String suspend(final Map<String, String> params) {
        return NetWorkTask.requestData("MemberManager", "suspend", params);
    }

    public String pay(final Map<String, String> params) {
        return NetWorkTask.requestData("MemberManager", "pay", params);
    }

    /**
     * 查询会员等级
     */
    public String selectMemberLevel(final Map<String, String> params) {
        // Ignores params. A non-empty table gives code 1 with the list, an empty table gives code
        // 0 "no member levels", and a null result gives code 0 "exception error".
        MemberLevelDao memberLevelDao = new MemberLevelDao();
        List<MemberLevel> list = memberLevelDao.findAll();
        if (list != null) {
            if (list.size() > 0) {
                return gson.toJson(new CodeEntity(list, 1, "返回成功"));
            } else {
                return ProxyUtils.toJson(0, "没有会员等级");
            }
        } else {
            return ProxyUtils.toJson(0, "异常错误");
        }

    }

    /*
     * 会员充值
     * */
    public String credit(final Map<String, String> params) {
        // Both keys are dropped from the caller's map before it goes to
        // WaterBarHelper.checkClientCall and, on the main device, to the server.
        if (params.containsKey("time")) {
            params.remove("time");
        }
        if (params.containsKey("checkCode")) {
            params.remove("checkCode");
        }
        String results = WaterBarHelper.checkClientCall(params);
        // An empty answer from checkClientCall is reported as code -1 with the timeout message.
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        // Any answer other than "isMain" is parsed as a MemberCardPrintEntity and printed on a new
        // thread, so this call returns the answer at once without waiting for the printer.
        if (!"isMain".equals(results)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    MemberCardPrintEntity entity = gson.fromJson(results,
                            new TypeToken<MemberCardPrintEntity>() {
                            }.getType());
                    // Nothing is printed when the parsed entity carries no card id.
                    if (entity.getCardId() != null) {
                        if ("cn".equals(Utils.getLanguage())) {// 中文

                            new PrintUtil().PrintMemberCardChange(entity.getCardId(), entity.getCardName(), entity.getUserId(), entity.getSubjectName(), entity.getSumPaid(),
                                    entity.getBalance());
                        } else {// 英文
                            new EnglishPrintUtil().PrintMemberCardChange(entity.getCardId(), entity.getCardName(), entity.getUserId(), entity.getSubjectName(), entity.getSumPaid(),
                                    entity.getBalance());
                        }
                    }
                }
            }).start();
            return results;
        }
        // These values are read before "cardName" is removed below, so the receipt can still show
        // the card name even though the server never receives it.
        String payType = params.get("payType");
        String amount = params.get("amount");
        String levelId = params.get("levelID");
        String cardId = params.get("cardId");
        String cardName = params.get("cardName");
        String ChargePersonID = params.get("ChargePersonID");
        String ChargePerson = params.get("ChargePerson");

        // "0" (the default) prints the receipt on this device. Any other value returns a
        // MemberCardPrintEntity JSON instead, the same shape the non-"isMain" branch above parses.
        String isFu = params.get("isFu");
        if (isFu == null) {
            isFu = "0";
        }

        if ("en".equals(Utils.getLanguage())) {
            params.put("language", "en");
        }
        params.remove("cardName");

        // Pay types "0" and "1" credit the card on the server directly. Types "2" and "3" instead
        // create a local bill and return a QR payment URL.
        if (payType.equals("0") || payType.equals("1")) {
            String result = NetWorkTask.requestData("MemberManager", "credit", params);
            if (!EmptyUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only code "1" saves the credit through DataCore and prints. Any other code
                    // returns the server reply untouched, with nothing printed.
                    if ("1".equals(code)) {
                        MemberCreditRsp rsp = gson.fromJson(result, MemberCreditRsp.class);
                        // 把核销的内容保存到支付表里
                        DataCore.getInstance().saveMemberCreditToDB(amount, payType, rsp, ChargePerson, ChargePersonID);
                        String subjectName = "";
                        // For example, payType "1" with language "en" gives the subject name
                        // "Credit Card", and payType "0" with "cn" gives the cash top-up name.
                        if ("0".equals(payType)) {
                            if ("cn".equals(Utils.getLanguage())) {
                                subjectName = "会员现金充值";
                            } else {
                                subjectName = "Cash";
                            }
                        } else {
                            if ("cn".equals(Utils.getLanguage())) {
                                subjectName = "会员信用卡充值";
                            } else {
                                subjectName = "Credit Card";
                            }
                        }
                        if ("0".equals(isFu)) {
                            if ("cn".equals(Utils.getLanguage())) {// 中文
                                new PrintUtil().PrintMemberCardChange(cardId, cardName, ChargePersonID, subjectName, amount, rsp.data.getBalance());
                            } else {// 英文
                                new EnglishPrintUtil().PrintMemberCardChange(cardId, cardName, ChargePersonID, subjectName, amount, rsp.data.getBalance());
                            }
                            return result;
                        } else {
                            MemberCardPrintEntity entity = new MemberCardPrintEntity("1", cardId, cardName, ChargePersonID, subjectName, amount, rsp.data.getBalance());
                            return gson.toJson(entity);
                        }
                    } else { // 下单失败,不打印
                        return result;
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON falls through and is returned as it came.
                    e.printStackTrace();
                }
                return result;
            }
            return result;
        } else if (payType.equals("2") || payType.equals("3")) {

            // 先判断是否满足充值限额
            MemberLevelDao memberLevelDao = new MemberLevelDao();
            BillEntity bill = null;
            MemberLevel levelEntity = memberLevelDao.findByLevelId(levelId);
            if (levelEntity != null) {
                // For example, amount "50" against a level recharge limit of "100" gives 50 < 100,
                // so the request is rejected with code 0. A level id with no row skips the check,
                // and a non-numeric amount makes Float.valueOf throw out of this method.
                if (Float.valueOf(amount) < Float.valueOf(levelEntity.getRecharge())) {
                    return ProxyUtils.toJson(0, "充值金额小于充值限额");
                }
            }
            switch (payType) {
                case "2":// 微信支付
                    // Subject ids "030" and "031" are the ones this class pairs with the member
                    // top-up names. The next switch reads them back from the bill.
                    bill = Utils.produceBill("", ChargePerson, ChargePersonID, amount, "030", "会员微信充值");

                    break;
                case "3":// 支付宝
                    bill = Utils.produceBill("", ChargePerson, ChargePersonID, amount, "031", "会员支付宝充值");
                    break;
            }
            String qrResult = "";
            switch (bill.SubjectID) {
                case "030":
                    // The amount string is consume minus discount, appended to "": consume 30 and
                    // discount 5 give 25. Only the last argument differs between the two subjects,
                    // "0" for "030" and "1" for "031".
                    qrResult = Utils.setQRCode(bill.getBillID(), bill.SumOfConsume - bill.SumForDiscount + "", "1", "0");
                    break;
                case "031":
                    qrResult = Utils.setQRCode(bill.getBillID(), bill.SumOfConsume - bill.SumForDiscount + "", "1", "1");
                    break;
            }
            try {
                JSONObject json = new JSONObject(qrResult);
                JSONObject data = json.getJSONObject("data");
                // The reply must hold data.payUrl. Any parse failure or missing field is swallowed
                // and ends in the generic failure below.
                String url = data.getString("payUrl");
                TopUpEntity entity = new TopUpEntity(url, bill.getBillID(), bill.getSumOfConsume() + "");
                return gson.toJson(new CodeEntity(entity, 1, "返回成功 "));
            } catch (Exception e) {
            }

        }
        // Also reached for any payType other than "0" to "3".
        return ProxyUtils.toJson(0, "充值失败");
    }

    public String backWebList(final Map<String, String> params) {
        // The labels default to Chinese and are all replaced when the language is "en". The keys
        // passed last to TeaShopEntity stay the same in both languages.
        String billQuery = "账单查询";
        String memberConsume = "会员消费明细";
        String memberStatisticalQuery = "会员统计查询";
        String businessDaily = "营业日报";
        String commoditiesSet = "商品设置";
        String itemsSet = "物品设置";
        String warehouseSet = "仓库设置";
        String tasteSet = "口味设置";
        String thisCardSet = "挂账设置";
        String storeSet = "门店设置";
        String printerSet = "打印机设置";
        String cashierDesk = "收银台管理";
        String timeReport = "时段报表";
        String inStorage = "入库";
        String outStorage = "出库";
        String allocate = "调拨";
        String check = "盘点";
        if ("en".equals(Utils.getLanguage())) {
            billQuery = "Bill Query";
            memberConsume = "Member Consume";
            memberStatisticalQuery = "Member Statistical Query";
            businessDaily = "Business Daily";
            commoditiesSet = "Commodities Set";
            itemsSet = "Items Set";
            warehouseSet = "Warehouse Set";
            tasteSet = "Taste Set";
            thisCardSet = "ThisCard Set";
            storeSet = "Store Set";
            printerSet = "Printer Set";
            cashierDesk = "Cashier Desk";
            timeReport = "Time Report";
            inStorage = "In Storage";
            outStorage = "Out Storage";
            allocate = "Allocate";
            check = "Check";
        }
        TeashopWeb web = new TeashopWeb();
        SettingDao setd = new SettingDao();
        String storeId = setd.findByAttribute("StoreId").getContent(); //门店id
        String userId = params.get("userId");//用户id

        // The caller's map gains action, cmd, storeId and userId here, and that same map is then
        // passed to every TeashopWeb method below.
        params.put("action", "UserManager");
        params.put("cmd", "queryStorePower");
        params.put("storeId", storeId);
        params.put("userId", userId);

        String text = NetUtils.queryDataServerDes(BaseConst.mServerUrl, params, TEASHOPAPIKEY, DES_KEY, DES_IV);
        List<TeaShopEntity> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(text);
            String message = json.optString("message");
            if (message != null) {
                // Permissions are found by substring search in "message". For example, a message
                // containing "shangpingSet:1" adds the commodities entry, while "shangpingSet:0"
                // does not.
                if (message.indexOf("zhangdanSet:1") >= 0) {
                    //账单查询
                    list.add(new TeaShopEntity(billQuery, web.queryBill(params), "zhangDanChaXun"));
                }
                // Under "cn" these three entries are added whatever the message says. Under "en"
                // they never appear.
                if ("cn".equals(Utils.getLanguage())) {
                    //会员统计查询
                    list.add(new TeaShopEntity(memberStatisticalQuery, web.leaguerQuery(params), "huiYuanTongJiChaXun"));

                    //会员消费明细
                    list.add(new TeaShopEntity(memberConsume, web.leaguerExpensesDetailed(params), "huiYuanXiaoFeiMingXi"));

                    //收银台设置
                    list.add(new TeaShopEntity(cashierDesk, web.equipmentSet(params), "shouYinTaiSheZhi"));
                }

                if (message.indexOf("shangpingSet:1") >= 0) {
                    //商品设置
                    list.add(new TeaShopEntity(commoditiesSet, web.backGoodsManager(params), "shangPinSheZhi"));
                }

                if (message.indexOf("wupinSet:1") >= 0) {
                    //物品设置
                    list.add(new TeaShopEntity(itemsSet, web.backItemSet(params), "wuPinSheZhi"));
                }

                if (message.indexOf("cangkuSet:1") >= 0) {
                    //仓库设置
                    list.add(new TeaShopEntity(warehouseSet, web.backStockSetting(params), "cangKuSheZhi"));
                }

                if (message.indexOf("kouweiSet:1") >= 0) {
                    //口味设置
                    list.add(new TeaShopEntity(tasteSet, web.backTasteSet(params), "kouWeiSheZhi"));
                }
                if (message.indexOf("guazhangSet:1") >= 0) {
                    if ("cn".equals(Utils.getLanguage())) {
                        //挂账设置
                        list.add(new TeaShopEntity(thisCardSet, web.backHangBillSet(params), "guaZhangSheZhi"));
                    }
                }
                // Under "en" the four report and setting entries need the "menu.basicSetting"
                // privilege. Under "cn" they are always added.
                if (new PrivilegeDao().getPrivilege(userId,"menu.basicSetting") && "en".equals(Utils.getLanguage())) {
                    //营业日报
                    list.add(new TeaShopEntity(businessDaily, web.businessDaily(params), "yingYeRiBao"));

                    //门店设置
                    list.add(new TeaShopEntity(storeSet, web.storeSetting(params), "menDianSheZhi"));

                    //打印机设置
                    list.add(new TeaShopEntity(printerSet, web.printSetting(params), "daYInJiSheZhi"));

                    //时段报表
                    list.add(new TeaShopEntity(timeReport, web.timeIntervalReport(params), "shiduanbaobiao"));
                } else if ("cn".equals(Utils.getLanguage())) {
                    //营业日报
                    list.add(new TeaShopEntity(businessDaily, web.businessDaily(params), "yingYeRiBao"));

                    //门店设置
                    list.add(new TeaShopEntity(storeSet, web.storeSetting(params), "menDianSheZhi"));

                    //打印机设置
                    list.add(new TeaShopEntity(printerSet, web.printSetting(params), "daYInJiSheZhi"));

                    //时段报表
                    list.add(new TeaShopEntity(timeReport, web.timeIntervalReport(params), "shiduanbaobiao"));
                }

                if (message.indexOf("rukuSet:1") >= 0) {
                    //入库
                    list.add(new TeaShopEntity(inStorage, web.backStorage(params), "ruKu"));
                }

                if (message.indexOf("chukuSet:1") >= 0) {
                    //出库
                    list.add(new TeaShopEntity(outStorage, web.backPutinStorage(params), "chuKu"));
                }

                if (message.indexOf("diaoboSet:1") >= 0) {
                    //调拨
                    list.add(new TeaShopEntity(allocate, web.backAllocate(params), "tiaoBo"));
                }

                if (message.indexOf("pandianSet:1") >= 0) {
                    //盘点
                    list.add(new TeaShopEntity(check, web.backCheck(params), "panDian"));
                }
                // Under "en", an empty list does not get the "no permission" reply and ends in the
                // generic failure at the bottom instead.
                if (list.size() > 0) {
                    return Utils.toJson(1, list, false);
                } else if ("cn".equals(Utils.getLanguage())) {
                    return ProxyUtils.toJson(0, "暂无任何权限");
                }
            } else if ("cn".equals(Utils.getLanguage())) {
                return ProxyUtils.toJson(0, "暂无任何权限");
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON also ends in the generic failure.
            e.printStackTrace();
        }

        return ProxyUtils.toJson(0, "返回失败");
    }

    /**
     * 客显微信结账
     */
    public String checkBill(final Map<String, String> params) {
        // "1" marks a member top-up. It picks the print format on a secondary device and stops the
        // bill's pay subject from being overwritten below.
        String isMemberCredit = params.get("isMemberCredit");
        if (EmptyUtils.isEmpty(isMemberCredit)) {
            isMemberCredit = "0";
        }

        final String results = WaterBarHelper.checkClientCall(params);
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        if (!"isMain".equals(results)) {

            if ("0".equals(isMemberCredit)) {
                // A normal checkout is printed from the answer as it is. A member top-up is
                // printed from the "data" object parsed as a MemberCardPrintEntity, synchronously,
                // unlike in credit.
                Utils.vicePrintle(results);
            } else {
                try {
                    JSONObject json = new JSONObject(results);
                    JSONObject data = json.getJSONObject("data");
                    MemberCardPrintEntity entity = new Gson().fromJson(data.toString(), new TypeToken<MemberCardPrintEntity>() {
                    }.getType());
                    if (entity.getCardId() != null) {
                        if ("cn".equals(Utils.getLanguage())) {// 中文
                            new PrintUtil().PrintMemberCardChange(entity.getCardId(), entity.getCardName(), entity.getUserId(), entity.getSubjectName(), entity.getSumPaid(),
                                    entity.getBalance());
                        } else {// 英文
                            new EnglishPrintUtil().PrintMemberCardChange(entity.getCardId(), entity.getCardName(), entity.getUserId(), entity.getSubjectName(), entity.getSumPaid(),
                                    entity.getBalance());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return results;
        }

        String text = "";
        // Only the main device strips checkCode, before params are forwarded to the server.
        params.remove("checkCode");
        final String billId = params.get("billId");
        final String cardId = params.get("cardId");
        final String cardName = params.get("cardName");
        final String isZhiFuBao = params.get("isZhiFuBao");
        String userId = params.get("userId");
        String subjectId = params.get("subjectId");
        String sumPaid = params.get("sumPaid");
        final String orderId = params.get("orderId");
        final String paiHao = params.get("paiHao");
        String isFu = params.get("isFu");
        if (isFu == null) {
            isFu = "0";
        }
        if (subjectId == null) {
            subjectId = "";
        }
        if (userId == null) {
            userId = "";
        }
        final BillDao dao = new BillDao();
        final BillItemDao itemDao = new BillItemDao();
        // Bill items are loaded once, before any state change, and the print threads below use
        // this same list.
        final List<BillItemEntity> billItem = itemDao.findByBillID(billId);
        // 无orderId时查询微信结账状态
        if (EmptyUtils.isEmpty(orderId)) {

            text = NetWorkTask.requestData("WeiXinManager", "checkBill", params);
            try {
                JSONObject json = new JSONObject(text);
                // The nested "data" object is kept because the member top-up path writes into it
                // and returns the enclosing JSON.
                JSONObject data = json.getJSONObject("data");
                CheckBillRsp checkBillRsp = gson.fromJson(text, CheckBillRsp.class);
                // A checkout is finalized only when the server reports HasCheckout "1". Any other
                // value returns the reply unchanged.
                if ("1".equals(checkBillRsp.data.HasCheckout)) {
                    BillEntity bill = dao.findByBillID(billId);
                    if (bill != null) {
                        if (bill.getIsCheckOuting() == 2 || bill.getIsCheckOuting() == 0) { // 如果当前账单已经处于结账状态，或者已经被删除，保教账单失败
                            return text;
                        }
                        if (paiHao != null) {
                            dao.updateTableID(billId, paiHao); // 设置排号
                        }

                        // A non-numeric isZhiFuBao is logged and leaves isZFB at 0, so the bill
                        // gets subject "008".
                        int isZFB = 0;
                        try {
                            if (!EmptyUtils.isEmpty(isZhiFuBao)) {
                                isZFB = Integer.parseInt(isZhiFuBao);
                            }
                        } catch (Exception e) {
                            LogUtils.error(e.getMessage());
                        }
                        if (!"1".equals(isMemberCredit)) {
                            if (isZFB == 0) {
                                dao.updateSubject(billId, "008", "微信支付");
                            } else {
                                dao.updateSubject(billId, "017", "支付宝");
                            }
                        }

                        //判断是否使用优惠券
                        if (EmptyUtils.isEmpty(checkBillRsp.data.coupon_id) || ("0").equals(checkBillRsp.data.coupon_id)) {
                            Utils.initPayment(billId, bill, sumPaid, null, null);

                        } else {//发生优惠券，则保存支付信息
                            // With coupon discount "5" and payAmount "20", one payment of 5.0
                            // under subject "009" is written, then one of 15.0 that carries the
                            // reply data. A zero discount writes only the second payment.
                            float dis = EmptyUtils.isEmpty(checkBillRsp.data.discount) ? 0 : Float.parseFloat(checkBillRsp.data.discount);//优惠券的优惠金额
                            float amount = Float.parseFloat(checkBillRsp.data.payAmount);//实际支付的金额

                            if (dis != 0) {
                                SubjectEntity entity = new SubjectEntity();
                                entity.setSubjectID("009");
                                entity.setSubjectName("卡劵");
                                Utils.initPayment(billId, bill, dis + "", null, entity);
                            }
                            Utils.initPayment(billId, bill, (amount - dis) + "", checkBillRsp.data, null);
                        }
                        PaymentDao payDao = new PaymentDao();
                        // Read after the payment rows have been written, so the returned PayEntity
                        // lists them.
                        final List<PaymentEntity> paymentList = payDao.findByGroup(billId);

                        dao.updateCheckOutState(billId, "2");
                        // For example, consume 58, discount 5 and rounding reduction 0.5 give
                        // 52.5, written as both amounts passed to updateSumPaid.
                        float sum = bill.getSumOfConsume() - bill.getSumForDiscount() - bill.getReduceMantissa();
                        dao.updateSumPaid(billId, sum + "", sum + "");
                        // Clears the flag on the cm_TableKey row whose KeyId is this bill id.
                        DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[]{
                                billId
                        });
                        if ("0".equals(isFu)) {

                            // The thread reloads the bill so the receipt shows the subject, state
                            // and amounts written above. The method returns before printing ends.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BillEntity bill = dao.findByBillID(billId);
                                    Utils.mainPrintle(sumPaid, bill, billItem, true);

                                }
                            }).start();
                        } else {
                            // The amount passed is the same consume minus discount minus rounding
                            // reduction as sum above.
                            PayEntity entity = new PayEntity(bill, bill.SumOfConsume - bill.SumForDiscount - bill.ReduceMantissa, paymentList, "", "0", "", 0f, "1", billItem, 0, 0, 0);
                            return gson.toJson(entity);
                        }

                        return text;
                    }
                } else {
                    return text;
                }
                //当前账单不存在，执行会员充值流程
                Map<String, String> creditParams = new HashMap<String, String>();
                // Reached only when the server reports a checkout but no local bill has this id.
                // sumPaid is then credited to cardId as a top-up.
                creditParams.put("cardId", cardId);
                creditParams.put("amount", sumPaid);
                if ("en".equals(Utils.getLanguage())) {
                    creditParams.put("language", "en");
                }

                String result = NetWorkTask.requestData("MemberManager", "credit", creditParams);
                LogUtils.log("result:::::" + result);
                try {
                    JSONObject creditJson = new JSONObject(result);
                    String code = creditJson.getString("code");
                    if ("1".equals(code)) {
                        MemberCreditRsp rsp = gson.fromJson(result, MemberCreditRsp.class);

                        PaymentStatus status = new PaymentStatus();
                        // The status row is keyed by the serial number the credit reply returns,
                        // not by billId.
                        status.setBillID(rsp.data.getSerialNO());
                        status.setAmount(sumPaid);
                        status.setCreateTime(TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                        status.setIsArchived("0");
                        status.setIsUpload("0");

                        String subjectName = "";
                        // Only "030" and "031" set a subject. Any other subjectId leaves the row
                        // without one and prints an empty subject name.
                        if ("030".equals(subjectId)) {
                            status.setSubjectID("030");
                            status.setSubjectName("会员微信充值");
                            subjectName = "会员微信充值";
                        } else if ("031".equals(subjectId)) {
                            status.setSubjectID("031");
                            status.setSubjectName("会员支付宝充值");
                            subjectName = "会员支付宝充值";
                        }
                        // The same userId fills both the charge person and the charge person id.
                        status.setChargePerson(userId);
                        status.setChargePersonID(userId);
                        PaymentStatusDao statusDao = new PaymentStatusDao();
                        statusDao.insert(status);

                        //支付成功后，把获取的流水号当成支付信息添加到支付信息表里
                        Utils.initPayment(rsp.data.getSerialNO(), sumPaid, subjectId);
                        if ("0".equals(isFu)) {
                            if ("cn".equals(Utils.getLanguage())) {//中文
                                new PrintUtil().PrintMemberCardChange(cardId, cardName, userId, subjectName, sumPaid, rsp.data.getBalance());
                            } else {//英文
                                new EnglishPrintUtil().PrintMemberCardChange(cardId, cardName, userId, subjectName, sumPaid, rsp.data.getBalance());
                            }
                        } else {
                            // With isFu not "0", nothing is printed here. The print fields go into
                            // "data" instead, and the returned JSON carries them.
                            data.put("state", "2");
                            data.put("cardId", cardId);
                            data.put("cardName", cardName);
                            data.put("userId", userId);
                            data.put("subjectName", subjectName);
                            data.put("sumPaid", sumPaid);
                            data.put("balance", rsp.data.getBalance());
                        }

                    }
                    // The full credit reply is attached under "serial" whatever its code, and the
                    // enclosing JSON is returned.
                    data.put("serial", creditJson);
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return text;
                }
            } catch (Exception e) {
                // Any other failure, for example a reply without "data", returns the checkBill
                // reply as it came.
                return text;
            }

        } else {
            // 有orderId时查询订单支付状态
            text = NetWorkTask.requestData("AccountManager", "checkOrder", params);
            try {
                JSONObject json = new JSONObject(text);
                String code = json.optString("code");
                if ("1".equals(code)) {
                    BillEntity bill = dao.findByBillID(billId);
                    if (bill != null) {
                        if (bill.getIsCheckOuting() == 2 || bill.getIsCheckOuting() == 0) { // 如果当前账单已经处于结账状态，或者已经被删除，保教账单失败

                            return text;
                        }
                        if (paiHao != null) {
                            dao.updateTableID(billId, paiHao); // 设置排号
                        }

                        int isZFB = 0;
                        try {
                            if (!EmptyUtils.isEmpty(isZhiFuBao)) {
                                isZFB = Integer.parseInt(isZhiFuBao);
                            }
                        } catch (Exception e) {
                            LogUtils.error(e.getMessage());
                        }
                        if (!"1".equals(isMemberCredit)) {
                            if (isZFB == 0) {
                                dao.updateSubject(billId, "008", "微信支付");
                            } else {
                                dao.updateSubject(billId, "017", "支付宝");
                            }
                        }

                        Utils.initPayment(billId, bill, sumPaid, null, null);
                        PaymentDao payDao = new PaymentDao();
                        final List<PaymentEntity> paymentList = payDao.findByGroup(billId);

                        dao.updateCheckOutState(billId, "2");
                        float sum = bill.getSumOfConsume() - bill.getSumForDiscount() - bill.getReduceMantissa();
                        dao.updateSumPaid(billId, sum + "", sum + "");
                        DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[]{billId});
                        if ("0".equals(isFu)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BillEntity bill = dao.findByBillID(billId);
                                    Utils.mainPrintle(sumPaid, bill, billItem, true);
                                }
                            }).start();
                            // On the printing path the caller gets a fixed success entity, not the
                            // server reply.
                            CodeEntity<CheckOrderEntity> entity = new CodeEntity<CheckOrderEntity>(new CheckOrderEntity("1"), 1, "返回成功");
                            return gson.toJson(entity);
                        } else {
                            PayEntity entity = new PayEntity(bill, bill.SumOfConsume - bill.SumForDiscount - bill.ReduceMantissa, paymentList, "", "0", "", 0f, "1", billItem, 0, 0, 0);
                            return gson.toJson(entity);
                        }


                    } else {
                        return text;
                    }
                } else if ("0".equals(code)) {
                    // Code "0" means not yet paid. Any other code, or a reply that is not valid
                    // JSON, returns the raw text.
                    return ProxyUtils.toJson(0, "暂未支付");
                } else {
                    return text;
                }
            } catch (Exception ex) {
                return text;
            }
        }
    }

    /**
     * 微信结账打印结账单
     *
     * @param params
     * @return
     */
    public String WXPrint(final Map<String, String> params) {
        final String billId = params.get("billId");
        String sumPaid = params.get("sumPaid");
        String userId = params.get("userId");
        String isOpenCasher = params.get("isOpenCasher");
        if (isOpenCasher == null) {
            isOpenCasher = "0";
        }

        PrintUtil pu = new PrintUtil();
        BillDao dao = new BillDao();
        BillItemDao itemDao = new BillItemDao();
        BillEntity bill1 = dao.findByBillID(billId);
        if (bill1 == null) {
            return ProxyUtils.toJson(0, "订单获取失败");
        }
        int isCheckOuting = bill1.getIsCheckOuting();
        // A bill already in state 2 is neither paid nor printed again, and the reply is code 0
        // "already printed".
        if (isCheckOuting != 2) {
            // The checkout user, time and prices are written only if the state update reports
            // success. The table flag and the payment row below are written either way.
            boolean flag = dao.updateCheckOutState(billId, "2");
            if (flag) {
                dao.updateUserAndCheckOutTime(billId, userId, Utils.timeStyleByType("yyyy-MM-dd HH:mm:ss"));
                //更新账单总金额，应收，实收
                dao.updatePrice(billId, Float.valueOf(sumPaid), 0, 0, Float.valueOf(sumPaid), Float.valueOf(sumPaid));
            }
            DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[]{
                    billId
            });
            //插入支付信息
            Utils.initPayment(billId, bill1, sumPaid, null, null);

            final List<BillItemEntity> billItem = itemDao.findByBillID(billId);

            // Reloaded so the receipt reflects the updates just written, not the copy read before
            // them.
            BillEntity bill = dao.findByBillID(billId);
            try {
                if ("1".equals(isOpenCasher)) {
                    // Called only when isOpenCasher is "1"; the default is "0".
                    pu.openCasher();
                }
                Utils.mainPrintle(sumPaid, bill, billItem, true);
                // This PrinterService is named by full path. The unqualified PrinterService used
                // by the report methods below has no import, so it resolves to a class in this
                // package.
                new com.norrilio.core.utils.PrinterService().printSubBill();
                return ProxyUtils.toJson(1, "返回成功");
            } catch (Exception e) {
                // Any printing exception gives code 0 with the exception text appended.
                return ProxyUtils.toJson(0, "返回失败" + e);
            }
        } else {
            return ProxyUtils.toJson(0, "已打印");
        }
    }

    public String barCodeBackMenu(final Map<String, String> params) {
        String barCode = params.get("barCode");
        MenuDao dao = new MenuDao();
        MenuEntity entity = dao.findBarCodeLike(barCode);
        if (entity != null) {
            // When AutoSaleOut is 1, the amount last sold is subtracted: 20 in stock and 3 sold
            // give "17". A non-numeric RemainCount throws NumberFormatException.
            int remainCount = Integer.valueOf(entity.getRemainCount());
            if (entity.getAutoSaleOut() == 1) {
                remainCount = remainCount - Utils.getLastTimeSellAmount(entity.getMenuID());//各类可销售数量
                entity.setRemainCount(remainCount + "");
            }

            return gson.toJson(new CodeEntity(entity, 1, "返回成功 "));
        }
        return ProxyUtils.toJson(0, "暂无数据");
    }

    /**
     * 查询会员卡状态
     */
    public String queryCardStatus(final Map<String, String> params) {
        SettingDao setd = new SettingDao();
        String storeId = setd.findByAttribute("StoreId").getContent(); //门店id
        // The store id from local settings is added to the caller's map before forwarding.
        params.put("storeId", storeId);
        return NetWorkTask.requestData("MemberManager", "queryCardStatus", params);
    }

    /**
     * 查询支持类型
     */
    public String querySubject(final Map<String, String> params) {
        List<SubjectEntity> list = new SubjectDao().findAll();
        if (list.size() > 0) {
            List<SubjectEntity> subjects = new ArrayList<>();
            for (SubjectEntity subjectEntity : list) {
                // Subjects "012" and "013" are left out. If only those exist, the reply is code 1
                // with an empty list.
                if ("012".equals(subjectEntity.getSubjectID()) || "013".equals(subjectEntity.getSubjectID())) {

                } else {
                    subjects.add(subjectEntity);
                }

            }
            return gson.toJson(new CodeEntity(subjects, 1, "返回成功"));
        } else {
            return ProxyUtils.toJson(0, "暂无数据");
        }
    }

    /**
     * 所有点单的出单列表
     */
    public String customMenuList(final Map<String, String> params) {
        return NetWorkTask.requestData("MenuManager", "customMenuList", params);
    }

    /**
     * 打印营业日报
     */
    public String printBusinessDaily(final Map<String, String> params) {

        // Like the three report methods below, it passes the whole map on and returns that class's
        // reply.
        return new PrinterService().printBusinessDaily(params);
    }

    /**
     * 打印综合日报
     */
    public String printComprehensiveDaily(final Map<String, String> params) {

        return new PrinterService().printComprehensiveDaily(params);
    }

    /**
     * 打印售品日报
     */
    public String printItemSoldDaily(final Map<String, String> params) {
        return new PrinterService().printItemSoldDaily(params);
    }


    /**
     * 厨房备检报告
     */
    public String printBackMenuInfoDaily(final Map<String, String> params) {

        return new PrinterService().printBackMenuInfoDaily(params);
    }

    /**
     * 重置主机绑定
     */
    public String resetMainBinding(final Map<String, String> params) {
        return NetWorkTask.requestData("DeviceManager", "resetMainBinding", params);
    }

    /**
     * 班次查询
     */
    public String queryShift(final Map<String, String> params) {
        // The server command is "shiftQuery", not the method name.
        return NetWorkTask.requestData("SummaryManager", "shiftQuery", params);
    }

    /**
     * 打印班次
     */
    public String printOneShift(final Map<String, String> params) {
        String shift = params.get("shift");
        try {
            // "shift" must hold a ShiftQueryEntity as JSON. Parse or print errors give code 0 with
            // the exception text.
            ShiftQueryEntity entity = gson.fromJson(shift, ShiftQueryEntity.class);
            if ("cn".equals(Utils.getLanguage())) {// 中文
                new PrintUtil().printShift(entity);
            } else {// 英文
                new EnglishPrintUtil().printShift(entity);
            }
            return ProxyUtils.toJson(1, "返回成功");
        } catch (Exception e) {
            return ProxyUtils.toJson(0, "返回失败" + e);
        }
    }

    /**
     * 拼音查询零售
     */
    public String queryMenu(final Map<String, String> params) {
        String ToSpell = params.get("ToSpell");
        MenuDao dao = new MenuDao();
        List<MenuEntity> menus = dao.searchBy(ToSpell);
        if (menus != null) {
            for (MenuEntity menu : menus) {
                // Each menu's remaining count is adjusted in place before serialization. An empty
                // result still returns code 1 with an empty list.
                Utils.obtainMenuRemain(menu);
            }
            return gson.toJson(new CodeEntity(menus, 1, "返回成功 "));
        }
        return ProxyUtils.toJson(0, "暂无数据");
    }

    /**
     * 挂帐帐号查询
     */
    public String accountList(final Map<String, String> params) {
        return NetWorkTask.requestData("AcManager", "accountList", params);
    }

    public String queryDeductionStatus(final Map<String, String> params) {
        String amount, account, billId, password;
        account = params.get("account");
        billId = params.get("billId");
        password = params.get("password");
        amount = params.get("amount");

        final boolean isTimeOut = false;
        final BillDao dao = new BillDao();
        // The bill and its items are loaded before the request, so the receipt printed after a
        // deduction shows the bill as it was before it was checked out here.
        final BillEntity bill = dao.findByBillID(billId);
        final List<BillItemEntity> billItem = new BillItemDao().findByBillID(billId);
        SettingDao setd = new SettingDao();
        String storeId = setd.findByAttribute("StoreId").getContent(); //门店id


        Map<String, String> paramMap = new HashMap<>();

        try {
            // The bill id is sent as orderId. amount is always "0", while the caller's amount is
            // used only for the local payment row.
            paramMap.put("action", "PushMessageService");
            paramMap.put("cmd", "getPushMessage");
            paramMap.put("storeId", storeId);
            paramMap.put("account", account);
            paramMap.put("orderId", billId);
            paramMap.put("amount", "0");
            paramMap.put("remark", "hello");
            paramMap.put("password", password);

            String text = NetUtils.queryDataServerDes(BaseConst.mServerUrl, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
            if (isTimeOut) {
                return ProxyUtils.toJson(-1, "请求超时");
            }

            JSONObject json = new JSONObject(text);
            int status = json.optInt("status");

            // Only status 6 counts as a successful deduction. A missing status reads as 0 and
            // gives code 0.
            switch (status) {
                case 6:
                    //扣款成功
                    //保存支付方式
                    Utils.initPayment(billId, bill, amount, null, null);
                    //更改账单状态
                    dao.updateCheckOutState(billId, "2");
                    DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[]{
                            billId
                    });

                    //打印小票
                    Utils.mainPrintle(amount, bill, billItem, true);

                    return ProxyUtils.toJson(1, "订单已经成功扣款成功");
                default:
                    return ProxyUtils.toJson(0, "返回失败");
            }

        } catch (NullPointerException e) {
            // Any NullPointerException inside the block is reported as a timeout with code -1.
            // Other exceptions give code 0 with the exception text.
            return ProxyUtils.toJson(-1, "请求超时");
        } catch (Exception e) {
            return ProxyUtils.toJson(0, "返回失败:" + e);
        }
    }
}
