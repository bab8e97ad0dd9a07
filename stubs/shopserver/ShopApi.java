// Replacement for the app's backend, which can't be had: the shop (edits, images, upload, grades) and the
// fixed reference lists (places, delivery companies, banners, version) of ShopDao on https://api.example/.
package shopserver;

import static shopserver.ShopServer.ok;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Route;

class ShopApi {
	private final State s;

	ShopApi(State s, Map<String, Route> routes) {
		this.s = s;
		routes.put("shopService/allProvince", r -> ok(places(s.data.getJSONArray("provinces"))));
		routes.put("shopService/allCitys", r -> ok(places(children("cities", r.lng("provinceId")))));
		routes.put("shopService/allDistricts", r -> ok(places(children("districts", r.lng("cityId")))));
		routes.put("shoptool/deliveryCorpList", r -> ok(s.data.getJSONArray("deliveryCorps")));
		routes.put("shoptool/getShopRankPay", r -> ok(s.data.getJSONObject("rankPay")));
		routes.put("shopTool/shopBannerList", r -> {
			ShopServer.user(s, r);
			return ok(s.data.getJSONArray("banners"));
		});
		routes.put("shopService/checVersion", this::checkVersion);
		routes.put("shopWeidian/shopEditBase", this::editBase);
		routes.put("shopWeidian/shopEditTypeArea", this::editTypeArea);
		routes.put("shopService/shopEditSets", r -> {
			ShopServer.shop(s, r, "id").hours = r.str("hours");
			return ok();
		});
		routes.put("shopService/shopEditIntroduce", r -> {
			ShopServer.shop(s, r, "id").introduce = r.str("introduce");
			return ok();
		});
		routes.put("YmUpload_image", this::upload);
		routes.put("shopService/editShopImages", r -> setSlot(r, r.str("imageValue")));
		routes.put("shopservice/deleteImage", r -> setSlot(r, "0"));
		routes.put("shoptool/beCredibleShop", this::beCredible);
		routes.put("shoptool/beVipShop", this::beVip);
	}

	/** The id/name pairs of a list of places. */
	private static JSONArray places(JSONArray list) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			a.put(new JSONObject().put("id", list.getJSONObject(i).getLong("id")).put("name", list.getJSONObject(i).getString("name")));
		}
		return a;
	}

	/** The cities of a province or the districts of a city; null for an unknown id. */
	private JSONArray children(String childKey, long id) throws Exception {
		JSONArray provinces = s.data.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray cities = provinces.getJSONObject(i).getJSONArray("cities");
			if (childKey.equals("cities") && provinces.getJSONObject(i).getLong("id") == id) {
				return cities;
			}
			for (int j = 0; j < cities.length(); j++) {
				if (childKey.equals("districts") && cities.getJSONObject(j).getLong("id") == id) {
					return cities.getJSONObject(j).getJSONArray("districts");
				}
			}
		}
		return null;
	}

	private JSONObject checkVersion(Req r) throws Exception {
		JSONObject newest = s.data.getJSONObject("newestVersion");
		String[] sent = r.str("version").split("\\."), latest = newest.getString("version").split("\\.");
		for (int i = 0; i < latest.length; i++) {
			int a;
			try {
				a = i < sent.length ? Integer.parseInt(sent[i].trim()) : 0;
			} catch (NumberFormatException e) {
				return ok(newest);
			}
			int b = Integer.parseInt(latest[i]);
			if (a != b) {
				return ok(a < b ? newest : null);
			}
		}
		return ok(null);
	}

	private JSONObject editBase(Req r) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "id");
		shop.name = r.str("name");
		shop.weixin = r.str("weixin");
		shop.phone = r.str("phone");
		shop.addr = r.str("addr");
		shop.image = r.str("image");
		shop.longitude = r.str("longitude");
		shop.latitude = r.str("latitude");
		shop.qq = r.str("qq");
		return ok();
	}

	private JSONObject editTypeArea(Req r) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "id");
		long[] v = { r.lng("shopRootType"), r.lng("shopTypeId"), r.lng("shoplastTypeId"), r.lng("provinceId"),
				r.lng("cityId"), r.lng("districtId") };
		shop.shopRootType = v[0];
		shop.shopTypeId = v[1];
		shop.shoplastTypeId = v[2];
		shop.provinceId = v[3];
		shop.cityId = v[4];
		shop.districtId = v[5];
		return ok();
	}

	private JSONObject upload(Req r) throws Exception {
		byte[] bytes = r.files.get("file");
		String type = bytes == null ? null : ShopServer.imageType(bytes);
		if (type == null) {
			throw new Fail("图片上传失败");
		}
		String name = s.nextId() + "_img." + (type.equals("image/jpeg") ? "jpg" : type.substring(6));
		s.images.put("upload/YM0000/" + name, bytes);
		return new JSONObject().put("code", 1).put("msg", "上传成功").put("url", "http://img.example/upload/YM0000/" + name);
	}

	/** Sets slot image1..image5 of the shop (editShopImages) or empties it (deleteImage). */
	private JSONObject setSlot(Req r, String value) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		String slot = r.str("image");
		if (!slot.matches("image[1-5]")) {
			throw new Fail("图片位置错误");
		}
		if (value.isEmpty()) {
			throw new Fail("图片地址不能为空");
		}
		shop.slots[slot.charAt(5) - '1'] = value;
		return ok();
	}

	private JSONObject beCredible(Req r) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		State.Account a = s.owner(shop);
		double fee = s.data.getJSONObject("rankPay").getDouble("credibleShopValue");
		if (s.ranks.get(shop.id) == null || s.ranks.get(shop.id).isChecked != 1) {
			throw new Fail("请先实名认证");
		}
		if (shop.grade >= 2) {
			throw new Fail("已是诚信店铺");
		}
		if (a.money < fee) {
			throw new Fail("余额不足");
		}
		s.addMoney(a, "加入诚信店铺", 1, fee, 1);
		shop.grade = 2;
		return ok();
	}

	private JSONObject beVip(Req r) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		State.Account a = s.owner(shop);
		JSONObject pay = s.data.getJSONObject("rankPay");
		double fee = pay.getDouble("vipShopValue"), deposit = pay.getDouble("vipShopPay");
		if (s.ranks.get(shop.id) == null || s.ranks.get(shop.id).isChecked != 1) {
			throw new Fail("请先实名认证");
		}
		if (shop.grade < 2) {
			throw new Fail("请先加入诚信店铺");
		}
		if (shop.grade >= 3) {
			throw new Fail("已是皇冠店铺");
		}
		if (a.money < fee + deposit) {
			throw new Fail("余额不足");
		}
		s.addMoney(a, "加入皇冠店铺", 1, fee, 1);
		s.addMoney(a, "加入皇冠店铺保证金", 1, deposit, 1);
		shop.grade = 3;
		return ok();
	}
}
