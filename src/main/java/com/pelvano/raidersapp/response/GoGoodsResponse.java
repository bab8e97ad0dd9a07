/*
 * Parses a single GoGoods from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.GoGoods;

import org.json.JSONException;
import org.json.JSONObject;

public class GoGoodsResponse extends ApiTResponseBase<GoGoods> {
    @Override
    public GoGoods parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new GoGoods for each call, filled entirely from the given object.
        GoGoods goGoods = new GoGoods();
        goGoods.initFromJson(jsonObject);
        return goGoods;
    }

    /**
     * No extra top-level fields are read here; the goods come only from parserArrayItem.
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }
}
