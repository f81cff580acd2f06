/*
 * Checks out a bill sent by a client and serves a few store settings. consumptions first asks
 * WaterBarHelper whether this device handles the call itself ("isMain"); any other answer is pay
 * data that is turned into a QR code or printed. On the main device it parses the bill, payments
 * and items from JSON and runs the coupon, balance, delivery and points-exchange steps, any of
 * which can end the call early. It then rewrites and saves the items, bill and payments, and
 * returns a QR code, a member-card pay result or a serialized PayEntity. The fields bill_entity,
 * payment_Entities and billItem_Entities hold the checkout in progress, and every call reassigns
 * them.
 */
package com.renravia.proxy.service;

import android.text.TextUtils;

import com.common.util.EmptyUtils;
import com.renravia.entity.ExchangeInfoEntity;
import com.renravia.entity.GoodsDetailEnitity;
import com.renravia.entity.PayEntity;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.MenuTypeEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.ShiftEntity;
import com.norrilio.core.data.upload.TableKeyDao;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.DepartTypeDao;
import com.norrilio.core.db.dao.MenuDao;
import com.norrilio.core.db.dao.MenuTypeDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.ShiftDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.lidroid.xutils.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.DBUtils;
import jvc.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结账及门店参数相关接口
 */
public class CousumptionInterface 
{
	/**
	 * Set near the start of consumptions and read by its later steps; they carry no data from one
	 * call to the next that is not overwritten.
	 */
	BillEntity bill_entity;
	List<PaymentEntity> payment_Entities;
	List<BillItemEntity> billItem_Entities;
	BillDao bill_Dao = new BillDao();
	BillItemDao billItem_Dao = new BillItemDao();
	PaymentDao pd = new PaymentDao();
	MenuTypeDao menuType_dao;// 菜品的类型
	DepartTypeDao departType_dao;// 出品部
	MenuDao menuDao;
	Gson gson;
	/**
	 * Taken from the "IsFu" parameter on each call and passed on to EDVOCheck, memberCardPay and
	 * Check.
	 */
	String isFu = "";


	public CousumptionInterface() {
		super();
		menuType_dao = new MenuTypeDao();
		departType_dao = new DepartTypeDao();
		menuDao = new MenuDao();
		gson = new Gson();
	}


