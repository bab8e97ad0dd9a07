/*
 * Stores pairs of city id and name in cityRecord, a table separate from citiesRecord, through a
 * single lazily created instance that shares DbHelper's database handle. saveCity treats an empty
 * result from getCityName as a sign that the id is absent, so an id already stored with a
 * non-empty name is not inserted again.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CityDbManager {

	private static CityDbManager cityDbManager = null;

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	public static CityDbManager getInstance(Context cxt) {
		if (cityDbManager == null)
			cityDbManager = new CityDbManager(cxt);

		return cityDbManager;
	}

	private CityDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	/**
	 * 根据城市ID获取城市名称
	 * 
	 * @param cityId
	 */
	public String getCityName(String cityId) {
		// This value is returned unchanged when no row matches, which is how saveCity detects a
		// missing id.
		String cityName = "";
		String sql = "select cityName from cityRecord where cityId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { cityId });
		while (cursor.moveToNext()) {
			cityName = cursor.getString(0);
		}
		cursor.close();
		return cityName;
	}

	/**
	 * 保存城市名称
	 * 
	 * @param cityId
	 * @param cityName
	 */
	public void saveCity(String cityId, String cityName) {
		if (getCityName(cityId).equals("")) {
			ContentValues values = new ContentValues();
			values.put("cityId", cityId);
			values.put("cityName", cityName);
			db.insert("cityRecord", "_id", values);
		}
	}

	/**
	 * 获取城市条数
	 */
	public int getCityCount() {
		// Counts every row; the columns are fetched only so that getCount can count them.
		String sql = "select * from cityRecord ";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

}
