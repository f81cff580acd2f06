/*
 * Keeps product images in step with a file server and builds the goods catalogue as a script
 * string. downImage lists two remote image folders for the store and downloads each file that is
 * missing locally or whose MD5 differs from the listing. The server address and store id are
 * re-read from sys_Setting for each listing and stored in ConstCore. getGoods reads the department
 * type, menu type, menu and unit price tables. It emits them, with fixed ordering settings and
 * payment switches, as one JavaScript assignment.
 */
package com.norrilio.core.utils;

import com.common.util.EmptyUtils;
import com.norrilio.core.ConstCore;

import java.io.File;
import java.util.ArrayList;

import jvc.module.JObject;
import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.FileUtils;
import jvc.util.LogUtils;
import jvc.util.NetUtils;
import jvc.web.module.Json;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadUtils {
	/**
	 * Both tags are always attempted. The result reflects only the "small" listing; the "large"
	 * result is not used.
	 */
	public static boolean downImage() {
		downTag("large");
		return downTag("small");
	}

	/**
	 * Lists one image folder on the file server and downloads changed files into images/<tag>
	 * under AppUtils.AppPath. Returns false only when the listing request yields null; a listing
	 * that fails to parse is printed and still returns true.
	 */
	private static boolean downTag(String tag) {

		// Re-read on every call and written into ConstCore's static fields, so other readers of
		// those fields see the latest settings.
		ConstCore.mFileServer = DBUtils.getString("select Content from sys_Setting where Attribute='FileServer'");
		ConstCore.mStoreId = DBUtils.getString("select Content from sys_Setting where Attribute='StoreId'");

		String url = ConstCore.mFileServer + "files.page";
		// The path is URL-encoded for the query string: for store id 7 and tag small it becomes
		// %2Fteashop_pic%2F7%2Fsmall, i.e. /teashop_pic/7/small.
		String path = "%2Fteashop_pic%2F" + ConstCore.mStoreId + "%2F" + tag;
		url = url + "?path=" + path + "&cmd=list&callback=none";

		String listing = NetUtils.getHtmlSource2(url);

		if (listing == null) {
			LogUtils.error("查询错误+" + url + " " + listing);
			return false;
		}

		try {
			JSONObject json = new JSONObject(listing);
			JSONArray arr = json.getJSONArray("res");

			for (int i = 0; i < arr.length(); i++) {
				JSONObject entry = arr.getJSONObject(i);
				// Only entries typed file are compared and fetched; other entries are skipped.
				if ("file".equals(entry.getString("type"))) {
					String md5 = entry.getString("md5");
					String name = entry.getString("name");
					File file = new File(AppUtils.AppPath + "/images/" + tag + "/" + name);
					// A missing local file short-circuits before any MD5 is computed. An existing
					// file is fetched again only if its hash differs from the listing's md5.
					if (!file.exists() || !md5.equals(FileUtils.md5(file))) {
						// The download URL uses plain slashes, with the relative path in the f
						// parameter.
						String sUrl = ConstCore.mFileServer + "f?f=teashop_pic/" + ConstCore.mStoreId + "/" + tag
								+ "/" + name;
						NetUtils.downFile(sUrl, AppUtils.AppPath + "/images/" + tag + "/");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Builds the catalogue: every department type, one classes entry per menu type, one list entry
	 * per menu with isCyberBarShow=1, and a config block.
	 */
	public static String getGoods() {
		String data = "var goodsdata=";
		Json root = new Json();
		ArrayList<JObject> rsDepartType = DBUtils.getArrayList("select * from mn_DepartType");
		root.add("depart", rsDepartType);
		ArrayList<JObject> rsType = DBUtils.getArrayList("select * from mn_MenuType");
		for (JObject obj : rsType) {
			Json classes=new Json();
			classes.add("departtypeid", obj.getString("DepartTypeID"));
			classes.add("class_id", obj.getString("MenuTypeID"));
			classes.add("class_name", obj.getString("MenuTypeName"));
			root.add("classes", classes);
		}

		ArrayList<JObject> rsMenuUnitPrice = DBUtils.getArrayList("select * from mn_MenuUnit");
		
		ArrayList<JObject> rsMenu = DBUtils.getArrayList("select * from mn_Menu where isCyberBarShow=1");
		if (!EmptyUtils.isEmpty(rsMenu)) {
			for (JObject obj : rsMenu) {
				// Menu items whose MenuTypeID is 1 are left out of the list.
				if("1".equals(obj.getString("MenuTypeID")))
				{
					continue;
				}
				Json list = new Json();
				list.add("class_id", obj.getString("MenuTypeID"));
				list.add("goods_id", obj.getString("MenuID"));
				list.add("goods_letter", obj.getString("ToSpell"));
				list.add("goods_name", obj.getString("MenuName"));
				list.add("goods_order", obj.getString("MenuTypeID"));
				list.add("image", "menuimages/" + obj.getString("MenuID") + ".jpg");
				list.add("is_onsale", obj.getInt("isHotSale"));
				list.add("is_recommend", obj.getInt("isRecommend"));
				list.add("low_price", obj.getString("MenuPrice1"));
				list.add("price", obj.getString("MenuPrice1"));
				list.add("update_time", 1452051478);
				list.add("DepartID", obj.getString("DepartID"));
				list.add("MenuUnit", obj.getString("MenuUnit"));
				list.add("isCardPay", obj.getInt("isCardPay"));
				
				
				String showPrice = obj.getString("MenuPrice1");
				double minPrice=0;
				double maxPrice=0;
				//商品多个单位的话才读取多个单位的价格  否则同menu中的价格
				ArrayList<Json> rsUnit=new ArrayList<Json>();
				for(JObject objUnitPrice: rsMenuUnitPrice)
				{
					if( obj.getString("MenuID").equals(objUnitPrice.getString("MenuID")) )
					{
						if(obj.getString("MenuUnit").equals(objUnitPrice.getString("MenuUnit")))
						{
							continue;
						}
						if(rsUnit.size()==0)
						{
							Json unitprice= new Json();
							unitprice.add("MenuUnit", obj.getString("MenuUnit"));
							unitprice.add("MenuPrice1", obj.getString("MenuPrice1"));
							unitprice.add("MenuPrice3", obj.getString("MenuPrice3"));
							rsUnit.add(unitprice);
							minPrice=obj.getDouble("MenuPrice1");
							maxPrice=obj.getDouble("MenuPrice1");
						}
						
						// A zero bound counts as unset, so a menu price of 0 is replaced by the
						// first unit price compared.
						if((minPrice==0) || (minPrice>objUnitPrice.getDouble("MenuPrice1")) )
						{
							minPrice=objUnitPrice.getDouble("MenuPrice1");
						}
						if((maxPrice==0) || (maxPrice<objUnitPrice.getDouble("MenuPrice1")) )
						{
							maxPrice=objUnitPrice.getDouble("MenuPrice1");
						}
						Json unitprice= new Json();
						unitprice.add("MenuUnit", objUnitPrice.getString("MenuUnit"));
						unitprice.add("MenuPrice1", objUnitPrice.getString("MenuPrice1"));
						unitprice.add("MenuPrice3", objUnitPrice.getString("MenuPrice3"));
						rsUnit.add(unitprice);
					}
				}
				// With no other units, units stays empty and showPrice stays MenuPrice1.
				if(rsUnit.size()>0)
				{
					showPrice=minPrice+"-"+maxPrice;
				}
				list.add("showPrice", showPrice);
				
				
				list.add("units", rsUnit);
				root.add("list", list);
			}
		}
		
		Json config=new Json();
		config.add("goods_is_broadcast", 1);
		config.add("goods_is_prepay", 2);
		config.add("goods_order_mode", 1);
		config.add("goods_shop_time_end", "23:59");
		config.add("goods_shop_time_start", "00:00");
		config.add("goods_time_mode", 1);
		
		// Payment switches are read from sys_Setting on each call and copied into config as
		// integers.
		int isWeChatPay = DBUtils.getInt("select Content from sys_Setting where  Attribute='isWeChatPay'");
		int isNeCardPay = DBUtils.getInt("select Content from sys_Setting where  Attribute='isNeCardPay'");
		int isZhiFuBaoPay = DBUtils.getInt("select Content from sys_Setting where  Attribute='isZhiFuBaoPay'");
		config.add("isWeChatPay", isWeChatPay);
		config.add("isNeCardPay", isNeCardPay);
		config.add("isZhiFuBaoPay", isZhiFuBaoPay);
		root.put("config",config);
		
		// The result has the form var goodsdata=<json>; with the whole catalogue as one object.
		data += root.toString();
		data+=";";
		
		return data;
	}

	public static void main(String[] args) throws Exception {

		System.out.println(getGoods());

	}

}
