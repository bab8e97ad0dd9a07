// Replacement for the app's backend, which can't be had: accounts (captcha, register, login, passwords, user)
// and the shop's authentication (UserDao on https://www.shop.example/).
package shopserver;

import static shopserver.ShopServer.ok;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Route;

class AccountApi {
	private final State s;

	AccountApi(State s, Map<String, Route> routes) {
		this.s = s;
		routes.put("shopWeidian/getCaptcha", this::getCaptcha);
		routes.put("shopWeidian/shopRegist", this::register);
		routes.put("shopService/shoplogin", this::login);
		routes.put("shopService/findPassWord", this::findPassword);
		routes.put("shopService/editPassWord", this::editPassword);
		routes.put("shopService/getUser", this::getUser);
		routes.put("shopTool/getShopRank", this::getShopRank);
		routes.put("shopWeidian/addShopApplay", r -> applyRank(r, false));
		routes.put("shopWeidian/editShopApplay", r -> applyRank(r, true));
	}

	private JSONObject getCaptcha(Req r) throws Exception {
		String mobile = r.str("mobile");
		if (!mobile.matches("^1\\d{10}$")) {
			throw new Fail(-1, "手机号码不正确");
		}
		s.captchas.put(mobile, String.format("%06d", s.random.nextInt(1000000)));
		return ok();
	}

	private JSONObject register(Req r) throws Exception {
		String userName = r.str("userName"), password = r.str("password"), mobile = r.str("mobile");
		String code = s.captchas.get(mobile);
		if (code == null || !code.equals(r.str("code"))) {
			throw new Fail("验证码错误");
		}
		if (userName.isEmpty() || password.isEmpty()) {
			throw new Fail("用户名和密码不能为空");
		}
		if (s.account(userName) != null) {
			throw new Fail("用户名已存在");
		}
		s.captchas.remove(mobile);
		State.Account a = new State.Account();
		a.id = s.nextId();
		a.userName = userName;
		a.password = password;
		a.mobile = mobile;
		a.registTime = State.now();
		a.shop = new State.Shop();
		a.shop.id = s.nextId();
		a.shop.userId = a.id;
		a.shop.name = userName;
		a.shop.image = s.data.getString("defaultShopImage");
		s.accounts.put(a.id, a);
		return ok();
	}

	private JSONObject login(Req r) throws Exception {
		State.Account a = s.account(r.str("userName"));
		if (a == null || !a.password.equals(r.str("password"))) {
			throw new Fail("用户名或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(sessionId, a.id);
		return ok(a.json(sessionId));
	}

	private JSONObject findPassword(Req r) throws Exception {
		if (s.account(r.str("userName")) == null) {
			throw new Fail("用户不存在");
		}
		return ok();
	}

	private JSONObject editPassword(Req r) throws Exception {
		State.Account a = ShopServer.user(s, r);
		if (!a.password.equals(r.str("password"))) {
			throw new Fail("原密码错误");
		}
		if (r.str("newPassword").isEmpty()) {
			throw new Fail("新密码不能为空");
		}
		a.password = r.str("newPassword");
		return ok();
	}

	private JSONObject getUser(Req r) throws Exception {
		return ok(ShopServer.user(s, r).json(r.str("sessionId")));
	}

	private JSONObject getShopRank(Req r) throws Exception {
		State.Rank rank = s.ranks.get(ShopServer.shop(s, r, "shopId").id);
		return ok(rank == null ? null : rank.json());
	}

	private JSONObject applyRank(Req r, boolean edit) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		int isPersonal = r.num("isPersonal");
		State.Rank rank = s.ranks.get(shop.id);
		if (edit && (rank == null || rank.id != r.lng("id"))) {
			throw new Fail("认证信息不存在");
		}
		if (!edit && rank != null) {
			throw new Fail("已提交过认证");
		}
		if (edit && rank.isChecked == 1) {
			throw new Fail("认证已通过，不能修改");
		}
		if (rank == null) {
			rank = new State.Rank();
			rank.id = s.nextId();
			rank.shopId = shop.id;
			s.ranks.put(shop.id, rank);
		}
		rank.shopName = r.str("shopName");
		rank.isPersonal = isPersonal;
		rank.realName = r.str("realName");
		rank.identityNum = r.str("identityNum");
		rank.personalImage = r.str("personalImage");
		rank.identityFrontImage = r.str("identityFrontImage");
		rank.identityBackImage = r.str("identityBackImage");
		rank.company = r.str("company");
		rank.licenseNum = r.str("licenseNum");
		rank.licenseImage = r.str("licenseImage");
		rank.isChecked = 0;
		rank.mark = "";
		return ok();
	}
}
