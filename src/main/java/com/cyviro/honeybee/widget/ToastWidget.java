/*
 * Handles the toast page URL by showing its message query parameter on the WebView's context, as a
 * long toast only when level is exactly error and a short one otherwise.
 */
package com.cyviro.honeybee.widget;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.douban.rexxar.view.RexxarWidget;

/**
 * Page widget: douban://rexxar-container/widget/toast?message=XXX[&level=info|error] shows a toast
 * (a long one for level "error").
 */
public class ToastWidget implements RexxarWidget {

    @Override
    public String getPath() {
        return "/widget/toast";
    }

    @Override
    public boolean handle(WebView view, String url) {
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        String message = WidgetUtils.query(url, "message");
        // A missing or empty message shows nothing, yet the URL is still claimed by returning
        // true.
        if (!TextUtils.isEmpty(message)) {
            int length = "error".equals(WidgetUtils.query(url, "level"))
                    ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.makeText(view.getContext(), message, length).show();
        }
        return true;
    }
}
