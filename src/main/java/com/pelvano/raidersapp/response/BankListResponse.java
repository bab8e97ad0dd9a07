/*
 * Turns each JSON object of a list response into a BankItem, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.BankItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListResponse extends ListResponseBase<BankItem> {
    @Override
    public BankItem parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new instance per item keeps every list entry independent.
        BankItem bankItem = new BankItem();
        bankItem.initFromJson(jsonObject);
        return bankItem;
    }
}
