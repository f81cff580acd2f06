/*
 * Stand-in for the store's cloud service (BaseConst.mServerUrl and the FileServer setting): an HTTP
 * server on 127.0.0.1 that serves one store from a JSON data file (default stubs/cloud/store.json).
 * Each request carries action/cmd and its parameters, either signed with checkCode (as
 * NetWorkTask.requestData signs) or DES-encrypted in one "d" parameter. It answers device bind and
 * login, the base-data lists the sync tasks pull, ConstantManager/querySubject, and each other call
 * the till makes from the data file, keeping in memory what a call changes (bookings, back-office
 * settings, members, coupons, points, accounts, contacts, deliveries, devices), the image file listing
 * and files (images from the "images" folder beside the data file), keeps every upload in memory and
 * in cloudstandin-uploads.log, and computes the reports (counts, time periods, day info, shifts) from
 * the uploaded bills. A setting's opt is 1 add, 2 change, 3 delete. An action/cmd the till never
 * sends answers code 0. WeChat/Alipay orders get a pay URL and stay unpaid: nothing here takes the
 * payment, so nothing is refunded either.
 */
package standin;

import com.google.common.hash.Hashing;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import fi.iki.elonen.NanoHTTPD;
import jvc.util.StringUtils;

public class CloudStandIn extends NanoHTTPD {

	/** The salt NetWorkTask.requestData adds before hashing the sorted parameters. */
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	/** DES key/iv pairs the code uses for the "d" parameter. */
	static final String[][] DES_KEYS = { { "SECRET_PLACEHOLDER_1", "SECRET_PLACEHOLDER_2" },
			{ "YOUR_DES_KEY", "YOUR_DES_IV" }, { "YOUR_KEY", "YOUR_IV_" } };

	/** The calls answered with one list of the data file: action/cmd -> its name there (any Sync/cmd: cmd). */
	private static final Map<String, String> LISTS = Map.of("SummaryManager/bookList", "bookList",
			"StoreTabulationManager/gainStoreControlParam", "storeControl", "CardCouponsManager/queryAllCouponByStoreId", "coupons",
			"AcManager/accountList", "accounts");

	/** What a store contact or a delivery holds. */
	private static final List<String> CONTACT = List.of("contactName", "contactMobile", "contactAddress");

