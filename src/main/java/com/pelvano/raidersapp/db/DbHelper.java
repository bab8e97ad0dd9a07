/*
 * Opens one shared SQLite database named "RAPP" at schema version 1 and defines its seven tables
 * through a private SQLiteOpenHelper subclass. That subclass creates the tables on first open;
 * when the version passed to it rises, it drops all of them and creates them again. getInstance
 * keeps one DbHelper for the process. DistrictDbManager, StatisticDbManager and UserDbManager each
 * take that instance and copy its public db field, so they all work on the same writable
 * connection. closeDb closes that connection for all of them.
 */
package com.pelvano.raidersapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper {

	/**
	 * Owns the open helper; its getWritableDatabase call is what runs onCreate or onUpgrade.
	 */
	private SqlLiteHelper helper;

	/**
	 * Public so that the managers can copy the reference; every copy is the same connection, so
	 * closing it through closeDb affects all of them.
	 */
	public SQLiteDatabase db;

	public DbHelper(Context context) {
		helper = new SqlLiteHelper(context);
		// Opening here runs onCreate when the file has no schema yet, or onUpgrade when its stored
		// version is below the one given in SqlLiteHelper.
		db = helper.getWritableDatabase();
	}

	/**
	 * Closes the connection first, then the helper.
	 */
	public void closeDb() {
		db.close();
		helper.close();
	}

	private static DbHelper instance = null;

	/**
	 * Only the context of the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context);
		}
		return instance;
	}

	/* 创建数据库和表结构 */
	private class SqlLiteHelper extends SQLiteOpenHelper {

		public SqlLiteHelper(Context context) {
			// The null cursor factory gives default cursors. Raising the version from 1 makes
			// onUpgrade drop and recreate every table.
			super(context, "RAPP", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// By SQLite's affinity rules, the "long" columns get NUMERIC affinity and the "double"
			// columns get REAL. UserDbManager reads and writes this table by column name, so the
			// column order here does not matter to it.
			String sql1 = "CREATE TABLE  IF NOT EXISTS userRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "userId long , "
					+ "userName text , "
					+ "password text , "
					+ "sessionId text , "
					+ "registTime text , "
					+ "money double , "
					+ "shopId long , "
					+ "shopName text , "
					+ "image text , "
					+ "images text , "
					+ "shopRootType long , "
					+ "shopTypeId long , "
					+ "shoplastTypeId long , "
					+ "provinceId long , "
					+ "cityId long , "
					+ "districtId long , "
					+ "longitude text , "
					+ "latitude text , "
					+ "addr text , "
					+ "phone text , "
					+ "canExpress integer , "
					+ "canOnline integer , "
					+ "showAddr integer , "
					+ "showPhone integer , "
					+ "hours text , "
					+ "introduce text , "
					+ "qq text , "
					+ "weixin text , "
					+ "wifi text , "
					+ "wifiPass text , "
					+ "isStoreShop integer , "
					+ "grade integer , "
					+ "isYcsShow integer , "
					+ "iswdgwShow integer , "
					+ "loadImage text , "
					+ "isLower integer , "
					+ "shopImageBitmap blob , "
					+ "credibleShopValue double , "
					+ "vipShopValue double , "
					+ "vipShopPay double )";
			db.execSQL(sql1);

			String sql2 = "CREATE TABLE  IF NOT EXISTS cityRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "cityId long , " + "cityName text )";
			db.execSQL(sql2);

			String sql4 = "CREATE TABLE  IF NOT EXISTS citiesRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "cityId long , " + "cityName text , "
					+ "provinceId long )";
			db.execSQL(sql4);

			String sql5 = "CREATE TABLE  IF NOT EXISTS districtRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "districtId long , " + "districtName text , "
					+ "cityId long )";
			db.execSQL(sql5);

			String sql7 = "CREATE TABLE  IF NOT EXISTS statisticRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "shopId long , " + "shopVisitorToDay integer , "
					+ "shopVisitorTotal integer , " + "shopOrderToDay integer , "
					+ "shopOrderTotal integer , " + "shopOrderMoneyToDay double , "
					+ "shopOrderMoneyTotal double )";
			db.execSQL(sql7);

			String sql9 = "CREATE TABLE  IF NOT EXISTS bankRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "bankName text , " + "bankLogo text , " + "bankType integer , "
					+ "userId text)";
			db.execSQL(sql9);
			
			String sql10 = "CREATE TABLE  IF NOT EXISTS carRecord("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "proId long , " + "proName text , " + "proPrice double , "
					+ "proValue double , "
					+ "proImage text , "
					+ "footTypeId long , "
					+ "postFree integer , "
					+ "attribute integer , " + "cityId long , " + "goodsId long , "
					+ "specVal text , " + "deliveryTypeId long , "
					+ "postPay double , " + "buyNum integer , " + "totalPrice double , "
					+ "canPay integer , " + "shopName text , " + "goodsPrice double , "
					+ "rebate double , " + "shopId long , " + "userId text )";
			db.execSQL(sql10);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Ignores oldVersion and newVersion: any version change wipes all locally stored rows,
			// then rebuilds the empty schema.
			dropTable(db);
			onCreate(db);
		}

		/**
		 * IF EXISTS keeps the drop from failing on tables that were never created. A table added
		 * to onCreate also needs a drop here, or an upgrade keeps its old rows and old columns.
		 */
		private void dropTable(SQLiteDatabase db) {
			String sql1 = "DROP TABLE IF EXISTS userRecord";
			db.execSQL(sql1);
			
			String sql2 = "DROP TABLE IF EXISTS cityRecord";
			db.execSQL(sql2);

			String sql4 = "DROP TABLE IF EXISTS citiesRecord";
			db.execSQL(sql4);
			
			String sql5 = "DROP TABLE IF EXISTS districtRecord";
			db.execSQL(sql5);
			
			String sql7 = "DROP TABLE IF EXISTS statisticRecord";
			db.execSQL(sql7);
			
			String sql9 = "DROP TABLE IF EXISTS bankRecord";
			db.execSQL(sql9);
			
			String sql10 = "DROP TABLE IF EXISTS carRecord";
			db.execSQL(sql10);

		}

	}

}
