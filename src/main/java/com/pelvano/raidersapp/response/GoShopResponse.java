/*
 * Parses a single GoShop from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.GoShop;

import org.json.JSONException;
import org.json.JSONObject;

public class GoShopResponse extends ApiTResponseBase<GoShop> {
    @Override
    public GoShop parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new GoShop for each call, filled entirely from the given object.
        GoShop item = new GoShop();
        item.initFromJson(jsonObject);
        return item;
    }

    /**
     * No extra top-level fields are read here; the shop comes only from parserArrayItem.
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }
}
