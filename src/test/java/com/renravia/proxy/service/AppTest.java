/*
 * Drives the running till over HTTP, through Till.call, Till.json and the local get helper, and
 * checks the effects in the database with DBUtils. It covers binding and isInit, static files and
 * language folders, login and privilege checks, the encrypted d form, data and image sync, and
 * calls passed through to the cloud. All tests share the one till bound in Till.bound(), so bills
 * reopened or changed by other test classes can be seen here; the updateWindowsData check allows
 * for that.
 */
package com.renravia.proxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.StringUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start, binding, sync, login and the d form, through the running till. */
public class AppTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void bindTakesTheStoreAndRefusesAnUnknownOne() throws Exception {
		// These answers were saved by Till.bound before the first bind: isInit and a bind to the
		// unknown store NOPE both gave code 0.
		assertEquals(0, new JSONObject(Till.isInitBeforeBind).getInt("code"));
		assertEquals(0, new JSONObject(Till.badBindBeforeBind).getInt("code"));
		JSONObject init = Till.json("action=App&cmd=isInit");
		assertEquals(1, init.getInt("code"));
		assertEquals("S001", init.getString("storeId"));
		// The bind stored the store id, filled menus and tables, and saved the push server address
		// as TcpServer.
		assertEquals("S001", DBUtils.getString("select Content from sys_Setting where Attribute='StoreId'"));
		assertTrue(DBUtils.getInt("select count(*) from mn_Menu") > 0);
		assertTrue(DBUtils.getInt("select count(*) from tb_Table") > 0);
		assertEquals("127.0.0.1:9200", DBUtils.getString("select Content from sys_Setting where Attribute='TcpServer'"));

