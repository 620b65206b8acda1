// Stand-in for the Douban Rexxar web container (not served by any registry).
package com.douban.rexxar.view;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.douban.rexxar.resourceproxy.network.RexxarContainerAPI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Web view client of {@link RexxarWebView}. It is the bridge between a page and native code:
 * <ul>
 * <li>Widgets: the page navigates to {@code douban://rexxar-container/widget/<name>?<query>}.
 * Such URLs are never loaded; each is offered to the widgets in the order they were added, and
 * the first whose {@code handle} returns true consumes it.</li>
 * <li>Container APIs: the page requests {@code https://rexxar-container/api/<path>} (fetch/XHR).
 * The request is answered by the API whose {@code getPath()} is {@code /<path>}, through
 * {@code call(okhttp3.Request)}; no network is used.</li>
 * </ul>
 * Subclasses override {@code onPageFinished} and call super; widgets and APIs are handed over by
 * {@link RexxarWebView#setWebViewClient(RexxarWebViewClient)}.
 */
public class RexxarWebViewClient extends WebViewClient {

    private static final String TAG = "RexxarWebViewClient";

    public static final String WIDGET_SCHEME = "douban";
    public static final String CONTAINER_HOST = "rexxar-container";
    /**
     * Base of every widget URL; a widget's path follows it, e.g. douban://rexxar-container/widget/toast.
     */
    public static final String WIDGET_BASE = WIDGET_SCHEME + "://" + CONTAINER_HOST;
    /**
     * Base of every container API URL; an API's path follows it, e.g. https://rexxar-container/api/geo.
     */
    public static final String API_BASE = "https://" + CONTAINER_HOST + "/api";

    private final List<RexxarWidget> widgets = new ArrayList<>();
    private final List<RexxarContainerAPI> containerApis = new ArrayList<>();

    public RexxarWebViewClient() {
    }

    public void addRexxarWidget(RexxarWidget widget) {
        if (widget == null) {
            return;
        }
        synchronized (widgets) {
            if (!widgets.contains(widget)) {
                widgets.add(widget);
            }
        }
    }

    public void addContainerApi(RexxarContainerAPI api) {
        if (api == null) {
            return;
        }
        synchronized (containerApis) {
            if (!containerApis.contains(api)) {
                containerApis.add(api);
            }
        }
    }

    public List<RexxarWidget> getRexxarWidgets() {
        synchronized (widgets) {
            return new ArrayList<>(widgets);
        }
    }

    public List<RexxarContainerAPI> getContainerApis() {
        synchronized (containerApis) {
            return new ArrayList<>(containerApis);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isWidgetUrl(url)) {
            for (RexxarWidget widget : getRexxarWidgets()) {
                if (widget.handle(view, url)) {
                    return true;
                }
            }
            Log.w(TAG, "no widget handles " + url);
            // A douban:// url can never be loaded, so it is consumed either way.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return false;
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        String url = request.getUrl().toString();
        if (!isContainerApiUrl(url)) {
            return super.shouldInterceptRequest(view, request);
        }
        return callContainerApi(url, request.getMethod(), request.getRequestHeaders());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!isContainerApiUrl(url)) {
            return super.shouldInterceptRequest(view, url);
        }
        return callContainerApi(url, "GET", null);
    }

    /**
     * True for douban://rexxar-container/... urls.
     */
    public static boolean isWidgetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return WIDGET_SCHEME.equalsIgnoreCase(uri.getScheme())
                && CONTAINER_HOST.equalsIgnoreCase(uri.getHost());
    }

    /**
     * True for http(s)://rexxar-container/api/... urls.
     */
    public static boolean isContainerApiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && CONTAINER_HOST.equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith("/api/");
    }

    /**
     * Answers a container API url through the matching API (404 JSON when none matches, 500 when
     * it fails).
     */
    public WebResourceResponse callContainerApi(String url, String method, Map<String, String> headers) {
        String apiPath = Uri.parse(url).getPath().substring("/api".length());
        RexxarContainerAPI api = null;
        for (RexxarContainerAPI candidate : getContainerApis()) {
            if (TextUtils.equals(candidate.getPath(), apiPath)) {
                api = candidate;
                break;
            }
        }
        if (api == null) {
            return jsonResponse(404, "Not Found", "{\"error\":\"no container api for " + apiPath + "\"}");
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            String m = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
            if ("GET".equals(m) || "HEAD".equals(m)) {
                builder.method(m, null);
            } else {
                // WebView does not hand the request body to the client.
                builder.method(m, RequestBody.create(null, new byte[0]));
            }
            Response response = api.call(builder.build());
            if (response == null) {
                return jsonResponse(500, "Internal Server Error", "{\"error\":\"empty response\"}");
            }
            return toWebResourceResponse(response);
        } catch (Exception e) {
            Log.e(TAG, "container api " + apiPath + " failed", e);
            return jsonResponse(500, "Internal Server Error", "{\"error\":\"container api failed\"}");
        }
    }

    private static WebResourceResponse toWebResourceResponse(Response response) throws java.io.IOException {
        String mimeType = "application/json";
        String encoding = "utf-8";
        byte[] bytes = new byte[0];
        ResponseBody body = response.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (type != null) {
                mimeType = type.type() + "/" + type.subtype();
                Charset charset = type.charset();
                if (charset != null) {
                    encoding = charset.name();
                }
            }
            bytes = body.bytes();
        }
        Map<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        headers.put("Access-Control-Allow-Origin", "*");
        int code = response.code();
        if (code < 100 || code > 599 || (code >= 300 && code <= 399)) {
            // WebResourceResponse refuses redirects and invalid codes.
            code = 500;
        }
        String reason = response.message();
        if (TextUtils.isEmpty(reason)) {
            reason = code < 400 ? "OK" : "Error";
        }
        InputStream in = new ByteArrayInputStream(bytes);
        return new WebResourceResponse(mimeType, encoding, code, reason, headers, in);
    }

    private static WebResourceResponse jsonResponse(int code, String reason, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse("application/json", "utf-8", code, reason, headers,
                new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8"))));
    }
}
