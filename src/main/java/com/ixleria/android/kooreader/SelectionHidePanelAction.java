/*
 * Reader action that asks the reader screen to hide its selection panel, ignoring any parameters.
 */
package com.ixleria.android.kooreader;

import com.ixleria.kooreader.kooreader.KooReaderApp;

class SelectionHidePanelAction extends KooAndroidAction {
    SelectionHidePanelAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {
        BaseActivity.hideSelectionPanel();
    }
}
