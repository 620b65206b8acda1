/*
 * Opens a tapped link: any outline in the text view is hidden first, then the address picks either
 * an in-app web screen or an external view intent.
 */
package com.ixleria.android.kooreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Follows an address tapped in the text (first parameter): app pages (cg://) open in
 * CommonWebActivity, other addresses in the system browser.
 */
class ProcessHyperlinkAction extends KooAndroidAction {
    ProcessHyperlinkAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {
        if (params.length == 0 || !(params[0] instanceof String)) {
            return;
        }
        final String url = (String) params[0];
        Reader.getTextView().hideOutline();
        if (url.startsWith("cg://")) {
            final Intent intent = new Intent(BaseActivity, CommonWebActivity.class);
            // The whole address, scheme included, is passed as the param extra.
            intent.putExtra("param", url);
            BaseActivity.startActivity(intent);
            return;
        }
        try {
            // Any other scheme goes to whatever app handles ACTION_VIEW; when none does, a toast
            // is shown.
            BaseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            BaseActivity.showToast("无法打开链接");
        }
    }
}
