/*
 * Keeps visitor, order and order-money counters for each shop in statisticRecord, using the
 * connection shared through DbHelper. saveStatistic calls getStatistic to choose between inserting
 * and updating, which gives one row per shopId as long as all writes go through saveStatistic.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raidersapp.model.DataItem;

public class StatisticDbManager {
	private DbHelper dbHelper;
	private SQLiteDatabase db;

	private static StatisticDbManager statisticDbManager = null;

	/**
	 * Lazily created single instance; the first caller's context is the one used.
	 */
	public static StatisticDbManager getInstance(Context cxt) {
		if (statisticDbManager == null) {
			statisticDbManager = new StatisticDbManager(cxt);
		}
		return statisticDbManager;
	}

	private StatisticDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	// 查询商铺的统计数据
	public DataItem getStatistic(long shopId) {
		// Stays null when the shop has no row; if several rows match, the last one the cursor
		// returns is kept.
		DataItem dataItem = null;
		String sql = "select shopVisitorToDay,shopVisitorTotal,shopOrderToDay,shopOrderTotal,shopOrderMoneyToDay,shopOrderMoneyTotal from statisticRecord where shopId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { shopId + "" });
		while (cursor.moveToNext()) {
			// The column indexes follow the select list: three visitor and order counts as ints,
			// then today's and total order money as doubles.
			dataItem = new DataItem(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getInt(3),cursor.getDouble(4),cursor.getDouble(5));
		}
		cursor.close();
		return dataItem;
	}

	// 跟新某个商铺的统计数据
	public void saveStatistic(DataItem dataItem, long shopId) {
		// 如果查询到没有数据则插入此条数据
		if (getStatistic(shopId) == null) {
			ContentValues values = new ContentValues();
			values.put("shopId", shopId);
			values.put("shopVisitorToDay", dataItem.shopVisitorToDay);
			values.put("shopVisitorTotal", dataItem.shopVisitorTotal);
			values.put("shopOrderToDay", dataItem.shopOrderToDay);
			values.put("shopOrderTotal", dataItem.shopOrderTotal);
			values.put("shopOrderMoneyToDay", dataItem.shopOrderMoneyToDay);
			values.put("shopOrderMoneyTotal", dataItem.shopOrderMoneyTotal);
			db.insert("statisticRecord", "_id", values);
		} else {// 否则更新数据
			// The update writes all six counters over any row with this shopId; shopId itself is
			// left unchanged.
			ContentValues values = new ContentValues();
			values.put("shopVisitorToDay", dataItem.shopVisitorToDay);
			values.put("shopVisitorTotal", dataItem.shopVisitorTotal);
			values.put("shopOrderToDay", dataItem.shopOrderToDay);
			values.put("shopOrderTotal", dataItem.shopOrderTotal);
			values.put("shopOrderMoneyToDay", dataItem.shopOrderMoneyToDay);
			values.put("shopOrderMoneyTotal", dataItem.shopOrderMoneyTotal);
			String whereClause = "shopId = ?";
			String[] whereArgs = { shopId + "" };
			db.update("statisticRecord", values, whereClause, whereArgs);
		}

	}
}
