/*
 * Full record of one winning order, read from a single flat JSON object by initFromJson. It
 * combines the delivery address, the goods, the order status with its three timestamps, and the
 * shipment number and code.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WinOrderDetails {
	public String name;
	public String address;
	public String number;
	public String deliveryName;
	public String phone;
	public String goodsImage;
	public int qishu;
	public String goodsName;
	public int price;
	public String remark;
	public int status;
	public String createTime;
	public String sendTime;
	public String receiveTime;
	public String deliveryNum;
	public String deliveryCode;

	/**
	 * Every field is read on its own, so a partial object still fills what it has. status, qishu
	 * and price fall back to 0, and the time and delivery strings to "", when absent; callers
	 * cannot tell these from a real zero or empty value.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		name = ParseUtils.getJsonString(json, "name");
		address = ParseUtils.getJsonString(json, "address");
		number = ParseUtils.getJsonString(json, "number");
		deliveryName = ParseUtils.getJsonString(json, "deliveryName");
		phone = ParseUtils.getJsonString(json, "phone");
		goodsImage = ParseUtils.getJsonString(json, "goodsImage");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
		price = ParseUtils.getJsonInt(json, "price");
		remark = ParseUtils.getJsonString(json, "remark");
		status = ParseUtils.getJsonInt(json, "status");
		createTime = ParseUtils.getJsonString(json, "createTime");
		sendTime = ParseUtils.getJsonString(json, "sendTime");
		receiveTime = ParseUtils.getJsonString(json, "receiveTime");
		deliveryNum = ParseUtils.getJsonString(json, "deliveryNum");
		deliveryCode = ParseUtils.getJsonString(json, "deliveryCode");
	}
}
