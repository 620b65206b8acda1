/*
 * Opens the reader's selection panel; isVisible is true only while the text view has a selection,
 * and run does not check it again.
 */
package com.ixleria.android.kooreader;

import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Opens the selection panel when some text is selected.
 */
class SelectionShowPanelAction extends KooAndroidAction {
    SelectionShowPanelAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    public boolean isVisible() {
        return Reader.getTextView().hasSelection();
    }

    @Override
    protected void run(Object... params) {
        BaseActivity.showSelectionPanel();
    }
}
