/*
 * Copies each top-level key with its raw value. Nested JSONObject or JSONArray values are placed
 * as they are, not converted, and an empty object gives an empty map.
 */
package com.calnotor.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Turns a flat JSONObject into the plain Map that Retrofit sends as a JSON body. */
public class ConvertJsonToMap {

    public Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
