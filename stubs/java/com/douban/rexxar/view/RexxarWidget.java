// Stand-in for the Douban Rexxar web container (not served by any registry).
package com.douban.rexxar.view;

import android.webkit.WebView;

/**
 * A native module the page calls by navigating to
 * {@code douban://rexxar-container<getPath()>?<query>} (see {@link RexxarWebViewClient#WIDGET_SCHEME}).
 */
public interface RexxarWidget {

    /**
     * Path the widget answers, e.g. "/widget/toast".
     */
    String getPath();

    /**
     * Called on the main thread with the whole widget URL.
     *
     * @return true when this widget handled the URL; later widgets are then not asked
     */
    boolean handle(WebView view, String url);
}
