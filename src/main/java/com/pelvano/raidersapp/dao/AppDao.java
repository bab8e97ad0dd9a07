/*
 * Declares the asynchronous app-building requests; each call returns nothing and reports its
 * result only through the given CallBackHandler.
 */
package com.pelvano.raidersapp.dao;

import com.pelvano.http.callback.CallBackHandler;

public interface AppDao {
	void checkAppMoney(long shopId, String sessionId, long appId, CallBackHandler handler);

	void applyBuildApp(long shopId, String sessionId, long appId, String appName, String appLogo,
			CallBackHandler handler);

	void appTypeList(long shopId, String sessionId, CallBackHandler handler);

	void appStatusList(long shopId, String sessionId, CallBackHandler handler);
}
