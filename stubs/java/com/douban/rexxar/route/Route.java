// Stand-in for the Douban Rexxar web container (not served by any registry).
package com.douban.rexxar.route;

import java.util.regex.Pattern;

/**
 * One entry of the route table: a regular expression over the app's page uris
 * (for example {@code cg://[^/]+/page/index(\.html)?(\?.*)?}) and the html page shown for them.
 */
public class Route {

    private final String uri;
    private final String pageUrl;
    private final Pattern pattern;

    public Route(String uri, String pageUrl) {
        this.uri = uri;
        this.pageUrl = pageUrl;
        this.pattern = Pattern.compile(uri);
    }

    /**
     * The regular expression a page uri must match as a whole.
     */
    public String getUri() {
        return uri;
    }

    /**
     * The html page (without query) loaded for a matching uri.
     */
    public String getPageUrl() {
        return pageUrl;
    }

    public boolean match(String pageUri) {
        return pageUri != null && pattern.matcher(pageUri).matches();
    }

    @Override
    public String toString() {
        return uri + " -> " + pageUrl;
    }
}
