/*
 * Keeps each user's shopping cart in the carRecord table, one row per product keyed by proId,
 * goodsId, shopId and userId, and rebuilds per-shop CarBean objects from those rows. Items are
 * written with saveProductItem and changed with updateProductItem or the canPay updates. Reads
 * group rows by shop, summing totalPrice and taking the rebate from the last row read. The canPay
 * flag splits a shop's rows into payable (1) and not payable (0): selectAllByShopId counts the
 * latter, while payMoneyByShopId and getCarBeanByCanPay use only the former.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raidersapp.model.CarBean;
import com.pelvano.raidersapp.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class CarDbManager {

	private static CarDbManager carDbManager = null;

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * The first call builds the instance from the given Context; later calls return it unchanged.
	 */
	public static CarDbManager getInstance(Context cxt) {
		if (carDbManager == null)
			carDbManager = new CarDbManager(cxt);

		return carDbManager;
	}

	private CarDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	/**
	 * 从record中获取商品对象。
	 * 
	 * @param proId
	 * @param goodsId
	 * @param shopId
	 * @param userId
	 */
	public ProductItem getProductItem(long proId, long goodsId, long shopId,
			String userId) {
		// The column order must match the ProductItem constructor's argument order below. shopName
		// is not selected because that constructor takes no shop name.
		String sql = "select proId,proName,proPrice,proValue,proImage,footTypeId,postFree,"
				+ "attribute,cityId,goodsId,specVal,deliveryTypeId,postPay,"
				+ "buyNum,totalPrice,goodsPrice,rebate,canPay,shopId from carRecord "
				+ "where proId = ? and goodsId = ? and shopId = ? and userId = ?";
		ProductItem productItem = null;
		// Numeric keys are turned into strings with + "" because rawQuery binds its arguments as
		// strings.
		Cursor cursor = db.rawQuery(sql,
				new String[] { proId + "", goodsId + "", shopId + "", userId });
		// If the key matches several rows, the last one read is returned; with no match, the
		// result is null.
		while (cursor.moveToNext()) {
			productItem = new ProductItem(cursor.getLong(0), cursor.getString(1),
					cursor.getDouble(2), cursor.getDouble(3),
					cursor.getString(4), cursor.getLong(5), cursor.getInt(6),
					cursor.getInt(7), cursor.getLong(8), cursor.getLong(9),
					cursor.getString(10), cursor.getLong(11),
					cursor.getDouble(12), cursor.getInt(13),
					cursor.getDouble(14), cursor.getDouble(15),
					cursor.getDouble(16), cursor.getInt(17),
					cursor.getLong(18));
		}
		cursor.close();
		return productItem;
	}

	/**
	 * 将商品保存到购物车record表类。
	 */
	public void saveProductItem(ProductItem item, String userId) {
		// Inserts without looking for an existing row with the same key; getProductItem and
		// updateProductItem are the read and change paths for a row already present.
		ContentValues values = new ContentValues();
		values.put("proId", item.id);
		values.put("proName", item.name);
		values.put("proPrice", item.price);
		values.put("proValue", item.value);
		values.put("proImage", item.image);
		values.put("footTypeId", item.footTypeId);
		values.put("postFree", item.postFree);
		values.put("attribute", item.attribute);
		values.put("cityId", item.cityId);
		values.put("goodsId", item.goodsId);
		values.put("specVal", item.specVal);
		values.put("deliveryTypeId", item.deliveryTypeId);
		values.put("postPay", item.postPay);
		values.put("buyNum", item.buyNum);
		values.put("totalPrice", item.totalPrice);
		values.put("goodsPrice", item.goodsPrice);
		values.put("rebate", item.rebate);
		values.put("canPay", item.canPay);
		values.put("shopId", item.shopId);
		values.put("shopName", item.shopName);
		values.put("userId", userId);
		db.insert("carRecord", "_id", values);
	}

	/**
	 * 更新商品购物车表格
	 */
	public void updateProductItem(ProductItem item, String userId) {
		// Only the quantity, price, rebate, delivery and payment columns change; the name, the
		// image and the four key columns keep the values first saved.
		ContentValues values = new ContentValues();
		values.put("deliveryTypeId", item.deliveryTypeId);
		values.put("postPay", item.postPay);
		values.put("buyNum", item.buyNum);
		values.put("totalPrice", item.totalPrice);
		values.put("goodsPrice", item.goodsPrice);
		values.put("rebate", item.rebate);
		values.put("canPay", item.canPay);
		String whereClause = "proId = ? and goodsId = ? and shopId = ? and userId = ? ";
		String[] whereArgs = { item.id + "", item.goodsId + "",
				item.shopId + "", userId };
		db.update("carRecord", values, whereClause, whereArgs);
	}

	/**
	 * 获取某个商店的购物车。
	 * 
	 * @param shopId
	 */
	public CarBean getCarBean(long shopId, String userId) {
		String sql = "select proId,proName,proPrice,proValue,proImage,footTypeId,postFree,"
				+ "attribute,cityId,goodsId,specVal,deliveryTypeId,postPay,"
				+ "buyNum,totalPrice,goodsPrice,rebate,canPay,shopId,shopName from carRecord "
				+ "where shopId = ? and userId = ?";
		List<ProductItem> productItems = new ArrayList<ProductItem>();
		Cursor cursor = db.rawQuery(sql, new String[] { shopId + "", userId });
		// These are the defaults for a shop with no rows: total 0, rebate 100 and an empty shop
		// name, so the returned CarBean is never null.
		double totalPrice = 0;
		double rebate = 100;
		String shopName = "";
		while (cursor.moveToNext()) {
			ProductItem productItem = new ProductItem(cursor.getLong(0),
					cursor.getString(1), cursor.getDouble(2),
					cursor.getDouble(3), cursor.getString(4),
					cursor.getLong(5), cursor.getInt(6), cursor.getInt(7),
					cursor.getLong(8), cursor.getLong(9),
					cursor.getString(10), cursor.getLong(11),
					cursor.getDouble(12), cursor.getInt(13),
					cursor.getDouble(14), cursor.getDouble(15),
					cursor.getDouble(16), cursor.getInt(17),
					cursor.getLong(18));
			// For example, rows with totalPrice 30 and 45.5 give 75.5. This is the undiscounted
			// sum; the rebate is passed to CarBean separately.
			totalPrice = totalPrice + productItem.totalPrice;
			shopName = cursor.getString(19);
			rebate = cursor.getDouble(16); // 以最后一条记录的折扣为准。
			productItems.add(productItem);
		}

		CarBean carBean = new CarBean(userId, shopId, shopName, totalPrice,
				rebate, productItems);
		cursor.close();
		return carBean;
	}

	/**
	 * 返回购物车集合。
	 */
	public List<CarBean> getCarBeans(String userId) {
		List<CarBean> carBeans = new ArrayList<CarBean>();
		// Builds one CarBean per distinct shop; each getCarBean call opens its own cursor while
		// this outer cursor is still open.
		String sql = "select distinct shopId from carRecord where userId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			long shopId = cursor.getLong(0);
			carBeans.add(getCarBean(shopId, userId));
		}
		cursor.close();
		return carBeans;
	}

	/**
	 * 获取商店购物车中不可支付商品条数。
	 * 
	 * @param shopId
	 */
	public int selectAllByShopId(long shopId, String userId) {
		// Counts the rows whose canPay is 0; the columns are fetched only so that getCount can
		// count them.
		String sql = "select * from carRecord where shopId = ? and userId = ? and canPay = 0 ";
		Cursor cursor = db
				.rawQuery(sql, new String[] { shopId + "", userId });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 获取购物车中可支付商品按折扣计算后的总金额。
	 * 
	 * @param shopId
	 */
	public double payMoneyByShopId(long shopId, String userId) {
		// The aggregate yields a single row, and rebate is taken from one of the matched rows
		// rather than summed. Rebate is read as a percentage: a sum of 200 with rebate 85 gives
		// 200 * 0.85 = 170.
		String sql = "select sum(totalPrice),rebate from carRecord where shopId = ? and userId = ? and canPay = 1 ";
		double totalPrice = 0.00;
		Cursor cursor = db
				.rawQuery(sql, new String[] { shopId + "", userId });
		while (cursor.moveToNext()) {
			totalPrice = cursor.getDouble(0) * (cursor.getDouble(1) / 100);
		}
		cursor.close();
		return totalPrice;
	}

	/**
	 * 更新支付状态。
	 * 
	 * @param proId
	 * @param goodsId
	 * @param shopId
	 */
	public void updateCanPay(int canPay, long proId, long goodsId, long shopId,
			String userId) {
		// Writes canPay for one product row exactly as given; the readers in this class compare it
		// with 0 and 1.
		ContentValues values = new ContentValues();
		values.put("canPay", canPay);
		String whereClause = "proId = ? and goodsId = ? and shopId = ? and userId = ? ";
		String[] whereArgs = { proId + "", goodsId + "", shopId + "", userId };
		db.update("carRecord", values, whereClause, whereArgs);
	}
	
	/**
	 * 更新支付状态。
	 * 
	 * @param shopId
	 * @param userId
	 */
	public void updateCanPayByShopId(int canPay, long shopId, String userId) {
		// Sets the same canPay value on every row of this shop for the user.
		ContentValues values = new ContentValues();
		values.put("canPay", canPay);
		String whereClause = "shopId = ? and userId = ? ";
		String[] whereArgs = { shopId + "", userId };
		db.update("carRecord", values, whereClause, whereArgs);
	}

	/**
	 * 删除某个购物车中的所有商品。
	 * 
	 * @param shopId
	 */
	public void deleteCar(long shopId, String userId) {
		// Removes all of the user's rows for this shop, so getCarBeans no longer returns that
		// shop.
		String whereClause = "shopId = ? and userId = ?";
		String[] whereArgs = { shopId + "", userId };
		db.delete("carRecord", whereClause, whereArgs);
	}

	/**
	 * 将购物车中单独某件商品删除
	 */
	public void deleteProduct(long proId, long goodsId, long shopId,
			String userId) {
		String whereClause = "proId = ? and goodsId = ? and shopId = ? and userId = ?";
		String[] whereArgs = { proId + "", goodsId + "", shopId + "", userId };
		db.delete("carRecord", whereClause, whereArgs);
	}

	/**
	 * 得到商店下所有可支付的商品。
	 * 
	 * @param shopId
	 */
	public CarBean getCarBeanByCanPay(long shopId, String userId) {
		// Uses the same row mapping and defaults as getCarBean but only rows with canPay = 1, so
		// totalPrice counts payable items only, before any rebate.
		String sql = "select proId,proName,proPrice,proValue,proImage,footTypeId,postFree,"
				+ "attribute,cityId,goodsId,specVal,deliveryTypeId,postPay,"
				+ "buyNum,totalPrice,goodsPrice,rebate,canPay,shopId,shopName from carRecord "
				+ "where shopId = ? and userId = ? and canPay = 1";
		List<ProductItem> productItems = new ArrayList<ProductItem>();
		Cursor cursor = db.rawQuery(sql, new String[] { shopId + "", userId });
		double totalPrice = 0;
		double rebate = 100;
		String shopName = "";
		while (cursor.moveToNext()) {
			ProductItem productItem = new ProductItem(cursor.getLong(0),
					cursor.getString(1), cursor.getDouble(2),
					cursor.getDouble(3), cursor.getString(4),
					cursor.getLong(5), cursor.getInt(6), cursor.getInt(7),
					cursor.getLong(8), cursor.getLong(9),
					cursor.getString(10), cursor.getLong(11),
					cursor.getDouble(12), cursor.getInt(13),
					cursor.getDouble(14), cursor.getDouble(15),
					cursor.getDouble(16), cursor.getInt(17),
					cursor.getLong(18));
			totalPrice = totalPrice + productItem.totalPrice;
			shopName = cursor.getString(19);
			rebate = cursor.getDouble(16); // 以最后一条记录的折扣为准。
			productItems.add(productItem);
		}

		CarBean carBean = new CarBean(userId, shopId, shopName, totalPrice,
				rebate, productItems);
		cursor.close();
		return carBean;
	}

}
