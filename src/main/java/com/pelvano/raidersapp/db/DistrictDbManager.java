/*
 * Stores district rows in districtRecord, grouped by city, using the connection shared through
 * DbHelper. saveDistrictsByCity calls getDistrictList to skip names already stored for that city.
 * The getters map a district name to its id and an id to its name, and count the districts stored
 * for a city.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raidersapp.model.District;

import java.util.ArrayList;
import java.util.List;

public class DistrictDbManager {

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	private static DistrictDbManager districtDbManager = null;

	/**
	 * Lazily created single instance; only the first caller's context is used.
	 */
	public static DistrictDbManager getInstance(Context cxt) {
		if (districtDbManager == null) {
			districtDbManager = new DistrictDbManager(cxt);
		}
		return districtDbManager;
	}

	private DistrictDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	// 查询某个城市是否保存了对应的区县
	public int hasDistricts(long cityId) {
		// Returns the row count, not a flag: 0 means nothing is stored for the city, and duplicate
		// rows raise the count.
		int num = 0;
		String sql = "select * from districtRecord where cityId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { cityId + "" });
		num = cursor.getCount();
		cursor.close();
		return num;
	}

	// 查询某个区县有没有保存
	public long getDistrictId(String districtName) {
		// Gives 0 when no row matches. If cities share a district name, the id from the last row
		// the cursor returns wins.
		long districtId = 0l;
		String sql = "select districtId from districtRecord where districtName = ?";
		Cursor cursor = db
				.rawQuery(sql, new String[] { districtName });
		while (cursor.moveToNext()) {
			districtId = cursor.getLong(0);
		}
		cursor.close();
		return districtId;
	}
	
	// 查询某个区县的名称
		public String getDistrictName(long districtId) {
			// Gives "" when no district has this id.
			String districtName = "";
			String sql = "select districtName from districtRecord where districtId = ?";
			Cursor cursor = db
					.rawQuery(sql, new String[] { districtId +"" });
			while (cursor.moveToNext()) {
				districtName = cursor.getString(0);
			}
			cursor.close();
			return districtName;
		}

	// 保存某个城市的区县数据
	public void saveDistrictsByCity(long districtId, String districtName,long cityId) {
		//先查询此城市的区县是否已经存入数据库
		boolean saved = false;
		// The name match is exact and case-sensitive, and districtId is not compared, so the same
		// id under a new name adds a second row.
		for (District district : getDistrictList(cityId))
			saved |= district.name.equals(districtName);
		// The check is by name within the city, so a same-named district of another city is still
		// inserted.
		if(!saved){
		ContentValues values = new ContentValues();
		values.put("districtId", districtId);
		values.put("districtName", districtName);
		values.put("cityId", cityId);
		db.insert("districtRecord", "_id", values);
		}
	}

	// 查询某个城市下的区县列表
	public List<District> getDistrictList(long cityId) {
		List<District> districts = new ArrayList<District>();
		// Rows come back sorted by districtId, ascending.
		String sql = "select districtId,districtName from districtRecord where cityId = ? order by districtId asc";
		Cursor cursor = db.rawQuery(sql, new String[] { cityId + "" });
		while (cursor.moveToNext()) {
			District district = new District(cursor.getLong(0),
					cursor.getString(1));
			districts.add(district);
		}
		cursor.close();
		return districts;
	}

}
