/*
 * Switches PrintUtil's slips to English by overriding label with a lookup table. The table is
 * filled once, when the class loads, from a flat array of pairs: a Chinese caption followed by its
 * English text. Any text not in the table prints unchanged.
 */
package com.norrilio.core.utils.windows;

import java.util.HashMap;
import java.util.Map;

/**
 * The slips of PrintUtil with English captions, for a till whose language is not Chinese.
 */
public class EnglishPrintUtil extends PrintUtil {
	private static final Map<String, String> EN = new HashMap<String, String>();

	static {
		// Even positions hold each caption exactly as PrintUtil passes it, colon included, and the
		// next position holds its English. "折" maps to "0%", so a member discount of 8 prints as
		// "80%".
		String[] pairs = {
				"营业日报", "Business Daily", "综合日报", "Comprehensive Daily", "交班综合日报", "Shift Comprehensive Daily",
				"单品销售日报", "Item Sales Daily", "退菜日报", "Returned Items Daily", "时段报表", "Sales by Time",
				"商品拆分日报", "Goods Split Daily", "剩余数量", "Stock Left", "原料库存", "Ingredient Stock",
				"【收银交班】", "[Shift Handover]", "【班次】", "[Shift]", "【会员充值】", "[Member Top-up]",
				"【退货单】", "[Refund]", "【结账单】", "[Receipt]",
				"门店:", "Store:", "开始:", "From:", "结束:", "To:", "打印:", "Printed:",
				"实收金额:", "Paid:", "交易笔数:", "Bills:", "销售数量:", "Items sold:", "平均客单价:", "Average bill:",
				"折扣金额:", "Discounts:", "赠送金额:", "Free items:", "用餐人数:", "Guests:", "售卡张数:", "Cards sold:",
				"支付方式", "Payment", "笔数", "Count", "金额", "Amount", "大类", "Category", "退菜", "Returned",
				"应收合计:", "Total due:", "实收合计:", "Total paid:", "来源", "Source", "应收", "Due", "实收", "Paid",
				"堂食", "Eat-in", "外带", "Takeaway", "美团", "Meituan", "饿了么", "Eleme",
				"退款笔数:", "Refunds:", "退款金额:", "Refunded:", "合计", "Total", "名称", "Name", "数量", "Qty",
				"时段", "Time", "销量", "Sold", "班次:", "Shift:", "收银员:", "Cashier:", "上班时间:", "Start:",
				"交班时间:", "Handover:", "支付方式（笔数）", "Payment (count)", "总金额", "Total", "时间", "Time",
				"商品名", "Item", "出库数量", "Qty out", "交班人:", "Handed over by:", "审核人:", "Checked by:",
				"消费金额:", "Consumption:", "服务费:", "Service:", "优惠金额:", "Discount:", "账单数:", "Bills:",
				"支付笔数:", "Payments:", "会员卡号:", "Card No.:", "会员:", "Member:", "充值方式:", "Paid by:",
				"充值金额:", "Top-up:", "卡内余额:", "Balance:", "操作人:", "Operator:", "时间:", "Time:",
				"剩余", "Left", "已售", "Sold", "已用", "Used", "单号:", "Bill No.:", "退货时间:", "Refund time:",
				"退款合计", "Refund total", "台号:", "Table:", "人", " pax", "开台时间:", "Opened:", "结账时间:", "Paid at:",
				"(赠送)", "(Free)", "消费总计:", "Subtotal:", "会员折扣:", "Member rate:", "折", "0%", "应收:", "Due:",
				"实收:", "Paid:", "找零:", "Change:", "会员卡", "Member card", "余额:", "Balance:", "谢谢惠顾", "Thank you" };
		// Steps through the array two at a time. A caption listed twice keeps the English text of
		// its last entry.
		for (int i = 0; i < pairs.length; i += 2) {
			EN.put(pairs[i], pairs[i + 1]);
		}
	}

	@Override
	protected String label(String text) {
		// On a lookup miss the text itself is returned, so a caption added to PrintUtil but not
		// listed here still prints in Chinese.
		String en = EN.get(text);
		return en == null ? text : en;
	}
}
