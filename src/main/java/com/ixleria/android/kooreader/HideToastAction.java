/*
 * Reader action that cancels the toast the reader screen is keeping, whatever parameters it is run
 * with.
 */
package com.ixleria.android.kooreader;

import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Takes away the reader's toast.
 */
class HideToastAction extends KooAndroidAction {
    HideToastAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {
        BaseActivity.hideToast();
    }
}
