/*
 * Static helpers for a point-of-sale back end, grouped around bills, payments, printing and stock.
 * Menu JSON and menu entities get custom-set, combo and unit rows added from local tables.
 * Payments and reversals go to remote managers, and the replies are turned into null on success or
 * into an error JSON string. After checkout, Check releases the table and prints receipts and
 * kitchen tickets on a new thread, while rollBackCheckOut resets a bill when a payment step fails.
 * The rest computes remaining portions from recipe rows and recent sales, builds bill, item,
 * payment and ID records, and shares one Gson, several DAOs, the DES settings and the static
 * back-ID counter.
 */
package com.lidroid.xutils.util;

import com.common.util.EmptyUtils;
import com.common.util.Logger;
import com.common.util.TimeUtils;
import com.renravia.entity.ComboMenuEntity;
import com.renravia.entity.CustomMenuJsonEntity;
import com.renravia.entity.KaQuanInfoEntity;
import com.renravia.entity.MenuUnitJsonEntity;
import com.renravia.entity.NextShiftEntity;
import com.renravia.entity.PayEntity;
import com.renravia.entity.TeaShopEntity;
import com.renravia.proxy.service.BackStageManager;
import com.renravia.salestranslite.PrintKKONE;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.ConstCore;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseMsg;
import com.norrilio.core.api.BaseReq;
import com.norrilio.core.api.entity.AccountPaymentEntity;
import com.norrilio.core.api.entity.BackCountEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.DepartEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.RemainCountEntity;
import com.norrilio.core.api.entity.STItemEntity;
import com.norrilio.core.api.entity.STMenuItemEntity;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.api.entity.SubjectEntity;
import com.norrilio.core.api.entity.TableAreaEntity;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.api.entity.TableTypeEntity;
import com.norrilio.core.api.rsp.CheckBillRsp;
import com.norrilio.core.cache.SubCustomMenuCache;
import com.norrilio.core.cache.SubMenuCache;
import com.norrilio.core.data.sync.STItemListSync;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.AccountPaymentDao;
import com.norrilio.core.db.dao.BackCountDao;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.STItemDao;
import com.norrilio.core.db.dao.STMenuItemDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.TableDao;
import com.norrilio.core.entity.ItemInfoEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.DataUtils;
import com.norrilio.core.utils.DomUtils;
import com.norrilio.core.utils.PrinterService;
import com.norrilio.core.utils.windows.PrintUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import jvc.util.AppUtils;
import jvc.util.DateUtils;
import jvc.util.LogUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * DES key and IV read by toJson when it encrypts, and passed with the API key to
     * NetUtils.queryDataServerDes in EDVOCheck; they are public and non-final, so any assignment
     * elsewhere changes both paths.
     */
    public static String DES_KEY = "YOUR_DES_KEY";
    public static String DES_IV = "YOUR_DES_IV";
    /**
     * Passed as the key argument of the encrypted server query in EDVOCheck.
     */
    public static String TEASHOPAPIKEY = "YOUR_API_KEY";

    /**
     * One Gson shared by every method here: it parses shift, payment and coupon JSON and
     * serializes the PayEntity reply of memberCardPay.
     */
    private static Gson gson = new Gson();

    private static BillDao bill_Dao = new BillDao();
    private static BillItemDao billItem_Dao = new BillItemDao();
    /**
     * pd stores the payment rows in memberCardPay; setDao supplies the StoreId and devId settings
     * to produceBillID, produceBackID and produceBill.
     */
    private static PaymentDao pd = new PaymentDao();
    private static SettingDao setDao = new SettingDao();

    /**
     * 为菜单JSON补充自定义套餐、套餐和多规格数据
     *
     * @param menuJson
     * @return
     */
    public static String unMenuJson(String menuJson) throws JSONException {
        // Expects a top-level object with a "data" array; a missing array or an element without a
        // string MenuID throws JSONException to the caller.
        JSONObject obj = new JSONObject(menuJson);
        JSONArray array = obj.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsons = array.getJSONObject(i);
            String MenuID = jsons.getString("MenuID");
            // Takes the String overload, which reads mn_CustomMenuSet directly on each call and
            // does not use the custom-set cache.
            List<CustomMenuJsonEntity> customMenu = customMenuList(MenuID);
            if (customMenu.size() > 0)
                jsons.put("CustomMenuList", customMenu);
            List<ComboMenuEntity> comboMenus = comboMenuList(MenuID);
            if (comboMenus.size() > 0)
                jsons.put("comboMenuList", comboMenus);
            List<MenuUnitJsonEntity> menuUnits = renewalMenuUnits(MenuID);
            if (menuUnits.size() > 0)
                jsons.put("MenuUnitPlus", menuUnits);
        }
        // Serializes the whole parsed object again, so any other top-level fields in the input
        // stay in the output.
        return obj.toString();
    }

    private static List<MenuUnitJsonEntity> renewalMenuUnits(String menuId) {
        // Every mn_MenuUnit row for the menu, read with no caching; quoteLiteral keeps a quote
        // inside the id from ending the literal.
        String sql = "select * from mn_MenuUnit where MenuID='" + quoteLiteral(menuId) + "'";
        return DBUtils.queryList(sql, MenuUnitJsonEntity.class);
    }

    /**
     * 自定义套餐
     */
    private static List<CustomMenuJsonEntity> customMenuList(String menuId) {

        // Sorted with SortComparator after the query, the same order the MenuEntity overload gives
        // its result.
        String sql = "select * from mn_CustomMenuSet where MenuID='" + quoteLiteral(menuId) + "'";
        List<CustomMenuJsonEntity> list = DBUtils.queryList(sql, CustomMenuJsonEntity.class);
        Collections.sort(list, new SortComparator());
        return list;
    }

    public static List<ComboMenuEntity> findMenuSetByMenuId(String menuId) {
        // Returns an empty list rather than null when neither the cache nor the query has rows, or
        // when the cache lookup fails.
        List<ComboMenuEntity> list = new ArrayList<ComboMenuEntity>();
        try {
            // addAll copies the cached elements into a new list, so the caller can add or remove
            // entries without changing the list the cache holds.
            list.addAll(SubMenuCache.subMenuCache.get(menuId));
            if (list.size() == 0) {
                // An empty cached result is dropped, and the rows are then read straight from the
                // database; the query result is returned but is not written back to the cache
                // here.
                SubMenuCache.subMenuCache.invalidate(menuId);
                // mn_Menu is joined twice: alias m filters on the parent set, alias ml supplies
                // name, MenuPrice1, department and unit for each sub-menu row of mn_MenuSet.
                String sql = "select s.MenuID as MenuID,s.Amount as Amount,s.subMenuID as SubMenuID," +
                        "ml.MenuPrice1 as Price,ml.MenuName as MenuName,ml.DepartID as DepartID,ml.MenuUnit as MenuUnit " +
                        "from mn_MenuSet s " +
                        "left join mn_Menu m on s.menuId=m.menuId " +
                        "left join mn_Menu ml on ml.menuId=s.subMenuid " +
                        "where m.menuId='" + quoteLiteral(menuId) + "'";
                list = DBUtils.queryList(sql, ComboMenuEntity.class);
            }
        } catch (ExecutionException e) {
            // If the cache lookup throws, addAll never ran, so the empty list is returned after
            // logging.
            e.printStackTrace();
            LogUtils.error("套餐:::" + e, e);
        }
        return list;
    }

    private static List<CustomMenuJsonEntity> customMenuList(MenuEntity m) {
        // Same cache-then-database pattern as findMenuSetByMenuId, keyed by the entity's MenuID,
        // and used by obtainMenuRemain.
        List<CustomMenuJsonEntity> list = new ArrayList<CustomMenuJsonEntity>();
        try {
            list.addAll(SubCustomMenuCache.subCustomMenuCache.get(m.getMenuID()));
            if (list.size() == 0) {
                SubCustomMenuCache.subCustomMenuCache.invalidate(m.getMenuID());
                String sql = "select * from mn_CustomMenuSet where MenuID='" + quoteLiteral(m.getMenuID()) + "'";

                list = DBUtils.queryList(sql, CustomMenuJsonEntity.class);
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
            LogUtils.error("自选套餐:::" + e, e);
        }
        // Sorting happens after both paths, so cached and freshly queried lists come back in the
        // same SortComparator order; after an ExecutionException an empty list is sorted and
        // returned.
        Collections.sort(list, new SortComparator());
        return list;
    }

    private static String quoteLiteral(String value) {
        // Doubles each single quote so the value stays one SQL string literal inside '...', e.g.
        // O'Neil becomes O''Neil; null stays null, and string concatenation then writes it as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    //True套餐
    private static List<ComboMenuEntity> comboMenuList(String menuId) {
        // Used by unMenuJson and obtainMenuRemain; it passes straight through to
        // findMenuSetByMenuId, cache included.
        return findMenuSetByMenuId(menuId);
    }

    public static boolean download(String urlString, String filename, String savePath) throws Exception {
        // 构造URL
        URL url = new URL(urlString);
        // 打开连接
        if (null != url) {
            // Two connection objects are opened: urlcon supplies the Content-Length, and con is
            // the one whose stream is read.
            URLConnection con = url.openConnection();
            HttpURLConnection urlcon = (HttpURLConnection) url
                    .openConnection();
            // Content-Length is -1 when the server sends no length header, and that case returns
            // false without reading any data, as does a length of 0.
            int leng = urlcon.getContentLength();
            if (leng > 0) {
                // The 5000 ms connect timeout is set before getInputStream, the call that makes
                // con connect, so it covers that connection.
                con.setConnectTimeout(5000);
                // 输入流
                InputStream is = con.getInputStream();
                // 1K的数据缓冲
                byte[] bs = new byte[1024];
                // 读取到的数据长度
                int len = -1;
                // 输出的文件流
                File sf = new File(savePath);
                // mkdirs also creates any missing parent folders of savePath.
                if (!sf.exists()) {
                    sf.mkdirs();
                }
                // FileOutputStream truncates an existing file of the same name, so a second
                // download replaces the first.
                OutputStream os = new FileOutputStream(
                        new File(sf, filename));
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                // 完毕关闭所有链接
                os.close();
                is.close();
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public static void fuShift(String text) {

        // Gson yields null for an empty string, and the print call below then throws
        // NullPointerException.
        NextShiftEntity entity = gson.fromJson(text, new TypeToken<NextShiftEntity>() {
        }.getType());

        PrintUtil pu = new PrintUtil();
        // The end time printed is the current time, formatted as date and time to the second.
        pu.print(entity.getList1(), entity.getRc_List(), entity.getList3(), entity.getStr1(),
                entity.getStr2(), entity.getName(), entity.getStartTime(), TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * 挂账反结账
     *
     * @param billId
     * @return
     */
    public static String cardRepay(String billId) {
        // Reverses an account (credit) payment: only the first AccountPayment row stored for the
        // bill is sent back to the remote account manager.
        AccountPaymentDao ap_dao = new AccountPaymentDao();
        List<AccountPaymentEntity> ap_list = ap_dao.findBy(billId);
        if (ap_list.size() > 0) {
            AccountPaymentEntity entity = ap_list.get(0);
            Map<String, String> m = new HashMap<String, String>();

            m.put("accountId", entity.getAccountID());
            m.put("paymentID", entity.getPaymentID());
            // Math.abs makes the amount positive whatever its sign in the stored row, e.g. -50.0
            // is sent as "50.0".
            m.put("amount", Math.abs(entity.getAmount()) + "");
            m.put("createPersonId", entity.getCreatePersonID());
            m.put("createPerson", entity.getCreatePerson());
            m.put("remark", entity.getRemark());
            // Blocks on the remote call; the reply is expected to be JSON with a string "code"
            // field.
            String text = NetWorkTask.requestData("AcManager", "payAccount", m);

            try {
                JSONObject json = new JSONObject(text);
                String code = json.getString("code");
                // Returns null on success (code "1"), after writing the reversing row locally;
                // otherwise the raw reply or a JSON error, and nothing is written.
                if ("1".equals(code)) {
                    AccountPaymentEntity accountPaymentEntity = ap_dao.repay(entity);
                    ap_dao.insert(accountPaymentEntity);
                    return null;
                }
                return text;

            } catch (JSONException e) {
                // A reply that is not JSON or has no "code" gives this fixed failure message and
                // writes nothing locally.
                return ProxyUtils.toJson(0, "挂账反结账失败");
            }

        }
        // With no stored account row the failure message ends with the count, i.e. ":0".
        return ProxyUtils.toJson(0, "挂账反结账失败:" + ap_list.size());
    }

    /**
     * 会员反结账
     *
     * @param cardId
     * @param amount
     * @param billId
     * @return
     */
    public static String memberRepay(String cardId, String amount, String billId) {
        // Reverses a member-card payment through the member manager; success is code "1" and
        // returns null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardId", cardId);
        map.put("amount", amount);
        map.put("billId", billId);
        String text = NetWorkTask.requestData("MemberManager", "repay", map);
        try {
            JSONObject json = new JSONObject(text);
            String code = json.getString("code");
            if ("1".equals(code)) {
                return null;
            }
            // Any other code returns the raw reply for the caller to show or parse.
            return text;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply that cannot be parsed, or one without "code", is also returned unchanged, so the
        // caller receives non-JSON text in that case.
        return text;
    }

    /**
     * 网吧反结账（上网卡）
     *
     * @param billid
     * @return
     */
    public static String internetRepay(String billid) {
        String returnString = "";
        try {
            SettingDao setd = new SettingDao();
            // findByAttribute returning null makes getContent throw; that lands in the catch below
            // and gives the generic exception message.
            String storeId = setd.findByAttribute("StoreId").getContent();

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("action", "PushMessageService");
            paramMap.put("cmd", "refundMessage");
            paramMap.put("storeId", storeId);
            paramMap.put("orderId", billid);
            // action and cmd go both into the map and into the BaseReq constructor.
            String text = new BaseMsg(new BaseReq("PushMessageService", "refundMessage", paramMap)).rawCommit();
            JSONObject json = new JSONObject(text);
            // optInt gives 0 when status is missing or not a number, so such a reply falls into
            // case 0 rather than default.
            int status = json.optInt("status");
            switch (status) {
                case 1:
                    // null means success, matching the null-on-success convention of the other
                    // reversal methods here.
                    returnString = null;
                    break;
                case 2:
                    returnString = "退款的网吧编号不存在";
                    break;
                case 3:
                    returnString = "账号或密码错误";
                    break;
                case 4:
                    returnString = "不允许的访问的IP";
                    break;
                case 5:
                    returnString = "md5错误";
                    break;
                case 6:
                    returnString = "退款已经成功退款过";
                    break;
                case 7:
                    returnString = "不存在此账号";
                    break;
                case 8:
                    returnString = "退款接口关闭";
                    break;
                case 9:
                    returnString = "金额错误";
                    break;
                case 10:
                    returnString = "不存在此订单";
                    break;
                case 0:
                    returnString = "扣款失败";
                    break;
                default:
                    returnString = "返回失败";
                    break;
            }

        } catch (Exception e) {
            // Any exception, including a network failure or a reply that is not JSON, ends here.
            returnString = "返回异常";
        }

        return returnString;
    }

    /**
     * 销售量(选择性商品)
     *
     * @return
     */
    public static int getMenuSellAmount(String menuId) {
        // Net units sold (AmountOrder minus AmountCancel) for the menu over bills that are not
        // archived and have IsCheckOuting 2; menuId is bound as a parameter.
        String sellSql = "select sum(AmountOrder-AmountCancel) from bi_Bill,bi_BillItem where bi_Bill.billId=bi_BillItem.billId and menuId=? and IsArchived=0 and IsCheckOuting=2";
        return jvc.util.DBUtils.getInt(sellSql, new String[]{menuId});
    }

    public static int getLastTimeSellAmount(String menuId) {
        // Counts checked-out bills created after STItemListSync.lastTime plus 7,200,000 ms (two
        // hours); unlike getMenuSellAmount it does not filter on IsArchived.
        String billItemSql = "select sum(AmountOrder-AmountCancel) from bi_Bill,bi_BillItem where bi_Bill.billId=bi_BillItem.billId and  menuId=? and bi_Bill.createTime>? and IsCheckOuting=2";
        return jvc.util.DBUtils.getInt(billItemSql, new String[]{menuId, DateUtils.toTimestamp(STItemListSync.lastTime+1000*60*60*2)+""});
    }
    public static int getCustomerLastTimeSellAmount(String menuId) {
        // Same time window, but counts bills with IsCheckOuting 1 or 2 that have billFrom 2.
        String billItemSql = "select sum(AmountOrder-AmountCancel) from bi_Bill,bi_BillItem where bi_Bill.billId=bi_BillItem.billId and  menuId=? and bi_Bill.createTime>? and IsCheckOuting in(1,2) and billFrom=2";
        return jvc.util.DBUtils.getInt(billItemSql, new String[]{menuId, DateUtils.toTimestamp(STItemListSync.lastTime+1000*60*60*2)+""});
    }

    /**
     * Prints for a payment reply: opens the cash drawer when asked, prints the checkout receipt,
     * sends each unprinted item to its department printer, then calls printSubBill.
     */
    public static void vicePrintle(String results) {
        try {
            PrintUtil pu = new PrintUtil();
            // A PrintUtil is created even when the reply is later rejected; only JSONException is
            // caught, so other exceptions from printing reach the thread that runs this.
            JSONObject json = new JSONObject(results);
            String code = json.getString("code");
            // Only a reply with code "1" is printed; anything else returns before Gson parses it.
            if (!"1".equals(code)) {
                return;
            }
            // The whole reply is mapped onto PayEntity, so its field names must match the JSON
            // that memberCardPay and other payment paths produce.
            PayEntity pay = gson.fromJson(results, new TypeToken<PayEntity>() {
            }.getType());

            if (pay.getBill() != null) {

                if ("1".equals(pay.getIsOpenCasher())) {
                    pu.openCasher();
                }

                // The receipt prints before the kitchen tickets, and nothing prints when the reply
                // has no bill.
                pu.PrintCheckOutByPay(pay.getBill(), pay.getBi_list(), pay.getPayment_Entities(), pay.getAmount(),
                        pay.getBalance(), pay.getCardId(), pay.getMemberMoney());
                for (int i = 0; i < pay.getBill().itemList.size(); i++) {
                    // One department lookup per item; its printer address and type decide where
                    // that item's ticket goes.
                    DepartEntity de = DBUtils.queryObject("select * from mn_Depart where DepartID='"
                            + quoteLiteral(pay.getBill().itemList.get(i).getDepartID()) + "'", DepartEntity.class);
                    String ip = "";
                    int type = 0;
                    if (de != null) {
                        ip = de.getPrinterIP();
                        if (!EmptyUtils.isEmpty(de.getPrinterType())) {
                            // PrinterType must be numeric text; a non-numeric value throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            type = Integer.parseInt(de.getPrinterType());
                        }
                    } else {
                        LogUtils.log("出品部门为空 " + pay.getBill().itemList.get(i).getDepartID());
                        // Items whose department is missing go to USB with printer type 2.
                        ip = "USB";
                        type = 2;
                    }
                    LogUtils.log("打印问题：：：：：type" + type + ",ip::" + ip + ",,billEntity.itemList.get(i)::" + pay.getBill().itemList.get(i) + ",,billEntity:" + pay.getBill());
                    // Items already marked printed (IsPrinted not 0) are skipped, so a second call
                    // does not print a ticket twice.
                    if (pay.getBill().itemList.get(i).getIsPrinted() == 0) {
                        pu.PrintMSG(type, ip, pay.getBill().itemList.get(i), pay.getBill());
                    }
                }

                // printSubBill runs after all per-item tickets.
                PrinterService printerService = new PrinterService();
                printerService.printSubBill();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void mainPrintle(String sumPaid, BillEntity bill, List<BillItemEntity> billItem, boolean isWX) {
        PrintUtil pu = new PrintUtil();
        // Receipts print printNum times only when isWX is true; kitchen tickets below print
        // whatever isWX is, and mainPrintContent passes false so only tickets come from this
        // method there.
        if (isWX && BaseConst.printNum > 0) {
            for (int i = 0; i < BaseConst.printNum; i++) {
                //中文
                if ("cn".equals(getLanguage())) {
                    // flag becomes "1" only when the isPrintChildMenu print setting is exactly
                    // "1"; it is passed to the receipt printer.
                    String flag = "0";
                    if ("1".equals(DomUtils.getPrintInfo("isPrintChildMenu"))) {
                        flag = "1";
                    }
                    // sumPaid must be numeric text; otherwise Float.valueOf or Double.valueOf
                    // throws NumberFormatException.
                    pu.PrintCheckOutByPay(bill, Float.valueOf(sumPaid), flag);
                } else {//西文
                    // The English receipt gets empty balance and card id and zero member money and
                    // discount.
                    pu.PrintEnglishCheckOutByPay(bill, Double.valueOf(sumPaid), "", "", 0, 0);
                }
            }
        }
        for (BillItemEntity entity : billItem) {
            // The same department routing as vicePrintle: printer address and numeric type from
            // mn_Depart, or USB with type 2 when the department is missing.
            DepartEntity de = DBUtils.queryObject("select * from mn_Depart where DepartID='" + quoteLiteral(entity.getDepartID()) + "'", DepartEntity.class);
            String ip = "";
            int type = 0;
            if (de != null) {
                ip = de.getPrinterIP();
                if (!EmptyUtils.isEmpty(de.getPrinterType())) {
                    type = Integer.parseInt(de.getPrinterType());
                }
            } else {
                ip = "USB";
                type = 2;
            }
            // Only items with IsPrinted 0 get a kitchen ticket; the flag is read from the entities
            // passed in, not reloaded from the database.
            if (entity.getIsPrinted() == 0) {
                pu.PrintMSG(type, ip, entity, bill);
            }
        }

        PrinterService printerService = new PrinterService();
        // printSubBill runs once after all item tickets.
        printerService.printSubBill();

    }


    /**
     * 初始化对应billId 的 payment实体
     *
     * @param billId
     * @param bill
     * @param sumPaid
     */
    public static void initPayment(String billId, BillEntity bill, String sumPaid, CheckBillRsp.CheckBillData data, SubjectEntity entity) {
        PaymentDao paymentDao = new PaymentDao();

        // The duplicate check uses the bill's own subject, while the row written may take its
        // subject from data or entity instead.
        if (!paymentDao.hasPaymentItem(bill.getSubjectID(), billId)) {

            PaymentEntity p_entity = new PaymentEntity();

            Random random = new Random();
            // Random suffix 0 to 99 without padding, so the id is billId, "_", twelve time digits,
            // then one or two digits.
            int num = random.nextInt(100);

            p_entity.setPayMentID(billId + "_" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyMMddHHmmss")) + num);
            p_entity.setBillID(billId);
            if (data != null) {
                // Subject source in priority order: the first entry of data.payment, then entity,
                // then the bill; data.payment must have at least one entry.
                p_entity.setSubjectID(data.payment.get(0).getSubjectID());
                p_entity.setSubjectName(data.payment.get(0).getSubjectName());
            } else if (entity != null) {
                p_entity.setSubjectID(entity.getSubjectID());
                p_entity.setSubjectName(entity.getSubjectName());
            } else {
                p_entity.setSubjectID(bill.getSubjectID());
                p_entity.setSubjectName(bill.getSubjectName());
            }
            // The rate is fixed at "1", so SumPaid equals PaySum in value.
            p_entity.setExchangeRate("1");

            // The float is widened to double for SumPaid, so "0.1" gives PaySum "0.1" but SumPaid
            // "0.10000000149011612"; "12.5" gives "12.5" for both.
            float pay = Float.valueOf(sumPaid);
            double Rate = Double.parseDouble(p_entity.getExchangeRate());
            p_entity.setPaySum(pay + "");
            p_entity.setSumPaid((pay * Rate) + "");

            // The row is inserted only when no payment row existed for that subject and bill;
            // otherwise the method does nothing.
            paymentDao.insert(p_entity);
        }
    }

    /**
     * 初始化充值 payment实体
     *
     * @param billId
     * @param sumPaid
     * @param subjectId
     */
    public static void initPayment(String billId, String sumPaid, String subjectId) {
        PaymentDao paymentDao = new PaymentDao();

        // Same duplicate check and id scheme as the bill overload, but keyed on the given subject
        // id.
        if (!paymentDao.hasPaymentItem(subjectId, billId)) {

            PaymentEntity p_entity = new PaymentEntity();

            Random random = new Random();
            int num = random.nextInt(100);

            p_entity.setPayMentID(billId + "_" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyMMddHHmmss")) + num);
            p_entity.setBillID(billId);
            // Only subjects "030" and "031" get a subject id and name; any other id inserts a row
            // with no subject set.
            if ("030".equals(subjectId)) {
                p_entity.setSubjectID("030");
                p_entity.setSubjectName("会员微信充值");
            } else if ("031".equals(subjectId)) {
                p_entity.setSubjectID("031");
                p_entity.setSubjectName("会员支付宝充值");
            }
            p_entity.setExchangeRate("1");

            // Same float-to-double widening as the overload above, e.g. "0.1" stores SumPaid
            // "0.10000000149011612".
            float pay = Float.valueOf(sumPaid);
            double Rate = Double.parseDouble(p_entity.getExchangeRate());
            p_entity.setPaySum(pay + "");
            p_entity.setSumPaid((pay * Rate) + "");

            paymentDao.insert(p_entity);
        }
    }

    public static String coderPay(String accountId, String accountBalance, String creditLimit, BillEntity bill_entity, List<PaymentEntity> payment_Entities) {
        AccountPaymentDao ap_Dao = new AccountPaymentDao();

        // The amount due is consumption minus discount and must not exceed the credit limit, e.g.
        // limit "100" with consumption 120 and discount 30 gives 90 and proceeds; creditLimit must
        // be numeric text.
        if (Float.valueOf(creditLimit) >= (bill_entity.SumOfConsume - bill_entity.SumForDiscount)) {

            AccountPaymentEntity entity = new AccountPaymentEntity();
            entity.setAccountID(accountId);
            // Stored as a positive amount; cardRepay later sends its absolute value to reverse it.
            entity.setAmount(bill_entity.SumOfConsume - bill_entity.SumForDiscount);
            entity.setBalance(Float.valueOf(accountBalance));
            entity.setBillDate(bill_entity.BillDate);
            entity.setBillID(bill_entity.BillID);
            entity.setCreatePerson(bill_entity.CreatePerson);
            entity.setCreatePersonID(bill_entity.CreatePersonID);
            entity.setCreateTime(bill_entity.CreateTime);
            entity.setCustomerId("");
            // The payment id comes from the last "004" payment in the list plus "_" and a random 0
            // to 999; with no such payment the id stays unset.
            for (PaymentEntity pe : payment_Entities) {
                if ("004".equals(pe.getSubjectID())) {
                    entity.setPaymentID(pe.getPayMentID() + "_" + new Random().nextInt(1000));
                }
            }
            // Remark "0" is set on every row written here.
            entity.setRemark("0");

            // A failed insert resets the bill with rollBackCheckOut before the error is returned.
            if (!ap_Dao.insert(entity)) {
                rollBackCheckOut(bill_entity);
                return ProxyUtils.toJson(0, "挂账失败");
            }
        } else {
            return ProxyUtils.toJson(0, "信用额度不足");
        }
        // null means the account row was written.
        return null;

    }

    public static String checkAndWriteOffCardCoupons(String kaQuanInfo) {
        // Gson maps the JSON onto KaQuanInfoEntity; an empty string gives null and the getters
        // below then throw.
        KaQuanInfoEntity entity = gson.fromJson(kaQuanInfo, KaQuanInfoEntity.class);
        Map<String, String> m = new HashMap<String, String>();
        m.put("cardId", entity.getCardId());
        m.put("billId", entity.getBillId());
        m.put("memberId", entity.getMemberId());
        m.put("consumeAmount", entity.getConsumeAmount());
        // Sends card, bill, member and consumption amount to the card-coupon manager for checking
        // and write-off in one call.
        String text = NetWorkTask.requestData("CardCouponsManager", "checkWriteOffCardCoupon1", m);
        LogUtils.log("卡券核销::::::" + text);

        try {
            JSONObject json = new JSONObject(text);
            // optString gives "" when "code" is missing, so such a reply is returned as is rather
            // than treated as success.
            String code = json.optString("code");
            if ("1".equals(code)) {
                return null;
            }

            return text;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A reply that is not valid JSON is a failed write-off.
        return ProxyUtils.toJson(0, "卡券核销失败");
    }

    public static String recallWriteCardCoupons(String billId) {
        // Undoes the coupon write-off for a bill; success is code "1" and returns null, any other
        // code returns the raw reply.
        Map<String, String> map = new HashMap<>();
        map.put("billId", billId);
        String text = NetWorkTask.requestData("CardCouponsManager", "recallWriteCardCoupons", map);
        try {
            JSONObject json = new JSONObject(text);
            String code = json.optString("code");
            if ("1".equals(code)) {
                return null;
            }
            return text;
        } catch (JSONException e) {
            // A reply that is not JSON gives a fixed failure JSON instead of the raw text.
            return ProxyUtils.toJson(0, "返回失败");
        }

    }

    public static String backOrderPay(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);

        // This manager reports its result in "errcode" and "errmsg", not "code".
        String text = NetWorkTask.requestData("BackOrderManager", "backOrderPay", map);

        try {
            JSONObject json = new JSONObject(text);
            String code = json.optString("errcode");
            // A missing or empty errcode gives a fixed server-error message with code 0.
            if (EmptyUtils.isEmpty(code)) {
                return ProxyUtils.toJson(0, "好旺中心错误");
            }
            // errcode "0" means success here and returns null, unlike the other methods, which
            // treat "1" as success.
            if ("0".equals(code)) {
                return null;
            }
            // Any other errcode returns the server's errmsg wrapped with code 0.
            String errmsg = json.optString("errmsg");
            return ProxyUtils.toJson(0, errmsg);
        } catch (JSONException e) {
            e.printStackTrace();
            return ProxyUtils.toJson(0, "返回失败");
        }
    }

    public static String memberCardPay(String account, float amount, String isOpenCasher, BillEntity bill_entity, List<PaymentEntity> payment_Entities, List<BillItemEntity> billItem_Entities, String isFu) {
        try {
            // Charges the member card through BackStageManager.pay; on success it records payments
            // and checks out the bill, and on any failure it rolls the bill back.
            Map<String, String> map = new HashMap<String, String>();

            map.put("cardId", account);
            map.put("amount", amount + "");
            map.put("billId", bill_entity.getBillID());
            // amount is sent as the float's text, e.g. 12.5f as "12.5".
            String str = new BackStageManager().pay(map);
            JSONObject json = new JSONObject(str);
            // optInt gives 0 for a missing or non-numeric code, which counts as failure.
            int code = json.optInt("code");
            if (code == 1) {
                // A success reply without a "data" object makes optJSONObject return null and the
                // next line throw; the catch then rolls the bill back.
                JSONObject data = json.optJSONObject("data");
                String balance = data.optString("balance");
                // Payments are stored and Check runs only when the bill is already in checkout
                // state 2; otherwise only the JSON reply is built.
                if (bill_entity.IsCheckOuting == 2) {
                    if (payment_Entities != null) {
                        for (int i = 0; i < payment_Entities.size(); i++) {
                            pd.insert(payment_Entities.get(i));
                        }
                    }
                    // Uses the first payment entry, so when the bill is checked out (state 2)
                    // payment_Entities must not be null or empty, or this throws and rollBackCheckOut
                    // rolls the bill back.
                    Check(bill_entity.SumOfConsume - bill_entity.SumForDiscount - bill_entity.getReduceMantissa(), bill_entity, payment_Entities.get(0), balance,
                            isOpenCasher, account, amount, isFu, 10);
                }
                // Check receives consumption minus discount minus the mantissa reduction, but
                // PayEntity holds consumption minus discount, e.g. 100, 10 and 0.5 give 89.5 and
                // 90.
                PayEntity entity = new PayEntity(bill_entity, bill_entity.SumOfConsume - bill_entity.SumForDiscount, payment_Entities, balance, isOpenCasher, account, amount, "1", billItem_Entities, 0, 0, 0);
                return gson.toJson(entity);
            }
            // Any non-success reply or exception rolls the bill back with rollBackCheckOut before
            // returning.
            rollBackCheckOut(bill_entity);
            return str;
        } catch (Exception e) {
            rollBackCheckOut(bill_entity);
        }
        return ProxyUtils.toJson(0, "异常错误");

    }

    public static String EDVOCheck(final String account, final int amount, final String password, final String billId, final String isOpenCasher, final BillEntity bill_entity, final List<PaymentEntity> payment_Entities, final List<BillItemEntity> billItem_Entities, final String goodsDetail, final String isFu) {

        SettingDao setd = new SettingDao();
        // The StoreId lookup runs before the try, so a missing setting throws to the caller
        // instead of becoming a JSON error.
        String storeId = setd.findByAttribute("StoreId").getContent();

        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            paramMap.put("action", "PushMessageService");
            paramMap.put("cmd", "getPushMessage");
            paramMap.put("storeId", storeId);
            paramMap.put("account", account);
            paramMap.put("orderId", billId);
            // goodsDetail is URL-encoded twice, so a space becomes "+" on the first pass and "%2B"
            // on the second.
            paramMap.put("goodsDetail", URLEncoder.encode(URLEncoder.encode(goodsDetail, "UTF-8"), "UTF-8"));
            paramMap.put("amount", amount + "");
            paramMap.put("remark", "hello");
            paramMap.put("password", password);
            paramMap.put("unDisMoney", "");
            paramMap.put("unPresMoney", "");

            // The parameters are sent through NetUtils.queryDataServerDes with the class API key
            // and DES key and IV.
            String text = NetUtils.queryDataServerDes(BaseConst.mServerUrl, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
            LogUtils.log("上网卡url::::::::::::" + BaseConst.mServerUrl);
            LogUtils.log("上网卡支付::::::::::::" + text);
            JSONObject json = new JSONObject(text);
            // optInt gives 0 for a missing or non-numeric status, which maps to the
            // deduction-failure message.
            int status = json.optInt("status");
            switch (status) {
                case 0:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(0, "扣款失败");
                    } else {
                        return ProxyUtils.toJson(0, "Deduction Failure");
                    }
                // Unlike the other payment methods, success returns JSON with code 1, not null;
                // the codes 2 to 10 returned equal the server status.
                case 1:
                    return ProxyUtils.toJson(1, "成功");
                case 2:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(2, "扣款用户的网吧编号不存在");
                    } else {
                        return ProxyUtils.toJson(2, "Deductions Of The user's Internet Cafe Number Doesn’t Exist");
                    }
                case 3:

                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(3, "账号或密码错误");
                    } else {
                        return ProxyUtils.toJson(3, "Invalid ID or password");
                    }
                case 4:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(4, "不允许的访问的IP");
                    } else {
                        return ProxyUtils.toJson(4, "Not Allowed To Access The IP");
                    }
                case 5:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(5, "md5错误");
                    } else {
                        return ProxyUtils.toJson(5, "Md5 Error");
                    }
                case 6:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(6, "订单已经成功扣款成功");
                    } else {
                        return ProxyUtils.toJson(6, "Order Was Successful Deductions");
                    }
                case 7:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(7, "不存在此账号");
                    } else {
                        return ProxyUtils.toJson(7, "The Account isn’t Exist");
                    }
                case 8:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(8, "扣款接口关闭");
                    } else {
                        return ProxyUtils.toJson(8, "Deductions Interface Closed");
                    }
                case 9:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(9, "余额不足");
                    } else {
                        return ProxyUtils.toJson(9, "Insufficient Balance");
                    }
                case 10:
                    if ("cn".equals(getLanguage())) {
                        return ProxyUtils.toJson(10, "账号重复");
                    } else {
                        return ProxyUtils.toJson(10, "Account Duplication");
                    }
                // Unknown statuses return code 0 with a generic message in Chinese whatever the
                // language setting.
                default:
                    return ProxyUtils.toJson(0, "返回失败");
            }
        } catch (NullPointerException e) {
            // Any NullPointerException inside the try is reported as a timeout with code -1.
            return ProxyUtils.toJson(-1, "请求超时");
        } catch (Exception e) {
            return ProxyUtils.toJson(0, "返回失败:");
        }
    }

    public static void rollBackCheckOut(BillEntity bill_entity) {
        //不要删除订单 改标记 清理价格
        BillDao bill_Dao = new BillDao();
        // Checkout state "0" puts the bill back to open; the bill row itself is kept.
        bill_Dao.updateCheckOutState(bill_entity.BillID, "0");
        // SumOfConsume is written back unchanged and the other four price fields are set to 0.
        bill_Dao.updatePrice(
                bill_entity.BillID,
                bill_entity.getSumOfConsume(),
                0f,
                0f,
                0f,
                0f
        );

    }

    //logo 未用
    public static String setQRCode(String billId, String amount, String logo, String isZhiFuBao) {

        // As in EDVOCheck, the StoreId lookup is outside the try, so a missing setting throws to
        // the caller.
        SettingDao setd = new SettingDao();
        String storeId = setd.findByAttribute("StoreId").getContent();

        try {
            Map<String, String> m = new HashMap<String, String>();
            m.put("billId", billId);
            m.put("amount", amount);
            m.put("storeId", storeId);
            m.put("isZhiFuBao", isZhiFuBao);
            // Returns the payment manager's raw reply; isZhiFuBao is passed through unchanged.
            String text = NetWorkTask.requestData("WeiXinManager", "requestWxPay", m);
            LogUtils.log("支付URL:::::::" + text);
            return text;
        } catch (Exception e) {
            // Only an exception thrown inside the try becomes this code 0 JSON with the exception
            // text.
            return ProxyUtils.toJson(0, "返回失败:" + e.toString());
        }

    }

    public static String setQRCodeUrl(Map<String, String> map) {
        // Sends the caller's map as is and returns the raw reply text.
        return new BaseMsg(new BaseReq(map, false)).rawCommit();
    }

    public static String addDeliver(String contactName, String contactMobile, String contactAddress) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("contactName", contactName);
        map.put("contactMobile", contactMobile);
        map.put("contactAddress", contactAddress);
        String text = NetWorkTask.requestData("GatewayManager", "addDeliver", map);
        try {
            JSONObject json = new JSONObject(text);
            // Returns the reply's code string, whatever its value.
            return json.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "0" is returned when the reply is not JSON or has no "code".
        return "0";
    }


    public static void Check(final float amount, final BillEntity billEntity, PaymentEntity p, final String balance, final String isOpenCasher,
                             final String cardId, final float memberMoney, final String isFu, final int discount) {
        // A null bill makes Check do nothing at all.
        if (null != billEntity) {

            MenuDao menuDao = new MenuDao();
            BillItemDao billItem_Dao = new BillItemDao();
            // After the print flags are set, the table is released with state "0" and its other
            // fields set to null, before any printing starts, so it is freed even if printing
            // fails.
            TableDao tableDao = new TableDao();

            //是否打印
            for (int j = 0; j < billEntity.itemList.size(); j++) {

                // Menus are looked up one item at a time; updateIsPrinted writes only to the
                // database, so the in-memory items keep the IsPrinted values that mainPrintle
                // later reads.
                MenuEntity menu = menuDao.findBy(billEntity.itemList.get(j).getMenuID());

                if (menu != null) {
                    // Menus with NeedToPrint 1 get IsPrinted 0 in the database; items whose menu
                    // cannot be found keep their flag.
                    if (menu.getNeedToPrint() == 1) {
                        billItem_Dao.updateIsPrinted(billEntity.itemList.get(j).getBillItemID(), 0);
                    } else {
                        billItem_Dao.updateIsPrinted(billEntity.itemList.get(j).getBillItemID(), 1);
                    }
                }
            }
            //释放桌台
            tableDao.updateState(billEntity.TableID, "0", null, null, null, null, null, "0");


            // Printing happens only when isFu is exactly "0"; any other value skips it after the
            // table is released.
            if ("0".equals(isFu)) {
                try {
                    // Printing runs on its own thread, so Check returns before receipts and
                    // tickets are done.
                    new Thread() {
                        public void run() {
                            super.run();

                            mainPrintContent(amount, billEntity, balance, isOpenCasher, cardId, memberMoney, discount);

                        }
                    }.start();
                } catch (Exception e) {
                    // If creating or starting the thread throws an Exception, the same printing
                    // runs on the caller's thread instead.
                    mainPrintContent(amount, billEntity, balance, isOpenCasher, cardId, memberMoney, discount);
                }
            }


        }
    }

    private static void mainPrintContent(final float amount, final BillEntity billEntity, final String balance, final String isOpenCasher,
                                         final String cardId, final float memberMoney, final int discount) {
        // Order of output: cash drawer, printNum receipts, kitchen tickets through mainPrintle,
        // then the extra output for one store.
        PrintUtil pu = new PrintUtil();
        if ("1".equals(isOpenCasher)) {
            pu.openCasher();
        }
        LogUtils.log("BaseConst.printNum ::::::" + BaseConst.printNum);
        // With printNum 0 or less no receipt prints, but kitchen tickets still do.
        if (BaseConst.printNum > 0) {
            for (int i = 0; i < BaseConst.printNum; i++) {
                setPrint(billEntity, amount, balance, cardId, memberMoney, discount);
            }

        }
        // isWX false makes mainPrintle skip its own receipt loop, so receipts are not printed
        // twice.
        mainPrintle(amount + "", billEntity, billEntity.itemList, false);
        // ConstCore.mStoreId must not be null here, or equals throws on this print thread.
        if (ConstCore.mStoreId.equals("1373601")) {
            Logger.e("PrintKKONE");
            // For that one store id, the bill and its items are also written by PrintKKONE as
            // printer type 5 to the printer temp file path.
            PrintKKONE kkone = new PrintKKONE();
            kkone.setPrintFile(true);
            kkone.setFilePath(DataUtils.PrinterFileTemp);
            kkone.setPrinterType(5);
            kkone.setOrderType("kkone");
            kkone.init("0", 0);
            kkone.writeData(billEntity, billEntity.itemList, true);
            kkone.close();
        }
    }


    private static void setPrint(BillEntity billEntity, float amount, String balance, String cardId, float memberMoney, int discount) {
        PrintUtil pu = new PrintUtil();
        //中文
        if ("cn".equals(getLanguage())) {

            // Same child-menu flag rule as mainPrintle: "1" only when the isPrintChildMenu setting
            // is "1".
            String flag = "0";
            if ("1".equals(DomUtils.getPrintInfo("isPrintChildMenu"))) {
                flag = "1";
            }

            // The Chinese receipt gets balance, card id, member money, discount and the flag.
            pu.PrintCheckOutByPay(billEntity, amount, balance,
                    cardId, memberMoney, discount, flag);
        } else {//西文
            // The English receipt has no child-menu flag.
            pu.PrintEnglishCheckOutByPay(billEntity, amount, balance,
                    cardId, memberMoney, discount);
        }
    }

    public static String viceMethod(final String results, final boolean isPrintle) {
        // Empty or null text counts as a timeout and returns code -1.
        if (EmptyUtils.isEmpty(results)) {
            return ProxyUtils.toJson(-1, "请求超时");
        }
        // The exact text "isMain" returns null, with no printing.
        if (!("isMain".equals(results))) {
            // Printing runs on a new thread, so the reply is returned before printing ends; with
            // isPrintle false nothing prints.
            if (isPrintle) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        vicePrintle(results);
                    }
                }).start();
            }
        } else {
            return null;
        }
        // Any other text is returned unchanged, whether or not it prints.
        return results;
    }

    public static String toJson(int code, List<TeaShopEntity> data, boolean isDes) {
        // Builds an object with "code", "data" and a fixed success message, whatever the code
        // passed in.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data);
            json.put("message", "数据返回成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String returnResult = json.toString();
        // With isDes true the JSON text is passed through StringUtils.des64 with the class key and
        // IV.
        if (isDes) {
            returnResult = StringUtils.des64(returnResult, DES_KEY, DES_IV);
        }
        return returnResult;
    }


    public static boolean insertBillEntity(String userID, String userName, String billId, String peopleCount, TableEntity tableEntity, TableAreaEntity tableAreaEntity, TableTypeEntity tableTypeEntity, String ip, String dtTableId) {
        // Any null table, area or type returns false without writing.
        if (tableEntity == null || tableAreaEntity == null || tableTypeEntity == null) {
            return false;
        }
        // A null or empty people count becomes "0"; non-numeric text throws NumberFormatException
        // at setPeopleCount.
        if (EmptyUtils.isEmpty(peopleCount)) {
            peopleCount = "0";
        }
        BillEntity bill_Entity = new BillEntity();
        bill_Entity.setBillID(billId);
        // Year, month and day are each read from the clock separately.
        bill_Entity.setBillYear(Integer.parseInt(TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy"))));
        bill_Entity.setBillMonth(Integer.parseInt(TimeUtils.getCurrentTimeInString(new SimpleDateFormat("MM"))));
        bill_Entity.setBillDay(Integer.parseInt(TimeUtils.getCurrentTimeInString(new SimpleDateFormat("dd"))));
        bill_Entity.setTableAreaName(tableAreaEntity.getTableAreaName());
        // State 0 marks a new, open bill.
        bill_Entity.setIsCheckOuting(0);
        bill_Entity.setTableID(tableEntity.getTableId());
        bill_Entity.setCreateTime(TimeUtils.getCurrentTimeInString());
        // dtTableId is stored as the bill's OriginalID.
        bill_Entity.setOriginalID(dtTableId);
        /**
         * 设置服务费和折扣率
         */
        String serR = tableTypeEntity.getServiceRate();
        String disR = tableTypeEntity.getPriceRate();
        // Service rate is set only when the table type has one; otherwise the bill keeps its
        // default.
        if (!EmptyUtils.isEmpty(serR)) {
            Logger.d("setServiceRate:" + serR);
            bill_Entity.setServiceRate(Float.parseFloat(serR));
        }
        // Discount rate comes from the table type's price rate, or 1 when that is empty.
        if (!EmptyUtils.isEmpty(disR)) {
            bill_Entity.DiscountRate = (Float.parseFloat(disR));
        }else {
            bill_Entity.DiscountRate = 1;
        }
        bill_Entity.setCreatePersonID(userID);
        bill_Entity.setCreatePerson(userName);
        bill_Entity.setTableAreaID(tableAreaEntity.getTableAreaId());
        bill_Entity.setTableName(tableEntity.getTableName());
        bill_Entity.setTableTypeID(tableTypeEntity.getTableTypeID());
        bill_Entity.setPeopleCount(Integer.parseInt(peopleCount));//插入人数
        Logger.e("testtype:" + ip);
        // The ip argument is stored in BranchName.
        bill_Entity.setBranchName(ip);
        // insertOrUpdate decides between a new row and an update; its result is returned.
        return new BillDao().insertOrUpdate(bill_Entity);
    }

    /**
     * 判断是否为子类菜品
     *
     * @param entity BillItemEntity
     * @return 是否为子类菜品
     */
    public static boolean isChildMenu(BillItemEntity entity) {
        // Null or empty remarks count as not a child item.
        return !EmptyUtils.isEmpty(entity.getRemark()) && entity.getRemark().contains("子菜品");
    }
    /**
     * 退套餐时取消其全部子菜品
     *
     * @return 套餐主菜品；非套餐菜品时返回 entity
     */
    public static BillItemEntity checkMainMenu(List<BillItemEntity> allItemList, BillItemEntity entity, float backNum, String reason) {
        /**
         * 是否为套餐或子菜品
         */
        if(EmptyUtils.isEmpty(entity.getRemark()))
            return entity;
        // Items whose remark names neither a set nor a child item are returned unchanged, and
        // nothing is cancelled.
        if(!(entity.getRemark().contains("套餐")||entity.getRemark().contains("子菜品"))){
            return entity;
        }
        // A remark that contains both markers makes the item both the main item and the child
        // item.
        BillItemEntity mainItem = entity.getRemark().contains("套餐") ? entity : null;
        BillItemEntity childItem = entity.getRemark().contains("子菜品") ? entity : null;

        // 子菜品的备注中含有主菜品的BillItemID
        search:
        if (childItem != null) {
            // A child's remark holds its main item's BillItemID, so the first item whose id
            // appears in that remark becomes the main item.
            for (BillItemEntity item : allItemList) {
                if (childItem.getRemark().contains(item.getBillItemID())) {
                    mainItem = item;
                    // The labelled break leaves the search at the first match.
                    break search;
                }
            }
        }
        // If a child's main item is not in the list, mainItem stays null, nothing is cancelled and
        // null is returned.
        Logger.e("mainItem:"+mainItem+"  childItem:"+childItem);

        BillItemDao billItemDao = new BillItemDao();
        // Every item whose remark contains the main item's id is fully cancelled; the main item
        // itself is included only if its own remark contains its id.
        for (BillItemEntity item : allItemList) {
            if (mainItem!=null&&!EmptyUtils.isEmpty(item.getRemark()) && item.getRemark().contains(mainItem.getBillItemID())) {
                // AmountCancel is set to AmountOrder, e.g. an order of 2 gives a cancel of 2, and
                // the reason is appended to the remark in the database.
                item.setAmountCancel(item.getAmountOrder());
                billItemDao.updateAmountCancel(item.getBillItemID(), item.getAmountCancel()+"", item.getRemark()+" "+reason);
                Logger.e("childItem:"+item);
            }
        }
        // Returns the main item, or the entity itself when it is the set.
        return mainItem;
    }

    public static int getMenuSellAmount(String menuId, String menuUnit) {
        // Same net sales as the one-argument version, restricted to the given unit name.
        String sellSql = "select sum(AmountOrder-AmountCancel) from bi_Bill,bi_BillItem where bi_Bill.billId=bi_BillItem.billId and menuId=? and MenuUnitName=? and IsArchived=0 and IsCheckOuting=2";
        return jvc.util.DBUtils.getInt(sellSql,new String[]{menuId,menuUnit});
    }
    public static int getLastTimeSellAmount(String menuId,String menuUnit) {
        // Adds the unit filter and the window after lastTime plus two hours; unlike the
        // one-argument window query, it also requires IsArchived 0.
        String billItemSql = "select sum(AmountOrder-AmountCancel) from bi_Bill,bi_BillItem where bi_Bill.billId=bi_BillItem.billId and menuId=? and MenuUnitName=? and IsArchived=0 and IsCheckOuting=2 and bi_Bill.createTime>? ";
        return jvc.util.DBUtils.getInt(billItemSql, new String[]{menuId,menuUnit, DateUtils.toTimestamp(STItemListSync.lastTime+1000*60*60*2)+""});
    }
    public static int getCustomerMenuSellAmount(String menuId,String menuUnit) {
        // Customer-channel sales (billFrom 2, state 1 or 2) for the menu and unit, with no time
        // window.
        String billItemSql = "select sum(AmountOrder-AmountCancel) from bi_Bill,bi_BillItem where bi_Bill.billId=bi_BillItem.billId and menuId=? and MenuUnitName=? and IsArchived=0 and IsCheckOuting in(1,2) and billFrom=2";
        return jvc.util.DBUtils.getInt(billItemSql, new String[]{menuId,menuUnit});
    }
    public static int getMenuItemForAmount(String menuId,String menuUnit,String itemId){
        // A null unit is matched with "is null", because "= ?" with null matches no row in SQL.
        if(menuUnit!=null){
            return jvc.util.DBUtils.getInt("select Amount from st_menuItem where MenuId=? and MenuUnit=? and ItemID=?",new String[]{menuId,menuUnit,itemId});
        }else {
            return jvc.util.DBUtils.getInt("select Amount from st_menuItem where MenuId=? and MenuUnit is null and ItemID=?",new String[]{menuId,itemId});
        }
    }
    public static int getMenuItemForAmountInUnit2(String menuId,String menuUnit,String itemId){
        if(menuUnit!=null){
            // Divides the recipe amount by the item's RateUnit2ToUnit3 in SQL, with the same
            // null-unit handling as getMenuItemForAmount.
            return jvc.util.DBUtils.getInt("select (select Amount from st_menuItem where MenuId=? and MenuUnit=? and ItemID=?)/(select RateUnit2ToUnit3 from st_Item where ItemID=?)",new String[]{menuId,menuUnit,itemId,itemId});
        }else {
            return jvc.util.DBUtils.getInt("select (select Amount from st_menuItem where MenuId=? and MenuUnit is null and ItemID=?)/(select RateUnit2ToUnit3 from st_Item where ItemID=?)",new String[]{menuId,itemId,itemId});
        }
    }

    public static List<ItemInfoEntity> obtainItem(String itemTypeID) {
        // For each stock item of the type, returns one entry with remaining stock after recent
        // sales and total sales, both counted in recipe units.
        List<ItemInfoEntity>  itemInfoList = new ArrayList<ItemInfoEntity>();
        STItemDao stItemDao = new STItemDao();
        STMenuItemDao stMenuItemDao = new STMenuItemDao();
        MenuDao menuDao = new MenuDao();
        // Every stock item of the type is processed, so the result has one entry per item.
        List<STItemEntity> stItemList = stItemDao.findByItemType(itemTypeID);
        for (STItemEntity stItemEntity : stItemList) {
            List<STMenuItemEntity> stMenuItemList = stMenuItemDao.findBy(stItemEntity.getItemID());
            // entity stays null when no recipe row shares the item's stock, and that null is still
            // added to the result.
            ItemInfoEntity entity = null;
            int amountCount = 0;
            int amount = 0;
            for (STMenuItemEntity stMenuItemEntity : stMenuItemList) {
                // Only recipe rows in the same stock as the item count.
                if(stMenuItemEntity.getStockID().equals(stItemEntity.getStockID())) {
                    MenuEntity menuEntity = menuDao.findBy(stMenuItemEntity.getMenuID());
                    // Sales count only for menus with AutoSaleOut not 0; other menus still produce
                    // an entry with zero sales.
                    if (menuEntity != null && menuEntity.getAutoSaleOut() != 0) {
                        // Sales use the recipe row's unit, or the menu's default unit when the row
                        // has none, but the recipe amount lookup always uses the row's own unit.
                        if(stMenuItemEntity.getMenuUnit()!=null){
                            amountCount += getMenuSellAmount(stMenuItemEntity.getMenuID(),stMenuItemEntity.getMenuUnit())*getMenuItemForAmount(stMenuItemEntity.getMenuID(),stMenuItemEntity.getMenuUnit(),stItemEntity.getItemID());
                        }else if (menuEntity != null) {
                            amountCount += getMenuSellAmount(stMenuItemEntity.getMenuID(),menuEntity.getMenuUnit())*getMenuItemForAmount(stMenuItemEntity.getMenuID(),stMenuItemEntity.getMenuUnit(),stItemEntity.getItemID());
                        }

                        // Recent sales in the window times the recipe amount, e.g. 3 portions at 5
                        // each add 15.
                        if(stMenuItemEntity.getMenuUnit()!=null){
                            amount += getLastTimeSellAmount(stMenuItemEntity.getMenuID(),stMenuItemEntity.getMenuUnit())*getMenuItemForAmount(stMenuItemEntity.getMenuID(),stMenuItemEntity.getMenuUnit(),stItemEntity.getItemID());
                        }else if (menuEntity != null) {
                            amount += getLastTimeSellAmount(stMenuItemEntity.getMenuID(),menuEntity.getMenuUnit())*getMenuItemForAmount(stMenuItemEntity.getMenuID(),stMenuItemEntity.getMenuUnit(),stItemEntity.getItemID());
                        }

                    }
                    // A null RemainAmount counts as 0; it must otherwise be numeric text.
                    float remainAmount = 0;
                    if (stItemEntity.getRemainAmount() != null) {
                        remainAmount = Float.valueOf(stItemEntity.getRemainAmount());
                    }
                    // Remaining equals stock minus recent use, e.g. 50 - 15 = 35.
                    float remainCount = (remainAmount - amount);
                    // The entry is rebuilt for each matching recipe row with the running totals,
                    // so the last matching row's entry is the one added.
                    entity = new ItemInfoEntity(stItemEntity.getItemID(), stItemEntity.getItemName(), remainCount, amountCount
                            ,stItemEntity.getUnit2(),stItemEntity.getUnit3(),stItemEntity.getRateUnit2ToUnit3());
                }
            }
            itemInfoList.add(entity);
        }
        return itemInfoList;
    }

    public static List<RemainCountEntity> obtainInventory(List<MenuEntity> menu, List<RemainCountEntity> count) {
        // For each menu, counts the portions still possible from stock and the net sales, appends
        // an entry to count and returns that same list.
        STItemDao stItemDao = new STItemDao();
        STMenuItemDao stMenuItemDao = new STMenuItemDao();
        for (MenuEntity m : menu) {
            RemainCountEntity entity = new RemainCountEntity();
            entity.setMenuId(m.getMenuID());
            entity.setMenuName(m.getMenuName());
            List<STMenuItemEntity> stMenuItemList = stMenuItemDao.findByMenuId(m.getMenuID());
            int amountCount = 0;
            int amount = 0;
            List<Float> floatList = new ArrayList<Float>();
            for (STMenuItemEntity stMenuItemEntity : stMenuItemList) {
                float remainAmount = 0;
                // Looks up the stock item in the recipe row's own stock; a missing item adds
                // nothing for that ingredient.
                STItemEntity stItemEntity = stItemDao.findByItemID(stMenuItemEntity.getItemID(), stMenuItemEntity.getStockID());
                if (stItemEntity != null) {
                    if (stItemEntity.getRemainAmount() != null) {
                        // Portions from one ingredient equal remaining stock over recipe amount,
                        // e.g. 30 / 3 = 10; a null RemainAmount adds 0.
                        remainAmount = Float.valueOf(stItemEntity.getRemainAmount()) / Float.valueOf(stMenuItemEntity.getAmount());
                    }
                    floatList.add(remainAmount);
                }
            }
            // The fewest portions over all ingredients, e.g. min(10, 3) = 3; 0 when no ingredient
            // was found.
            float minCount =0;
            if(floatList.size()>0){
                minCount = Collections.min(floatList);
            }
            // Recent sales are subtracted only for menus with AutoSaleOut not 0.
            if (m.getAutoSaleOut() == 0) {
                amount = 0;
            } else {
                amount = getLastTimeSellAmount(m.getMenuID());
            }
            // All-time net sales over unarchived checked-out bills.
            amountCount = getMenuSellAmount(m.getMenuID());
            minCount -=amount;
            // The int cast truncates toward zero, e.g. 2.5 becomes 2 and -0.5 becomes 0.
            entity.setCount((int)minCount);
            entity.setAmountOrder(amountCount);
            // The skip tests the float before truncation, so 3 - 2.5 = 0.5 is kept and stored with
            // a count of 0.
            if(minCount==0&&amountCount==0){
                continue;
            }
            // Entries are appended to the caller's list, which is also returned.
            count.add(entity);
        }
        return count;
    }

    public static void obtainMenuRemain(MenuEntity m){
        /**
         * 自选
         */
        if ("1".equals(m.getIsCustomSets())) {
            // Custom sets come from the cached MenuEntity overload; only one kind of sub-list is
            // attached, chosen by the flags in this order.
            List<CustomMenuJsonEntity> customMenu = customMenuList(m);
            LogUtils.log("m:::::" + m.getMenuName() + "customMenu:::::" + customMenu.size());
            if (customMenu.size() > 0)
                m.setCustomMenuList(customMenu);
        }//True套餐
        else if (m.getIsMenuSets() == 1) {
            // Combo rows are attached only when IsMenuSets is 1 and IsCustomSets is not "1".
            List<ComboMenuEntity> comboMenus = comboMenuList(m.getMenuID());
            if (comboMenus.size() > 0)
                m.setComboMenuList(comboMenus);
        }//多规格
        else {
            // Unit rows are attached only to menus that are neither custom sets nor combos.
            List<MenuUnitJsonEntity> menuUnits = renewalMenuUnits(m.getMenuID());
            if (menuUnits.size() > 0)
                m.setMenuUnitPlus(menuUnits);
        }
        int amount = 0;
        // SQL takes the minimum of remaining stock over recipe amount across ingredients in the
        // matching stock; with no rows the default 0 is used.
        double min = jvc.util.DBUtils.getDouble("select min(st_Item.RemainAmount/st_menuItem.Amount) from st_Item left join st_menuItem on st_Item.ItemID=st_menuItem.itemId where st_menuItem.menuId='" + quoteLiteral(m.getMenuID()) + "' and st_Item.StockID=st_menuItem.StockID", 0);
        // Recent sales are subtracted only for menus with AutoSaleOut not 0.
        if (m.getAutoSaleOut() != 0) {
            amount += getLastTimeSellAmount(m.getMenuID());
        }
        double remainCount = min-amount;
        // Stored as the double's text, e.g. 3.0 - 1 gives "2.0".
        m.setRemainCount(remainCount+"");

    }
    public static float obtainMenuRemainByMenuId(String menuid){
        STItemDao stItemDao = new STItemDao();
        STMenuItemDao stMenuItemDao = new STMenuItemDao();
        // All recipe rows for the menu.
        List<STMenuItemEntity> stMenuItemList = stMenuItemDao.findByMenuId(menuid);
        int amount = 0;
        int amountSYT = 0;
        List<Float> floatList = new ArrayList<Float>();
        // amount counts customer bills (billFrom 2, state 1 or 2) and amountSYT counts checked-out
        // bills, both in the recent window; each is scaled by the recipe Amount and truncated,
        // e.g. 3 × 1.5 = 4.5 gives 4.
        for (STMenuItemEntity stMenuItemEntity : stMenuItemList) {
            // Each recipe row's sales, scaled by that row's Amount, come off that row's own stock.
            amount = (int)(getCustomerLastTimeSellAmount(stMenuItemEntity.getMenuID())*Float.valueOf(stMenuItemEntity.getAmount()));
            amountSYT = (int)(getLastTimeSellAmount(stMenuItemEntity.getMenuID())*Float.valueOf(stMenuItemEntity.getAmount()));
            // The stock item is looked up in the recipe row's own stock; a missing item or a null
            // RemainAmount adds nothing.
            STItemEntity stItemEntity = stItemDao.findByItemID(stMenuItemEntity.getItemID(), stMenuItemEntity.getStockID());
            if (stItemEntity != null ) {
                if(stItemEntity.getRemainAmount()!=null){
                    float remainAmount = Float.valueOf(stItemEntity.getRemainAmount());
                    // Portions this ingredient can still make, e.g. (20 - 5) / 15 = 1.
                    floatList.add((remainAmount-amount-amountSYT) / Float.valueOf(stMenuItemEntity.getAmount()));
                }
            }
        }
        float remainCount = 0;
        if(floatList.size()>0){
            // The fewest portions over the ingredients; the result is 0 when no ingredient has a
            // stock row with a remaining amount.
            remainCount = Collections.min(floatList);
        }
        return remainCount;
    }


    /*
     * 读取txt 的String，有编码问题
     */
    public static String txt2String(File file) {
        // On any read error the text gathered so far is returned, or "" when the file cannot be
        // opened.
        StringBuilder result = new StringBuilder();
        try {
            // FileReader decodes with the platform default charset.
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = br.readLine()) != null) {
                // The separator comes before each line, so lines "a" and "b" give a separator,
                // "a", a separator, "b", with no trailing separator.
                result.append(System.lineSeparator() + line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
    /*
     * 将文件中的序号加一并写回
     */
    public static void incrementFileNumber(File f) {

        String line;
        String content = new String();
        try {
            // A missing file is created empty and so starts from 0.
            if (!f.exists()) {
                f.createNewFile();
            }
            BufferedReader input = new BufferedReader(new FileReader(f));
            while ((line = input.readLine()) != null) {
                // Lines are joined with no separator before parsing, so "12" and "3" on two lines
                // read as 123.
                content += line;
            }
            input.close();
            // An empty file counts as 0, so its first value written is 00000001.
            if ("".equals(content)) {
                content = "0";
            } else {
                content = content.trim();
            }
            // Non-numeric content throws, and the catch below leaves the file as it was.
            int num = Integer.valueOf(content);

            num++;

            // At least eight digits with leading zeros, e.g. 41 becomes "00000042" after the
            // increment; values past 99999999 just get longer.
            DecimalFormat df = new DecimalFormat("00000000");

            String padded = df.format(num);

            // FileWriter truncates the file, so only the new number remains.
            BufferedWriter output = new BufferedWriter(new FileWriter(f));
            output.write(padded);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 生成BillID
     *
     * @return
     */
    public static String produceBillID() {
        // A missing StoreId setting makes getContent throw NullPointerException.
        SettingEntity oSetStoreId = setDao.findByAttribute("StoreId");
        String time = timeStyleByType("yyMMddHHmmss");
        String storeId = oSetStoreId.getContent();
        Random random = new Random();
        // The random part is 0 to 999 without padding, so two ids made in the same second differ
        // only by it and can be equal.
        int randomNum = random.nextInt(1000);
        // Form: store id, "-", twelve time digits, "-", random number.
        return storeId + "-" + time + "-" + randomNum;
    }


    //退单序号
    public static int index = 0;

    /**
     * 生成BackID
     *
     * @return
     */
    public static String produceBackID() {
        SettingEntity oSetStoreId = setDao.findByAttribute("StoreId");
        String time = timeStyleByType("yyMMddHHmmss");
        String storeId = oSetStoreId.getContent();
        // index is a static counter that starts at 0 when the class loads; the pre-increment makes
        // the first back id end in "-1".
        return storeId + "-" + time + "-"+ ++index;
    }

    public static String timeStyleByType(String type) {

        Date date = new Date(System.currentTimeMillis());

        // A new SimpleDateFormat per call, so no formatter state is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat(type);

        return format.format(date);

    }

    /**
     * 生产Bill
     *
     * @param billid
     * @param ChargePerson
     * @param ChargePersonID
     * @param amount
     * @param subjectID
     * @param subjectName
     * @return
     */
    public static BillEntity produceBill(String billid, String ChargePerson, String ChargePersonID, String amount, String subjectID, String subjectName) {
        BillEntity bill_entity = new BillEntity();
        // Empty or null billid gets a new id from produceBillID.
        if (EmptyUtils.isEmpty(billid)) {
            billid = Utils.produceBillID();
        }
        bill_entity.setBillID(billid);
        // amount must be numeric text; otherwise Float.valueOf throws.
        bill_entity.setSumOfConsume(Float.valueOf(amount));

        bill_entity.setPeopleCount(1);
        bill_entity.setChargePerson(ChargePerson);
        bill_entity.setChargePersonID(ChargePersonID);
        bill_entity.setCreateTime(timeStyleByType("yyyy-MM-dd,HH:mm:ss"));
        bill_entity.setCreatePerson(ChargePerson);
        bill_entity.setCreatePersonID(ChargePersonID);
        // The bill is built in state 1 and is not saved here; the caller inserts it.
        bill_entity.setIsCheckOuting(1);
        bill_entity.setCheckOutPerson(ChargePerson);
        bill_entity.setCheckOutPersonID(ChargePersonID);
        bill_entity.setDiscountRate(1);
        // Date fields come from separate clock reads, like insertBillEntity.
        bill_entity.setBillDate(Utils.timeStyleByType("yyyy-MM-dd"));
        bill_entity.setBillYear(Integer.valueOf(Utils.timeStyleByType("yyyy")));
        bill_entity.setBillMonth(Integer.valueOf(Utils.timeStyleByType("MM")));
        bill_entity.setBillDay(Integer.valueOf(Utils.timeStyleByType("dd")));
        bill_entity.setSubjectID(subjectID);
        bill_entity.setSubjectName(subjectName);

        // A missing devId setting makes getContent throw.
        SettingEntity oSetdevId = setDao.findByAttribute("devId");
        bill_entity.setDevId(oSetdevId.getContent());

        return bill_entity;
    }

    public static BillItemEntity produceBillItem(String billid, int i, String menuId, String menuName, String menuUnitName, float menuPrice, float sumOfConsume, String menuSetID) {
        BillItemEntity entity = new BillItemEntity();

        entity.setBillID(billid);
        // The item id is the bill id, "-" and the index, e.g. "B-2" for index 2.
        entity.setBillItemID(billid + "-" + i);
        entity.setMenuID(menuId);
        entity.setMenuName(menuName);
        entity.setMenuUnitName(menuUnitName);
        // Each item is ordered once, and its create and print times are the same moment formatted
        // the same way.
        entity.setAmountOrder(1);
        entity.setMenuPrice(menuPrice);
        entity.setSumOfConsume(sumOfConsume);
        entity.setCreateTime(Utils.timeStyleByType("yyyy-MM-dd,HH:mm:ss"));
        entity.setPrintTime(Utils.timeStyleByType("yyyy-MM-dd,HH:mm:ss"));
        entity.setMenuSetID(menuSetID);

        return entity;
    }

    public static PaymentEntity producePayment(String billID, int i, float paySum) {
        PaymentEntity entity = new PaymentEntity();

        entity.setBillID(billID);
        // The payment id follows the same bill id and index pattern as items.
        entity.setPayMentID(billID + "-" + i);
        // Subject "001" named as cash; PaySum and SumPaid get the same text.
        entity.setSubjectID("001");
        entity.setSubjectName("现金");
        entity.setPaySum(paySum + "");
        entity.setSumPaid(paySum + "");

        return entity;
    }

    /**
     * 判断语言包
     *
     * @return
     */
    public static String getLanguage() {
        // Reads the settings file on every call; callers such as EDVOCheck and mainPrintle call it
        // more than once per operation.
        try {
            // The path is built from AppPath with "/NorriLio/app" taken out and the resource path
            // added, so the resource folder is looked up next to the app folder.
            File f = new File(AppUtils.AppPath
                    .replace("/NorriLio/app", ""),
                    "NorriLio/resource/Application.xml");
            // txt2String returns "" for a missing file, so a missing file gives "en", not "cn".
            String text = txt2String(f);
            // Any occurrence of the text language="cn" anywhere in the file selects Chinese.
            if (text.indexOf("language=\"cn\"") > -1) {
                return "cn";
            } else {
                return "en";
            }
        } catch (Exception e) {
            // Only an exception such as a null AppPath gives "cn" here.
            return "cn";
        }
    }

    /**
     * 记录退货备份
     *
     * @param billItemEntity
     * @param billId
     * @param amountCancel
     */

    public static void setBackCount(BillItemEntity billItemEntity, String billId, float amountCancel) {
        SettingDao setd = new SettingDao();
        BackCountDao backCountDao = new BackCountDao();

        // A missing StoreId setting throws before anything is written.
        SettingEntity oSetStoreId = setd.findByAttribute("StoreId");

        String storeId = oSetStoreId.getContent();

        BackCountEntity entity = new BackCountEntity();
        // Back ids come from produceBackID and share the static counter with every other caller.
        entity.setBackID(produceBackID());
        entity.setBillID(billId);
        entity.setMenuID(billItemEntity.getMenuID());
        entity.setMenuName(billItemEntity.getMenuName());
        // In Chinese mode the recorded price is menu price plus cost price, e.g. 10 + 2 = 12;
        // otherwise it is the menu price alone.
        if ("cn".equals(Utils.getLanguage())) {
            entity.setMenuPrice(billItemEntity.getMenuPrice() + billItemEntity.getCostPrice());
        } else {
            entity.setMenuPrice(billItemEntity.getMenuPrice());
        }
        entity.setStoreId(storeId);
        entity.setCreateTime(timeStyleByType("yyyy-MM-dd HH:mm:ss"));
        entity.setMenuUnitName(billItemEntity.getMenuUnitName());
        entity.setAmountNum(amountCancel);

        // Every record is marked as a return, and the amount stored is the cancelled quantity
        // passed in.
        entity.setRemark("退货");

        backCountDao.insert(entity);
    }

    public static void produceData() {
        // Writes 1000 bills, each with four items and one cash payment, straight to the database.
        for (int i = 0; i < 1000; i++) {
            String billid = produceBillID();

            // Each bill has a consumption of 113.
            BillEntity entity = produceBill(billid, "001", "001", "113", "001", "现金");

            BillDao billdao = new BillDao();
            billdao.insert(entity);

            // The four item sums 111 + 0 + 0 + 2 add up to the 113 paid; all four share menu set
            // id "6051".
            for (int j = 0; j < 4; j++) {
                BillItemEntity itemEntity = null;
                if (j == 0) {
                    itemEntity = produceBillItem(billid, j, "6051", "测试自定义套餐3", "份", 111, 111, "6051");
                } else if (j == 1) {
                    itemEntity = produceBillItem(billid, j, "70002", "板烧鸡腿堡", "份", 0, 0, "6051");
                } else if (j == 2) {
                    itemEntity = produceBillItem(billid, j, "70013", "秘制烤翅", "份", 0, 0, "6051");
                } else if (j == 3) {
                    itemEntity = produceBillItem(billid, j, "70026", "咖啡", "份", 0, 2, "6051");
                }

                BillItemDao billItemdao = new BillItemDao();
                billItemdao.insert(itemEntity);
            }

            // Payment ids use the outer index i, e.g. bill id plus "-7" for the eighth bill.
            PaymentEntity paymentEntity = producePayment(billid, i, 113);

            PaymentDao paymentDao = new PaymentDao();
            paymentDao.insert(paymentEntity);
        }
    }

    /***
     * 定时查询bill状态，900秒后停止轮询
     *
     * @param bill
     */
    public static void runCheckBill(final BillEntity bill) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Timer runs the task on its own thread: first after 1 s, then every 2 s.
                Timer timer =new Timer();
                timer.schedule(new RunCheckBillTask(bill), 1000, 2000);
                int i = 0;
                // This thread sleeps 900 times for one second each, then cancels the timer, which
                // gives roughly 450 polls over about 900 s.
                while (i<900){
                    try {
                        Thread.sleep(1000);
                        // If a sleep is interrupted before the increment, the catch logs it and
                        // that second is not counted.
                        if (++i==900){
                            LogUtils.log("runCheckBill:::::::::等待了"+i+"s关闭轮询");
                            timer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private static class RunCheckBillTask extends TimerTask {
        /**
         * Holds the bill by reference, so changes to its fields between runs show up in later
         * polls.
         */
        BillEntity bill;

        public RunCheckBillTask(BillEntity bill) {
            this.bill = bill;
        }

        @Override
        public void run() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("billId", bill.getBillID());
            // The bill id is sent as both billId and orderId, and isFu "0" goes with every poll.
            map.put("orderId", bill.getBillID());
            map.put("isFu", "0");
            // Subject "008" sends isZhiFuBao "0" and "017" sends "1"; other subjects omit the key.
            if ("008".equals(bill.getSubjectID())) {
                map.put("isZhiFuBao", "0");
            } else if ("017".equals(bill.getSubjectID())) {
                map.put("isZhiFuBao", "1");
            }
            // Amount due is consumption minus discount minus the mantissa reduction, e.g. 100 - 10
            // - 0.5 gives "89.5".
            map.put("sumPaid", (bill.getSumOfConsume() - bill.getSumForDiscount() - bill.getReduceMantissa()) + "");
            // The checkBill reply is only logged here.
            String str = new BackStageManager().checkBill(map);
            LogUtils.log("checkBill::::::" + str);
        }
    }
}
