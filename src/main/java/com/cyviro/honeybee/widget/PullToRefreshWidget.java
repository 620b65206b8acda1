/*
 * Handles pull_to_refresh URLs from a page by finding the RexxarWebView that contains its WebView.
 * The action parameter selects whether to turn refreshing on or off or to end a running refresh.
 */
package com.cyviro.honeybee.widget;

import android.util.Log;
import android.view.ViewParent;
import android.webkit.WebView;

import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWidget;

/**
 * Page widget: douban://rexxar-container/widget/pull_to_refresh?action=enable|disable|complete.
 * "enable" turns pull-to-refresh on for the RexxarWebView holding the page, "disable" turns it
 * off, "complete" stops the refresh spinner.
 */
public class PullToRefreshWidget implements RexxarWidget {
    private static final String TAG = PullToRefreshWidget.class.getSimpleName();

    @Override
    public String getPath() {
        return "/widget/pull_to_refresh";
    }

    @Override
    public boolean handle(WebView view, String url) {
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        // Without a containing RexxarWebView there is nothing to control; the URL is still
        // reported as handled.
        RexxarWebView container = findContainer(view);
        if (container == null) {
            Log.e(TAG, "web view is not inside a RexxarWebView");
            return true;
        }
        String action = WidgetUtils.query(url, "action");
        // An unknown or missing action does nothing, yet the URL is still consumed.
        if ("enable".equals(action)) {
            container.enableRefresh(true);
        } else if ("disable".equals(action)) {
            container.enableRefresh(false);
        } else if ("complete".equals(action)) {
            container.setRefreshing(false);
        }
        return true;
    }

    /**
     * Walks up the view parents and returns the nearest RexxarWebView ancestor, or null at the top
     * of the hierarchy.
     */
    private static RexxarWebView findContainer(WebView view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof RexxarWebView) {
                return (RexxarWebView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
