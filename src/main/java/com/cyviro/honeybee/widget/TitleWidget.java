/*
 * Handles the nav_title page URL: when the path matches, the activity found behind the WebView's
 * context takes the title query parameter as its title.
 */
package com.cyviro.honeybee.widget;

import android.app.Activity;
import android.webkit.WebView;

import com.douban.rexxar.view.RexxarWidget;

/**
 * Page widget: douban://rexxar-container/widget/nav_title?title=XXX sets the hosting activity's title.
 */
public class TitleWidget implements RexxarWidget {

    @Override
    public String getPath() {
        return "/widget/nav_title";
    }

    @Override
    public boolean handle(WebView view, String url) {
        // Any other path returns false, so the URL is left unclaimed.
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        Activity activity = WidgetUtils.findActivity(view.getContext());
        // With no activity found, the URL is still claimed and nothing changes; a missing title
        // sets an empty title.
        if (activity != null) {
            activity.setTitle(WidgetUtils.query(url, "title"));
        }
        return true;
    }
}
