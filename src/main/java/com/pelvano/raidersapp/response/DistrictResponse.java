/*
 * Turns each JSON object of a list response into a District, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.District;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictResponse extends ListResponseBase<District> {
    @Override
    public District parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new instance per item keeps every list entry independent.
        District district = new District();
        district.initFromJson(jsonObject);
        return district;
    }
}
