/*
 * Stores the user's account and shop profile as one wide userRecord row, keyed by userId, using
 * the connection shared through DbHelper. saveUserInfo looks the user up with getUserInfo. A new
 * user gets a full insert with defaults for the image, lower-tag and rank-price columns; an
 * existing one is passed to updateUserInfo. The other methods each read or overwrite one group of
 * columns for a userId. Reads give null, 0, "" or an array of nulls when no row matches, and
 * updates for a missing user change nothing.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.model.ShopRankPay;
import com.pelvano.raidersapp.model.UserInfo;

public class UserDbManager {
	private DbHelper dbHelper;

	private SQLiteDatabase db;

	private static UserDbManager userDbManager = null;

	/**
	 * Lazily created single instance sharing DbHelper's connection; the first caller's context is
	 * used.
	 */
	public static UserDbManager getInstance(Context cxt) {
		if (userDbManager == null) {
			userDbManager = new UserDbManager(cxt);
		}
		return userDbManager;
	}

	private UserDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	// 获取用户个人信息
	public UserInfo getUserInfo(String userId) {
		UserInfo userInfo = null;
		// Selects 34 columns: indexes 0 to 5 fill UserInfo and 6 to 33 fill ShopInfo. loadImage,
		// isLower, the bitmap and the rank prices are not read here.
		String sql = " select userId,userName,password,sessionId,registTime,money,shopId,shopName,image,"
				+ "images,shopRootType,shopTypeId,shoplastTypeId,provinceId,cityId,districtId,longitude,"
				+ "latitude,addr,phone,canExpress,canOnline,showAddr,showPhone,hours,"
				+ "introduce,qq,weixin,wifi,wifiPass,isStoreShop,grade,isYcsShow,iswdgwShow from userRecord where userId = ? ";
		// The id is bound as text. userId has NUMERIC affinity, so SQLite converts a bound "42"
		// for the comparison and it matches a stored 42.
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			// The arguments must follow the ShopInfo constructor's parameter order; inserting a
			// column in the select list shifts every index after it.
			ShopInfo shopInfo = new ShopInfo(cursor.getLong(6),
					cursor.getString(7), cursor.getString(8),
					cursor.getString(9), cursor.getLong(10),
					cursor.getLong(11), cursor.getLong(12),
					cursor.getLong(13), cursor.getLong(14),
					cursor.getLong(15), cursor.getString(16),
					cursor.getString(17), cursor.getString(18),
					cursor.getString(19), cursor.getInt(20),
					cursor.getInt(21), cursor.getInt(22), cursor.getInt(23),
					cursor.getString(24), cursor.getString(25),
					cursor.getString(26), cursor.getString(27),
					cursor.getString(28), cursor.getString(29),
					cursor.getInt(30), cursor.getInt(31), cursor.getInt(32),
					cursor.getInt(33));
			// With more than one matching row, the last one the cursor returns is the one
			// returned.
			userInfo = new UserInfo(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getDouble(5), shopInfo);
		}
		cursor.close();
		return userInfo;
	}

	// 存储用户个人信息
	public void saveUserInfo(UserInfo userInfo) {
		// 查询此用户是否存在
		if (getUserInfo(userInfo.id + "") == null) {
			ShopInfo shopInfo = userInfo.shopInfo;
			ContentValues values = new ContentValues();
			values.put("userId", userInfo.id);
			values.put("userName", userInfo.userName);
			values.put("password", userInfo.password);
			values.put("sessionId", userInfo.sessionId);
			values.put("registTime", userInfo.registTime);
			values.put("money", userInfo.money);
			values.put("shopId", shopInfo.id);
			values.put("shopName", shopInfo.name);
			values.put("image", shopInfo.image);
			values.put("images", shopInfo.images);
			values.put("shopRootType", shopInfo.shopRootType);
			values.put("shopTypeId", shopInfo.shopTypeId);
			values.put("shoplastTypeId", shopInfo.shoplastTypeId);
			values.put("provinceId", shopInfo.provinceId);
			values.put("cityId", shopInfo.cityId);
			values.put("districtId", shopInfo.districtId);
			values.put("longitude", shopInfo.longitude);
			values.put("latitude", shopInfo.latitude);
			values.put("addr", shopInfo.addr);
			values.put("phone", shopInfo.phone);
			values.put("canExpress", shopInfo.canExpress);
			values.put("canOnline", shopInfo.canOnline);
			values.put("showAddr", shopInfo.showAddr);
			values.put("showPhone", shopInfo.showPhone);
			values.put("hours", shopInfo.hours);
			values.put("introduce", shopInfo.introduce);
			values.put("qq", shopInfo.qq);
			values.put("weixin", shopInfo.weixin);
			values.put("wifi", shopInfo.wifi);
			values.put("wifiPass", shopInfo.wifiPass);
			values.put("isStoreShop", shopInfo.isStoreShop);
			values.put("grade", shopInfo.grade);
			values.put("isYcsShow", shopInfo.isYcsShow);
			values.put("iswdgwShow", shopInfo.iswdgwShow);
			// Insert-only defaults: an empty loadImage, isLower 0, a one-byte zero blob, and 0 for
			// all three rank prices.
			values.put("loadImage", "");
			values.put("isLower", 0);
			values.put("shopImageBitmap", new byte[1]);
			values.put("credibleShopValue", 0);
			values.put("vipShopValue", 0);
			values.put("vipShopPay", 0);
			db.insert("userRecord", "_id", values);
		} else { // 否则更新此用户数据
			// An existing user is rewritten in full; loadImage, isLower and the bitmap are reset,
			// the stored rank prices are kept.
			updateUserInfo(userInfo);
		}
	}

	// 更新用户数据
	public void updateUserInfo(UserInfo userInfo) {
		ShopInfo shopInfo = userInfo.shopInfo;
		ContentValues values = new ContentValues();
		// userId is written again with its existing value; the where clause selects the row by
		// that same id.
		values.put("userId", userInfo.id);
		values.put("userName", userInfo.userName);
		values.put("password", userInfo.password);
		values.put("sessionId", userInfo.sessionId);
		values.put("registTime", userInfo.registTime);
		values.put("money", userInfo.money);
		values.put("shopId", shopInfo.id);
		values.put("shopName", shopInfo.name);
		values.put("image", shopInfo.image);
		values.put("images", shopInfo.images);
		values.put("shopRootType", shopInfo.shopRootType);
		values.put("shopTypeId", shopInfo.shopTypeId);
		values.put("shoplastTypeId", shopInfo.shoplastTypeId);
		values.put("provinceId", shopInfo.provinceId);
		values.put("cityId", shopInfo.cityId);
		values.put("districtId", shopInfo.districtId);
		values.put("longitude", shopInfo.longitude);
		values.put("latitude", shopInfo.latitude);
		values.put("addr", shopInfo.addr);
		values.put("phone", shopInfo.phone);
		values.put("canExpress", shopInfo.canExpress);
		values.put("canOnline", shopInfo.canOnline);
		values.put("showAddr", shopInfo.showAddr);
		values.put("showPhone", shopInfo.showPhone);
		values.put("hours", shopInfo.hours);
		values.put("introduce", shopInfo.introduce);
		values.put("qq", shopInfo.qq);
		values.put("weixin", shopInfo.weixin);
		values.put("wifi", shopInfo.wifi);
		values.put("wifiPass", shopInfo.wifiPass);
		values.put("isStoreShop", shopInfo.isStoreShop);
		values.put("grade", shopInfo.grade);
		values.put("isYcsShow", shopInfo.isYcsShow);
		values.put("iswdgwShow", shopInfo.iswdgwShow);
		// Saving the profile resets loadImage, isLower and the bitmap; the rank prices stored by
		// updateShopRankPay are kept, since the grade screens read them after a save.
		values.put("loadImage", "");
		values.put("isLower", 0);
		values.put("shopImageBitmap", new byte[1]);
		// Updates every row whose userId matches; if none matches, nothing is inserted.
		String whereClause = "userId = ?";
		String[] whereArgs = { userInfo.id + "" };
		db.update("userRecord", values, whereClause, whereArgs);
	}

	// 更新用户账户余额
	public void updateMoney(String userId, double money) {
		// Overwrites the stored balance with the given value; it does not add to it.
		ContentValues values = new ContentValues();
		values.put("money", money);
		String whereClause = "userId = ?";
		String[] whereArgs = { userId };
		db.update("userRecord", values, whereClause, whereArgs);
	}

	// 获取下级用户标识位
	public int getLowerTag(String userId) {
		// Gives 0 both when the flag is 0 and when the user has no row.
		int isLower = 0;
		String sql = " select isLower from userRecord where userId = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			isLower = cursor.getInt(0);
		}
		cursor.close();
		return isLower;
	}

	// 更新下级用户标识位
	public void updateLowerTag(String userId, int tag) {
		ContentValues values = new ContentValues();
		values.put("isLower", tag);
		String whereClause = "userId = ?";
		String[] whereArgs = { userId };
		db.update("userRecord", values, whereClause, whereArgs);
	}

	// 获取用户级别
	public int getGrade(String userId) {
		// Gives 0 when the user has no row.
		int grade = 0;
		String sql = " select grade from userRecord where userId = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			grade = cursor.getInt(0);
		}
		cursor.close();
		return grade;
	}

	// 更新用户级别
	public void updateGrade(int grade, String userId) {
		ContentValues values = new ContentValues();
		values.put("grade", grade);
		String whereClause = "userId = ?";
		String[] whereArgs = { userId };
		db.update("userRecord", values, whereClause, whereArgs);
	}

	// 获取用户价值
	public ShopRankPay getShopRankPay(String userId) {
		// Stays null when the user has no row. For a new user it gives three zeros until
		// updateShopRankPay runs.
		ShopRankPay shopRankPay = null;
		String sql = " select credibleShopValue,vipShopValue,vipShopPay from userRecord where userId = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			shopRankPay = new ShopRankPay(cursor.getDouble(0), cursor.getDouble(1),cursor.getDouble(2));
		}
		cursor.close();
		return shopRankPay;
	}

	// 更新用户价值
	public void updateShopRankPay(String userId, ShopRankPay shopRankPay) {
		ContentValues values = new ContentValues();
		values.put("credibleShopValue", shopRankPay.credibleShopValue);
		values.put("vipShopValue", shopRankPay.vipShopValue);
		values.put("vipShopPay", shopRankPay.vipShopPay);
		String whereClause = "userId = ?";
		String[] whereArgs = { userId };
		db.update("userRecord", values, whereClause, whereArgs);
	}

	// 更新店铺图片
	public void updateImages(String userId, String images) {
		// Replaces only the images text; the single image column is left as it was.
		ContentValues values = new ContentValues();
		values.put("images", images);
		String whereClause = "userId = ?";
		String[] whereArgs = { userId };
		db.update("userRecord", values, whereClause, whereArgs);
	}
	
	// 更新用户经纬度,仅当之前地址为空时才更新地址
		public void updateLocation(String longitude,String latitude,String addr,String userId) {
			ContentValues values = new ContentValues();
			values.put("longitude",longitude);
			values.put("latitude", latitude);
			// The address is written only when the stored one is exactly "". A NULL address makes
			// getAddr return null, and a non-empty one fails equals, so both are kept. With no
			// row, getAddr gives "", but the update then matches nothing.
			if(getAddr(userId) != null && getAddr(userId).equals("")){
				values.put("addr", addr);
			}
			String whereClause = "userId = ?";
			String[] whereArgs = { userId };
			db.update("userRecord", values, whereClause, whereArgs);
		}
		public String[] getLocation(String userId) {
			// Index 0 holds the longitude and index 1 the latitude; both stay null when the user
			// has no row.
			String[] lon_lat = new String[2];
			String sql = " select longitude,latitude from userRecord where userId = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { userId });
			while (cursor.moveToNext()) {
				lon_lat[0] = cursor.getString(0);
				lon_lat[1] = cursor.getString(1);
			}
			cursor.close();
			return lon_lat;
		}
		public String getAddr(String userId) {
			// Gives "" when no row matches but null when the row's addr column is NULL, and
			// updateLocation relies on that difference.
			String addr = "";
			String sql = " select addr from userRecord where userId = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { userId });
			while (cursor.moveToNext()) {
				addr = cursor.getString(0);
			}
			cursor.close();
			return addr;
		}
	
	// 更新是否显示云超市
		public void updateYcsShow(int isYcsShow,String userId) {
			// Overwrites only the isYcsShow flag; getUserInfo reads it back at index 32.
			ContentValues values = new ContentValues();
			values.put("isYcsShow",isYcsShow);
			String whereClause = "userId = ?";
			String[] whereArgs = { userId };
			db.update("userRecord", values, whereClause, whereArgs);
		}
		// 更新是否显示我的购物
				public void updateWdgwShow(int iswdgwShow,String userId) {
					// Overwrites only the iswdgwShow flag; getUserInfo reads it back at index 33.
					ContentValues values = new ContentValues();
					values.put("iswdgwShow",iswdgwShow);
					String whereClause = "userId = ?";
					String[] whereArgs = { userId };
					db.update("userRecord", values, whereClause, whereArgs);
				}
				
}
