/*
 * Groups one shop's cart items with the user id, shop name, total price and rebate. The
 * constructor stores the productItems reference as passed, so later edits to that list show
 * through here.
 */
package com.pelvano.raidersapp.model;

import java.util.List;

public class CarBean {
	public String userId;
	public long shopId;
	public String shopName;
	public double totalPrice;
	public double rebate;
	public List<ProductItem> productItems;

	public CarBean(String userId, long shopId, String shopName, double totalPrice, double rebate,
			List<ProductItem> productItems) {
		this.userId = userId;
		this.shopId = shopId;
		this.shopName = shopName;
		this.totalPrice = totalPrice;
		this.rebate = rebate;
		this.productItems = productItems;
	}
}
