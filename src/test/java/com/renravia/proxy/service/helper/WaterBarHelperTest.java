package com.renravia.proxy.service.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrilio.core.proxy.httpserver.WaterBarHttpServer;
import com.renravia.Till;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jvc.util.AppUtils;
import jvc.util.DBUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fi.iki.elonen.NanoHTTPD;

/**
 * A second till (isMain 0, its own process and folder, port 18209) forwarding to the main till at
 * mainDevIp:8181 (WaterBarHelper.getMainUrl): here the fixture's till, also served on 127.0.0.1:8181.
 */
public class WaterBarHelperTest {

	private static final int PORT = 18209;
	private static NanoHTTPD main;
	private static Process second;

	@BeforeClass
	public static void start() throws Exception {
		Till.bound();
		final WaterBarHttpServer till = new WaterBarHttpServer();
		// Wraps the fixture's WaterBarHttpServer so the same serve method answers on port 8181.
		main = new NanoHTTPD("127.0.0.1", 8181) {
			@Override
			public Response serve(IHTTPSession session) {
				return till.serve(session);
			}
		};
		// The second argument runs NanoHTTPD's threads as daemons, so they cannot keep the JVM
		// alive.
		main.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		File dir = new File("second-till");
		dir.mkdirs();
		// The child's own settings: test mode, the fixture's cloud port as server URL, and PORT.
		Files.write(new File(dir, "app.properties").toPath(), ("isTest=1\ntestServerUrl=http://127.0.0.1:"
				+ Till.CLOUD_PORT + "/\nport=" + PORT + "\n").getBytes(StandardCharsets.UTF_8));
		// Same java binary, class path and native library path as this JVM, run in dir where the
		// properties were just written, with all output in till.log.
		second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				WaterBarHttpServer.class.getName()).directory(dir).redirectErrorStream(true)
						.redirectOutput(new File(dir, "till.log")).start();
		// Waits up to 60 × 0.5 s = 30 s for the port to accept; if it never does, the bind below
		// fails instead.
		for (int i = 0; i < 60; i++) {
			try (Socket s = new Socket("127.0.0.1", PORT)) {
				break;
			} catch (Exception e) {
				Thread.sleep(500);
			}
		}
		assertEquals(1, call("action=App&cmd=bind&storeId=S001&devId=D002&main=0").getInt("code"));
	}

	@AfterClass
	public static void stop() {
		// Either field may be null when start failed before assigning it.
		if (second != null) {
			second.destroy();
		}
		if (main != null) {
			main.stop();
		}
	}

	@Test
	public void callsOnTheSecondTillAreTheMainTillsAndTimeOutWithoutIt() throws Exception {
		// The timestamp keeps the bill id new on each run against the same database.
		String bill = "W9S" + System.currentTimeMillis();
		JSONObject login = call("action=UserManager&cmd=userLogin&userId=U002&Password=1111&devFrom=2");
		assertEquals("U002", login.getJSONObject("data").getString("UserID"));
		// The shift row is checked in this process's database, where the forwarded login was
		// handled.
		assertTrue(DBUtils.exists("select * from bi_Shift where ShiftPersonID='U002' and IsArchived=0", null));

		assertEquals(1, call("action=TableManager&cmd=openTable&userID=U002&userName=u&billId=" + bill
				+ "&tableId=114&tableName=114&peopleCount=2&tableTypeId=T01&changeState=1&isBook=0").getInt("code"));
		assertEquals(1, DBUtils.getInt("select count(*) from tb_Table where TableId='114' and BillID=?", new String[] { bill }));

		String items = "[{\"BillItemID\":\"" + bill + "_1\",\"BillID\":\"" + bill + "\",\"MenuID\":\"M001\",\"MenuName\":\"tea\","
				+ "\"DepartID\":\"D01\",\"MenuPrice\":38,\"AmountOrder\":2,\"DiscountRate\":1}]";
		JSONObject sent = call("action=BillManager&cmd=sendOrder&billId=" + bill + "&billItem_Entities=" + enc(items)
				+ "&hasItem=1&isSend=1&isPrintTrans=0&isPrintPart=0&isPrintTotal=0&needInvoice=0&isWX=0");
		// 2 × 38 = 76.
		assertEquals(76, sent.getJSONObject("data").getJSONObject("billEntity").getDouble("SumOfConsume"), 0.01);

		String billJson = "{\"BillID\":\"" + bill + "\",\"TableID\":\"114\",\"ChargePersonID\":\"U002\",\"ChargePerson\":\"U002\","
				+ "\"IsCheckOuting\":2,\"DiscountRate\":1,\"SumOfConsume\":76,\"SumToPay\":76,\"SumPaid\":76,\"SubjectID\":\"001\"}";
		String pays = "[{\"PayMentID\":\"" + bill + "_001\",\"BillID\":\"" + bill + "\",\"SubjectID\":\"001\",\"SubjectName\":\"cash\","
				+ "\"ExchangeRate\":\"1\",\"PaySum\":\"76\",\"SumPaid\":\"76\"}]";
		JSONObject paid = call("action=CousumptionInterface&cmd=consumptions&userId=U002&isOpenCasher=0&bill=" + enc(billJson)
				+ "&payments=" + enc(pays) + "&billItems=" + enc(items));
		assertEquals(2, paid.getJSONObject("bill").getInt("IsCheckOuting"));
		assertEquals(1, DBUtils.getInt("select count(*) from bi_BillPayment where BillID=?", new String[] { bill }));

		// Counted first, since the printer folder may already hold slips from earlier runs.
		long before = slips("【收银交班】");
		JSONObject shift = call("action=ShiftManager&cmd=obtainNextShift&UserID=U002&devFrom=2&payWay=1&billList=1");
		assertEquals("U002", shift.getString("name"));
		assertEquals(1, DBUtils.getInt("select count(*) from bi_Bill where BillID=? and IsArchived=1", new String[] { bill }));
		// the main till prints the hand-over slip, and the second till its own copy
		for (int i = 0; i < 200 && slips("【收银交班】") < before + 2; i++) {
			Thread.sleep(100);
		}
		// The loop above polls up to 200 × 100 ms = 20 s until both new slips exist.
		assertEquals(before + 2, slips("【收银交班】"));
		// the main till's "no data" answer comes back as it is
		assertEquals("暂无数据", call("action=InternetUsersTest&cmd=itemPrint&itemTypeID=NONE").getString("message"));

		// Once this stops, the second till has nothing to forward to, so each command below should
		// time out.
		main.stop();
		for (String q : new String[] { "UserManager&cmd=userLogin&userId=U002&Password=1111", "TableManager&cmd=openTable",
				"BillManager&cmd=sendOrder", "CousumptionInterface&cmd=consumptions", "ShiftManager&cmd=obtainNextShift" }) {
			// q is the failure message, so a failing assert names the command.
			assertEquals(q, "请求超时", call("action=" + q).getString("message"));
		}
	}

	/** How many network slips (GBK) hold the text. */
	private static long slips(String text) throws Exception {
		// listFiles gives null when the folder is missing, which counts as zero slips.
		File[] jobs = new File(AppUtils.AppPath, Till.PRINTER_DIR).listFiles();
		long n = 0;
		for (File f : jobs == null ? new File[0] : jobs) {
			n += new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK")).contains(text) ? 1 : 0;
		}
		return n;
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** GET /?query on the second till. */
	private static JSONObject call(String query) throws Exception {
		// The read timeout of 60 s bounds each wait on the second till.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/?" + query).openConnection();
		c.setReadTimeout(60000);
		try (InputStream in = c.getInputStream()) {
			// The whole body is parsed as UTF-8 JSON, so a non-JSON answer throws here.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
