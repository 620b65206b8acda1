/*
 * Base Volley request that prefixes every URL with HOST and turns each reply into a JSONObject for
 * a listener. Subclasses pass a relative path to a constructor and then fill postParams, which
 * Volley reads through getParams when it builds a POST body. The constructor shows the shared
 * network dialog when a context is given, and deliverResponse, deliverError and the parse-failure
 * branches close it again.
 */
package com.cyviro.honeybee.net.volley;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest extends Request<JSONObject> {
    public static String HOST = "http://www.app-api.example/";
    public static String VERHOST = "http://cert.update.example/version.json";
    protected Map<String, String> postParams;
    protected final Response.Listener<JSONObject> mListener;
    protected String method;
    public Context context;

    public BaseRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        this(Method.GET, url, listener, errorListener, context);
    }

    /**
     * With a context, the request gets a 30-second timeout, no retries and a backoff multiplier of
     * 1. A missing connection only raises a toast, and the request is still built. Without a
     * context none of this is set, and Volley's default retry policy stays.
     */
    public BaseRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        super(method, HOST + url, errorListener);
        Logger.d("Neturl: " + HOST + url);
        mListener = listener;
        postParams = new HashMap<String, String>();
        this.context = context;
        if (context != null) {
            Tools.showNetDialog(context);
            if(!Tools.isConnectNet(context)) Toast.makeText(context,"亲！您的网络不给力",Toast.LENGTH_SHORT).show();
            setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        }
    }

    @Override
    protected void deliverResponse(final JSONObject response) {
        mListener.onResponse(response);
        Tools.dismissNetDialog();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        Logger.d("Netreponse:" + parsed);
        // Empty or non-JSON bodies are treated as a plain success
        if (parsed.isEmpty() || !(parsed.startsWith("{"))) {
            try {
                // org.json accepts the unquoted key, so a body such as "OK", or an empty body,
                // reaches the listener as {"state":1}.
                return Response.success(new JSONObject("{state:1}"), HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                Tools.dismissNetDialog();
                return Response.error(new ParseError(e));
            }
        } else {
            try {
                // Text starting with "{" that is malformed, for example "{a:", becomes a
                // ParseError and goes to the error listener instead.
                return Response.success(new JSONObject(parsed), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception je) {
                Tools.dismissNetDialog();
                return Response.error(new ParseError(je));
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        Tools.dismissNetDialog();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        try {
            // The password is left out of the log.
            Map<String, String> logged = new HashMap<String, String>(postParams);
            logged.remove("password");
            Logger.d("Netpost: " + logged.toString());
            // The full map, password included, is what Volley sends; only the logged copy is
            // masked.
            return postParams;
        } catch (Exception e) {
            Logger.e("NetException: " + e.toString());
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String ua = System.getProperty("http.agent");
        try {
            // For example, an agent "Dalvik/2.1.0" and version "1.2" give
            // "Dalvik/2.1.0tradeunion1.2". If getVersion throws, the header is simply left out.
            headers.put("User-agent", ua + "tradeunion" + Tools.getVersion(context));
        } catch (Exception e) {
        }
        return headers;
    }
}
