/*
 * Declares the account requests: password recovery, login with device details, captcha and
 * registration, password change, shop rank data, submitting or editing a shop application, and
 * user info. Each call is void and reports only through the CallBackHandler.
 */
package com.pelvano.raidersapp.dao;

import com.pelvano.http.callback.CallBackHandler;

public interface UserDao {
	void findPassword(String userName, CallBackHandler handler);

	void login(String userName, String password, String deviceType, String deviceCode,
			String channelId, CallBackHandler handler);

	void getCaptcha(String userName, String mobile, CallBackHandler handler);

	void register(String userName, String password, String mobile, String code,
			CallBackHandler handler);

	void modifyPassword(String userId, String sessionId, String password, String newPassword,
			CallBackHandler handler);

	void shopRank(long shopId, String sessionId, CallBackHandler handler);

	void addShopApplay(long shopId, String sessionId, String shopName, int isPersonal,
			String realName, String identityNum, String company, String licenseNum,
			String personalImage, String licenseImage, String identityFrontImage,
			String identityBackImage, CallBackHandler handler);

	/**
	 * Takes the same fields as addShopApplay, plus a leading id naming the existing application to
	 * edit.
	 */
	void editShopApplay(long id, long shopId, String sessionId, String shopName, int isPersonal,
			String realName, String identityNum, String company, String licenseNum,
			String personalImage, String licenseImage, String identityFrontImage,
			String identityBackImage, CallBackHandler handler);

	void getUserInfo(String userId, String sessionId, CallBackHandler handler);
}
