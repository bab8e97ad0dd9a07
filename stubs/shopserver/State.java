// Replacement for the app's backend, which can't be had: its in-memory state, in plain public objects
// that a test in the same JVM may read and change, plus the few calls that stand for an admin or a buyer.
package shopserver;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class State {
	public final JSONObject data;
	public final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	public final Map<String, Long> sessions = new HashMap<String, Long>(); // sessionId -> user id
	public final Map<String, String> captchas = new HashMap<String, String>(); // mobile -> code
	public final Map<Long, Rank> ranks = new HashMap<Long, Rank>(); // shop id -> application
	public final Map<Long, Goods> goods = new LinkedHashMap<Long, Goods>();
	public final Map<Long, Batch> batches = new LinkedHashMap<Long, Batch>();
	public final Map<Long, WinOrder> winOrders = new LinkedHashMap<Long, WinOrder>();
	public final Map<Long, Bank> banks = new LinkedHashMap<Long, Bank>();
	public final List<MoneyRow> moneyRows = new ArrayList<MoneyRow>();
	public final Map<Long, TreeMap<String, Day>> statistics = new HashMap<Long, TreeMap<String, Day>>(); // shop id -> yyyy-MM-dd -> day
	public final Map<Long, String> goShops = new HashMap<Long, String>(); // shop id -> due date
	public final List<App> apps = new ArrayList<App>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>(); // "upload/YM0000/<name>" -> bytes
	final Random random = new Random();
	private long lastId;

	State(JSONObject data) {
		this.data = data;
	}

	static JSONObject loadData() throws Exception {
		InputStream in = State.class.getResourceAsStream("/shopserver/data.json");
		byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/shopserver/data.json"));
		return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
	}

	/**
	 * A plain placeholder for an image that the reference data names (the default shop logo in each of its
	 * sizes, the bank logos, the banners): one solid rectangle in a colour of its own, as a PNG; null for any other path.
	 */
	byte[] placeholder(String path) throws Exception {
		Matcher size = Pattern.compile("/(\\d+)X(\\d+)/").matcher(path);
		boolean sized = size.find();
		List<String> named = new ArrayList<String>();
		named.add(data.getString("defaultShopImage"));
		for (int i = 0; i < data.getJSONArray("systemBanks").length(); i++) {
			named.add(data.getJSONArray("systemBanks").getJSONObject(i).getString("bankLogo"));
		}
		for (int i = 0; i < data.getJSONArray("banners").length(); i++) {
			named.add(data.getJSONArray("banners").getJSONObject(i).getString("smallImg"));
			named.add(data.getJSONArray("banners").getJSONObject(i).getString("bigImg"));
		}
		int index = named.indexOf("http://img.example" + (sized ? path.replace(size.group(), "/YM0000/") : path));
		if (index < 0) {
			return null;
		}
		int width = sized ? Integer.parseInt(size.group(1)) : path.startsWith("/banner/") ? 480 : 240;
		int height = sized ? Integer.parseInt(size.group(2)) : 240;
		int rgb = Color.HSBtoRGB((0.55f + index * 0.618f) % 1, 0.6f, 0.85f);
		byte[] row = new byte[1 + 3 * width]; // filter byte 0, then RGB pixels
		for (int x = 0; x < width; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/** A PNG chunk: length, type, data and the CRC of type and data. */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	synchronized long nextId() {
		return ++lastId;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static double cents(double money) {
		return Math.round(money * 100) / 100.0;
	}

	public synchronized Account account(String userName) {
		for (Account a : accounts.values()) {
			if (a.userName.equals(userName)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Shop shop(long shopId) {
		for (Account a : accounts.values()) {
			if (a.shop.id == shopId) {
				return a.shop;
			}
		}
		return null;
	}

	Account owner(Shop shop) {
		return accounts.get(shop.userId);
	}

	void addMoney(Account a, String way, int type, double money, int succss) {
		a.money = cents(type == 0 ? a.money + money : a.money - money);
		MoneyRow row = new MoneyRow();
		row.userId = a.id;
		row.way = way;
		row.type = type;
		row.money = money;
		row.dateTime = now();
		row.succss = succss;
		moneyRows.add(row);
	}

	// ---- what only an admin or a buyer could do; called by tests, never over HTTP ----

	/** A recharge: money += amount, with a 充值 row. */
	public synchronized void giveMoney(long userId, double amount) {
		addMoney(accounts.get(userId), "充值", 0, amount, 1);
	}

	/** Review of the shop's authentication: approved (grade at least 1) or rejected with a reason. */
	public synchronized void reviewRank(long shopId, boolean approved, String mark) {
		Rank rank = ranks.get(shopId);
		rank.isChecked = approved ? 1 : 2;
		rank.mark = approved ? "" : mark;
		if (approved) {
			Shop shop = shop(shopId);
			shop.grade = Math.max(shop.grade, 1);
		}
	}

	/** Review of goods: approved opens issue 1 (returned), rejected shows the remark. */
	public synchronized Batch reviewGoods(long goodsId, boolean approved, String remark) {
		Goods g = goods.get(goodsId);
		g.status = approved ? 1 : 2;
		g.remark = approved ? "" : remark;
		if (!approved) {
			return null;
		}
		g.nowqishu = 1;
		return openBatch(g);
	}

	Batch openBatch(Goods g) {
		Batch b = new Batch();
		b.id = nextId();
		b.goods = g;
		b.qishu = g.nowqishu;
		b.zongcishu = g.price;
		b.shengyucishu = g.price;
		batches.put(b.id, b);
		return b;
	}

	/** A buyer takes count places in a running batch; a full batch waits for the draw (isOver 1). */
	public synchronized void participate(long batchId, String userName, String userImage, String ip, int count) {
		Batch b = batches.get(batchId);
		if (b.isOver != 0 || count < 1 || count > b.shengyucishu) {
			throw new IllegalArgumentException("batch " + batchId + " has " + b.shengyucishu + " places");
		}
		Entry e = new Entry();
		e.payTime = now();
		e.userName = userName;
		e.userImage = userImage;
		e.ip = ip;
		e.gocishu = count;
		b.entries.add(0, e);
		b.shengyucishu -= count;
		if (b.shengyucishu == 0) {
			b.isOver = 1;
		}
	}

	/** The draw of a batch: userName wins, the order starts in the given status (2..5), the next issue opens. */
	public synchronized WinOrder winOrder(long batchId, String userName, int status) {
		Batch b = batches.get(batchId);
		b.isOver = 2;
		b.q_end_time = now();
		Goods g = b.goods;
		if (g.nowqishu < g.qishu && goods.containsKey(g.id)) {
			g.nowqishu++;
			openBatch(g);
		}
		WinOrder o = new WinOrder();
		o.recordId = nextId();
		o.batch = b;
		o.userName = userName;
		for (Entry e : b.entries) {
			if (e.userName.equals(userName)) {
				o.gocishu += e.gocishu;
			}
		}
		o.huode = String.valueOf(10000001 + random.nextInt(Math.max(b.zongcishu, 1)));
		o.createTime = now();
		o.number = o.createTime.replaceAll("[^0-9]", "") + o.recordId;
		o.status = status;
		if (status >= 3) {
			o.name = userName;
		}
		if (status >= 4) {
			o.sendTime = now();
		}
		if (status == 5) {
			o.receiveTime = now();
		}
		winOrders.put(o.recordId, o);
		return o;
	}

	/** A bought go-shop service: due in days from now (negative: already expired). */
	public synchronized void giveGoShop(long shopId, int days) {
		goShops.put(shopId, LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
	}

	/** Visits and orders of a shop on a day (yyyy-MM-dd) for the statistics. */
	public synchronized void addStatistics(long shopId, String date, int visits, int orders, double money) {
		LocalDate.parse(date);
		TreeMap<String, Day> days = statistics.get(shopId);
		if (days == null) {
			days = new TreeMap<String, Day>();
			statistics.put(shopId, days);
		}
		Day day = days.get(date);
		if (day == null) {
			day = new Day();
			days.put(date, day);
		}
		day.visits += visits;
		day.orders += orders;
		day.money = cents(day.money + money);
	}

	// ---- the records ----

	public static class Account {
		public long id;
		public String userName = "", password = "", mobile = "", registTime = "";
		public double money;
		public Shop shop;

		JSONObject json(String sessionId) throws JSONException {
			return new JSONObject().put("id", id).put("userName", userName).put("password", password)
					.put("sessionId", sessionId).put("registTime", registTime).put("money", money).put("shop", shop.json());
		}
	}

	public static class Shop {
		public long id, userId;
		public String name = "", image = "";
		public String[] slots = { "0", "0", "0", "0", "0" }; // image1..image5, "0" = empty
		public long shopRootType, shopTypeId, shoplastTypeId, provinceId, cityId, districtId;
		public String longitude = "", latitude = "", addr = "", phone = "", hours = "", introduce = "", qq = "",
				weixin = "", wifi = "", wifiPass = "";
		public int canExpress, canOnline, showAddr, showPhone, isStoreShop, grade, isYcsShow, iswdgwShow;

		JSONObject json() throws JSONException {
			JSONObject o = new JSONObject().put("id", id).put("name", name).put("image", image)
					.put("images", String.join(",", slots)).put("shopRootType", shopRootType).put("shopTypeId", shopTypeId)
					.put("shoplastTypeId", shoplastTypeId).put("provinceId", provinceId).put("cityId", cityId)
					.put("districtId", districtId).put("longitude", longitude).put("latitude", latitude).put("addr", addr)
					.put("phone", phone).put("canExpress", canExpress).put("canOnline", canOnline).put("showAddr", showAddr)
					.put("showPhone", showPhone).put("hours", hours).put("introduce", introduce).put("qq", qq)
					.put("weixin", weixin).put("wifi", wifi).put("wifiPass", wifiPass).put("isStoreShop", isStoreShop)
					.put("grade", grade).put("isYcsShow", isYcsShow).put("iswdgwShow", iswdgwShow);
			for (int i = 0; i < 5; i++) {
				o.put("image" + (i + 1), slots[i]);
			}
			return o;
		}
	}

	/** An authentication application; isChecked 0 under review, 1 approved, 2 rejected (mark = reason). */
	public static class Rank {
		public long id, shopId;
		public int isChecked, isPersonal;
		public String shopName = "", realName = "", identityNum = "", company = "", licenseNum = "", personalImage = "",
				identityFrontImage = "", identityBackImage = "", licenseImage = "", mark = "";

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("shopId", shopId).put("shopName", shopName).put("isChecked", isChecked)
					.put("isPersonal", isPersonal).put("realName", realName).put("identityNum", identityNum)
					.put("company", company).put("licenseNum", licenseNum).put("personalImage", personalImage)
					.put("identityFrontImage", identityFrontImage).put("identityBackImage", identityBackImage)
					.put("licenseImage", licenseImage).put("mark", mark);
		}
	}

	/** Goods; status 0 pending, 1 approved, 2 rejected (remark = reason). */
	public static class Goods {
		public long id, shopId;
		public String name = "", image = "", pics = "", description = "", remark = "";
		public int price, qishu, nowqishu, status, joinShare;

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("shopId", shopId).put("name", name).put("image", image).put("pics", pics)
					.put("description", description).put("price", price).put("qishu", qishu).put("nowqishu", nowqishu)
					.put("status", status).put("joinShare", joinShare).put("remark", remark);
		}
	}

	/** One issue of approved goods; isOver 0 running, 1 full (waiting for the draw), 2 drawn. */
	public static class Batch {
		public long id;
		public Goods goods;
		public int qishu, zongcishu, shengyucishu, isOver;
		public String q_end_time = "";
		public final List<Entry> entries = new ArrayList<Entry>(); // newest first

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("goodsId", goods.id).put("qishu", qishu).put("zongcishu", zongcishu)
					.put("shengyucishu", shengyucishu).put("isOver", isOver).put("q_end_time", q_end_time)
					.put("goods", goods.json());
		}
	}

	/** A participation in a batch. */
	public static class Entry {
		public String payTime = "", userImage = "", userName = "", ip = "";
		public int gocishu;

		JSONObject json() throws JSONException {
			return new JSONObject().put("payTime", payTime).put("userImage", userImage).put("userName", userName)
					.put("ip", ip).put("gocishu", gocishu);
		}
	}

	/** A won prize; status 2 no address yet, 3 to send, 4 sent, 5 received. */
	public static class WinOrder {
		public long recordId;
		public Batch batch;
		public int status, gocishu, reminders;
		public String userName = "", huode = "", number = "", name = "", phone = "", address = "", remark = "",
				createTime = "", sendTime = "", receiveTime = "", deliveryName = "", deliveryNum = "", deliveryCode = "";

		JSONObject json() throws JSONException {
			return new JSONObject().put("recordId", recordId).put("goodsImage", batch.goods.image).put("qishu", batch.qishu)
					.put("goodsName", batch.goods.name).put("price", batch.goods.price).put("userName", userName)
					.put("gocishu", gocishu).put("huode", huode).put("q_end_time", batch.q_end_time).put("status", status);
		}

		JSONObject details() throws JSONException {
			return json().put("name", name).put("phone", phone).put("address", address).put("number", number)
					.put("remark", remark).put("createTime", createTime).put("sendTime", sendTime)
					.put("receiveTime", receiveTime).put("deliveryName", deliveryName).put("deliveryNum", deliveryNum)
					.put("deliveryCode", deliveryCode);
		}
	}

	/** A withdrawal account of a user. */
	public static class Bank {
		public long id, userId;
		public String bank = "", branch = "", acount = "", realName = "";
	}

	/** A line of a user's money details; type 0 income, 1 expense; succss 0 processing, 1 done. */
	public static class MoneyRow {
		public long userId;
		public String way = "", dateTime = "";
		public int type, succss;
		public double money;

		JSONObject json() throws JSONException {
			return new JSONObject().put("way", way).put("type", type).put("money", money).put("dateTime", dateTime)
					.put("succss", succss);
		}
	}

	/** Visits and orders of a shop on one day. */
	public static class Day {
		public int visits, orders;
		public double money;
	}

	/** A built or building app of a shop; status 0 building, 1 done. */
	public static class App {
		public long id, shopId, appInfoId;
		public String appName = "", appLogo = "", createTime = "";
		public int status;

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("appInfoId", appInfoId).put("appName", appName)
					.put("appLogo", appLogo).put("status", status).put("createTime", createTime);
		}
	}
}
