/*
 * Full profile of one shop: identity and images, a three-level type, province, city and district
 * ids, position, contact data, int flags and free-text settings. It is filled either through the
 * long constructor or from a JSON object by initFromJson, which reads each field from the key of
 * the same name.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo {
	public long id;
	public String name;
	public String image;
	public String images;
	/**
	 * These three type ids and the three area ids below line up by name with the parameters of
	 * ShopDao.updateTypeAndArea.
	 */
	public long shopRootType;
	public long shopTypeId;
	public long shoplastTypeId;
	public long provinceId;
	public long cityId;
	public long districtId;
	/**
	 * Coordinates are kept as strings, the same form ShopDao.updateShopBase sends them in, so no
	 * number parsing happens in this class.
	 */
	public String longitude;
	public String latitude;
	public String addr;
	public String phone;
	/**
	 * The int flags from here on are stored exactly as received; no value or range check is made
	 * in this class.
	 */
	public int canExpress;
	public int canOnline;
	public int showAddr;
	public int showPhone;
	public String hours;
	public String introduce;
	public String qq;
	public String weixin;
	public String wifi;
	public String wifiPass;
	public int isStoreShop;
	public int grade;
	public int isYcsShow;
	public int iswdgwShow;

	public ShopInfo() {
	}

	/**
	 * Takes all 28 values in declaration order. Neighbours often share a type, such as the six
	 * long ids or the four int flags, so a swapped argument compiles without error.
	 */
	public ShopInfo(long id, String name, String image, String images, long shopRootType,
			long shopTypeId, long shoplastTypeId, long provinceId, long cityId, long districtId,
			String longitude, String latitude, String addr, String phone, int canExpress,
			int canOnline, int showAddr, int showPhone, String hours, String introduce, String qq,
			String weixin, String wifi, String wifiPass, int isStoreShop, int grade, int isYcsShow,
			int iswdgwShow) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.images = images;
		this.shopRootType = shopRootType;
		this.shopTypeId = shopTypeId;
		this.shoplastTypeId = shoplastTypeId;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.districtId = districtId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.addr = addr;
		this.phone = phone;
		this.canExpress = canExpress;
		this.canOnline = canOnline;
		this.showAddr = showAddr;
		this.showPhone = showPhone;
		this.hours = hours;
		this.introduce = introduce;
		this.qq = qq;
		this.weixin = weixin;
		this.wifi = wifi;
		this.wifiPass = wifiPass;
		this.isStoreShop = isStoreShop;
		this.grade = grade;
		this.isYcsShow = isYcsShow;
		this.iswdgwShow = iswdgwShow;
	}

	/**
	 * Overwrites all 28 fields. Key spellings, including shoplastTypeId and iswdgwShow, must match
	 * the server's JSON exactly, or that field gets whatever ParseUtils yields for the key.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		name = ParseUtils.getJsonString(json, "name");
		image = ParseUtils.getJsonString(json, "image");
		images = ParseUtils.getJsonString(json, "images");
		shopRootType = ParseUtils.getJsonLong(json, "shopRootType");
		shopTypeId = ParseUtils.getJsonLong(json, "shopTypeId");
		shoplastTypeId = ParseUtils.getJsonLong(json, "shoplastTypeId");
		provinceId = ParseUtils.getJsonLong(json, "provinceId");
		cityId = ParseUtils.getJsonLong(json, "cityId");
		districtId = ParseUtils.getJsonLong(json, "districtId");
		longitude = ParseUtils.getJsonString(json, "longitude");
		latitude = ParseUtils.getJsonString(json, "latitude");
		addr = ParseUtils.getJsonString(json, "addr");
		phone = ParseUtils.getJsonString(json, "phone");
		canExpress = ParseUtils.getJsonInt(json, "canExpress");
		canOnline = ParseUtils.getJsonInt(json, "canOnline");
		showAddr = ParseUtils.getJsonInt(json, "showAddr");
		showPhone = ParseUtils.getJsonInt(json, "showPhone");
		hours = ParseUtils.getJsonString(json, "hours");
		introduce = ParseUtils.getJsonString(json, "introduce");
		qq = ParseUtils.getJsonString(json, "qq");
		weixin = ParseUtils.getJsonString(json, "weixin");
		wifi = ParseUtils.getJsonString(json, "wifi");
		wifiPass = ParseUtils.getJsonString(json, "wifiPass");
		isStoreShop = ParseUtils.getJsonInt(json, "isStoreShop");
		grade = ParseUtils.getJsonInt(json, "grade");
		isYcsShow = ParseUtils.getJsonInt(json, "isYcsShow");
		iswdgwShow = ParseUtils.getJsonInt(json, "iswdgwShow");
	}
}
