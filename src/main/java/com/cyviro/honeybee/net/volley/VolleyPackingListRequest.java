/*
 * POSTs for page 0, with a page size of 20, of act_type 3 from the boxact list path, using
 * BaseRequest for the dialog and JSON handling.
 */
package com.cyviro.honeybee.net.volley;

import android.content.Context;

import com.android.volley.Response;
import com.cyviro.honeybee.util.SharedPreferencesUtil;

import org.json.JSONObject;

public class VolleyPackingListRequest extends BaseRequest {
    public VolleyPackingListRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        // The stored session id rides in the path; if none was saved, the URL ends in a bare
        // "JSESSIONID=".
        super(
                Method.POST,
                "boxact/api/list;JSESSIONID=" + SharedPreferencesUtil.init().getString("sessionid", ""),
                listener, errorListener, context);
        postParams.put("act_type", "3");
        postParams.put("page_no", "0");
        postParams.put("page_size", "20");
    }
}
