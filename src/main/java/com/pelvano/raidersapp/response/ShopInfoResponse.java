/*
 * Parses a single ShopInfo from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.ShopInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoResponse extends ApiTResponseBase<ShopInfo> {
    @Override
    public ShopInfo parserArrayItem(JSONObject jsonObject) throws JSONException {
    	// A new ShopInfo for each call, filled entirely from the given object.
    	ShopInfo shopInfo = new ShopInfo();
        shopInfo.initFromJson(jsonObject);
        return shopInfo;
    }

    /**
     * No extra top-level fields are read here; the shop details come only from parserArrayItem.
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }
}
