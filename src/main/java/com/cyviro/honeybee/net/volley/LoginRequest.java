/*
 * POSTs a username and password to HOST plus "login" with a fixed mobileLogin flag, relying on
 * BaseRequest for the dialog, the JSON parsing and a log that omits the password.
 */
package com.cyviro.honeybee.net.volley;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
    public LoginRequest(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        super(Method.POST, "login", listener, errorListener, context);
        postParams.put("username", username);
        postParams.put("password", password);
        postParams.put("mobileLogin", "true");
    }
}
