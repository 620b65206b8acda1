package com.ixleria.android.kooreader;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * An action of the reader screen: it can reach both the screen and the reader.
 */
abstract class KooAndroidAction extends ZLApplication.ZLAction {
    protected final KooReader BaseActivity;
    protected final KooReaderApp Reader;

    KooAndroidAction(KooReader baseActivity, KooReaderApp reader) {
        BaseActivity = baseActivity;
        Reader = reader;
    }
}
