/*
 * Turns each JSON object of a list response into a SystemImages entry, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.SystemImages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统后台照片墙
 */
public class SystemImagesResponse extends ListResponseBase<SystemImages> {
    @Override
    public SystemImages parserArrayItem(JSONObject jsonObject) throws JSONException {
        // A new instance per item keeps every list entry independent.
        SystemImages item = new SystemImages();
        item.initFromJson(jsonObject);
        return item;
    }
}
