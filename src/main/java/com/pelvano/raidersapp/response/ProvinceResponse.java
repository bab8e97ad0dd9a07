/*
 * Turns each JSON object of a list response into a Province, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.Province;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceResponse extends ListResponseBase<Province> {
    @Override
    public Province parserArrayItem(JSONObject jsonObject) throws JSONException {
    	// A new instance per item keeps every list entry independent.
    	Province province = new Province();
        province.initFromJson(jsonObject);
        return province;
    }
}
