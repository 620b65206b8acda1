/*
 * Reads the whole response body as a string and returns it as an org.json JSONObject cast to T, so
 * it fits only where T is JSONObject. A body that is not valid JSON gives null.
 */
package com.cyviro.honeybee.net.retrofit.converterjson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = value.string();
        try {
            JSONObject response = new JSONObject(json);
            return (T) response;

        } catch (JSONException e) {

            return null;
        }
    }
}
