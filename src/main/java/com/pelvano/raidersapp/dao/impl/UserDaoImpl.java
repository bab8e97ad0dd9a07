/*
 * Builds a parameter map for each shop account endpoint and hands it to the inherited post method,
 * together with a CustomRequestCallBack that pairs the caller's CallBackHandler with the class the
 * reply should be parsed as. Every method follows the same shape: fill a fresh HashMap, join the
 * fixed host with one of the path fields, then post. The only fields are the path constants, so
 * calls share no other state here. Login and the user lookup expect a UserInfoResponse, the rank
 * query a ShopRankResponse, and the rest a CommonResponse. Calls that act on an existing account
 * or shop send the sessionId with the user or shop id.
 */
package com.pelvano.raidersapp.dao.impl;

import com.pelvano.http.BaseDaoImpl;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.raidersapp.dao.UserDao;
import com.pelvano.raidersapp.response.ShopRankResponse;
import com.pelvano.raidersapp.response.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class UserDaoImpl extends BaseDaoImpl implements UserDao {

	/**
	 * Relative service paths, each appended to the same host string at its post call; changing one
	 * redirects only the method that uses it.
	 */
	private String API_FINDPSW = "shopService/findPassWord";
	private String SHOP_LOGIN = "shopService/shoplogin";
	private String GET_CAPTCHA = "shopWeidian/getCaptcha";
	private String API_REGISTER = "shopWeidian/shopRegist";
	private String API_EDIT_PASSWORD = "shopService/editPassWord";
	private String GET_SHOP_RANK = "shopTool/getShopRank";
	private String ADD_SHOP_APPLAY = "shopWeidian/addShopApplay";
	private String EDIT_SHOP_APPLAY = "shopWeidian/editShopApplay";
	private String SHOP_GET_USER = "shopService/getUser";
	
	/**
	 * Sends only the user name, and the reply is parsed as a plain CommonResponse rather than a
	 * user record.
	 */
	@Override
	public void findPassword(String userName,CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("userName", userName);
		post("https://www.shop.example/" + API_FINDPSW, paramsMap, new CustomRequestCallBack<CommonResponse>(handler,CommonResponse.class));
	}

	/**
	 * The device type, device code and channel id travel with the credentials. The reply is parsed
	 * as UserInfoResponse, the same type getUserInfo uses, so the handler gets the same user shape
	 * from both calls.
	 */
	@Override
	public void login(String userName, String password, String deviceType,
			String deviceCode, String channelId, CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("userName", userName);
		paramsMap.put("password", password);
		paramsMap.put("deviceType", deviceType);
		paramsMap.put("deviceCode", deviceCode);
		paramsMap.put("channelId", channelId);
		post("https://www.shop.example/" + SHOP_LOGIN, paramsMap, new CustomRequestCallBack<UserInfoResponse>(handler,UserInfoResponse.class));		
	}

	/**
	 * Posts the user name and mobile number together; register sends the same two fields plus the
	 * password and a code.
	 */
	@Override
	public void getCaptcha(String userName, String mobile,
			CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("userName", userName);
		paramsMap.put("mobile", mobile);
		post("https://www.shop.example/" + GET_CAPTCHA, paramsMap, new CustomRequestCallBack<CommonResponse>(handler,CommonResponse.class));	
	}

	@Override
	public void register(String userName, String password, String mobile,
			String code,CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("userName", userName);
		paramsMap.put("password", password);
		paramsMap.put("mobile", mobile);
		paramsMap.put("code", code);
		post("https://www.shop.example/" + API_REGISTER, paramsMap, new CustomRequestCallBack<CommonResponse>(handler,CommonResponse.class));
	}

	/**
	 * Sends both the old and the new password, with userId and sessionId identifying the signed-in
	 * account.
	 */
	@Override
	public void modifyPassword(String userId, String sessionId,
			String password, String newPassword,CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("userId", userId);
		paramsMap.put("sessionId", sessionId);
		paramsMap.put("password", password);
		paramsMap.put("newPassword", newPassword);
		post("https://www.shop.example/" + API_EDIT_PASSWORD, paramsMap, new CustomRequestCallBack<CommonResponse>(handler,CommonResponse.class));
	}

	/**
	 * shopId is a long, so the map holds it as a boxed Long rather than a string; how it becomes a
	 * form value is left to post.
	 */
	@Override
	public void shopRank(long shopId, String sessionId,CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("shopId", shopId);
		paramsMap.put("sessionId", sessionId);
		post("https://www.shop.example/" + GET_SHOP_RANK, paramsMap, new CustomRequestCallBack<ShopRankResponse>(handler,ShopRankResponse.class));
	}

	/**
	 * The identity fields and the three image values are always sent. company, licenseNum and
	 * licenseImage are added only when isPersonal is 1, so for any other value those keys are
	 * absent even if non-null arguments were passed. For example, isPersonal 0 sends nine keys and
	 * isPersonal 1 sends twelve.
	 */
	@Override
	public void addShopApplay(long shopId, String sessionId, String shopName,
			int isPersonal, String realName, String identityNum,
			String company, String licenseNum, String personalImage,
			String licenseImage, String identityFrontImage,
			String identityBackImage,CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("shopId", shopId);
		paramsMap.put("sessionId", sessionId);
		paramsMap.put("shopName", shopName);
		paramsMap.put("isPersonal", isPersonal);
		paramsMap.put("realName", realName);
		paramsMap.put("identityNum", identityNum);
		paramsMap.put("personalImage", personalImage);
		paramsMap.put("identityFrontImage", identityFrontImage);
		paramsMap.put("identityBackImage", identityBackImage);
		if(isPersonal == 1){//表示企业认证
			paramsMap.put("company", company);
			paramsMap.put("licenseNum", licenseNum);
			paramsMap.put("licenseImage", licenseImage);
		}
		post("https://www.shop.example/" + ADD_SHOP_APPLAY, paramsMap, new CustomRequestCallBack<CommonResponse>(handler,CommonResponse.class));
	}

	/**
	 * Follows the same field rules as addShopApplay, plus the leading id of the application being
	 * edited, so isPersonal 1 sends thirteen keys and any other value sends ten.
	 */
	@Override
	public void editShopApplay(long id, long shopId, String sessionId,
			String shopName, int isPersonal, String realName,
			String identityNum, String company, String licenseNum,
			String personalImage, String licenseImage,String identityFrontImage,
			String identityBackImage, CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("id", id);
		paramsMap.put("shopId", shopId);
		paramsMap.put("sessionId", sessionId);
		paramsMap.put("shopName", shopName);
		paramsMap.put("isPersonal", isPersonal);
		paramsMap.put("realName", realName);
		paramsMap.put("identityNum", identityNum);
		paramsMap.put("personalImage", personalImage);
		paramsMap.put("identityFrontImage", identityFrontImage);
		paramsMap.put("identityBackImage", identityBackImage);
		if(isPersonal == 1){//表示企业认证
			paramsMap.put("company", company);
			paramsMap.put("licenseNum", licenseNum);
			paramsMap.put("licenseImage", licenseImage);
		}
		post("https://www.shop.example/" + EDIT_SHOP_APPLAY, paramsMap, new CustomRequestCallBack<CommonResponse>(handler,CommonResponse.class));
	}

	/**
	 * Fetches the account by userId and sessionId and parses the reply as UserInfoResponse,
	 * matching login's result type.
	 */
	@Override
	public void getUserInfo(String userId, String sessionId,
			CallBackHandler handler) {
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("userId", userId);
		paramsMap.put("sessionId", sessionId);
		post("https://www.shop.example/" + SHOP_GET_USER, paramsMap, new CustomRequestCallBack<UserInfoResponse>(handler,UserInfoResponse.class));		
	}

}
