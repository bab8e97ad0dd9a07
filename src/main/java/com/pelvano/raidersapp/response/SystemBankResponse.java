/*
 * Turns each JSON object of a list response into a SystemBank, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.SystemBank;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemBankResponse extends ListResponseBase<SystemBank> {
    @Override
    public SystemBank parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new instance per item keeps every list entry independent.
        SystemBank systemBank = new SystemBank();
        systemBank.initFromJson(jsonObject);
        return systemBank;
    }
}
