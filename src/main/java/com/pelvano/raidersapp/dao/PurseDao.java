/*
 * Declares the wallet requests: listing, adding and deleting a user's bank accounts, paging a
 * shop's money details by type and page number, and fetching the system bank list, which takes no
 * session.
 */
package com.pelvano.raidersapp.dao;

import com.pelvano.http.callback.CallBackHandler;

public interface PurseDao {
	void bankList(String userId, String sessionId, CallBackHandler handler);

	void addBank(String userId, String sessionId, String bank, String branch, String accountNum,
			String realName, CallBackHandler handler);

	void deleteBank(long id, String sessionId, CallBackHandler handler);

	void shopPriceDetails(long shopId, String sessionId, int type, int pageNo,
			CallBackHandler handler);

	void systemBankList(CallBackHandler handler);
}
