/*
 * Stand-in for the store's cloud service (BaseConst.mServerUrl and the FileServer setting): an HTTP
 * server on 127.0.0.1 that serves one store from a JSON data file (default stubs/cloud/store.json).
 * Each request carries action/cmd and its parameters, either signed with checkCode (as
 * NetWorkTask.requestData signs) or DES-encrypted in one "d" parameter. It answers device bind and
 * login, the base-data lists the sync tasks pull, ConstantManager/querySubject, members, coupons and
 * accounts from the data file (balances change in memory only), the image file listing and files
 * (images from the "images" folder beside the data file), keeps every upload in memory and in
 * cloudstandin-uploads.log, and answers any other call with the parameters it received.
 * WeChat/Alipay orders get a pay URL and stay unpaid unless a test calls StandIn/setPaid.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import jvc.util.StringUtils;

public class CloudStandIn extends NanoHTTPD {

	/** The salt NetWorkTask.requestData adds before hashing the sorted parameters. */
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	/** DES key/iv pairs the code uses for the "d" parameter. */
	static final String[][] DES_KEYS = { { "SECRET_PLACEHOLDER_1", "SECRET_PLACEHOLDER_2" },
			{ "YOUR_DES_KEY", "YOUR_DES_IV" } };

	private static final String JSON = "application/json; charset=UTF-8";

	private final Gson gson = new Gson();
	private final JsonObject store;
	private final File imageDir;
	private final List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();
	private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	/** internet-card deductions: orderId -> [account, amount] */
	private final Map<String, String[]> cardOrders = new ConcurrentHashMap<String, String[]>();
	private final AtomicInteger serial = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		String dataFile = args.length > 1 ? args[1] : "stubs/cloud/store.json";
		CloudStandIn server = new CloudStandIn(port, new File(dataFile));
		server.start(SOCKET_READ_TIMEOUT, false);
		System.out.println("cloud stand-in on " + server.baseUrl() + " serving " + dataFile);
	}

	/** Starts a server in the background (daemon threads); stop() ends it. */
	public static CloudStandIn start(int port, String dataFile) throws IOException {
		CloudStandIn server = new CloudStandIn(port, new File(dataFile));
		server.start(SOCKET_READ_TIMEOUT, true);
		return server;
	}

	public CloudStandIn(int port, File dataFile) throws IOException {
		super("127.0.0.1", port);
		store = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
	}

	/** The parameters of every upload received so far, oldest first. */
	public List<Map<String, String>> getUploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getListeningPort() + "/";
	}

	/**
	 * NanoHTTPD keeps only the first 8 KB of a request head, and the till sends everything in the
	 * query of a GET (a bill upload is often longer). So each connection's first request head is
	 * read here first: a GET with a query becomes a POST with that query as its form body, and the
	 * connection closes after this one request.
	 */
	@Override
	protected ClientHandler createClientHandler(Socket socket, final InputStream in) {
		return super.createClientHandler(socket, new InputStream() {
			private InputStream request;

			@Override
			public int read() throws IOException {
				return stream().read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return stream().read(b, off, len);
			}

			private InputStream stream() throws IOException {
				if (request == null) {
					InputStream buffered = new BufferedInputStream(in);
					request = new SequenceInputStream(new ByteArrayInputStream(oneRequestHead(buffered)), buffered);
				}
				return request;
			}
		});
	}

	private static byte[] oneRequestHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		int last4 = 0;
		while (last4 != 0x0d0a0d0a && (b = in.read()) != -1) {
			buf.write(b);
			last4 = (last4 << 8) | b;
		}
		if (buf.size() == 0) {
			return new byte[0];
		}
		String[] lines = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
		String[] first = lines[0].split(" ");
		String body = null;
		if (first.length == 3 && "GET".equals(first[0]) && first[1].contains("?")) {
			body = first[1].substring(first[1].indexOf('?') + 1);
			lines[0] = "POST " + first[1].substring(0, first[1].indexOf('?')) + " " + first[2];
		}
		StringBuilder head = new StringBuilder(lines[0]).append("\r\n");
		for (int i = 1; i < lines.length; i++) {
			String name = lines[i].contains(":") ? lines[i].substring(0, lines[i].indexOf(':')).trim() : "";
			if (!name.isEmpty() && !name.equalsIgnoreCase("connection")
					&& !(body != null && (name.equalsIgnoreCase("content-length") || name.equalsIgnoreCase("content-type")))) {
				head.append(lines[i]).append("\r\n");
			}
		}
		head.append("Connection: close\r\n");
		if (body != null) {
			head.append("Content-Type: application/x-www-form-urlencoded\r\nContent-Length: ").append(body.length()).append("\r\n");
		}
		head.append("\r\n").append(body == null ? "" : body);
		return head.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
				session.parseBody(new HashMap<String, String>());
			}
			Map<String, String> params = new HashMap<String, String>(session.getParms());
			String uri = session.getUri();
			if (uri.endsWith("/files.page")) {
				return json(listImages());
			}
			if (uri.endsWith("/f")) {
				return image(params.get("f"));
			}
			if (uri.endsWith("/pay")) {
				return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8",
						"<html><body>stand-in pay page: order " + params.get("billId")
								+ (paidOrders.contains(params.get("billId")) ? " paid" : " unpaid") + "</body></html>");
			}
			if (params.containsKey("d")) {
				params = unDes(params.get("d"));
				if (params == null) {
					return json(answer(0, "解密错误"));
				}
			} else if (!checkCode(params)) {
				return json(answer(0, "checkCode error"));
			}
			return json(handle(params));
		} catch (Exception e) {
			return json(answer(0, e.toString()));
		}
	}

	private JsonObject handle(Map<String, String> p) {
		String action = p.get("action");
		String cmd = p.get("cmd");
		String storeId = p.get("storeId");
		if (storeId != null && !storeId.equals(str(store, "storeId"))) {
			return answer(0, "门店不存在:" + storeId);
		}
		if (cmd != null && (cmd.toLowerCase().contains("upload") || cmd.endsWith("Up"))) {
			record(p);
		}
		String key = action + "/" + cmd;
		switch (key) {
		case "DeviceManager/deviceBind":
			if (storeId == null) {
				return answer(0, "门店不存在");
			}
			return withList(answer(1, "绑定成功"), saveDevice(p));
		case "DeviceManager/deviceLogin":
			return deviceLogin(p);
		case "DeviceManager/deviceBydevId":
			return data(device(p.get("devId")));
		case "DeviceManager/uploadDeviceInfo":
			saveDevice(p);
			return data(store.get("devices"));
		case "Sync/settingList":
			return data(settings(p.get("devId")));
		case "Sync/billList":
			return data(store.get("billList"));
		case "SummaryManager/bookList":
			return data(store.get("bookList"));
		case "StoreTabulationManager/gainStoreControlParam":
			return data(store.get("storeControl"));
		case "ConstantManager/querySubject":
			JsonObject flags = answer(1, "ok");
			for (JsonElement e : settings(p.get("devId"))) {
				String name = str(e.getAsJsonObject(), "Attribute");
				if (name.equals("isPoint") || name.equals("isWeChatPay") || name.equals("isNeCardPay") || name.equals("isBrushID")) {
					flags.addProperty(name, str(e.getAsJsonObject(), "Content"));
				}
			}
			return flags;
		case "BillManager/billUpload":
			saveBills(JsonParser.parseString(p.get("billArray")).getAsJsonArray());
			return answer(1, "上传成功");
		case "MemberManager/queryMember":
		case "MemberManager/queryCardStatus":
		case "PushMessageService/balance":
			JsonObject member = member(p);
			return member == null ? answer(0, "会员不存在") : data(member);
		case "MemberManager/searchMember":
			return data(searchMembers(p.get("keyword") != null ? p.get("keyword") : p.get("cardId")));
		case "MemberManager/credit":
		case "MemberManager/repay":
			return changeBalance(member(p), num(p.get("amount")));
		case "MemberManager/pay":
			return changeBalance(member(p), -num(p.get("amount")));
		case "PushMessageService/regulation":
			JsonObject m = member(p);
			JsonObject discount = answer(m == null ? 0 : 1, m == null ? "会员不存在" : "ok");
			discount.addProperty("classDiscount", m == null ? 10 : num(levelOf(m, "Discount")));
			return discount;
		case "PushMessageService/getPushMessage":
			return cardDeduct(p);
		case "PushMessageService/refundMessage":
			return cardRefund(p.get("orderId"));
		case "CardCouponsManager/queryAllCouponByStoreId":
			return data(store.get("coupons"));
		case "CardCouponsManager/memberCardCoupons":
			return data(filter(store.getAsJsonArray("coupons"), "cardId", p.get("cardId")));
		case "AcManager/accountList":
			return data(store.get("accounts"));
		case "BarIntegralMallManager/exchangeCommodity":
			return exchangePoints(p);
		case "WeiXinManager/requestWxPay":
			JsonObject pay = new JsonObject();
			pay.addProperty("payUrl", baseUrl() + "pay?billId=" + p.get("billId") + "&amount=" + p.get("amount")
					+ "&isZhiFuBao=" + p.get("isZhiFuBao"));
			return data(pay);
		case "WeiXinManager/checkBill":
			return data(checkBill(p));
		case "AccountManager/checkOrder":
			return paidOrders.contains(p.get("orderId")) ? answer(1, "已支付") : answer(0, "未支付");
		case "WeiXinManager/getFollowUrl":
			return data(gson.toJsonTree(baseUrl() + "follow?memberId=" + p.get("memberId")));
		case "TableManager/menuBarcode":
			return data(gson.toJsonTree(baseUrl() + "order?tableId=" + p.get("tableId") + "&billId=" + p.get("billId")));
		case "StandIn/setPaid":
			paidOrders.add(p.get("billId") != null ? p.get("billId") : p.get("orderId"));
			return answer(1, "ok");
		default:
			break;
		}
		if ("Sync".equals(action)) {
			return store.has(cmd) ? data(store.get(cmd)) : answer(0, "没有这个列表:" + cmd);
		}
		JsonObject echo = answer(1, "ok");
		echo.add("data", gson.toJsonTree(p));
		return echo;
	}

	// ---- devices and settings

	private JsonObject deviceLogin(Map<String, String> p) {
		String userId = p.get("userId");
		if (userId != null) {
			JsonObject user = find(store.getAsJsonArray("userList"), "UserID", userId);
			String password = p.get("password") == null ? "" : p.get("password");
			if (user == null || !(str(user, "Password").equalsIgnoreCase(password)
					|| str(user, "Password").equalsIgnoreCase(md5(password)))) {
				return answer(0, "用户名或密码错误");
			}
			if ("1".equals(str(user, "StopFlag"))) {
				return answer(0, "此账号已停用");
			}
		}
		// without a devId: the store's main till
		JsonObject dev = p.get("devId") != null ? device(p.get("devId")) : find(store.getAsJsonArray("devices"), "isMain", "1");
		if (dev == null) {
			return answer(0, "设备未绑定:" + p.get("devId"));
		}
		return withList(answer(1, "登录成功"), dev);
	}

	private synchronized JsonObject saveDevice(Map<String, String> p) {
		JsonObject dev = device(p.get("devId"));
		if (dev == null) {
			dev = new JsonObject();
			dev.addProperty("devId", p.get("devId"));
			dev.addProperty("devName", p.get("devId"));
			store.getAsJsonArray("devices").add(dev);
		}
		for (String name : new String[] { "isMain", "lanIp", "appVersion" }) {
			if (p.get(name) != null && !p.get(name).isEmpty()) {
				dev.addProperty(name, p.get(name));
			}
		}
		return dev;
	}

	private JsonObject device(String devId) {
		return find(store.getAsJsonArray("devices"), "devId", devId);
	}

	private JsonObject withList(JsonObject answer, JsonObject dev) {
		JsonObject list = dev.deepCopy();
		list.addProperty("storeId", str(store, "storeId"));
		list.addProperty("storeName", str(store, "storeName"));
		answer.add("list", list);
		return answer;
	}

	/** The store's settings; "{port}" becomes this server's port, isMain is the device's own. */
	private JsonArray settings(String devId) {
		JsonArray list = JsonParser.parseString(store.get("settingList").toString().replace("{port}",
				String.valueOf(getListeningPort()))).getAsJsonArray();
		JsonObject dev = device(devId);
		for (JsonElement e : list) {
			JsonObject s = e.getAsJsonObject();
			if (dev != null && "isMain".equals(str(s, "Attribute"))) {
				s.addProperty("Content", str(dev, "isMain"));
			}
		}
		return list;
	}

	/** Uploaded bills join the store's bill list (Sync/billList), a bill sent again replaces the old one. */
	private synchronized void saveBills(JsonArray bills) {
		JsonArray list = store.getAsJsonArray("billList");
		for (JsonElement bill : bills) {
			JsonObject old = find(list, "BillID", str(bill.getAsJsonObject(), "BillID"));
			if (old != null) {
				list.remove(old);
			}
			list.add(bill);
		}
	}

	// ---- members, cards, points

	private JsonObject member(Map<String, String> p) {
		JsonArray members = store.getAsJsonArray("members");
		for (String name : new String[] { "cardId", "account", "memberId", "mobile" }) {
			String value = p.get(name);
			if (value != null) {
				JsonObject m = find(members, "cardId", value);
				m = m != null ? m : find(members, "memberId", value);
				return m != null ? m : find(members, "mobile", value);
			}
		}
		return null;
	}

	private JsonArray searchMembers(String keyword) {
		JsonArray list = new JsonArray();
		for (JsonElement e : store.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			if (keyword == null || (str(m, "cardId") + str(m, "cardName") + str(m, "mobile")).contains(keyword)) {
				list.add(m);
			}
		}
		return list;
	}

	private String levelOf(JsonObject member, String field) {
		JsonObject level = find(store.getAsJsonArray("memberLevelList"), "LevelID", str(member, "levelId"));
		return level == null ? "10" : str(level, field);
	}

	private synchronized JsonObject changeBalance(JsonObject member, double amount) {
		if (member == null) {
			return answer(0, "会员不存在");
		}
		if (!"0".equals(str(member, "status"))) {
			return answer(0, "会员卡已停用");
		}
		double balance = num(str(member, "balance")) + amount;
		if (amount == 0 || balance < 0) {
			return answer(0, amount == 0 ? "金额错误" : "余额不足");
		}
		member.addProperty("balance", balance);
		JsonObject data = new JsonObject();
		data.addProperty("serialNO", "SN" + System.currentTimeMillis() + serial.incrementAndGet());
		data.addProperty("cardId", str(member, "cardId"));
		data.addProperty("balance", String.valueOf(balance));
		return data(data);
	}

	/** Internet-card payment: status 1 paid, 3 wrong password, 7 no such account, 9 bad amount; amount 0 asks whether the order was paid (6) or not (0). */
	private synchronized JsonObject cardDeduct(Map<String, String> p) {
		JsonObject result = answer(1, "ok");
		JsonObject m = find(store.getAsJsonArray("members"), "cardId", p.get("account"));
		double amount = num(p.get("amount"));
		int status;
		if (amount == 0) {
			status = cardOrders.containsKey(p.get("orderId")) ? 6 : 0;
		} else if (cardOrders.containsKey(p.get("orderId"))) {
			status = 6;
		} else if (m == null) {
			status = 7;
		} else if (!str(m, "password").equals(p.get("password")) && !str(m, "password").equals(md5(p.get("password")))) {
			status = 3;
		} else if (num(str(m, "balance")) < amount) {
			status = 9;
		} else {
			m.addProperty("balance", num(str(m, "balance")) - amount);
			cardOrders.put(p.get("orderId"), new String[] { str(m, "cardId"), String.valueOf(amount) });
			status = 1;
		}
		result.addProperty("status", status);
		return result;
	}

	private synchronized JsonObject cardRefund(String orderId) {
		JsonObject result = answer(1, "ok");
		String[] order = orderId == null ? null : cardOrders.remove(orderId);
		if (order != null) {
			JsonObject m = find(store.getAsJsonArray("members"), "cardId", order[0]);
			m.addProperty("balance", num(str(m, "balance")) + num(order[1]));
		}
		result.addProperty("status", order != null ? 1 : 10);
		return result;
	}

	private synchronized JsonObject exchangePoints(Map<String, String> p) {
		JsonObject m = member(p);
		double points = num(p.get("point")) * Math.max(1, num(p.get("number")));
		if (m == null) {
			return answer(0, "会员不存在");
		}
		if (num(str(m, "point")) < points) {
			return answer(0, "积分不足");
		}
		m.addProperty("point", num(str(m, "point")) - points);
		return data(m);
	}

	// ---- WeChat / Alipay

	private JsonObject checkBill(Map<String, String> p) {
		String billId = p.get("billId");
		boolean paid = paidOrders.contains(billId);
		boolean alipay = "1".equals(p.get("isZhiFuBao"));
		JsonObject data = new JsonObject();
		data.addProperty("HasCheckout", paid ? "1" : "0");
		data.addProperty("coupon_id", "0");
		data.addProperty("discount", "0");
		data.addProperty("payAmount", p.get("sumPaid") != null ? p.get("sumPaid") : "0");
		JsonArray payment = new JsonArray();
		JsonObject subject = new JsonObject();
		subject.addProperty("SubjectID", alipay ? "017" : "008");
		subject.addProperty("SubjectName", alipay ? "支付宝" : "微信支付");
		payment.add(subject);
		data.add("payment", payment);
		return data;
	}

	// ---- images (DownloadUtils: files.page?path=/teashop_pic/STORE/TAG&cmd=list, f?f=teashop_pic/STORE/TAG/NAME)

	private JsonObject listImages() throws IOException {
		JsonArray res = new JsonArray();
		File[] files = imageDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					JsonObject o = new JsonObject();
					o.addProperty("type", "file");
					o.addProperty("name", f.getName());
					o.addProperty("md5", md5(Files.readAllBytes(f.toPath())));
					res.add(o);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("res", res);
		return answer;
	}

	private Response image(String path) throws IOException {
		File file = new File(imageDir, path == null ? "" : new File(path).getName());
		if (path == null || !file.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
		}
		Response r = newFixedLengthResponse(Response.Status.OK, "image/jpeg", new FileInputStream(file), file.length());
		r.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
		return r;
	}

	// ---- request checks and helpers

	private boolean checkCode(Map<String, String> p) {
		String checkCode = p.get("checkCode");
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!"checkCode".equals(e.getKey())) {
				list.add(e.getKey() + "=" + e.getValue());
			}
		}
		Collections.sort(list);
		return checkCode != null && checkCode.equalsIgnoreCase(md5(String.join("&", list) + SIGN_SALT));
	}

	private static Map<String, String> unDes(String d) {
		for (String[] key : DES_KEYS) {
			String text = StringUtils.unDes64(d, key[0], key[1]);
			if (text != null) {
				Map<String, String> map = new HashMap<String, String>();
				for (String pair : text.split("&")) {
					int pos = pair.indexOf('=');
					if (pos > 0 && !pair.startsWith("checkCode=")) {
						map.put(pair.substring(0, pos), pair.substring(pos + 1));
					}
				}
				return map;
			}
		}
		return null;
	}

	private synchronized void record(Map<String, String> p) {
		uploads.add(new HashMap<String, String>(p));
		try (Writer w = new FileWriter("cloudstandin-uploads.log", StandardCharsets.UTF_8, true)) {
			w.write(gson.toJson(p) + "\n");
		} catch (IOException e) {
			System.err.println("cloudstandin-uploads.log: " + e);
		}
	}

	private static JsonObject answer(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject data(JsonElement data) {
		if (data == null) {
			return answer(0, "没有数据");
		}
		JsonObject o = answer(1, "ok");
		o.add("data", data);
		return o;
	}

	private static JsonObject find(JsonArray list, String field, String value) {
		if (list != null && value != null) {
			for (JsonElement e : list) {
				if (value.equals(str(e.getAsJsonObject(), field))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonArray filter(JsonArray list, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				out.add(e);
			}
		}
		return out;
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String md5(String text) {
		return text == null ? "" : md5(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Response json(JsonObject o) {
		return newFixedLengthResponse(Response.Status.OK, JSON, o.toString());
	}
}