		// isInit makes a missing back-count table, and needs no printer address saved
		DBUtils.execute("drop table bi_BackCount", null);
		// Renaming the printerIp row hides the printer address from isInit without losing it; the
		// finally block renames it back even when the assertion fails, so later tests still print.
		DBUtils.execute("update sys_Setting set Attribute='printerIp_' where Attribute='printerIp'", null);
		try {
			assertEquals("S001", Till.json("action=App&cmd=isInit").getString("storeId"));
		} finally {
			DBUtils.execute("update sys_Setting set Attribute='printerIp' where Attribute='printerIp_'", null);
		}
		// isInit created the bi_BackCount table dropped above.
		assertTrue(DBUtils.exists("select * from sqlite_master where name='bi_BackCount'", null));
	}

	@Test
	public void staticFilesAndGoodsScript() throws Exception {
		// An empty query is answered with the index page.
		assertTrue(Till.call("").contains("<html"));
		assertTrue(Till.call("").length() > 0);
		String goods = get("/js/shopgoods.js");
		assertTrue(goods, goods.startsWith("var goodsdata"));
		// An unknown menu image is answered with noimage.png. get decodes it as ISO-8859-1, which
		// maps each byte to one char, so the string length equals the byte count of the file.
		byte[] fallback = java.nio.file.Files.readAllBytes(new File(AppUtils.AppPath, "www/images/noimage.png").toPath());
		assertEquals(fallback.length, get("/menuimages/none.png").getBytes(StandardCharsets.ISO_8859_1).length);
	}

	@Test
	public void pagesComeFromTheClientsLanguageFolder() throws Exception {
		new File(AppUtils.AppPath, "www_en").mkdir();
		java.nio.file.Files.writeString(new File(AppUtils.AppPath, "www_en/lang.hw").toPath(), "english");
		java.nio.file.Files.writeString(new File(AppUtils.AppPath, "www/lang.hw").toPath(), "chinese");
		assertEquals("english", get("/lang.hw", "en-US"));
		assertEquals("chinese", get("/lang.hw", "zh-CN"));
	}

	@Test
	public void loginChecksPasswordUserAndStopFlag() throws Exception {
		JSONObject ok = Till.json("action=UserManager&cmd=userLogin&userId=U001&Password=123456");
		assertEquals(1, ok.getInt("code"));
		assertEquals("U001", ok.getJSONObject("data").getString("UserID"));
		// A successful login leaves an unarchived shift for U001.
		assertTrue(DBUtils.exists("select * from bi_Shift where ShiftPersonID='U001' and IsArchived=0", null));

		// userEnter answers a wrong password and an empty user id with two different messages;
		// U003 is refused with code 0 even with the password that logs U001 in.
		assertEquals("密码错误", Till.json("action=App&cmd=userEnter&userId=U001&Password=bad").getString("message"));
		assertEquals("帐号错误", Till.json("action=App&cmd=userEnter&userId=&Password=1").getString("message"));
		assertEquals(0, Till.json("action=App&cmd=userEnter&userId=U003&Password=123456").getInt("code"));
		assertEquals(1, Till.json("action=InternetUsersTest&cmd=isPrivilege&userId=U002&key=bill.changePrice")
				.getInt("code"));
		String confer = "action=InternetUsersTest&cmd=conferPrivilege&userId=U002&key=bill.changePrice&passWord=";
		// conferPrivilege takes the hashed password of an account; any other value gets the
		// account-or-password message.
		assertEquals(1, Till.json(confer + "b59c67bf196a4758191e42f76670ceba").getInt("code"));
		assertEquals("账号或密码错误", Till.json(confer + "1111").getString("message"));
	}

	@Test
	public void desFormGivesTheSameAnswerEncrypted() throws Exception {
		// The d form wraps the whole query: des64 encrypts it with the key and IV, and it is
		// URL-encoded because the encoded text can hold +, / and =. The till answers in the same
		// form, and the decrypted answer must equal the plain one.
		String plain = Till.call("action=App&cmd=isInit");
		String d = StringUtils.des64("action=App&cmd=isInit", "YOUR_KEY", "YOUR_IV_");
		String answer = Till.call("d=" + URLEncoder.encode(d, "UTF-8"));
		assertEquals(plain, StringUtils.unDes64(answer, "YOUR_KEY", "YOUR_IV_"));

		// A d that can't be decrypted still gets an encrypted answer, whose data holds the
		// decrypt-error message.
		String bad = StringUtils.unDes64(Till.call("d=notdes"), "YOUR_KEY", "YOUR_IV_");
		assertEquals("解密错误", new JSONObject(bad).getString("data"));
	}

	@Test
	public void updateDataSyncsAndImagesArrive() throws Exception {
		// With isAsync=0 the sync finishes before the answer, so the state read next is already 1.
		assertEquals(1, Till.json("action=App&cmd=updateData&isAsync=0").getInt("code"));
		assertEquals(1, Till.json("action=App&cmd=getUpdateDataState").getInt("updateDataState"));
		assertEquals(1, Till.json("action=App&cmd=updateImage").getInt("code"));
		// The small image saved by updateImage is what /menuimages serves; downLoadIMG then
		// fetches the full-size image into images.
		byte[] small = java.nio.file.Files.readAllBytes(new File(AppUtils.AppPath, "images/small/M001.jpg").toPath());
		assertEquals(small.length, get("/menuimages/M001.jpg").getBytes(StandardCharsets.ISO_8859_1).length);
		assertEquals(1, Till.json("action=InternetUsersTest&cmd=downLoadIMG&storeId=S001&measure=small&menuId=M001").getInt("code"));
		assertTrue(new File(AppUtils.AppPath, "images/M001.jpg").length() > 0);

		// the tasks added to the sync list (item types, ...) run as well
		DBUtils.execute("delete from st_ItemType", null);
		assertEquals(1, Till.json("action=App&cmd=updateData&isAsync=0").getInt("code"));
		assertTrue(DBUtils.getInt("select count(*) from st_ItemType") > 0);

		JSONObject devices = Till.json("action=App&cmd=getDevices&devId=D001");
		assertEquals("D001", devices.getJSONArray("data").getJSONObject(0).getString("devId"));
		// refused while a changed bill waits for its upload (another test may have reopened one)
		boolean pending = new com.norrilio.core.data.upload.TableKeyDao().hasPendingUpload();
		assertEquals(pending ? 0 : 1, Till.json("action=App&cmd=updateWindowsData").getInt("code"));
	}

	@Test
	public void cloudCallsPassThroughSigned() throws Exception {
		JSONObject member = Till.json("action=BackStageManager&cmd=queryMember&cardId=8800001");
		assertEquals("张三", member.getJSONObject("data").getString("cardName"));
		// the till asks for its own device, whatever devId the caller gives
		JSONObject device = Till.json("action=DeviceManager&cmd=deviceBydevId&devId=D002");
		assertEquals("D001", device.getJSONObject("data").getString("devId"));

		// the take-away page opens with the caller's password, not the stored one
		String page = "action=TeashopWeb&cmd=takeAwayOrder&userId=U001&password=";
		// status opens the returned page URL. A wrong password gives 403 and the stored hash gives
		// 200.
		assertEquals(403, status(Till.json(page + "bad").getString("data")));
		assertEquals(200, status(Till.json(page + "e10adc3949ba59abbe56e057f20f883e").getString("data")));
	}

	/**
	 * Only the response code is read; the body is never fetched.
	 */
	private static int status(String url) throws Exception {
		return ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode();
	}

	/**
	 * language takes zero or one value; with none, no Accept-Language header is sent.
	 */
	private static String get(String path, String... language) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Till.PORT + path)
				.openConnection();
		for (String l : language) {
			c.setRequestProperty("Accept-Language", l);
		}
		try (java.io.InputStream in = c.getInputStream()) {
			// .js files are read as UTF-8 text; everything else is read as ISO-8859-1, so that one
			// char is one byte and lengths can be compared with files.
			return new String(in.readAllBytes(), path.endsWith(".js") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		}
	}
}
