/*
 * Implements PurseDao the same way as the other DAOs. Arguments go into a form map, which is
 * posted to the base address plus a path constant, and the reply is parsed into the response class
 * given to CustomRequestCallBack before it reaches the handler.
 */
package com.pelvano.raidersapp.dao.impl;

import com.pelvano.http.BaseDaoImpl;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.raidersapp.dao.PurseDao;
import com.pelvano.raidersapp.response.BankListResponse;
import com.pelvano.raidersapp.response.MoneyListResponse;
import com.pelvano.raidersapp.response.SystemBankResponse;

import java.util.HashMap;
import java.util.Map;

public class PurseDaoImpl extends BaseDaoImpl implements PurseDao {

	private final String USER_BANK_LIST = "shopService/userBankList";
	private final String ADD_USER_BANK = "shopService/addUserBank";
	private final String DELETE_USER_BANK = "shopService/deleteUserBank";
	private final String SHOP_MONEY_DETAILS = "shopService/shopMoneyDetails";
	/**
	 * This is the only path in this class under shoptool rather than shopService.
	 */
	private final String SYSTEM_BANK_LIST = "shoptool/systemBankList";

	@Override
	public void bankList(String userId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + USER_BANK_LIST, map, new CustomRequestCallBack<BankListResponse>(handler, BankListResponse.class));
	}

	@Override
	public void addBank(String userId, String sessionId, String bank, String branch,
			String accountNum, String realName, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		map.put("bank", bank);
		map.put("branch", branch);
		// The account number is sent under the key acount, not accountNum; renaming the key would
		// send a different parameter to the server.
		map.put("acount", accountNum);
		map.put("realName", realName);
		post("https://api.example/" + ADD_USER_BANK, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void deleteBank(long id, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Deletion is addressed by a record id alone, with no user id sent.
		map.put("id", id);
		map.put("sessionId", sessionId);
		post("https://api.example/" + DELETE_USER_BANK, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void shopPriceDetails(long shopId, String sessionId, int type, int pageNo,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// type and pageNo are autoboxed to Integer and sent as given; no paging bounds are checked
		// here.
		map.put("type", type);
		map.put("pageNo", pageNo);
		post("https://api.example/" + SHOP_MONEY_DETAILS, map, new CustomRequestCallBack<MoneyListResponse>(handler, MoneyListResponse.class));
	}

	@Override
	public void systemBankList(CallBackHandler handler) {
		// The map stays empty, so this request carries no parameters, not even a session id.
		Map<Object, Object> map = new HashMap<Object, Object>();
		post("https://api.example/" + SYSTEM_BANK_LIST, map, new CustomRequestCallBack<SystemBankResponse>(handler, SystemBankResponse.class));
	}

}
