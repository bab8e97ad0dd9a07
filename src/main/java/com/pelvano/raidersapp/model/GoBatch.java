/*
 * One batch of a go-goods item with its id, zongcishu, shengyucishu, qishu and isOver ints.
 * initFromJson sets only these scalar fields, so goods stays null after that call alone.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoBatch {
	public long id;
	public GoGoods goods;
	public int zongcishu;
	public int shengyucishu;
	public int qishu;
	public int isOver;

	public void initFromJson(JSONObject json) throws JSONException {
		// goods is filled by GoBatchListResponse from key "goods"
		id = ParseUtils.getJsonLong(json, "id");
		zongcishu = ParseUtils.getJsonInt(json, "zongcishu");
		shengyucishu = ParseUtils.getJsonInt(json, "shengyucishu");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		isOver = ParseUtils.getJsonInt(json, "isOver");
	}
}
