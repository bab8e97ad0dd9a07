package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends ApiTResponseBase<UserInfo> {
    @Override
    public UserInfo parserArrayItem(JSONObject jsonObject) throws JSONException {
        UserInfo cityItem = new UserInfo();
        cityItem.initFromJson(jsonObject);
        // Set after initFromJson, so this ShopInfo replaces any earlier shopInfo value.
        cityItem.shopInfo = new ShopInfo();
        // A missing or non-object "shop" throws JSONException, so the whole user fails to parse.
        JSONObject shopJson = jsonObject.getJSONObject("shop");
        cityItem.shopInfo.initFromJson(shopJson);
        return cityItem;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }
}
