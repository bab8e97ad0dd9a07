/*
 * Parses a UserInfo from a JSON object, then builds its ShopInfo from the nested "shop" object.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends ApiTResponseBase<UserInfo> {
    @Override
    public UserInfo parserArrayItem(JSONObject jsonObject) throws JSONException {
        UserInfo userInfo = new UserInfo();
        userInfo.initFromJson(jsonObject);
        // The ShopInfo is created after the user's own fields are read, so a value that
        // initFromJson may have set there is replaced.
        userInfo.shopInfo = new ShopInfo();
        // getJSONObject throws JSONException when "shop" is missing or not an object, so the whole
        // user parse fails then.
        JSONObject shopJson = jsonObject.getJSONObject("shop");
        userInfo.shopInfo.initFromJson(shopJson);
        return userInfo;
    }

    /**
     * No extra top-level fields are read here; the result comes only from parserArrayItem.
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }
}
