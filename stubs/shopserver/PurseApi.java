// Replacement for the app's backend, which can't be had: the purse (withdrawal accounts, money details,
// withdrawals), app building and the shop statistics, on https://api.example/.
package shopserver;

import static shopserver.ShopServer.array;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Route;

class PurseApi {
	private final State s;

	PurseApi(State s, Map<String, Route> routes) {
		this.s = s;
		routes.put("shoptool/systemBankList", r -> ok(s.data.getJSONArray("systemBanks")));
		routes.put("shopService/userBankList", this::bankList);
		routes.put("shopService/addUserBank", this::addBank);
		routes.put("shopService/deleteUserBank", this::deleteBank);
		routes.put("shopService/shopMoneyDetails", this::moneyDetails);
		routes.put("shopservice/cashMoney", this::cashMoney);
		routes.put("shopApp/appTypeList", r -> {
			ShopServer.shop(s, r, "shopId");
			return ok(s.data.getJSONArray("appTypes"));
		});
		routes.put("shopApp/appStatusList", this::appStatusList);
		routes.put("shopApp/checkAppMoney", r -> ok(new JSONObject().put("payMoney", appPrice(r))));
		routes.put("shopApp/applyBuildApp", this::applyBuildApp);
		routes.put("shopService/shopDataCount", this::dataCount);
		routes.put("shopService/shopVisitor", r -> monthRows(r, 0));
		routes.put("shopService/shopOrderCount", r -> monthRows(r, 1));
		routes.put("shopService/shopOrderMoneyCount", r -> monthRows(r, 2));
	}

	private JSONObject systemBank(String name) throws Exception {
		JSONArray banks = s.data.getJSONArray("systemBanks");
		for (int i = 0; i < banks.length(); i++) {
			if (banks.getJSONObject(i).getString("bankName").equals(name)) {
				return banks.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject bankList(Req r) throws Exception {
		long userId = ShopServer.user(s, r).id;
		JSONArray a = new JSONArray();
		for (State.Bank b : s.banks.values()) {
			if (b.userId == userId) {
				JSONObject sys = systemBank(b.bank);
				a.put(new JSONObject().put("id", b.id).put("bank", b.bank).put("branch", b.branch).put("acount", b.acount)
						.put("realName", b.realName).put("bankType", sys.getInt("bankType")).put("bankLogo", sys.getString("bankLogo")));
			}
		}
		return ok(a);
	}

	private JSONObject addBank(Req r) throws Exception {
		State.Bank b = new State.Bank();
		b.userId = ShopServer.user(s, r).id;
		b.bank = r.str("bank");
		if (systemBank(b.bank) == null) {
			throw new Fail("不支持该银行");
		}
		if (r.str("acount").isEmpty()) {
			throw new Fail("账号不能为空");
		}
		b.id = s.nextId();
		b.branch = r.str("branch");
		b.acount = r.str("acount");
		b.realName = r.str("realName");
		s.banks.put(b.id, b);
		return ok();
	}

	private JSONObject deleteBank(Req r) throws Exception {
		long userId = ShopServer.user(s, r).id;
		State.Bank b = s.banks.get(r.lng("id"));
		if (b == null || b.userId != userId) {
			throw new Fail("账户不存在");
		}
		s.banks.remove(b.id);
		return ok();
	}

	private JSONObject moneyDetails(Req r) throws Exception {
		State.Account a = s.owner(ShopServer.shop(s, r, "shopId"));
		int type = r.num("type", -1);
		List<State.MoneyRow> list = new ArrayList<State.MoneyRow>();
		for (State.MoneyRow row : s.moneyRows) {
			if (row.userId == a.id && (type == -1 || row.type == type)) {
				list.add(0, row);
			}
		}
		return ok(array(page(list, r.num("pageNo"), r.num("pageSize", 10)), State.MoneyRow::json));
	}

	private JSONObject cashMoney(Req r) throws Exception {
		State.Account a = ShopServer.user(s, r);
		State.Bank b = s.banks.get(r.lng("acountId"));
		if (b == null || b.userId != a.id) {
			throw new Fail("账户不存在");
		}
		String money = r.str("money");
		if (!money.matches("^[0-9]+([.][0-9]{1,2})?$")) {
			throw new Fail("金额格式错误");
		}
		double amount = Double.parseDouble(money);
		if (amount < 10) {
			throw new Fail("提现金额不能少于10元");
		}
		if (amount > a.money) {
			throw new Fail("余额不足");
		}
		s.addMoney(a, "提现", 1, amount, 0);
		return ok();
	}

	private JSONObject appType(long appId) throws Exception {
		JSONArray types = s.data.getJSONArray("appTypes");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getLong("id") == appId) {
				return types.getJSONObject(i);
			}
		}
		throw new Fail("应用类型不存在");
	}

	private State.App app(long shopId, long appInfoId) {
		for (State.App app : s.apps) {
			if (app.shopId == shopId && app.appInfoId == appInfoId) {
				return app;
			}
		}
		return null;
	}

	/** The price of building the app; building it again is free. */
	private double appPrice(Req r) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		double price = appType(r.lng("appId")).getDouble("price");
		return app(shop.id, r.lng("appId")) != null ? 0.0 : price;
	}

