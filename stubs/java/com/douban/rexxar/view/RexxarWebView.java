// Stand-in for the Douban Rexxar web container (not served by any registry).
package com.douban.rexxar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.douban.rexxar.resourceproxy.network.RexxarContainerAPI;
import com.douban.rexxar.route.RouteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Web container view: a WebView (JavaScript on) inside a SwipeRefreshLayout, both built in code.
 * <ul>
 * <li>{@link #loadUri(String)} loads the page the {@link RouteManager} maps the uri to
 * ({@code cg://<host>/page/<name>[.html][?q]} → {@code <base>page/<name>.html?uri=<encoded uri>});
 * an unmapped uri is loaded as it is.</li>
 * <li>Widgets and container APIs are kept here and handed to every client set through
 * {@link #setWebViewClient(RexxarWebViewClient)}; the last client set gets the page events.</li>
 * <li>{@link #callFunction(String, String)} calls {@code window.<fn>('<arg>')} in the page.</li>
 * </ul>
 * Pull-to-refresh is off until {@link #enableRefresh(boolean)} turns it on.
 */
public class RexxarWebView extends FrameLayout {

    /**
     * Called when the user pulls the page down while refresh is enabled.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final List<RexxarWidget> widgets = new ArrayList<>();
    private final List<RexxarContainerAPI> containerApis = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ContainerWebView webView;
    private RexxarWebViewClient webViewClient;
    private OnRefreshListener onRefreshListener;
    private String uri;
    private boolean destroyed = false;

    public RexxarWebView(Context context) {
        super(context);
        init(context);
    }

    public RexxarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        webView = new ContainerWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Pages are files (assets) that talk to the app's server and to the container APIs.
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        swipeRefreshLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        setWebViewClient(new RexxarWebViewClient());
    }

    public void addRexxarWidget(RexxarWidget widget) {
        if (widget == null || widgets.contains(widget)) {
            return;
        }
        widgets.add(widget);
        if (webViewClient != null) {
            webViewClient.addRexxarWidget(widget);
        }
    }

    public void addContainerApi(RexxarContainerAPI api) {
        if (api == null || containerApis.contains(api)) {
            return;
        }
        containerApis.add(api);
        if (webViewClient != null) {
            webViewClient.addContainerApi(api);
        }
    }

    /**
     * Makes client the web view's client, after giving it every widget and API added so far.
     * Replaces the previous client, so only the last one set receives onPageFinished.
     */
    public void setWebViewClient(RexxarWebViewClient client) {
        if (client == null) {
            client = new RexxarWebViewClient();
        }
        for (RexxarWidget widget : widgets) {
            client.addRexxarWidget(widget);
        }
        for (RexxarContainerAPI api : containerApis) {
            client.addContainerApi(api);
        }
        webViewClient = client;
        webView.setWebViewClient(client);
    }

    public RexxarWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void enableRefresh(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public boolean isRefreshEnabled() {
        return swipeRefreshLayout.isEnabled();
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Loads a page uri: a routed uri loads its page with {@code ?uri=<encoded uri>}, any other uri
     * is loaded as it is.
     */
    public void loadUri(String uri) {
        if (destroyed || TextUtils.isEmpty(uri)) {
            return;
        }
        this.uri = uri;
        String pageUrl = RouteManager.getInstance().resolve(uri);
        webView.loadUrl(pageUrl != null ? pageUrl : uri);
    }

    /**
     * The uri last given to loadUri, or null.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Loads the last uri again; does nothing when none was loaded.
     */
    public void reload() {
        if (uri != null) {
            loadUri(uri);
        }
    }

    /**
     * Runs {@code window.<functionName>()} in the page.
     */
    public void callFunction(String functionName) {
        if (destroyed || TextUtils.isEmpty(functionName)) {
            return;
        }
        webView.loadUrl("javascript:window." + functionName + "()");
    }

    /**
     * Runs {@code window.<functionName>('<arg>')} in the page; the page receives arg as a string.
     */
    public void callFunction(String functionName, String arg) {
        if (destroyed || TextUtils.isEmpty(functionName)) {
            return;
        }
        if (arg == null) {
            callFunction(functionName);
            return;
        }
        webView.loadUrl("javascript:window." + functionName + "('" + escapeJs(arg) + "')");
    }

    /**
     * Escapes text for a single-quoted JavaScript string inside a javascript: url. '%' becomes
     * \x25 because the WebView percent-decodes javascript: urls.
     */
    static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    sb.append("\\x25");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Releases the web view; later calls to loadUri and callFunction do nothing.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        webView.stopLoading();
        swipeRefreshLayout.removeView(webView);
        webView.destroy();
    }

    /**
     * WebView whose getTitle() is never null (callers use getTitle().contains(..)).
     */
    private static class ContainerWebView extends WebView {
        ContainerWebView(Context context) {
            super(context);
        }

        @Override
        public String getTitle() {
            String title = super.getTitle();
            return title == null ? "" : title;
        }
    }
}