	private final Gson gson = new Gson();
	private final JsonObject store;
	private final File imageDir;
	private final List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();
	/** internet-card deductions: orderId -> [account, amount] */
	private final Map<String, String[]> cardOrders = new HashMap<String, String[]>();
	/** account charges by paymentID (uploaded in a bill's payMentArray, or by payAccount): the amount still owed */
	private final Map<String, Double> charges = new HashMap<String, Double>();
	/** GatewayManager/getVerify: mobile -> the code sent to it */
	private final Map<String, String> verifyCodes = new HashMap<String, String>();
	private int serial;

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
			if (Method.POST.equals(session.getMethod())) {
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
			if (params.containsKey("d")) {
				params = unDes(params.get("d"));
				if (params == null) {
					return json(answer(0, "解密错误"));
				}
			} else if (!checkCode(params)) {
				return json(answer(0, "checkCode error"));
			}
			if ("UserManager".equals(params.get("action")) && "forward".equals(params.get("cmd"))) {
				return backOffice(params);
			}
			return json(handle(params));
		} catch (Exception e) {
			return json(answer(0, e.toString()));
		}
	}

	private synchronized JsonObject handle(Map<String, String> p) {
		String action = p.get("action");
		String cmd = p.get("cmd");
		String storeId = p.get("storeId");
		if (storeId != null && !storeId.equals(str(store, "storeId"))) {
			return answer(0, "门店不存在:" + storeId);
		}
		if (cmd != null && cmd.toLowerCase().contains("upload")) {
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
		case "ConstantManager/querySubject":
			JsonObject flags = answer(1, "ok");
			for (JsonElement e : settings(p.get("devId"))) {
				String name = str(e.getAsJsonObject(), "Attribute");
				if (Set.of("isPoint", "isWeChatPay", "isNeCardPay", "isBrushID").contains(name)) {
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
			JsonObject payer = member(p);
			if (payer != null && p.get("password") != null && !matches(str(payer, "password"), p.get("password"))) {
				return answer(0, "会员卡密码错误");
			}
			return changeBalance(payer, -num(p.get("amount")));
		case "MemberManager/registerMember":
			return registerMember(p);
		case "MemberManager/modifyMember":
			JsonObject changed = member(p);
			if (changed == null) {
				return answer(0, "会员不存在");
			}
			p.putIfAbsent("cardName", p.get("memberName"));
			copy(p, changed, List.of("cardName", "mobile", "levelId", "password"));
			return data(changed);
		case "MemberManager/exchangeCard":
			return exchangeCard(member(p), p.get("newCardId"));
		case "MemberManager/suspend":
			JsonObject stopped = member(p);
			if (stopped == null || !"0".equals(str(stopped, "status"))) {
				return answer(0, stopped == null ? "会员不存在" : "会员卡已停用");
			}
			stopped.addProperty("status", "1");
			return data(stopped);
		case "GatewayManager/getVerify":
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return answer(0, "手机号码错误:" + mobile);
			}
			// no SMS here: the code comes back in the answer
			verifyCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
			return data(row("mobile", mobile, "verifyCode", verifyCodes.get(mobile)));
		case "PushMessageService/regulation":
			JsonObject m = member(p);
			JsonObject level = m == null ? null : find(store.getAsJsonArray("memberLevelList"), "LevelID", str(m, "levelId"));
			JsonObject discount = answer(m == null ? 0 : 1, m == null ? "会员不存在" : "ok");
			discount.addProperty("classDiscount", level == null ? 10 : num(level, "Discount"));
			return discount;
		case "PushMessageService/getPushMessage":
			return cardDeduct(p);
		case "PushMessageService/refundMessage":
			return cardRefund(p.get("orderId"));
		case "CardCouponsManager/memberCardCoupons":
			return data(filter(store.getAsJsonArray("coupons"), "cardId", p.get("cardId")));
		case "CardCouponsManager/checkWriteOffCardCoupon1":
			return writeOffCoupon(p);
		case "CardCouponsManager/recallWriteCardCoupons":
			return recallCoupons(p.get("billId"));
		case "CardCouponsManager/gainCardCoupons":
			return gainCoupon(member(p), find(store.getAsJsonArray("coupons"), "couponId", param(p, "couponId")));
		case "AcManager/payAccount":
			return payAccount(p);
		case "BarIntegralMallManager/exchangeCommodity":
			return exchangePoints(p);
		case "IntegralMallManager/saveWareByExchange":
			return saveExchange(p);
		case "IntegralMallManager/gainWareByExchangeId":
			JsonObject exchange = find(store.getAsJsonArray("exchangeList"), "exchangeId", param(p, "exchangeId"));
			return exchange == null ? answer(0, "兑换记录不存在") : data(exchange);
		case "GatewayManager/storeContactSetting":
			return storeContact(p);
		case "GatewayManager/getStoreContact":
			JsonObject contact = store.getAsJsonObject("storeContact");
			return contact.size() == 0 ? answer(0, "没有门店联系人") : data(contact);
		case "GatewayManager/addDeliver":
			JsonObject deliver = row("deliverId", "DL" + ++serial, "createTime", now());
			copy(p, deliver, CONTACT);
			boolean complete = str(deliver, "contactMobile").matches("1\\d{10}") && !str(deliver, "contactAddress").isEmpty();
			JsonObject delivered = complete ? data(deliver) : answer(0, "配送手机或地址错误");
			if (complete) {
				store.getAsJsonArray("deliverList").add(deliver);
			}
			// The till reads this code as text (getString("code") in addDeliver).
			delivered.addProperty("code", complete ? "1" : "0");
			return delivered;
		case "BackOrderManager/backOrderPay":
			// WeChat/Alipay orders stay unpaid here, so there is no payment to refund
			JsonObject refund = new JsonObject();
			refund.addProperty("errcode", "1");
			refund.addProperty("errmsg", "订单未支付，不能退款:" + p.get("orderId"));
			return refund;
		case "WeiXinManager/requestWxPay":
			return data(row("payUrl", baseUrl() + "pay?billId=" + p.get("billId") + "&amount=" + p.get("amount") + "&isZhiFuBao="
					+ p.get("isZhiFuBao")));
		case "WeiXinManager/checkBill":
			return data(checkBill(p));
		case "AccountManager/checkOrder":
			return answer(0, "未支付");
		case "WeiXinManager/getFollowUrl":
			return data(gson.toJsonTree(baseUrl() + "follow?memberId=" + p.get("memberId")));
		case "TableManager/menuBarcode":
			return data(gson.toJsonTree(baseUrl() + "order?tableId=" + p.get("tableId") + "&billId=" + p.get("billId")));
		case "TableManager/customBook":
			return customBook(p);
		case "TableManager/bookUpload":
			int kept = 0;
			for (JsonElement e : JsonParser.parseString(p.get("statusArray")).getAsJsonArray()) {
				JsonObject book = find(store.getAsJsonArray("bookList"), "BookID", str(e.getAsJsonObject(), "BookID"));
				if (book != null) {
					book.addProperty("Status", str(e.getAsJsonObject(), "Status"));
					kept++;
				}
			}
			return answer(kept == 0 ? 0 : 1, kept == 0 ? "预订不存在" : "已更新" + kept + "条预订");
		case "DepartManager/departTypeSetting":
			return setting(p, "departTypeList", "DepartTypeID");
		case "DepartManager/departSetting":
			return setting(p, "departList", "DepartID");
		case "MenuManager/menuTypeSetting":
			return setting(p, "menuTypeList", "MenuTypeID");
		case "MenuManager/menuSetting":
			return setting(p, "menuList", "MenuID");
		case "MenuManager/customMenuList":
			String menuId = param(p, "menuId");
			return data(menuId == null ? store.get("customMenuList") : filter(store.getAsJsonArray("customMenuList"), "MenuID", menuId));
		case "BillManager/billDelete":
			JsonObject deleted = find(store.getAsJsonArray("billList"), "BillID", p.get("billId"));
			store.getAsJsonArray("billList").remove(deleted);
			// a bill the stand-in does not hold (it keeps uploads in memory only) is gone already
			return answer(1, deleted == null ? "账单不存在" : "已删除");
		case "DeviceManager/resetMainBinding":
			JsonObject main = device(p.get("devId"));
			if (main == null) {
				return answer(0, "设备未绑定:" + p.get("devId"));
			}
			for (JsonElement d : store.getAsJsonArray("devices")) {
				d.getAsJsonObject().addProperty("isMain", d == main ? "1" : "0");
			}
			return withList(answer(1, "主机已重置"), main);
		case "Client/checkVersionForApp":
			JsonObject version = store.getAsJsonObject("clientVersion").deepCopy();
			version.addProperty("isUpdate", str(version, "version").equals(param(p, "version")) ? "0" : "1");
			return data(version);
		case "MeituanNewManager/heartBeat":
			return answer(1, "ok");
		case "CountManager/allCount":
			return data(allCount(paidBills(p)));
		case "CountManager/signleCount":
			return data(menuCount(paidBills(p), false));
		case "CountManager/backCount":
			return data(menuCount(paidBills(p), true));
		case "ReportManager/timeIntervalReport":
			return timeReport(paidBills(p));
		case "StoreManager/storeDayInfo":
			return storeDay(paidBills(p));
		case "StoreManager/storeDayInfoUp":
			return data(goodsSplit(paidBills(p)));
		case "SummaryManager/shiftQuery":
			return data(shifts(paidBills(p)));
		case "UserManager/queryStorePower":
			// the user's privileges (its own and its group's), as "key:1," in the message
			JsonObject user = find(store.getAsJsonArray("userList"), "UserID", p.get("userId"));
			if (user == null) {
				return answer(0, "用户不存在");
			}
			JsonArray powers = filter(store.getAsJsonArray("privilegeList"), "UserID", p.get("userId"));
			powers.addAll(filter(store.getAsJsonArray("userGroupPrivilegeList"), "UserGroupID", str(user, "UserGroupID")));
			StringBuilder keys = new StringBuilder();
			for (JsonElement e : powers) {
				keys.append(str(e.getAsJsonObject(), "PrivilegeKey")).append(":1,");
			}
			return answer(1, keys.toString());
		default:
			break;
		}
		if ("Sync".equals(action)) {
			return store.has(cmd) ? data(store.get(cmd)) : answer(0, "没有这个列表:" + cmd);
		}
		if (LISTS.containsKey(key)) {
			return data(store.get(LISTS.get(key)));
		}
		return answer(0, "未知请求:" + key);
	}

	// ---- devices and settings

	private JsonObject deviceLogin(Map<String, String> p) {
		String refused = p.get("userId") == null ? null : badUser(p.get("userId"), p.get("password"));
		if (refused != null) {
			return answer(0, refused);
		}
		// without a devId: the store's main till
		JsonObject dev = p.get("devId") != null ? device(p.get("devId")) : find(store.getAsJsonArray("devices"), "isMain", "1");
		if (dev == null) {
			return answer(0, "设备未绑定:" + p.get("devId"));
		}
		return withList(answer(1, "登录成功"), dev);
	}

	/** Why the user may not log in (no such user, a wrong password, a stopped account), or null. */
	private String badUser(String userId, String password) {
		JsonObject user = find(store.getAsJsonArray("userList"), "UserID", userId);
		if (user == null || !matches(str(user, "Password"), password)) {
			return "用户名或密码错误";
		}
		return "1".equals(str(user, "StopFlag")) ? "此账号已停用" : null;
	}

	/** UserManager/forward, the back office's pages: not rebuilt here, a plain page names the page and the user. */
	private Response backOffice(Map<String, String> p) {
		String refused = badUser(p.get("userId"), p.get("password"));
		String text = refused != null ? refused
				: "后台页面 " + p.get("url") + "，用户 " + str(find(store.getAsJsonArray("userList"), "UserID", p.get("userId")), "UserName");
		return newFixedLengthResponse(refused == null ? Response.Status.OK : Response.Status.FORBIDDEN, "text/html; charset=UTF-8",
				"<html><body>" + text + "</body></html>");
	}

	/**
	 * Records a bound or reporting device; a device the data file lists keeps the file's lanIp (the
	 * address the other tills of this machine reach it at), a new one takes the reported lanIp.
	 */
	private synchronized JsonObject saveDevice(Map<String, String> p) {
		JsonObject dev = device(p.get("devId"));
		if (dev == null) {
			dev = new JsonObject();
			dev.addProperty("devId", p.get("devId"));
			dev.addProperty("devName", p.get("devId"));
			store.getAsJsonArray("devices").add(dev);
		}
		for (String name : new String[] { "isMain", "lanIp", "appVersion" }) {
			if (p.get(name) != null && !p.get(name).isEmpty() && !(name.equals("lanIp") && dev.has(name))) {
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
			for (JsonObject c : items(bill.getAsJsonObject(), "payMentArray")) {
				JsonObject account = find(store.getAsJsonArray("accounts"), "accountId", str(c, "AccountID"));
				if (account != null && num(c, "Amount") > 0 && !charges.containsKey(str(c, "PaymentID"))) {
					charges.put(str(c, "PaymentID"), num(c, "Amount"));
					account.addProperty("accountBalance", num(account, "accountBalance") + num(c, "Amount"));
				}
			}
		}
	}

	/**
	 * AcManager/payAccount: a payment the account was charged with (paymentID) is given back once; any
	 * other is charged, up to the account's credit limit.
	 */
	private JsonObject payAccount(Map<String, String> p) {
		JsonObject account = find(store.getAsJsonArray("accounts"), "accountId", p.get("accountId"));
		Double owed = charges.get(p.get("paymentID"));
		double amount = owed != null ? -owed : num(p.get("amount"));
		double balance = account == null ? 0 : num(account, "accountBalance") + amount;
		String refused = account == null ? "挂账账号不存在" : amount == 0 ? (owed != null ? "已经退还" : "金额错误")
				: balance > num(account, "creditLimit") ? "超出挂账额度" : null;
		if (refused == null) {
			account.addProperty("accountBalance", balance);
			charges.put(p.get("paymentID"), Math.max(amount, 0));
		}
		JsonObject paid = refused == null ? data(account) : answer(0, refused);
		// The till reads this code as text (getString("code") in cardRepay).
		paid.addProperty("code", refused == null ? "1" : "0");
		return paid;
	}

	// ---- bookings and back-office settings

	/** A booking of a table in the data (TableManager/customBook), as SummaryManager/bookList then lists it. */
	private JsonObject customBook(Map<String, String> p) {
		JsonObject table = find(store.getAsJsonArray("tableList"), "TableId", param(p, "TableID"));
		if (table == null) {
			return answer(0, "桌台不存在:" + param(p, "TableID"));
		}
		JsonObject book = row("BookID", "B" + ++serial, "TableName", str(table, "TableName"), "Status", "0", "CreateTime", now());
		copy(p, book, List.of("TableID", "CustomerName", "Mobile", "PeopleCount", "BookTime", "Remark"));
		store.getAsJsonArray("bookList").add(book);
		return data(book);
	}

	/** opt 1 adds a row (its id sent or made) to the list, 2 changes the row's fields that are sent, 3 deletes the row. */
	private JsonObject setting(Map<String, String> p, String list, String idField) {
		JsonArray rows = store.getAsJsonArray(list);
		String id = param(p, idField);
		String opt = String.valueOf(p.get("opt"));
		JsonObject it = find(rows, idField, id);
		if (!Set.of("1", "2", "3").contains(opt)) {
			return answer(0, "opt错误:" + opt);
		}
		if ("1".equals(opt) == (it != null)) {
			return answer(0, idField + (it == null ? "不存在:" : "已存在:") + id);
		}
		if ("3".equals(opt)) {
			rows.remove(it);
			return data(it);
		}
		Set<String> fields = new HashSet<String>();
		for (JsonElement e : rows) {
			fields.addAll(e.getAsJsonObject().keySet());
		}
		if (it == null) {
			it = row(idField, id != null ? id : "N" + ++serial);
			rows.add(it);
		}
		copy(p, it, fields);
		return data(it);
	}

	// ---- reports, computed from the uploaded bills

	/** Checked-out, undeleted bills whose time (when) is from beginTime (or startTime) to endTime; a date alone ends with its day. */
	private synchronized List<JsonObject> paidBills(Map<String, String> p) {
		String from = p.get("beginTime") != null ? p.get("beginTime") : p.get("startTime");
		String to = p.get("endTime") != null && p.get("endTime").length() == 10 ? p.get("endTime") + " 99" : p.get("endTime");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.getAsJsonArray("billList")) {
			JsonObject b = e.getAsJsonObject();
			String t = when(b);
			if (num(b, "IsCheckOuting") == 2 && t.length() > 13 && num(b, "IsDeleted") == 0 && (from == null || t.compareTo(from) >= 0)
					&& (to == null || t.compareTo(to) <= 0)) {
				list.add(b);
			}
		}
		return list;
	}

	/** When a bill counts: its CheckOutTime, or (consumptions stores none) its CreateTime, or its BillDate's first moment. */
	private static String when(JsonObject b) {
		String t = str(b, "CheckOutTime").isEmpty() ? str(b, "CreateTime") : str(b, "CheckOutTime");
		return t.isEmpty() && !str(b, "BillDate").isEmpty() ? str(b, "BillDate") + " 00:00:00" : t;
	}

	private static List<JsonObject> items(JsonObject bill, String array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (bill.has(array) && bill.get(array).isJsonArray()) {
			for (JsonElement e : bill.getAsJsonArray(array)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** A set's item ("子菜品" in its remark, or in another menu's set): its set's line carries the money. */
	private static boolean isSetChild(JsonObject item) {
		String set = str(item, "MenuSetID");
		return str(item, "Remark").contains("子菜品") || (!set.isEmpty() && !"0".equals(set) && !set.equals(str(item, "MenuID")));
	}

	private static double sold(JsonObject item) {
		return num(item, "AmountOrder") - num(item, "AmountCancel");
	}

	private static double paid(JsonObject item) {
		return num(item, "SumOfConsume") - num(item, "SumForDiscount");
	}

	/** A JSON object from name, value pairs; doubles become money text. */
	private static JsonObject row(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			if (v instanceof Double) {
				o.addProperty((String) pairs[i], String.format(Locale.ROOT, "%.2f", v));
			} else if (v instanceof Number) {
				o.addProperty((String) pairs[i], (Number) v);
			} else {
				o.addProperty((String) pairs[i], String.valueOf(v));
			}
		}
		return o;
	}

	/** A quantity as text: 2 rather than 2.0. */
	private static String qty(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** Adds count and money to the named total: {count, money}. */
	private static void add(Map<String, double[]> totals, String name, double count, double money) {
		double[] t = totals.computeIfAbsent(name, k -> new double[2]);
		t[0] += count;
		t[1] += money;
	}

	/** Payments by subject: name -> {payments, paid}. */
	private static Map<String, double[]> bySubject(List<JsonObject> bills) {
		Map<String, double[]> subjects = new LinkedHashMap<String, double[]>();
		for (JsonObject b : bills) {
			for (JsonObject pay : items(b, "billPayMentArray")) {
				add(subjects, str(pay, "SubjectName"), 1, num(pay, "SumPaid"));
			}
		}
		return subjects;
	}

	/** fromType 0: the bills (due before rounding off, paid); -1: the returned items; 3: each payment subject. */
	private static JsonArray allCount(List<JsonObject> bills) {
		double due = 0, paid = 0, back = 0, backSum = 0;
		for (JsonObject b : bills) {
			due += num(b, "SumOfConsume") + num(b, "SumOfService") - num(b, "SumForDiscount");
			paid += num(b, "SumPaid");
		}
		for (JsonElement r : menuCount(bills, true)) {
			back += num(r.getAsJsonObject(), "countNum");
			backSum += num(r.getAsJsonObject(), "sumPaid");
		}
		JsonArray rows = new JsonArray();
		if (bills.isEmpty()) {
			return rows;
		}
		rows.add(row("fromType", 0, "sumToPay", due, "sumPaid", paid, "countNum", bills.size()));
		if (back > 0) {
			rows.add(row("fromType", -1, "sumToPay", backSum, "sumPaid", backSum, "countNum", qty(back)));
		}
		for (Map.Entry<String, double[]> s : bySubject(bills).entrySet()) {
			rows.add(row("fromType", 3, "subjectName", s.getKey(), "countNum", (int) s.getValue()[0], "sumPaid", s.getValue()[1]));
		}
		return rows;
	}

	/** By menu and unit: the quantity sold and its money, or (back) the quantity returned at the menu price. */
	private static JsonArray menuCount(List<JsonObject> bills, boolean back) {
		Map<String, double[]> totals = new LinkedHashMap<String, double[]>();
		Map<String, JsonObject> first = new HashMap<String, JsonObject>();
		for (JsonObject b : bills) {
			for (JsonObject i : items(b, "billItemArray")) {
				double n = back ? num(i, "AmountCancel") : sold(i);
				if (n > 0 && (back || !isSetChild(i))) {
					String key = str(i, "MenuID") + "/" + str(i, "MenuUnitName");
					first.putIfAbsent(key, i);
					add(totals, key, n, back ? n * num(i, "MenuPrice") : paid(i));
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, double[]> t : totals.entrySet()) {
			JsonObject i = first.get(t.getKey());
			rows.add(row("menuId", str(i, "MenuID"), "menuName", str(i, "MenuName"), "menuUnit", str(i, "MenuUnitName"), "countNum",
					qty(t.getValue()[0]), "sumPaid", t.getValue()[1], "remark", back ? str(i, "Remark") : ""));
		}
		return rows;
	}

	/** By hour of checkout (when): items sold and money paid, with the totals beside data. */
	private static JsonObject timeReport(List<JsonObject> bills) {
		Map<String, double[]> hours = new TreeMap<String, double[]>();
		for (JsonObject b : bills) {
			double n = 0;
			for (JsonObject i : items(b, "billItemArray")) {
				n += isSetChild(i) ? 0 : sold(i);
			}
			add(hours, when(b).substring(11, 13), n, num(b, "SumPaid"));
		}
		JsonArray rows = new JsonArray();
		double count = 0, sum = 0;
		for (Map.Entry<String, double[]> h : hours.entrySet()) {
			int hour = Integer.parseInt(h.getKey());
			rows.add(row("timeInterval", String.format("%02d:00-%02d:00", hour, hour + 1), "sumSales", (int) h.getValue()[0], "sumAmount",
					h.getValue()[1]));
			count += h.getValue()[0];
			sum += h.getValue()[1];
		}
		JsonObject answer = data(rows);
		answer.addProperty("totalSumSales", (int) count);
		answer.addProperty("totalSumAmount", String.format(Locale.ROOT, "%.2f", sum));
		return answer;
	}

	/** The business daily: totals, payments by subject, sales by menu type and the returned items. */
	private JsonObject storeDay(List<JsonObject> bills) {
		double paid = 0, count = 0, discount = 0, given = 0, people = 0;
		Map<String, double[]> types = new LinkedHashMap<String, double[]>();
		for (JsonObject b : bills) {
			paid += num(b, "SumPaid");
			discount += num(b, "SumForDiscount");
			people += num(b, "PeopleCount");
			for (JsonObject i : items(b, "billItemArray")) {
				if ("1".equals(str(i, "IsSentMenu"))) {
					given += sold(i) * num(i, "MenuPrice");
				} else if (!isSetChild(i)) {
					count += sold(i);
					JsonObject type = find(store.getAsJsonArray("menuTypeList"), "MenuTypeID", str(i, "MenuTypeID"));
					add(types, type == null ? str(i, "MenuTypeID") : str(type, "MenuTypeName"), sold(i), paid(i));
				}
			}
		}
		JsonObject answer = answer(1, "ok");
		JsonArray main = new JsonArray();
		main.add(row("sum", paid, "billIDs", bills.size(), "menuIds", qty(count), "SumForDiscount", discount, "givePrice", given, "PeopleCount",
				(int) people));
		answer.add("mainCount", main);
		JsonArray pays = new JsonArray();
		for (Map.Entry<String, double[]> s : bySubject(bills).entrySet()) {
			pays.add(row("SubjectName", s.getKey(), "billIdCount", (int) s.getValue()[0], "SumPaid", s.getValue()[1]));
		}
		answer.add("payMethods", pays);
		JsonArray menus = new JsonArray();
		for (Map.Entry<String, double[]> t : types.entrySet()) {
			menus.add(row("MenuTypeName", t.getKey(), "menuIds", qty(t.getValue()[0]), "sum", t.getValue()[1]));
		}
		answer.add("memuCount", menus);
		JsonArray backs = new JsonArray();
		for (JsonElement e : menuCount(bills, true)) {
			JsonObject r = e.getAsJsonObject();
			backs.add(row("MenuName", str(r, "menuName"), "CancelNum", str(r, "countNum"), "sum", str(r, "sumPaid")));
		}
		answer.add("menuBackCount", backs);
		return answer;
	}

	/** Goods sold with each set split into its items, which share the set's money evenly. */
	private static JsonArray goodsSplit(List<JsonObject> bills) {
		Map<String, double[]> goods = new LinkedHashMap<String, double[]>();
		for (JsonObject b : bills) {
			List<JsonObject> list = items(b, "billItemArray");
			for (JsonObject i : list) {
				if (isSetChild(i)) {
					continue;
				}
				List<JsonObject> parts = new ArrayList<JsonObject>();
				for (JsonObject c : list) {
					if (isSetChild(c) && str(c, "Remark").contains(str(i, "BillItemID"))) {
						parts.add(c);
					}
				}
				if (parts.isEmpty()) {
					add(goods, str(i, "MenuName"), sold(i), paid(i));
				}
				for (JsonObject c : parts) {
					add(goods, str(c, "MenuName"), sold(c), paid(i) / parts.size());
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, double[]> g : goods.entrySet()) {
			rows.add(row("MenuName", g.getKey(), "MenuNum", qty(g.getValue()[0]), "SumPaid", g.getValue()[1]));
		}
		return rows;
	}

	/** The shifts the bills were checked out in: cashier, first and last checkout (when), totals. */
	private static JsonArray shifts(List<JsonObject> bills) {
		Map<String, List<JsonObject>> byShift = new TreeMap<String, List<JsonObject>>();
		for (JsonObject b : bills) {
			if (!str(b, "ShiftID").isEmpty()) {
				byShift.computeIfAbsent(str(b, "ShiftID"), k -> new ArrayList<JsonObject>()).add(b);
			}
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> s : byShift.entrySet()) {
			String[] names = { "SumOfConsume", "SumOfService", "SumForDiscount", "SumPaid" };
			double[] sums = new double[names.length];
			int payments = 0;
			String start = null, end = null;
			for (JsonObject b : s.getValue()) {
				for (int k = 0; k < names.length; k++) {
					sums[k] += num(b, names[k]);
				}
				payments += items(b, "billPayMentArray").size();
				String t = when(b);
				start = start == null || t.compareTo(start) < 0 ? t : start;
				end = end == null || t.compareTo(end) > 0 ? t : end;
			}
			rows.add(row("ShiftID", s.getKey(), "ShiftPerson", str(s.getValue().get(0), "CheckOutPerson"), "Remark", start, "ShiftTime", end,
					"SumOfConsume", sums[0], "SumOfService", sums[1], "SumForDiscount", sums[2], "SumPaid", sums[3], "BillCount",
					s.getValue().size(), "PaymentCount", payments));
		}
		return rows;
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

	/** A new member (the till sends memberName URL-encoded); a code asked for by getVerify must come with it. */
	private JsonObject registerMember(Map<String, String> p) {
		JsonArray members = store.getAsJsonArray("members");
		String mobile = p.get("mobile");
		String cardId = p.get("cardId") != null ? p.get("cardId") : mobile;
		String levelId = p.get("levelId") != null ? p.get("levelId") : str(store.getAsJsonArray("memberLevelList").get(0).getAsJsonObject(), "LevelID");
		String refused = mobile == null || p.get("memberName") == null ? "会员姓名和手机号码不能为空"
				: find(members, "mobile", mobile) != null || find(members, "cardId", cardId) != null ? "会员已存在:" + cardId + "/" + mobile
				: find(store.getAsJsonArray("memberLevelList"), "LevelID", levelId) == null ? "会员等级不存在:" + levelId
				: verifyCodes.containsKey(mobile) && !verifyCodes.get(mobile).equals(p.get("verifyCode")) ? "验证码错误" : null;
		if (refused != null) {
			return answer(0, refused);
		}
		JsonObject m = row("memberId", "MB" + ++serial, "cardId", cardId, "cardName", URLDecoder.decode(p.get("memberName"), StandardCharsets.UTF_8), "mobile",
				mobile, "levelId", levelId, "balance", 0, "point", 0, "password", p.getOrDefault("password", ""), "status", "0");
		members.add(m);
		return data(m);
	}

	/** The member, with its coupons, answers to the new card id from now on. */
	private JsonObject exchangeCard(JsonObject m, String newCardId) {
		if (m == null || newCardId == null || newCardId.isEmpty() || find(store.getAsJsonArray("members"), "cardId", newCardId) != null) {
			return answer(0, m == null ? "会员不存在" : "新卡号不可用:" + newCardId);
		}
		for (JsonElement c : filter(store.getAsJsonArray("coupons"), "cardId", str(m, "cardId"))) {
			c.getAsJsonObject().addProperty("cardId", newCardId);
		}
		m.addProperty("cardId", newCardId);
		return data(m);
	}

	/** A copy of the store's coupon, unused, on the member's card. */
	private JsonObject gainCoupon(JsonObject m, JsonObject coupon) {
		if (m == null || coupon == null) {
			return answer(0, m == null ? "会员不存在" : "卡券不存在");
		}
		JsonObject gained = coupon.deepCopy();
		gained.addProperty("cardId", str(m, "cardId"));
		gained.addProperty("status", "0");
		gained.remove("billId");
		store.getAsJsonArray("coupons").add(gained);
		return data(gained);
	}

	/** Takes the points of number x the ware's Point (pointMenuList) and keeps the exchange. */
	private JsonObject saveExchange(Map<String, String> p) {
		JsonObject ware = find(store.getAsJsonArray("pointMenuList"), "MenuID", param(p, "menuId"));
		if (ware == null) {
			return answer(0, "兑换商品不存在:" + param(p, "menuId"));
		}
		p.put("point", str(ware, "Point"));
		JsonObject taken = exchangePoints(p);
		if (!taken.has("data")) {
			return taken;
		}
		JsonObject m = taken.getAsJsonObject("data");
		JsonObject exchange = row("exchangeId", "EX" + ++serial, "memberId", str(m, "memberId"), "cardId", str(m, "cardId"), "menuId",
				str(ware, "MenuID"), "menuName", str(ware, "MenuName"), "number", qty(Math.max(1, num(p.get("number")))), "point",
				qty(num(p.get("point")) * Math.max(1, num(p.get("number")))), "status", "0", "createTime", now());
		store.getAsJsonArray("exchangeList").add(exchange);
		return data(exchange);
	}

	/** The store's contact: opt 3 deletes it, any other sets the fields sent; a contact needs a name and a mobile. */
	private JsonObject storeContact(Map<String, String> p) {
		boolean delete = "3".equals(p.get("opt"));
		JsonObject contact = delete ? new JsonObject() : store.getAsJsonObject("storeContact").deepCopy();
		copy(p, contact, CONTACT);
		if (!delete && (str(contact, "contactName").isEmpty() || !str(contact, "contactMobile").matches("1\\d{10}"))) {
			return answer(0, "联系人姓名或手机号码错误");
		}
		store.add("storeContact", contact);
		return data(contact);
	}

	private synchronized JsonObject changeBalance(JsonObject member, double amount) {
		if (member == null) {
			return answer(0, "会员不存在");
		}
		if (!"0".equals(str(member, "status"))) {
			return answer(0, "会员卡已停用");
		}
		double balance = num(member, "balance") + amount;
		if (amount == 0 || balance < 0) {
			return answer(0, amount == 0 ? "金额错误" : "余额不足");
		}
		member.addProperty("balance", balance);
		JsonObject ok = data(row("serialNO", "SN" + System.currentTimeMillis() + ++serial, "cardId", str(member, "cardId"), "balance",
				String.valueOf(balance)));
		// The till reads this code as text (getString("code") in credit and repay).
		ok.addProperty("code", "1");
		return ok;
	}

	/**
	 * Internet-card payment: status 1 paid, 3 wrong password, 7 no such account, 9 bad amount; amount 0 asks whether the order was paid (6) or not (0).
	 * The amount comes in fen (Utils.EDVOCheck sends yuan x 100).
	 */
	private synchronized JsonObject cardDeduct(Map<String, String> p) {
		JsonObject result = answer(1, "ok");
		JsonObject m = find(store.getAsJsonArray("members"), "cardId", p.get("account"));
		double amount = num(p.get("amount")) / 100;
		int status;
		if (cardOrders.containsKey(p.get("orderId"))) {
			status = 6;
		} else if (amount == 0) {
			status = 0;
		} else if (m == null) {
			status = 7;
		} else if (!matches(str(m, "password"), p.get("password"))) {
			status = 3;
		} else if (num(m, "balance") < amount) {
			status = 9;
		} else {
			m.addProperty("balance", num(m, "balance") - amount);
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
			m.addProperty("balance", num(m, "balance") + num(order[1]));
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
		if (num(m, "point") < points) {
			return answer(0, "积分不足");
		}
		m.addProperty("point", num(m, "point") - points);
		return data(m);
	}

	/** Uses the card's first unused coupon (status 0) whose minConsume the bill reaches; it keeps the billId. */
	private synchronized JsonObject writeOffCoupon(Map<String, String> p) {
		JsonObject m = member(p);
		String cardId = m != null ? str(m, "cardId") : p.get("cardId");
		for (JsonElement e : filter(store.getAsJsonArray("coupons"), "cardId", cardId)) {
			JsonObject c = e.getAsJsonObject();
			if ("0".equals(str(c, "status")) && num(c, "minConsume") <= num(p.get("consumeAmount"))) {
				c.addProperty("status", "1");
				c.addProperty("billId", p.get("billId"));
				return data(c);
			}
		}
		return answer(0, "没有可用的卡券");
	}

	private synchronized JsonObject recallCoupons(String billId) {
		JsonArray used = filter(store.getAsJsonArray("coupons"), "billId", billId);
		for (JsonElement e : used) {
			e.getAsJsonObject().addProperty("status", "0");
			e.getAsJsonObject().remove("billId");
		}
		return used.size() > 0 ? data(used) : answer(0, "账单没有核销卡券");
	}

	// ---- WeChat / Alipay

	private static JsonObject checkBill(Map<String, String> p) {
		boolean alipay = "1".equals(p.get("isZhiFuBao"));
		JsonObject data = row("HasCheckout", "0", "coupon_id", "0", "discount", "0", "payAmount", p.getOrDefault("sumPaid", "0"));
		JsonArray payment = new JsonArray();
		payment.add(row("SubjectID", alipay ? "017" : "008", "SubjectName", alipay ? "支付宝" : "微信支付"));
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
					res.add(row("type", "file", "name", f.getName(), "md5", md5(Files.readAllBytes(f.toPath()))));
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

	private static boolean checkCode(Map<String, String> p) {
		String signed = p.entrySet().stream().filter(e -> !"checkCode".equals(e.getKey())).map(e -> e.getKey() + "=" + e.getValue())
				.sorted().collect(Collectors.joining("&"));
		return p.get("checkCode") != null && p.get("checkCode").equalsIgnoreCase(md5(signed + SIGN_SALT));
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
		JsonArray found = filter(list, field, value);
		return found.isEmpty() ? null : found.get(0).getAsJsonObject();
	}

	private static JsonArray filter(JsonArray list, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list == null ? new JsonArray() : list) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				out.add(e);
			}
		}
		return out;
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static double num(JsonObject o, String field) {
		return num(str(o, field));
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The parameter named so in any letter case (menuTypeId or MenuTypeID). */
	private static String param(Map<String, String> p, String name) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** Sets each of the fields that comes as a parameter (in any letter case). */
	private static void copy(Map<String, String> p, JsonObject row, Collection<String> fields) {
		for (String field : fields) {
			if (param(p, field) != null) {
				row.addProperty(field, param(p, field));
			}
		}
	}

	/** A stored password against the one sent, plain or as its MD5. */
	private static boolean matches(String stored, String sent) {
		return sent != null && (stored.equalsIgnoreCase(sent) || stored.equalsIgnoreCase(md5(sent)));
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String md5(String text) {
		return text == null ? "" : md5(text.getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("deprecation") // MD5 is what the till uses
	private static String md5(byte[] bytes) {
		return Hashing.md5().hashBytes(bytes).toString();
	}

	private Response json(JsonObject o) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", o.toString());
	}
}