	private JSONObject appStatusList(Req r) throws Exception {
		long shopId = ShopServer.shop(s, r, "shopId").id;
		List<State.App> list = new ArrayList<State.App>();
		for (State.App app : s.apps) {
			if (app.shopId == shopId) {
				list.add(app);
			}
		}
		return ok(array(list, State.App::json));
	}

	private JSONObject applyBuildApp(Req r) throws Exception {
		double price = appPrice(r);
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		State.Account a = s.owner(shop);
		if (r.str("appName").isEmpty() || r.str("appLogo").isEmpty()) {
			throw new Fail("请填写应用名称和LOGO");
		}
		if (price > a.money) {
			throw new Fail("余额不足");
		}
		if (price > 0) {
			s.addMoney(a, "生成APP", 1, price, 1);
		}
		State.App app = app(shop.id, r.lng("appId"));
		if (app == null) {
			app = new State.App();
			app.id = s.nextId();
			app.shopId = shop.id;
			app.appInfoId = r.lng("appId");
			s.apps.add(app);
		}
		app.appName = r.str("appName");
		app.appLogo = r.str("appLogo");
		app.status = 0;
		app.createTime = State.now();
		return ok();
	}

	private TreeMap<String, State.Day> days(long shopId) {
		TreeMap<String, State.Day> days = s.statistics.get(shopId);
		return days == null ? new TreeMap<String, State.Day>() : days;
	}

	private JSONObject dataCount(Req r) throws Exception {
		TreeMap<String, State.Day> days = days(ShopServer.shop(s, r, "shopId").id);
		State.Day today = days.getOrDefault(LocalDate.now().toString(), new State.Day());
		int visits = 0, orders = 0;
		double money = 0;
		for (State.Day day : days.values()) {
			visits += day.visits;
			orders += day.orders;
			money += day.money;
		}
		return ok(new JSONObject().put("shopVisitorToDay", today.visits).put("shopVisitorTotal", visits)
				.put("shopOrderToDay", today.orders).put("shopOrderTotal", orders)
				.put("shopOrderMoneyToDay", today.money).put("shopOrderMoneyTotal", State.cents(money)));
	}

	/** One row per day of visitMonth up to today: visits (kind 0), order counts (1) or order money (2). */
	private JSONObject monthRows(Req r, int kind) throws Exception {
		TreeMap<String, State.Day> days = days(ShopServer.shop(s, r, "shopId").id);
		YearMonth month;
		try {
			month = YearMonth.parse(r.str("visitMonth"));
		} catch (DateTimeParseException e) {
			throw new Fail("参数错误");
		}
		JSONArray rows = new JSONArray();
		for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			State.Day day = days.getOrDefault(d.toString(), new State.Day());
			JSONObject row = new JSONObject().put("visitDate", "").put("visitCount", "").put("orderDate", "")
					.put("orderCount", "").put("orderMoneyCount", "");
			if (kind == 0) {
				row.put("visitDate", d.toString()).put("visitCount", day.visits);
			} else {
				row.put("orderDate", d.toString());
				row.put(kind == 1 ? "orderCount" : "orderMoneyCount", kind == 1 ? String.valueOf(day.orders) : String.format(Locale.ROOT, "%.2f", day.money));
			}
			rows.put(row);
		}
		return ok(rows);
	}
}
