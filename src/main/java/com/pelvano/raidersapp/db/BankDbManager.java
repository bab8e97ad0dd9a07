/*
 * Stores per-user bank entries in the bankRecord table of the database held by DbHelper, through a
 * single lazily created instance. saveBank uses getBankLogo as an existence check, so it inserts a
 * bank name at most once per user. getBanks lists only rows whose bankType is 1, and deleteBank
 * clears every row of one user.
 */
package com.pelvano.raidersapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raidersapp.model.SystemBank;

import java.util.ArrayList;
import java.util.List;

public class BankDbManager {

	private static BankDbManager bankDbManager = null;

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * The first call creates the instance; later calls return it and ignore the Context passed.
	 */
	public static BankDbManager getInstance(Context cxt) {
		if (bankDbManager == null)
			bankDbManager = new BankDbManager(cxt);

		return bankDbManager;
	}

	private BankDbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	/**
	 * 根据bankName和userId从bank表中获取银行logo
	 * 
	 * @param bankName
	 * @param userId
	 */
	public SystemBank getBankLogo(String bankName, String userId) {
		String sql = "select bankLogo,bankType from bankRecord where bankName = ? and userId = ?";
		SystemBank systemBank = null;
		Cursor cursor = db.rawQuery(sql, new String[] { bankName, userId });
		// If several rows match, the last one read wins. With no match the method returns null,
		// which saveBank relies on.
		while (cursor.moveToNext()) {
			systemBank = new SystemBank();
			systemBank.bankLogo = cursor.getString(0);
			systemBank.bankType = cursor.getInt(1);
		}
		cursor.close();
		return systemBank;
	}

	/**
	 * 保存某个银行
	 * 
	 * @param item
	 * @param userId
	 */
	public void saveBank(SystemBank item, String userId) {
		// An existing row with the same name and user blocks the insert, so new logo or type
		// values for a stored bank are not written.
		if (getBankLogo(item.bankName, userId) == null) {
			ContentValues values = new ContentValues();
			values.put("bankName", item.bankName);
			values.put("bankLogo", item.bankLogo);
			values.put("bankType", item.bankType);
			values.put("userId", userId);
			db.insert("bankRecord", "_id", values);
		}
	}

	/**
	 * 获取银行集合
	 * @param userId
	 */
	public List<SystemBank> getBanks(String userId) {
		List<SystemBank> banks = new ArrayList<SystemBank>();
		String sql = "select bankName,bankLogo from bankRecord where bankType = 1 and userId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			SystemBank systemBank = new SystemBank();
			systemBank.bankName = cursor.getString(0);
			systemBank.bankLogo = cursor.getString(1);
			banks.add(systemBank);
		}
		cursor.close();
		return banks;
	}
	
	/**
	 * 删除该用户的所有银行记录
	 * @param userId
	 */
	public void deleteBank(String userId) {
		String whereClause = " userId = ?";
		String[] whereArgs = { userId };
		db.delete("bankRecord", whereClause, whereArgs);
	}

}
