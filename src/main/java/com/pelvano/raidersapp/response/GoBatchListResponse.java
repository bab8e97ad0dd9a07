/*
 * Builds a GoBatch from each list item, then attaches a GoGoods parsed from that item's nested
 * "goods" object.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.GoBatch;
import com.pelvano.raidersapp.model.GoGoods;

import org.json.JSONException;
import org.json.JSONObject;

public class GoBatchListResponse extends ListResponseBase<GoBatch> {
    @Override
    public GoBatch parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoBatch item = new GoBatch();
        item.initFromJson(jsonObject);
        item.goods = new GoGoods();
        // getJSONObject throws JSONException if "goods" is missing or not an object, so such an
        // item fails the parse rather than yielding a batch with blank goods.
        JSONObject goodsJson = jsonObject.getJSONObject("goods");
        item.goods.initFromJson(goodsJson);
        return item;
    }
}
