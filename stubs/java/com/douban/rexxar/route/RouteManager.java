// Stand-in for the Douban Rexxar web container (not served by any registry).
package com.douban.rexxar.route;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route table of the web container. It maps each page uri the app uses,
 * {@code cg://<any host>/page/<name>[.html][?query]}, to the html page
 * {@code <page base url>page/<name>.html} (the demo page {@code cg://<any host>/rexxar_demo} to
 * {@code page/rexxar_demo.html}). {@link #resolve(String)} adds
 * {@code ?uri=<Uri.encode(original uri)>}, so a page reads its own uri and query from
 * {@code location.search}. The page base url defaults to {@link #DEFAULT_PAGE_BASE_URL} and can
 * point at a server instead through {@link #setPageBaseUrl(String)}.
 */
public class RouteManager {

    public static final String DEFAULT_PAGE_BASE_URL = "file:///android_asset/rexxar/";

    /**
     * Names of the pages the app opens (cg://host/page/NAME).
     */
    private static final String[] PAGE_NAMES = {
            "index", "mine", "gaofentiku", "bookIndex", "subjectList", "questAsk", "chongzhi",
            "zhifu", "tileizhenghe", "jiucuo", "kaodianxiangjie", "detailjiucuo", "tidetail",
            "citiao", "pinglun", "error_question", "gerenxinxii", "gerenxinxinichengshoujihao",
            "news", "courseList", "courseSuggest", "courseCache", "cepingbaogao", "jiexiye_banner",
            "searchbook", "write", "book_pinglun"
    };

    private static String sPageBaseUrl = DEFAULT_PAGE_BASE_URL;
    private static RouteManager sInstance;

    private final List<Route> routes = new ArrayList<>();

    private RouteManager() {
        buildRoutes();
    }

    public static synchronized RouteManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouteManager();
        }
        return sInstance;
    }

    /**
     * Sets where the html pages live (an asset folder, a local server...) and rebuilds the table.
     * A missing trailing "/" is added; null restores the default.
     */
    public static synchronized void setPageBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = DEFAULT_PAGE_BASE_URL;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        sPageBaseUrl = baseUrl;
        if (sInstance != null) {
            sInstance.buildRoutes();
        }
    }

    public static synchronized String getPageBaseUrl() {
        return sPageBaseUrl;
    }

    private synchronized void buildRoutes() {
        routes.clear();
        for (String name : PAGE_NAMES) {
            routes.add(new Route("cg://[^/]+/page/" + name + "(\\.html)?(\\?.*)?",
                    sPageBaseUrl + "page/" + name + ".html"));
        }
        // The demo page of the development screen (cg://<host>/rexxar_demo) has no "page/" segment.
        routes.add(new Route("cg://[^/]+/rexxar_demo(\\.html)?(\\?.*)?",
                sPageBaseUrl + "page/rexxar_demo.html"));
    }

    /**
     * The current route table (a copy).
     */
    public synchronized List<Route> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(routes));
    }

    /**
     * The first route whose regular expression matches the whole uri, or null.
     */
    public synchronized Route findRoute(String uri) {
        if (uri == null) {
            return null;
        }
        for (Route route : routes) {
            if (route.match(uri)) {
                return route;
            }
        }
        return null;
    }

    /**
     * The url to load for a page uri: the route's page with {@code ?uri=<encoded uri>}, or null when
     * no route matches.
     */
    public String resolve(String uri) {
        Route route = findRoute(uri);
        if (route == null) {
            return null;
        }
        return route.getPageUrl() + "?uri=" + Uri.encode(uri);
    }
}
