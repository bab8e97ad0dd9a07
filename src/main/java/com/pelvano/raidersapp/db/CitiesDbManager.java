/*
 * Caches the cities of each province in citiesRecord as an id, a name and a province id, through a
 * single lazily created instance that shares DbHelper's database handle. saveCitiesByProvince
 * reads getCityList for the province before inserting, so a name is stored once per province.
 * Lookups by name or by id return the last matching row, or 0 and an empty string when nothing
 * matches.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raidersapp.model.CityItem;

import java.util.ArrayList;
import java.util.List;

public class CitiesDbManager {
	private static CitiesDbManager citiesDbManager = null;

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	public static CitiesDbManager getInstance(Context cxt) {
		if (citiesDbManager == null)
			citiesDbManager = new CitiesDbManager(cxt);

		return citiesDbManager;
	}

	private CitiesDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	/**
	 * 获取已保存的此省城市条数
	 */
	public int hasCities(long provinceId) {
		// Returns the number of stored rows for the province rather than a boolean; 0 means
		// nothing is cached for it yet.
		String sql = "select * from citiesRecord where provinceId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { provinceId + "" });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 根据城市名称获取城市ID，不存在时返回0
	 */
	public long getCityId(String cityName) {
		long cityId = 0;
		// The name is matched across all provinces, so if cities in two provinces share a name,
		// the last row read is returned.
		String sql = "select cityId from citiesRecord where cityName = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { cityName });
		while (cursor.moveToNext()) {
			cityId = cursor.getLong(0);
		}
		cursor.close();
		return cityId;
	}

	/**
	 * 根据城市ID获取城市名称
	 */
	public String getCityName(long cityId) {
		String cityName = "";
		String sql = "select cityName from citiesRecord where cityId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { cityId + "" });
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
	public void saveCitiesByProvince(long cityId, String cityName,
			long provinceId) {
		// Duplicates are checked by city name within the province, so a same-named city of another
		// province is still saved.
		boolean saved = false;
		// The loop does not stop at a match; |= keeps saved true once any city in the list has the
		// same name.
		for (CityItem cityItem : getCityList(provinceId))
			saved |= cityItem.name.equals(cityName);
		if (!saved) {
			ContentValues values = new ContentValues();
			values.put("cityId", cityId);
			values.put("cityName", cityName);
			values.put("provinceId", provinceId);
			db.insert("citiesRecord", "_id", values);
		}
	}

	public List<CityItem> getCityList(long provinceId) {
		List<CityItem> cities = new ArrayList<CityItem>();
		// Rows come back in ascending cityId order, whatever order they were inserted in.
		String sql = "select cityId,cityName from citiesRecord where provinceId = ?"
				+ " order by cityId asc";
		Cursor cursor = db.rawQuery(sql, new String[] { provinceId + "" });
		while (cursor.moveToNext()) {
			CityItem cityItem = new CityItem(cursor.getLong(0),
					cursor.getString(1));
			cities.add(cityItem);
		}

		cursor.close();
		return cities;
	}

}