	/**
	 * Each exit returns a JSON string, either from ProxyUtils.toJson or from a helper; any
	 * exception inside the try is logged and returned as a code-0 failure that includes the
	 * exception text.
	 */
	public String consumptions(Map<String, String> paramMap) {
		String result = WaterBarHelper.checkClientCall(paramMap);
		// An empty answer from checkClientCall is reported as a timeout with code -1.
		if (EmptyUtils.isEmpty(result)) {
			return ProxyUtils.toJson(-1, "请求超时");
		}
		// Any answer other than "isMain" is parsed as PayEntity JSON; with weixinFlag 1 it becomes
		// a QR code whose last argument is "0" when isZhiFuBao is 0 and "1" when it is 1, and
		// otherwise the text is printed and returned unchanged.
		if (!"isMain".equals(result)) {
			Gson gson = new Gson();
			PayEntity payEntity = gson.fromJson(result, new TypeToken<PayEntity>() {}.getType());
			if (payEntity.getWeixinFlag() == 1) {
				if (payEntity.getIsZhiFuBao() == 0) {
					result = Utils.setQRCode(payEntity.getBill().getBillID(), payEntity.getAmount() + "", "1", "0");
				}
				if (payEntity.getIsZhiFuBao() == 1) {
					result = Utils.setQRCode(payEntity.getBill().getBillID(), payEntity.getAmount() + "", "1", "1");
				}
			} else {
				Utils.vicePrintle(result);
			}
			return result;
		} 
		String billStr = paramMap.get("bill");
		String paymentStr = paramMap.get("payments");
		String billItemStr = paramMap.get("billItems");
		final String account = paramMap.get("account");
		String password = paramMap.get("password");
		String weixinFlag = paramMap.get("weixinFlag");
		String isOpenCasher = paramMap.get("isOpenCasher");
		String notShowQrCode = paramMap.get("notShowQrCode");
		String accountId = paramMap.get("accountId");
		String accountBalance = paramMap.get("accountBalance");
		String creditLimit = paramMap.get("creditLimit");
		String contactName = paramMap.get("contactName");
		String contactMobile = paramMap.get("contactMobile");
		String contactAddress = paramMap.get("contactAddress");
		String kaQuanInfo = paramMap.get("kaQuanInfo");
		String userId = paramMap.get("userId");
		String exchangeInfoStr = paramMap.get("exchangeInfo");
		isFu = paramMap.get("IsFu");

		// 未传weixinFlag参数时默认为0
		if (weixinFlag == null) {
			weixinFlag = "0";
		}
		List<MenuEntity> menuList = new ArrayList<MenuEntity>();
		MenuEntity entity;
		MenuDao menuDao = new MenuDao();
		try {
            // Items arrive with "&" encoded as "%26", so decoding before parsing restores menu
            // names that contain "&".
            if (billItemStr.contains("%26")){

                billItemStr = billItemStr.replaceAll("%26", "&");
            }
			bill_entity = gson.fromJson(billStr, BillEntity.class);
			payment_Entities = gson.fromJson(paymentStr, new TypeToken<List<PaymentEntity>>() {}.getType());
			billItem_Entities = gson.fromJson(billItemStr, new TypeToken<List<BillItemEntity>>() {}.getType());
			// 卡券支付
			if (kaQuanInfo != null) {
				// Coupons are written off before any bill data is stored, so a failed write-off
				// leaves the database untouched.
				String kaQuanInfoStr = Utils.checkAndWriteOffCardCoupons(kaQuanInfo);
				// 核销失败时返回错误信息
				if (kaQuanInfoStr != null) {
					return kaQuanInfoStr;
				}
			}
			// Quotes are stripped from the table ID, so "\"A1\"" is stored as A1.
			if (bill_entity.getTableID().contains("\"")) {
				bill_entity.setTableID(bill_entity.getTableID().replaceAll("\"", ""));
			}
			// 账户余额支付
			if (!EmptyUtils.isEmpty(accountId) & !EmptyUtils.isEmpty(accountBalance)) {
				// coderPay returns null to let checkout continue; any other string ends the call
				// with that result.
				String coderPayInfoStr = Utils.coderPay(accountId, accountBalance, creditLimit, bill_entity, payment_Entities);
				if (coderPayInfoStr != null) {
					return coderPayInfoStr;
				}
			}
			// 添加配送记录
			if (contactName != null && contactMobile != null && contactAddress != null) {
				// A code of "0" from addDeliver ends the call with an error before the bill is
				// saved.
				String code = Utils.addDeliver(contactName, contactMobile, contactAddress);
				if ("0".equals(code)) {
					bill_entity.IsCheckOuting = 1;
					return ProxyUtils.toJson(0, "添加配送记录失败 ");
				}
			}
			bill_entity.itemList = billItem_Entities;
			// State 4 marks a resubmitted bill: the stored bill, its items and its table key are
			// deleted and a new ID is issued. Every item and payment is moved to that new ID. The
			// new state is 1 for any weixinFlag other than "0", and 2 otherwise.
			if (bill_entity.IsCheckOuting == 4) {
				if (!"0".equals(weixinFlag)) {
					bill_entity.IsCheckOuting = 1;
				} else {
					bill_entity.IsCheckOuting = 2;
				}
				// 先删除原来的
				bill_Dao.delete(bill_entity.BillID);
				billItem_Dao.deleteByBillId(bill_entity.BillID);
				new TableKeyDao().deleteByKeyId(bill_entity.BillID);
				// 重新生成流水号
				bill_entity.BillID = Utils.produceBillID();
				for (BillItemEntity billItemEntity : billItem_Entities) {
					billItemEntity.setBillID(bill_entity.BillID);
				}
				if (payment_Entities != null) {
					for (PaymentEntity paymenuEntity : payment_Entities) {
						paymenuEntity.setBillID(bill_entity.BillID);
					}
				}
			} else {
				if (weixinFlag != null & "1".equals(weixinFlag)) {
					bill_entity.IsCheckOuting = 1;
				}
			}
			// weixinFlag is never null here because of the default above, so any bill not in state
			// 2 is saved with zero paid and zero to-pay sums.
			if (weixinFlag != null & bill_entity.IsCheckOuting != 2) {
				bill_entity.setSumPaid(0);
				bill_entity.setSumToPay(0);
			}

			// 积分商城兑换
			if (!EmptyUtils.isEmpty(exchangeInfoStr)) {
				// A non-empty result from exchangeCommodity ends the call with that result.
				ExchangeInfoEntity mExchangeInfoEntity = gson.fromJson(exchangeInfoStr, ExchangeInfoEntity.class);
				String exchangeStr = BarIntegralMallManager.exchangeCommodity(mExchangeInfoEntity);
				if (!EmptyUtils.isEmpty(exchangeStr)) {
					return exchangeStr;
				}
			}
			// discount stays 10 and zhekou stays 0 unless the subject is "010"; both values are
			// later passed to Utils.Check.
			int discount = 10;
			float zhekou = 0;
			// Subject "010" is card payment. One item whose menu has IsCardPay 0 rejects the whole
			// bill, and items with no menu record pass this check.
			if ("010".equals(bill_entity.getSubjectID())) {
				bill_entity.setIsCheckOuting(1);
				//刷卡支付的商品，不能进行上网卡支付
				for (BillItemEntity item : billItem_Entities) {
					MenuEntity mu = menuDao.findBy(item.getMenuID());
					if (mu != null) {
						if (mu.getIsCardPay() == 0) {
							return ProxyUtils.toJson(0, mu.getMenuName()+"商品不能进行上网卡支付");
						}
					}
				}
				List<GoodsDetailEnitity> goodsDetailList = new ArrayList<GoodsDetailEnitity>();
				// zhekou is discount / 10: discount 8 gives 0.8. A discount of 0, which regulation
				// returns on a parse failure, keeps zhekou at 0, so no member discount is applied
				// later.
				discount = regulation(account);
				if (discount != 0) {
					zhekou = (float) (discount * 0.1);
				} else{
					zhekou = 0;
				}
				for (BillItemEntity item : billItem_Entities) {
					String menuName = item.getMenuName();
					if (menuName.contains("&")) {
						menuName = menuName.replaceAll("&", "_");
					}
					GoodsDetailEnitity mDetailEnitity;
					// For "cn" the discounted price is zhekou × price (8 on 20 → 16.0). Otherwise
					// discount is a percentage off, (1 − discount × 0.01) × price to two decimals
					// (10 on 20 → 18.00).
					if("cn".equals(Utils.getLanguage())) {
						mDetailEnitity = new GoodsDetailEnitity(menuName, item.getMenuPrice()+"", zhekou * item.getMenuPrice() + "", discount+"");
					}
					else {
						DecimalFormat decimalFormat = new DecimalFormat("######0.00");
						mDetailEnitity = new GoodsDetailEnitity(menuName, item.getMenuPrice()+"", decimalFormat.format((1 - discount * 0.01) * item.getMenuPrice()), discount+"");
					}
					goodsDetailList.add(mDetailEnitity);
				}
				// billFrom为2时检查自动估清菜品的剩余数量
				for (int i = 0; i < billItem_Entities.size(); i++) {
					if (bill_entity.billFrom == 2) {
						entity = menuDao.findBy(billItem_Entities.get(i).getMenuID());
						if (entity.getAutoSaleOut() == 1) {
							float payAmount = Utils.obtainMenuRemainByMenuId(billItem_Entities.get(i).getMenuID());
							payAmount = payAmount - billItem_Entities.get(i).getAmountOrder();
							if (payAmount < 0) {
								if ("cn".equals(Utils.getLanguage())) {
									return ProxyUtils.toJson(0, billItem_Entities.get(i).getMenuName() + "已卖完,请选择购买其他商品");
								}
								return ProxyUtils.toJson(0,	billItem_Entities.get(i).getMenuName()+ " has sold out,please choose another.");
							}
						}
					}
				}
				// The amount is sent in cents and truncated to int: 50.00 − 5.00 − 0.50 gives
				// 4450.
				String EDVOCheckResult = Utils.EDVOCheck(
						account,
						(int) (bill_entity.SumOfConsume * 100 - bill_entity.SumForDiscount * 100 - bill_entity.getReduceMantissa()* 100),
						password, bill_entity.BillID, isOpenCasher,
						bill_entity, payment_Entities, billItem_Entities,
						gson.toJson(goodsDetailList), isFu);
				JSONObject obj = null;
				try {
					obj = new JSONObject(EDVOCheckResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Code "1" means success and code "" continues without any recalculation; any
				// other code returns the check result to the caller.
				String code = obj.optString("code");
				if (EmptyUtils.isEmpty(code)) {
					//code 不合规范
				} else {
					if ("1".equals(code)) {
						//结账成功
						//按会员折扣重新计算优惠金额
						if (zhekou != 0){
							if( "cn".equals(Utils.getLanguage())) {
								bill_entity.SumForDiscount = (1 - zhekou) * (bill_entity.SumOfConsume - bill_entity.getReduceMantissa());
							}else {
								bill_entity.SumForDiscount +=  (float) (discount * 0.01 *  (bill_entity.SumOfConsume -
										bill_entity.SumForDiscount - bill_entity.getReduceMantissa()));
							}
							bill_entity.SumPaid = bill_entity.SumOfConsume - bill_entity.SumForDiscount - bill_entity.ReduceMantissa;
						}
						bill_entity.IsCheckOuting = 2;
						// 添加流水
						if (payment_Entities != null) {
							// Payments for subject "010" are stored here, scaled the same way:
							// with "cn" 100 becomes 80 at zhekou 0.8, and otherwise discount
							// percent is subtracted. The later payment insert skips "010", so each
							// payment is stored once.
							for (PaymentEntity paymenuEntity : payment_Entities) {
								float sumPaid = Float.valueOf(paymenuEntity.getSumPaid());
								float paySum = Float.valueOf(paymenuEntity.getPaySum());
								if (zhekou != 0) {
									if ("cn".equals(Utils.getLanguage())) {
										paymenuEntity.setSumPaid((sumPaid - sumPaid * (1 - zhekou) + ""));
										paymenuEntity.setPaySum((paySum - paySum* (1 - zhekou) + ""));
									} else {
										paymenuEntity.setSumPaid((sumPaid - sumPaid * discount * 0.01 + ""));
										paymenuEntity.setPaySum((paySum - paySum * discount * 0.01 + ""));
									}
								} else{
									paymenuEntity.setSumPaid(sumPaid +"");
									paymenuEntity.setPaySum(paySum + "");
								}
								pd.insert(paymenuEntity);
							}
						}
					} else {
						//结账失败
						return EDVOCheckResult;
					}
				}
			}
			// Each item is reset to unprinted and its menu is added to menuList. When the item's
			// menu type has a department with a known name, that department's ID and name are
			// copied onto the item.
			for (int i = 0; i < billItem_Entities.size(); i++) {
				billItem_Entities.get(i).setIsPrinted(0);
				entity = menuDao.findBy(billItem_Entities.get(i).getMenuID());
				menuList.add(entity);
				String menuDepartTypeId = null;
				if (billItem_Entities.get(i).getMenuTypeID() != null) {
					List<MenuTypeEntity> menuTypeList = menuType_dao.findBy(billItem_Entities.get(i).getMenuTypeID(), null);
					if (menuTypeList.size() > 0) {
						menuDepartTypeId = menuTypeList.get(0).getDepartTypeID();
					}
					if (menuDepartTypeId != null) {
						String menuDepartTypeName = departType_dao.getDepartTypeName(menuDepartTypeId);
						if (menuDepartTypeName != null) {
							billItem_Entities.get(i).setDepartTypeName(menuDepartTypeName);
							billItem_Entities.get(i).setDepartTypeID(menuDepartTypeId);
						}
					}
				}
				// billFrom为2时检查自动估清菜品的剩余数量
				if (bill_entity.billFrom == 2) {
					entity = menuDao.findBy(billItem_Entities.get(i).getMenuID());
					if (entity.getAutoSaleOut() == 1) {
						float payAmount = Utils.obtainMenuRemainByMenuId(billItem_Entities.get(i).getMenuID());
						payAmount = payAmount - billItem_Entities.get(i).getAmountOrder();
						if (payAmount < 0) {
							if ("cn".equals(Utils.getLanguage())) {
								return ProxyUtils.toJson(0, billItem_Entities.get(i).getMenuName() + "已卖完,请选择购买其他商品");
							}
							return ProxyUtils.toJson(0,	billItem_Entities.get(i).getMenuName()+ " has sold out,please choose another.");
						}
					}
				}
				// 多客户端区分 默认不加deviceId
				if (bill_entity.billFrom == 3) {
					SettingDao setd = new SettingDao();
					String devId = setd.findByAttribute("ClinetId").getContent();
					bill_entity.setDevId(devId);
				}
				// 套餐明细按消费金额和数量计算单价
				if (!EmptyUtils.isEmpty(billItem_Entities.get(i).getMenuSetItemID())) {
					float sumOfConsume = billItem_Entities.get(i).getSumOfConsume();
					float amount = billItem_Entities.get(i).getAmountOrder()- billItem_Entities.get(i).getAmountCancel();
					float unitPrice = sumOfConsume / amount;
					unitPrice = (float) Math.round(unitPrice * 100) / 100;
					billItem_Entities.get(i).setMenuPrice(unitPrice);
				}
				// Deleting before inserting replaces any stored item that has the same ID.
				billItem_Dao.delete(billItem_Entities.get(i).getBillItemID());
				billItem_Dao.insert(billItem_Entities.get(i));
			}
			// Other subjects store their payments here only when weixinFlag is "0", the bill is in
			// state 2 and no payment uses subject "011".
			if (!"010".equals(bill_entity.getSubjectID()) & payment_Entities != null) {
				if ("0".equals(weixinFlag)) {
					// 会员卡支付的流水在扣款成功后由 Utils.memberCardPay 添加
					if (bill_entity.getIsCheckOuting() == 2 && !hasSubject(payment_Entities, "011")) {
						// 添加流水
						for (int j = 0; j < payment_Entities.size(); j++) {
							pd.insert(payment_Entities.get(j));
						}
					}
				}
			}
			// 关联当前未归档班次
			if (userId != null && userId.equals(bill_entity.ChargePerson)) {
				// The bill is linked to the last unarchived shift returned for the user, and only
				// when that user is the bill's ChargePerson.
				ShiftDao dao = new ShiftDao();
				List<ShiftEntity> finshifts = dao.findByIsArchived(userId, "0");
				if (finshifts != null & finshifts.size() > 0) {
					ShiftEntity finshift = finshifts.get(finshifts.size() - 1);
					bill_entity.setShiftID(finshift.getShiftID());
				}

			}

			BillEntity existing = bill_Dao.findByBillID(bill_entity.getBillID());
			// 数据库无该单时插入，插入失败则清理流水和明细并返回错误
			if (existing == null) {
				// The remark is set to the current time in milliseconds. If the insert fails, the
				// payments and items already written for this bill are removed and the user is
				// asked to order again.
				bill_entity.setRemark(System.currentTimeMillis() + "");
				boolean flag = bill_Dao.insert(bill_entity);
				if (flag == false) {
					pd.deleteByBillId(bill_entity.getBillID());
					billItem_Dao.deleteByBillId(bill_entity.getBillID());
					return ProxyUtils.toJson(0, "请删除旧商品,重新下单");
				}
			} else {
				// 已开台的账单按传入的账单更新（结账状态、金额、班次）
				bill_Dao.insertOrUpdate(bill_entity);
			}
			// An account given without a password is written into all three member fields of the
			// bill.
			if (!TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
				bill_Dao.updateMember(bill_entity.getBillID(), account, account, account);
			}
			if (payment_Entities != null) {
				// The first payment with subject "011" hands the checkout to memberCardPay using
				// that payment's SumPaid, and its result is returned, so the QR and Check steps
				// below are skipped.
				for (PaymentEntity paymentEntity : payment_Entities) {
					if ("011".equals(paymentEntity.getSubjectID())) {
						return Utils.memberCardPay(account,Float.valueOf(paymentEntity.getSumPaid()), isOpenCasher, bill_entity, payment_Entities,billItem_Entities, isFu);
					}
				}
			}
			// 生成图片的二维码 并插入信息（微信/支付宝）
			if (weixinFlag != null && notShowQrCode == null) {
				// weixinFlag 1 sets subject "008" and returns a QR code with last argument "0"; 2
				// sets "017" with "1"; both use the payable amount as text. Any other positive
				// value returns success without a QR code, and a non-numeric flag throws into the
				// catch.
				int weixinZhiFuBao = Integer.valueOf(weixinFlag);
				if (weixinZhiFuBao > 0) {
					if (weixinZhiFuBao == 1) {
						bill_Dao.updateSubject(bill_entity.getBillID(), "008",
								"微信支付");
						return Utils.setQRCode(
								bill_entity.getBillID(),
								bill_entity.SumOfConsume
										- bill_entity.SumForDiscount
										- bill_entity.getReduceMantissa() + "",
								 "1", "0");
					} else if (weixinZhiFuBao == 2) {
						bill_Dao.updateSubject(bill_entity.getBillID(), "017",
								"支付宝");
						return Utils.setQRCode(
								bill_entity.getBillID(),
								bill_entity.SumOfConsume
										- bill_entity.SumForDiscount
										- bill_entity.getReduceMantissa() + "",
								 "1", "1");
					}
					// 账单状态为4时删除原账单
					if (bill_entity.IsCheckOuting == 4) {
						bill_entity.IsCheckOuting = 1;
						// 先删除原来的
						bill_Dao.delete(bill_entity.BillID);
						billItem_Dao.deleteByBillId(bill_entity.BillID);
					}
					return ProxyUtils.toJson(1, "结账成功");
				}
			}
			// A delivery bill is marked with checkout state "2" in the database.
			if (contactName != null && contactMobile != null && contactAddress != null) {
				bill_Dao.updateCheckOutState(bill_entity.BillID, "2");
			}
			// Utils.Check runs only for bills in state 2, with the first payment or with null when
			// there is none.
			if (bill_entity.getIsCheckOuting() == 2) {
				if (payment_Entities != null && payment_Entities.size() > 0) {
					Utils.Check(
							bill_entity.SumOfConsume - bill_entity.SumForDiscount- bill_entity.getReduceMantissa(),
							bill_entity, payment_Entities.get(0),
							"", isOpenCasher, "", 0, isFu, discount);
				} else {
					Utils.Check(
							bill_entity.SumOfConsume
									- bill_entity.SumForDiscount
									- bill_entity.getReduceMantissa(),
							bill_entity, null, "", isOpenCasher,
							"", 0, isFu, discount);
				}
			}
			// Any other path returns the bill with its payable amount, payments and items as
			// PayEntity JSON.
			PayEntity payEntity = new PayEntity(bill_entity, bill_entity.SumOfConsume- bill_entity.SumForDiscount - bill_entity.getReduceMantissa(),payment_Entities, "", isOpenCasher, "",0, "1", billItem_Entities, 0, 0, 0);
			return gson.toJson(payEntity);
		} catch (Exception e) {
			LogUtils.error("consumption error ",e);
			return ProxyUtils.toJson(0, "结账失败 " + e);
		}
	}

	/**
	 * Returns the isPoint setting inside a code-1 CodeEntity, or code 0 when the setting is
	 * missing.
	 */
	public String querySubject(Map<String, String> paramMap) {
		String isPoint = DBUtils
				.getString("select Content from sys_Setting where  Attribute='isPoint'");
		if (isPoint != null) {
			CodeEntity<String> code = new CodeEntity<String>(isPoint, 1,
					"返回成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	/**
	 * Same pattern as querySubject, for the isBrushID setting.
	 */
	public String queryIsBrushID(Map<String, String> paramMap) {
		String isBrushID = DBUtils.getString("select Content from sys_Setting where  Attribute='isBrushID'");
		if (isBrushID != null) {
			CodeEntity<String> code = new CodeEntity<String>(isBrushID, 1,
					"返回成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}
	
	/**
	 * The caller's map is passed to the remote StoreTabulationManager service unchanged.
	 */
	public String storeControlParam(Map<String, String> paramMap) {
		//获取门店控制参数
		return NetWorkTask.requestData(
				"StoreTabulationManager", "gainStoreControlParam",paramMap);
	}

	/**
	 * Returns true as soon as any payment has the given subject; payments must not be null.
	 */
	private static boolean hasSubject(List<PaymentEntity> payments, String subjectId) {
		for (PaymentEntity payment : payments) {
			if (subjectId.equals(payment.getSubjectID())) {
				return true;
			}
		}
		return false;
	}

	// 查询会员折扣，未返回时默认为10，解析失败返回0
	public int regulation(String account) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		String text = NetWorkTask.requestData(
				"PushMessageService", "regulation",map);
		try {
			JSONObject obj = new JSONObject(text);
			return obj.optInt("classDiscount",10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
