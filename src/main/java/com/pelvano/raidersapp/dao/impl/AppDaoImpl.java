/*
 * Implements AppDao by putting each call's arguments into a form map and posting it to a fixed
 * base address joined with a relative path constant. The handler is wrapped in a
 * CustomRequestCallBack together with the response class the reply is parsed into, so callers
 * receive a typed result on their handler.
 */
package com.pelvano.raidersapp.dao.impl;

import com.pelvano.http.BaseDaoImpl;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.raidersapp.dao.AppDao;
import com.pelvano.raidersapp.response.AppPersonResponse;
import com.pelvano.raidersapp.response.AppStatusResponse;
import com.pelvano.raidersapp.response.CheckPayMoneyResponse;

import java.util.HashMap;
import java.util.Map;

public class AppDaoImpl extends BaseDaoImpl implements AppDao {

	/**
	 * Relative paths only; each post prepends the same base, so changing one constant redirects
	 * only that request.
	 */
	private final String CHECK_APP_MONEY = "shopApp/checkAppMoney";
	private final String APPLY_BUILD_APP = "shopApp/applyBuildApp";
	private final String APP_TYPE_LIST = "shopApp/appTypeList";
	private final String APP_STATUS_LIST = "shopApp/appStatusList";

	@Override
	public void checkAppMoney(long shopId, String sessionId, long appId, CallBackHandler handler) {
		// Map keys must match the server's parameter names exactly. The long arguments are
		// autoboxed to Long when they are put into the map.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("appId", appId);
		post("https://api.example/" + CHECK_APP_MONEY, map, new CustomRequestCallBack<CheckPayMoneyResponse>(handler, CheckPayMoneyResponse.class));
	}

	@Override
	public void applyBuildApp(long shopId, String sessionId, long appId, String appName,
			String appLogo, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("appId", appId);
		map.put("appName", appName);
		map.put("appLogo", appLogo);
		// This reply is parsed only as a CommonResponse, with no request-specific payload class.
		post("https://api.example/" + APPLY_BUILD_APP, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void appTypeList(long shopId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// The type-list reply is parsed as AppPersonResponse.
		post("https://api.example/" + APP_TYPE_LIST, map, new CustomRequestCallBack<AppPersonResponse>(handler, AppPersonResponse.class));
	}

	@Override
	public void appStatusList(long shopId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + APP_STATUS_LIST, map, new CustomRequestCallBack<AppStatusResponse>(handler, AppStatusResponse.class));
	}

}
