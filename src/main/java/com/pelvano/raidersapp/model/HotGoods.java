/*
 * A hot goods entry with goodsId, goodsImage and goodsName, plus the int counters qishu, zongcishu
 * and yicanyucishu, all copied from JSON keys of the same names.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HotGoods {
	public long goodsId;
	public String goodsImage;
	public String goodsName;
	public int qishu;
	public int zongcishu;
	public int yicanyucishu;

	public void initFromJson(JSONObject json) throws JSONException {
		goodsId = ParseUtils.getJsonLong(json, "goodsId");
		goodsImage = ParseUtils.getJsonString(json, "goodsImage");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		zongcishu = ParseUtils.getJsonInt(json, "zongcishu");
		yicanyucishu = ParseUtils.getJsonInt(json, "yicanyucishu");
	}
}
