/*
 * Turns each JSON object of a list response into a GoGoods, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.GoGoods;

import org.json.JSONException;
import org.json.JSONObject;

public class GoGoodsListResponse extends ListResponseBase<GoGoods> {
    @Override
    public GoGoods parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new instance per item keeps every list entry independent.
        GoGoods item = new GoGoods();
        item.initFromJson(jsonObject);
        return item;
    }
}
