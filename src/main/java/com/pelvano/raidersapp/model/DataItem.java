/*
 * Shop summary figures for today and in total: visitors and orders as ints, order money as
 * doubles. An instance can be built with all six values, or left at zero and then filled from
 * JSON.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataItem {
	public int shopVisitorToDay;
	public int shopVisitorTotal;
	public int shopOrderToDay;
	public int shopOrderTotal;
	/**
	 * Money is held in double, so sums of many amounts can carry binary rounding errors.
	 */
	public double shopOrderMoneyToDay;
	public double shopOrderMoneyTotal;

	public DataItem() {
	}

	/**
	 * Arguments are positional and the four ints sit side by side, so swapping a today value with
	 * a total value still compiles.
	 */
	public DataItem(int shopVisitorToDay, int shopVisitorTotal, int shopOrderToDay,
			int shopOrderTotal, double shopOrderMoneyToDay, double shopOrderMoneyTotal) {
		this.shopVisitorToDay = shopVisitorToDay;
		this.shopVisitorTotal = shopVisitorTotal;
		this.shopOrderToDay = shopOrderToDay;
		this.shopOrderTotal = shopOrderTotal;
		this.shopOrderMoneyToDay = shopOrderMoneyToDay;
		this.shopOrderMoneyTotal = shopOrderMoneyTotal;
	}

	/**
	 * Reads each figure from the JSON key of the same name and assigns all six fields, so an
	 * instance reused here keeps no earlier values.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		shopVisitorToDay = ParseUtils.getJsonInt(json, "shopVisitorToDay");
		shopVisitorTotal = ParseUtils.getJsonInt(json, "shopVisitorTotal");
		shopOrderToDay = ParseUtils.getJsonInt(json, "shopOrderToDay");
		shopOrderTotal = ParseUtils.getJsonInt(json, "shopOrderTotal");
		shopOrderMoneyToDay = ParseUtils.getJsonDouble(json, "shopOrderMoneyToDay");
		shopOrderMoneyTotal = ParseUtils.getJsonDouble(json, "shopOrderMoneyTotal");
	}
}
