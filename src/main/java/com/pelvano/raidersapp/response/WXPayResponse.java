/*
 * Parses a single WXPay payment object from JSON through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayResponse extends ApiTResponseBase<WXPay> {
    /**
     * No extra top-level fields are read here; the payment data comes only from parserArrayItem.
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }

    @Override
    public WXPay parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new WXPay for each call, filled entirely from the given object.
        WXPay mWXPay = new WXPay();
        mWXPay.initFromJson(jsonObject);
        return mWXPay;
    }
}
