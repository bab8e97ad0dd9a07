/*
 * One product line in a cart, built only through its constructor, which sets every field except
 * shopName; shopName stays null until it is assigned directly. CarBean holds a list of these for
 * each shop.
 */
package com.pelvano.raidersapp.model;

public class ProductItem {
	public long id;
	public String name;
	public double price;
	public double value;
	public String image;
	public long footTypeId;
	public int postFree;
	public int attribute;
	public long cityId;
	public long goodsId;
	public String specVal;
	public long deliveryTypeId;
	public double postPay;
	public int buyNum;
	public double totalPrice;
	public double goodsPrice;
	public double rebate;
	public int canPay;
	public long shopId;
	public String shopName;

	/**
	 * Arguments are positional and many share a type, so swapping two doubles, such as price and
	 * value or totalPrice and goodsPrice, compiles without any error.
	 */
	public ProductItem(long id, String name, double price, double value, String image,
			long footTypeId, int postFree, int attribute, long cityId, long goodsId, String specVal,
			long deliveryTypeId, double postPay, int buyNum, double totalPrice, double goodsPrice,
			double rebate, int canPay, long shopId) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.value = value;
		this.image = image;
		this.footTypeId = footTypeId;
		this.postFree = postFree;
		this.attribute = attribute;
		this.cityId = cityId;
		this.goodsId = goodsId;
		this.specVal = specVal;
		this.deliveryTypeId = deliveryTypeId;
		this.postPay = postPay;
		this.buyNum = buyNum;
		this.totalPrice = totalPrice;
		this.goodsPrice = goodsPrice;
		this.rebate = rebate;
		this.canPay = canPay;
		this.shopId = shopId;
	}
}
