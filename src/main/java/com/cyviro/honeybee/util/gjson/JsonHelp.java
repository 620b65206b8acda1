/*
 * Flattens the top level of a JSON object into a map of strings. Nested objects and arrays are
 * kept as their JSON text rather than expanded, and null or blank input yields an empty map
 * instead of a parse error.
 */
package com.cyviro.honeybee.util.gjson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 工具
 */
public class JsonHelp {

    /**
     * JSON 对象转为 HashMap，值都转为字符串（嵌套的对象和数组为其 JSON 文本，null 为 ""）
     *
     * @throws JSONException 不是 JSON 对象时
     */
    public static Map jsonToMap(String json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        JSONObject jo = new JSONObject(json);
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jo.opt(key);
            // JSON null becomes an empty string, so a null value and an empty string value look
            // the same to callers.
            if (value == null || value == JSONObject.NULL) {
                map.put(key, "");
            } else {
                map.put(key, value.toString());
            }
        }
        return map;
    }
}
